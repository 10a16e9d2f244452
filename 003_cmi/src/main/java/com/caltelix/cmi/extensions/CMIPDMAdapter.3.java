package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.custom.CustomInfoHelper;
import com.caltelix.cmi.custom.DatasetDependencies;
import com.caltelix.cmi.custom.ItemQueryService;
import com.caltelix.cmi.custom.NameCreationHooks;
import com.caltelix.cmi.r2.exception.CmiException;
import com.caltelix.cmi.r2.implementation.CatiaIdResolver;
import com.caltelix.cmi.r2.implementation.CatiaLocator;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.dialogs.CMIEditPropertiesDialog;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.PdmCreationHelper;
import com.caltelix.cmi.util.RevisionGrouper;
import com.caltelix.cmi.util.SessionUtil;
import com.caltelix.cmi.util.StatusHolder;
import com.caltelix.cmi.util.TransformMatrix;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Implementation of interface "IPdmAdapter" for Teamcenter.
 */
public class CMIPDMAdapter implements IPdmAdapter {

	private Logger logger = Logger.getLogger(this.getClass());

	private Registry registry = Registry.getRegistry(this.getClass());

	@Override
	public IPdmReferenceObject createPartObject(String pdmId, String catiaName,
     boolean isSuppressed, IPdmNameValueSet catiaPartNameValues,
     IPdmNameValueSet pdmNameValues, boolean noDialog, IPdmStatus pdmStatus)
     throws CmiException {
    LogUtil.logNamedValueSet(logger, "createPartObject", catiaPartNameValues);
    LogUtil.logNamedValueSet(logger, "createPartObject userDefInfos", pdmNameValues);
    try {
      // Suppressed parts are created with the part dataset type and all others with the product
      // type. The same docType also fills the cancel messages below.
      String docType = (isSuppressed) ? DatasetUtil.getPartType() : DatasetUtil.getProductType();

      String catiaNmc = null;
      if (catiaPartNameValues.containsName("CatiaNomenclature")) {
        catiaNmc = catiaPartNameValues.getValue("CatiaNomenclature");
        LogUtil.debug(logger, "createPartObject: Nomenclature : " + catiaNmc);
      }
      String catiaRev = null;
      if (catiaPartNameValues.containsName("CatiaRevision")) {
        catiaRev = catiaPartNameValues.getValue("CatiaRevision");
        LogUtil.debug(logger, "createPartObject: Revision : " + catiaRev);
      }
      String catiaDef = null;
      if (catiaPartNameValues.containsName("CatiaDefinition")) {
        catiaDef = catiaPartNameValues.getValue("CatiaDefinition");
        LogUtil.debug(logger, "createPartObject: Definition : " + catiaDef);
      }
      String catiaDesc = null;
      if (catiaPartNameValues.containsName("CatiaDescription")) {
        catiaDesc = catiaPartNameValues.getValue("CatiaDescription");
        LogUtil.debug(logger, "createPartObject: Description : " + catiaDesc);
      }
      boolean byJCL = false;
      TCComponentItem item = null;
      // The hook may replace the incoming part number. Every create call below uses the value it
      // returns, not the caller's pdmId.
      pdmId = NameCreationHooks.getPartNumberForCreate(pdmId,
       catiaPartNameValues, pdmNameValues);

      // A preference value of 1 or a true noDialog flag both send creation straight to the dialog
      // helper. Otherwise a direct create is tried first, and the dialog helper is used only if
      // that returns null.
      if ((CmiPreferences.getIntPreference("CMICreateItemInteractive", 0) == 1) || (noDialog)) {
        item = PdmCreationHelper.createItemWithDialog(docType, pdmId, catiaRev, catiaNmc,
         catiaDef, catiaDesc, pdmStatus);
      } else {
        item = createItem(docType, pdmId, catiaNmc, "", pdmStatus);
        if (item == null) {
          item = PdmCreationHelper.createItemWithDialog(docType, pdmId, catiaRev,
           catiaNmc, catiaDef, catiaDesc, pdmStatus);
        }
      }

      if (item != null) {
        // The status is applied to the latest revision before the property dialogs open, so those
        // dialogs already see it.
        SessionUtil.applyRevisionStatus(item.getLatestItemRevision(), pdmStatus);
        if (byJCL)
          SessionUtil.addToNewstuffFolder(item);
        // If the user cancels a property dialog, the new item is deleted and null is returned with
        // a warning status. This is not treated as an error, and no custom values are written to
        // the discarded item.
        boolean confirmed = confirmItemProperties(item);
        if (!confirmed) {
          pdmStatus.addMessage(MessageFormat.format(registry.getString("DialogCanceled"), docType));
          pdmStatus.setWarningStatus();
          item.delete();
          return null;
        }
        TCComponentItemRevision itemRev = item.getLatestItemRevision();
        // A created item without a latest revision is a hard failure and throws. This differs from
        // a cancel, which only returns null.
        if (itemRev != null) {
          setRevisionCustomValues(itemRev, catiaNmc, catiaRev, catiaDef, catiaDesc);
          hasMatchingRevisionValues(itemRev, pdmNameValues, pdmStatus);
          linkNewObjectToNewstuffFolder(item, pdmStatus);
          String itemCreated = MessageFormat.format(registry.getString("ItemCreated"),
           SessionUtil.getTypeDisplayName(item), item.toString());
          LogUtil.debug(logger, itemCreated);
          pdmStatus.addMessage(itemCreated);
          return new RevisionReference(itemRev);
        }
        LogUtil.warn(logger, "Create Item failed.");
        throw new CmiException(registry.getString("CreateItemFailed"));
      }
      // Reaching here means no item came back from either path. The caller gets the same warning
      // status and null result as for a cancel.
      pdmStatus.addMessage(MessageFormat.format(registry.getString("DialogCanceled"), docType));
      pdmStatus.setWarningStatus();
      return null;
    } catch (InvocationTargetException localInvocationTargetException) {
      LogUtil.warn(logger, localInvocationTargetException.toString());
      throw new CmiException(localInvocationTargetException.toString());
    } catch (InterruptedException localInterruptedException) {
      LogUtil.warn(logger, localInterruptedException.toString());
      throw new CmiException(localInterruptedException.toString());
    } catch (TCException localTCException) {
      LogUtil.warn(logger, localTCException.toString());
      throw new CmiException(localTCException.toString());
    }
  }

