/*
 * Identifies an object by three strings: class name, obid and database name.
 */
package com.caltelix.cmi.r2.interfaces.pdm;

public interface IPdmId
{
    public String getClassName();
    public String getObid();
    public String getDbName();
}
