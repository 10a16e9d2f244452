/*
 * Carries the arguments for one item revision: the revision, its name, type and description, all
 * fixed at construction. An instance object can be attached later with setInstanceObject and read
 * back through getInstanceObject.
 */
package com.caltelix.cmi.util.relarguments;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;

public class ItemRevisionArguments {

	private TCComponentItemRevision revision = null;
	private String name = null;
	private String type = null;
	private String description = null;
	/**
	 * Stays null until setInstanceObject is called, because the constructor does not set it.
	 */
	private IPdmInstanceObject instanceObject = null;
	
	
	public ItemRevisionArguments(TCComponentItemRevision revision,	String name, String type, String description) {
		super();
		this.revision = revision;
		this.name = name;
		this.type = type;
		this.description = description;
	}
	

	public TCComponentItemRevision getRevision() {
		return revision;
	}


	public String getName() {
		return name;
	}


	public String getType() {
		return type;
	}


	public String getDescription() {
		return description;
	}


	public void setInstanceObject(IPdmInstanceObject object) {
		instanceObject = object;

	}
	public IPdmInstanceObject getInstanceObject() {
		return instanceObject;
	}
	
}
