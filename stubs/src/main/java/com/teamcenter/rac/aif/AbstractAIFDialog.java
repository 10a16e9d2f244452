// Stand-in for the Teamcenter rich client API: the base of the dialogs, a JDialog. showDialog and run show
// it on the Swing event thread and, for a modal dialog, return when it is closed. Being a window, a dialog
// needs a display (java.awt.headless=false). A test answers dialogs through ANSWERER: it is called on the
// event thread with each dialog once the dialog is shown, and may fill its fields and press its buttons.
package com.teamcenter.rac.aif;

import java.awt.Frame;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.teamcenter.rac.util.Utilities;

public class AbstractAIFDialog extends JDialog {
	public static volatile Consumer<AbstractAIFDialog> ANSWERER;

	private boolean persistentDisplay;

	public AbstractAIFDialog(boolean modal) {
		this(Utilities.getCurrentFrame(), modal);
	}

	public AbstractAIFDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public void showDialog() {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				if (getWidth() == 0 || getHeight() == 0) {
					pack();
					setLocationRelativeTo(getOwner());
				}
				final Consumer<AbstractAIFDialog> answerer = ANSWERER;
				if (answerer != null) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							answerer.accept(AbstractAIFDialog.this);
						}
					});
				}
				setVisible(true);
			}
		};
		Utilities.onEventThread(show);
	}

	public void run() {
		showDialog();
	}

	public void disposeDialog() {
		dispose();
	}

	public void centerToScreen() {
		setLocationRelativeTo(null);
	}

	/** Whether the dialog stays open after an apply. */
	public void setPersistentDisplay(boolean persistent) {
		persistentDisplay = persistent;
	}
}
