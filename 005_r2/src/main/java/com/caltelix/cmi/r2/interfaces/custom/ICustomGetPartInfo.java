/*
 * Declares one void method on a part object whose outputs come back in two string vectors.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetPartInfo {
    public void getPartInfo(java.lang.Object partObj,
                            java.util.Vector<String> outNames,
                            java.util.Vector<String> outValues);
}
