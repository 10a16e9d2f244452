/*
 * Declares one boolean check over document revision info and a status holder; unlike its siblings,
 * the second name-value set is document reference info.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomValidateUseV5Object {
    public boolean validateUseV5Object(com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet docRevInfo,
                                       com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet docRefInfo,
                                       com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
