package com.caltelix.cmi.extensions;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.custom.CatiaAttributes;
import com.caltelix.cmi.custom.DesignTableService;
import com.caltelix.cmi.r2.exception.CmiException;
import com.caltelix.cmi.r2.implementation.CatiaIdResolver;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAddArguments;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmDropArguments;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUpdateArguments;
import com.caltelix.cmi.util.DateFormats;
import com.caltelix.cmi.util.ModOnInfoUtil;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.SessionUtil;
import com.caltelix.cmi.util.relarguments.ItemRevisionArguments;
import com.caltelix.cmi.util.relarguments.RelationArguments;
import com.caltelix.cmi.util.relarguments.ValueArgument;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The implementation of the CMI Teamcenter specific data exchange
 * to satisfy the interface requirements of Catia.
 *
 */
public class CMIPDMAdapter implements IPdmAdapter
{
    private Logger logger = Logger.getLogger(getClass());
    /**
     * The registry supplies the localized messages, which are looked up by key, such as WrongId.
     */
    private Registry registry =  Registry.getRegistry(this.getClass());

	/**
	 * Returns null when either id is missing or empty, when instanceName is null, or when no match
	 * exists. The parent must be an item revision, otherwise CmiException. With a revision as new
	 * parent, datasets are searched before BOM lines. With a dataset as new parent, the match
	 * depends on its type.
	 */
	public IPdmInstanceObject getInstanceByInstanceName(IPdmId parent, String instanceName, boolean isMultiLevelCall, IPdmId newParent, HashSet<String> values, IPdmStatus status) throws CmiException {
		IPdmInstanceObject pdmInstance = null;
		TCComponentBOMWindow bomWindow = null;

		if (parent == null || parent.getObid() == null || parent.getObid().length() == 0 || newParent == null || newParent.getObid() == null || newParent.getObid().length() == 0) {
			LogUtil.warn(logger, "Invalid input in findInstanceByIds ");
			return null;
		}

		String parentObid = parent.getObid();
		String newParentObid = newParent.getObid();

		try {
			TCComponent object = SessionUtil.findComponent(parentObid);
			if (object instanceof TCComponentItemRevision) {
				TCComponentItemRevision itemRevision = (TCComponentItemRevision) object;
				
				TCComponent newParentObject = SessionUtil.findComponent(newParentObid);

				if (newParentObject instanceof TCComponentItemRevision) {
					
					if (instanceName != null) {
						// check for matching dataset
						pdmInstance = SessionUtil.findDatasetInstance (itemRevision, null, instanceName, isMultiLevelCall, newParentObid, values);
						
						if (pdmInstance == null) {
							// check for matching bom line.
							bomWindow = SessionUtil.openBomWindow(itemRevision);
							if (bomWindow == null) {
								LogUtil.warn(logger, "Wrong id used as argument.");
								throw new CmiException(registry.getString("WrongId"));
							}
							TCComponentBOMLine targetItem = SessionUtil.findBomLine(bomWindow.getTopBOMLine(), instanceName, isMultiLevelCall, values);
							pdmInstance =  new BomLineInstance(targetItem);
						}
					}
				}
				else if (newParentObject instanceof TCComponentDataset) {
					TCComponentDataset newParentDataset = (TCComponentDataset) newParentObject;
					String datasetType = DatasetUtil.getDatasetType(newParentDataset);
					if (DatasetTypeResolver.isAuxiliaryDatasetType(datasetType))
					{
						// look for the dataset among the auxiliary datasets
						List<TCComponentDataset> auxDatasets = DatasetUtil.getAssemblyDatasets(itemRevision);
						if (auxDatasets != null) {
							TCComponentDataset refObject = null;
							for (int i = 0; i < auxDatasets.size(); i++) {
								refObject = (TCComponentDataset)auxDatasets.get(i);
								DatasetReference refObjectRef = new DatasetReference(refObject);
								DatasetReference newParentDatasetRef = new DatasetReference(newParentDataset);
								// Datasets are compared by obid through DatasetReference, not by
								// object identity. The first match wins.
								if (refObjectRef.getObid().equals(newParentDatasetRef.getObid())) {
									pdmInstance = new RevisionInstanceObject(itemRevision, newParentDataset);
									break;
								}
							}
						}
					}
					else if (DatasetTypeResolver.isArchiveDatasetType(datasetType)) {
						// bring the key dataset.
						List<TCComponentDataset> keyDatasets = DatasetUtil.getKeyDatasets(itemRevision);
						if (keyDatasets != null) {
							TCComponentDataset refObject = null;
							for (int i = 0; i < keyDatasets.size(); i++) {
								refObject = (TCComponentDataset)keyDatasets.get(i);
								DatasetReference refObjectRef = new DatasetReference(refObject);
								DatasetReference newParentDatasetRef = new DatasetReference(newParentDataset);
								if (refObjectRef.getObid().equals(newParentDatasetRef.getObid())) {
									pdmInstance =  new RevisionInstanceObject(itemRevision, newParentDataset);
									break;
								}
							}
						}
					}
				}
				
			} 
			else {
				LogUtil.warn(logger, "Wrong id used as argument.");
				throw new CmiException(registry.getString("WrongId"));
			}
		} catch (TCException e) {
			// Only the message text survives. The TCException is not attached as the cause.
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		} finally {
			// A failure while closing is rethrown as CmiException and, being thrown from finally,
			// replaces any exception already leaving the try block. bomWindow is still null here
			// unless the BOM line search ran.
			try {
				SessionUtil.closeBomWindow(bomWindow);
			} catch (TCException e) {
				LogUtil.warn(logger, e.toString());
				throw new CmiException(e.toString());
			}
		}
		return pdmInstance;
	}
	
