/*
 * Looks up Teamcenter objects for CMI: an item's revision by id, a revision by item id and
 * revision id, a script dataset picked by the user, a dataset by file name, catalog datasets and
 * archive datasets. Each public method first calls its ensure method, which tries once to load a
 * custom extension into a static field guarded by a lookup-done flag. A bound extension handles
 * the whole call. Otherwise the method needs a CMIPDMAdapter instance, runs CMIUtil.queryObjects,
 * filters the hits by type (keeping only version 0 for datasets) and wraps them as reference
 * objects. queryItemRevision, queryDataset and the revision-less branch of queryItemRevision2
 * return null unless exactly one match remains.
 */
package com.caltelix.cmi.custom;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.extensions.CMIPDMAdapter;
import com.caltelix.cmi.extensions.DatasetReference;
import com.caltelix.cmi.extensions.RevisionReference;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetScript;
import com.caltelix.cmi.r2.interfaces.custom.ICustomQueryArchive;
import com.caltelix.cmi.r2.interfaces.custom.ICustomQueryCatalogs;
import com.caltelix.cmi.r2.interfaces.custom.ICustomQueryDataset;
import com.caltelix.cmi.r2.interfaces.custom.ICustomQueryItemRevision;
import com.caltelix.cmi.r2.interfaces.custom.ICustomQueryItemRevision2;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.dialogs.CMIQueryScriptDatasetDialog;
import com.caltelix.cmi.ui.dialogs.CMIScriptDialog;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.Vector;

/**
 * The <code>ItemQueryService</code> class provides access to the item query
 * of the CMI project.
 *
 */
public class ItemQueryService extends ExtensionLoader {

	private static final String QUERY_ITEM_REVISION_INTERFACE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomQueryItemRevision";

	private static final String QUERY_ITEM_REVISION_TYPE = "class";
	private static ICustomQueryItemRevision queryItemRevisionService = null;
	private static boolean queryItemRevisionLookupDone = false;

	/**
	 * Same lookup-once rule as the other ensure methods: the flag is set even when no extension is
	 * found, so the fallback stays in use for the rest of the run.
	 */
	private static void ensureQueryItemRevisionService() {
		if (queryItemRevisionService == null && !queryItemRevisionLookupDone) {
			queryItemRevisionService = (ICustomQueryItemRevision) loadExtension(
					QUERY_ITEM_REVISION_INTERFACE,
					QUERY_ITEM_REVISION_TYPE);
		}
		queryItemRevisionLookupDone = true;
	}

