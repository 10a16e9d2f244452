package com.caltelix.cmi.r2.win32.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.win32.internal.CMIWindowManagement;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.Host;

public class CMIWin32AdapterTest {

	/**
	 * After a CATIA request the listener lets CATIA take the foreground through the Win32 adapter
	 * of the registry, CMIWin32Adapter, which reaches the window management.
	 */
	@Test
	public void theListenerAllowsTheForegroundWindowAfterARequest() throws Exception {
		Host.start();
		int calls = CMIWindowManagement.calls;

		CatiaRequest.send("x3GetPDMSettings", CatiaRequest.commandFile());

		assertTrue(ExtensionHandler.getWin32Adapter() instanceof CMIWin32Adapter);
		assertEquals(calls + 1, CMIWindowManagement.calls);
	}
}
