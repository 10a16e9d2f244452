/*
 * Hands the dataset creation for one item revision to a background thread so the operation
 * finishes without blocking. executeOperation sets a status title taken from the class registry,
 * starts a thread calling CMIUtil.addCATIADrawingDataset with the revision and a new PdmStatus,
 * and then resets the session to ready. Exceptions thrown by that call are caught inside the
 * thread and only logged.
 */
package com.caltelix.cmi.commands.addcatiadrawingdataset;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

public class CMIAddCATIADrawingDatasetOperation extends AbstractAIFOperation {

    private final Logger                 logger   = Logger.getLogger(getClass());
    private final Registry               registry = Registry.getRegistry(getClass());

    /**
     * Written by the constructor and read later from the worker thread; it can be null if no item
     * revision was selected.
     */
    private TCComponentItemRevision revision = null;

    public CMIAddCATIADrawingDatasetOperation(final TCComponentItemRevision revision) {
        this.revision = revision;
        LogUtil.debug(logger, getClass().getName() + " initialized");
    }

    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(logger, "CMIAddCATIADrawingDatasetOperation started");

        try {
            final TCSession session = (TCSession) this.getSession();
            if (session != null) {
                // The session status changes only when the registry returns a non-null title for
                // this key.
                final String title = registry.getString("CMIAddCATIADrawingDataset.STATUS");
                if (title != null) {
                    session.setStatus(title);
                }

                final PdmStatus status = new PdmStatus();

                // The thread is started and not awaited, so setReadyStatus and the "finished" log
                // line do not reflect completion of addCATIADrawingDataset.
                Thread thread = new Thread(new java.lang.Runnable() {
                    @Override
                    public void run() {
                        try {
                            CMIUtil.addCATIADrawingDataset(revision, (IPdmStatus) status);
                        } catch (Exception ex) {
                            LogUtil.warn(logger, ex.toString());
                        }

                    }
                });
                thread.start();

                session.setReadyStatus();
            } else {
                LogUtil.warn(logger, "CMIAddCATIADrawingDatasetOperation failed: no session");
            }
        } catch (Exception ex) {
            LogUtil.warn(logger, ex.toString());
        }

        LogUtil.debug(logger, "CMIAddCATIADrawingDatasetOperation finished");
    }

}
