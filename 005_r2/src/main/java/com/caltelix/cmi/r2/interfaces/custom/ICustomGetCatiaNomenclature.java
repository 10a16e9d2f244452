/*
 * Declares one method returning a string for an untyped part revision.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetCatiaNomenclature {
    public java.lang.String getCatiaNomenclature(java.lang.Object partRev);
}
