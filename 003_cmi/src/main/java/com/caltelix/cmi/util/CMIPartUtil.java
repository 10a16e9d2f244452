/*
 * Manages the part-info form that part datasets hold under the named reference CMIPartInfo. It can
 * copy that form from one dataset onto another and check whether a dataset has the configured part
 * type. Design-table list operations go to the inherited CMIFileFormUtil methods, together with
 * this form's name and type.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.caltelix.cmi.r2.exception.PdmException;

import org.apache.log4j.Logger;

public class CMIPartUtil extends CMIFileFormUtil {
	public static final String PARTINFO_FORMNAME = "CMIPartInfo";
	public static final String PARTINFO_FORMTYPE = "CMI2PartInfoForm";
	  
	private static Logger logger = Logger.getLogger(CMIPartUtil.class);
	
	/**
	 * Creates a fresh part-info form, copies only the design table list property from the source's
	 * form, saves the new form and attaches it to the target. Nothing happens when either dataset
	 * is null, the source has no form or the new form is not modifiable, and errors are only
	 * logged.
	 */
	public static void addPartInfoFormFromExisting(TCComponentDataset sourceDataset, TCComponentDataset targetDataset) {
		if (sourceDataset != null && targetDataset != null) {
			try {
				TCComponent origPartComp = sourceDataset.getNamedRefComponent(PARTINFO_FORMNAME);
				if (origPartComp instanceof TCComponentForm) {
					TCComponentForm origPartForm = (TCComponentForm)origPartComp;
					
					if (origPartForm != null) {
						TCProperty formDesignTableList = origPartForm.getFormTCProperty("cmi2_design_table_list");
						
						TCComponentForm tcComponentForm = null;
						
						TCSession actSession = CMIUtil.getTCSession();
						if (actSession != null) {
							TCComponentFormType tcComponentFormType = (TCComponentFormType)actSession.getTypeComponent(PARTINFO_FORMTYPE);
							if (tcComponentFormType != null) {
								tcComponentForm = (TCComponentForm)tcComponentFormType.create(PARTINFO_FORMTYPE, "", PARTINFO_FORMTYPE);
								
								if (tcComponentForm != null && tcComponentForm.okToModify()) {
									try {
										tcComponentForm.lock();
										tcComponentForm.setTCProperty(formDesignTableList);
										tcComponentForm.save();
									}
									finally {
										tcComponentForm.unlock();
									}
									
									targetDataset.addNamedReference(tcComponentForm, PARTINFO_FORMNAME);
								}
							}
						}
					}
				}
			}
			catch (TCException e) {
				CMILogUtil.logWarnString(logger, e.toString());				
			}
		}
	}

	/**
	 * Compares the dataset type with the configured part type, ignoring case; unlike isModOn, no
	 * form is required. The dataset must not be null.
	 */
	public static boolean isPart(TCComponentDataset partDataset) throws TCException, PdmException {
		String datasetType = partDataset.getType();
		String partType = CMIDatasetTypeUtil.getPartDatasetType();

		if (datasetType != null && datasetType.equalsIgnoreCase(partType)) {
			return true;
		}
		return false;
	}

	/**
	 * This call also passes the form type, unlike removal and reading, which need only the form
	 * name.
	 */
	public static void addDesignTableNameToList(TCComponentDataset partDataset, String fileNameToSet) {
		addDesignTableNameToList(partDataset, fileNameToSet, PARTINFO_FORMNAME, PARTINFO_FORMTYPE);
	}

	public static void removeDesignTableNameFromList(TCComponentDataset geoDataset, String fileNameToRemove) {
		removeDesignTableNameFromList(geoDataset, fileNameToRemove, PARTINFO_FORMNAME);
	}

	public static String[] getDesignTableList(TCComponentDataset geoDataset) {
		return getDesignTableList(geoDataset, PARTINFO_FORMNAME);
	}	  
}
