package com.caltelix.cmi.ui.dialogs;

import java.awt.Frame;

/**
 * Adds nothing to the base class beyond passing the constructor arguments through.
 */
public abstract class CMIAbstractUpdateDialog extends CMIAbstractDialog {

    private static final long serialVersionUID = -811390557405430907L;

    /**
     * @param parent
     *            the owner frame
     * @param modal
     *            whether the dialog is modal
     */
    public CMIAbstractUpdateDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

}
