/*
 * Declares one method that takes an instance name, that instance's properties as a name-value set
 * and a status holder, and returns a name-value set.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetExportInstanceProperties {
    public com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet getExportInstanceProperties(java.lang.String instanceName,
                                                                                           com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet instanceProps,
                                                                                           com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
