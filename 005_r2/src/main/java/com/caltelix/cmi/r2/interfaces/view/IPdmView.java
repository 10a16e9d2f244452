/*
 * Declares the tree view that other code drives. It exposes the root, adds and removes objects by
 * id, refreshes relation and object data, posts status text and highlights parts or models, while
 * the last group accepts requests by session id or save-as flags.
 */
package com.caltelix.cmi.r2.interfaces.view;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;

import java.util.Vector;

public interface IPdmView {

	public IPdmTreeItem getRoot();
	public void removeAllTempChildren();

	public void addTopLevelObjectToTreeView(IPdmId pdmId);
	/**
	 * Child adds and removes identify a link by parent, relation and child ids in that order, but
	 * updateRelationData takes parent, child, relation.
	 */
	public void addChildObjectToTreeView(IPdmId parentId, IPdmId relationId, IPdmId childId);
	public void removeChildObjectFromTreeView(IPdmId parentId, IPdmId relationId, IPdmId childId);

	public void updateRelationData(IPdmId parentId, IPdmId childId, IPdmId relationId);
	public void updateObjectData(IPdmId pdmId, IPdmId previousFromId);

	public void processPartForCreateModel(IPdmId pdmId);
	public void processModelForCreateTable(IPdmId pdmId);

	public void setStatusMessage(String message);

	public void showStructureView();
	public void clearSelection();
	
	public void highlightPartInTreeView(Vector<String> modelNames, Vector<String[]> pathVector);
	/**
	 * The highlightType string is the same kind of value removeAllModelLinesWithType uses to clear
	 * model lines.
	 */
	public void highlightModelInTreeView(String modelIdString, String modelName, String[] lineIdStrings, String highlightType);


	public void addTempFromCatia(String sessionId);
	public void compareFromCatia(String sessionId);
	public void usePdmStructureFromCatia(String sessionId);
	/**
	 * The four flags are plain booleans passed by position, so swapping two still compiles.
	 */
	public void saveAsFromCatia(boolean selectAll,
			boolean includeChildren,
			boolean saveAsBomPart,
			boolean saveAsModel);
	public void removeAllModelLinesWithType(String highlightType);

}
