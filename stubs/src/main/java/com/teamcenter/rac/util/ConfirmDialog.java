// Stand-in for the Teamcenter rich client API: an OK/Cancel question on an SWT shell.
package com.teamcenter.rac.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class ConfirmDialog {
	private final Shell shell;
	private final String title, message;
	private boolean okay;

	public ConfirmDialog(Shell shell, String title, String message) {
		this.shell = shell;
		this.title = title;
		this.message = message;
	}

	public void open() {
		MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
		box.setText(title == null ? "" : title);
		box.setMessage(message == null ? "" : message);
		okay = box.open() == SWT.OK;
	}

	public boolean isOkayClicked() {
		return okay;
	}
}