  public IPdmInstanceObject createPartPartRelationObject(IPdmId childPart,
   IPdmId parentPart, IPdmNameValueSet pdmPartPartRelValues, IPdmStatus pdmStatus)
   throws CmiException {
    LogUtil.logNamedValueSet(logger, "createPartPartRelationObject", pdmPartPartRelValues);
    try {
      TCComponent targetObj = SessionUtil.findComponent(parentPart.getObid());
      TCComponent instObj = SessionUtil.findComponent(childPart.getObid());
      // If either id does not resolve to an item revision, null is returned with no message and no
      // exception.
      if (!(targetObj instanceof TCComponentItemRevision) || !(instObj instanceof TCComponentItemRevision)) {
        return null;
      }

      TCComponentItemRevision targetRev = (TCComponentItemRevision) targetObj;
      TCComponentItemRevision subRev = (TCComponentItemRevision) instObj;
      if ((targetRev == null) || (subRev == null)) {
        return null;
      }

      // Both revisions are refreshed before the relation is built, so it is based on the current
      // server state and not on cached properties.
      targetRev.refresh();
      subRev.refresh();

      String catiaInstName = null;
      if (pdmPartPartRelValues.containsName("CatiaInstanceName")) {
        catiaInstName = pdmPartPartRelValues.getValue("CatiaInstanceName");
      }
      String catiaInstNo = null;
      if (pdmPartPartRelValues.containsName("CatiaArchiveBomChild")) {
        catiaInstNo = pdmPartPartRelValues.getValue("CatiaArchiveBomChild");
      }
      String matrix = null;
      if (pdmPartPartRelValues.containsName("CatiaMatrix")) {
        matrix = pdmPartPartRelValues.getValue("CatiaMatrix");
      }
      // If CatiaMatrix is absent, null is passed to parseMatrix as is.
      TransformMatrix mx = TransformMatrix.parseMatrix(matrix);
      BomLineInstance bomLineInstance = SessionUtil.createBomRelation(targetRev, subRev, false, null, mx,
       catiaInstName, catiaInstNo);

      pdmStatus.addMessage(MessageFormat.format(registry.getString("BomRelationCreated"),
       bomLineInstance.getCatiaInstanceName(), targetRev.toString(), subRev.toString()));

      return bomLineInstance;
    } catch (TCException localTCException) {
      LogUtil.warn(logger, localTCException.toString());
      throw new CmiException(localTCException.toString());
    }
  }

