/*
 * Declares one method yielding a dataset name string from a part object, a document type, a
 * proposed dataset name and a session ID.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetDatasetNameForCreate {
    public java.lang.String getDatasetNameForCreate(java.lang.Object partObj,
                                                    java.lang.String docType,
                                                    java.lang.String datasetName,
                                                    java.lang.String wsSessionID);
}
