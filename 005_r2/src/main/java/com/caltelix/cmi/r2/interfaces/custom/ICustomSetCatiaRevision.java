/*
 * Declares one void method taking a document revision and a string value.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomSetCatiaRevision {
    public void setCatiaRevision(java.lang.Object docRev,
                                 java.lang.String value);
}