	/**
	 * This method adds new document/part to "Newstuff" folder.
	 * 
	 * @param obj
	 *            - Teamcenter object
	 * @throws CmiException
	 *             (thrown in case of error)
	 */
	public void linkNewObjectToNewstuffFolder(TCComponent obj, IPdmStatus pdmStatus) throws CmiException {
		// A null object is rejected with an exception. Objects that are neither items nor datasets
		// are skipped silently.
		if (obj == null) {
			LogUtil.warn(logger, "linkNewItemToNewstuffFolder: Input parameter not ok.");
			String msg = MessageFormat.format(registry.getString("NotOkInputParameter"),
					"linkNewItemToNewstuffFolder");
			throw new CmiException(msg);
		}
		if ((obj instanceof TCComponentItem) || (obj instanceof TCComponentDataset)) {
			try {
				SessionUtil.addToNewstuffFolder(obj);
			} catch (TCException localTCException) {
				// Failing to file the object is reported only as a status message. Creation still
				// counts as successful.
				LogUtil.warn(logger, "Could not add object to Newstuff Folder: " + localTCException.getMessage());
				pdmStatus.addMessage(MessageFormat.format(registry.getString("CouldNotAddObjectToNewstuffFolder"),
						localTCException.getMessage()));
			}
		}
	}

