/*
 * Declares one method returning a string for an untyped part revision.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetCatiaRelease {
    public java.lang.String getCatiaRelease(java.lang.Object partRev);
}
