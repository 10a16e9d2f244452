/*
 * Declares one void method on an item object with two string vectors as output slots.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetItemRelInfo {
    public void getItemRelInfo(java.lang.Object itemObj, java.util.Vector<String> outNames, java.util.Vector<String> outValues);
}
