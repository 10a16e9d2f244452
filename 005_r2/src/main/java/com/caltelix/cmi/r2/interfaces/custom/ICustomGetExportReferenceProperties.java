/*
 * Declares one method that takes a reference name and reference ID together with an instance's
 * name-value properties and a status holder, and returns a name-value set. Its shape matches the
 * instance-property hook, with the reference ID added.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetExportReferenceProperties {
    public com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet getExportReferenceProperties(java.lang.String referenceName,
                                                                                            com.caltelix.cmi.r2.interfaces.pdm.IPdmId referenceID,
                                                                                            com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet instanceProps,
                                                                                            com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
