/*
 * Declares one method returning a file name string from a part object, an untyped document type, a
 * proposed file name and an extension.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetFileNameForCreate {
    public java.lang.String getFileNameForCreate(java.lang.Object partObj,
                                                 java.lang.Object docType,
                                                 java.lang.String proposedFileName,
                                                 java.lang.String fileExt);
}
