/*
 * Declares one method returning a string for an untyped part revision.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetCatiaRevision {
    public java.lang.String getCatiaRevision(java.lang.Object partRev);
}
