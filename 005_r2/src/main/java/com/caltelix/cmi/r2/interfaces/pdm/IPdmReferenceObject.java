/*
 * Holds the full data of one object beyond its id and display name: file name, part number,
 * revision and descriptive strings, flags describing its kind, and archive, design table and host
 * part names.
 */
package com.caltelix.cmi.r2.interfaces.pdm;

import com.caltelix.cmi.r2.interfaces.generic.IPdmReferenceItem;

public interface IPdmReferenceObject  extends IPdmReferenceItem
{
    public boolean isChangeable();
    public String getCatiaFileName();
    public String getCatiaPartNumber();
    public String getCatiaRevision();
    public String getCatiaDefinition();
    public String getCatiaDescription();
    public String getCatiaNomenclature();
    public String getCatiaLastUpdate();
    public boolean isBomPart();
    public boolean isProductAttachable();
    public boolean isEmbeddedProduct();
    public String getArchiveContentFileName();
    public String getArchiveRootPartNumber();
    public String getDesTabName();
    /**
     * Fills the caller's IPdmUserDefProperties instead of returning one, so the caller supplies
     * the container; getParamAttributes below does the same with an IPdmNameValueSet.
     */
    public void getUserDefinedProperties(IPdmUserDefProperties properties);
    public boolean isSwapFlagSet();
    public boolean isDrawFlagSet();
    public boolean isActiveFlagSet();
    public boolean isModOn();
    public String getModOnHostPartNumber();
    public void getParamAttributes(IPdmNameValueSet properties);
    public boolean isProcess();
    public boolean isProductView();
    public boolean isResourceView();
    public boolean isVisualization();
}
