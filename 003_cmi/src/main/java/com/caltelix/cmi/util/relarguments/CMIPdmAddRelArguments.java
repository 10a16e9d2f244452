/*
 * Bundles the inputs for adding a relation to a child item revision: the child, a matrix string,
 * an instance name and an archive-BOM-child string, all fixed by the constructor. The returned
 * instance object is the only writable slot, so a result can be stored back and read through the
 * same argument object.
 */
package com.caltelix.cmi.util.relarguments;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;

public class CMIPdmAddRelArguments{
	
	private TCComponentItemRevision childItem;
	private String matrix;
	private String instanceName;
	private String archiveBomChild;
	/**
	 * Null until setInstanceObject is called.
	 */
	private IPdmInstanceObject retInstance;
	
	public CMIPdmAddRelArguments(
			TCComponentItemRevision aChildItem,
			String aMatrix,
			String aInstanceName,
			String aArchiveBomChild){
		
		childItem = aChildItem;
		matrix = aMatrix;
		instanceName = aInstanceName;
		archiveBomChild = aArchiveBomChild;
	}
	
	public TCComponentItemRevision getChildItem(){
		return childItem;
	}
	
	public String getMatrix(){
		return matrix;
	}
	
	public String getInstanceName(){
		return instanceName;
	}
	
	public String getArchiveBomChild(){
		return archiveBomChild;
	}

	public void setInstanceObject(IPdmInstanceObject aRetInstance) {
		retInstance = aRetInstance;
	}
	
	public IPdmInstanceObject getInstanceObject(){
		return retInstance;
	}

}