	/**
	 * Redirects to the custom plug-in when its extension point is bound,
	 * otherwise falls back to the default PDM-backed implementation.
	 */
	public static IPdmReferenceObject queryItemRevision(String itemId, IPdmStatus status)
			throws TCException, PdmException {
		IPdmReferenceObject result = null;
		ensureQueryItemRevisionService();
		if (queryItemRevisionService != null) {
			// The plug-in receives only the item id; status is not passed to it.
			result = queryItemRevisionService.queryItemRevision(itemId);
		} else {
            CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
            if (pdmAdapter != null) {
                Vector vec = new Vector<>();
                // Searches Item by item_id with a limit of 100000 and wraps the latest revision of
                // each hit that is an item.
                TCComponent[] items = CMIUtil.queryObjects("Item", new String[]{"item_id"}, new String[]{itemId}, 100000, status);
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        TCComponent item = items[i];
                        if (item != null && (item instanceof TCComponentItem)) {
                            TCComponentItem ci = (TCComponentItem) item;
                            if (ci != null) {
                                TCComponentItemRevision rev = ci.getLatestItemRevision();
                                RevisionReference jrevision = new RevisionReference(rev);
                                vec.add(jrevision);
                            }
                        }
                    }
                    // Only a unique match is returned. Two items sharing the id give a vector of
                    // size 2, and zero hits give size 0; in both cases result stays null.
                    if (vec.size() == 1) {
                        result = (IPdmReferenceObject) vec.get(0);
                    }
                }
            }
        }

		return result;
	}

	private static ICustomQueryItemRevision2 queryItemRevision2Service = null;
	private static boolean queryItemRevision2LookupDone = false;

	private static void ensureQueryItemRevision2Service() {
		if (queryItemRevision2Service == null && !queryItemRevision2LookupDone) {
			queryItemRevision2Service = (ICustomQueryItemRevision2) loadExtension(
					QUERY_ITEM_REVISION2_INTERFACE,
					QUERY_ITEM_REVISION2_TYPE);
		}
		queryItemRevision2LookupDone = true;
	}

	/**
	 * Redirects to the custom plug-in when its extension point is bound,
	 * otherwise falls back to the default PDM-backed handling.
	 */
	public static IPdmReferenceObject queryItemRevision2(String itemId, String revId, IPdmStatus status)
			throws TCException, PdmException {
		IPdmReferenceObject result = null;
		ensureQueryItemRevision2Service();
		if (queryItemRevision2Service != null) {
			result = queryItemRevision2Service.queryItemRevision(itemId, revId);
		} else {
            CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
            if (pdmAdapter != null) {
                // A null or blank item id returns null without querying.
                if (itemId != null && itemId.trim().length() != 0) {
                    if (revId != null && revId.trim().length() != 0) {
                        // With a revision id, ItemRevision is searched by item id, revision id and
                        // active_seq 1 with a limit of 1, and the first hit that is an item
                        // revision becomes the result.
                        TCComponent[] rev = CMIUtil.queryObjects("ItemRevision", new String[]{"items_tag.item_id", "item_revision_id", "active_seq"}, new String[]{itemId, revId, "1"},
                                                                                                                                          1, status);
                        if (rev != null) {
                            for (int i = 0; i < rev.length; i++) {
                                TCComponent item = rev[i];
                                if ((item instanceof TCComponentItemRevision)) {
                                    TCComponentItemRevision ci = (TCComponentItemRevision) item;
                                    RevisionReference jrevision = new RevisionReference(ci);
                                    result = jrevision;
                                    break;
                                }
                            }
                        }
                    } else {
                        // Without a revision id, a limit of 2 is enough to tell one item from
                        // several. Only a single hit is used, and its latest revision is returned
                        // if it exists.
                        TCComponent[] items = CMIUtil.queryObjects("Item", new String[]{"item_id"}, new String[]{itemId}, 2, status);
                        if (items != null && items.length == 1) {
                            TCComponent item = items[0];
                            if ((item instanceof TCComponentItem)) {
                                TCComponentItem wi = (TCComponentItem) item;
                                if (wi != null) {
                                    TCComponentItemRevision wir = wi.getLatestItemRevision();
                                    if (wir != null) {
                                        RevisionReference jrevision = new RevisionReference(wir);
                                        result = jrevision;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

		return result;
	}

	private static final String QUERY_ITEM_REVISION2_INTERFACE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomQueryItemRevision2";

	private static final String QUERY_ITEM_REVISION2_TYPE = "class";

	private static ICustomGetScript getScriptService = null;
	private static boolean getScriptLookupDone = false;

	private static void ensureGetScriptService() {
		if (getScriptService == null && !getScriptLookupDone) {
			getScriptService = (ICustomGetScript) loadExtension(
					GET_SCRIPT_INTERFACE,
					GET_SCRIPT_TYPE);
		}
		getScriptLookupDone = true;
	}

	/**
	 * Redirects to the custom plug-in when its extension point is bound,
	 * otherwise lets the user query and select a script dataset interactively.
	 */
	public static TCComponentDataset getScript(IPdmId itemId, IPdmId revId,
			String scriptName, String fileName, IPdmStatus status) throws TCException, PdmException {
		TCComponentDataset result = null;
		ensureGetScriptService();
		if (getScriptService != null) {
			// A plug-in result that is not a dataset, including null, leaves result null.
			Object res = getScriptService.getScript(itemId, revId, scriptName, fileName);
			if (res instanceof TCComponentDataset) {
				result = (TCComponentDataset) res;
			}
		} else {
            CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
            if (pdmAdapter != null) {
                // These hold the fields of the previous query so that choosing a new query reopens
                // the dialog filled with them; they are null on the first pass.
                boolean repeat = true;
                Vector<String> attrNamesLastQuery = null;

                Vector<String> attrValuesLastQuery = null;

                while (repeat) {
                    repeat = false;
                    CMIQueryScriptDatasetDialog dialog = new CMIQueryScriptDatasetDialog(scriptName, fileName, attrNamesLastQuery, attrValuesLastQuery);
                    dialog.run();
                    // Polls every 10 ms until the dialog reports an action; an interrupt is
                    // printed and polling continues.
                    while (!dialog.isActionPerformed()) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    dialog.dispose();
                    // Cancelling the query dialog ends the whole call with null.
                    if (dialog.isDialogCanceled()) return null;

                    Vector<TCComponentDataset> vec = new Vector<>();
                    String query = "Dataset";
                    Vector<String> attrNames = dialog.getAttributeNames();
                    Vector<String> attrValues = dialog.getAttributeValues();
                    // The clones are taken before the lists are trimmed below, so the next dialog
                    // gets every field back, including CMIFileName and blank ones.
                    attrNamesLastQuery = (Vector)attrNames.clone();
                    attrValuesLastQuery = (Vector)attrValues.clone();
                    // Both arguments are replaced by the dialog values. If the dialog has no
                    // CMIFileName field, fileName stays null and any file matches later.
                    scriptName = null;
                    fileName = null;
                    // CMIFileName is not sent as a Dataset attribute; it is taken out of the query
                    // and used below to match named-reference file names. Walking backwards keeps
                    // the indexes valid while entries are removed.
                    for (int i = attrNames.size() - 1; i >= 0; i--) {
                        if (attrNames.get(i).equals("CMIFileName")) {
                            fileName = attrValues.get(i);
                            attrNames.remove(i);
                            attrValues.remove(i);
                        } else if (attrNames.get(i).equals("object_name")) {
                            scriptName = attrValues.get(i);
                        }
                    }
                    // Fields left empty are dropped, so only filled-in fields reach the query.
                    for (int i = attrNames.size() - 1; i >= 0; i--) {
                        if (attrValues.get(i).length() == 0) {
                            attrNames.remove(i);
                            attrValues.remove(i);
                        }
                    }
                    TCComponent[] vuis = CMIUtil.queryObjects(query, (String[])attrNames.toArray(new String[attrNames.size()]),
                                                        (String[])attrValues.toArray(new String[attrValues.size()]), 10000000, status);
                    if (vuis != null) {
                        for (int i = 0; i < vuis.length; i++) {
                            TCComponent vui = vuis[i];
                            if (vui != null && vui instanceof TCComponentDataset) {
                                TCComponentDataset ds = (TCComponentDataset) vui;
                                // Only version-0 datasets are considered. A dataset qualifies when
                                // one of its TcFile references matches fileName by its string
                                // form, or for any TcFile when fileName is null or empty; it is
                                // added once per matching file, so the list can repeat it.
                                if (ds != null && CMIUtil.isVersion0(ds)) {
                                    TCComponent[] refs = ds.getNamedReferences();
                                    if (refs != null && refs.length > 0) {
                                        for (int j = 0; j < refs.length; j++) {
                                            if (refs[j] instanceof TCComponentTcFile) {
                                                TCComponentTcFile tcFile = (TCComponentTcFile) refs[j];
                                                if (tcFile != null) {
                                                    String fname = tcFile.toString();
                                                    if ((fname != null && fname.equals(fileName)) || fileName == null || (fileName != null && fileName.length() == 0)) {
                                                        vec.add(ds);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (vec != null && vec.size() >= 0) {
                        Vector<String> viewableNames = new Vector<>();
                        Vector<String> obids = new Vector<>();
                        // Display names and UIDs are kept in parallel lists so that the selection
                        // dialog can hand back the UID of the chosen entry.
                        for (int i = 0; i < vec.size(); i++) {
                            TCComponentDataset vui = vec.get(i);
                            if (vui != null && (vui instanceof TCComponentDataset)) {
                                String name = vui.toString();
                                String obid = vui.getUid();
                                viewableNames.add(name);
                                obids.add(obid);
                            }
                        }

                        // The script dialog is polled the same way as the query dialog, but it is
                        // not disposed here.
                        CMIScriptDialog scriptDialog = new CMIScriptDialog(viewableNames, obids);
                        scriptDialog.run();
                        while (!scriptDialog.isActionPerformed()) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Closing or cancelling returns null. OK resolves the chosen UID back to a
                        // component and keeps it only if it is a dataset. New query sets repeat so
                        // the loop reopens the query dialog with the saved fields. Any other
                        // outcome ends the loop with the current result.
                        if (scriptDialog.isDialogClosed() || scriptDialog.isDialogCanceled()) {
                            return null;
                        } else if (scriptDialog.isDialogOkay()) {
                            String selectedViewable = scriptDialog.getSelectedScriptName();
                            String selectedObid = scriptDialog.getSelectedScriptObid();
                            if (selectedViewable != null && selectedObid != null) {
                                TCComponent comp = CMIUtil.getComponent(selectedObid);
                                if (comp instanceof TCComponentDataset) {
                                    result = (TCComponentDataset) comp;
                                }
                            }
                        } else if (scriptDialog.isDialogNewQuery()) {
                            repeat = true;
                        }
                    }
                }
            }
        }

		return result;
	}

	private static final String GET_SCRIPT_INTERFACE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetScript";

	private static final String GET_SCRIPT_TYPE = "class";

	private static ICustomQueryDataset queryDatasetService = null;
	private static boolean queryDatasetLookupDone = false;

	private static void ensureQueryDatasetService() {
		if (queryDatasetService == null && !queryDatasetLookupDone) {
			queryDatasetService = (ICustomQueryDataset) loadExtension(
					QUERY_DATASET_INTERFACE,
					QUERY_DATASET_TYPE);
		}
		queryDatasetLookupDone = true;
	}

	/**
	 * Redirects to the custom plug-in when its extension point is bound,
	 * otherwise falls back to the default PDM-backed implementation.
	 */
	public static IPdmReferenceObject queryDataset(String fileName, IPdmStatus status) throws TCException, PdmException {

		IPdmReferenceObject result = null;
		ensureQueryDatasetService();
		if (queryDatasetService != null) {
			// The plug-in receives only the file name; status is not passed to it.
			result = queryDatasetService.queryDataset(fileName);
		} else {
            CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
            if (pdmAdapter != null) {
                Vector vec = new Vector<>();
                // Searches file objects by original_file_name with a limit of 1000, then walks the
                // objects referencing each file to collect version-0 datasets.
                TCComponent[] vis = CMIUtil.queryObjects("IMANFile", new String[]{"original_file_name"}, new String[]{fileName}
                                                                                                      , 1000, status);
                if (vis != null) {
                    for (int i = 0; i < vis.length; i++) {
                        TCComponent vi = vis[i];
                        if (vi != null && vi instanceof TCComponentTcFile) {
                            TCComponentTcFile fileObj = (TCComponentTcFile) vi;
                            if (fileObj != null) {

                                AIFComponentContext[] datasets = fileObj.whereReferenced();
                                if (datasets != null) {
                                    for (int j = 0; j < datasets.length; j++) {
                                        TCComponentDataset ds = datasets[j].getComponent() instanceof TCComponentDataset ? (TCComponentDataset)datasets[j].getComponent() : null;
                                        if (ds != null && CMIUtil.isVersion0(ds)) {
                                            DatasetReference jdataset = new DatasetReference(ds);
                                            vec.add(jdataset);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only a single collected dataset is returned. For example, two files with
                    // that name in different version-0 datasets, or one dataset reached through
                    // two such files, give size 2, and result stays null.
                    if (vec.size() == 1) {
                        result = (IPdmReferenceObject) vec.get(0);
                    }
                }
            }
        }

		return result;
	}

	private static final String QUERY_DATASET_INTERFACE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomQueryDataset";

	private static final String QUERY_DATASET_TYPE = "class";

	private static ICustomQueryCatalogs queryCatalogsService = null;
	private static boolean queryCatalogsLookupDone = false;

	private static void ensureQueryCatalogsService() {
		if (queryCatalogsService == null && !queryCatalogsLookupDone) {
			queryCatalogsService = (ICustomQueryCatalogs) loadExtension(
					QUERY_CATALOGS_INTERFACE,
					QUERY_CATALOGS_TYPE);
		}
		queryCatalogsLookupDone = true;
	}

	/**
	 * Redirects to the custom plug-in when its extension point is bound,
	 * otherwise falls back to the default PDM-backed implementation.
	 */
	public static Vector<IPdmReferenceObject> queryCatalogs(String name, IPdmStatus status)
			throws TCException, PdmException {
		// Null is returned when there is no plug-in and no adapter; with an adapter the result is
		// a vector that is empty when nothing matches.
		Vector<IPdmReferenceObject> result = null;
		ensureQueryCatalogsService();
		if (queryCatalogsService != null) {
			result = queryCatalogsService.queryCatalogs(name);
		} else {
            CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
            if (pdmAdapter != null) {
                result = new Vector<>();
                // The catalog dataset type comes from the CMICatalogDatasetType preference; up to
                // 1000 datasets of that type are read, and the version-0 ones are wrapped.
                TCComponent[] datasets = CMIUtil.queryObjects("Dataset", new String[]{"object_type"}, new String[]{CmiPreferences.getStringPreference("CMICatalogDatasetType")}, 1000, status);
                if (datasets != null) {
                    for (int i = 0; i < datasets.length; i++) {
                        TCComponent dataset = datasets[i];
                        if (dataset != null && dataset instanceof TCComponentDataset) {
                            TCComponentDataset ds = (TCComponentDataset) dataset;
                            if (ds != null && CMIUtil.isVersion0(ds)) {
                                DatasetReference jdataset = new DatasetReference(ds);
                                result.add(jdataset);
                            }
                        }
                    }
                }
            }
        }
		return result;
	}

	private static final String QUERY_CATALOGS_INTERFACE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomQueryCatalogs";

	private static final String QUERY_CATALOGS_TYPE = "class";

	private static ICustomQueryArchive queryArchiveService = null;
	private static boolean queryArchiveLookupDone = false;

	private static void ensureQueryArchiveService() {
		if (queryArchiveService == null && !queryArchiveLookupDone) {
			queryArchiveService = (ICustomQueryArchive) loadExtension(
					QUERY_ARCHIVE_INTERFACE,
					QUERY_ARCHIVE_TYPE);
		}
		queryArchiveLookupDone = true;
	}

	/**
	 * Redirects to the custom plug-in when its extension point is bound,
	 * otherwise falls back to the default PDM-backed implementation.
	 */
	public static Vector<IPdmReferenceObject> queryArchive(String oid, IPdmStatus status)
			throws TCException, PdmException {
		Vector<IPdmReferenceObject> result = null;
		ensureQueryArchiveService();
		if (queryArchiveService != null) {
			// The plug-in receives only the oid; status is not passed to it.
			result = queryArchiveService.queryArchive(oid);
		} else {
            CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
            if (pdmAdapter != null) {
                result = new Vector<>();
                String query = "Form";
                // Matches forms of type CMI2ArchiveInfoForm whose stored cmi2_root_partnumber
                // equals oid, up to 1000 forms.
                String[] attrs = new String[]{"object_type", "CMI2ArchiveInfoFormStorage:data_file.cmi2_root_partnumber"};
                String[] attrVals = new String[]{"CMI2ArchiveInfoForm", oid};
                int limit = 1000;
                // Resolved once before the loop and compared with the type of every referencing
                // dataset.
                String archiveDatasetType = DatasetTypeResolver.getArchiveDatasetType();
                TCComponent[] forms = CMIUtil.queryObjects(query, attrs, attrVals, limit, status);
                if (forms != null) {
                    for (int i = 0; i < forms.length; i++) {
                        TCComponent form = forms[i];
                        if (form != null && form instanceof TCComponentForm) {
                            TCComponentForm tf = (TCComponentForm) form;
                            if (tf != null) {

                                // A referencing dataset is kept when its type equals the archive
                                // dataset type and it is version 0. A dataset that references
                                // several matching forms is added once per form.
                                AIFComponentContext[] archives = tf.whereReferenced();
                                if (archives != null) {
                                    for (int j = 0; j < archives.length; j++) {
                                            TCComponent ds = (TCComponent)archives[j].getComponent();
                                            if (ds != null && (ds instanceof TCComponentDataset)) {
                                                TCComponentDataset dsc = (TCComponentDataset)ds;
                                                String dsType = DatasetUtil.getDatasetType(dsc);
                                                if (dsType != null && dsType.equals(archiveDatasetType)) {
                                                        if (dsc != null && CMIUtil.isVersion0(dsc)) {
                                                            DatasetReference jdataset = new DatasetReference(dsc);
                                                            result.add(jdataset);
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
		return result;
	}

	private static final String QUERY_ARCHIVE_INTERFACE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomQueryArchive";

	private static final String QUERY_ARCHIVE_TYPE = "class";
}
