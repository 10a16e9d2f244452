/*
 * Declares one method returning a vector of reference objects for an item search name.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomQueryCatalogs {
    public java.util.Vector<com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject> queryCatalogs(java.lang.String itemSearchName);
}
