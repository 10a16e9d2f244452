// Stand-in for the Teamcenter rich client API: an OK/Cancel question, a modal dialog on the desktop (the
// workbench window's shell that the rich client parents it to is not shown here). Tests answer it as any
// dialog, through AbstractAIFDialog.ANSWERER.
package com.teamcenter.rac.util;

import javax.swing.JOptionPane;

import org.eclipse.swt.widgets.Shell;

import com.teamcenter.rac.aif.AbstractAIFDialog;

public class ConfirmDialog extends AbstractAIFDialog {
	private boolean okay;

	public ConfirmDialog(Shell shell, String title, String message) {
		super(true);
		setTitle(title);
		JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> {
			okay = Integer.valueOf(JOptionPane.OK_OPTION).equals(e.getNewValue());
			dispose();
		});
		setContentPane(pane);
	}

	public void open() {
		showDialog();
	}

	public boolean isOkayClicked() {
		return okay;
	}
}
