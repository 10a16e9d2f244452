/*
 * Declares one method returning a vector of reference objects for a name string.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomQueryArchive {
    public java.util.Vector<com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject> queryArchive(java.lang.String name);
}
