/*
 * Declares one void callback over item and part revisions, a part document, a file name and a
 * status holder; unlike the add hook, it takes no name-value set.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomRemoveDesignTable {
    public void removeDesignTable(java.lang.Object itemRev,
                                  java.lang.Object partRev,
                                  java.lang.Object partDoc,
                                  java.lang.String docFile,
                                  com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
