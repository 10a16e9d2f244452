package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.exception.PdmException;

/**
 * IPdmInstanceObject implementation, which holds an ItemRevision together
 * with its dataset.
 * 
 * @see IPdmInstanceObject
 */
public class RevisionInstanceObject extends DatasetReference implements IPdmInstanceObject {

	/**
	 * Kept alongside the dataset handed to the superclass; no accessor in this class reads it.
	 */
	protected TCComponentItemRevision revision; 

	/**
	 * @param revision
	 *            the revision
	 * @param dataset
	 *            the dataset
	 * @throws TCException
	 * @throws PdmException
	 */
	public RevisionInstanceObject(TCComponentItemRevision revision, TCComponentDataset dataset) throws TCException, PdmException {
		
		// If the superclass constructor throws TCException or PdmException, no object is created
		// and revision is never stored.
		super(dataset); 
 		
		this.revision = revision; 
		
	}

	/**
	 * No instance, matrix, quantity or relation data is carried: these accessors return null,
	 * hasTrafo and getCatiaArchiveBomChild return false, and isRelChangeable always returns true.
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
