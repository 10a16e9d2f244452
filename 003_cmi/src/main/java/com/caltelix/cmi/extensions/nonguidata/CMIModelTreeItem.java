/*
 * Wraps a Teamcenter dataset as a model node in the PDM item tree, with checked, add-temp and
 * use-PDM-structure flags set either from defaults or from a tree-table line. Nodes created
 * through getNewModel get this node as parent and the plain defaults, so only the line-based
 * constructors can give a checked state other than true.
 */
package com.caltelix.cmi.extensions.nonguidata;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.extensions.guidata.CMIAbstractModelTreeItem;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import org.apache.log4j.Logger;

public class CMIModelTreeItem extends CMIAbstractModelTreeItem
{
	public CMIModelTreeItem(IPdmTreeItem parent, TCComponentDataset dataset)
	{
		super(parent);

		this.dataset = dataset;
		// default: all models are checked
		isChecked = true;
		isAddTemp = false;
		isUsePdmStructure = false;
	}

	public CMIModelTreeItem(IPdmTreeItem parent, TreeTableNode line)
	{
		super(parent);

		// The line's user object must be a TCComponentDataset; any other object makes this cast
		// throw ClassCastException.
		this.dataset = (TCComponentDataset) line.getUserObject();
		// Only the checked state comes from the line; both PDM flags keep their false default in
		// this constructor.
		isChecked = line.getChecked();
		isAddTemp = false;
		isUsePdmStructure = false;
	}

	public CMIModelTreeItem(IPdmTreeItem parent, TreeTableNode line, boolean addTemp, boolean usePdmStructure)
	{
		super(parent);

		this.dataset = (TCComponentDataset) line.getUserObject();
		isChecked = line.getChecked();
		isAddTemp = addTemp;
		isUsePdmStructure = usePdmStructure;
	}

	@Override
	protected void init()
	{
		this.logger = Logger.getLogger(getClass());
	}

	@Override
	protected IPdmTreeItem getNewModel(TCComponentDataset dataset)
	{
		// The child is built with the dataset-only constructor, so it starts checked with both
		// flags false, whatever this node's own flags are.
		return new CMIModelTreeItem(this, dataset);
	}
}
