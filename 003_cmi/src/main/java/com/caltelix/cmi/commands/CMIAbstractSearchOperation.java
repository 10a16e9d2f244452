/*
 * Base for operations that search a BOM tree table. It provides a helper that unpacks a BOM line
 * and all its ancestors, so packed lines appear as their own rows. It also provides a prompt for a
 * clearance value that aborts by exception. Subclasses use the stored application, logger and
 * registry.
 */
package com.caltelix.cmi.commands;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.pse.common.BOMLineNode;
import com.teamcenter.rac.pse.common.BOMTreeTable;
import com.teamcenter.rac.pse.common.BOMTreeTableModel;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.ui.dialogs.CMIGetDoubleValueDialog;

import org.apache.log4j.Logger;

public abstract class CMIAbstractSearchOperation extends AbstractAIFOperation {
    protected final Logger logger      = Logger.getLogger(getClass());
    protected final Registry  registry    = Registry.getRegistry(getClass());

    protected AbstractAIFApplication application   = null;


    public CMIAbstractSearchOperation(AbstractAIFApplication application) {
        this.application = application;
    }

    /**
     * Works from the top down, recursing to the root before handling this line. For a top line,
     * which has no parent, nothing is unpacked and the result is false. The result is true if this
     * line or any ancestor was unpacked at some level. Example: a line under two packed ancestors
     * yields true from the recursion even when the line itself is not packed.
     */
    protected boolean unpackLine(TCComponentBOMLine bomLine, BOMTreeTable bomTreeTable) {

        boolean unpackSuccessful = false;
        try {
            if (bomLine != null && bomTreeTable != null) {
                TCComponentBOMLine parent = bomLine.parent();

                if (parent != null) {
                    // The ancestors' result is carried over and only raised to true by an unpack
                    // at this level, never lowered.
                    unpackSuccessful = unpackLine(parent, bomTreeTable);

                    BOMTreeTableModel model = (BOMTreeTableModel) bomTreeTable.getTreeTableModel();
                    // getNode returns null when the tree table has no node for this line. The else
                    // branch then works on the BOM line alone.
                    BOMLineNode linenode = model.getNode(bomLine);
                    if (linenode != null) {
                        linenode.refresh();
                        // A packed node unpacks its own line. An unpacked node is checked for the
                        // line it is packed with, and that line is unpacked only if it reports
                        // being packed.
                        if (linenode.isPacked()) {
                            bomLine.unpack();
                            unpackSuccessful = true;
                        } else {
                            Object objtwo = linenode.getPackedWith();
                            if (objtwo instanceof BOMLineNode) {
                                BOMLineNode pwNode = (BOMLineNode)objtwo;
                                TCComponentBOMLine pwingBomline = pwNode.getBOMLine();
                                if (pwingBomline != null) {
                                    if (pwingBomline.isPacked()) {
                                        pwingBomline.unpack();
                                        unpackSuccessful = true;
                                    }
                                }
                            }
                        }
                    } else {

                        if (bomLine.isPacked()) {
                            bomLine.unpack();
                            unpackSuccessful = true;
                            bomLine.refresh();
                        } else {
                            // Without its own packing, the line may still be hidden under a pack
                            // master. Unpacking the master and refreshing master, line and parent
                            // exposes it.
                            TCComponentBOMLine packmaster = bomLine.getPackMaster();
                            if (packmaster != null) {
                                packmaster.unpack();
                                unpackSuccessful = true;
                                packmaster.refresh();
                                bomLine.refresh();
                                parent.refresh();
                            }
                        }

                    }

                    // Refreshing the parent node and reloading its children rebuilds the rows
                    // under it after any unpack at this level.
                    BOMLineNode parentnode = model.getNode(parent);
                    if (parentnode != null) {
                        parentnode.refresh();
                        parentnode.loadChildren();
                    }

                }
            }

        } catch (TCException e) {
            logger.warn(e.getMessage());
        }

        return unpackSuccessful;
    }


    /**
     * Asks for a clearance in mm, defaulting to 1.0. Cancelling throws PdmCancelException
     * instead of returning a value, so callers can stop.
     */
    protected double getClearanceValue() throws PdmCancelException {
        // get value
        String prompt = "Please enter the clearance value in mm.";
        // The default text "1.0" is what the user sees first; the dialog title is fixed.
        CMIGetDoubleValueDialog dialog = new CMIGetDoubleValueDialog("DMU clearance", prompt, "1.0");
        dialog.run();
        // parse input
        if (dialog.closedWithOk()) {
            return dialog.getDoubleValue();
        } else {
            throw new PdmCancelException("CMIGetDoubleValueDialog closed signaled");
        }
    }

}
