/*
 * Specializes the design-table list helpers for analysis information. A form reached through the
 * named reference analysisInfoRelation on a dataset carries the string list property, and the add,
 * remove and list methods pass that relation and form type to the inherited routines.
 * copyAnalysisInfo builds a fresh form for a target dataset from the source dataset's form, and
 * isCmiDataset checks a dataset's type against a resolved type name.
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

public class AnalysisInfoUtil extends DesignTableUtil {
	public static final String analysisInfoRelation="CMI2AnalysisInfo";
	public static final String analysisInfoFormType="CMI2AnalysisInfoForm";
	
	private static Logger logger5=Logger.getLogger(AnalysisInfoUtil.class);
	
	/**
	 * Copies only the list property into a new form. Nothing happens when either dataset is null,
	 * when the source has no form under the relation, or when the session or form type is missing,
	 * and a TCException is logged rather than thrown.
	 */
	public static void copyAnalysisInfo(TCComponentDataset fromDataset, TCComponentDataset toDataset){
		try {
			
			if(fromDataset != null && toDataset != null){
				TCComponent comp=fromDataset.getNamedRefComponent(analysisInfoRelation);
				
				if(comp instanceof TCComponentForm) {
					TCComponentForm fromEntry=(TCComponentForm)comp;
					
					if(fromEntry != null) {
						TCProperty fromProp=fromEntry.getFormTCProperty(designTableListProp);
						TCComponentForm toEntry=null;
						TCSession session = CMIUtil.getTCSession();
						if(session != null){
							TCComponentFormType formTypeObj=(TCComponentFormType)session.getTypeComponent(analysisInfoFormType);
							if(formTypeObj != null) {
								toEntry=(TCComponentForm)formTypeObj.create(analysisInfoFormType, "", analysisInfoFormType);
								
								if(toEntry != null) {
									if(toEntry.okToModify()){
								
										try {
											toEntry.lock();
											toEntry.setTCProperty(fromProp);
											toEntry.save();
									
										}
										finally {
											toEntry.unlock();
										}
										// The new form is created before the modify check; it is
										// attached to the target only after the unlock and only
										// when it was modifiable.
										toDataset.addNamedReference(toEntry, analysisInfoRelation);
									}
								}
							}
						}
					}
				}
			}
		} catch (TCException ex) {
			LogUtil.warn(logger5, ex.toString());
		}
	}

	
	/**
	 * The dataset must be non-null, since its type is read directly; the comparison ignores case.
	 */
	public static boolean isCmiDataset(TCComponentDataset dataset) throws TCException, PdmException{
		
		String type = dataset.getType();
		
		String aux_cmi_type= DatasetTypeResolver.getAuxAnalysisDatasetType();
		
		if (type != null && type.equalsIgnoreCase(aux_cmi_type)) {
		
			return true;
	
		} else
			return false;
	}

	public static void addAnalysisEntry(TCComponentDataset dataset, String entry) {
		addDesignTableEntry(dataset, entry, analysisInfoRelation, analysisInfoFormType);
	}

	public static void removeAnalysisEntry(TCComponentDataset dataset, String entry) {
		removeDesignTableEntry(dataset, entry, analysisInfoRelation);
	}

	public static String[] getAnalysisEntries(TCComponentDataset dataset) {
		return getDesignTableList(dataset, analysisInfoRelation);
	}
}