	/**
	 * Datasets resolve to their latest dataset revision, and BOM lines resolve to their item
	 * revision. Any other type gives null.
	 */
	public IPdmReferenceObject getObjectById(IPdmId id, IPdmStatus status) throws CmiException {
		IPdmReferenceObject result = null;
		if (id == null || id.getObid() == null || id.getObid().length() == 0) {
			LogUtil.warn(logger, "Invalid id in getObjectById");
			return null;
		}
		
		String obid = id.getObid();		
		try {
			TCComponent object = SessionUtil.findComponent(obid);

			if (object instanceof TCComponentItemRevision) {
				result = new RevisionReference(object);
			} 
			else if (object instanceof TCComponentDataset) {
				TCComponentDataset dataset = (TCComponentDataset)object;
				TCComponentDataset datasetRevision = SessionUtil.getLatestDataset(dataset);
				result = new DatasetReference(datasetRevision);
			}
			else if (object instanceof TCComponentBOMLine) {
				TCComponentBOMLine bomLine = (TCComponentBOMLine)object;
				TCComponentItemRevision itemRevision = bomLine.getItemRevision();
				result = new RevisionReference(itemRevision);
			}
			else {
				// unsupported object type: return null
			}
	
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		}
		return result;
	}

	/**
	 * The master id decides the result. If it resolves to an item or item revision, the latest
	 * revision of that item is returned and id is ignored. Otherwise the lookup falls back to id.
	 * Both ids must still be non-empty, or null is returned.
	 */
	public IPdmReferenceObject getLastObjectById(IPdmId id, IPdmId masterId, IPdmStatus status) throws CmiException {
		if (id == null || id.getObid() == null || id.getObid().length() == 0) {
			LogUtil.warn(logger, "Invalid id in getLastObjectById");
			return null;
		}

		if (masterId == null || masterId.getObid() == null || masterId.getObid().length() == 0) {
			LogUtil.warn(logger, "Invalid masterId in getLastObjectById");
			return null;
		}
		
		IPdmReferenceObject result = null;

		String masterObid = masterId.getObid();
		
		try {
			TCComponent object = SessionUtil.findComponent(masterObid);

			if (object instanceof TCComponentItemRevision) {
				TCComponentItemRevision revision = (TCComponentItemRevision)object;
				TCComponentItem item = revision.getItem();
				revision = item.getLatestItemRevision();
				result = getObjectById(new RevisionReference(revision), status);
			}
			else if (object instanceof TCComponentItem) {
				TCComponentItem item = (TCComponentItem)object;
				TCComponentItemRevision revision = item.getLatestItemRevision();
				result = getObjectById(new RevisionReference(revision), status);
			}
			else {
				result = getObjectById(id, status);
			}

		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		}
		
		return result;
	}

