/*
 * Declares one void method taking a document, a part revision, four string vectors and a status
 * holder; with no return value, results travel back through those arguments.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomProcessDependency {
    /**
     * By name, the four vectors form two name/value output pairs: one pair for general values and
     * one for relation info.
     */
    public void processDependency(java.lang.Object docObj,
                                  java.lang.Object partRevObj,
                                  java.util.Vector<java.lang.String> outNames,
                                  java.util.Vector<java.lang.String> outValues,
                                  java.util.Vector<java.lang.String> outRelInfoNames,
                                  java.util.Vector<java.lang.String> outRelInfoValues,
                                  com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
