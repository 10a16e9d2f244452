/*
 * Declares one boolean check over name-value sets of document revision info and file info, plus a
 * status holder.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomValidateCreateV5Object {
    public boolean validateCreateV5Object(com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet docRevInfo,
                                          com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet fileInfo,
                                          com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
