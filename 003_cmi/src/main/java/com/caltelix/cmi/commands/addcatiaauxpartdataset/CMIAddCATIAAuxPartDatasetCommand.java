/*
 * Captures the component selected in the application when the command is created. If that
 * component is an item revision, each call to getOperation hands it to a new
 * CMIAddCATIAAuxPartDatasetOperation. The command itself does no dataset work.
 */
package com.caltelix.cmi.commands.addcatiaauxpartdataset;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;
import com.caltelix.cmi.util.LogUtil;

public class CMIAddCATIAAuxPartDatasetCommand extends CMIAbstractStandardCommand {

	/**
	 * Stays null when there is no target context, no component, or a component that is not a
	 * TCComponentItemRevision. In that case the null is passed to the operation unchanged.
	 */
	private TCComponentItemRevision targetRevision;

	public CMIAddCATIAAuxPartDatasetCommand(final AbstractAIFApplication app) {
		super(app);

		final AIFComponentContext targetContext = app.getTargetContext();
		if (targetContext != null) {
			final InterfaceAIFComponent targetComponent = targetContext.getComponent();
			if (targetComponent != null && targetComponent instanceof TCComponentItemRevision) {
				this.targetRevision = (TCComponentItemRevision) targetComponent;
			}
		}

		LogUtil.debug(logger, getClass().getName() + " initialized");
	}

	@Override
	public AbstractAIFOperation getOperation(final AbstractAIFApplication app) {
		return new CMIAddCATIAAuxPartDatasetOperation(targetRevision);
	}
}
