/*
 * Declares one boolean check over two name-value sets, one for document revision info and one for
 * file info, plus a status holder.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomValidateAttachV5ObjectInstance {
    public boolean validateAttachV5ObjectInstance(com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet docRevInfo,
                                                  com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet fileInfo,
                                                  com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
