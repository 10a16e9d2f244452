/*
 * Tree row for an auxiliary file, optionally paired with the relation that places it. The
 * constructor copies the operations of the file and the relation into the base opcodes, and
 * getClassIcon picks an image from the file's concrete type. getProperty answers the table columns
 * from the file object, except INSTANCENAME, which comes from the relation. The row also holds a
 * dataset type and a map of dialog values that callers set.
 */
package com.caltelix.cmi.ui.synctreetable.node;

import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxArchiveObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxCgrObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxDrawingObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxModelObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxPartObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxRepObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncRelationObject;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CMISyncAuxModelTreeLineNode extends CMISyncAbstractTreeLineNode {
	
	private static final long serialVersionUID = -8609138427786239037L;
	
	private static ImageIcon ICON_UNKNOWN = registry.getImageIcon("UnknownDataset.ICON");
	private static ImageIcon ICON_AUXPART = registry.getImageIcon("AuxPart.ICON");
	private static ImageIcon ICON_AUXMODEL = registry.getImageIcon("AuxModel.ICON");
	private static ImageIcon ICON_AUXCGR = registry.getImageIcon("AuxCgr.ICON");
	private static ImageIcon ICON_AUXREP = registry.getImageIcon("AuxRep.ICON");
	private static ImageIcon ICON_ARCHIVE = registry.getImageIcon("Archive.ICON");
	private static ImageIcon ICON_DRAWING = registry.getImageIcon("Drawing.ICON");

	/**
	 * Caller-set values kept on the node; nothing in this class reads them.
	 */
	protected String m_typeDataset = null;
	protected HashMap<String, Object> m_dialogValuesForDataset = null;
	
	protected CMISyncAuxFileObject geoObject;
	protected CMISyncRelationObject geoRelObject;
	
	public CMISyncAuxModelTreeLineNode(CMISyncRelationObject aRelation, CMISyncAuxFileObject aObject)
	{
		geoObject = aObject;
		// A null operation leaves opcode at NONE, but the relation's operation is copied even when
		// it is null.
		if(geoObject != null) {
			CMIOperationType operation = geoObject.getOperation();
			if(operation != null)
				setOpcode(operation);
		}

		geoRelObject = aRelation;
		if(geoRelObject != null)
			setRelOpcode(geoRelObject.getOperation());
	}

	@Override
	public Icon getClassIcon()
	{
		// The first matching instanceof wins. A null geoObject falls through to ICON_UNKNOWN,
		// because instanceof is false for null.
		if(geoObject instanceof CMISyncAuxArchiveObject)
			return ICON_ARCHIVE;

		if (geoObject instanceof CMISyncAuxDrawingObject)
			return ICON_DRAWING;

		if(geoObject instanceof CMISyncAuxPartObject)
			return ICON_AUXPART;

		if( geoObject instanceof CMISyncAuxModelObject)
			return ICON_AUXMODEL;

		if( geoObject instanceof CMISyncAuxCgrObject)
			return ICON_AUXCGR;

		if( geoObject instanceof CMISyncAuxRepObject)
			return ICON_AUXREP;

		return ICON_UNKNOWN;
	}

	@Override
	public String getProperty( String propName )
	{
		// An unknown or null name, a missing object or a null getter result all yield "" rather
		// than null. For example, a node created with a null relation returns "" for INSTANCENAME.
		String propValue = null;

		if( geoObject != null) {

			if( propName != null && propName.equals("PARTNUMBER") )
				propValue = geoObject.getPartNumber();

			else if( propName != null && propName.equals("CLASSNAME"))
				propValue = geoObject.getClassName();

			else if( propName != null && propName.equals("STATUS"))
				propValue = registry.getString( getStatus().toString() + ".LABEL" );
			else if( propName != null && propName.equals("EXTERNAL_LOCATION"))
				propValue = geoObject.getPath();

		}

		if( geoRelObject != null ) {
			if( propName != null && propName.equals("INSTANCENAME") )
				propValue = geoRelObject.getInstanceName();
		}

		if( propValue == null ) {
			propValue = "";
		}
		return propValue;
	}

	@Override
	public Vector<CMISyncAbstractTreeLineNode> expandChildren() {
		// Returns a new, empty vector on every call.
		return new Vector<CMISyncAbstractTreeLineNode>();
	}

	@Override
	public int getCatiaLineNumber() {
		// Requires a non-null geoObject.
		return geoObject.getCatiaSyncLineNumber();
	}

	public CMISyncAuxFileObject getGeoObject() {
		return geoObject;
	}


	public HashMap<String, Object> getDialogValuesForDataset() {
		return m_dialogValuesForDataset;
	}
	public void setDialogValuesForDataset(HashMap<String, Object> dialogValuesForDataset) {
		m_dialogValuesForDataset = dialogValuesForDataset;
	}

	public String getTypeDataset() {
		return m_typeDataset;
	}
	public void setTypeDataset(String typeDataset) {
		this.m_typeDataset = typeDataset;
	}
}
