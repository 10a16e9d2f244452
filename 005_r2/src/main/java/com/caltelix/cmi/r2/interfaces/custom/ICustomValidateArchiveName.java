/*
 * Declares one boolean check on a document number and its name-value info, with a status holder
 * alongside.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomValidateArchiveName {
    public boolean validateArchiveName(java.lang.String docNumber,
                                       com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet docInfos,
                                       com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
