// Stand-in for the Teamcenter rich client API: a workbench view that shows an application's Swing panel
// inside SWT.
package com.teamcenter.rac.views;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.util.InterfaceSignalOnClose;

public abstract class AbstractRACView extends ViewPart {
	private JPanel mainPanel;

	public AbstractRACView() {
	}

	/** The panel shown, and the application it belongs to learns that this view shows it. */
	public void setMainPanel(InterfaceSignalOnClose panel) {
		mainPanel = (JPanel) panel;
		AIFDesktop desktop = AIFDesktop.getActiveDesktop();
		if (desktop != null)
			for (AbstractAIFUIApplication app : desktop.getApplications())
				if (app.getApplicationPanel() == mainPanel)
					app.setApplicationView(this);
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	/** Embeds the main panel in the SWT parent, unless the desktop shows it already (in its application's tab). */
	public void createBridge(Composite parent) {
		JPanel panel = getMainPanel();
		if (panel == null || panel.getParent() != null)
			return;
		Frame frame = SWT_AWT.new_Frame(new Composite(parent, SWT.EMBEDDED));
		frame.setLayout(new BorderLayout());
		frame.add(panel, BorderLayout.CENTER);
	}

	/** A selection provider for the view's site. */
	protected ISelectionProvider createDLSP() {
		return new ISelectionProvider() {
			private final ListenerList<ISelectionChangedListener> listeners = new ListenerList<ISelectionChangedListener>();
			private ISelection selection = StructuredSelection.EMPTY;

			@Override
			public void addSelectionChangedListener(ISelectionChangedListener l) {
				listeners.add(l);
			}

			@Override
			public void removeSelectionChangedListener(ISelectionChangedListener l) {
				listeners.remove(l);
			}

			@Override
			public ISelection getSelection() {
				return selection;
			}

			@Override
			public void setSelection(ISelection s) {
				selection = s;
				for (ISelectionChangedListener l : listeners)
					l.selectionChanged(new SelectionChangedEvent(this, s));
			}
		};
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void dispose() {
		if (mainPanel instanceof InterfaceSignalOnClose)
			((InterfaceSignalOnClose) mainPanel).closeSignaled();
		super.dispose();
	}
}
