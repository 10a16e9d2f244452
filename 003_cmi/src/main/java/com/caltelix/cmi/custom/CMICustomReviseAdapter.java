package com.caltelix.cmi.custom;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.custom.ICustomReviseItem;
import com.caltelix.cmi.r2.interfaces.custom.ICustomReviseItemPost;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMIDatasetNamingUtil;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.text.MessageFormat;
import java.util.List;

/**
 * Static entry points for revising an item revision. Each method hands over to a custom adapter
 * when one is found and otherwise runs its built-in default.
 */
@SuppressWarnings("serial")
public class CMICustomReviseAdapter extends CMICustomGenericAdapter {
	
	// custom implementation for the revise process
	// this class implements several adapter methods
	// these methods can be implemented by a user depending
	// on the extension adapter points that are defined
	// in the plugin.xml
	//
	// extension point is  'com.caltelix.cmi.r2.interfaces.CMIRIICustomReviseItem'
	// user-defined adapter must implement  ICustomReviseItem
	private static final String EXT_POINT_CUSTOM_POINT_REVISE_ITEM = "com.caltelix.cmi.r2.interfaces.CMIRIICustomReviseItem";
	private static final String ATT_CLASS_REVISE_ITEM = "class";
	private static ICustomReviseItem customAdapterReviseItem = null;
	private static boolean adapterReviseItemAsked = false;
	
	/**
	 * The lookup runs at most once. The asked flag is set even when the lookup yields null, so a
	 * missing adapter is never searched for again and the default stays in use.
	 */
	private static void getCustomAdapterReviseItem() {
		if (customAdapterReviseItem == null && !adapterReviseItemAsked) {
			customAdapterReviseItem = (ICustomReviseItem) getAdapter (
					EXT_POINT_CUSTOM_POINT_REVISE_ITEM, ATT_CLASS_REVISE_ITEM);
		}
		adapterReviseItemAsked = true;
	}
	
	/**
	 * @param revision
	 * @param statusObject
	 * @return
	 * @throws PdmCancelException
	 * @throws TCException
	 * @throws PdmException
	 */
	public static TCComponentItemRevision reviseItem(TCComponentItemRevision revision, IPdmStatus statusObject)
	throws PdmCancelException, TCException, PdmException {
		// This stays null when a custom adapter returns anything other than an item revision. The
		// status message is still added and null is returned.
		TCComponentItemRevision returnRevision = null;
		
		// check if adapter was implemented
		getCustomAdapterReviseItem();
			
		if (customAdapterReviseItem != null) {
			Object returnObject = customAdapterReviseItem.reviseItem(revision, statusObject);
			if (returnObject instanceof TCComponentItemRevision){
				returnRevision = (TCComponentItemRevision) returnObject;
			}else{
				// The type stays null for a null return, and the warning then prints it as "null".
				String type = null;
				if (returnObject!=null) {
					type = returnObject.getClass().getCanonicalName();
				}
				logger.warn("wrong return type for reviseItem, found "+type+" but expected "+TCComponentItemRevision.class.getCanonicalName());
			}
		} else {
			// default
			returnRevision = CMIUtil.reviseItemRevision(revision, statusObject);
		}
		
		// add message to return status
		String originalRevisionString = null;
		// The instanceof check also acts as a null check, so a null revision leaves the string
		// null instead of throwing.
		if (revision instanceof TCComponentItemRevision){
			originalRevisionString = revision.getStringProperty("object_string");
		}
		String returnRevisionString = null;
		if (returnRevision instanceof TCComponentItemRevision){
			returnRevisionString = returnRevision.getStringProperty("object_string");
		}
		// Argument 0 is the new revision and argument 1 the original, so the registry text must
		// place its placeholders accordingly.
		String message = MessageFormat.format(registry.getString("CreatedNewItemRevision"), 
				returnRevisionString, originalRevisionString);
		statusObject.addMessage(message);
		
		// log
		CMILogUtil.logDebugString(logger,"reviseItem returns ["	+ returnRevisionString + "]");
		return returnRevision;
	}
	
	// custom implementation for the revise process
	// this class implements several adapter methods
	// these methods can be implemented by a user depending
	// on the extension adapter points that are defined
	// in the plugin.xml
	//
	// extension point is  'com.caltelix.cmi.r2.interfaces.CMIRIICustomReviseItemPost'
	// user-defined adapter must implement  ICustomReviseItemPost
	private static final String EXT_POINT_CUSTOM_POINT_REVISE_ITEM_POST = "com.caltelix.cmi.r2.interfaces.CMIRIICustomReviseItemPost";
	private static final String ATT_CLASS_REVISE_ITEM_POST = "class";
	private static ICustomReviseItemPost customAdapterReviseItemPost = null;
	private static boolean adapterReviseItemPostAsked = false;
	
