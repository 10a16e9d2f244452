package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;

/**
 * Instance for a model dataset attached to an item revision. It has no name, matrix, quantity,
 * unit or relation data, so those getters return null. It has no transform, and it always reports
 * the relation as changeable.
 */
public class CMIPDMModelInstance extends CMIPDMModelReference implements
		IPdmInstanceObject
{

	protected TCComponentItemRevision parent = null;

	public CMIPDMModelInstance(TCComponentItemRevision parent,
			TCComponentDataset dataset) throws TCException, PdmException
	{
		super(dataset);
		this.parent = parent;
	}

	@Override
	public String getCatiaInstanceName()
	{
		// For MOD-ON models there is no instance, only ONE part number display
		// based on FileName
		return null;
	}

	public String getCatiaInstanceName(int index)
	{
		// For MOD-ON models there is no instance, only ONE part number display
		// based on FileName
		return null;
	}

	public String getMatrix()
	{
		// For MOD-ON models there is no instance, only ONE part number display
		// based on FileName
		return null;
	}

	public String getMatrix(int index)
	{
		// For MOD-ON models there is no instance, only ONE part number display
		// based on FileName
		return null;
	}

	public String getRelQuantity()
	{
		// For MOD-ON models there is no instance, only ONE part number display
		// based on FileName
		return null;
	}

	public String getUnit()
	{
		// For MOD-ON models there is no instance, only ONE part number display
		// based on FileName
		return null;
	}

	public boolean hasTrafo()
	{
		// For MOD-ON models there is no instance, only ONE part number display
		// based on FileName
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

	/**
	 * There is no relation object id, so callers must handle null.
	 */
	public String getRelObid() {
		return null;
	}

	public boolean getCatiaArchiveBomChild()
	{
		return false;
	}
}
