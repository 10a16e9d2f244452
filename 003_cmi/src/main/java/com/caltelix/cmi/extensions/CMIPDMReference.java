/*
 * Wraps a Teamcenter item revision, reached either directly or through a BOM line, as an
 * IPdmReferenceObject. The constructor reads the often requested properties once and caches them.
 * For a BOM line it also collects ModOn datasets and filters them through CMIAltRepFilter. Only
 * when exactly one dataset remains does it record that dataset together with the host part number
 * and host revision, which switches getCatiaPartNumber and getDbName to their ModOn forms. The
 * other getters either return the cached values or pass the revision to custom adapters on every
 * call.
 */
package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.custom.CMICustomAttributeAdapter;
import com.caltelix.cmi.custom.CMICustomInfoAdapter;
import com.caltelix.cmi.custom.CMICustomProcessAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUserDefProperties;
import com.caltelix.cmi.util.CMIAltRepFilter;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMIDateUtil;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIModOnUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class CMIPDMReference implements IPdmReferenceObject {
	
	
	/** 
	 * This class serves as a reference to a PDM document, built from a bom line
	 * or from an item revision.
	 * */
	
	private Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Stays null when the constructor argument is neither a BOM line nor an item revision, and the
	 * adapter-based getters then receive null.
	 */
	protected TCComponentItemRevision revision = null;
	/**
	 * Set in the same branch as modOnHostPartNumber and modOnHostRevision; isModOn depends only on
	 * this field.
	 */
	protected TCComponentDataset modOnDataset = null;
	protected String modOnHostPartNumber = null;
	protected TCComponentItemRevision modOnHostRevision = null;
	// Cached properties
	private String uid;
	private boolean isChangeable;
	private Date lastModifiedDate;
	private String displayName;
	private String itemId;
	private String className;
	
	public CMIPDMReference(TCComponent comp) throws TCException
	{
		if (comp instanceof TCComponentBOMLine)
		{
			TCComponentBOMLine line = (TCComponentBOMLine)comp;
			revision = line.getItemRevision();
			List<TCComponentDataset> modOnDatasets = CMIModOnUtil.getModOnForBomLine(line);
			modOnDatasets = CMIAltRepFilter.getFilteredDatasetsForAltReps(modOnDatasets);
			// A null list, an empty list or several remaining datasets all treat the line as a
			// normal part; for example, two filtered datasets leave modOnDataset null.
			if ( (modOnDatasets!=null) && (modOnDatasets.size() == 1) ) {
				modOnDataset = modOnDatasets.get(0);
				modOnHostPartNumber = CMIModOnUtil.getModOnHostPartNumberForBomLine(line);
				modOnHostRevision= CMIModOnUtil.getModOnHostRevisionForBomLine(line);
			}
		}
		else if (comp instanceof TCComponentItemRevision)
		{
			revision = (TCComponentItemRevision)comp;
		}
		else
		{
			// Other component types leave revision null, so every cached property keeps the
			// default assigned below.
			CMILogUtil.logWarnString(logger, "Argument [" + comp.toString() + "] not supported!");
		}
		
		// Cache all properties asked for once
		isChangeable = false;
		// These defaults remain when revision is null or the property fetch fails: an empty uid, a
		// display name of "???", and a null date, item id and class name.
		uid = "";
		lastModifiedDate = null;
		displayName = "???";
		itemId = null;
		className = null;
		
		if(revision != null)
		{
			// These two values are read before the property fetch, so they are kept even if that
			// fetch throws.
			isChangeable = revision.okToModify();
			uid = revision.getUid();
			TCProperty[] props = null;
			try 
			{
				// All four properties come back in one call, and the order of the names fixes
				// indexes 0 to 3 read below.
				props = revision.getTCProperties(new String[]{
						"last_mod_date",
						"object_string",
						"item_id",			
						"object_type"
				});
			} 
			catch (TCException e) 
			{ 
				// A failure only logs a warning and leaves props null, so the defaults hold.
				CMILogUtil.logWarnString(logger, e.toString());
			}
			// The length check keeps the indexed reads below from running on a short result.
			if(props != null && props.length >= 4)
			{
				lastModifiedDate = props[0].getDateValue();
				displayName = props[1].getStringValue();
				itemId = props[2].getStringValue();
				className = props[3].getStringValue();
			}
		}
	}
	
	public String getArchiveContentFileName() {
		return null;
	}

	public String getArchiveRootPartNumber() {
		return null;
	}

	public String getCatiaFileName() {
		return null;
	}

	public String getCatiaLastUpdate() {
		String result;
		// A null date gives null; otherwise CMIDateUtil formats the date as GMT time.
		if (lastModifiedDate == null){
			result = null;
		} else {
			result = CMIDateUtil.getFormatedGMTTime(lastModifiedDate);
		}
		return result;
	}

	public String getCatiaNomenclature() {
		return CMICustomAttributeAdapter.getCatiaNomenclature(revision);
	}

	public String getCatiaPartNumber() {
		// For ModOn datasets use the part number of the dataset.
		if (modOnDataset != null){
			return CMIModOnUtil.getPartNumber(modOnDataset);
		}
		// Null when revision was null or the property fetch failed.
		return itemId;
	}

	public String getCatiaRevision() {
		return CMICustomAttributeAdapter.getCatiaRevision(revision);
	}

	public String getCatiaDefinition() {
		return CMICustomAttributeAdapter.getCatiaDefinition(revision);
	}
	public String getCatiaDescription() {
		return CMICustomAttributeAdapter.getCatiaDescription(revision);
	}

	public String getClassName() {
		return className;
	}

	public String getDbName() {
		if (isModOn() == true)
		{
			// Special ModOn host format
			String fakeDb= "MODON_HOST="+modOnHostRevision.getUid();			
			return fakeDb;
		}
		else
		{
			return "TcUP";
		}
	}

	public String getDesTabName() {
		return null;
	}

	public String getObid() {
		return uid;
	}

	public boolean isBomPart() {
		return CMICADUtil.isItemBomPart(revision);
	}

	public boolean isChangeable() {
		return isChangeable;
	}

	public boolean isEmbeddedProduct() {
		return CMICustomInfoAdapter.isEmbedded(revision);
	}

	public boolean isProductAttachable() {
		return CMICustomInfoAdapter.isProductAttachable(revision);
	}

	public String getDisplayName() {
		return displayName;
	}
		
	/**
	 * Fills the given set only when the configuration enables it and both the argument and
	 * revision are non-null; otherwise the set is left untouched.
	 */
	public void getUserDefinedProperties(IPdmUserDefProperties userDefinedProperties) {
		if (CMIConfiguration.userDefinedPropertiesEnabled() &&
			userDefinedProperties != null &&
			revision != null) {
			CMICustomAttributeAdapter.getUserDefinedAttributes(revision, userDefinedProperties);
		}
	}

	public boolean isActiveFlagSet() {
		return false;
	}

	public boolean isDrawFlagSet() {
		return false;
	}

	public boolean isSwapFlagSet() {
		return false;
	}

	public boolean isModOn() {
		return (modOnDataset != null);
	}

	public String getModOnHostPartNumber(){
		return modOnHostPartNumber;
	}
	
	@Override
	public void getParamAttributes(IPdmNameValueSet paramAttributes) {
		// Not supported
	}
	
	/**
	 * Returns true if this item is ( or versions of ) a PDM Process.
	 */
	public boolean isProcess(){
		return CMICustomProcessAdapter.isProcessItem(revision);
	}
		
	/**
	 * Returns true if this item is ( or versions of ) a PDM ProductView.
	 */	
	public boolean isProductView(){
		return CMICustomProcessAdapter.isProductViewItem(revision);
	}
	
	/**
	 * Returns true if this item is ( or versions of ) a PDM ResourceView.
	 */	
	public boolean isResourceView(){
		return CMICustomProcessAdapter.isResourceViewItem(revision);
	}
	/**
	 * PDM Visualizations are not supported, always returns false.
	 */	
	public boolean isVisualization(){
		return false;
	}

}
