/*
 * Adds a second id triple, with Rel-prefixed getters, to an inherited reference item.
 */
package com.caltelix.cmi.r2.interfaces.generic;

public interface IPdmInstanceItem extends IPdmReferenceItem
{
    public String getRelObid();
    public String getRelClassName();
    public String getRelDbName();
}
