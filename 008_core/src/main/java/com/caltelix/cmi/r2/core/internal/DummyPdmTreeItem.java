package com.caltelix.cmi.r2.core.internal;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

/**
 * 
 * The <code>DummyPdmTreeItem</code> class represents a dummy for an element
 * in an structure (tree, table), built from a pdm reference object.
 * 
 */
public class DummyPdmTreeItem implements IPdmTreeItem {
	// Complete object ID, if known.
	String  obid        = "";
	// Name of database.
	String  dbName      = "";
	// Complete object ID of relationship, if known.
	String  relObid     = "";
	// Name of database of relationship, if known.
	String  relDbName   = "";
	// The business class name of the pdm object.
	String  className   = "";
	// The business class name of the relationship.
	String  relClassName= "";
	// The last known display name of the object.
    String  displayName = "";
	

	// Constructor.
	public DummyPdmTreeItem(IPdmReferenceObject pdmReferenceObject) {
		// Throws NullPointerException for a null reference object. These values replace the ""
		// defaults, so getters return null wherever the reference object returned null.
		displayName = pdmReferenceObject.getDisplayName();
	    className   = pdmReferenceObject.getClassName();
	    obid        = pdmReferenceObject.getObid();
	    dbName      = pdmReferenceObject.getDbName();	    
	    // Only object fields come from the reference object; the relationship fields are always
	    // empty.
	    relClassName= "";
	    relObid     = "";
	    relDbName   = "";
	}	
	
	// Returns an array of children for this item.
	public IPdmTreeItem[] getAllChildren() {
		// Every child getter and getParent return null, not an empty array, so callers must check
		// for null before iterating.
		return null;
	}

	// Returns an array of direct children for this item.
	@Override
	public IPdmTreeItem[] getAllDirectChildren() {
		return null;
	}
	
	// Returns the business class name of the pdm object.
	@Override
	public String getClassName() {
		return className;	
	}

	// Name of database.
	@Override
	public String getDbName() {
		return dbName;	
	}

	// Returns an array of design table related children for this item.
	@Override
	public IPdmTreeItem[] getDesTabChildren() {
		return null;
	}
	
	// Returns an array of V5 cache related children for this item.
	public IPdmTreeItem[] getCacheCgrChildren() {
		return null;
	}

	// Returns the display name of the object.
    @Override
    public String getDisplayName() {
       return displayName;
    }

	// Returns an array of model related children for this item.
	@Override
	public IPdmTreeItem[] getModelChildren() {
		return null;
	}
	
	// Returns an array of V5 relevant model related children for this item.
	public IPdmTreeItem[] getCacheCgrRelevantModelChildren() {
		return null;
	}

	// Complete object ID, if known.
	@Override
	public String getObid() {
		return obid;	
	}

	// Returns the parent for this item.
	@Override
	public IPdmTreeItem getParent() {
		return null;
	}

	// Returns the business class name of the relationship.
	@Override
	public String getRelClassName() {
	   return relClassName;
	}

	// Name of database of relationship, if known.
	@Override
	public String getRelDbName() {
		return relDbName;	
	}

	// Complete object ID of relationship, if known.
	@Override
	public String getRelObid() {
		return relObid;	
	}

	// Return true, if the add tree item is a temporarily added item.
	@Override
	public boolean isAddTemp() {
		// The flags are fixed: not temporary, not a Pdm structure and not the root.
		return false;
	}
	
	// Return true, if this pdm object belongs to 
	// a structure which really exists in the Pdm system.
	@Override
	public boolean isUsePdmStructure(){
		return false;
	}	

	// Return true, if this pdm object is checked/selected/connected.
   	@Override
   	public boolean isChecked() {
   		// Always true, so a dummy always counts as checked.
   		return true;
   	}

	// Returns true, if the represented object is the root element of tree.
	@Override
	public boolean isRootObject() {
		return false;
	}
	
}
