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
 * This class has static methods only.
 *
 */
public class CMIProductUtil extends CMIFileFormUtil {

	/** Logger for this class */
	private static Logger logger = Logger.getLogger(CMIProductUtil.class);

	/**
	 * Name of form attached to Product dataset.
	 */
	public static final String PRODUCTINFO_FORMNAME = "CMIProductInfo";

	/** Name of referenced form type of PRODUCTINFO_FORMNAME */
	public static final String PRODUCTINFO_FORMTYPE = "CMI2ProductInfoForm";

	/**
	 * Adds the configured ProductInfoForm to a ProductDataset by
	 * using an already existing ProductDataset as reference
	 * 
	 * @param prodFromViewDataset - TCComponentDataset product dataset
     *            for view as reference of product information
	 * @param prodToViewDataset - TCComponentDataset product dataset for product view
	 * 		  to set product information
	 */
	public static void addProductInfoFormFromExisting(TCComponentDataset prodFromViewDataset,
			TCComponentDataset prodToViewDataset) {
		// Does nothing if either dataset is null. TCExceptions are only logged, so the caller gets
		// no failure signal.
		if ((prodFromViewDataset != null) && (prodToViewDataset != null)) {
			try {
				// Nothing happens if the source dataset has no named reference of this name, or if
				// that reference is not a form.
				TCComponent origProductComp = prodFromViewDataset.getNamedRefComponent(PRODUCTINFO_FORMNAME);
				if (origProductComp instanceof TCComponentForm) {
					TCComponentForm origProductForm = (TCComponentForm) origProductComp;
					if (origProductForm != null) {
						// Only the design table list is carried over; no other property of the
						// source form is copied.
						TCProperty formDesignTableList = origProductForm.getFormTCProperty("cmi2_design_table_list");

						TCComponentForm tcComponentForm = null;
						// Use the current TC session to retrieve the form type
						// component
						TCSession actSession = CMIUtil.getTCSession();
						// Without a session, no form is created and the target dataset stays
						// unchanged.
						if (actSession != null) {
							TCComponentFormType tcComponentFormType = (TCComponentFormType) actSession
									.getTypeComponent(PRODUCTINFO_FORMTYPE);
							if (tcComponentFormType != null) {
								// A new form is created on every call, so the source form is never
								// shared with the target dataset.
								tcComponentForm = tcComponentFormType.create(PRODUCTINFO_FORMTYPE,
										"", PRODUCTINFO_FORMTYPE);
								if ((tcComponentForm != null) && (tcComponentForm.okToModify())) {
									try {
										// The form is locked while its property is set and saved.
										// The finally block releases the lock even when
										// setTCProperty or save throws.
										tcComponentForm.lock();
										tcComponentForm.setTCProperty(formDesignTableList);
										tcComponentForm.save();
									} finally {
										tcComponentForm.unlock();
									}

									// Update as named reference to the dateset
									// of the given Product View
									prodToViewDataset.addNamedReference(tcComponentForm, PRODUCTINFO_FORMNAME);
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
	 * Checks if the given dataset is a product dataset
	 * @param cmi2dataset - the dataset to check
	 * @return true only if the given dataset is a product dataset, otherwise false
	 * @throws TCException if there is a problem reading the type
	 * @throws PdmException if the product dataset type could not be retrieved
	 */
	public static boolean isProduct(TCComponentDataset cmi2dataset) throws TCException, PdmException {
		// A null dataset throws a NullPointerException. The type name is compared
		// case-insensitively.
		String productTypeName = cmi2dataset.getType();
		String productType = CMIDatasetTypeUtil.getProductDatasetType();
		if ((productTypeName != null) && (productTypeName.equalsIgnoreCase(productType)))
			return true;
		return false;
	}

	/**
	 * Adds product information, if not already in, to the form connected with
	 * the product dataset.
	 *	 
	 * @param productDataset the dataset of the product view
	 * @param fileNameToSet the file name of the activ design table := file name of the
	 * product view dataset.
	 */
	public static void addDesignTableNameToList(final TCComponentDataset productDataset, 
			final String fileNameToSet) {
		// Fixes the form name and form type to the product info constants; the four-argument
		// overload does the work.
		CMIProductUtil.addDesignTableNameToList(productDataset, fileNameToSet, 
								PRODUCTINFO_FORMNAME, PRODUCTINFO_FORMTYPE);
	}

	/**
	 * Removes product information, when already in, from the form connected with
	 * the product dataset.
	 *	 
	 * @param productDataset the dataset of the product view
	 * @param fileNameToRemove the file name of the activ design table.
	 */
	public static void removeDesignTableNameFromList(TCComponentDataset productDataset, String fileNameToRemove) {
		// Fixes the form name to PRODUCTINFO_FORMNAME and delegates to the three-argument
		// overload.
		CMIProductUtil.removeDesignTableNameFromList(productDataset, fileNameToRemove, 
										PRODUCTINFO_FORMNAME);
	}

	/**
	 * Returns the list of design tables stored in the product info form
	 * of the product dataset.
	 *
	 * @param productDataset the dataset of the product view
	 * @return String[] array of names of design tables
	 */
	public static String[] getDesignTableList(TCComponentDataset productDataset) {
		// Fixes the form name to PRODUCTINFO_FORMNAME and delegates to the two-argument overload.
		return CMIProductUtil.getDesignTableList(productDataset, PRODUCTINFO_FORMNAME);
	}
}
