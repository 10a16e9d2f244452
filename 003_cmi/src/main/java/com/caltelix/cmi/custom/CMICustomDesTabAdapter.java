package com.caltelix.cmi.custom;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.extensions.CMIPDMAdapter;
import com.caltelix.cmi.extensions.CMIPDMInfo;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.interfaces.custom.ICustomAddDesignTable;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetDesignTablesForNames;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetKnownDesignTableFileNames;
import com.caltelix.cmi.r2.interfaces.custom.ICustomRemoveDesignTable;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIPartUtil;
import com.caltelix.cmi.util.CMIProductUtil;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * The class CMICustomDesTabAdapter dispatches the Design Table operations to the custom adapters of the interfaces<br>
 * <b>ICustomRemoveDesignTable</b>, <b>ICustomAddDesignTable</b>, <b>ICustomGetKnownDesignTableFileNames</b> and<br>
 * <b>ICustomGetDesignTablesForNames</b>, or to the standard implementation if no custom adapter is registered.<br>
 *
 */
public class CMICustomDesTabAdapter extends CMICustomGenericAdapter {
	
	/**
	 * Each operation keeps its own cached adapter and "asked" flag. The adapter is looked up once
	 * per session, and the result is reused by every later call.
	 */
	private static final String EXT_POINT_CUSTOM_POINT_REMOVE_DESIGN_TABLE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomRemoveDesignTable"; //$NON-NLS-1$
	private static final String ATT_CLASS_REMOVE_DESIGN_TABLE="class"; //$NON-NLS-1$
	private static ICustomRemoveDesignTable customAdapterRemoveDesignTable = null;
	private static boolean adapterRemoveDesignTableAsked = false;
	
	private static void getCustomAdapterRemoveDesignTable() {
		// A lookup happens only on the first call. Once the flag is set, a null result is not
		// retried, so the standard implementation stays in use.
		if(customAdapterRemoveDesignTable == null && adapterRemoveDesignTableAsked == false) {
			customAdapterRemoveDesignTable = (ICustomRemoveDesignTable) getAdapter(EXT_POINT_CUSTOM_POINT_REMOVE_DESIGN_TABLE, ATT_CLASS_REMOVE_DESIGN_TABLE);
		}
		// Set even when no adapter was found. This keeps every later call from querying the
		// extension registry again.
		adapterRemoveDesignTableAsked = true;
	}

	/**
	 * Calls the appropriate customer adapter method of the
	 * <b>ICustomRemoveDesignTable</b> interface or the standard implementation of the method.
	 * 
	 * @param itemRevision
	 * the item revision the Design Table shall be removed from
	 * @param modelDataset
	 * The CATPart or CATProduct dataset
	 * @param designTableDataset
	 * The Design Table dataset
	 * @param designTableFileName
	 * The free Design Table name, maybe the same as the Design Table datasetname
	 * @param statusObject
	 * <b>IPdmStatus</b> object for errors and/or messages
	 */
	@SuppressWarnings("nls")
	public static void removeDesignTable(TCComponentItemRevision itemRevision, TCComponentDataset modelDataset, TCComponentDataset designTableDataset, String designTableFileName, IPdmStatus statusObject) {
		
		getCustomAdapterRemoveDesignTable(); // get the adapter instance if it is not known so far
		if(customAdapterRemoveDesignTable != null) {
			customAdapterRemoveDesignTable.removeDesignTable(itemRevision, modelDataset, designTableDataset, designTableFileName, statusObject);
		} else {
			// The standard path decides between product and part handling by the model's dataset
			// class. The design table dataset and the item revision are not used here.
			String modelClassName = CMICADUtil.getClassNameForDataset(modelDataset);
			CMIPDMInfo info =  CMIPDMInfo.getInstance();
			if(info != null && info.isCatProductClass(modelClassName)) {
				CMIProductUtil.removeDesignTableNameFromList(modelDataset, designTableFileName);
			} else if(info != null && info.isCatPartClass(modelClassName)) {
				CMIPartUtil.removeDesignTableNameFromList(modelDataset, designTableFileName);
			} else {
				// For a class that is neither product nor part, nothing is changed. The status
				// object gets no message and no warning status, so the caller only sees the log
				// entry.
				CMILogUtil.logWarnString(logger, "Wrong class: " + modelClassName);
				return;
			}
			// Only the name is taken off the model's list. The second message tells the user the
			// design table dataset itself still exists.
			String message = MessageFormat.format(registry.getString("DesignTableRemoved"), designTableFileName, modelDataset.toString());
			statusObject.addMessage(message);
			message = registry.getString("DesignTableNotDeleted");
			statusObject.addMessage(message);
		}
	}
	
	private static ICustomAddDesignTable customAdapterAddDesignTable = null;
	private static boolean adapterAddDesignTableAsked = false;
	private static final String EXT_POINT_CUSTOM_POINT_ADD_DESIGN_TABLE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomAddDesignTable"; //$NON-NLS-1$
	private static final String ATT_CLASS_ADD_DESIGN_TABLE="class"; //$NON-NLS-1$
	
