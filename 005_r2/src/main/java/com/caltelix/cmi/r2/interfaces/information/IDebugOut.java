/*
 * Receives text messages at two levels, debug and warning, with no way to read them back.
 */
package com.caltelix.cmi.r2.interfaces.information;

public interface IDebugOut
{
    public void addDebugInfo(String msg);
    public void addWarnInfo(String msg);
}
