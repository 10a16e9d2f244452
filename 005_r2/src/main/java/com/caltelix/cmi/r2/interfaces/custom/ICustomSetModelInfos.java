/*
 * Declares one void method that takes an item, a dataset and a name-value set of infos.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomSetModelInfos {
    public void setModelInfos(java.lang.Object itemObj,
                              java.lang.Object datasetObj,
                              com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet infos);
}
