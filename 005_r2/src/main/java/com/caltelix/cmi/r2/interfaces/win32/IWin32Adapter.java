/*
 * Declares one call named after the Win32 AllowSetForegroundWindow function.
 */
package com.caltelix.cmi.r2.interfaces.win32;

public interface IWin32Adapter {

	public void allowSetForegroundWindow();

}
