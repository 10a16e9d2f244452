/*
 * Hosts a preferences panel for the current session in a dialog with OK and Cancel buttons. OK
 * asks the panel which settings differ from their initial values, writes each one through
 * CmiPreferences, then closes. A failed write leaves the dialog open. Cancel closes without
 * writing anything.
 */
package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.preferences.CMIPreferencesPanel;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.LogUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class CMINewstuffSettingDialog extends AbstractAIFDialog 
{
	private static final long serialVersionUID = -3213917728630211522L;
	private Logger logger = Logger.getLogger(this.getClass());
	private Registry registry = Registry.getRegistry(this.getClass());

	/**
	 * The panel is created once in the constructor and handed to saveSettings when OK is pressed.
	 */
	CMIPreferencesPanel preferencesPanel = null;
	
	/**
	 * The class constructor; shows the preferences panel
	 * of the current session.
	 */
	public CMINewstuffSettingDialog() {
		super(Utilities.getCurrentFrame(), true);
		Container container = new Container();
		container.setLayout(new VerticalLayout(2, 0, 0, 0, 0));
		container.setBackground(Color.white);

		// The panel is bound to the session that exists when the dialog is built.
		TCSession session = CMIUtil.getTCSession();
		preferencesPanel = new CMIPreferencesPanel(session);
		preferencesPanel.setBackground(Color.white);

		container.add("top.bind.left.left",  preferencesPanel);
	
		/* ok Button: saves the settings and closes the dialog */
		JButton okButton = new JButton(registry.getString("ok"));
		okButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae)
			{
				try {
					// A TCException is logged and shown, and the dialog stays open. Preferences
					// written before the failing one stay written.
					saveSettings(preferencesPanel);
				}
				catch (TCException e) {
					LogUtil.warn(logger, e.toString());
					MessageBox.post(CMINewstuffSettingDialog.this, e.getDetailsMessage(), getTitle(), MessageBox.ERROR);
					return;
				}
				disposeDialog();
			}
		});

		JPanel buttonPanel = new JPanel(new ButtonLayout());
		buttonPanel.setBackground(Color.white);
		buttonPanel.add("unbound.center",  okButton);
		
		JButton cancelButton = new JButton(registry.getString("cancel"));
		// Cancel only disposes the dialog. Values the user edited in the panel are never saved.
		cancelButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae)
			{
				disposeDialog();
			}
		});
		buttonPanel.add("unbound.center",  cancelButton);

		container.add("bottom", buttonPanel);

		setContentPane(container);
	}

	/**
	 * Saves the changed settings of the preferences panel as preferences.
	 * @throws TCException
	 */
	@SuppressWarnings("unchecked")
	protected void saveSettings(final CMIPreferencesPanel preferencesPanel) throws TCException {
        // The panel fills this list, comparing its current state against its initial preferences.
        // Each entry is expected to be a pair whose first element is the preference name and whose
        // second element is the new value.
        List<Object[]> changedPrefs = new ArrayList<Object[]>();
        preferencesPanel.saveNewstuffSettings(preferencesPanel.getInitialPreferences(), changedPrefs);
        if(changedPrefs.size() > 0)
        {
	        for(int i = 0; i < changedPrefs.size(); i++)
	        {
	        	Object[] changedPref = (Object[])changedPrefs.get(i);
	        	// An entry is skipped if it is null or if either of its first two elements is not
	        	// a String. In that case the loop moves on, and no error is raised.
	        	if(changedPref != null
	        			&& changedPref[0] instanceof String
	        			&& changedPref[1] instanceof String)
	        	{
	        		String scopeName = (String)changedPref[0];
	        		String prefVal = (String)changedPref[1];
	        		if(   scopeName != null
	        		   && prefVal != null) {
	        			// The preferences are written one at a time in list order. The first
	        			// TCException ends the loop and propagates to the OK handler.
	        			CmiPreferences.setStringPreference(1, scopeName, prefVal);
	        		}
	        	}
	        }
        }
	}

	/** Returns the title of the frame. */
	public String getTitle() 						{ return registry.getString("CMINewstuffSettingDialog.TITLE"); }
}
