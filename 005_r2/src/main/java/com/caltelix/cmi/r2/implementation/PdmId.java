package com.caltelix.cmi.r2.implementation;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmIdMod;

/**
 * A class to transfer object data like classname, obid or db name to and from
 * RII methods.
 */
public class PdmId implements IPdmIdMod {

	/**
	 * Fields start as "", so the no-argument constructor yields empty, non-null values.
	 */
	String className = "";
	String obid = "";
	String dbName = "";
	
	/**
	 * Arguments are stored as given, null included.
	 */
	public PdmId(String className, String obid, String dbName) {
		this.className = className;
		this.obid = obid;
		this.dbName = dbName;
	}
	
	public PdmId() {
		
	}
	
	/**
	 * @return the className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return the obid
	 */
	public String getObid() {
		return obid;
	}

	/**
	 * @param obid the obid to set
	 */
	public void setObid(String obid) {
		this.obid = obid;
	}

	/**
	 * @return the dbName
	 */
	public String getDbName() {
		return dbName;
	}

	/**
	 * @param dbName the dbName to set
	 */
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

}
