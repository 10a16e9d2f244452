package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Helper class for accessing file informations (custom forms).
 */
public class CMIFileFormUtil {

	private static Logger logger = Logger.getLogger(CMIFileFormUtil.class);

	/**
	 * Property on the info form that holds the design table names as a string array.
	 */
	public static final String INFO_DT_LIST_PROPERTY = "cmi2_design_table_list";
	

	/**
	 * Adds and sets the given design table name to the list of design table names.
	 * This name list is stored in the information file of the DDM dataset.
	 * 
	 * @param fileDataset Informatin file containing the design table list
	 * @param fileNameToSet Affected file
	 * @param formName Name of the form, that should be edited
	 * @param formType Type of the form
	 */
	public static void addDesignTableNameToList(TCComponentDataset fileDataset, String fileNameToSet, String formName, String formType) {
		if (null == fileDataset || null == fileNameToSet || fileNameToSet.length() == 0) {
			CMILogUtil.logWarnString(logger, "input parameter check failed");
			return;
		}	
		try {
			// The info form is created on first use and attached to the dataset under formName, so
			// later calls find it.
			TCComponent infoComp = fileDataset.getNamedRefComponent(formName);
			if (infoComp == null) {
				TCSession actSession = CMIUtil.getTCSession();
				if (actSession != null) {
					TCComponentFormType tcComponentFormType = (TCComponentFormType)actSession.getTypeComponent(formType);
					if (tcComponentFormType != null) {
						infoComp = tcComponentFormType.create(formType, "", formType);
						if (infoComp != null) {
							fileDataset.addNamedReference(infoComp, formName);
						}
					}
				}
			}
			// Anything other than a form under formName, including a failed creation, leaves the
			// list untouched.
			if (infoComp instanceof TCComponentForm) {
				TCComponentForm infoForm = (TCComponentForm)infoComp;
				if (infoForm != null) {
					TCProperty formDesignTableList = infoForm.getFormTCProperty(INFO_DT_LIST_PROPERTY);
					if (formDesignTableList != null) {
						String []dtList = formDesignTableList.getStringValueArray();
						
						// check if the file is already in the list
						boolean bFoundInList = false;
						// Names are kept unique, so an existing entry means nothing is written.
						for (int j=0; !bFoundInList && null != dtList && j < dtList.length; j++) {
							String actDesignTableName = dtList[j];
							if ((null != actDesignTableName) && actDesignTableName.equals(fileNameToSet)) {
								bFoundInList = true;
							}
						}
						if (!bFoundInList) {
							// not in the list so add the new name at the end
							ArrayList<String> newDesignTableList = new ArrayList<String>();
							for (int k = 0; null != dtList && k < dtList.length; k++) {
								String actDesignTableName = dtList[k];
								newDesignTableList.add(actDesignTableName);
							}
							// The new name goes at the end, keeping existing entries in their
							// order.
							newDesignTableList.add(fileNameToSet);
							String []newDtList = newDesignTableList.toArray(new String[0]);
							// The value is first set on the property object. It reaches the server
							// only through setTCProperty and save while the form is locked.
							formDesignTableList.setStringValueArray(newDtList);
							try {
								infoForm.lock();
								infoForm.setTCProperty(formDesignTableList);
								infoForm.save();
							} finally {
								// unlock runs in finally so the form is released even when writing
								// or saving fails.
								infoForm.unlock();
							}
						}
					}
				}
			}
			
		} catch (TCException e) {
		    // Errors are only logged, and callers get no signal that the list was not updated.
		    CMILogUtil.logWarnString(logger, e.toString());
		}
	}
	
	/**
	 * Removes one design table name from the list of design table names.
	 * This name list is stored in the information file of the DDM dataset.
	 * 
	 * @param fileDataset Informatin file containing the design table list
	 * @param fileNameToRemove Affected file
	 * @param formName Name of the form, that should be edited
	 */
	public static void removeDesignTableNameFromList(TCComponentDataset fileDataset, String fileNameToRemove, 
														String formName) {
		if (null == fileDataset || null == fileNameToRemove || fileNameToRemove.length() == 0) {
			CMILogUtil.logWarnString(logger, "input parameter check failed");
			return;
		}	
		try {
			TCComponent infoComp = fileDataset.getNamedRefComponent(formName);
			if (infoComp instanceof TCComponentForm) {
				TCComponentForm infoForm = (TCComponentForm)infoComp;
				if (infoForm != null) {
					TCProperty formDesignTableList = infoForm.getFormTCProperty(INFO_DT_LIST_PROPERTY);
					if (formDesignTableList != null) {
						String []dtList = formDesignTableList.getStringValueArray();
						
						// keep all design table names except the one to remove
						ArrayList<String> newDesignTableList = new ArrayList<String>();
						for (int k = 0; null != dtList && k < dtList.length; k++) {
							String actDesignTableName = dtList[k];
							// Drops every occurrence of the name and any null entries. The list is
							// written back even when the name was not in it.
							if (null!= actDesignTableName && !actDesignTableName.equals(fileNameToRemove)) {
								newDesignTableList.add(actDesignTableName);
							}
						}
						String []newDtList = newDesignTableList.toArray(new String[0]);
						formDesignTableList.setStringValueArray(newDtList);
						try {
							infoForm.lock();
							infoForm.setTCProperty(formDesignTableList);
							infoForm.save();
						} finally {
							infoForm.unlock();
						}
					}
				}
			}
			
		} catch (TCException e) {
		    CMILogUtil.logWarnString(logger, e.toString());
		}
	}	
	
	
	/**
	 * Gives the full design table list for a DDM dataset.
	 * 
	 * @param fileDataset Informatin file containing the design table list
	 * @param formName Name of the form, that should be edited
	 * 
	 * @return Returns the list a string contains the dataset name of each file 
	 * 			of the design table keydependent dataset
	 */
	public static String[] getDesignTableList(TCComponentDataset fileDataset, String formName) {
		if (null == fileDataset) {
			CMILogUtil.logWarnString(logger, "input parameter check failed");
			return null;
		}
		try {
			// Returns null for a missing form, a missing property, or an error; otherwise returns
			// the stored array as read.
			TCComponent infoComp = fileDataset.getNamedRefComponent(formName);
			if (infoComp instanceof TCComponentForm) {
				TCComponentForm infoForm = (TCComponentForm)infoComp;
				if (infoForm != null) {
					TCProperty formDesignTableList = infoForm.getFormTCProperty(INFO_DT_LIST_PROPERTY);
					if (formDesignTableList != null) {
						// return the list stored in the reference
						return formDesignTableList.getStringValueArray();
					} else {						
						return null;
					}
				}
			}
			
		} catch (TCException e) {
		    CMILogUtil.logWarnString(logger, e.toString());
		}	
		
		return null;
	}
	
}
