package com.caltelix.cmi.ui.dialogs;

import java.awt.Frame;

public abstract class CMIAbstractCreateDialog extends CMIAbstractDialog {

    private static final long serialVersionUID = 4344966532443321998L;

    /**
     * Static, so the flag is shared by every create dialog, and setting it on one instance changes
     * it for all.
     */
    protected static boolean rememberAttributes;

    /**
     * @param parent
     *            the owner frame
     * @param modal
     *            whether the dialog is modal
     */
    public CMIAbstractCreateDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * @return the rememberAttributes flag
     */
    public static boolean isRememberAttributesSelected() {
        return rememberAttributes;
    }

    /**
     * @param rememberAttributes
     *            the rememberAttributes flag to set
     */
    public void setRememberAttributes(boolean rememberAttributes) {
        // This writes the shared static flag, not per-instance state.
        CMIAbstractCreateDialog.rememberAttributes = rememberAttributes;
    }

}
