// Stand-in for the Teamcenter rich client API: the "more about" dialog of the about box, an SWT dialog
// whose area a plug-in fills.
package com.teamcenter.rac.common;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

import com.teamcenter.rac.aif.kernel.AbstractAIFSession;

public class DefaultMoreAboutDialog extends Dialog {
	protected final AbstractAIFSession session;

	public DefaultMoreAboutDialog(Object shell, AbstractAIFSession session) {
		super((Shell) shell);
		this.session = session;
	}
}
