/*
 * Finds parts lying near the selected BOM lines and selects them in the structure view.
 * executeOperation gets the selected nodes through getSelectedNodes and keeps only the lines whose
 * item revision has a bounding box. It passes the BOM window, the clearance preference and those
 * lines to the server user service cmi_userservice_neighbourhood_search. The returned lines and
 * the original selection are unpacked, the current selection is cleared, and a
 * CMISearchResultSelectOperation is queued on the session to select them. The application,
 * registry and logger used here are inherited from CMIAbstractSearchOperation.
 */
package com.caltelix.cmi.commands.neighbourhoodsearch;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.common.tcviewer.Viewable;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.pse.common.BOMLineNode;
import com.teamcenter.rac.pse.common.BOMTreeTable;
import com.teamcenter.rac.psebase.common.BOMLineViewer;
import com.teamcenter.rac.util.MessageBox;
import com.caltelix.cmi.commands.CMIAbstractSearchOperation;
import com.caltelix.cmi.commands.searchresultselect.CMISearchResultSelectOperation;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.ui.BomSelectionHelper;
import com.caltelix.cmi.util.BoundingBox;
import com.caltelix.cmi.util.BoundingBoxUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ReflectionHelper;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Searches the neighbourhood of the selected BOM lines and selects the results.
 */
