// Stand-in for the Win32 window management call of the CMI Win32 plug-in (the class comment says what it does).
package com.caltelix.cmi.r2.win32.internal;

/**
 * Stand-in for the Win32 window management call of the CMI Win32 plug-in: on Windows it lets
 * another process (CATIA) bring its window to the foreground. There is no counterpart on this
 * machine's window system, so the call only counts how often it was made, for a run to read back.
 */
public class CMIWindowManagement {

	/** How often allowSetForegroundWindow was called. */
	public static volatile int calls;

	public static synchronized void allowSetForegroundWindow() {
		calls++;
	}
}
