/*
 * Declares one boolean predicate over an untyped item argument.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomIsProcessItem {
    public boolean isProcessItem(java.lang.Object item);
}
