/*
 * Declares one method returning an object array for a part revision, with a status holder
 * alongside.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetDependentObjects {
    public java.lang.Object[] getDependentObjects(java.lang.Object partRevObj,
                                                  com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
