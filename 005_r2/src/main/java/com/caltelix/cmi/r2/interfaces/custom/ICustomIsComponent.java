/*
 * Declares one boolean predicate over an untyped CAD item argument.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomIsComponent {
    public boolean isComponent(java.lang.Object cadItem);
}
