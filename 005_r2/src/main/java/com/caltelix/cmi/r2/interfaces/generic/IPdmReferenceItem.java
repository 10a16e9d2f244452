/*
 * Adds a display name string to the IPdmId triple of class name, obid and database name.
 */
package com.caltelix.cmi.r2.interfaces.generic;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;

public interface IPdmReferenceItem extends IPdmId
{
    public String getDisplayName();
}
