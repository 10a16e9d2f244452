/*
 * Declares one boolean predicate over an untyped document object argument.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomIsResourceViewItem {
    public boolean isResourceViewItem(java.lang.Object documentObj);
}
