package com.caltelix.cmi.r2.application.commands.unpack;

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
 * <h1>CMIUnpackOperation</h1>
 * The counterpart of CMIPackOperation: the same server call with the unpack flag.
 */
public class CMIUnpackOperation extends CMIAbstractPackUnpackOperation {
    private final Logger logger = Logger.getLogger(this.getClass());
    private final Registry registry = Registry.getRegistry(this.getClass());

    protected TreeTableNode[] nodes;

    /**
     * @param nodes
     */
    public CMIUnpackOperation(final TreeTableNode[] nodes) {
        this.nodes = nodes;
        LogUtil.debug(logger, this.getClass().getName() + " initialized");
    }

    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(logger, "CMIUnpackOperation started");

        // Get Teamcenter connection and session
        final TCSession session = (TCSession) this.getSession();
        if (session != null) {
            // set status text
            final String statusMessage = registry.getString("CMIUnpackOperation.STATUS");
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

            // 1 unpacks where CMIPackOperation passes 0 to pack.
            final ServiceData sd = StructureService.getService(session).packOrUnpack(selection, 1);

            // analyze service data for soa errors
            SoaUtil.handlePartialErrors(sd, this);
            refreshUpdatedLines(sd, nodes);

            session.setReadyStatus();
        } else {
            LogUtil.warn(logger, "CMIUnpackOperation failed: no session");
        }
        LogUtil.debug(logger, "CMIUnpackOperation finished");
    }
}