public class CMINeighbourhoodSearchOperation
        extends CMIAbstractSearchOperation {

    public CMINeighbourhoodSearchOperation(AbstractAIFApplication app) {
        super(app);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(logger, "CMINeighbourhoodSearchOperation started");

        TCSession session = (TCSession) getSession();
        if (session != null) {
            String statusText = registry.getString("CMINeighbourhoodSearchOperation.STATUS");
            if (statusText != null) {
                session.setStatus(statusText);
            }
            // Exceptions inside this block are logged and shown, and setReadyStatus below still runs.
            // The early returns inside it call setReadyStatus themselves.
            try {
                // find bom line node for which the neighbourhood search should be performed
                BOMTreeTable tree = BomSelectionHelper.getBomTreeTable(application);

                // Holds only the selected lines that passed the bounding-box check; it is both the
                // search input and part of the final selection.
                Vector<TCComponentBOMLine> selectedBOMLines = new Vector<TCComponentBOMLine>();
                // get selected nodes
                BOMLineNode[] selectedNodes = getSelectedNodes(tree);

                // getSelectedNodes returns null when the PSE application, its panel or its active
                // tree table is missing, and an empty array when nothing is selected; both cases
                // end the operation without a message.
                if (selectedNodes == null || selectedNodes.length == 0) {
                    session.setReadyStatus();
                    return;
                }

                logger.info("selected nodes: [" + selectedNodes.length + "]");
                // add the selected line to an input object vector
                for (BOMLineNode selectedNode : selectedNodes) {
                    TCComponentBOMLine selectedBomLine = selectedNode.getBOMLine();
                    if (selectedBomLine != null) {
                        // The two extra property reads run only when debug logging is enabled.
                        if (logger.isDebugEnabled()) {
                            String transform = selectedBomLine.getStringProperty("bl_plmxml_abs_xform");
                            String instName = selectedBomLine.getStringProperty("bl_occurrence_name");
                            logger.info("abs xform: [" + transform + "]\n"
                                    + "instName:  [" + instName + "]\n" + "Name:      [" + selectedBomLine + "]");
                        }
                        // check if item revision contains bounding box information and if not exclude line from search
                        BoundingBox bbox = BoundingBoxUtil.getRevisionBoundingBox(selectedBomLine.getItemRevision());
                        // Lines without a bounding box are dropped without a message. For example,
                        // with three lines selected and one lacking a box, the search runs on the
                        // other two.
                        if (bbox != null) {
                            logger.info("bbox: [" + bbox.toString());
                            selectedBOMLines.add(selectedBomLine);
                        }
                    }
                }

                logger.info("selected components with bounding box: [" + selectedBOMLines.size() + "]");
                // The user is told only when every selected line was dropped by the bounding-box
                // check.
                if (selectedBOMLines.size() == 0) {
                    String msg = registry.getString("noBoundingBoxInfoFound");
                    LogUtil.warn(logger, msg);
                    MessageBox.post(msg, "Information", MessageBox.INFORMATION);
                    session.setReadyStatus();
                    return;
                }

                // start neighbourhood search
                TCComponentBOMWindow bomWindow = tree.getBOMWindow();
                // If no user service is available, the search is skipped without a message and
                // control falls through to setReadyStatus.
                TCUserService userService = session.getUserService();
                if (userService != null) {
                    // The position of each entry is the parameter order the server function reads,
                    // so the three slots must not be reordered.
                    Object[] inputObjects = new Object[3];
                    // the CMI wrapper function expects the following parameters
                    // BOMWindow as first parameter
                    inputObjects[0] = bomWindow;
                    // clearance as second parameter
                    inputObjects[1] = CmiPreferences.getDmuClearance();
                    // the selected bom lines
                    final int bomLinesArrayLength = selectedBOMLines.size();
                    // Sizing the array to the vector lets toArray fill this same array, so the
                    // service receives a TCComponent[] rather than an Object[].
                    TCComponent[] components = new TCComponent[bomLinesArrayLength];
                    inputObjects[2] = selectedBOMLines.toArray(components);

                    Object outputObjects = userService.call("cmi_userservice_neighbourhood_search", inputObjects);
                    // Any other return value, including null, skips the selection step without
                    // telling the user.
                    if (outputObjects instanceof TCComponent[]) {
                        TCComponent[] results = (TCComponent[]) outputObjects;
                        logger.info("cmi_userservice_neighbourhood_search results: [" + results.length + "]");
                        // A non-empty result is only logged. Even when nothing is found, the
                        // originally selected lines are still reselected below.
                        if (results.length > 0) {
                            String msg = MessageFormat.format(registry.getString("resultFound"), results.length);
                            LogUtil.debug(logger, msg);
                        } else {
                            String msg = registry.getString("noResultFound");
                            LogUtil.warn(logger, msg);
                            MessageBox.post(msg, "Information", MessageBox.INFORMATION);
                        }

                        // unpack the result and selected bom lines and collect them
                        // so that they will be visible and selected
                        Vector<TCComponentBOMLine> resultBOMLines = new Vector<TCComponentBOMLine>();
                        for (TCComponent result : results) {
                            if (result instanceof TCComponentBOMLine) {
                                TCComponentBOMLine resultBom = (TCComponentBOMLine) result;
                                unpackLine(resultBom, tree);
                                resultBOMLines.add(resultBom);
                            }
                        }

                        // Results come first and selected lines are appended, and contains keeps a
                        // line from being listed twice. For example, inputs A and B with results B
                        // and C give the order B, C, A.
                        for (TCComponent selectedBOMLine : selectedBOMLines) {
                            if (selectedBOMLine instanceof TCComponentBOMLine) {
                                TCComponentBOMLine selectedBom = (TCComponentBOMLine) selectedBOMLine;
                                unpackLine(selectedBom, tree);
                                if (!resultBOMLines.contains(selectedBom)) {
                                    resultBOMLines.add(selectedBom);
                                }
                            }
                        }

                        logger.info("Components to Select: [" + resultBOMLines.size() + "]");
                        // clear current selection to prevent confusion about the selected object
                        tree.clearSelection();
                        // The viewer's selection is cleared too, because getSelectedNodes reads
                        // selections from both the viewer and the table.
                        BOMLineViewer vtnt = (BOMLineViewer) tree.getViewer();
                        if (vtnt != null) {
                            vtnt.clearSelection();
                        }

                        // finally, select the found components
                        TCComponentBOMLine[] compsToSelect = new TCComponentBOMLine[resultBOMLines.size()];
                        compsToSelect = resultBOMLines.toArray(compsToSelect);
                        // The selection is queued on the session rather than run inline here, so
                        // it runs as a separate operation.
                        CMISearchResultSelectOperation selectResultOp = new CMISearchResultSelectOperation(compsToSelect, tree, 0);
                        session.queueOperationLater(selectResultOp);
                    }
                }
            } catch (Exception ex) {
                // Any exception in the block ends up here, not only one from the service call,
                // despite the wording of the log text.
                LogUtil.warn(logger, "userService.call cmi_userservice_neighbourhood_search failed: " + ex.getMessage());
                MessageBox.post("Neighbourhood search failed: " + ex.getMessage(), "Error", MessageBox.ERROR);
            }
            session.setReadyStatus();

        } else {
            LogUtil.warn(logger, "CMINeighbourhoodSearchOperation failed: no session");
        }

        LogUtil.debug(logger, "CMINeighbourhoodSearchOperation finished");
    }

    /**
     * Collects the nodes selected in the viewer and in the active BOM tree table.
     */
    private BOMLineNode[] getSelectedNodes(BOMTreeTable tree) {
        // Stays null unless the PSE application, its panel and an active BOM tree table are all
        // found.
        BOMLineNode[] selectedNodes = null;

        // check if pse application is active
        if (ReflectionHelper.isPseApplication(application)) {
            JPanel applicationPanel = ((AbstractAIFUIApplication) application).getApplicationPanel();
            if (applicationPanel != null) {
                BOMTreeTable cmiTree = ReflectionHelper.getActiveBomTreeTable(applicationPanel);
                if (cmiTree != null) {
                    BOMLineViewer vtnt = (BOMLineViewer) cmiTree.getViewer();
                    // The viewer's selection is read only while the viewer is showing on screen.
                    // Otherwise only the table selection counts.
                    boolean viewerVisible = false;
                    if (vtnt != null && vtnt.isShowing()) {
                        viewerVisible = true;
                    }
                    Viewable[] interfaceaifcomponents;
                    Vector<BOMLineNode> viewerSelectedNodes = new Vector<BOMLineNode>();

                    Vector<BOMLineNode> vectorSelectedNodes = new Vector<BOMLineNode>(); // vector of all selected BOMLineNodes

                    // Viewer-selected nodes are added first, so they come before the table nodes
                    // in the returned array.
                    if (viewerVisible) {
                        // get selected (packaged) nodes in upper view
                        interfaceaifcomponents = vtnt.getSelected();
                        if (interfaceaifcomponents != null && interfaceaifcomponents.length > 0) {
                            for (int z = 0; z < interfaceaifcomponents.length; z++) {
                                Viewable selectedComponent = interfaceaifcomponents[z];
                                {
                                    if (selectedComponent instanceof BOMLineNode) {
                                        viewerSelectedNodes.add((BOMLineNode) selectedComponent);
                                    }
                                }
                            }
                            vectorSelectedNodes.addAll(viewerSelectedNodes);
                        }
                    }
                    // get selected nodes in tree table
                    BOMLineNode[] tableSelectedLineNodes;
                    Vector<BOMLineNode> tableNodesVector = new Vector<BOMLineNode>();
                    tableSelectedLineNodes = cmiTree.getSelectedBOMLineNodes();

                    if (tableSelectedLineNodes != null) {
                        Vector<BOMLineNode> packedNodesVector;
                        for (int y = 0; y < tableSelectedLineNodes.length; y++) {
                            packedNodesVector = new Vector<BOMLineNode>();
                            boolean elementIsNode;
                            // The packed appearances of each table row are walked until one is
                            // found already selected in the viewer. In that case the whole row is
                            // left out so the viewer entry is not repeated. For example, a row
                            // packing P1, P2 and P3 with P2 selected in the viewer adds nothing.
                            // With no viewer selection it adds all three.
                            Iterator<BOMLineNode> iterator = tableSelectedLineNodes[y].packedAppearances();
                            elementIsNode = false;
                            while (iterator.hasNext() && !elementIsNode) {
                                BOMLineNode packedLineNode = (BOMLineNode) iterator.next();
                                if (viewerSelectedNodes.contains(packedLineNode)) {
                                    elementIsNode = true;
                                }
                                packedNodesVector.add(packedLineNode);
                            }

                            if (!elementIsNode) {
                                tableNodesVector.addAll(packedNodesVector);
                            }
                        }
                        vectorSelectedNodes.addAll(tableNodesVector);
                    }
                    // The returned array keeps the viewer nodes first, followed by the table nodes
                    // in row order.
                    selectedNodes = vectorSelectedNodes.toArray(new BOMLineNode[vectorSelectedNodes.size()]);
                }
            }
        }
        return selectedNodes;
    }
}
