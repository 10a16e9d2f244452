/*
 * Declares one void method on a dataset object whose outputs come back through two string vectors.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetDatasetInfo {
    public void getDatasetInfo(java.lang.Object datasetObj,
                               java.util.Vector<String> outNames,
                               java.util.Vector<String> outValues);
}
