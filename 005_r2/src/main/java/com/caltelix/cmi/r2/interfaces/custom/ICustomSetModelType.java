/*
 * Declares one void method that takes an item, a dataset and a model type string.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomSetModelType {
    public void setModelType(java.lang.Object itemObj,
                             java.lang.Object datasetObj,
                             java.lang.String modelType);
}
