package com.caltelix.cmi.r2.win32.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.win32.internal.CMIWindowManagement;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.Host;

public class CMIWin32AdapterTest {

	/**
	 * CATIA's request, sent with RcCmiCl to the core listener, is answered in its command file;
	 * after it the listener lets CATIA take the foreground through the Win32 adapter of the
	 * registry, CMIWin32Adapter, which reaches the window management.
	 */
	@Test
	public void theListenerAllowsTheForegroundWindowAfterARequest() throws Exception {
		Host.start();
		int calls = CMIWindowManagement.calls;

		ObjectManager answer = CatiaRequest.send("x3GetPDMSettings", CatiaRequest.commandFile());

		assertEquals("1", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		assertTrue(ExtensionHandler.getWin32Adapter() instanceof CMIWin32Adapter);
		assertEquals(calls + 1, CMIWindowManagement.calls);
	}
}
