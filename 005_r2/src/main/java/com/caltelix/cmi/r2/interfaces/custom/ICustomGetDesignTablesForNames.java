/*
 * Declares one method that takes item and part revisions, an array of name strings and a status
 * holder, and returns an object array.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetDesignTablesForNames {
    public java.lang.Object[] getDesignTableForNames(java.lang.Object itemRev,
                                                     java.lang.Object partRev,
                                                     java.lang.String[] names,
                                                     com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
