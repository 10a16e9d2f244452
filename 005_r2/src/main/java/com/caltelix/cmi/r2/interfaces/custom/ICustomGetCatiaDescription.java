/*
 * Declares one method returning a string for an untyped part revision.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetCatiaDescription {
    public java.lang.String getCatiaDescription(java.lang.Object partRev);
}
