/*
 * Declares one method that derives a string from four name-value sets: file info plus referenced
 * item, item revision and part revision info.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetBomType {
    public java.lang.String getBomType(com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet fileInfo,
                                       com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet referencedItemInfo,
                                       com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet referencedItemRevInfo,
                                       com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet referencedPartRevInfo);
}
