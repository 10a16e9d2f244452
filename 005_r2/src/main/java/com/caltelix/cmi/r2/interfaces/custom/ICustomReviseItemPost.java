/*
 * Declares one void callback that receives both the old and the new part revision plus a status
 * holder.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomReviseItemPost {
    public void reviseItemPost(java.lang.Object oldPartRevObj,
                               java.lang.Object newPartRevObj,
                               com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status);
}
