/*
 * Keeps two string values, a content file name and a root part number, on a form attached to a
 * dataset under the named reference CMIArchiveInfo. The getters read the form if one is attached.
 * The setters first create a CMI2ArchiveInfoForm through the current session and attach it when
 * the dataset has none, then lock, write, save and unlock it. isArchiveDataset requires both a
 * case-insensitive type match and the presence of that form, and copyArchiveInfo builds a fresh
 * form on a target dataset from a source's values. Except in isArchiveDataset, a TCException is
 * logged as a warning and swallowed, so callers see null or no change instead of an error.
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

public class ArchiveInfoForms {

	/**
	 * Named-reference key under which the form is attached; every method here looks up or adds the
	 * form with it.
	 */
	public static final String archiveInfoRelation 		= "CMIArchiveInfo";
	/**
	 * Type name fetched from the session, and also passed to create for each new form.
	 */
	public static final String archiveInfoFormName 		= "CMI2ArchiveInfoForm";
	public static final String archiveInfoStorageName 	= "CMI2ArchiveInfoFormStorage";
	public static final String contentFilenameProperty 	= "cmi2_content_filename";
	public static final String rootPartNumberProperty 	= "cmi2_root_partnumber";
	
	private static Logger logger = Logger.getLogger(ArchiveInfoForms.class);
	

	/**
	 * @param dataset
	 * @return {@value #contentFilenameProperty} property value for set dataset.
	 */
	public static String getContentFilename(TCComponentDataset dataset) {

		// Stays null when the dataset has no form under the relation, the reference is not a form,
		// or a TCException occurs.
		String contentFilename = null;
		try {
			TCComponent namedRefComponent = dataset.getNamedRefComponent(archiveInfoRelation);
			if(namedRefComponent instanceof TCComponentForm) {
				TCComponentForm form = (TCComponentForm) namedRefComponent;
				if(form != null) {
					TCProperty formTCProperty = form.getFormTCProperty(contentFilenameProperty);
					contentFilename = formTCProperty.getStringValue();
				}
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
		}
		return contentFilename;
	}


	/**
	 * @param dataset
	 * @return {@value #rootPartNumberProperty} property value for set dataset.
	 */
	public static String getRootPartNumber(TCComponentDataset dataset) {

		String rootPartNumber = null;
		try {
			TCComponent namedRefComponent = dataset.getNamedRefComponent(archiveInfoRelation);
			if(namedRefComponent instanceof TCComponentForm) {
				TCComponentForm form = (TCComponentForm) namedRefComponent;
				if(form != null) {
					TCProperty formTCProperty = form.getFormTCProperty(rootPartNumberProperty);
					rootPartNumber = formTCProperty.getStringValue();
				}
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
		}
		return rootPartNumber;
	}


	/**
	 * @param dataset
	 * @param rootPartNumber {@value #rootPartNumberProperty} The property value for set dataset.
	 */
	public static void setRootPartNumber(TCComponentDataset dataset, String rootPartNumber) {
		try {
			TCComponent namedRefComponent = dataset.getNamedRefComponent(archiveInfoRelation);
			// The form is created only when nothing is attached yet. If the session or the form
			// type is unavailable, namedRefComponent stays null, the instanceof test below fails
			// and the value is silently not written.
			if(namedRefComponent == null) {

				TCSession session = CMIUtil.getTCSession();
				if(session != null) {

					TCComponentFormType formTypeComponent = (TCComponentFormType) session.getTypeComponent(archiveInfoFormName);
					if(formTypeComponent != null) {
						namedRefComponent = formTypeComponent.create(archiveInfoFormName, "", archiveInfoFormName);
						if(namedRefComponent != null) {
							dataset.addNamedReference(namedRefComponent, archiveInfoRelation);
						}
					}
				}
			}
			if(namedRefComponent instanceof TCComponentForm) {
				TCComponentForm form = (TCComponentForm) namedRefComponent;
				if(form != null) {
					TCProperty formTCProperty = form.getFormTCProperty(rootPartNumberProperty);
					// This changes only the local TCProperty; it reaches the server through
					// setTCProperty and save below.
					formTCProperty.setStringValue(rootPartNumber);
					try {
						form.lock();
						form.setTCProperty(formTCProperty);
						form.save();
					} finally {
						form.unlock();
					}
				}
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
		}
	}

	
	/**
	 * Set property {@value #contentFilenameProperty} and value @param contentFilename for passed @param dataset.
	 * @param dataset
	 * @param contentFilename The dataset filename (eg document.docx).
	 */
	public static void setContentFilename(TCComponentDataset dataset, String contentFilename) {
		try {
			TCComponent namedRefComponent = dataset.getNamedRefComponent(archiveInfoRelation);
			// Same lazy creation as in setRootPartNumber; a missing session or form type means the
			// file name is dropped without error.
			if(namedRefComponent == null) {

				TCSession session = CMIUtil.getTCSession();
				if(session != null) {

					TCComponentFormType formTypeComponent = (TCComponentFormType) session.getTypeComponent(archiveInfoFormName);
					if(formTypeComponent != null) {
						namedRefComponent = formTypeComponent.create(archiveInfoFormName, "", archiveInfoFormName);
						if(namedRefComponent != null) {
							dataset.addNamedReference(namedRefComponent, archiveInfoRelation);
						}
					}
				}
			}
			if(namedRefComponent instanceof TCComponentForm) {
				TCComponentForm form = (TCComponentForm) namedRefComponent;
				if(form != null) {
					TCProperty formTCProperty = form.getFormTCProperty(contentFilenameProperty);
					formTCProperty.setStringValue(contentFilename);
					try {
						form.lock();
						form.setTCProperty(formTCProperty);
						form.save();
					} finally {
						form.unlock();
					}
				}
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
		}
	}

	
	/**
	 * Check for availability of Anmf type content.
	 * @param dataset
	 * @return True if {@code CMI2ArchiveInfoForm} is related to set dataset.
	 * @throws TCException
	 * @throws PdmException
	 */
	public static boolean isArchiveDataset(TCComponentDataset dataset) throws TCException, PdmException {
		// check type (=Archive)
		String type = dataset.getType();
		// Unlike the other methods here, exceptions from this lookup and the named-reference
		// lookup propagate to the caller.
		String anmfTypePropertyValue = DatasetTypeResolver.getArchiveDatasetType();
		// Both conditions must hold: a dataset of the archive type without the form, or with the
		// form but of another type, yields false.
		if(type != null && type.equalsIgnoreCase(anmfTypePropertyValue)) {
			// check for form
			TCComponent namedRefComponent = dataset.getNamedRefComponent(archiveInfoRelation);
			if(namedRefComponent instanceof TCComponentForm) {
				// Anmf content available
				return true;
			}		
		}

		return false;
	}


	/**
	 * Copy {@value #contentFilenameProperty} and {@value #rootPartNumberProperty} property and Value from dataset to target.
	 * @param dataset
	 * @param target
	 */
	public static void copyArchiveInfo(TCComponentDataset dataset, TCComponentDataset target) {
		try {
			// A null source or target makes the copy a no-op.
			if((dataset != null) && (target != null)) {

				TCComponent namedRefComponent = dataset.getNamedRefComponent(archiveInfoRelation);
				if(namedRefComponent instanceof TCComponentForm) {
					TCComponentForm form = (TCComponentForm) namedRefComponent;
					if(form != null) {
						// Both properties are read from the source form and handed unchanged to
						// the new form's setTCProperty.
						TCProperty filenameProperty = form.getFormTCProperty(contentFilenameProperty);
						TCProperty partnumberProperty = form.getFormTCProperty(rootPartNumberProperty);
						TCComponentForm copy = null;

						TCSession session = CMIUtil.getTCSession();
						if(session != null) {

							TCComponentFormType formTypeComponent = (TCComponentFormType) session.getTypeComponent(archiveInfoFormName);
							if(formTypeComponent != null) {
								// A new form is always created, even if the target already carries
								// one.
								TCComponentForm create = formTypeComponent.create(archiveInfoFormName, "", archiveInfoFormName);
								if(create != null) {
									// If the new form cannot be modified, it is left unfilled and
									// is not attached to the target.
									if(create.okToModify()) {
										try {
											create.lock();
											create.setTCProperty(filenameProperty);
											create.setTCProperty(partnumberProperty);
											create.save();
										} finally {
											create.unlock();
										}
										// Reached only after a successful save, since a save
										// exception skips this line and ends in the outer catch.
										target.addNamedReference(create, archiveInfoRelation);
									}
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
