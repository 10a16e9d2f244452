/*
 * Receives text messages one at a time; nothing here reads them back.
 */
package com.caltelix.cmi.r2.interfaces.information;

public interface IInformation
{
    public void addMessage(String msg);
}
