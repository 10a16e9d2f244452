/*
 * Pairs two datasets as an instance object: the superclass receives one and this class keeps the
 * other, while every instance-specific getter returns a fixed placeholder value.
 */
package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.exception.PdmException;

/**
 * IPdmInstanceObject implementation, which holds a dataset together with a
 * second, referenced dataset.
 * 
 * @see IPdmInstanceObject
 * 
 */
public class DatasetInstanceObject extends DatasetReference implements IPdmInstanceObject {

	/**
	 * Holds the constructor's first argument, not the one passed to the superclass.
	 */
	protected TCComponentDataset dataset2;  

	/**
	 * Argument order matters: dataset goes to the DatasetReference constructor, which may throw,
	 * and dataset1 is stored only if that succeeds.
	 */
	public DatasetInstanceObject(TCComponentDataset dataset1, TCComponentDataset dataset) throws TCException,
			PdmException {

		super(dataset); 

		this.dataset2 = dataset1; 

	}

	/**
	 * Instance name, matrix, quantity, unit and relation data all return null, hasTrafo gives
	 * false and isRelChangeable true.
	 */
	@Override
	public String getCatiaInstanceName() {
		return null;
	}

	public String getCatiaInstanceName(int index) {
		return null;
	}

	public String getMatrix() {
		return null;
	}

	public String getMatrix(int index) {
		return null;
	}

	public String getRelQuantity() {
		return null;
	}

	public String getUnit() {
		return null;
	}

	public boolean hasTrafo() {
		return false;
	}

	public boolean isRelChangeable() {
		return true;
	}

	public String getRelClassName() {
		return null;
	}

	public String getRelDbName() {
		return null;
	}

	public String getRelObid() {
		return null;
	}

	public boolean getCatiaArchiveBomChild() {
		return false;
	}
}
