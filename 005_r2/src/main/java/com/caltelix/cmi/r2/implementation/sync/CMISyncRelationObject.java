/*
 * Links a parent sync entry to the child given at construction and carries an instance name, an
 * archive BOM child, a matrix string and a PDM instance object.
 */
package com.caltelix.cmi.r2.implementation.sync;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

public abstract class CMISyncRelationObject extends CMISyncAbstractObject {
	private CMISyncAbstractObject childObject = null;
	private String instanceName = null;
	private String archiveBomChild = null;
	private String matrix = null;

	private IPdmInstanceObject instObject = null;

	public CMISyncRelationObject(String aKey, CMISyncAbstractObject aChildObject) {
		super(aKey);
		// There is no setter for the child, so it cannot be replaced after construction.
		childObject = aChildObject;
	}

	public CMISyncAbstractObject getChild() {
		return childObject;
	}

	public void setInstanceName(String aInstanceName) {
		instanceName = aInstanceName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public String getArchiveBomChild() {
		return archiveBomChild;
	}

	public void setArchiveBomChild(String aArchiveBomChild) {
		archiveBomChild = aArchiveBomChild;
	}

	public void setMatrix(String aMatrix) {
		matrix = aMatrix;
	}

	public String getMatrix() {
		return matrix;
	}

	public void setInstObject(IPdmInstanceObject aInstObject) {
		instObject = aInstObject;
	}

	public IPdmInstanceObject getInstObject() {
		return instObject;
	}

	// A relation's reference object is its instance object
	@Override
	public IPdmReferenceObject getRefObject() {
		// Because of this override, the inherited refObject field and setRefObject have no effect
		// on what this method returns; the result stays null until setInstObject runs.
		return instObject;
	}
}
