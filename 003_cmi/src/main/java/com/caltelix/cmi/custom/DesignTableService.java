/*
 * Routes the four design-table operations (remove, add, list known file names and fetch datasets
 * for names) either to a custom extension or to a built-in fallback. Each operation has its own
 * static service field and lookup-done flag, and its ensure method runs before every dispatch. A
 * lookup that finds nothing leaves the fallback in place for all later calls. The add and remove
 * fallbacks choose product or part handling from the file reference class of the design dataset,
 * and they report progress through the caller's IPdmStatus.
 */
package com.caltelix.cmi.custom;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.extensions.CMIPDMAdapter;
import com.caltelix.cmi.extensions.CMIPDMInfo;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.interfaces.custom.ICustomAddDesignTable;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetDesignTablesForNames;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetKnownDesignTableFileNames;
import com.caltelix.cmi.r2.interfaces.custom.ICustomRemoveDesignTable;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.PartInfoForms;
import com.caltelix.cmi.util.ProductInfoUtil;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * The <code>DesignTableService</code> class provides access to the design table of the CMI project.
 *
 */
public class DesignTableService extends ExtensionLoader {

	/**
	 * Interface name handed to loadExtension for the remove operation, together with the type
	 * string below.
	 */
	private static final String REMOVE_DESIGN_TABLE_INTERFACE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomRemoveDesignTable";

	private static final String REMOVE_DESIGN_TABLE_TYPE = "class";
	/**
	 * Stays null unless the lookup returned an extension; the flag below records that the lookup
	 * was attempted.
	 */
	private static ICustomRemoveDesignTable removeService = null;
	private static boolean removeLookupDone = false;

	/**
	 * Looks up the extension only on the first call, because the flag is set even when
	 * loadExtension returns null, so later calls go straight to the fallback without searching
	 * again.
	 */
	private static void ensureRemoveService() {
		if (removeService == null && !removeLookupDone) {
			removeService = (ICustomRemoveDesignTable) loadExtension(REMOVE_DESIGN_TABLE_INTERFACE,
					REMOVE_DESIGN_TABLE_TYPE);
		}
		removeLookupDone = true;
	}

	/**
	 * Redirects to the custom plug-in when its extension point is bound,
	 * otherwise falls back to the default PDM-backed implementation.
	 */
	public static void removeDesignTable(TCComponentItemRevision itemRevision, TCComponentDataset design,
			TCComponentDataset dataset, String fileName, IPdmStatus status) {
		ensureRemoveService();
		if (removeService != null) {
			removeService.removeDesignTable(itemRevision, design, dataset, fileName, status);
		} else {
            // The file reference class of the design dataset decides which store holds the
            // design-table names; a class that matches neither check, or a missing PDM info
            // instance, ends in the warning branch.
            String cls = DatasetUtil.getFileReferenceOrNull(design);
            CMIPDMInfo pdmInfo = CMIPDMInfo.getInstance();
            if (pdmInfo != null && pdmInfo.isCatProductClass(cls)) {
                ProductInfoUtil.removeProductDesignTable(design, fileName);
            } else if (pdmInfo != null && pdmInfo.isCatPartClass(cls)) {
                PartInfoForms.removePartInfo(design, fileName);
            } else {
                // Returns without touching status, so the caller gets neither a message nor a
                // warning for an unsupported class.
                LogUtil.warn(logger, "Wrong class: " + cls);
                return;
            }

            // The file name fills {0} and the design dataset fills {1}; the DesignTableNotDeleted
            // message is then added on every successful fallback path.
            status.addMessage(MessageFormat.format(registry.getString("DesignTableRemoved"),
     			       new Object[] { fileName, design.toString() }));

            status.addMessage(registry.getString("DesignTableNotDeleted"));
		}
	}

	private static ICustomAddDesignTable addService = null;
	private static boolean addLookupDone = false;

	/**
	 * Redirects to the custom plug-in when its extension point is bound,
	 * otherwise falls back to the default PDM-backed implementation.
	 */
	public static void addDesignTable(TCComponentItemRevision rev, TCComponentDataset design,
			TCComponentDataset dataset, String fileName, IPdmNameValueSet nameValueSet, IPdmStatus status) {
		// Same lookup-once rule as for removal: a missing add extension is searched for only once.
		ensureAddService();
		if (addService != null) {
			addService.addDesignTable(rev, design, dataset, fileName, nameValueSet, status);
		} else {
			// Creating the relation is best effort. Without an adapter it is skipped, and a
			// TCException or PdmException only downgrades status to a warning. In both cases the
			// info update below still runs.
			CMIPDMAdapter pdmAdapter = CMIPDMAdapter.getInstance();
			if (pdmAdapter != null) {
				try {
					// The source id pairs the revision's object_type, as namespace, with its UID.
					String refRoid = rev.getUid();
					String refNs = rev.getStringProperty("object_type");
					PdmId obj1 = new PdmId(refNs, refRoid, "TcUP");

					// to
					String toRoid = dataset.getUid();
					// The target namespace is the dataset's file reference class, the same lookup
					// used for the design dataset below.
					String refToNs = DatasetUtil.getFileReferenceOrNull(dataset);
					PdmId obj2 = new PdmId(refToNs, toRoid, "TcUP");

					// establish relation in CAT
					pdmAdapter.createPartModelRelationObject(obj1, obj2, nameValueSet, status);

				} catch (TCException e) {
					LogUtil.warn(logger, e.toString());
					status.setWarningStatus();
					status.addMessage(e.toString());
				} catch (PdmException e) {
					LogUtil.warn(logger, e.toString());
					status.setWarningStatus();
					status.addMessage(e.toString());
				}
			}

            // Reached whether or not the relation was created, so the names can be recorded even
            // when the relation step failed or was skipped.
            String cls = DatasetUtil.getFileReferenceOrNull(design);
            CMIPDMInfo pdmInfo = CMIPDMInfo.getInstance();
            if (pdmInfo != null && pdmInfo.isCatProductClass(cls)) {
                ProductInfoUtil.addProductDesignTable(design, fileName);
            } else if (pdmInfo != null && pdmInfo.isCatPartClass(cls)) {
                PartInfoForms.setPartInfo(design, fileName);
            } else {
                LogUtil.warn(logger, "Wrong class: " + cls);
                // An unsupported class skips the added message, although a relation may already
                // have been created above.
                return;
            }

            // Here the dataset fills {0} and the design fills {1}, unlike the remove message,
            // which puts the file name first.
            status.addMessage(MessageFormat.format(registry.getString("DesignTableAdded"),
            		                                        new Object[] { dataset.toString(), design.toString() }));
		}
	}

