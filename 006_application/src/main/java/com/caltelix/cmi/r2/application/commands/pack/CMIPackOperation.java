/*
 * Packs or unpacks the selected BOM lines in one structure-management server call.
 * executeOperation collects the BOM line behind each CMITreeLineNode in nodes and sends them all
 * with the flag from getPackFlag. It then reports partial errors from the returned ServiceData,
 * and the inherited refreshUpdatedLines updates the tree from that same ServiceData. The session
 * status text is set before the call and reset to ready after it.
 */
package com.caltelix.cmi.r2.application.commands.pack;

import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.SoaUtil;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.services.rac.structuremanagement.StructureService;
import com.caltelix.cmi.r2.application.commands.CMIAbstractPackUnpackOperation;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.util.LogUtil;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * <h1>CMIPackOperation</h1>
 * 
 */
public class CMIPackOperation extends CMIAbstractPackUnpackOperation {
    private final Logger logger = Logger.getLogger(this.getClass());
    private final Registry registry = Registry.getRegistry(this.getClass());

    /**
     * Tree nodes given by the command; nodes of any type other than CMITreeLineNode stay here but
     * are skipped when the server input is built.
     */
    protected TreeTableNode[] nodes;

    /**
     * @param nodes
     */
    public CMIPackOperation(final TreeTableNode[] nodes) {
        this.nodes = nodes;
        LogUtil.debug(logger, this.getClass().getName() + " initialized");
    }

    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(logger, "CMIPackOperation started");

        // Get Teamcenter connection and session
        final TCSession session = (TCSession) this.getSession();
        if (session != null) {
            // set status text
            final String statusMessage = registry.getString(getClass().getSimpleName() + ".STATUS");
            if (statusMessage != null) {
                session.setStatus(statusMessage);
            }

            final Vector<TCComponentBOMLine> selectionVector = new Vector<TCComponentBOMLine>();
            for (final TreeTableNode node : nodes) {
                if (node instanceof CMITreeLineNode) {
                    final CMITreeLineNode lineNode = (CMITreeLineNode) node;
                    selectionVector.add(lineNode.getBomLine());
                }
            }
            final TCComponentBOMLine[] selection = selectionVector
                    .toArray(new TCComponentBOMLine[selectionVector.size()]);

            // One call covers the whole selection; with two selected lines and flag 0, both lines
            // go to the server together.
            final ServiceData sd = StructureService.getService(session).packOrUnpack(selection, getPackFlag());

            // analyze service data for soa errors
            SoaUtil.handlePartialErrors(sd, this);
            // Receives the original tree nodes, not just the converted BOM lines, together with
            // the ServiceData that the error check has just read.
            refreshUpdatedLines(sd, nodes);

            session.setReadyStatus();
        } else {
            // Without a session nothing is sent to the server and the status text is left as it
            // was.
            LogUtil.warn(logger, "CMIPackOperation failed: no session");
        }
        LogUtil.debug(logger, "CMIPackOperation finished");
    }

    /** The flag of the server call: 0 packs (CMIUnpackOperation unpacks with 1). */
    protected int getPackFlag() {
        return 0;
    }
}
