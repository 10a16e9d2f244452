/*
 * Declares one method that takes a new revision object and a name-value set of part data, and
 * returns a boolean.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomSetUserDefinedAttributes {
    public boolean setUserDefinedAttributes(java.lang.Object newRevObj,
                                            com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet ebomPartDataSet);
}
