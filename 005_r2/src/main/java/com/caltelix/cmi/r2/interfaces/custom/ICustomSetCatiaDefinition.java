/*
 * Declares one void method taking a part revision and a string value.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomSetCatiaDefinition {
    public void setCatiaDefinition(java.lang.Object partRev,
                                   java.lang.String value);
}
