/*
 * Declares one boolean predicate over an untyped item argument.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomIsEmbedded {
    public boolean isEmbedded(java.lang.Object item);
}
