/*
 * Declares one boolean predicate over an untyped document object argument.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomIsProductViewItem {
    public boolean isProductViewItem(java.lang.Object documentObj);
}
