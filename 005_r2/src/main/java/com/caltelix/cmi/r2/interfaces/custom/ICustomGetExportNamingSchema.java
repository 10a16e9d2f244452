/*
 * Declares one method returning a string for a naming property name, an object ID and a parent ID,
 * with a status holder passed alongside.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetExportNamingSchema {
    public java.lang.String getExportNamingSchema(java.lang.String namingPropertyName,
                                                  com.caltelix.cmi.r2.interfaces.pdm.IPdmId objID,
                                                  com.caltelix.cmi.r2.interfaces.pdm.IPdmId parentID,
                                                  com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
