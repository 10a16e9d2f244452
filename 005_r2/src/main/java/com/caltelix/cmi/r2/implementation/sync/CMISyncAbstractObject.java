/*
 * Holds the state of one synchronization entry: a key fixed at construction, PDM identity fields,
 * attribute sets, the requested operation and the outcome of acting on it. Callers fill the fields
 * through setters and read them back later. getIdObject builds a new identifier from className,
 * obid and dbName on each call, so setter calls made afterwards show up in later ids. Messages and
 * warnings go to a PdmStatus created together with the object.
 */
package com.caltelix.cmi.r2.implementation.sync;

import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;

public abstract class CMISyncAbstractObject {
	protected String key = null;
	protected PdmNameValueSet catiaInfos = null;
	protected PdmNameValueSet userDefInfos = null;
	protected String obid = null;
	protected String className = null;
	protected String dbName = null;
	protected String partNumber = null;
	protected int catiaSyncLineNumber = 0;

	/**
	 * Null until setOperation runs; after that it is never null, since every input, including
	 * null, maps to some CMIOperationType.
	 */
	protected CMIOperationType operation = null;

	/**
	 * Subclasses may change what getRefObject returns; relation entries return their instance
	 * object instead of this field.
	 */
	protected IPdmReferenceObject refObject = null;

	protected boolean bActionSucceeded = false;
	/**
	 * Created eagerly, so addMessage and setWarningStatus reach it; their null checks only matter
	 * if a subclass sets this protected field to null.
	 */
	protected IPdmStatus statusObject = new PdmStatus();

	public CMISyncAbstractObject(String aKey) {
		key = aKey;
	}

	public String getKey() {
		return key;
	}

	public void setActionSucceeded(boolean actionSucceeded) {
		bActionSucceeded = actionSucceeded;
	}

	public void setCatiaInfos(PdmNameValueSet aCatiaInfos) {
		catiaInfos = aCatiaInfos;
	}

	public IPdmNameValueSet getCatiaInfos() {
		return catiaInfos;
	}

	public void setUserDefInfos(PdmNameValueSet aUserDefInfos) {
		userDefInfos = aUserDefInfos;
	}

	public IPdmNameValueSet getUserDefInfos() {
		return userDefInfos;
	}

	public void setObid(String aObid) {
		obid = aObid;
	}

	public String getObid() {
		return obid;
	}

	public void setClassName(String aClassName) {
		className = aClassName;
	}

	public String getClassName() {
		return className;
	}

	public void setDbName(String aDbName) {
		dbName = aDbName;
	}

	public String getDbName() {
		return dbName;
	}

	public void setPartNumber(String aPartNumber) {
		partNumber = aPartNumber;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public CMIOperationType getOperation() {
		return operation;
	}

	// Unknown or missing operation names map to NONE
	public void setOperation(String aOperation) {
		// Matching is exact and case-sensitive, so "create" or " CREATE" yields NONE.
		if ((aOperation != null) && (aOperation.equals("CREATE"))) {
			operation = CMIOperationType.CREATE;
		} else if ((aOperation != null) && (aOperation.equals("UPDATE"))) {
			operation = CMIOperationType.UPDATE;
		} else if ((aOperation != null) && (aOperation.equals("DROP"))) {
			operation = CMIOperationType.DROP;
		} else {
			operation = CMIOperationType.NONE;
		}
	}

	public void setRefObject(IPdmReferenceObject aRefObject) {
		refObject = aRefObject;
	}

	public IPdmReferenceObject getRefObject() {
		return refObject;
	}

	public IPdmStatus getStatusObject() {
		return statusObject;
	}

	public void addMessage(String message) {
		if (statusObject != null) {
			statusObject.addMessage(message);
		}
	}

	public void setWarningStatus() {
		if (statusObject != null) {
			statusObject.setWarningStatus();
		}
	}

	public boolean getActionSucceeded() {
		return bActionSucceeded;
	}

	public void setCatiaSyncLineNumber(int aCatiaSyncLineNumber) {
		catiaSyncLineNumber = aCatiaSyncLineNumber;
	}

	public int getCatiaSyncLineNumber() {
		return catiaSyncLineNumber;
	}

	public IPdmId getIdObject() {
		// Any of className, obid or dbName may still be null here if its setter was never called.
		return new PdmId(className, obid, dbName);
	}
}
