/*
 * Guards the dataset revise action. The constructor reads the selected component and its parent
 * once from the application's target context and keeps each only if it has the expected type.
 * executeCommand then checks the stored values in a fixed order and shows an information box for
 * the first check that fails. Only when all checks pass does it delegate to the base command.
 * getOperation builds a CMIDatasetReviseOperation from the two stored fields.
 */
package com.caltelix.cmi.commands.datasetrevise;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;

/**
 * Command to revise a CAD dataset of an item revision.
 */
public class CMIDatasetReviseCommand
        extends CMIAbstractStandardCommand {

    /** registry */
    private final Registry registry = Registry.getRegistry(this.getClass());
    /** dataset */
    private TCComponentDataset dataset = null;
    /** item revision */
    private TCComponentItemRevision itemRevision = null;

    /**
     * constructor
     *
     * @param app
     */
    public CMIDatasetReviseCommand(final AbstractAIFApplication app) {
        super(app);
        // The selection is read here at construction, so the command acts on what was selected
        // when it was created, not on later changes.
        AIFComponentContext targetContext = app.getTargetContext();
        if (targetContext != null) {
            InterfaceAIFComponent parent = targetContext.getParentComponent();

            // Each field stays null when the target has another type; executeCommand turns those
            // nulls into messages for the user.
            if (parent != null && (parent instanceof TCComponentItemRevision)) {
                itemRevision = (TCComponentItemRevision) parent;
            }
            InterfaceAIFComponent component = targetContext.getComponent();
            if (component != null && (component instanceof TCComponentDataset)) {
                dataset = (TCComponentDataset) component;
            }
        }

        LogUtil.debug(logger, this.getClass().getName() + " initialized");
    }

    @Override
    public AbstractAIFOperation getOperation(final AbstractAIFApplication app) {
        return new CMIDatasetReviseOperation(dataset, itemRevision);
    }

    @Override
    protected void executeCommand() throws Exception {
        // check if dataset is selected
        if (dataset == null) {
            MessageBox.post(registry.getString("CMIDatasetRevise.noDatasetSelected"), registry.getString("CMIDatasetRevise.TITLE"), MessageBox.INFORMATION);
            return;
        }
        // check if dataset is a CAD dataset
        if (!DatasetUtil.isKnownDatasetType(dataset)) {
            MessageBox.post(registry.getString("CMIDatasetRevise.onlyCADDatasetsSupported"), registry.getString("CMIDatasetRevise.TITLE"), MessageBox.INFORMATION);
            return;
        }

        // check if parent object is item revision
        if (itemRevision == null) {
            MessageBox.post(registry.getString("CMIDatasetRevise.parentItemNotFound"), registry.getString("CMIDatasetRevise.TITLE"), MessageBox.INFORMATION);
            return;
        }

        // Reached only when the dataset is non-null and of a known type and the parent item
        // revision was found, so both fields handed on by getOperation are set.
        super.executeCommand();
    }
}
