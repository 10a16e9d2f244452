/*
 * Stores two string values for an archive dataset, the content file name and the root part number,
 * on a form attached under the named reference CMIArchiveInfo. The getters return null when no
 * such form is attached. The setters first create a CMI2ArchiveInfoForm and attach it if none
 * exists, then write the property inside a lock/save/unlock sequence. isArchive combines a
 * case-insensitive type check with the presence of that form, and addArchiveInfoFormFromExisting
 * copies both values onto a new form for another dataset. Every method except isArchive catches
 * TCException and only logs a warning; isArchive lets it propagate.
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

public class CMIArchiveUtil {
	/**
	 * Same string as the literal passed to getNamedRefComponent and addNamedReference in the other
	 * methods, so the getters find the form that the setters and addArchiveInfoFormFromExisting
	 * attach.
	 */
	public static final String ARCHIVEINFO_FORMNAME = "CMIArchiveInfo";
	public static final String ARCHIVEINFO_FORMTYPE = "CMI2ArchiveInfoForm";
	public static final String ARCHIVEINFO_FORMSTORAGETYPE = "CMI2ArchiveInfoFormStorage";
	public static final String ARCHIVEINFO_ARCHIVE_CONTENT_FILENAME_PROPERTY = "cmi2_content_filename";
	public static final String ARCHIVEINFO_ARCHIVE_ROOT_PARTNUMBER_PROPERTY = "cmi2_root_partnumber";
	private static Logger logger = Logger.getLogger(CMIArchiveUtil.class);
	
	/**
	 * 
	 * @param archiveDataset
	 * @return ContentFileName stored in the ArchiveInfoForm. Null of no ArchiveInfoForm exist or stored Filename.
	 */
	public static String getArchiveContentFileName(TCComponentDataset archiveDataset) {
		String archiveContentFileName = null;
		try {
			// archiveDataset must be non-null, because only TCException is caught here. If the
			// reference is absent or is not a form, the result stays null.
			TCComponent archiveInfoComp = archiveDataset.getNamedRefComponent("CMIArchiveInfo");
			if(archiveInfoComp instanceof TCComponentForm) {
				TCComponentForm archiveInfoForm = (TCComponentForm)archiveInfoComp;
				if(archiveInfoForm != null) {
					TCProperty formArchiveContentFilename = archiveInfoForm.getFormTCProperty(ARCHIVEINFO_ARCHIVE_CONTENT_FILENAME_PROPERTY);
					archiveContentFileName = formArchiveContentFilename.getStringValue();
				}
			}
		} catch (TCException e) {
			// A read failure becomes a warning, and the caller gets null just as if no form were
			// attached.
			CMILogUtil.logWarnString(logger, e.toString());
		}
		
		return archiveContentFileName;
	}
	
	/**
	 * 
	 * @param archiveDataset
	 * @return ArchiveRootPartNumber stored in the ArchiveInfoForm. Null of no ArchiveInfoForm exist or stored root part number.
	 */
	public static String getArchiveRootPartNumber(TCComponentDataset archiveDataset) {
		String archiveRootPartNumber = null;
		try {
			TCComponent archiveInfoComp = archiveDataset.getNamedRefComponent("CMIArchiveInfo");
			if(archiveInfoComp instanceof TCComponentForm) {
				TCComponentForm archiveInfoForm = (TCComponentForm)archiveInfoComp;
				if(archiveInfoForm != null) {
					TCProperty formArchiveRootPartNumber = archiveInfoForm.getFormTCProperty(ARCHIVEINFO_ARCHIVE_ROOT_PARTNUMBER_PROPERTY);
					archiveRootPartNumber = formArchiveRootPartNumber.getStringValue();
				}
			}
		} catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.toString());
		}
		
		return archiveRootPartNumber;
	}

	/**
	 * sets root PartNumber in ArchiveInfoForm. If no ArchiveInfoForm exist then a new ArchiveInfoForm is attached.
	 * @param archiveDataset
	 * @param archiveRootPartNumber
	 */
	public static void setRootPartNumber(TCComponentDataset archiveDataset, String archiveRootPartNumber) {
		try {
			TCComponent archiveInfoComp = archiveDataset.getNamedRefComponent("CMIArchiveInfo");
			// The new form is attached before any value is written, so if the later save fails, an
			// empty form stays referenced by the dataset.
			if(archiveInfoComp == null) {
				TCSession actSession = CMIUtil.getTCSession();
				// If the session or the form type is unavailable, archiveInfoComp stays null, the
				// instanceof test below fails, and the method returns without writing or logging
				// anything.
				if(actSession != null) {
					TCComponentFormType tcComponentFormType = (TCComponentFormType)actSession.getTypeComponent(ARCHIVEINFO_FORMTYPE);
					if(tcComponentFormType != null) {
						archiveInfoComp = (TCComponentForm)tcComponentFormType.create(ARCHIVEINFO_FORMTYPE, "", ARCHIVEINFO_FORMTYPE);
						if(archiveInfoComp != null) {
							archiveDataset.addNamedReference(archiveInfoComp, "CMIArchiveInfo");
						}
					}
				}
			}
			
			if(archiveInfoComp instanceof TCComponentForm) {
				TCComponentForm archiveInfoForm = (TCComponentForm)archiveInfoComp;
				if(archiveInfoForm != null) {
					TCProperty formArchiveRootPartNumber = archiveInfoForm.getFormTCProperty(ARCHIVEINFO_ARCHIVE_ROOT_PARTNUMBER_PROPERTY);
					// The value is first set on the fetched property object; setTCProperty then
					// applies it to the locked form, and save persists it.
					formArchiveRootPartNumber.setStringValue(archiveRootPartNumber);
					try {
						archiveInfoForm.lock();
						archiveInfoForm.setTCProperty(formArchiveRootPartNumber);
						archiveInfoForm.save();
					} finally {
						archiveInfoForm.unlock();
					}
				}
			}
		} catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.toString());
		}
	}

	/**
	 * sets filename of the content file in ArchiveInfoForm. If no ArchiveInfoForm exist then a new ArchiveInfoForm is attached.
	 * @param archiveDataset
	 * @param archiveContentFileName
	 */
	public static void setContentFileName(TCComponentDataset archiveDataset, String archiveContentFileName) {
		try {
			TCComponent archiveInfoComp = archiveDataset.getNamedRefComponent("CMIArchiveInfo");
			// Follows the same create-on-demand and lock/save/unlock sequence as
			// setRootPartNumber, but writes cmi2_content_filename.
			if(archiveInfoComp == null) {
				TCSession actSession = CMIUtil.getTCSession();
				if(actSession != null) {
					TCComponentFormType tcComponentFormType = (TCComponentFormType)actSession.getTypeComponent(ARCHIVEINFO_FORMTYPE);
					if(tcComponentFormType != null) {
						archiveInfoComp = (TCComponentForm)tcComponentFormType.create(ARCHIVEINFO_FORMTYPE, "", ARCHIVEINFO_FORMTYPE);
						if(archiveInfoComp != null) {
							archiveDataset.addNamedReference(archiveInfoComp, "CMIArchiveInfo");
						}
					}
				}
			}
			
			if(archiveInfoComp instanceof TCComponentForm) {
				TCComponentForm archiveInfoForm = (TCComponentForm)archiveInfoComp;
				if(archiveInfoForm != null) {
					TCProperty formArchiveContentFilename = archiveInfoForm.getFormTCProperty(ARCHIVEINFO_ARCHIVE_CONTENT_FILENAME_PROPERTY);
					formArchiveContentFilename.setStringValue(archiveContentFileName);
					try {
						archiveInfoForm.lock();
						archiveInfoForm.setTCProperty(formArchiveContentFilename);
						archiveInfoForm.save();
					} finally {
						archiveInfoForm.unlock();
					}
				}
			}
		} catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.toString());
		}
	}
	
	/**
	 * 
	 * @param archiveDataset
	 * @return True if archiveDataset is a CMIArchive dataset with a ArchiveInfoForm.
	 * @throws TCException
	 * @throws PdmException
	 */
	public static boolean isArchive(TCComponentDataset archiveDataset) throws TCException, PdmException {
		String datasetType = archiveDataset.getType();
		String archiveType = CMIDatasetTypeUtil.getArchiveDatasetType();
		
		// The type comparison ignores case, and a matching type with no form under CMIArchiveInfo
		// still yields false.
		if(datasetType != null &&
				datasetType.equalsIgnoreCase(archiveType)) {
			TCComponent archiveInfoComp = archiveDataset.getNamedRefComponent("CMIArchiveInfo");
			if(archiveInfoComp instanceof TCComponentForm) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * add a copy of the Archive form of sourceDataset and refer to it from targetDataset if sourceDataset has a form
	 * @param sourceDataset
	 * @param targetDataset
	 */
	public static void addArchiveInfoFormFromExisting(TCComponentDataset sourceDataset, TCComponentDataset targetDataset) {
		if(sourceDataset != null && targetDataset != null) {
			try {
				TCComponent origArchiveComp = sourceDataset.getNamedRefComponent("CMIArchiveInfo");
				if(origArchiveComp instanceof TCComponentForm) {
					TCComponentForm origArchiveForm = (TCComponentForm)origArchiveComp;
					if(origArchiveForm != null) {
						// The property objects read from the source form are passed to
						// setTCProperty on the new form, which copies both values; the source form
						// itself is only read.
						TCProperty formContentFileName = origArchiveForm.getFormTCProperty(ARCHIVEINFO_ARCHIVE_CONTENT_FILENAME_PROPERTY);
						TCProperty formRootPartNumber = origArchiveForm.getFormTCProperty(ARCHIVEINFO_ARCHIVE_ROOT_PARTNUMBER_PROPERTY);
						
						TCComponentForm tcComponentForm = null;
						TCSession actSession = CMIUtil.getTCSession();
						if(actSession != null) {
							TCComponentFormType tcComponentFormType = (TCComponentFormType)actSession.getTypeComponent(CMIArchiveUtil.ARCHIVEINFO_FORMTYPE);
							if(tcComponentFormType != null) {
								tcComponentForm = (TCComponentForm)tcComponentFormType.create(CMIArchiveUtil.ARCHIVEINFO_FORMTYPE, "", CMIArchiveUtil.ARCHIVEINFO_FORMTYPE);
								
								// The reference is added only after the new form has been saved,
								// and only if the form allows modification; otherwise nothing is
								// attached to targetDataset.
								if(tcComponentForm != null && tcComponentForm.okToModify()) {
									try {
										tcComponentForm.lock();
										tcComponentForm.setTCProperty(formContentFileName);
										tcComponentForm.setTCProperty(formRootPartNumber);
										tcComponentForm.save();
									} finally {
										tcComponentForm.unlock();
									}
									
									targetDataset.addNamedReference(tcComponentForm, CMIArchiveUtil.ARCHIVEINFO_FORMNAME);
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
