/*
 * Identifies a child by its getOccId string, together with a matrix and an instance name.
 */
package com.caltelix.cmi.r2.interfaces.pdm;

public interface IPdmUpdateArguments
{
    public String getOccId();
    public String getMatrix();
    public String getInstanceName();
}
