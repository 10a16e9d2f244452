/*
 * Declares one method returning a single reference object for an item revision ID string.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomQueryItemRevision {
    public com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject queryItemRevision(java.lang.String itemRevID);
}
