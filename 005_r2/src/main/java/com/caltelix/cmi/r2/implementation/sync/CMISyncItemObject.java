/*
 * Item entry holding at most one main file, a component flag, and two duplicate-free lists of
 * dataset names to create.
 */
package com.caltelix.cmi.r2.implementation.sync;

import java.util.Vector;

public class CMISyncItemObject extends CMISyncObject {
	CMISyncMainFileObject mainFileObject = null;

	private boolean bIsComponent = false;
	private Vector<String> auxDatasetnameForCreate = new Vector<String>();
	private Vector<String> drawingDatasetnameForCreate = new Vector<String>();

	public CMISyncItemObject(String aKey) {
		super(aKey);
	}

	public void addMainFile(CMISyncMainFileObject aMainFileObject) {
		// Replaces any earlier main file; despite the name, only the last one passed in is kept.
		mainFileObject = aMainFileObject;
	}

	public CMISyncMainFileObject getMainFile() {
		return mainFileObject;
	}

	public void setIsComponent(boolean isComponent) {
		bIsComponent = isComponent;
	}

	public boolean isComponent() {
		return bIsComponent;
	}

	public void addAuxDatasetnameForCreate(String datasetName) {
		// Vector.contains compares with equals, so a repeated name is ignored; the check scans the
		// whole list each time.
		if (!auxDatasetnameForCreate.contains(datasetName)) {
			auxDatasetnameForCreate.add(datasetName);
		}
	}

	public void addDrawingDatasetnameForCreate(String datasetName) {
		if (!drawingDatasetnameForCreate.contains(datasetName)) {
			drawingDatasetnameForCreate.add(datasetName);
		}
	}

	public Vector<String> getAuxDatasetnameForCreate() {
		// Returns the live Vector, so changes made by callers skip the duplicate check.
		return auxDatasetnameForCreate;
	}

	public Vector<String> getDrawingDatasetnameForCreate() {
		return drawingDatasetnameForCreate;
	}
}
