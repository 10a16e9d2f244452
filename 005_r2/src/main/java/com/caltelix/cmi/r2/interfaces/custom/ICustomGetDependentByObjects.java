/*
 * Declares one method returning an object array for a part revision, with a status holder
 * alongside.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetDependentByObjects {
    public java.lang.Object[] getDependentByObjects(java.lang.Object partRevObj,
                                                    com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
