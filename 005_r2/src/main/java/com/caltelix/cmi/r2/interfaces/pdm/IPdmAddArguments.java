/*
 * Describes one child to add: its id object, matrix, instance name and archive BOM child string,
 * plus settable slots for the child item and the resulting instance object.
 */
package com.caltelix.cmi.r2.interfaces.pdm;

import com.caltelix.cmi.r2.implementation.PdmId;

public interface IPdmAddArguments
{
    public PdmId getChildIdObject();
    public Object getChildIdItem();
    public void setChildIdItem(Object o);
    public String getMatrix();
    public String getInstanceName();
    public String getArchiveBomChild();
    public IPdmInstanceObject getInstanceObject();
    public void setInstanceObject(IPdmInstanceObject o);
}
