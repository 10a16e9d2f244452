/*
 * Combines a reference object with its relation id triple, adding an instance name, matrix, unit,
 * quantity string, relation changeability and a trafo flag.
 */
package com.caltelix.cmi.r2.interfaces.pdm;

import com.caltelix.cmi.r2.interfaces.generic.IPdmInstanceItem;

public interface IPdmInstanceObject extends IPdmReferenceObject , IPdmInstanceItem
{
    public String getCatiaInstanceName();
    public boolean getCatiaArchiveBomChild();
    /**
     * The overloads taking an int phase select a value by phase number instead of using the
     * no-argument form.
     */
    public String getCatiaInstanceName(int phase);
    public String getMatrix();
    public String getMatrix(int phase);
    public String getUnit();
    public boolean isRelChangeable();
    public boolean hasTrafo();
    public String getRelQuantity();
}
