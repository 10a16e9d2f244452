/*
 * Declares one method returning a string for an item and dataset pair.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetModelType {
    public java.lang.String getModelType(java.lang.Object itemObj,
                                         java.lang.Object datasetObj);
}
