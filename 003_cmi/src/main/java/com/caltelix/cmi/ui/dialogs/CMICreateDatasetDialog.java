/*
 * Modal dialog for creating a dataset from a complex type. It lays out a DatasetPanel, an optional
 * remember-attributes checkbox, OK and Cancel buttons and a message area, then records which way
 * it was dismissed in the inherited outcome flags. The dialog type and panel are static, so the
 * static accessors and processOkay all act on the most recently constructed dialog. After the
 * dialog closes with OK, processOkay validates the panel, creates the dataset through
 * PdmCreationHelper, stores the model type into the caller's properties, and either saves or
 * clears the cached attributes for the type.
 */
package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.ui.container.DatasetPanel;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.PdmCreationHelper;
import com.caltelix.cmi.util.PropertyCache;
import com.caltelix.cmi.util.complex.ComplexTypeData;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class CMICreateDatasetDialog extends CMIAbstractCreateDialog {

    private static final long serialVersionUID = 4919290736040843675L;

    /**
     * Shared by every instance and overwritten by each constructor, so the static getters reflect
     * the last dialog built.
     */
    static String dialogType = null;

    /**
     * Starts null, so the static accessors need a dialog to have been constructed first.
     */
    static DatasetPanel propertyPanel = null;

    public CMICreateDatasetDialog(ComplexTypeData b, final TCComponentItemRevision itemRev, boolean createVis, IPdmNameValueSet props)
            throws TCException, PdmException {
        super(Utilities.getCurrentFrame(), true);
        // Set first because later steps build preference keys from the type, through buildLayout
        // and addMessageArea.
        dialogType = b.typeName;
        propertyPanel = new DatasetPanel(b);
        propertyPanel.setLayout(new VerticalLayout());
        propertyPanel.setBackground(Color.white);

        // Every outcome starts false, so after the modal dialog returns, exactly one of canceled,
        // closed or okay tells how it ended.
        this.setActionPerformed(false);
        this.setDialogCanceled(false);
        this.setDialogClosed(false);
        this.setDialogOkay(false);

        // The default close action is turned off so that the listener below handles the window
        // close. Closing the window hides the dialog and reports closed, not canceled.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent we) {
                setVisible(false);
                setActionPerformed(true);
                setDialogCanceled(false);
                setDialogClosed(true);
                setDialogOkay(false);
            }
        });

        // the property panel builds the dataset input layout
        propertyPanel.addBasicDatasetPanel(itemRev, createVis, true);
        // Prefix for this dialog's preference keys: for a type "MyType", buildLayout receives
        // "CMICreateDatasetDialog_MyType_".
        String prefix1 = "CMICreateDatasetDialog_";
        propertyPanel.buildLayout(prefix1 + dialogType + "_");

        // Model type is taken from the caller's properties and read back by getModelForCreate in
        // processOkay.
        propertyPanel.initModelType(props);

        Container contentPane = new Container();
        contentPane.setLayout(new VerticalLayout());
        contentPane.setBackground(Color.white);
        contentPane.add("unbound.bind", propertyPanel);

        // step05: Remember Attributes checkbox
        JPanel rememberAttritbutesPanel = new JPanel(new HorizontalLayout());
        rememberAttritbutesPanel.setBackground(Color.white);
        final JCheckBox rememberAttritbutesCheckBox = new JCheckBox(registry.getString("RememberAttributes.LABEL"));
        rememberAttritbutesCheckBox.setBackground(Color.white);
        // The initial tick comes from the PropertyCache flag for the panel's dataset type.
        rememberAttritbutesCheckBox.setSelected(PropertyCache.isFlagSet(propertyPanel.getDatasetType()));
        rememberAttritbutesPanel.add("left", rememberAttritbutesCheckBox);

        // wizard buttons
        // step06: create ok button
        final JButton okButton = new JButton(registry.getString("ok"));
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The panel values are updated before the dialog hides and the outcome flags are
                // set.
                propertyPanel.updateDefaultValues();
                // The checkbox state is copied; a hidden checkbox is cleared below, so it gives false.
                setRememberAttributes(rememberAttritbutesCheckBox.isSelected());
                // Hiding a modal dialog returns control to the code that showed it, which then
                // reads the flags set on the next lines.
                setVisible(false);
                setActionPerformed(true);
                setDialogCanceled(false);
                setDialogClosed(false);
                setDialogOkay(true);
            }
        });

        // step07: create cancel button
        final JButton cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel leaves the remember-attributes setting as it was, because only OK copies
                // the checkbox state.
                setVisible(false);
                setActionPerformed(true);
                setDialogCanceled(true);
                setDialogClosed(false);
                setDialogOkay(false);
            }
        });

        // step08: create bottom button panel
        JPanel bottomButtonPanel = new JPanel(new HorizontalLayout());
        bottomButtonPanel.setBackground(Color.white);
        // Only a preference value of 1 shows the checkbox. The default 0, or any other value,
        // hides the checkbox and clears it.
        int isRememberAttributesDisplayed = CmiPreferences.getIntPreference(
                "CMICreateDatasetDialogRememberAttributes", 0);
        if (isRememberAttributesDisplayed == 1) {
            bottomButtonPanel.add("unbound", rememberAttritbutesPanel);
        } else {
            rememberAttritbutesCheckBox.setSelected(false);
        }
        JPanel dummyPanel2 = new JPanel(new ButtonLayout()); // for ok,cancel
        dummyPanel2.setBackground(Color.white);
        dummyPanel2.add("unbound.nobind", okButton);
        dummyPanel2.add("unbound.nobind", cancelButton);
        bottomButtonPanel.add("unbound.center", dummyPanel2);
        // The empty label is added only together with the checkbox panel, after the centered
        // buttons.
        if (isRememberAttributesDisplayed == 1) {
            bottomButtonPanel.add("unbound", new JLabel());
        }

        // step09: create the message area and add it to the content pane
        JPanel msgarea = new JPanel(new VerticalLayout());
        msgarea.setBackground(Color.white);
        // Width comes from the preference key "CMICreateDatasetDialog_" + type + "_Width", with a
        // default of 630. The text area is registered in the panel's map as "messagesTextArea",
        // which is where processOkay looks for it.
        this.addMessageArea(msgarea, prefix1, getDialogType(), propertyPanel);
        msgarea.add("bottom", bottomButtonPanel);

        contentPane.add("bottom", msgarea);

        this.setContentPane(contentPane);
        propertyPanel.applyFormData(b);
        // Cleared last, so changes made while building the dialog, including by applyFormData, do
        // not count as user edits.
        propertyPanel.setDirty(false);
    }

    /**
     * @return the component map of the property component container from the dialog
     */
    public static HashMap<String, JComponent> getComponentMap() {
        // Static, so it returns the map of the panel from the last constructed dialog.
        return propertyPanel.getComponentMap();
    }

    /**
     * @return the complete values map from the property component container from the dialog
     */
    public static HashMap<String, Object> getDialogValuesForCreate() {
        return propertyPanel.getDefaultValues();
    }

    /**
     * @return the model type
     */
    public static String getModelForCreate() {
        return propertyPanel.getModelType();
    }

    /**
     * @return the title to use for the dialog
     */
    public String getTitle() {
        // The registry TITLE pattern is filled with the type's label, looked up under the key type
        // + ".LABEL".
        return MessageFormat.format(registry.getString("CMICreateDatasetDialog.TITLE"),
                registry.getString(getDialogType() + ".LABEL"));
    }

    /**
     * @return the type name of the dialog
     */
    public static String getDialogType() {
        return dialogType;
    }

    /**
     * Validates the inputs first. On success it creates the dataset and updates the ModelType
     * entry of _props and the attribute cache; on failure it shows the validation messages
     * instead.
     */
    public TCComponentDataset processOkay(String name, IPdmNameValueSet _props) {

        TCComponentDataset result = null;

        PdmStatus status = new PdmStatus();

        if (validateInputs(status)) {
            try {
                // step1: create the dataset pdm intern
                TCComponentDataset myDataset = null;
                // The first dataset in the returned list becomes the result, and item revisions
                // are skipped. If the list holds no dataset, the result is null, but ModelType and
                // the cache are still updated.
                List ret = PdmCreationHelper.createDatasetViaAdapter(name, getDialogValuesForCreate());
                if (ret != null && ret.size() > 0) {
                    for (Iterator iter = ret.iterator(); iter.hasNext();) {
                        TCComponent tcc = (TCComponent) iter.next();
                        if (tcc instanceof TCComponentDataset) {
                            myDataset = (TCComponentDataset) tcc;
                            break;
                        } else if (tcc instanceof TCComponentItemRevision) {
                            // nothing for here
                        }
                    }
                }

                result = myDataset;
                String modelName = getModelForCreate();
                // Writes into the caller's set, so _props must not be null.
                _props.set("ModelType", modelName);

                // The remember flag is cached as the string "true" or "false" under the dialog
                // type.
                String valString = isRememberAttributesSelected() ? "true" : "false";
                PropertyCache.putString(getDialogType(), valString);
                // When attributes are remembered, the panel fills parallel key and value vectors
                // for the cache. Otherwise every cached entry whose key starts with the type is
                // removed.
                if (isRememberAttributesSelected()) {
                    Vector<String> keys = new Vector<String>();
                    Vector<Object> vals = new Vector<Object>();
                    storeAttributes(keys, vals);
                    PropertyCache.putObjects(keys, vals);
                } else {
                    PropertyCache.removeObjectsWithPrefix(getDialogType());
                }
            } catch (TCException e) {
                // A TCException is shown as a warning. The returned result is the dataset only if
                // it was assigned before the exception.
                MessageBox.post(e.getDetailsMessage(), "Warning", MessageBox.WARNING);
            }
        } else {
            Vector<String> messages = status.getMessages();
            if (messages != null && messages.size() != 0) {
                String msg = CMIUtil.convertMessageVectorToMessageString(messages);
                // If the joined message is empty, nothing is shown.
                if (!msg.equals("")) {
                    JTextArea msgArea = (JTextArea) getComponentMap().get("messagesTextArea");
                    if (msgArea != null) {
                        msgArea.setText(msg);
                    } else {
                        MessageBox.post(msg, "Warning", MessageBox.WARNING);
                    }
                }
            }
        }
        // Null when validation failed, when no dataset came back, or when an exception came before
        // the assignment.
        return result;
    }

    /**
     * defines the values to store into the PropertyCache
     *
     * @param keys
     *            receives the attribute keys
     * @param vals
     *            receives the attribute values
     */
    public static void storeAttributes(Vector<String> keys, Vector<Object> vals) {
        // The panel fills both vectors, keeping the keys and values in matching order.
        propertyPanel.setValues(keys, vals);
    }

    /**
     * validates the inputs of the property panel
     *
     * @param status
     *            collects the validation messages
     * @return true if the inputs are valid
     */
    public static boolean validateInputs(PdmStatus status) {
        // Invalid inputs add their messages to status, which processOkay displays.
        return propertyPanel.isStatusValid(status);
    }

}
