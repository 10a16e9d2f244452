/*
 * Implements the Win32 adapter interface by forwarding its single call to a static
 * window-management helper, holding no state.
 */
package com.caltelix.cmi.r2.win32.extensions;

import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;
import com.caltelix.cmi.r2.win32.internal.CMIWindowManagement;

/**
 * Adapter for Win32 calls.
 * 
 */
public class CMIWin32Adapter implements IWin32Adapter {

	/**
	 * @see com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter#allowSetForegroundWindow()
	 */
	@Override
	public void allowSetForegroundWindow() {
		// Straight delegation with no checks or extra logic here.
		CMIWindowManagement.allowSetForegroundWindow();
	}
}
