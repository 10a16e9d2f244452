/*
 * Collects messages and a warning flag; setWarningStatus takes no argument, and no method here
 * clears the flag.
 */
package com.caltelix.cmi.r2.interfaces.pdm;

import java.util.Vector;

public interface IPdmStatus
{
    public void addMessage(String msg);
    public Vector<String> getMessages();
    public boolean getWarningStatus();
    public void setWarningStatus();
}
