/*
 * Declares one method returning a single reference object for an item search name.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomQueryDataset {
    public com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject queryDataset(java.lang.String itemSearchName);
}
