/*
 * Presents a dataset placed under another dataset as an instance object. All reference data, such
 * as uid, names and file info, comes from CMIPDMModelReference. The instance accessors here give
 * fixed answers: null for names, matrix, quantity, unit and relation ids, false for the
 * transformation and archive flags, and true for isRelChangeable.
 */
package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;

public class CMIPDMDesTabInstance extends CMIPDMModelReference implements
		IPdmInstanceObject
{

	protected TCComponentDataset modelParent = null;

	public CMIPDMDesTabInstance(TCComponentDataset parent,
			TCComponentDataset dataset) throws TCException, PdmException
	{
		// The base constructor reads the uid, display name and modifiable flag at once.
		super(dataset);
		this.modelParent = parent;
	}

	@Override
	public String getCatiaInstanceName()
	{
		return null;
	}

	public String getCatiaInstanceName(int index)
	{
		return null;
	}

	public String getMatrix()
	{
		return null;
	}

	public String getMatrix(int index)
	{
		return null;
	}

	public String getRelQuantity()
	{
		return null;
	}

	public String getUnit()
	{
		return null;
	}

	public boolean hasTrafo()
	{
		return false;
	}

	public boolean isRelChangeable()
	{
		// TODO as long as we don't know, we do return true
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

	public boolean getCatiaArchiveBomChild()
	{
		return false;
	}

}
