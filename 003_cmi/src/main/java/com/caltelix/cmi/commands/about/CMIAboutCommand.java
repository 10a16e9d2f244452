/*
 * Menu command for the About box; each execution queues a new CMIAboutOperation through the
 * standard command base.
 */
package com.caltelix.cmi.commands.about;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;

public class CMIAboutCommand extends CMIAbstractStandardCommand {

    public CMIAboutCommand(AbstractAIFApplication application) {
        super(application);
    }

    @Override
    public AbstractAIFOperation getOperation(AbstractAIFApplication application) {
        // A new instance each time, so no state is carried between runs.
        return new com.caltelix.cmi.commands.about.CMIAboutOperation();
    }

}