	public boolean isLoggedIn() {
		if (SessionUtil.isSessionActive()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * A null revisionId, or one that is not an item revision, leaves the target null, and it is
	 * still passed to applyAddDropUpdate. The three vectors must be non-null. Null elements still
	 * produce argument entries with null fields, so positions stay aligned.
	 */
	public void processAddDropUpdate(IPdmId revisionId,	Vector<IPdmDropArguments> dropArgs,	Vector<IPdmUpdateArguments> updateArgs,	Vector<IPdmAddArguments> addArgs, IPdmStatus status) throws CmiException {
		
		TCComponentItemRevision targetItemRevision = null;
		
		try {
			if (revisionId != null) {
				TCComponent targetObject = SessionUtil.findComponent(revisionId.getObid());
				if (targetObject != null && targetObject instanceof TCComponentItemRevision) {
					targetItemRevision = (TCComponentItemRevision)targetObject;
				}
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		}
		
		Vector<ValueArgument> drops = new Vector<ValueArgument>();
		Vector<RelationArguments> updates = new Vector<RelationArguments>();
		Vector<ItemRevisionArguments> adds = new Vector<ItemRevisionArguments>();
		
		IPdmDropArguments dropArgument = null;
		String obid = null;
		for (int i=0; i<dropArgs.size(); i++) {
			dropArgument = (IPdmDropArguments)dropArgs.elementAt(i);
			obid = null;
			if (dropArgument != null) {
				obid = dropArgument.getOccId();
			}
			drops.add(new ValueArgument(obid));
		}
		
		IPdmUpdateArguments updateArgument = null;
		obid = null;
		String relation = null;
		String _targetRevisionId = null;
		
		for (int i=0; i<updateArgs.size(); i++) {
			updateArgument = (IPdmUpdateArguments)updateArgs.elementAt(i);
			obid = null;
			relation = null;
			_targetRevisionId = null;
			if (updateArgument != null) {
				obid = updateArgument.getOccId();
				// The matrix fills the relation slot and the instance name fills the target
				// revision id slot of RelationArguments.
				relation = updateArgument.getMatrix();
				_targetRevisionId = updateArgument.getInstanceName();				
			}
			updates.add(new RelationArguments(obid, relation, _targetRevisionId));
		}
		
		IPdmAddArguments addArgument = null;
		String _revisionId = null;
		TCComponentItemRevision _targetItemRevision = null;
		String targetInstanceName = null;
		String sourceInstanceName = null;
		for (int i=0; i<addArgs.size(); i++) {
			addArgument = (IPdmAddArguments)addArgs.elementAt(i);
			_targetItemRevision = null;
			relation = null;
			targetInstanceName = null;
			sourceInstanceName = null;
			if (addArgument != null) {
				IPdmId _targetRevisionIdObject = addArgument.getChildIdObject();
				if (_targetRevisionIdObject != null) {
					_revisionId = _targetRevisionIdObject.getObid();
					if (_revisionId != null && _revisionId.length() > 0) {
						try {
							TCComponent _targetObject = SessionUtil.findComponent(_revisionId);
							if (_targetObject != null && _targetObject instanceof TCComponentItemRevision) {
								_targetItemRevision = (TCComponentItemRevision)_targetObject;
							}
						} catch (TCException e) {
							LogUtil.warn(logger, e.toString());
							throw new CmiException(e.toString());
						}
					}
				}
				relation = addArgument.getMatrix();
				targetInstanceName = addArgument.getInstanceName();
				// The archive BOM child becomes the source instance name. The instance name
				// becomes the target instance name.
				sourceInstanceName = addArgument.getArchiveBomChild();
			}
			adds.add(new ItemRevisionArguments(_targetItemRevision, relation, targetInstanceName, sourceInstanceName));
		}

		try {
			SessionUtil.applyAddDropUpdate(targetItemRevision, (Vector<ValueArgument>)drops, (Vector<RelationArguments>)updates, (Vector<ItemRevisionArguments>)adds, status);
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		}

		// Results are copied back by index, so adds must hold exactly one entry per addArgs entry,
		// in the same order. The loop above keeps this by adding an entry even for null arguments.
		for (int i=0; i<addArgs.size(); i++) {
			addArgument = (IPdmAddArguments)addArgs.elementAt(i);
			if (i <= adds.size()) {
				((IPdmAddArguments)addArgument).setInstanceObject(((ItemRevisionArguments)adds.elementAt(i)).getInstanceObject());
			}
		}
	}

	/**
	 * This always returns null. No model object is prepared.
	 */
	public IPdmReferenceObject prepareModelObject(IPdmId _parent, IPdmId _model, IPdmStatus status) throws CmiException {
		return null;
	}

	public void removeDesTabInstance(IPdmId _parent, IPdmId _model, IPdmId _designTable, String instanceName, IPdmStatus status) throws CmiException {

		String rootObid = null;
		if (_parent != null) {
			rootObid = _parent.getObid();
		}
		String modelObid = null;
		if (_model != null) {
			modelObid = _model.getObid();
		}
		String designTableObid = null;
		if (_designTable != null) {
			designTableObid = _designTable.getObid();
		}
		
		// A missing model or design table id only logs a warning and returns. The parent id is not
		// checked here.
		if (modelObid == null || modelObid.length() == 0 || designTableObid == null || designTableObid.length() == 0) {
			LogUtil.warn(logger, "Invalid modelObid/desTabObid parameter: " + modelObid + "/" + designTableObid);
			return;
		}
		
		try {

			TCComponent rootObject = SessionUtil.findComponent(rootObid);
			TCComponent modelObject = SessionUtil.findComponent(modelObid);
			TCComponent designTableObject = SessionUtil.findComponent(designTableObid);

			// This returns silently when either object is not a dataset.
			if (!(modelObject instanceof TCComponentDataset)   
					|| !(designTableObject instanceof TCComponentDataset)) {
				return;
			}

			TCComponentDataset modelDataset = (TCComponentDataset)modelObject; 
			TCComponentDataset designTableDataset = (TCComponentDataset)designTableObject;

			TCComponentItemRevision rootRevision = (TCComponentItemRevision)rootObject;
			DesignTableService.removeDesignTable(rootRevision, modelDataset, designTableDataset, instanceName, status);  

		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		} 
	}

	/**
	 * Both ids and status must be non-null. A wrong object type raises IllegalArgumentException
	 * rather than CmiException.
	 */
	public void removeModelInstance(IPdmId _parent, IPdmId _model, IPdmId _catFile, IPdmStatus status) throws CmiException {

		try {
			TCComponent  fileObject = SessionUtil.findComponent(_catFile.getObid());

			TCComponent parentObject = SessionUtil.findComponent(_parent.getObid());

			if (!(parentObject instanceof TCComponentItemRevision) || !(fileObject instanceof TCComponentDataset)){
				// Error: parent has to be an Item revision
				LogUtil.warn(logger, "Parent has to be an Item revision and Model a dataset instance.");
				throw new IllegalArgumentException(registry.getString("ParentHasToBeItemRevisionAndModelDatasetInstance"));						
			}

			TCComponentItemRevision rootRevision = (TCComponentItemRevision)parentObject;
			TCComponentDataset rootDataset = (TCComponentDataset)fileObject;
			// The relation depends on the dataset type. The same relation name is used later to
			// detach the matching archive datasets.
			String relationName = DatasetTypeResolver.getRelationForDataset(rootDataset);

			rootRevision.remove(relationName, rootDataset);

			// remove archive dataset, if any
			String rootDatasetType = DatasetUtil.getDatasetType(rootDataset);
			// Only auxiliary datasets pull their archive datasets along. These are matched by
			// equal dataset key, and every match is removed.
			if (DatasetTypeResolver.isAuxiliaryDatasetType(rootDatasetType)) {
				List<TCComponentDataset> archiveDatasets = DatasetUtil.getExportDatasets(rootRevision);
				if (archiveDatasets != null && archiveDatasets.size() > 0) {
					String rootDatasetId = SessionUtil.getDatasetKey(rootDataset);
					TCComponentDataset archiveDataset = null;
					String archiveDatasetId = null;
					for (int i = 0; i < archiveDatasets.size(); i++) {
						archiveDataset = (TCComponentDataset)archiveDatasets.get(i);
						archiveDatasetId = SessionUtil.getDatasetKey(archiveDataset);
						if (rootDatasetId.equals(archiveDatasetId)) {
							rootRevision.remove(relationName, archiveDataset);
						}
					}
				}
			}

			String rowString = MessageFormat.format(registry.getString("ModelInstanceRemoved"), rootDataset.toString(), parentObject.toString());
			status.addMessage(rowString);

		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		} 
	}

	public void removePartInstance(IPdmId _parent, IPdmId _target, IPdmId _rootRevisionId, IPdmStatus status) throws CmiException {
		// Ids are only checked for null here. Empty ids pass this check.
		if (_parent == null || _parent.getObid() == null || 
				_target == null || _target.getObid() == null ||
				_rootRevisionId == null || _rootRevisionId.getObid() == null) {
			LogUtil.warn(logger, "invalid input arguments in removePartInstance");
			throw new CmiException(MessageFormat.format(registry.getString("RemovePartInstanceFailed"), "Invalid input arguments."));						
		}

		try {
			String relation = null;
			
			TCComponent rootRevisionObject = SessionUtil.findComponent(_parent.getObid());
			// The target revision is resolved from _rootRevisionId, not from _target. _target only
			// selects which child instance to remove.
			TCComponent targetRevisionObject = SessionUtil.findComponent(_rootRevisionId.getObid());

			// If either id does not resolve to an item revision, the method returns without
			// removing anything or reporting a message.
			if (!(rootRevisionObject instanceof TCComponentItemRevision) || !(targetRevisionObject instanceof TCComponentItemRevision)) {
				return;
			}

			TCComponentItemRevision rootRevision = (TCComponentItemRevision)rootRevisionObject;
			TCComponentItemRevision targetRevision = (TCComponentItemRevision)targetRevisionObject;
			
			if (rootRevision == null || targetRevision == null) {
				return;
			}
			
			TCComponentDataset targetDataset = null;
			
			if (_target != null) {
				String targetId = _target.getObid();
				
				// check if we have to check for datasets
				if (CatiaIdResolver.isCombinedId(_target.getObid())) {
					
					String parentDatasetId = CatiaIdResolver.extractParentId(targetId);
					
					// Check if instance is based on dataset
					String instanceDatasetId = CatiaIdResolver.extractDatasetId(targetId);
					if (instanceDatasetId != null && instanceDatasetId.length() > 0) {
						TCComponent instanceDatasetObject = SessionUtil.findComponent(instanceDatasetId);
						if (instanceDatasetObject instanceof TCComponentDataset) {
							targetDataset = (TCComponentDataset)instanceDatasetObject;

							if (targetDataset != null && targetDataset.okToModify()) {
								if (parentDatasetId!= null && parentDatasetId.length() > 0) {
									// This runs before removeChildInstance below, while the child
									// instance has not yet been removed from the root revision.
									// The dataset entry is removed by the Catia instance name of
									// the resolved instance.
									IPdmInstanceObject refInstance = getInstanceById(_parent, _target, _rootRevisionId, status);
									if (refInstance != null) {
										// remove the child entry from the dataset
										ModOnInfoUtil.removeChildEntry(targetDataset, refInstance.getCatiaInstanceName());
									}
								}
							}
						}
					}
					// From here on the removal uses the parent part of the combined id. targetId
					// is replaced even when that part is null or empty.
					targetId = parentDatasetId;
				}
				
				relation = SessionUtil.removeChildInstance(rootRevision, targetRevision, targetId);
				String childInformation = targetRevision.toString();
				if (relation != null) {
					// A relation name is appended in parentheses, so "X" with relation "R" is
					// reported as "X (R)".
					childInformation = childInformation + " (" + relation + ")";
				}
				String rowString = MessageFormat.format(registry.getString("ItemInstanceRemoved"), childInformation, rootRevision.toString());
				status.addMessage(rowString);
			}
			
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		} 
	}

	public IPdmReferenceObject updateFileObject(IPdmId _oldFile, IPdmId projectId, IPdmNameValueSet catiaPropertiesSet, IPdmNameValueSet modelPropertiesSet, IPdmNameValueSet userDefinedPropertiesSet, IPdmStatus status) throws CmiException {

		LogUtil.logNamedValueSet(logger, "updateFileObject catiaInfos", catiaPropertiesSet);
		LogUtil.logNamedValueSet(logger, "updateFileObject modelInfos", modelPropertiesSet);
		LogUtil.logNamedValueSet(logger, "updateFileObject userDefInfos", userDefinedPropertiesSet);

		TCComponentDataset resultDataset = null;
		
		// Update existing dataset object
		try {

			// _oldFile must be non-null. An empty obid or a non-dataset object fails with the same
			// object-not-found message.
			String datasetId = _oldFile.getObid();
			
			
			if (datasetId == null || datasetId.length() == 0) {
				LogUtil.warn(logger, "Failed to update Dataset object. Object not found. Empty Item id.");
				String messageString = MessageFormat.format(registry.getString("UpdateFailed_ObjectNotFound"), "Dataset");
				throw new CmiException(messageString);
			}

			TCComponent object = SessionUtil.findComponent(datasetId);
			TCComponentDataset dataset = null;

			if (object instanceof TCComponentDataset) {
				dataset = (TCComponentDataset)object;
			} else {
				LogUtil.warn(logger, "Failed to update Dataset object. Object not found.");
				String messageString = MessageFormat.format(registry.getString("UpdateFailed_ObjectNotFound"), "Dataset");
				throw new CmiException(messageString);
			}

			// Checkout handling is on only when the preference is exactly 1. A missing preference
			// counts as 0.
			boolean useCheckoutForModify = (CmiPreferences.getIntPreference("CMIDatasetCheckOutRequired", 0) == 1);
			if (useCheckoutForModify) {
				
				SessionUtil.CheckOutStatus status_checkOut = SessionUtil.getCheckOutStatus(dataset);
				
				if (status_checkOut == SessionUtil.CheckOutStatus.CHECKED_IN) {
					String checkInComment = registry.getString("AutomaticCheckOut");
					String checkInRevision = "";

					String plmPropertyFileId = null;
					String realPropertyFileId = null;
					
					// Stale file check. The TC_FileReadId sent from Catia must equal the formatted
					// last_mod_date of the dataset's file. It is only enforced when the dataset
					// has exactly one file and both values are present. A mismatch fails before
					// any checkout is attempted.
					if (catiaPropertiesSet.containsName("TC_FileReadId")) {
						plmPropertyFileId = catiaPropertiesSet.getValue("TC_FileReadId");

						TCComponentTcFile[] files = DatasetUtil.getTcFiles(dataset);
						if (files != null && files.length == 1) {
							TCComponentTcFile file = files[0];
							if (file != null) {
								Date lastModDate = file.getDateProperty("last_mod_date");
								if (lastModDate != null) {
									realPropertyFileId = DateFormats.format(lastModDate);
								}
							}
						}
					}

					if (plmPropertyFileId != null && realPropertyFileId != null && !plmPropertyFileId.equals(realPropertyFileId)) {
						String messageString = MessageFormat.format(registry.getString("CheckOutFailed_WrongFileId"), SessionUtil.getObjectId(dataset), dataset.toString());
						LogUtil.warn(logger, messageString);
						throw new CmiException(messageString);
					}
					
					boolean isCheckedOut = SessionUtil.checkOut(dataset, checkInComment, checkInRevision, status);
					if (!isCheckedOut) {
						String messageString = MessageFormat.format(registry.getString("CheckOutFailed"), SessionUtil.getObjectId(dataset), dataset.toString());
						LogUtil.warn(logger, messageString);
						throw new CmiException(messageString);
					}
					String messageString = MessageFormat.format(registry.getString("CheckOutObject"), SessionUtil.getObjectId(dataset), dataset.toString());
					LogUtil.debug(logger, messageString);
					status.addMessage(messageString);
					
				} else if (SessionUtil.CheckOutStatus.CHECKED_OUT_BY_SESSION_USER == status_checkOut) {
					// Checked out by this user. Fine...
				} else if (SessionUtil.CheckOutStatus.CHECKED_OUT_BY_OTHER_USER == status_checkOut) {
					String messageString = MessageFormat.format(registry.getString("CheckOutFailed_OtherUser"), SessionUtil.getObjectId(dataset), dataset.toString());
					LogUtil.warn(logger, messageString);
					throw new CmiException(messageString);
				}
			}
			
			// This check runs whether or not the checkout preference is enabled.
			if (!DatasetUtil.isModifiableByUser(dataset)) {
				String messageString = MessageFormat.format(registry.getString("UpdateFailed_NoWriteAccess"), SessionUtil.getObjectId(dataset), dataset.toString());
				LogUtil.warn(logger, messageString);
				throw new CmiException(messageString);
			}			
			
			// use the latest dataset revision
			resultDataset = SessionUtil.getLatestDataset(dataset);

			// Update Catia Basic Properties
			setDatasetCatiaValues(resultDataset, catiaPropertiesSet);
				
			hasMatchingDatasetValues(resultDataset, userDefinedPropertiesSet, status);
				
			TCComponentItemRevision relatedRootRevision = null;
			// relatedRootRevision stays null without a project id, and it is still passed to the
			// calls below.
			if (projectId != null && projectId.getObid() != null && projectId.getObid().length() > 0) {
				relatedRootRevision = getItemRevision(projectId);
			}
				
			attachSourceDocuments(relatedRootRevision, resultDataset, modelPropertiesSet, status);
				
			applyCustomDatasetRules(relatedRootRevision, resultDataset, modelPropertiesSet, status);
				
			if (catiaPropertiesSet.containsName("ModelType")) {
				String modelType = (String)catiaPropertiesSet.getValue("ModelType");
				CatiaAttributes.setModelType2(relatedRootRevision, resultDataset, modelType, status);
			}
				
			// pass the part number on for the save-as file name
			if (relatedRootRevision != null && catiaPropertiesSet.containsName("BuildSaveAsFileName")) {
				// This adds an entry to the caller's property set. It only happens when a project
				// revision was resolved and Catia asked for a save-as file name.
				catiaPropertiesSet.set("BuildSaveAsFileNamePartNumber", DatasetUtil.getItemId(relatedRootRevision));
			}

			String updateString = MessageFormat.format(registry.getString("DatasetUpdated"), SessionUtil.getObjectId(resultDataset), resultDataset.toString());
			LogUtil.debug(logger, updateString);
			status.addMessage(updateString);

			return new DatasetReference(resultDataset);

		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		}
	}

}
