/*
 * Action whose run sets the soft-aborted flag on the user interface that ExtensionHandler
 * provides. Both constructors only pass their arguments on to the base action.
 */
package com.caltelix.cmi.common.actions;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.interfaces.information.IUserInterface;

import java.awt.Frame;

/**
 * CMISoftAbortAction sets the soft-aborted flag of the user interface.
 */
public class CMISoftAbortAction extends AbstractAIFAction {

	public CMISoftAbortAction(AbstractAIFApplication app, Frame frame, String name) {
		super(app, frame, name);
	}

	public CMISoftAbortAction(AbstractAIFUIApplication app, String name) {
		super(app, name);
	}

	@Override
	public void run() {
		IUserInterface ui = ExtensionHandler.getUserInterFace();
		// With no user interface available, run does nothing and shows no message.
		if (ui != null) 
		{
			ui.setSoftAborted(true);
		}
	}

}
