/*
 * Base for the rows of the sync tree table. Each row keeps an operation code, a review status and
 * a list of distinct info messages, and builds its icon by laying an operation badge over the
 * class icon a subclass supplies. Subclasses provide cell text through getProperty, plus the class
 * icon, the CATIA line number and the children. toString reuses getProperty with the tree column
 * name, so each subclass decides the label shown in the tree.
 */
package com.caltelix.cmi.ui.synctreetable.node;

import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.CompoundIcon;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.ui.synctreetable.CMISyncTreeTable;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public abstract class CMISyncAbstractTreeLineNode extends TreeTableNode
{
	protected final Logger logger = Logger.getLogger(this.getClass());
	
	private static final long serialVersionUID = 6159137734271283424L;
	protected static Registry registry = Registry.getRegistry(CMISyncAbstractTreeLineNode.class);
	
	// Icons for opcode state
	protected CMIOperationType opcode = CMIOperationType.NONE;
	protected CMIOperationType relOpcode = CMIOperationType.NONE;
	protected Icon createIcon = registry.getImageIcon("OPCODE_CREATE.ICON");
	protected Icon updateIcon = registry.getImageIcon("OPCODE_UPDATE.ICON");
	protected Icon dropIcon = registry.getImageIcon("OPCODE_DROP.ICON");
	protected Icon noneIcon = registry.getImageIcon("OPCODE_NONE.ICON");
	protected Vector<String> errorList = null;
	
	public enum  CMIStatus {
		ACTION_REQUIRED,
		OKAY,
		NOT_OKAY
	}
	
	/**
	 * Starts as ACTION_REQUIRED. Subclasses turn it into text by looking up its name plus ".LABEL"
	 * in the registry, so OKAY becomes the key "OKAY.LABEL".
	 */
	protected CMIStatus allInputsOkay = CMIStatus.ACTION_REQUIRED;
	
	public CMIStatus getStatus() {
		return allInputsOkay;
	}
	
	public void setStatus(CMIStatus status) {
		this.allInputsOkay = status;
	}
	
	public abstract Vector<CMISyncAbstractTreeLineNode> expandChildren();
	
	// Compound icon to reflect opcode state
	protected Icon icon = null;
	
	@Override
	public void expandFully() {
		// Expands this node in the model first, then recurses depth-first into every child the
		// iterator yields.
		getModel().expandNode(this);
		
		Iterator<TreeTableNode> itr = childIterator();
		while(itr.hasNext()) 
		{
			TreeTableNode node = itr.next();
			node.expandFully();
		}
	}
	
	public abstract Icon getClassIcon();
	
	protected void setOpcode(CMIOperationType aOpcode)
	{
		opcode = aOpcode;
	}

	protected void setRelOpcode(CMIOperationType aRelOpcode)
	{
		relOpcode = aRelOpcode;
	}


	@Override
	public String toString()
	{
		return getProperty(CMISyncTreeTable.TREE_COLUMN_NAME);
	}
	
	public Icon getIcon()
	{
		// The icon is cached, so opcode must be set before the first call; a later setOpcode does
		// not rebuild it.
		if(icon == null) {
			final Icon classIcon = getClassIcon();
			
			// Each known opcode puts its badge on top of the class icon. If the registry had no
			// image for that badge, or the opcode is some other value, the plain class icon is
			// used.
			if( opcode.equals(CMIOperationType.CREATE) && createIcon != null) {
				icon =  new CompoundIcon(classIcon, createIcon);
			}
			else if( opcode.equals(CMIOperationType.UPDATE) && updateIcon != null) {
				icon =  new CompoundIcon(classIcon, updateIcon);
			}
			else if( opcode.equals(CMIOperationType.DROP) && dropIcon != null) {
				icon =  new CompoundIcon(classIcon, dropIcon);
			}
			else if( opcode.equals(CMIOperationType.NONE) && noneIcon != null) {
				icon =  new CompoundIcon(classIcon, noneIcon);
			}
			else
				icon = classIcon;
		}
		
		return icon;
		
	}
	
	public abstract int getCatiaLineNumber();
	
	public void addNodeInfo(String message)
	{
		// The list is created lazily, and duplicates compared with equals are dropped, so adding
		// "x" twice keeps one entry.
		if(errorList == null)
			errorList = new Vector<String>();

		if( errorList != null && !errorList.contains(message))
			this.errorList.add(message);
	}

	public void addNodeInfo(String[] messages)
	{
		for(String message : messages)
			addNodeInfo(message);
	}

	public void addNodeInfo(Vector<String> messages)
	{
		addNodeInfo(messages.toArray(new String[messages.size()]));
	}

	public String getNodeInfoString()
	{
		// Each message ends with a newline, so ["a","b"] yields "a\nb\n". With no messages the
		// result is an empty string.
		String message = "";
		if(this.errorList != null) {	    	
			for(String info : errorList)
				message = message + info + "\n";
		}
		return message;
	}

	public void clearNodeInfo()
	{
		errorList = new Vector<String>();
	}	
}
