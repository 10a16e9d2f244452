package com.caltelix.cmi.r2.application.commands;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeTableModel;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * This is the base for operations that refresh the tree after BOM lines have changed on the
 * server.
 */
public abstract class CMIAbstractPackUnpackOperation extends AbstractAIFOperation {

    /**
     * Looks up the tree nodes of the BOM lines marked as updated in the service
     * data and refreshes their parent tree nodes
     * @param sd
     *          the service data from TC with the changed objects
     * @param selection
     *          the set of existing tree nodes
     * @throws Exception
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void refreshUpdatedLines(ServiceData sd, TreeTableNode[] selection) throws Exception {
        // Only updated BOM lines are considered. For every tree node that shows one of them, the
        // parent node is refreshed. A parent with several matching children is refreshed once per
        // child.
        for (int i = 0; i < sd.sizeOfUpdatedObjects(); i++) {
            if (sd.getUpdatedObject(i) instanceof TCComponentBOMLine) {
                TCComponentBOMLine cbl = (TCComponentBOMLine) sd.getUpdatedObject(i);
                Vector<TreeTableNode> nodes = new Vector();
                collectMatchingNodes(nodes, cbl, selection);
                for (TreeTableNode node : nodes) {
                    refreshParentNode(node);
                }
            }
        }
    }

    /**
     * refresh the parent node of the current node
     * @param node
     *          a child node
     * @throws Exception
     */
    protected void refreshParentNode(TreeTableNode node) throws Exception {
        // Only line nodes are handled, and only when their parent is a BaseTreeNode. Other nodes
        // are left untouched.
        if (node instanceof CMITreeLineNode) {
            TreeNode parent = node.getParent();
            if (parent instanceof BaseTreeNode) {
                TCComponent comp = ((BaseTreeNode) parent).getComponent();
                if (comp != null) {
                    // The server object is refreshed first, so the child rebuild reads current
                    // data.
                    comp.refresh();
                }
                final BaseTreeNode fpNode = (BaseTreeNode) parent;
                ((BaseTreeNode) parent).refreshChildren();
                final CMITreeTableModel model = fpNode.getModel();
                // fireNodeUpdated to update the gui information
                if (model != null) {
                    // Children are rebuilt on the caller's thread. Only the GUI notification runs
                    // on the Swing event thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            ((TreeTableModel) model).fireNodeUpdated(fpNode);
                        }
                    });
                }
            }
        }
    }

    /**
     * Collects all nodes, among the given nodes and their descendants, that
     * show the given BOM line.
     * @param nodes
     *          receives the matching {@link TreeTableNode}s
     * @param cbl
     *          the {@link TCComponentBOMLine} to look for
     * @param selection
     *          the currently selected objects
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void collectMatchingNodes(Vector<TreeTableNode> nodes, TCComponentBOMLine cbl, TreeTableNode[] selection) {
        // Only line nodes are checked. A node that is both selected and below another selected
        // node is added twice.
        for (TreeTableNode node : selection) {
            if (node instanceof CMITreeLineNode) {
                TCComponentBOMLine tcbl = ((CMITreeLineNode) node).getBomLine();
                if (tcbl != null && tcbl.equals(cbl)) {
                    nodes.add(node);
                }
                collectMatchingChildren(nodes, cbl, node);
            }
        }
    }

    /**
     * Collects all descendants of the given node that show the given BOM line.
     * @param nodes
     *          receives the matching {@link TreeTableNode}s
     * @param cbl
     *          the {@link TCComponentBOMLine} to look for
     * @param parent
     *          the currently selected object
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void collectMatchingChildren(Vector<TreeTableNode> nodes, TCComponentBOMLine cbl, TreeTableNode parent) {
        // Only nodes already present in the tree are searched, depth first. Nothing is expanded,
        // and branches through other node types are skipped.
        if (parent instanceof CMITreeLineNode) {
            Enumeration<?> enu = parent.children();
            while (enu.hasMoreElements()) {
                Object nObj = enu.nextElement();
                if (nObj instanceof CMITreeLineNode) {
                    CMITreeLineNode childNode = (CMITreeLineNode) nObj;
                    TCComponentBOMLine cbLine = childNode.getBomLine();
                    if (cbLine != null && cbLine.equals(cbl)) {
                        nodes.add(childNode);
                    }
                    collectMatchingChildren(nodes, cbl, childNode);
                }
            }
        }
    }
}
