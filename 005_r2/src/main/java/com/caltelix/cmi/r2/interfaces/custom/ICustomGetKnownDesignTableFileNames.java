/*
 * Declares one method returning a string array of file names for an item revision and a part
 * revision, with a status holder alongside.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetKnownDesignTableFileNames {
    public java.lang.String[] getKnownDesignTableFileNames(java.lang.Object itemRev,
                                                           java.lang.Object partRev,
                                                           com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
