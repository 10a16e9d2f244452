// Stand-in for the Teamcenter rich client API: the desktop, holding the applications and the current one.
// It is an object, not a window, so that it works headless; show() opens its window, one tab per application
// (the tab the user picks is the current application).
package com.teamcenter.rac.aif;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.common.AbstractTCApplication;
import com.teamcenter.rac.services.IOpenService;

public class AIFDesktop implements IPerspectiveDefService {
	private static volatile AIFDesktop active;

	private final List<AbstractAIFUIApplication> applications = new CopyOnWriteArrayList<AbstractAIFUIApplication>();
	private volatile AbstractAIFUIApplication current;
	private JFrame frame;
	private JTabbedPane tabs;
	private final JLabel status = new JLabel(" ");

	/** A new desktop becomes the active one. */
	public AIFDesktop() {
		active = this;
	}

	public static AIFDesktop getActiveDesktop() {
		return active;
	}

	public List<AbstractAIFUIApplication> getApplications() {
		return new ArrayList<AbstractAIFUIApplication>(applications);
	}

	/** Adds the application (the first one added becomes the current one). */
	public void addApplication(final AbstractAIFUIApplication app) {
		if (applications.contains(app))
			return;
		applications.add(app);
		if (current == null)
			current = app;
		if (frame != null)
			SwingUtilities.invokeLater(() -> addTab(app));
	}

	public AbstractAIFUIApplication getCurrentApplication() {
		return current;
	}

	public void setCurrentApplication(final AbstractAIFUIApplication app) {
		addApplication(app);
		current = app;
		if (frame != null)
			SwingUtilities.invokeLater(() -> {
				int i = applications.indexOf(app);
				if (i >= 0 && i < tabs.getTabCount())
					tabs.setSelectedIndex(i);
			});
	}

	/** The stand-in desktop has no navigation pane. */
	public LeftHandNavigationPane getLeftHandNavigationPane() {
		return null;
	}

	public void setBusyAndLock(String text) {
		setStatus(text, Cursor.WAIT_CURSOR);
	}

	public void setIdleAndUnlock() {
		setStatus(" ", Cursor.DEFAULT_CURSOR);
	}

	private void setStatus(final String text, final int cursor) {
		if (frame != null)
			SwingUtilities.invokeLater(() -> {
				status.setText(text);
				frame.setCursor(Cursor.getPredefinedCursor(cursor));
			});
	}

	/** The desktop's window; null until show() (and always when headless). */
	public Frame getFrame() {
		return frame;
	}

	/** Opens the desktop's window with a tab for each application. Call it on the event thread. */
	public void show(String title) {
		frame = new JFrame(title);
		tabs = new JTabbedPane();
		for (AbstractAIFUIApplication app : applications)
			addTab(app);
		tabs.addChangeListener(e -> {
			int i = tabs.getSelectedIndex();
			if (i >= 0 && i < applications.size())
				current = applications.get(i);
		});
		if (current != null)
			tabs.setSelectedIndex(applications.indexOf(current));
		frame.getContentPane().add(tabs, BorderLayout.CENTER);
		frame.getContentPane().add(status, BorderLayout.SOUTH);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				for (AbstractAIFUIApplication app : applications)
					app.shutDown();
			}
		});
		frame.setSize(1000, 700);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	private void addTab(AbstractAIFUIApplication app) {
		JPanel panel = app instanceof AbstractTCApplication ? ((AbstractTCApplication) app).getMainPanel()
				: app.getApplicationPanel();
		tabs.addTab(getName(app), panel == null ? new JPanel() : panel);
	}

	/** The application's name: that of its perspective (org.eclipse.ui.perspectives) when it has one there, else its id. */
	public static String getName(AbstractAIFUIApplication app) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		for (IConfigurationElement perspective : registry == null ? new IConfigurationElement[0] : registry.getConfigurationElementsFor("org.eclipse.ui.perspectives"))
			if (perspective.getAttribute("id").equals(app.getPerspectiveId()))
				return perspective.getAttribute("name");
		return app.toString();
	}

	/** The perspective of the application that declares this id: it becomes current and opens the components. */
	@Override
	public IPerspectiveDef findByPerspectiveId(String id) {
		for (final AbstractAIFUIApplication app : applications) {
			if (id != null && id.equals(app.getPerspectiveId())) {
				return new IPerspectiveDef() {
					@Override
					public void openPerspective(InterfaceAIFComponent[] components) {
						setCurrentApplication(app);
						if (app instanceof IOpenService)
							((IOpenService) app).open(components);
					}
				};
			}
		}
		return null;
	}
}