	/**
	 * Shows the master form property dialogs of the item and its latest revision, if configured.
	 * 
	 * @param item
	 *            - Teamcenter item
	 * @return false if one of the dialogs was canceled
	 * @throws CmiException
	 *             (thrown in case of error)
	 */
	private boolean confirmItemProperties(TCComponentItem item)
			throws InvocationTargetException, InterruptedException, TCException, CmiException {
		// The flag means "canceled". It starts false, so when neither preference is enabled no
		// dialog opens and the method returns true.
		final StatusHolder holder = new StatusHolder();
		holder.setFlag(false);
		// The anonymous Runnable cannot assign a local variable, so the result goes through the
		// holder. invokeAndWait blocks until the dialogs close and throws an Error if called from
		// the event dispatch thread itself.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				try {
					// The item dialog opens first. Canceling it returns at once, so the revision
					// dialog is never shown.
					if (CmiPreferences.getIntPreference("CMIShowMasterFormProperties", 0) == 1) {
						CMIEditPropertiesDialog propsDialog = new CMIEditPropertiesDialog(item, "IMAN_master_form");
						propsDialog.showDialog();
						if (propsDialog.isDialogCanceled()) {
							holder.setFlag(true);
							return;
						}
					}
					if (CmiPreferences.getIntPreference("CMIShowRevisionMasterFormProperties", 0) != 1) {
						return;
					}
					CMIEditPropertiesDialog revPropsDialog = new CMIEditPropertiesDialog(item.getLatestItemRevision(),
							"IMAN_master_form_rev");
					revPropsDialog.showDialog();
					if (revPropsDialog.isDialogCanceled()) {
						holder.setFlag(true);
						return;
					}
				} catch (Exception localException) {
					LogUtil.warn(logger, localException.toString());
				}
			}
		});
		return !holder.isFlag();
	}

	@Override
	public String downloadFile(IPdmId refId, String fileName, IPdmStatus pdmStatus) throws CmiException {
		// No overwrite is the default, so an existing local file is returned as it is.
		return downloadFileWithOverwrite(refId, fileName, false, pdmStatus);
	}

	/**
   * Downloads a file with specified reference to specified file name and location using the
   * passed overwriting flag.
   * 
   * @param refId
   *            - dataset IPdmId
   * @param fileName
   *            - file name
   * @param overwrite
   *            - overwrite flag
   * @param pdmStatus
   *            - status object
   * @return full file name of downloaded file
   * @throws CmiException
   */
  public String downloadFileWithOverwrite(IPdmId refId, String fileName, boolean overwrite,
     IPdmStatus pdmStatus) throws CmiException {
    try {
      File pathFile;
      TCComponent targetObject = SessionUtil.findComponent(refId.getObid());
      // Only datasets can be downloaded.
      if (!(targetObject instanceof TCComponentDataset)) {
        LogUtil.warn(logger, "Wrong object " + targetObject.toString());
        String msg = MessageFormat.format(registry.getString("WrongObject"), targetObject.toString());
        throw new CmiException(msg);
      }
      // A missing class name is rejected even when the obid resolved to a dataset.
      if (refId.getClassName() == null) {
        LogUtil.warn(logger, "Unknown object " + targetObject.toString());
        String msg = MessageFormat.format(registry.getString("UnknownObject"), targetObject.toString());
        throw new CmiException(msg);
      }

      TCComponentDataset dataset = (TCComponentDataset) targetObject;
      String localFileName = null;

      File downloadedFile = null;
      File localFile = new File(fileName);
      // An existing file is either deleted before a fresh download or returned untouched. In the
      // second case the server is not contacted, and the caller gets whatever content is already
      // on disk.
      if (localFile.exists()) {
        if (overwrite) {
          localFile.delete();
        } else {
          return localFile.getAbsolutePath();
        }
      }

      // fileName must include a directory. A bare "part.CATPart" has no parent and is rejected as
      // corrupt.
      String localPath = localFile.getParent();
      String localFileNameBase = localFile.getName();

      if ((localFileNameBase == null) || (localFileNameBase.length() == 0) || (localPath == null)
       || (localPath.length() == 0)) {
        LogUtil.warn(logger, "File name corrupt: [" + fileName + "].");
        String msg = MessageFormat.format(registry.getString("FileNameCorrupt"), fileName);
        throw new CmiException(msg);
      }

      // Both the named reference type and its stored file name are required to locate the file.
      String namedRef = DatasetUtil.getDatasetFileReference(dataset);
      if ((namedRef == null) || (namedRef.length() == 0)) {
        LogUtil.warn(logger, "Cannot retrieve Named Reference type from [" + dataset.toString() + "].");
        String msg = MessageFormat.format(registry.getString("CannotRetrieveNamedReferenceType"), dataset.toString());
        throw new CmiException(msg);
      }
      localFileName = DatasetUtil.getFileName(dataset, namedRef);
      if ((localFileName == null) || (localFileName.length() == 0)) {
        LogUtil.warn(logger, "Cannot retrieve Named Reference file name from ["
         + dataset.toString() + "] [" + namedRef + "].");
        String msg = MessageFormat.format(registry.getString("CannotRetrieveNamedReferenceFileName"),
         dataset.toString(), namedRef);
        throw new CmiException(msg);
      }

      // Teamcenter writes the file under its stored name. For example, stored "a1.CATPart"
      // requested as "/work/x.CATPart" is fetched into the temp directory and then renamed.
      // File.renameTo is platform dependent and can fail, for instance across file systems. That
      // case is reported as FileNameFailed.
      if (!localFileName.equals(localFileNameBase)) {
        // download to the temporary directory first, then move to the requested name
        downloadedFile = dataset.getFile(namedRef, localFileName,
         CatiaLocator.getTempDirectory());
        if ((downloadedFile == null) || (!downloadedFile.renameTo(localFile))) {
          LogUtil.warn(logger, "File rename failed from ["
           + downloadedFile.getAbsolutePath() + "] to ["
           + localFile.getAbsolutePath() + "].");
          String msg = MessageFormat.format(registry.getString("FileNameFailed"),
           downloadedFile.getAbsolutePath(), localFile.getAbsolutePath());
          throw new CmiException(msg);
        }
        pathFile = localFile;
      } else {
        // The names match, so the file is written straight into the requested directory.
        downloadedFile = dataset.getFile(namedRef, localFileName, localPath);
        if (downloadedFile == null) {
          LogUtil.warn(logger, "File download failed for: [" + localFileName
           + "].");
          String msg = MessageFormat.format(registry.getString("FileDownloadFailed"),
           localFileName);
          throw new CmiException(msg);
        }
        pathFile = downloadedFile;
      }

      return pathFile.getAbsolutePath();
    } catch (TCException localTCException) {
      LogUtil.warn(logger, localTCException.toString());
      throw new CmiException(localTCException.toString());
    } catch (Exception localException) {
      LogUtil.warn(logger, localException.toString());
      throw new CmiException(localException.toString());
    }
  }

	public Vector<IPdmReferenceObject> queryCatalogs(String partNumber, IPdmStatus pdmStatus) throws CmiException {
		try {
			return ItemQueryService.queryCatalogs(partNumber, pdmStatus);
		} catch (TCException localTCException) {
			// Query failures are converted using only the message text, and are not logged here.
			throw new CmiException(localTCException.getMessage());
		}
	}

	public IPdmReferenceObject queryDataset(String partNumber, IPdmStatus pdmStatus) throws CmiException {
		try {
			return ItemQueryService.queryDataset(partNumber, pdmStatus);
		} catch (TCException localTCException) {
			throw new CmiException(localTCException.getMessage());
		}
	}

	@Override
	public IPdmReferenceObject queryItemRevision(String partNumber, IPdmStatus pdmStatus) throws CmiException {
		try {
			return ItemQueryService.queryItemRevision(partNumber, pdmStatus);
		} catch (TCException localTCException) {
			throw new CmiException(localTCException.getMessage());
		}
	}

	/**
	 * Queries Teamcenter by a specified part number and its revision and returns the found object as a reference
	 * object.
	 * 
	 * @param partNumber
	 *            - part number of specified object
	 * @param revision
	 *            - revision of specified object
	 * @param pdmStatus
	 *            - status object
	 * @return part object as a reference object
	 * @throws CmiException
	 */
	public IPdmReferenceObject queryItemRevision(String partNumber, String revision, IPdmStatus pdmStatus) throws CmiException {
		try {
			return ItemQueryService.queryItemRevision2(partNumber, revision, pdmStatus);
		} catch (TCException localTCException) {
			throw new CmiException(localTCException.getMessage());
		}
	}

  public IPdmReferenceObject getScriptDataset(IPdmId parent, IPdmId child,
     String scriptName, String type, IPdmStatus pdmStatus) throws CmiException {
    try {
      TCComponentDataset dataset = ItemQueryService.getScript(parent, child,
       scriptName, type, pdmStatus);
      // No matching script gives null, not an exception.
      if (dataset != null) {
        return new DatasetReference(dataset);
      }
      return null;
    } catch (TCException localTCException) {
      throw new CmiException(localTCException.getMessage());
    }
  }

	/**
	 * Returns null for a null or empty id, for an id that is not a dataset, and after a
	 * TCException, which is logged, not thrown. A dataset without dependencies gives an empty
	 * vector.
	 */
	public Vector<IPdmReferenceObject> getDependedByObjects(IPdmId refId, IPdmStatus status)
			throws CmiException {
    try {
      if ((refId != null) && (refId.getObid() != null) && (refId.getObid().length() > 0)) {
        String obid = refId.getObid();

        TCComponent dataset = null;
        // A failed lookup is logged and treated like an object that is not a dataset.
        try {
          dataset = SessionUtil.findComponent(obid);
        } catch (TCException localTCException) {
          LogUtil.warn(logger, localTCException.toString());
        }
        if (dataset instanceof TCComponentDataset) {
          TCComponentDataset foundDataset = (TCComponentDataset) dataset;

          TCComponentDataset[] ufOps = DatasetDependencies.getDependentByObjects(foundDataset,
           status);
          Vector<IPdmReferenceObject> refObjs = new Vector<IPdmReferenceObject>();
          for (TCComponentDataset ufOp : ufOps) {
            String datasetType = DatasetUtil.getDatasetType(ufOp);
            // Geometry and product datasets are reported through the item revision that references
            // them. All other dependent datasets are reported as themselves.
            if (DatasetTypeResolver.isGeometryType(datasetType)
             || DatasetTypeResolver.isProductDatasetType(datasetType)) {
              List<TCComponentItemRevision> itemRevisions = DatasetUtil.getReferencingRevisions(ufOp);
              // If more than one revision remains after grouping, the owner is ambiguous and the
              // dataset is left out with a warning. Because no revisions also skips it, the result
              // can be shorter than ufOps.
              List<TCComponentItemRevision> sorted = RevisionGrouper.latestRevisionsByKey(itemRevisions);
              if ((sorted != null) && (!sorted.isEmpty())) {
                if (sorted.size() > 1) {
                  LogUtil.warn(this.logger,
                   "More than one ItemRevision is referencing this dataset.");
                } else {
                  refObjs.add(new RevisionReference(sorted.get(0)));
                }
              } else {
                LogUtil.warn(this.logger,
                 "Unable to determine dataset parent object (ItemRevision).");
              }
            } else {
              refObjs.add(new DatasetReference(ufOp));
            }
          }
          return refObjs;
        }
        return null;
      }
      return null;
    } catch (TCException localTCException) {
      LogUtil.warn(this.logger, localTCException.toString());
    }
    return null;
  }

	/**
	 * This uses the same mapping and null rules as getDependedByObjects, applied to the datasets
	 * this one depends on.
	 */
	public Vector<IPdmReferenceObject> getDependentObjects(IPdmId refId, IPdmStatus status)
			throws CmiException {
    try {
      if ((refId != null) && (refId.getObid() != null) && (refId.getObid().length() > 0)) {
        String obid = refId.getObid();

        TCComponent dataset = null;
        try {
          dataset = SessionUtil.findComponent(obid);
        } catch (TCException localTCException) {
          LogUtil.warn(logger, localTCException.toString());
        }
        if (dataset instanceof TCComponentDataset) {
          TCComponentDataset foundDataset = (TCComponentDataset) dataset;

          TCComponentDataset[] ufOps = DatasetDependencies.getDependentObjects(foundDataset,
           status);
          Vector<IPdmReferenceObject> refObjs = new Vector<IPdmReferenceObject>();
          for (TCComponentDataset ufOp : ufOps) {
            String datasetType = DatasetUtil.getDatasetType(ufOp);
            if (DatasetTypeResolver.isGeometryType(datasetType)
             || DatasetTypeResolver.isProductDatasetType(datasetType)) {
              List<TCComponentItemRevision> itemRevisions = DatasetUtil.getReferencingRevisions(ufOp);
              List<TCComponentItemRevision> sorted = RevisionGrouper.latestRevisionsByKey(itemRevisions);
              if ((sorted != null) && (!sorted.isEmpty())) {
                if (sorted.size() > 1) {
                  LogUtil.warn(this.logger,
                   "More than one ItemRevision is referencing this dataset.");
                } else {
                  refObjs.add(new RevisionReference(sorted.get(0)));
                }
              } else {
                LogUtil.warn(this.logger,
                 "Unable to determine dataset parent object (ItemRevision).");
              }
            } else {
              refObjs.add(new DatasetReference(ufOp));
            }
          }
          return refObjs;
        }
        return null;
      }
      return null;
    } catch (TCException localTCException) {
      LogUtil.warn(this.logger, localTCException.toString());
    }
    return null;
  }

  /**
   * Fills the name/value set with additional info for the current Check-In/Check-Out dialog.
   * 
   * @param partObj
   *            - Dataset object id
   * @param partRevObj
   *            - Part revision object id
   * @param nameValues
   *            - current name/value set
   * @param status
   *            - status object
   * @throws CmiException
   */
  public void getCheckInOutDlgAdditionalInfo(IPdmId partObj, IPdmId partRevObj,
     IPdmNameValueSet nameValues, IPdmStatus status) throws CmiException {
    try {
      // Either target stays null when its id is missing or resolves to another type. The helper is
      // called with those nulls in both cases.
      TCComponent targetObj = null;
      TCComponentDataset dataset = null;
      TCComponentItemRevision itemRev = null;
      if ((partObj != null) && (partObj.getObid() != null)
       && (partObj.getObid().length() > 0)) {
        targetObj = SessionUtil.findComponent(partObj.getObid());
        if (targetObj instanceof TCComponentDataset) {
          dataset = (TCComponentDataset) targetObj;
        }
      }
      if ((partRevObj != null) && (partRevObj.getObid() != null)
       && (partRevObj.getObid().length() > 0)) {
        targetObj = SessionUtil.findComponent(partRevObj.getObid());
        if (targetObj instanceof TCComponentItemRevision) {
          itemRev = (TCComponentItemRevision) targetObj;
        }
      }
      CustomInfoHelper.fillCheckInOutInfo(dataset, itemRev, nameValues);
    } catch (TCException localTCException) {
      LogUtil.warn(logger, localTCException.toString());
      throw new CmiException(localTCException.toString());
    }
  }

  /**
   * Fills the specified attribute vectors with information for the current Info Dialog. Null or
   * empty ids are skipped.
   * 
   * @param partRevObj
   *            - Part Revision object id
   * @param datasetObj
   *            - Dataset object id
   * @param partRevObj2
   *            - id of any further object
   * @param datasetObj2
   *            - not used
   * @param definitions
   *            - Definitions for attributes (keys)
   * @param attributes
   *            - Attribute values
   * @param status
   *            - status object
   * @throws CmiException
   */
  public void getInfoAttributes(IPdmId partRevObj, IPdmId datasetObj,
     IPdmId partRevObj2, IPdmId datasetObj2, Vector<String> definitions,
     Vector<String> attributes, IPdmStatus status) throws CmiException {
    try {
      TCComponent targetObj = null;
      // The obid "ROOT" is skipped for the part revision only.
      if ((partRevObj != null) && (partRevObj.getObid() != null)
       && (partRevObj.getObid().length() > 0)
       && (!partRevObj.getObid().equals("ROOT"))) {
        targetObj = SessionUtil.findComponent(partRevObj.getObid());
        if (targetObj instanceof TCComponentItemRevision) {
          TCComponentItemRevision itemRev = (TCComponentItemRevision) targetObj;
          CustomInfoHelper.getPartInfo(itemRev, definitions, attributes);
        }
      }
      if ((datasetObj != null) && (datasetObj.getObid() != null)
       && (datasetObj.getObid().length() > 0)) {
        targetObj = SessionUtil.findComponent(datasetObj.getObid());
        if (targetObj instanceof TCComponentDataset) {
          TCComponentDataset dataset = (TCComponentDataset) targetObj;
          CustomInfoHelper.getDatasetInfo(dataset, definitions, attributes);
        }
      }
      // The further object may be of any type. Only an unresolved obid is skipped.
      if ((partRevObj2 != null) && (partRevObj2.getObid() != null)
       && (partRevObj2.getObid().length() > 0)) {
        targetObj = SessionUtil.findComponent(partRevObj2.getObid());
        if (targetObj != null) {
          CustomInfoHelper.getItemRelInfo(targetObj, definitions, attributes);
        }
      }
    } catch (TCException localTCException) {
      LogUtil.warn(logger, localTCException.toString());
      throw new CmiException(localTCException.toString());
    }
  }

  public IPdmInstanceObject getInstanceById(IPdmId parentId, IPdmId childId,
     IPdmId instId, IPdmStatus status) throws CmiException {
    // All three ids must carry a non-empty obid. Otherwise null is returned without an exception.
    if ((parentId == null) || (parentId.getObid() == null)
     || (parentId.getObid().length() == 0) || (childId == null)
     || (childId.getObid() == null) || (childId.getObid().length() == 0)
     || (instId == null) || (instId.getObid() == null)
     || (instId.getObid().length() == 0)) {
      LogUtil.warn(logger, "Invalid input in getInstanceByIds ");
      return null;
    }

    BomLineInstance ret = null;
    TCComponentBOMWindow window = null;

    String childObid = childId.getObid();
    String childCatia = null;
    // childCatia stays null unless the child obid is recognized as a CATIA id. In that case null
    // is what the window search receives.
    if (CatiaIdResolver.isCatiaId(childObid)) {
      childCatia = CatiaIdResolver.getCatiaId(childObid);
    }

    String parentObid = parentId.getObid();
    String instObid = instId.getObid();
    try {
      TCComponent targetObj = SessionUtil.findComponent(parentObid);
      if (targetObj instanceof TCComponentItemRevision) {
        TCComponentItemRevision targetRev = (TCComponentItemRevision) targetObj;
        // The instance is first looked up directly by child and instance obid. Only when that
        // finds nothing is a BOM window opened and searched from its top line by the CATIA id.
        BomLineInstance bomLine = SessionUtil.findBomInstance(targetRev,
         childObid, null, false, instObid, null);
        if (bomLine == null) {
          window = SessionUtil.createBomWindow(targetRev);
          if (window != null) {
            TCComponentBOMLine foundBomLine = SessionUtil.findBomLine(window.getTopBOMLine(),
             childCatia);
            if (foundBomLine != null) {
              ret = new BomLineInstance(foundBomLine);
            } else {
              LogUtil.warn(logger, "Wrong id used as argument.");
              String msg = this.registry.getString("WrongId");
              throw new CmiException(msg);
            }
          } else {
            LogUtil.warn(logger, "Wrong id used as argument.");
            String msg = this.registry.getString("WrongId");
            throw new CmiException(msg);
          }
        } else {
          ret = bomLine;
        }
      } else {
        LogUtil.warn(logger, "Wrong id used as argument.");
        String msg = this.registry.getString("WrongId");
        throw new CmiException(msg);
      }
    } catch (TCException localTCException) {
      LogUtil.warn(logger, localTCException.toString());
      throw new CmiException(localTCException.toString());
    } finally {
      // The window is null unless the fallback opened one. A failure while closing it throws
      // CmiException from the finally block.
      try {
        SessionUtil.closeBomWindow(window);
      } catch (TCException localTCException) {
        LogUtil.warn(logger, localTCException.toString());
        throw new CmiException(localTCException.toString());
      }
      window = null;
    }
    return ret;
  }

}
