/*
 * Declares the same single-result query as the revision-ID variant, but keyed by separate item
 * name and revision strings.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomQueryItemRevision2 {
    public com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject queryItemRevision(java.lang.String itemName,
                                                                                    java.lang.String itemRevision);
}
