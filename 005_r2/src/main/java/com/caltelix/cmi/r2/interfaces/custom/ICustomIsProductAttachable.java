/*
 * Declares one boolean predicate over an untyped macro object argument.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomIsProductAttachable {
    public boolean isProductAttachable(java.lang.Object macroObj);
}
