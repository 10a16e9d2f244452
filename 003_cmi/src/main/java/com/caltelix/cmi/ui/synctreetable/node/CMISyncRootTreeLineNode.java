/*
 * Top node of the sync tree, built over a flat list of sync objects. expandChildren turns each
 * object that has an operation into a child row, either an item row or an auxiliary file row. Each
 * row goes into a vector kept in order of CATIA line number.
 */
package com.caltelix.cmi.ui.synctreetable.node;

import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAbstractObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxFileObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemObject;
import com.caltelix.cmi.ui.synctreetable.CMISyncTreeTable;

import java.util.Vector;

import javax.swing.Icon;

public class CMISyncRootTreeLineNode extends CMISyncAbstractTreeLineNode {
	
	private static final long serialVersionUID = 691530238352257252L;
	private Vector<CMISyncAbstractObject> rootList;
	
	public CMISyncRootTreeLineNode( Vector<CMISyncAbstractObject> list)
	{
		this.rootList = list;
	}
	
	@Override
	public Icon getClassIcon()
	{
		return registry.getImageIcon("RootNode.ICON");
	}

	@Override
	public String getProperty( String propName )
	{
		if( CMISyncTreeTable.TREE_COLUMN_NAME.equals(propName))
			return "ROOT";
		
		return "";
	}

	/**
	 * Inner class to assemble tree nodes ordered by their CATIA line number
	 */
	class CMISyncSortedTreeLineVector extends Vector<CMISyncAbstractTreeLineNode> {

		private static final long serialVersionUID = -7554019784429832326L;
		
		public void addSorted(int line, CMISyncAbstractTreeLineNode cmiSyncTreeLineNode)
		{
			// Inserts before the first node whose positive line number is strictly greater, so
			// equal numbers keep their arrival order: lines [3, 7] plus 5 gives [3, 5, 7]. A line
			// of zero or less, or no greater line in the vector, appends at the end.
			if (line > 0) {
				for (int i = 0; i < size(); ++i) {
					CMISyncAbstractTreeLineNode actLine = this.get(i);
					if (actLine != null) {
						int actLineNumber = actLine.getCatiaLineNumber();
						if (actLineNumber > 0 && actLineNumber > line) {
							add(i, cmiSyncTreeLineNode);
							return;
						}
					}
				}
			}
			add(cmiSyncTreeLineNode);
		}
	}
	
	@Override
	public Vector<CMISyncAbstractTreeLineNode> expandChildren() {
		CMISyncSortedTreeLineVector rootChildren = new CMISyncSortedTreeLineVector();

		for (CMISyncAbstractObject ao : rootList) {
			CMIOperationType operation = ao.getOperation();
			// Objects with operation NONE get no row. Objects that are neither items nor auxiliary
			// files are skipped too.
			if (operation == CMIOperationType.NONE)
				continue;
			int line = ao.getCatiaSyncLineNumber();
			if (ao instanceof CMISyncItemObject)
				rootChildren.addSorted(line, new CMISyncTreeLineNode(null, (CMISyncItemObject) ao));
			else if (ao instanceof CMISyncAuxFileObject)
				rootChildren.addSorted(line, new CMISyncAuxModelTreeLineNode(null, (CMISyncAuxFileObject) ao));
		}
		return rootChildren;
	}
	@Override
	public int getCatiaLineNumber() {
		// Not a positive number, so addSorted would append the root at the end instead of placing
		// it by line.
		return -2;
	}
	
}
