/*
 * Revises a dataset and reports the outcome. executeOperation sets a status text and calls
 * CMIUtil.reviseDataset with the dataset and revision from the constructor and a fresh PdmStatus.
 * It then joins any collected messages into one string and shows them in a single box. The call
 * runs on the current thread, so the messages are complete when they are read. Exceptions from the
 * revise call are not caught here and leave the method before setReadyStatus.
 */
package com.caltelix.cmi.commands.datasetrevise;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.LogUtil;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Operation to revise a dataset of an item revision.
 */
public class CMIDatasetReviseOperation
        extends AbstractAIFOperation {

    /**
     * Set by the constructor without checks; CMIDatasetReviseCommand checks both for null before
     * delegating.
     */
    private TCComponentDataset dataset = null;
    private TCComponentItemRevision revision = null;
    /** logger */
    private final Logger logger = Logger.getLogger(this.getClass());
    /** registry */
    private final Registry registry = Registry.getRegistry(this.getClass());

    public CMIDatasetReviseOperation(TCComponentDataset dataset, TCComponentItemRevision revision) {
        this.dataset = dataset;
        this.revision = revision;
        LogUtil.debug(logger, this.getClass().getName() + " initialized");
    }

    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(logger, "CMIDatasetReviseOperation started");

        TCSession session = (TCSession) getSession();
        if (session != null) {
            String statusText = registry.getString("CMIDatasetRevise.STATUS");
            if (statusText != null) {
                session.setStatus(statusText);
            }

            // run revise dataset operation
            IPdmStatus pdmStatus = new PdmStatus();
            CMIUtil.reviseDataset(dataset, revision, pdmStatus);

            Vector messages = pdmStatus.getMessages();
            // No box is shown when the status holds no messages, so a run that collects no
            // messages shows nothing to the user.
            if (messages.size() > 0) {

                String message = CMIUtil.convertMessageVectorToMessageString(messages);
                // One flag picks the icon for all collected messages together, since they are
                // posted as one combined string.
                if (pdmStatus.getWarningStatus()) {
                    MessageBox.post(message, registry.getString("CMIDatasetRevise.TITLE"), MessageBox.WARNING);
                } else {
                    MessageBox.post(message, registry.getString("CMIDatasetRevise.TITLE"), MessageBox.INFORMATION);
                }
            }

            session.setReadyStatus();
        } else {
            LogUtil.warn(logger, "CMIDatasetReviseOperation failed: no session");
        }
        LogUtil.debug(logger, "CMIDatasetReviseOperation finished");

    }
}
