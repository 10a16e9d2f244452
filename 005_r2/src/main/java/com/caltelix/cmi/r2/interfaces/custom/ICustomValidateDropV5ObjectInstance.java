/*
 * Declares one boolean check over name-value sets of document revision info and file info, plus a
 * status holder, shaped like the attach check.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomValidateDropV5ObjectInstance {
    public boolean validateDropV5ObjectInstance(com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet docRevInfo,
                                                com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet fileInfo,
                                                com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
