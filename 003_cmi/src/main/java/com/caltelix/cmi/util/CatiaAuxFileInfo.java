/*
 * Reads and writes a CATIA part number kept on a form that is attached to an auxiliary dataset
 * under the named reference CMIAuxFileInfo. getPartNumber and hasAuxFileInfo only look the form
 * up. setPartNumber first creates and attaches a form when the dataset has none, and
 * copyAuxFileInfo builds a fresh form for the target that carries the source's part-number
 * property. Both writers lock the form, save it and unlock it in a finally block. TCExceptions are
 * logged as warnings and swallowed everywhere except hasAuxFileInfo, which lets them propagate.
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

public class CatiaAuxFileInfo {

	/**
	 * Key under which the form hangs off a dataset; every method looks the form up with it, and
	 * the writers attach new forms under it.
	 */
	public static final String AUX_FILE_INFO_REF = "CMIAuxFileInfo";
	/**
	 * Names the type component that creates new forms, and is also passed as the new form's name
	 * and type arguments.
	 */
	public static final String AUX_FILE_INFO_FORM_TYPE = "CMI2AuxFileInfoForm";
	public static final String AUX_FILE_INFO_FORM_STORAGE = "CMI2AuxFileInfoFormStorage";
	/**
	 * Form property that holds the part number string.
	 */
	public static final String PART_NUMBER_PROPERTY = "cmi2_catia_partnumber";

	private static Logger LOGGER = Logger.getLogger(CatiaAuxFileInfo.class);

	/**
	 * Returns null when there is no form under the reference, when the reference is not a form, or
	 * when a TCException occurs, which is only logged.
	 */
	public static String getPartNumber(TCComponentDataset theAuxDataset) {
		String partNumber = null;
		try {
			TCComponent form = theAuxDataset.getNamedRefComponent(AUX_FILE_INFO_REF);
			if (form instanceof TCComponentForm) {
				if (form != null) {
					TCProperty partnumberProperty = ((TCComponentForm) form).getFormTCProperty(PART_NUMBER_PROPERTY);
					partNumber = partnumberProperty.getStringValue();
				}
			}

		} catch (TCException e) {
			LogUtil.warn(LOGGER, e.toString());
		}
		return partNumber;
	}

	/**
	 * Without an existing form, one is created through the session's form type and attached before
	 * the write. If the session or type is missing, form stays null and nothing is stored. Errors
	 * are only logged, so the caller cannot tell from the result whether the value was saved.
	 */
	public static void setPartNumber(TCComponentDataset theAuxDataset, String thePartnumber) {
		try {
			TCComponent form = theAuxDataset.getNamedRefComponent(AUX_FILE_INFO_REF);
			if (form == null) {
				TCSession session = CMIUtil.getTCSession();
				if (session != null) {
					TCComponentFormType formType = (TCComponentFormType) session.getTypeComponent(AUX_FILE_INFO_FORM_TYPE);
					if (formType != null) {
						form = formType.create(AUX_FILE_INFO_FORM_TYPE, "", AUX_FILE_INFO_FORM_TYPE);
						if (form != null) {
							// Attached at once, so a later getPartNumber on the same dataset finds
							// this form.
							theAuxDataset.addNamedReference(form, AUX_FILE_INFO_REF);
						}
					}
				}
			}
			if (form instanceof TCComponentForm) {
				if (form != null) {
					TCProperty partnumberProperty = ((TCComponentForm) form).getFormTCProperty(PART_NUMBER_PROPERTY);
					// The value goes on the property object first; lock, setTCProperty and save
					// then persist it, and the finally releases the lock even when save throws.
					partnumberProperty.setStringValue(thePartnumber);
					try {
						form.lock();
						((TCComponentForm) form).setTCProperty(partnumberProperty);
						form.save();
					} finally {
						form.unlock();
					}
				}
			}

		} catch (TCException e) {
			LogUtil.warn(LOGGER, e.toString());
		}
	}

	/**
	 * True only for a non-null dataset whose type equals one of the four auxiliary types from
	 * DatasetTypeResolver and that has a form under the reference. A dataset of any other type
	 * returns false without its references being read.
	 */
	public static boolean hasAuxFileInfo(TCComponentDataset theAuxDataset) throws TCException, PdmException {
		boolean hasFileInfo = false;
		if (theAuxDataset != null) {

			String datasetType = theAuxDataset.getType();
			String theAuxDatasetType = DatasetTypeResolver.getAuxPartDatasetType();
			String theAuxModelDatasetType = DatasetTypeResolver.getAuxModelDatasetType();
			String theAuxCgrDatasetType = DatasetTypeResolver.getAuxCgrDatasetType();
			String theAuxRepDatasetType = DatasetTypeResolver.getAuxRepDatasetType();
			if ((datasetType != null) && (datasetType.equals(theAuxDatasetType) || datasetType.equals(theAuxModelDatasetType) || datasetType.equals(theAuxCgrDatasetType) || datasetType.equals(theAuxRepDatasetType))) {
				TCComponent form = theAuxDataset.getNamedRefComponent(AUX_FILE_INFO_REF);
				if (form instanceof TCComponentForm) {
					hasFileInfo = true;
				}
			}
		}
		return hasFileInfo;
	}

	/**
	 * Each call creates a new form for the target, even when the target already has one, and
	 * writes the source's part-number property object into it. Nothing is copied when either
	 * dataset is null, the source has no form, or the new form is not modifiable.
	 */
	public static void copyAuxFileInfo(TCComponentDataset theSourceAuxDataset, TCComponentDataset theTargetAuxDataset) {
		try {
			if (theSourceAuxDataset != null && theTargetAuxDataset != null) {
				TCComponent form = theSourceAuxDataset.getNamedRefComponent(AUX_FILE_INFO_REF);
				if (form instanceof TCComponentForm) {
					if (form != null) {
						TCProperty partnumberProperty = ((TCComponentForm) form).getFormTCProperty(PART_NUMBER_PROPERTY);
						TCComponentForm theTargetForm = null;
						TCSession session = CMIUtil.getTCSession();
						if (session != null) {
							TCComponentFormType formType = (TCComponentFormType) session.getTypeComponent(AUX_FILE_INFO_FORM_TYPE);
							if (formType != null) {
								theTargetForm = formType.create(AUX_FILE_INFO_FORM_TYPE, "", AUX_FILE_INFO_FORM_TYPE);
								if (theTargetForm != null && theTargetForm.okToModify()) {
									try {
										theTargetForm.lock();
										theTargetForm.setTCProperty(partnumberProperty);
										theTargetForm.save();
									} finally {
										theTargetForm.unlock();
									}
									// Attached only after save and unlock; an exception in save
									// leaves through the outer catch, so the target gets no
									// reference.
									theTargetAuxDataset.addNamedReference(theTargetForm, AUX_FILE_INFO_REF);
								}
							}
						}
					}
				}
			}
		} catch (TCException e) {
			LogUtil.warn(LOGGER, e.toString());
		}

	}

}
