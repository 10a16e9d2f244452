/*
 * Shows a modal dialog that reads an expansion depth and a collapse flag, then queues an
 * expand-all operation over the application's currently selected nodes. The last used values are
 * loaded from a persisted cookie when the dialog is built, and written back only after an
 * operation has been queued. Pressing Enter in the depth field and clicking OK both run apply, and
 * the dialog closes whenever apply returns true. A TCException from depth validation is shown in a
 * message box and leaves the dialog open for correction.
 */
package com.caltelix.cmi.r2.application.commands.expandtolevel;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.Cookie;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.commands.expandall.CMIExpandAllOperation;
import com.caltelix.cmi.util.LogUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class CMIExpandDialog extends AbstractAIFDialog {
	private static final long serialVersionUID = 6151930165848653389L;
	private final Logger logger = Logger.getLogger(getClass());
	private int depth;
	private boolean collapseToDepth;
	private JTextField depthField;
	private JCheckBox collapseCheckBox;
	private JButton okButton, cancelButton;
	protected AbstractAIFApplication application;
	private Cookie settings;
	private Registry registry = Registry.getRegistry(getClass());

	public CMIExpandDialog(AbstractAIFApplication aifapplication) {
		super(Utilities.getCurrentFrame(), true);
		settings = Cookie.getCookie("ExpandBelowDialogSetting", true);
		// Falls back to a depth of 2 when the cookie holds no stored depth.
		depth = settings.getNumber("depth", 2);
		collapseToDepth = settings.getBooleanTrue("collapseToDepth");
		depthField = null;
		collapseCheckBox = null;
		okButton = null;
		cancelButton = null;
		application = aifapplication;
		setTitle(registry.getString("expandBelow.title"));
		// 2 is DISPOSE_ON_CLOSE, so closing the window frees the dialog just as Cancel does.
		setDefaultCloseOperation(2);
		depthField = new JTextField(Integer.toString(depth), 10);
		depthField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {			    
			    try {
					if (apply())
					    dispose();
				} catch (TCException e) {
					MessageBox.post(e);
				}
			}
		});
		collapseCheckBox = new JCheckBox(registry.getString("expandBelow.collapse"), collapseToDepth);
		okButton = new JButton(registry.getString("ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
			    try {
					if (apply())
					    dispose();
				} catch (TCException e) {					
					MessageBox.post(e);
				}
			}
		});
		cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				CMIExpandDialog.this.dispose();
			}
		});
		JPanel jpanel = new JPanel(new ButtonLayout());
		jpanel.add(okButton);
		jpanel.add(cancelButton);
		getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 1));
		getContentPane().add(depthField, "top.bind.center.center");
		getContentPane().add(collapseCheckBox, "top.bind.center.center");
		getContentPane().add(jpanel, "bottom.nobind.center.center");
		pack();
		centerToScreen();
		// Selecting the prefilled depth lets the user type a new value over it instead of
		// appending to it.
		depthField.selectAll();
	}

	/**
	 * Returns false only for non-numeric text, which keeps the dialog open with just a log entry;
	 * a depth below 1 throws instead. Every other path returns true, including those that queue
	 * nothing.
	 */
	protected boolean apply() throws TCException {
		String levelText = depthField.getText();
		try {
			depth = Integer.parseInt(levelText);
		} catch (NumberFormatException ex) {
			LogUtil.warn(logger, ex.toString());
			return false;
		}
		collapseToDepth = collapseCheckBox.isSelected();
		validateDepth(depth);
        // When the session is not a TCSession, the dialog closes without queuing an operation or
        // saving the settings.
        if (!(application.getSession() instanceof TCSession session))
            return true;          
        if (session != null) {
            if (application instanceof CMIApplication) {
                // The selection is read at the moment OK is pressed, and the batch size comes from
                // the preferences on each call.
                session.queueOperation(new CMIExpandAllOperation(session, ((CMIApplication)application).getSelectedNodes(), depth, collapseToDepth, CmiPreferences.getRacExpandBelowBatchSize(), true,false,false));
            } else {
                // Applications other than CMIApplication close the dialog without an operation and
                // without saving the settings.
                return true;
            }
        }
		
		// Both values are stored as strings, and only after an operation has been queued, so
		// cancelled or rejected input never overwrites the stored defaults.
		settings.setString("depth", Integer.toString(depth));
		settings.setString("collapseToDepth", collapseToDepth ? "true" : "false");
		try {
			// A failed write is logged and shown, but apply still returns true, so the dialog
			// closes.
			settings.close();
		} catch (IOException ioexception) {
			LogUtil.warn(logger, ioexception.toString());
			MessageBox.post(ioexception);
		}
		return true;
	}

    /**
     * For example, 0 or -3 throws. The depth field has already been assigned the rejected value by
     * this point.
     */
    private void validateDepth(int levels) throws TCException {
        if (levels < 1) {
            LogUtil.warn( logger, "Level must be greater than zero");
            throw new TCException(registry.getString("expandBelow.invalidDepth"));
        }
    }	
	
}
