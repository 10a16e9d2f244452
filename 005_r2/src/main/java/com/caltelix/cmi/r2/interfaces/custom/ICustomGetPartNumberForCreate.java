/*
 * Declares one method returning a part number string from a candidate number and two name-value
 * sets of new revision and part info.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetPartNumberForCreate {
    public java.lang.String getPartNumberForCreate(java.lang.String irObjectPartNumber,
                                                   com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet newPartRevisionInfos,
                                                   com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet ptbPartInfos);
}
