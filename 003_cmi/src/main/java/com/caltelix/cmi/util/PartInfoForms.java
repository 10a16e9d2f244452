/*
 * Manages the part-info form that a dataset carries under the named reference CMIPartInfo. Entries
 * are added, removed and listed through methods inherited from DesignTableUtil, called with this
 * class's relation name, plus the form name when adding. copyDesignTableList clones the
 * cmi2_design_table_list property onto a new CMI2PartInfoForm attached to a target dataset, and
 * isPartDataset tests the dataset type alone.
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

public class PartInfoForms extends DesignTableUtil {

	public static final String partInfoRelation 	= "CMIPartInfo";
	public static final String partInfoFormName 	= "CMI2PartInfoForm";

	/**
	 * Logger for this class's own warnings.
	 */
	private static Logger logger4 = Logger.getLogger(PartInfoForms.class);
	

	/**
	 * Copy {@value #partInfoFormName} property and Value from dataset to target.
	 * @param dataset
	 * @param target
	 */
	public static void copyDesignTableList(TCComponentDataset dataset, TCComponentDataset target) {
		try {
			if((dataset != null) && (target != null)) {

				TCComponent namedRefComponent = dataset.getNamedRefComponent(partInfoRelation);
				if(namedRefComponent instanceof TCComponentForm) {
					
					TCComponentForm form = (TCComponentForm) namedRefComponent;
					if(form != null) {
						// Only this one property is copied to the new form.
						TCProperty typeProperty = form.getFormTCProperty("cmi2_design_table_list");
						TCComponentForm copy = null;

						TCSession session = CMIUtil.getTCSession();
						if(session != null) {

							TCComponentFormType formTypeComponent = (TCComponentFormType) session.getTypeComponent(partInfoFormName);
							if(formTypeComponent != null) {
								TCComponentForm create = formTypeComponent.create(partInfoFormName, "", partInfoFormName);
								if(create != null) {
									// If the new form is not modifiable, it is neither filled nor
									// attached to the target; TCExceptions end in a logged
									// warning.
									if(create.okToModify()) {
										try {
											create.lock();
											create.setTCProperty(typeProperty);
											create.save();
										} finally {
											create.unlock();
										}
										target.addNamedReference(create, partInfoRelation);
									}
								}
							}
						}
					}
				}
			}
		} catch (TCException e) {
			LogUtil.warn(logger4, e.toString());
		}
	}


	/**
	 * Dataset category of part.
	 * @param dataset
	 * @return True if type of inspected dataset equals the part dataset type.
	 * @throws TCException
	 * @throws PdmException
	 */
	public static boolean isPartDataset(TCComponentDataset dataset) throws TCException, PdmException {
		// check type (=Part)
		String type = dataset.getType();
		String partTypePropertyValue = DatasetTypeResolver.getPartDatasetType();
		// Case-insensitive type match only; unlike isArchiveDataset, no form needs to be attached.
		if(type != null && type.equalsIgnoreCase(partTypePropertyValue)) {
			return true;
		}
		return false;
	}


	/**
	 * Passes both relation and form name, whereas removal and lookup pass only the relation.
	 */
	public static void setPartInfo(TCComponentDataset dataset, String partInfo) {
		addDesignTableEntry(dataset, partInfo, partInfoRelation, partInfoFormName);
	}
	

	public static void removePartInfo(TCComponentDataset dataset, String partInfo) {
		removeDesignTableEntry(dataset, partInfo, partInfoRelation);
	}


	public static String[] getPartInfo(TCComponentDataset dataset) {
		return getDesignTableList(dataset, partInfoRelation);
	}
}
