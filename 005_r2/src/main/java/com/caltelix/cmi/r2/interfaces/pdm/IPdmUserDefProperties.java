/*
 * Like IPdmNameValueSet, except that each name keeps a value and a separate display string, set
 * together and read apart.
 */
package com.caltelix.cmi.r2.interfaces.pdm;

import java.util.Vector;

public interface IPdmUserDefProperties
{
    public void set(String name, String value, String displayValue);
    public boolean containsName(String name);
    public String getValue(String name);
    public String getDisplay(String name);
    public Vector<String> getNames();
    public int size();
}
