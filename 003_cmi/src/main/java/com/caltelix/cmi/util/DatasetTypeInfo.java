/*
 * Stores a single string, the cmi2_type value, on a CMI2TypeForm attached to a dataset under the
 * named reference CMI2TypeInfo. setType creates and attaches the form on first use and writes only
 * when the form allows modification. getType and hasTypeInfo read the form, and copyType clones
 * the value onto a newly created form on another dataset. TCExceptions are logged and swallowed
 * everywhere except in hasTypeInfo.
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

public class DatasetTypeInfo {

	public static final String typeInfoRelation 	= "CMI2TypeInfo";
	public static final String typeFormName 		= "CMI2TypeForm";
	public static final String typePropertyName 	= "cmi2_type";
	
	private static Logger logger = Logger.getLogger(DatasetTypeInfo.class);
	

/**
 * @param dataset
 * @param type Property value of type {@value #typePropertyName} for set dataset.
 */
	public static void setType(TCComponentDataset dataset, String type) {
		try {
			TCComponent namedRefComponent = dataset.getNamedRefComponent(typeInfoRelation);
			// If no session or form type is available, nothing is attached and the instanceof
			// check below skips the write.
			if(namedRefComponent == null) {

				TCSession session = CMIUtil.getTCSession();
				if(session != null) {

					TCComponentFormType formTypeComponent = (TCComponentFormType) session.getTypeComponent(typeFormName);
					if(formTypeComponent != null) {
						namedRefComponent = formTypeComponent.create(typeFormName, "", typeFormName);
						if(namedRefComponent != null) {
							dataset.addNamedReference(namedRefComponent, typeInfoRelation);
						}
					}
				}
			}
			if(namedRefComponent instanceof TCComponentForm) {
				TCComponentForm form = (TCComponentForm) namedRefComponent;
				if(form != null) {
					// Without write access the value is not written and only a warning is logged;
					// callers are not told.
					if(form.okToModify()) {
						try {
							form.lock();
							// Written through setProperty by name, whereas copyType transfers the
							// whole TCProperty object.
							form.setProperty(typePropertyName, type);
							form.save();
						} finally {
							form.unlock();
						}
					} else {
						LogUtil.warn(logger, "No Write access to "+form);
					}
				}
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
		}
	}


	/**
	 * @param dataset
	 * @return Type property value {@value #typePropertyName} for inspected dataset. 
	 */
	public static String getType(TCComponentDataset dataset) {
		try {
			TCComponent namedRefComponent = dataset.getNamedRefComponent(typeInfoRelation);
			if(namedRefComponent instanceof TCComponentForm) {
				TCComponentForm form = (TCComponentForm) namedRefComponent;
				if(form != null) {
					// Null comes back instead when no form is attached or a lookup throws.
					return form.getStringProperty(typePropertyName);
				}
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
		}
		return null;
	}


	/**
	 * Check for availability of type info content.
	 * @param dataset
	 * @return True if {@code CMI2TypeForm} is related to set dataset.
	 * @throws TCException
	 * @throws PdmException
	 */
	public static boolean hasTypeInfo(TCComponentDataset dataset) throws TCException, PdmException {
		// A null dataset gives false instead of an exception; lookup failures propagate.
		if(dataset != null) {
			TCComponent namedRefComponent = dataset.getNamedRefComponent(typeInfoRelation);
			if(namedRefComponent instanceof TCComponentForm) {
				// type info form available
				return true;
			}
		}
		return false;
	}


	/**
	 * Copy {@value #typePropertyName} property and Value from source to dataset.
	 * @param source
	 * @param dataset
	 */
	public static void copyType(TCComponentDataset source, TCComponentDataset dataset) {
		try {
			if((source != null) && (dataset != null)) {

				TCComponent namedRefComponent = source.getNamedRefComponent(typeInfoRelation);
				if(namedRefComponent instanceof TCComponentForm) {
					TCComponentForm form = (TCComponentForm) namedRefComponent;
					TCProperty typeProperty = form.getFormTCProperty(typePropertyName);
					TCComponentForm copy = null;

					TCSession session = CMIUtil.getTCSession();
					if(session != null) {

						TCComponentFormType formTypeComponent = (TCComponentFormType) session.getTypeComponent(typeFormName);
						if(formTypeComponent != null) {
							// A new form is always created; it is attached only after passing
							// okToModify and saving, so a failed copy adds no reference to
							// dataset.
							TCComponentForm create = formTypeComponent.create(typeFormName, "", typeFormName);
							if(create != null) {
								if(create.okToModify()) {
									try {
										create.lock();
										create.setTCProperty(typeProperty);
										create.save();
									} finally {
										create.unlock();
									}
									dataset.addNamedReference(create, typeInfoRelation);
								}
							}
						}
					}
				}
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
		}
	}
}