	private static void ensureAddService() {
		if (addService == null && !addLookupDone) {
			addService = (ICustomAddDesignTable) loadExtension(ADD_DESIGN_TABLE_INTERFACE, ADD_DESIGN_TABLE_TYPE);
		}
		addLookupDone = true;
	}

	private static final String ADD_DESIGN_TABLE_INTERFACE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomAddDesignTable";

	private static final String ADD_DESIGN_TABLE_TYPE = "class";

	private static ICustomGetKnownDesignTableFileNames knownNamesService = null;
	private static boolean knownNamesLookupDone = false;

	/**
	 * Caches the known-names extension under the same one-attempt rule as the other ensure
	 * methods.
	 */
	private static void ensureKnownNamesService() {
		if (knownNamesService == null && !knownNamesLookupDone) {
			knownNamesService = (ICustomGetKnownDesignTableFileNames) loadExtension(KNOWN_NAMES_INTERFACE,
					KNOWN_NAMES_TYPE);
		}
		knownNamesLookupDone = true;
	}

	/**
	 * Tries a custom plug-in first; otherwise, when working with design tables, reads the names
	 * from the product or part dataset (null for any other class), else returns an empty array.
	 */
	public static String[] getKnownDesignTableFileNames(TCComponentItemRevision rev, TCComponentDataset dataset,
			IPdmStatus status) {
		ensureKnownNamesService();
		if (knownNamesService != null) {
			return knownNamesService.getKnownDesignTableFileNames(rev, dataset, status);
		} else if (CmiPreferences.isWorkWithDesignTables()) {
            String cls = DatasetUtil.getFileReferenceOrNull(dataset);
            CMIPDMInfo pdmInfo = CMIPDMInfo.getInstance();
            if (pdmInfo != null && pdmInfo.isCatProductClass(cls)) {
                return ProductInfoUtil.getProductDesignTables(dataset);
            } else if (pdmInfo != null && pdmInfo.isCatPartClass(cls)) {
                return PartInfoForms.getPartInfo(dataset);
            } else {
                return null;
            }
        } else {
			// Without design tables the result is an empty array, which differs from the null returned
			// above for an unknown class.
			return new String[] {};
		}
	}

	private static final String KNOWN_NAMES_INTERFACE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetKnownDesignTableFileNames";

	private static final String KNOWN_NAMES_TYPE = "class";

	private static ICustomGetDesignTablesForNames designTablesForNamesService = null;
	private static boolean designTablesForNamesLookupDone = false;

	/**
	 * Caches the names-to-datasets extension; after the first attempt a null field means the
	 * fallback below is used.
	 */
	private static void ensureDesignTablesForNamesService() {
		if (designTablesForNamesService == null && !designTablesForNamesLookupDone) {
			designTablesForNamesService = (ICustomGetDesignTablesForNames) loadExtension(
					DESIGN_TABLES_FOR_NAMES_INTERFACE, DESIGN_TABLES_FOR_NAMES_TYPE);
		}
		designTablesForNamesLookupDone = true;
	}

	/**
	 * Tries a custom plug-in first; otherwise falls back to the dataset array returned by the core DatasetUtil.
	 */
	public static TCComponentDataset[] getDesignTablesForNames(TCComponentItemRevision revision,
			TCComponentDataset design, String[] names, IPdmStatus status) {
		ensureDesignTablesForNamesService();
		if (designTablesForNamesService != null) {
			// The plug-in returns Object[]; entries that are not datasets are dropped, so the
			// returned array can be shorter than the plug-in's result.
			Vector finalResult = new Vector<TCComponentDataset>();
			Object[] result = designTablesForNamesService.getDesignTableForNames(revision, design, names, status);
			for (int i = 0; i < result.length; i++) {
				if (result[i] instanceof TCComponentDataset) {
					finalResult.add((TCComponentDataset) result[i]);
				}
			}
			return (TCComponentDataset[]) finalResult.toArray(new TCComponentDataset[finalResult.size()]);
        } else if (names != null && names.length > 0) {
            try {
                return DatasetUtil.getDatasetsByTypes(revision, names);
            } catch (TCException e) {
                LogUtil.warn(logger, e.toString());
                status.setWarningStatus();
                status.addMessage(e.toString());
            } catch (PdmException e) {
                LogUtil.warn(logger, e.toString());
                status.setWarningStatus();
                status.addMessage(e.toString());
            }
        }
        return null;
	}

	private static final String DESIGN_TABLES_FOR_NAMES_INTERFACE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetDesignTablesForNames";

	private static final String DESIGN_TABLES_FOR_NAMES_TYPE = "class";
}
