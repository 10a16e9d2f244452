// Stand-in for the Teamcenter rich client API: a panel of the options dialog. The panel records the values it
// shows in initialPreferences; savePreferences gives the changed {name, value} pairs, which
// applyPreferences (the options dialog's OK) writes to the preference service before afterSavePreferences.
package com.teamcenter.rac.commands.userpreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;

public abstract class AbstractPreferencesPanel extends JPanel {
	private static final Logger logger = Logger.getLogger(AbstractPreferencesPanel.class);

	protected final TCSession session;
	protected List<Object[]> initialPreferences = new ArrayList<Object[]>();
	protected List<Object[]> vectorToSave = new ArrayList<Object[]>();

	public AbstractPreferencesPanel(TCSession session) {
		this.session = session;
	}

	/** True when the pair's value differs from the value recorded for its name (or none was recorded). */
	public static boolean validateSavePreferences(List<Object[]> initial, Object[] pair) {
		for (Object[] recorded : initial) {
			if (recorded[0].equals(pair[0]))
				return !Arrays.deepEquals(new Object[] { recorded[1] }, new Object[] { pair[1] });
		}
		return true;
	}

	/** The changed {name, value} pairs to save. */
	public List savePreferences() {
		return vectorToSave;
	}

	/** Saves the changed pairs at the scope, then calls afterSavePreferences. */
	public boolean applyPreferences(int scope) {
		vectorToSave.clear();
		boolean success = true;
		TCPreferenceService service = session.getPreferenceService();
		for (Object o : savePreferences()) {
			Object[] pair = (Object[]) o;
			try {
				if (pair[1] instanceof String[])
					service.setStringArray(scope, (String) pair[0], (String[]) pair[1]);
				else
					service.setString(scope, (String) pair[0], pair[1] == null ? null : pair[1].toString());
			} catch (Exception e) {
				logger.error("preference " + pair[0] + " not saved", e);
				success = false;
			}
		}
		afterSavePreferences(success, scope);
		return success;
	}

	/** The saved values become the recorded ones. */
	public void afterSavePreferences(boolean success, int scope) {
		for (Object[] pair : vectorToSave) {
			initialPreferences.removeIf(recorded -> recorded[0].equals(pair[0]));
			initialPreferences.add(pair);
		}
	}
}
