/*
 * Declares one method returning a string for an untyped part revision.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetCatiaDefinition {
    public java.lang.String getCatiaDefinition(java.lang.Object partRev);
}
