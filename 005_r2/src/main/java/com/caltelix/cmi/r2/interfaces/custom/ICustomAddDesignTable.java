/*
 * Declares one void callback over an item revision, a part revision, a part document, a file name,
 * a name-value set and a status holder.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomAddDesignTable {
    public void addDesignTable(java.lang.Object itemRev,
                               java.lang.Object partRev,
                               java.lang.Object partDoc,
                               java.lang.String docFile,
                               com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet tableInfo,
                               com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
