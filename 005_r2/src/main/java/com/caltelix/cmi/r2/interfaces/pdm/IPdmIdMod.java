/*
 * A mutable IPdmId that adds a setter for each of the three strings, so an implementation can fill
 * in an id object the caller passed in.
 */
package com.caltelix.cmi.r2.interfaces.pdm;

public interface IPdmIdMod  extends IPdmId
{
    @Override
    public String getClassName();
    public void setClassName(String name);
    @Override
    public String getObid();
    public void setObid(String id);
    @Override
    public String getDbName();
    public void setDbName(String name);
}
