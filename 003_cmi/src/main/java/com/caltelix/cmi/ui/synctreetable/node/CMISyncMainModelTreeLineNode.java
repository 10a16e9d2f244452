/*
 * Tree row for a main model file, built from one main file object whose operation becomes the
 * row's opcode. getClassIcon maps the object's concrete type to an image, and getProperty answers
 * part number, class name and external location. The row reports the file's CATIA line number and
 * expands to no children.
 */
package com.caltelix.cmi.ui.synctreetable.node;

import com.caltelix.cmi.r2.implementation.sync.CMISyncMainCgrObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainModelObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainPartObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainProcessObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainProductObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainRepObject;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CMISyncMainModelTreeLineNode extends CMISyncAbstractTreeLineNode 
{

	private static final long serialVersionUID = -2860850158929609933L;
	
	private static ImageIcon ICON_PART = registry.getImageIcon("Part.ICON");
	private static ImageIcon ICON_MODEL = registry.getImageIcon("Model.ICON");
	private static ImageIcon ICON_CGR = registry.getImageIcon("Cgr.ICON");
	private static ImageIcon ICON_REP = registry.getImageIcon("Rep.ICON");
	private static ImageIcon ICON_PRODUCT = registry.getImageIcon("Product.ICON");
	private static ImageIcon ICON_PROCESS = registry.getImageIcon("Process.ICON");
	private static ImageIcon ICON_UNKNOWN = registry.getImageIcon("UnknownDataset.ICON");
	
	CMISyncMainFileObject productObject = null;

	public CMISyncMainModelTreeLineNode(CMISyncMainFileObject aObject)
	{
		productObject = aObject;
		// The operation is copied without a null check, so a null operation replaces the default
		// NONE.
		if( productObject != null )
			setOpcode(productObject.getOperation());
	}
	
	@Override
	public Icon getClassIcon()
	{
		// Types are checked in a fixed order and the first match wins. A null or unlisted type
		// gives ICON_UNKNOWN.
		if( productObject instanceof CMISyncMainProductObject)
			return ICON_PRODUCT;
		
		if( productObject instanceof CMISyncMainProcessObject)
			return ICON_PROCESS;

		if( productObject instanceof CMISyncMainPartObject)
			return ICON_PART;
		
		if( productObject instanceof CMISyncMainModelObject)
			return ICON_MODEL;

		if( productObject instanceof CMISyncMainCgrObject)
			return ICON_CGR;
			
		if( productObject instanceof CMISyncMainRepObject)
			return ICON_REP;
		
		return ICON_UNKNOWN;
	}

	@Override
	public String getProperty( String propName )
	{
		// Only three column names are answered. STATUS, INSTANCENAME and any other name give "",
		// as does a null value from the file object.
		String propValue = null;

		if( productObject != null) {
			
			if( propName != null && propName.equals("PARTNUMBER") )
				propValue = productObject.getPartNumber();
			
			else if( propName != null && propName.equals("CLASSNAME"))
				propValue = productObject.getClassName();
			
			else if( propName != null && propName.equals("EXTERNAL_LOCATION"))
				propValue = productObject.getPath();
			
		}
		
		if( propValue == null ) {
			propValue = "";
		}
		return propValue;
	}

	// No children expanded here
	@Override
	public Vector<CMISyncAbstractTreeLineNode> expandChildren() {
		// A new empty vector is returned on each call.
		return new Vector<CMISyncAbstractTreeLineNode>();
	}

	@Override
	public int getCatiaLineNumber() {
		// Requires a non-null productObject.
		return productObject.getCatiaSyncLineNumber();
	}
}
