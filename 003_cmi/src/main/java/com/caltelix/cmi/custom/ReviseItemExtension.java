package com.caltelix.cmi.custom;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.r2.interfaces.custom.ICustomReviseItem;
import com.caltelix.cmi.r2.interfaces.custom.ICustomReviseItemPost;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.DatasetPaths;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Revises item revisions through an optional custom extension, or falls back to the default
 * behavior when none is registered. Each extension point is looked up at most once per class load.
 */
public class ReviseItemExtension extends ExtensionLoader {

	private static final String REVISE_ITEM_EXTENSION_POINT = "com.caltelix.cmi.r2.interfaces.CMIRIICustomReviseItem";
	private static final String EXTENSION_CLASS_ATTRIBUTE = "class";
	private static ICustomReviseItem reviseItemExtension = null;
	private static boolean reviseItemLoaded = false;

	private static void loadReviseItemExtension() {
		// load the custom component, but only if necessary
		if (reviseItemExtension == null && !reviseItemLoaded) {
			reviseItemExtension = (ICustomReviseItem) loadExtension(REVISE_ITEM_EXTENSION_POINT,EXTENSION_CLASS_ATTRIBUTE);
		}
		// Set even when nothing was found, so a missing extension is not searched for again.
		reviseItemLoaded = true;
	}

	/**
	 * Returns the new revision, or null when the extension returns another type. A
	 * created-revision message is added to status in every case, with null ids for a missing
	 * revision.
	 */
	public static TCComponentItemRevision reviseItem(TCComponentItemRevision topItemRevision, IPdmStatus status)
	        throws PdmCancelException, TCException, PdmException {

		TCComponentItemRevision newItemRevision = null;

		loadReviseItemExtension();

		// was there any extension found?
		if (reviseItemExtension != null) {
			Object result = reviseItemExtension.reviseItem(topItemRevision, status);

			// we found an extension, but what is the result type?
			if (result instanceof TCComponentItemRevision) {
				// we found what we were looking for
				newItemRevision = (TCComponentItemRevision) result;
			} else {
				// we must inform about the wrong type
				String foundType = null;

				if (result != null) {
					foundType = result.getClass().getCanonicalName();
				}
				logger.warn("wrong return type for reviseItem, found " + foundType
				        + " but expected " + TCComponentItemRevision.class.getCanonicalName());
			}
		} else {
			newItemRevision = CMIUtil.reviseItemRevision(topItemRevision, status);
		}
		String oldRevisionId = null;
		// The instanceof test also guards against null.
		if (topItemRevision instanceof TCComponentItemRevision) {
			oldRevisionId = topItemRevision.getStringProperty("object_string");
		}
		String newRevisionId = null;
		if (newItemRevision instanceof TCComponentItemRevision) {
			newRevisionId = newItemRevision.getStringProperty("object_string");
		}
		// Placeholder {0} is the new revision string and {1} is the old one.
		status.addMessage(MessageFormat.format(registry.getString("CreatedNewItemRevision"), newRevisionId, oldRevisionId));
		LogUtil.debug(logger, "reviseItem returns [" + newRevisionId + "]");
		return newItemRevision;
	}

	private static final String REVISE_ITEM_POST_EXTENSION_POINT = "com.caltelix.cmi.r2.interfaces.CMIRIICustomReviseItemPost";
	private static final String POST_EXTENSION_CLASS_ATTRIBUTE = "class";
	private static ICustomReviseItemPost reviseItemPostExtension = null;
	private static boolean reviseItemPostLoaded = false;

	private static void loadReviseItemPostExtension() {
		// load the custom component, but only if necessary
		if (reviseItemPostExtension == null && !reviseItemPostLoaded) {
			reviseItemPostExtension = (ICustomReviseItemPost) loadExtension(REVISE_ITEM_POST_EXTENSION_POINT,POST_EXTENSION_CLASS_ATTRIBUTE);
		}
		reviseItemPostLoaded = true;
	}

	/**
	 * When an extension is registered, it does all the post-processing. Otherwise main datasets of
	 * the new revision that match an old one by name and type may be renamed to carry the new
	 * revision id.
	 */
	public static void reviseItemPost(TCComponentItemRevision oldItemRevision, TCComponentItemRevision newItemRevision, IPdmStatus status)
	        throws PdmCancelException, TCException, PdmException {

		loadReviseItemPostExtension();

		// was there any extension found?
		if (reviseItemPostExtension != null) {
			reviseItemPostExtension.reviseItemPost(oldItemRevision, newItemRevision, status);
		} else {
			// get the main Datasets from the previous revision
			List oldDatasets = DatasetUtil.getMainDatasets(oldItemRevision);

			// get the main Datasets from the new revision
			List newDatasets = DatasetUtil.getMainDatasets(newItemRevision);

			if (newDatasets != null && oldDatasets != null) {
				// iterate over all the new datasets
				for (Iterator dIt = newDatasets.iterator(); dIt.hasNext();) {
					TCComponentDataset newDataset = (TCComponentDataset) dIt.next();
					if (newDataset != null) {
						// get filename and dataset type of the new dataset
						String newDatasetName = CMIUtil.getDatasetName(newDataset);
						String newDatasetType = newDataset.getType();

						if (newDatasetName != null && newDatasetType != null) {
							// search an old dataset with the same name and
							// type
							for (Iterator oIt = oldDatasets.iterator(); oIt.hasNext();) {
								TCComponentDataset oldDataset = (TCComponentDataset) oIt.next();
								if (oldDataset == null) {
									continue;
								}
								String oldDatasetName = CMIUtil.getDatasetName(oldDataset);
								String oldDatasetType = oldDataset.getType();
								if (oldDatasetName != null && oldDatasetType != null) {
									if (oldDatasetName.equals(newDatasetName)
									        && oldDatasetType.equals(newDatasetType)) {
										// the dataset was matched from
										// previous to new
										// replace old revision id in dataset
										// name by the new revision id
										String oldRevId = DatasetPaths.getFileName(oldDatasetName);
										String oldRevision = oldItemRevision.getStringProperty("item_revision_id");
										String newRevision = newItemRevision.getStringProperty("item_revision_id");

										// Renaming applies only when the file name taken from the
										// old dataset name equals the old revision id, for example
										// both A. An empty value never matches.
										if (oldRevId != null && oldRevision != null
										        && oldRevId.length() > 0
										        && oldRevId.equals(oldRevision)) {
											// check if the new dataset is
											// referenced by exactly one revision
											List newRevisions = DatasetUtil.getReferencingRevisions(newDataset);
											// Datasets referenced by no revision or by several
											// revisions keep their name.
											if (newRevisions != null && newRevisions.size() == 1) {
												// change the name of the new
												// dataset
												String targetOldName = DatasetPaths.replaceSegment(oldDatasetName,
												        oldRevId,
												        newRevision);
												logger.debug("rename Dataset [" + oldDatasetName
												        + "] to [" + newDatasetName
												        + "] in revise post");
												// The new name is derived from the old dataset's
												// name, with the old revision id handed to
												// replaceSegment together with the new one.
												newDataset.setStringProperty("object_name",
												        targetOldName);

												// save the dataset
												try {
													CMIUtil.checkOutDatasetAfterCreate(newDataset, status);
												} catch (Exception ex) {
													status.addMessage(ex.getMessage());
													status.setWarningStatus();
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
