/*
 * A string map in which a name holds one value or an array, with lookup by name, a name list and a
 * size.
 */
package com.caltelix.cmi.r2.interfaces.pdm;

import java.util.Vector;

public interface IPdmNameValueSet
{
    public void set(String name, String value);
    public void setArray(String name, String[] values);
    public boolean containsName(String name);
    public String getValue(String name);
    public String[] getValueArray(String name);
    public Vector<String> getNames();
    public int size();
}
