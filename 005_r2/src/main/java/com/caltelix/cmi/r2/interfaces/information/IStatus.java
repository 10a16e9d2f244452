/*
 * Has a single method with no arguments and no result, so any state it refreshes belongs to the
 * implementation.
 */
package com.caltelix.cmi.r2.interfaces.information;

public interface IStatus
{
   public void updateStatus();
}