	/**
	 * As with reviseItem, the lookup happens once and a null result is kept for good.
	 */
	private static void getCustomAdapterReviseItemPost() {
		if (customAdapterReviseItemPost == null && !adapterReviseItemPostAsked) {
			customAdapterReviseItemPost = (ICustomReviseItemPost) getAdapter (
					EXT_POINT_CUSTOM_POINT_REVISE_ITEM_POST, ATT_CLASS_REVISE_ITEM_POST);
		}
		adapterReviseItemPostAsked = true;
	}
	
	/**
	 * @param origRevision
	 * @param revisedRevision
	 * @param statusObject
	 * @throws PdmCancelException
	 * @throws TCException
	 * @throws PdmException
	 */
	// use post to rename Datasets of revised revision to standard
	public static void reviseItemPost(TCComponentItemRevision origRevision, 
			TCComponentItemRevision revisedRevision, IPdmStatus statusObject)
			throws PdmCancelException, TCException, PdmException {
		
		// check if adapter was implmented
		getCustomAdapterReviseItemPost();
			
		// A custom post adapter fully replaces the default renaming below.
		if (customAdapterReviseItemPost != null) {
			customAdapterReviseItemPost.reviseItemPost(origRevision, revisedRevision, statusObject);
		} else {
			// default
			// loop through datasets of orginal revision and search for datasets
			// with same name in revised revision
			// rename datasets of revised revision from "oldRevision" to "newRevision"
			List<TCComponentDataset> origDatasets = CMICADUtil.getCADDatasets(origRevision);
			List<TCComponentDataset> revisedDatasets = CMICADUtil.getCADDatasets(revisedRevision);
			// If either dataset list is null, nothing is renamed.
			if (revisedDatasets != null && origDatasets != null) {
				// rename the Dataset in revised revision
				for (TCComponentDataset revDs : revisedDatasets) {
					if (revDs == null) {
						continue;
					}
					// A pair needs equal name and type, so datasets with a null name or type can
					// never match and are skipped.
					String revDsName = CMIUtil.getDatasetName(revDs);
					String revDsType = revDs.getType();
					if (revDsName == null || revDsType == null) {
						continue;
					}
					// find dataset in original revision
					for (TCComponentDataset origDs : origDatasets) {
						if (origDs == null) {
							continue;
						}
						String origDsName = CMIUtil.getDatasetName(origDs);
						String origDsType = origDs.getType();
						if (origDsName == null || origDsType == null) {
							continue;
						}
						// check for same name and type
						if (!origDsName.equals(revDsName)
								|| !origDsType.equals(revDsType)) {
							continue;
						}
						// dataset pair found, get rename for dataset of revised revision
						String origDsRevision = CMIDatasetNamingUtil.getRevisionFromDatasetName(origDsName);
						String origRevisionId = origRevision.getStringProperty("item_revision_id");
						String revisedRevisionId = revisedRevision.getStringProperty("item_revision_id");
						
						// The rename only applies when the revision part of the dataset name
						// equals the original revision id. For example, if the name carries
						// revision A, the original is A and the revised id is B, the A part
						// becomes B. Any other name is left as it is.
						if (origDsRevision == null || origRevisionId == null || origDsRevision.length() <= 0) {
							continue;
						}
						// check if the revision of our Dataset equals the revision of the original revision
						if (!origDsRevision.equals(origRevisionId)) {
							continue;
						}
						// check how many objects reference that Dataset
						List<TCComponentItemRevision> itemRevs = CMICADUtil.getDatasetReferencingItemRevisions(revDs);
						if (itemRevs == null) {
							continue;
						}
						// if revised revision is the only item/revision that
						// references that Dataset, we can use "standard naming" 
						// convention for renaming the Dataset in the revised revision
						if (itemRevs.size() == 1) {
							// At this point origDsName equals revDsName, so the new name is
							// derived from the revised dataset's current name.
							String revStandardName = CMIDatasetNamingUtil.replaceRevisionInDatasetName(origDsName, origDsRevision, revisedRevisionId);
							logger.debug("rename Dataset [" + origDsName + "] to [" + revStandardName + "] in revise post");
							revDs.setStringProperty("object_name", revStandardName);
							// check out the renamed dataset
							try {
								CMIUtil.checkOutDatasetAfterCreate(revDs, statusObject);
							} catch (Exception e) {
								statusObject.addMessage(e.getMessage());
								statusObject.setWarningStatus();
							}
						}
					}
				}
			}
		}
	}	
	
}
