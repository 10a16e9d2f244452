/*
 * Declares one method returning a part number string. Beyond the base variant's candidate number
 * and two name-value sets, it also receives a part revision selection and a part revision object.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetPartNumberForCreateAux {
    public java.lang.String getPartNumberForCreateAux(java.lang.Object partRevSelection,
                                                      java.lang.Object partRevObj,
                                                      java.lang.String irObjectPartNumberCand,
                                                      com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet newPartRevisionInfos,
                                                      com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet ptbPartInfos);
}
