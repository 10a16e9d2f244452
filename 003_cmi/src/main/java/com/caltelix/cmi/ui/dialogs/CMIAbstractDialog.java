package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.ui.container.PropertyComponentContainer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Logger;

/**
 * Abstract Base Dialog class to contain some common methods.
 *
 */
public abstract class CMIAbstractDialog extends AbstractAIFDialog {

    private static final long serialVersionUID = -7547200695361777267L;

    protected final Logger logger = Logger.getLogger(this.getClass());

    protected Registry registry = null;

    /**
     * Subclasses set all four flags together on each way out of the dialog, so exactly one outcome
     * reads true.
     */
    protected boolean actionPerformed = false;

    protected boolean dialogOkay = false;

    protected boolean dialogCanceled = false;

    protected boolean dialogClosed = false;

    /**
     * @param parent
     *            the owner frame
     * @param modal
     *            whether the dialog is modal
     */
    public CMIAbstractDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // The registry is looked up for the concrete subclass, so its keys resolve against that
        // subclass.
        registry = Registry.getRegistry(this.getClass());
    }

    /**
     * Adds a message area.
     *
     * @param parent
     *            the parent container.
     * @param first
     *            the first part of the width preference key
     * @param last
     *            the second part of the width preference key
     * @param panel
     *            the container whose component map receives the message area
     * @throws TCException
     */
    protected void addMessageArea(final Container parent, final String first, final String last,
            final PropertyComponentContainer panel) throws TCException {

        Dimension messageDim = null;
        int width = 630;
        // For first "CMICreateDatasetDialog_" and last "T", the key is
        // "CMICreateDatasetDialog_T_Width".
        String widthKey = first + last +"_Width";
        int height = 0;
        // Falls back to 630 when the preference is absent.
        int msgWidth = CmiPreferences.getIntPreference(widthKey, width);
        width =  msgWidth;
        // height is 0, so rows always ends up at the minimum of 4, and the preferred height is 4 *
        // 20 = 80.
        int rows = (height / 20);
        if (rows < 4) {
            rows = 4;
        }

        // make a text area
        final JTextArea area = new JTextArea(rows, width);
        area.setBackground(Color.white);
        area.setBorder(new EtchedBorder());
        area.setEditable(false);
        // processOkay looks the area up under this exact name.
        String name = "messagesTextArea";
        area.setName(name);
        panel.getComponentMap().put(name, area);

        final JScrollPane messageScrollPane = new JScrollPane(area);
        // messageDim is always null at this point, so the size always comes from width and rows.
        if (messageDim == null) {
            messageDim = new Dimension(width, rows * 20);
        }
        messageScrollPane.setPreferredSize(messageDim);

        parent.add("bind", messageScrollPane);

    }

    /**
     * @return true is an action was performed on the dialog
     */
    public boolean isActionPerformed() {
        return this.actionPerformed;
    }

    /**
     * @return true if the dialog was canceled
     */
    public boolean isDialogCanceled() {
        return this.dialogCanceled;
    }

    /**
     * @return true if the dialog was closed
     */
    public boolean isDialogClosed() {
        return this.dialogClosed;
    }

    /**
     * @return true if the dialog was ok'ed
     */
    public boolean isDialogOkay() {
        return this.dialogOkay;
    }

    /**
     * @param actionPerformed
     *            flag to indicate that an action was performed on the dialog
     */
    public void setActionPerformed(boolean actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    /**
     * @param dialogCanceled
     *            flag to indicate that the dialog was canceled
     */
    public void setDialogCanceled(boolean dialogCanceled) {
        this.dialogCanceled = dialogCanceled;
    }

    /**
     * @param dialogClosed
     *            flag to indicate that the dialog was closed
     */
    public void setDialogClosed(boolean dialogClosed) {
        this.dialogClosed = dialogClosed;
    }

    /**
     * @param dialogOkay
     *            flag to indicate that the dialog was ok'ed
     */
    public void setDialogOkay(boolean dialogOkay) {
        this.dialogOkay = dialogOkay;
    }
}
