/*
 * Identifies a child to drop by its getOccId string, with a settable child item slot.
 */
package com.caltelix.cmi.r2.interfaces.pdm;

public interface IPdmDropArguments
{
    public void setChildIdItem(Object o);
    public String getOccId();
}
