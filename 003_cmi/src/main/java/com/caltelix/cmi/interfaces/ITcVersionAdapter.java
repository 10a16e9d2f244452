/*
 * Declares a set of Teamcenter operations behind one interface, which DatasetPanel obtains through
 * TcVersionAdapterLoader.getAdapter. The operations cover reading property descriptors, data-model
 * defaults, preferences and naming patterns; creating single items and datasets; asking yes/no
 * questions; and batch creation from sync log entries. DatasetPanel calls useDatasetIdAndRev to
 * choose between a full ID, revision and name row and a name-only layout.
 */
package com.caltelix.cmi.interfaces;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.information.IUserInterface;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.sync.ItemRevisionSyncLogger;
import com.caltelix.cmi.util.sync.DatasetSyncLogger;

import java.util.HashMap;
import java.util.List;

public interface ITcVersionAdapter {
	public List<TCPropertyDescriptor> getPropertyDescriptors(String p_type)
			throws TCException;

	public TCPropertyDescriptor getPropertyDescriptorByName(String p_type,
			String p_propName, String p_desTypeName, String p_desName,
			String p_msgString) throws TCException;

	public HashMap<String, String> getDefaultValuesFromDataModel(
			String itemType);

	public HashMap<String, HashMap<String, String>> getFormDefaultValuesFromDataModel(
			String datasetType, String[] vrefNames) throws PdmException;

	/**
	 * Takes separate property maps for the item and for its revision, together with a status
	 * object, and returns the created components as a list.
	 */
	public List<TCComponent> createItem(String pType,
			HashMap<String, Object> itemProps,
			HashMap<String, Object> revProps, IPdmStatus pdmStatus)
			throws TCException;

	public List<TCComponent> createDataset(String datasetType,
			HashMap<String, Object> props) throws TCException;

	public String getPreferenceValue(TCSession p_session,
			String p_prefName, String p_formName, String masterForm);

	public String[] getPatterns(TCSession p_session, String p_className,
			String p_propertyName);

	public String getPreferredPattern(TCSession p_session, String itemType,
			String propName);
	
	public boolean useDatasetIdAndRev();

	public IUserInterface.YesNo askYesNo(String title, String message);

	/**
	 * Batch counterparts of createItem and createDataset that take sync logger entries instead of
	 * property maps.
	 */
	public void createItems(List<ItemRevisionSyncLogger> logItemRevisions,
			IPdmStatus pdmStatus) throws TCException;

	public void createDatasets(List<DatasetSyncLogger> logDatasets)
			throws TCException;
}
