/*
 * Reads, writes, tests and copies an original part number kept in a form that hangs off a dataset
 * as the named reference MAPPINGINFO_FORMNAME, stored in the property
 * MAPPINGINFO_ORIGINAL_PARTNUMBER_PROPERTY. Each method first looks that form up by reference name
 * and only proceeds when the result is a TCComponentForm. The setter and the copy method create a
 * new form of MAPPINGINFO_FORMTYPE through the current TCSession when needed. All methods except
 * isMapping catch TCException and log it as a warning instead of passing it on.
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

/**
 * utility methods on mapping dataset
 */
public class CMIMappingUtil {

	public final static String MAPPINGINFO_FORMNAME = "CMIMappingInfo";

	public final static String MAPPINGINFO_FORMTYPE = "CMI2MappingInfoForm";

	public final static String MAPPINGINFO_FORMSTORAGETYPE = "CMI2MappingInfoFormStorage";

	public final static String MAPPINGINFO_ORIGINAL_PARTNUMBER_PROPERTY = "cmi2_original_partnumber";

	// logger
	private static Logger logger = Logger.getLogger(CMIMappingUtil.class);

	/**
	 * reads the original partnumber from mapping info dataset
	 * 
	 * @param mappingDataset
	 * @return original part nummer
	 */
	public static String getOriginalPartNumber(TCComponentDataset mappingDataset) {
		// Stays null when the reference is absent, is not a form, or a TCException is raised, so
		// callers must handle a null result.
		String originalPartNumber = null;

		try {
			TCComponent mappingInfoComp = mappingDataset.getNamedRefComponent(MAPPINGINFO_FORMNAME);
			if (mappingInfoComp instanceof TCComponentForm) {
				TCComponentForm mappingInfoForm = (TCComponentForm) mappingInfoComp;
				if (mappingInfoForm != null) {
					TCProperty formOriginalPartnumber = mappingInfoForm
							.getFormTCProperty(MAPPINGINFO_ORIGINAL_PARTNUMBER_PROPERTY);
					originalPartNumber = formOriginalPartnumber.getStringValue();
				}
			}
		} catch (TCException e) {
			// Only a warning is logged; the caller gets no exception and sees the null result.
			CMILogUtil.logWarnString(logger, e.toString());
		}

		return originalPartNumber;
	}

	/**
	 * adds info about the original part/product number to the mapping dataset.
	 * 
	 * @param mappingDataset
	 * @param originalPartNumber
	 */
	public static void setOriginalPartNumber(TCComponentDataset mappingDataset, String originalPartNumber) {
		try {
			TCComponent mappingInfoComp = mappingDataset.getNamedRefComponent(MAPPINGINFO_FORMNAME);
			// A form is created only when no reference with this name exists yet; an existing one
			// is reused and overwritten.
			if (mappingInfoComp == null) {
				TCSession actSession = CMIUtil.getTCSession();
				// If the session or form type lookup yields null, mappingInfoComp stays null, the
				// instanceof check below fails and nothing is written.
				if (actSession != null) {
					TCComponentFormType tcComponentFormType = (TCComponentFormType) actSession
							.getTypeComponent(MAPPINGINFO_FORMTYPE);
					if (tcComponentFormType != null) {
						mappingInfoComp = tcComponentFormType.create(MAPPINGINFO_FORMTYPE, "",
								MAPPINGINFO_FORMTYPE);
						if (mappingInfoComp != null) {
							// The new form is attached before its property is set, so the dataset
							// can end up with an empty form if the later save fails.
							mappingDataset.addNamedReference(mappingInfoComp, MAPPINGINFO_FORMNAME);
						}
					}
				}
			}
			if (mappingInfoComp instanceof TCComponentForm) {
				TCComponentForm mappingInfoForm = (TCComponentForm) mappingInfoComp;
				if (mappingInfoForm != null) {
					TCProperty formOriginalPartNumber = mappingInfoForm
							.getFormTCProperty(MAPPINGINFO_ORIGINAL_PARTNUMBER_PROPERTY);
					// The value is set on the property object first; lock, setTCProperty and save
					// then persist it, and the finally block releases the lock even when save
					// throws.
					formOriginalPartNumber.setStringValue(originalPartNumber);
					try {
						mappingInfoForm.lock();
						mappingInfoForm.setTCProperty(formOriginalPartNumber);
						mappingInfoForm.save();
					} finally {
						mappingInfoForm.unlock();
					}
				}
			}
		} catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.toString());
		}
	}

	/**
	 * checks if dataset is a mapping
	 * 
	 * @param mappingDataset
	 * @return true if dataset is a mapping
	 * @throws TCException
	 * @throws PdmException
	 */
	public static boolean isMapping(TCComponentDataset mappingDataset) throws TCException, PdmException {

		String datasetType = mappingDataset.getType();
		String mappingType = CMIDatasetTypeUtil.getMappingDatasetType();
		// The type comparison ignores case; a dataset of the mapping type still counts only if it
		// also carries the info form.
		if ((datasetType != null) && (datasetType.equalsIgnoreCase(mappingType))) {
			TCComponent mappingInfoComp = mappingDataset.getNamedRefComponent(MAPPINGINFO_FORMNAME);
			if (mappingInfoComp instanceof TCComponentForm) {
				return true;
			}
		}

		return false;
	}

	/**
	 * copies the CMIMappingInfo form to a mapping dataset if existing on product
	 * dataset
	 * 
	 * @param sourceDataset
	 *            product dataset
	 * @param targetDataset
	 *            mapping dataset
	 */
	public static void addMappingInfoFormFromExisting(TCComponentDataset sourceDataset,
			TCComponentDataset targetDataset) {

		if ((sourceDataset != null) && (targetDataset != null)) {
			try {
				// Nothing happens unless the source dataset already holds the info form.
				TCComponent origMappingComp = sourceDataset.getNamedRefComponent(MAPPINGINFO_FORMNAME);
				if (origMappingComp instanceof TCComponentForm) {
					TCComponentForm origMappingForm = (TCComponentForm) origMappingComp;
					if (origMappingForm != null) {
						TCProperty formOriginalPartNumber = origMappingForm
								.getFormTCProperty(MAPPINGINFO_ORIGINAL_PARTNUMBER_PROPERTY);

						TCComponentForm tcComponentForm = null;
						TCSession actSession = CMIUtil.getTCSession();
						if (actSession != null) {
							TCComponentFormType tcComponentFormType = (TCComponentFormType) actSession
									.getTypeComponent(MAPPINGINFO_FORMTYPE);
							if (tcComponentFormType != null) {
								tcComponentForm = tcComponentFormType.create(MAPPINGINFO_FORMTYPE,
										"", MAPPINGINFO_FORMTYPE);

								// The copy is written and attached only when okToModify reports
								// the new form as editable; otherwise the created form is left
								// unattached.
								if ((tcComponentForm != null) && (tcComponentForm.okToModify())) {
									try {
										tcComponentForm.lock();
										// The property object read from the source form is handed
										// to the new form as it is.
										tcComponentForm.setTCProperty(formOriginalPartNumber);
										tcComponentForm.save();
									} finally {
										tcComponentForm.unlock();
									}
									// Attaching happens after the save and unlock, so a failed
									// save skips it and ends in the warning below.
									targetDataset.addNamedReference(tcComponentForm, MAPPINGINFO_FORMNAME);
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
}
