package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.kernel.AIFComponentEvent;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponentEventListener;
import com.teamcenter.rac.common.TCTypeRenderer;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.stylesheet.AutomaticRendering;
import com.teamcenter.rac.stylesheet.InterfacePropertyComponent;
import com.teamcenter.rac.stylesheet.PropertyBeanContainer;
import com.teamcenter.rac.stylesheet.PropertyTextField;
import com.teamcenter.rac.stylesheet.RenderingLoader;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.Header;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.InterfaceSignalOnClose;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Separator;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.util.LogUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class EditPropertiesFormPanel extends JPanel implements InterfaceAIFComponentEventListener, InterfaceSignalOnClose {

    private static final long serialVersionUID = 636704755574421115L;
    private Logger logger = Logger.getLogger(this.getClass());
    private AbstractRendering rendering;
    private JButton okButton;
    private JButton cancelButton;
    private JPanel headerPanel;
    private JPanel buttonPanel;
    private Separator bottomSeparator;
    private boolean hasDialog;
    private TCComponentForm form;
    private CMIEditPropertiesDialog dialog;
    private Registry registry;

    /**
     * This constructor will layout the components and add action listeners to
     * the buttons.
     *
     * @param dialog
     *            the dialog hosting this panel.
     * @param form
     *            the form containing the data to show inside the body panel.
     * @throws PdmException
     */
    public EditPropertiesFormPanel(CMIEditPropertiesDialog dialog, TCComponentForm form) throws PdmException {
        super(new VerticalLayout(2, 5, 5, 5, 5));

        LogUtil.debug(logger, "Construct CMIEditPropertiesFormPanel.");

        // Fields are set before layoutComponents runs, because it reads form, dialog and registry.
        this.okButton = null;
        this.cancelButton = null;
        this.hasDialog = false;
        this.form = form;
        this.dialog = dialog;
        this.registry = Registry.getRegistry( this );
        layoutComponents();
    }

    @Override
    public void processComponentEvents(AIFComponentEvent[] events) {

    }

    @Override
    public void closeSignaled() {

    }

    /**
     * This method will layout the components and add action listeners to the
     * buttons.
     *
     * @throws PdmException
     */
    private void layoutComponents() throws PdmException {
        try {
            int propertySize = 0;

            setBackground(Color.white);
            // This is safe without a dialog, because setDialogModal ignores a null dialog.
            setDialogModal(true);

            Header header = new Header(TCTypeRenderer.getIcon(form, false), form.getType());
            this.headerPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
            headerPanel.setOpaque(false);
            headerPanel.add("unbound.bind", header);
            add("top", headerPanel);
            add("top.bind", new Separator());
            rendering = RenderingLoader.load(form, Boolean.TRUE, dialog);
            add("unbound.bind.left.top", rendering);
            this.buttonPanel = new JPanel(new ButtonLayout());
            buttonPanel.setOpaque(false);
            // The button panel and the bottom separator start hidden and are shown only when a
            // dialog hosts the panel.
            buttonPanel.setVisible(false);
            add("bottom.nobind.right.top", buttonPanel);
            bottomSeparator = new Separator();
            bottomSeparator.setVisible(false);
            add("bottom.bind", bottomSeparator);

            // On a form that cannot be modified, the rendering becomes read-only and OK is hidden
            // below, leaving only Cancel.
            boolean fmodify = form.okToModify();
            if (!fmodify) {
                rendering.setRenderingReadOnly();
            }

            if (dialog != null) {
                hasDialog = true;
                okButton = new JButton(registry.getString("ok"));
                // An empty mnemonic string makes charAt throw, and the catch below turns that into
                // a PdmException.
                okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
                okButton.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // The form is saved and the dialog disposed only when no required field is
                        // empty. Otherwise the dialog stays open and a message box is shown.
                        if (checkRequiredFields()) {
                            saveForm();
                            dialog.disposeDialog();
                        }
                    }
                });
                buttonPanel.add(okButton);

                if (!fmodify) {
                    okButton.setVisible(false);
                }

                cancelButton = new JButton(registry.getString("cancel"));
                cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
                cancelButton.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // Cancel disposes the dialog without saving the rendering.
                        dialog.disposeDialog();
                        dialog.setDialogCanceled();
                    }
                });
                buttonPanel.add(cancelButton);

                // hasDialog is always true here, because it was set at the start of this branch.
                if (hasDialog) {
                    buttonPanel.setVisible(true);

                    bottomSeparator.setVisible(true);
                }
                focusDefaultButton();
            }
        } catch (Exception e) {
            // Every failure during layout is rethrown as a PdmException that carries only the
            // original exception's text.
            LogUtil.warn(logger, e.toString());
            throw new PdmException(e.toString());
        }
    }

    /**
     * This method will set (respectively reset) the parent component as modal.
     *
     * @param bSet
     *            true to set and false to reset the modality.
     */
    public void setDialogModal(boolean bSet) {
        if (dialog != null) {
            dialog.setModal(bSet);
        }
    }

    /**
     * This method will focus the default button of the session dialog.
     */
    public void focusDefaultButton() {
        if (hasDialog) {
            // OK gets focus when visible. For a read-only form, focus falls back to Cancel.
            if (okButton != null && okButton.isVisible()) {
                okButton.requestFocusInWindow();
            } else if (cancelButton != null && cancelButton.isVisible()) {
                cancelButton.requestFocusInWindow();
            }
        }

    }

    /**
     * This method will check the user input in the body panel.
     *
     * @return true if check is positive and false otherwise.
     */
    public boolean checkRequiredFields() {
        int propertySize = 0;
        boolean pass = true;
        PropertyBeanContainer pbc = null;
        // Only an AutomaticRendering provides a bean container. For other renderings there is no
        // container to check, so pass stays true.
        if (rendering instanceof AutomaticRendering) {
            pbc = ((AutomaticRendering) rendering).getBeanContainer();
        }

        if (pbc != null) {
            List unfilled_props = pbc.getUnfilledReqFields();
            pass = unfilled_props.isEmpty();

            if (!pass) {
                Vector<String> labels = collectUnfilledLabels(unfilled_props);

                Registry r = Registry.getRegistry(this);
                String objType = "";
                try {
                    // If object_type cannot be read, the message title falls back to an empty
                    // prefix.
                    objType = form.getTCProperty("object_type").getStringValue();
                } catch (Exception e) {
                }
                MessageBox.post(Utilities.getParentFrame(this), r.getString("notValidInput.MSG") + " "
                        + Utilities.getStringForArray(labels.toArray(), ",") + ".",
                        objType + ": " + r.getString("notValidInput.TITLE"), MessageBox.INFORMATION);
            }

        }
        return pass;
    }

    /**
     * It will call the save method on the rendering object.
     */
    public void saveForm() {
        rendering.saveRendering();
    }

    /**
     * Only PropertyTextField entries contribute labels, so other unfilled components are left out
     * and the list may be empty.
     */
    private Vector<String> collectUnfilledLabels(List<InterfacePropertyComponent> unfilled_props) {
        Vector<String> labels = new Vector<String>();

        for (int i = 0; i < unfilled_props.size(); i++) {
            InterfacePropertyComponent propcomponent = (InterfacePropertyComponent) unfilled_props.get(i);
            if (propcomponent instanceof PropertyTextField) {
                labels.add(((PropertyTextField) propcomponent).getProperty());
            }
        }
        return labels;
    }

}
