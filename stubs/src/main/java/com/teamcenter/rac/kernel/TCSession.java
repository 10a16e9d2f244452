// Stand-in for the Teamcenter rich client API: the session, logged in to the in-memory PDM read from the data file.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentEvent;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponentEventListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * {@link #login()} reads the data file named by the system property {@value #DATA_PROPERTY}
 * (default stubs/data/pdm.txt) and copies its volume folder (volume/ beside the data file) into
 * the work folder named by {@value #WORK_PROPERTY} (default target/tc-work), so a run never
 * changes the checked-in files.
 */
public class TCSession extends AbstractAIFSession {
	public static final String DATA_PROPERTY = "tc.stub.data";
	public static final String WORK_PROPERTY = "tc.stub.work";

	private static TCSession current;

	private final PdmStore store;
	private final TCPreferenceService preferenceService = new TCPreferenceService();
	private final TCTypeService typeService;
	private final TCTextService textService;
	private final TCUserService userService = new TCUserService();
	private final TCVariantService variantService;
	private final TCComponentManager componentManager;
	private final List<InterfaceAIFComponentEventListener> listeners = new CopyOnWriteArrayList<InterfaceAIFComponentEventListener>();
	private TCComponentUser user;
	private TCComponentGroup group;
	private boolean loading;

	private TCSession(File dataFile, File workFolder) throws TCException {
		File volume = new File(workFolder, "volume");
		store = new PdmStore(this, volume);
		typeService = new TCTypeService(this);
		textService = new TCTextService(store);
		variantService = new TCVariantService(this);
		componentManager = new TCComponentManager(store);
		try {
			PdmDataFile.copyFolder(new File(dataFile.getAbsoluteFile().getParentFile(), "volume"), volume);
		} catch (IOException e) {
			throw new TCException("Cannot copy the volume into " + volume + ": " + e);
		}
		loading = true;
		try {
			new PdmDataFile(this, store, preferenceService).read(dataFile);
		} finally {
			loading = false;
		}
		setReadyStatus();
	}

	/**
	 * The logged-in session: made on the first call from the data file, then the same one. The
	 * data file and the work folder are read from the system properties.
	 */
	public static synchronized TCSession login() throws TCException {
		if (current == null) {
			String userDir = System.getProperty("user.dir");
			File data = new File(System.getProperty(DATA_PROPERTY, new File(userDir, "stubs/data/pdm.txt").getPath()));
			File work = new File(System.getProperty(WORK_PROPERTY, new File(userDir, "target/tc-work").getPath()));
			current = new TCSession(data, work);
		}
		return current;
	}

	/** Ends the session; the next {@link #login()} reads the data file again. */
	public static synchronized void logout() {
		current = null;
	}

	/** The logged-in session; logs in when there is none yet (null when that fails). */
	public static synchronized TCSession getCurrent() {
		try {
			return login();
		} catch (TCException e) {
			org.apache.log4j.Logger.getLogger(TCSession.class).error("login failed", e);
			return null;
		}
	}

	PdmStore getStore() {
		return store;
	}

	void setUser(TCComponentUser user, TCComponentGroup group) {
		this.user = user;
		this.group = group;
	}

	public TCComponentUser getUser() {
		return user;
	}

	public String getUserName() throws TCException {
		return user == null ? null : user.getUserId();
	}

	public TCComponentGroup getGroup() {
		return group;
	}

	public static String getServerEncodingName(TCSession session) {
		return "UTF-8";
	}

	public TCPreferenceService getPreferenceService() {
		return preferenceService;
	}

	public TCTypeService getTypeService() {
		return typeService;
	}

	public TCTextService getTextService() {
		return textService;
	}

	public TCUserService getUserService() {
		return userService;
	}

	public TCVariantService getVariantService() {
		return variantService;
	}

	public TCComponentManager getComponentManager() {
		return componentManager;
	}

	public TCComponentType getTypeComponent(String name) throws TCException {
		return store.findType(name);
	}

	/** The objects the desktop shows at start: the contents of the user's home folder. */
	public TCComponent[] getHomeObjects() throws TCException {
		TCComponentFolder home = user == null ? null : user.getHomeFolder();
		return home == null ? new TCComponent[0] : home.getRelatedComponents("contents");
	}

	// ---- events

	public void addAIFComponentEventListener(InterfaceAIFComponentEventListener listener) {
		listeners.add(listener);
	}

	public void removeAIFComponentEventListener(InterfaceAIFComponentEventListener listener) {
		listeners.remove(listener);
	}

	void fireEvent(AIFComponentEvent event) {
		if (loading) {
			return;
		}
		for (InterfaceAIFComponentEventListener listener : listeners) {
			listener.processComponentEvents(new AIFComponentEvent[] { event });
		}
	}
}
