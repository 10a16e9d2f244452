/*
 * Tree row for an item, optionally with the item relation that places it. The operations of the
 * relation and the item become the base opcodes, and the icon is chosen from the extension of the
 * item's main file path. Leaf state depends on whether the item has a main file. getProperty
 * serves part number, class name, status and instance name. The node also carries item, revision,
 * form and dataset dialog values set by callers.
 */
package com.caltelix.cmi.ui.synctreetable.node;

import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemRelationObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainFileObject;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CMISyncTreeLineNode extends CMISyncAbstractTreeLineNode
{

	private static final long serialVersionUID = -2361409091967176191L;
	
	private static ImageIcon ICON_PRODUCT = registry.getImageIcon("ProductItem.ICON");
	private static ImageIcon ICON_PART = registry.getImageIcon("PartItem.ICON");
	private static ImageIcon ICON_PROCESS = registry.getImageIcon("ProcessItem.ICON");
	
	protected String m_typeItem = null;
	protected String m_typeDataset = null;
	protected HashMap<String, Object> m_dialogValuesForItem = null;
	protected HashMap<String, Object> m_dialogValuesForItemRevision = null;
	protected HashMap<String, HashMap<String, Object>> m_formDialogValuesForItem = null;
	protected HashMap<String, HashMap<String, Object>> m_formDialogValuesForItemRevision = null;
	protected HashMap<String, Object> m_dialogValuesForDataset = null;

	
	// Cached leaf state: "1" = leaf, "0" = not a leaf
	private String bIsLeaf = null;
	
	CMISyncItemRelationObject itemRelation;
	CMISyncItemObject itemObject;
	
	public CMISyncItemObject getItemObject() {
		return itemObject;
	}

	public CMISyncMainFileObject getMainFileObject() {
		// Requires a non-null itemObject.
		return itemObject.getMainFile();
	}

	public CMISyncTreeLineNode(CMISyncItemRelationObject aItemRelation, CMISyncItemObject aItemObject)
	{
		itemRelation = aItemRelation;
		// Without a relation, as when the root creates this node, relOpcode stays NONE and
		// INSTANCENAME reads as "".
		if(itemRelation != null)
			setRelOpcode(itemRelation.getOperation());
		
		itemObject = aItemObject;
		if( itemObject != null) {
			CMIOperationType operationItem = itemObject.getOperation();
			// A null item operation leaves opcode at NONE.
			if ( operationItem != null )
				setOpcode(operationItem);
		}
	}
	
	@Override
	public Icon getClassIcon() {
		Icon classIcon = null;
		
		if( itemObject != null ) {
			
			CMISyncMainFileObject mainObject = itemObject.getMainFile();
			if( mainObject != null ) {
				String externalLocation = mainObject.getPath();
				
				// Suffix matching is case-sensitive. "a.CATPart", "a.model" and "a.cgr" give the
				// part icon, "a.CATProduct" the product icon and "a.CATProcess" the process icon.
				// A missing item, main file or path, or any other suffix, returns null.
				if(externalLocation != null && 
						(externalLocation.endsWith(".CATPart") || 
							externalLocation.endsWith(".model") || 
								externalLocation.endsWith(".cgr")))
					classIcon =  ICON_PART;
				else if(externalLocation != null &&
						externalLocation.endsWith(".CATProduct"))
					classIcon =  ICON_PRODUCT;
				else if(externalLocation != null &&
						externalLocation.endsWith(".CATProcess"))
					classIcon =  ICON_PROCESS;
			}
		}
		
		return classIcon;
	}
	
	@Override
	public boolean isLeaf() 
	{
		if(bIsLeaf == null) {
			// An item with a main file is not a leaf, and one without a main file is a leaf. The
			// answer is cached after the first call, so a main file set later does not change it.
			// Requires a non-null itemObject.
			CMISyncMainFileObject mainObject = itemObject.getMainFile();
			boolean bHasChildren = mainObject!=null;
			if(!bHasChildren)
				bIsLeaf = "1";
			else
				bIsLeaf = "0";
		}
		
		if(bIsLeaf == null)
			return false;
		else
			return bIsLeaf.equals("1");
	}
	
	@Override
	public String getProperty( String propName )
	{
		String propValue = null;

		// STATUS uses the node's own status and its registry label, not the item.
		if( itemObject != null) {
			
			if( propName != null && propName.equals("PARTNUMBER") )
				propValue = itemObject.getPartNumber();
			
			else if( propName != null && propName.equals("CLASSNAME"))
				propValue = itemObject.getClassName();
			
			else if( propName != null && propName.equals("STATUS"))
				propValue = registry.getString( getStatus().toString() + ".LABEL" );
		}
		
		if( itemRelation != null ) {
			if( propName != null && propName.equals("INSTANCENAME") )
				propValue = itemRelation.getInstanceName();
		}
		
		// Unknown or null names and null getter results give "" instead of null.
		if( propValue == null ) {
			propValue = "";
		}
		return propValue;
	}

	@Override
	public Vector<CMISyncAbstractTreeLineNode> expandChildren() {
		// Returns a new empty vector on each call; the main file is not turned into a child row
		// here.
		Vector<CMISyncAbstractTreeLineNode> nodeChildren = new Vector<CMISyncAbstractTreeLineNode>();
		return nodeChildren;
	}

	
	@Override
	public int getCatiaLineNumber() {
		// Requires a non-null itemObject.
		return itemObject.getCatiaSyncLineNumber();
	}

	/**
	 * These maps are stored and returned by reference, and nothing in this class reads them.
	 */
	public HashMap<String, Object> getDialogValuesForItem() {
		return m_dialogValuesForItem;
	}
	public void setDialogValuesForItem(HashMap<String, Object> dialogValuesForItem) {
		m_dialogValuesForItem = dialogValuesForItem;
	}
	public HashMap<String, Object> getDialogValuesForItemRevision() {
		return m_dialogValuesForItemRevision;
	}
	public void setDialogValuesForItemRevision(
			HashMap<String, Object> dialogValuesForItemRevision) {
		m_dialogValuesForItemRevision = dialogValuesForItemRevision;
	}

	public HashMap<String, HashMap<String, Object>> getFormDialogValuesForItem() {
		return m_formDialogValuesForItem;
	}
	public void setFormDialogValuesForItem(
			HashMap<String, HashMap<String, Object>> formDialogValuesForItem) {
		m_formDialogValuesForItem = formDialogValuesForItem;
	}
	public HashMap<String, HashMap<String, Object>> getFormDialogValuesForItemRevision() {
		return m_formDialogValuesForItemRevision;
	}
	public void setFormDialogValuesForItemRevision(
			HashMap<String, HashMap<String, Object>> formDialogValuesForItemRevision) {
		m_formDialogValuesForItemRevision = formDialogValuesForItemRevision;
	}

	public HashMap<String, Object> getDialogValuesForDataset() {
		return m_dialogValuesForDataset;
	}
	public void setDialogValuesForDataset(HashMap<String, Object> dialogValuesForDataset) {
		m_dialogValuesForDataset = dialogValuesForDataset;
	}

	public String getTypeItem() {
		return m_typeItem;
	}
	public String getTypeDataset() {
		return m_typeDataset;
	}
	public void setTypeItem(String typeItem) {
		this.m_typeItem = typeItem;
	}
	public void setTypeDataset(String typeDataset) {
		this.m_typeDataset = typeDataset;
	}

}
