/*
 * Declares one method returning an untyped object for a part revision, with a status holder
 * alongside.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomReviseItem {
    public java.lang.Object reviseItem(java.lang.Object partRevObj,
                                       com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
