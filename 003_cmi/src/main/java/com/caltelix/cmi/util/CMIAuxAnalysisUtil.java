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

/**
 * Thin wrapper that passes the analysis form name and type to the design table list methods of
 * CMIFileFormUtil.
 */
public class CMIAuxAnalysisUtil extends CMIFileFormUtil {
	public static final String ANALYSISINFO_FORMNAME = "CMI2AnalysisInfo";
	public static final String ANALYSISINFO_FORMTYPE = "CMI2AnalysisInfoForm";
	private static Logger logger = Logger.getLogger(CMIAuxAnalysisUtil.class);

	/**
	 * add a copy of the Analysis form of sourceDataset and refer to it from targetDataset if sourceDataset has a form
	 * @param sourceDataset
	 * @param targetDataset
	 */
	public static void addAnalysisInfoFormFromExisting(TCComponentDataset sourceDataset, TCComponentDataset targetDataset) {
		if(sourceDataset != null && targetDataset != null) {
			try {
				// This literal equals ANALYSISINFO_FORMNAME, the name used when attaching the form
				// below.
				TCComponent origAnalysisComp = sourceDataset.getNamedRefComponent("CMI2AnalysisInfo");
				if(origAnalysisComp instanceof TCComponentForm) {
					TCComponentForm origAnalysisForm = (TCComponentForm)origAnalysisComp;
					if(origAnalysisForm != null) {
						// Only the design table list is copied to the new form.
						TCProperty formDesignTableList = origAnalysisForm.getFormTCProperty("cmi2_design_table_list");
						
						TCComponentForm tcComponentForm = null;
						TCSession actSession = CMIUtil.getTCSession();
						if(actSession != null) {
							TCComponentFormType tcComponentFormType = (TCComponentFormType)actSession.getTypeComponent(CMIAuxAnalysisUtil.ANALYSISINFO_FORMTYPE);
							if(tcComponentFormType != null) {
								tcComponentForm = (TCComponentForm)tcComponentFormType.create(CMIAuxAnalysisUtil.ANALYSISINFO_FORMTYPE, "", CMIAuxAnalysisUtil.ANALYSISINFO_FORMTYPE);
								
								if(tcComponentForm != null && tcComponentForm.okToModify()) {
									try {
										tcComponentForm.lock();
										tcComponentForm.setTCProperty(formDesignTableList);
										tcComponentForm.save();
									} finally {
										tcComponentForm.unlock();
									}
									
									// Added only after save returns. A failed lock or save leaves
									// the target dataset without a reference.
									targetDataset.addNamedReference(tcComponentForm, CMIAuxAnalysisUtil.ANALYSISINFO_FORMNAME);
								}
							}
						}
					}
				}
			} catch (TCException e) {
				CMILogUtil.logWarnString(logger, e.toString());
			}
		}
	}	
	
	/**
	 * 
	 * @param auxAnalysisDataset
	 * @return True if auxAnalysisDataset is a CMIAuxAnalysis dataset.
	 * @throws TCException
	 * @throws PdmException
	 */
	public static boolean isAuxAnalysis(TCComponentDataset auxAnalysisDataset) throws TCException, PdmException {
		// Only the type is checked, ignoring case. Unlike CMIArchiveUtil.isArchive, no attached
		// form is required.
		String datasetType = auxAnalysisDataset.getType();
		String auxAnalysisType = CMIDatasetTypeUtil.getAuxAnalysisDatasetType();
		
		if(datasetType != null && datasetType.equalsIgnoreCase(auxAnalysisType)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Add designtable file name to designtable filename list
	 * @param analysisDataset TCComponentDataset
	 * @param fileNameToSet String
	 */
	public static void addDesignTableNameToList(TCComponentDataset analysisDataset, String fileNameToSet) {
		addDesignTableNameToList(analysisDataset, fileNameToSet, ANALYSISINFO_FORMNAME, ANALYSISINFO_FORMTYPE);
	}

	/**
	 * Remove design table name from design table name list
	 * @param geoDataset TCComponentDataset
	 * @param fileNameToRemove String
	 */
	public static void removeDesignTableNameFromList(TCComponentDataset geoDataset, String fileNameToRemove) {
		removeDesignTableNameFromList(geoDataset, fileNameToRemove, ANALYSISINFO_FORMNAME);
	}
	
	/**
	 * Get design table name list from Analysis dataset
	 * @param analysisDataset TCComponentDataset
	 * @return String[]
	 */
	public static String[] getDesignTableList(TCComponentDataset analysisDataset) {
		return getDesignTableList(analysisDataset, ANALYSISINFO_FORMNAME); 
	}
	
}