	private static void getCustomAdapterAddDesignTable() {
		if(customAdapterAddDesignTable == null && adapterAddDesignTableAsked == false) {
			customAdapterAddDesignTable = (ICustomAddDesignTable) getAdapter(EXT_POINT_CUSTOM_POINT_ADD_DESIGN_TABLE, ATT_CLASS_ADD_DESIGN_TABLE);
		}
		adapterAddDesignTableAsked = true;
	}

	/**
	 * Calls the appropriate customer <br>
	 * adapter method of the <b>ICustomAddDesignTable</b> interface or the standard implementation of the method.
	 * 
	 * @param itemRevision
	 * the item revision the Design Table shall be added to
	 * @param modelDataset
	 * The CATPart or CATProduct dataset
	 * @param designTableDataset
	 * The Design Table dataset
	 * @param designTableFileName
	 * The free Design Table name, maybe the same as the Design Table dataset name
	 * @param catiaProperties
	 * The additional CATIA properties as name value set
	 * @param statusObject
	 * <b>IPdmStatus</b> object for errors and/or messages
	 */

	@SuppressWarnings("nls")
	public static void addDesignTable(TCComponentItemRevision itemRevision, TCComponentDataset modelDataset, TCComponentDataset designTableDataset, String designTableFileName, IPdmNameValueSet catiaProperties, IPdmStatus statusObject) {
		getCustomAdapterAddDesignTable(); // get the adapter instance if it is not known so far
		if(customAdapterAddDesignTable != null) {
			customAdapterAddDesignTable.addDesignTable(itemRevision, modelDataset, designTableDataset, designTableFileName, catiaProperties, statusObject);
		} else {
			// Without a PDM adapter the relation step is skipped silently, but the name is still
			// added to the model's list below.
			CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
			if(adapter != null) {
				try {
					String partObid = itemRevision.getUid();
					// The part id takes the revision's "object_type" as its class name. The design
					// table id takes the dataset class name.
					String partClassName = itemRevision.getStringProperty("object_type");
					IPdmId partIdObject = new PdmId(partClassName, partObid, "TcUP");
					// new PdmId object
					String desttabObid = designTableDataset.getUid();
					String destabClassName = CMICADUtil.getClassNameForDataset(designTableDataset);
					IPdmId destabIdObject = new PdmId(destabClassName, desttabObid, "TcUP");
					adapter.createPartModelRelationObject(partIdObject, destabIdObject, catiaProperties, statusObject);
				} catch (TCException e) {
					CMILogUtil.logWarnString(logger, e.toString());
					statusObject.setWarningStatus();
					statusObject.addMessage(e.toString());
				} catch (PdmException e) {
					CMILogUtil.logWarnString(logger, e.toString());
					statusObject.setWarningStatus();
					statusObject.addMessage(e.toString());
				}
			}
			// This runs whether or not the relation was created, so the list can name a design
			// table that has no relation to the part.
			String modelClassName = CMICADUtil.getClassNameForDataset(modelDataset);
			CMIPDMInfo info =  CMIPDMInfo.getInstance();
			if(info != null && info.isCatProductClass(modelClassName)) {
				CMIProductUtil.addDesignTableNameToList(modelDataset, designTableFileName);
			} else if(info != null && info.isCatPartClass(modelClassName)) {
				CMIPartUtil.addDesignTableNameToList(modelDataset, designTableFileName);
			} else {
				CMILogUtil.logWarnString(logger, "Wrong class: " + modelClassName);
				return;
			}
			// This message names the design table dataset, while the remove message names the free
			// file name.
			String message = MessageFormat.format(registry.getString("DesignTableAdded"), designTableDataset.toString(), modelDataset.toString());
			statusObject.addMessage(message);
		}
	}
	
	private static ICustomGetKnownDesignTableFileNames customAdapterGetKnownDesignTableFileNames = null;
	private static boolean adapterGetKnownDesignTableFileNamesAsked = false;
	private static final String EXT_POINT_CUSTOM_POINT_GET_KNOWN_DESIGN_TABLE_FILE_NAMES = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetKnownDesignTableFileNames"; //$NON-NLS-1$
	private static final String ATT_CLASS_GET_KNOWN_DESIGN_TABLE_FILE_NAMES="class"; //$NON-NLS-1$
	
	private static void getCustomAdapterGetKnownDesignTableFileNames() { 
		if(customAdapterGetKnownDesignTableFileNames == null && adapterGetKnownDesignTableFileNamesAsked == false) {
			customAdapterGetKnownDesignTableFileNames = (ICustomGetKnownDesignTableFileNames) getAdapter(EXT_POINT_CUSTOM_POINT_GET_KNOWN_DESIGN_TABLE_FILE_NAMES, ATT_CLASS_GET_KNOWN_DESIGN_TABLE_FILE_NAMES);
		}
		adapterGetKnownDesignTableFileNamesAsked = true;
	}

	/**
	 * 
	 * Calls the appropriate customer adapter<br>
	 * method of the <b>ICustomGetKnownDesignTableFileNames</b> interface or the standard implementation of the method.
	 * 
	 * @param itemRevision
	 * the parent item revision of the model dataset
	 * @param modelDataset
	 * The CATPart or CATProduct dataset
	 * @param statusObject
	 * <b>IPdmStatus</b> object for errors and/or messages
	 */

	public static String[] getKnownDesignTableFileNames(TCComponentItemRevision itemRevision, TCComponentDataset modelDataset, IPdmStatus statusObject) {
	
		getCustomAdapterGetKnownDesignTableFileNames(); // get the adapter instance if it is not known so far
		if(customAdapterGetKnownDesignTableFileNames != null) {
			return customAdapterGetKnownDesignTableFileNames.getKnownDesignTableFileNames(itemRevision, modelDataset, statusObject);
		} else { // handle as standard
			// The configuration switch applies only to the standard path. A registered custom
			// adapter is asked regardless.
			if(CMIConfiguration.workWithDesignTables()) {
				String modelClassName = CMICADUtil.getClassNameForDataset(modelDataset);
				CMIPDMInfo info =  CMIPDMInfo.getInstance();
				if(info != null && info.isCatProductClass(modelClassName)) {
					return CMIProductUtil.getDesignTableList(modelDataset);
				} else if(info != null && info.isCatPartClass(modelClassName)) {
					return CMIPartUtil.getDesignTableList(modelDataset);
				} 
			} else {
				// When design tables are disabled the result is an empty array. Callers still must
				// handle null, which is returned for an unknown model class or missing PDM info.
				return new String[0];
			}
		}
		return null;
	}
	
	private static ICustomGetDesignTablesForNames customAdapterGetDesignTablesForNames = null;
	private static boolean adapterGetDesignTablesForNamesAsked = false;
	private static final String EXT_POINT_CUSTOM_POINT_GET_DESIGN_TABLES_FOR_NAMES = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetDesignTablesForNames"; //$NON-NLS-1$
	private static final String ATT_CLASS_GET_DESIGN_TABLES_FOR_NAMES="class"; //$NON-NLS-1$
	
	private static void getCustomAdapterGetDesignTablesForNames() { 
		if(customAdapterGetDesignTablesForNames == null && adapterGetDesignTablesForNamesAsked == false) {
			customAdapterGetDesignTablesForNames = (ICustomGetDesignTablesForNames) getAdapter(EXT_POINT_CUSTOM_POINT_GET_DESIGN_TABLES_FOR_NAMES, ATT_CLASS_GET_DESIGN_TABLES_FOR_NAMES);
		}
		adapterGetDesignTablesForNamesAsked = true;
	}

	/**
	 * Calls the appropriate customer adapter method of the<br>
	 * <b>ICustomGetDesignTablesForNames</b> interface or the standard implementation of the method.
	 * 
	 * @param itemRevision
	 * the parent item revision of the model dataset
	 * @param modelDataset
	 * The CATPart or CATProduct dataset
	 * @param designTableNames
	 * The names of the Design Tables to look up
	 * @param statusObject
	 * <b>IPdmStatus</b> object for errors and/or messages
	 */

	public static TCComponentDataset[] getDesignTableForNames(TCComponentItemRevision itemRevision, TCComponentDataset modelDataset, String[] designTableNames, IPdmStatus statusObject) {
	
		getCustomAdapterGetDesignTablesForNames(); // get the adapter instance if it is not known so far
		if(customAdapterGetDesignTablesForNames != null) {
			Vector<TCComponentDataset> designTables = new Vector<TCComponentDataset>();
			Object[] returnObjects = customAdapterGetDesignTablesForNames.getDesignTableForNames(itemRevision, modelDataset, designTableNames, statusObject);
			// Entries that are not datasets are dropped. The result can therefore be shorter than
			// designTableNames and is not index-aligned with it; the order of kept entries is
			// preserved.
			for(Object obj: returnObjects) {
				if(obj instanceof TCComponentDataset) {
					designTables.add((TCComponentDataset) obj);
				}
			}
			return designTables.toArray(new TCComponentDataset[designTables.size()]);
		} else { // handle as standard
			// A null or empty name array returns null, not an empty array.
			if(designTableNames != null 
					&& designTableNames.length > 0) {
				try {
					TCComponentDataset[] designTables = CMICADUtil.getDesignTablesForNames(itemRevision, designTableNames);
					return designTables;
				} catch (TCException e) {
					CMILogUtil.logWarnString(logger, e.toString());
					statusObject.setWarningStatus();
					statusObject.addMessage(e.toString());
				} catch (PdmException e) {
					CMILogUtil.logWarnString(logger, e.toString());
					statusObject.setWarningStatus();
					statusObject.addMessage(e.toString());
				}
			}
		}
		return null;
	}
	
}
