package com.caltelix.cmi.r2.win32.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.win32.internal.CMIWindowManagement;
import com.caltelix.host.Host;

public class CMIWin32AdapterTest {

	/**
	 * After a CATIA request the listener lets CATIA take the foreground through the Win32 adapter
	 * of the registry, CMIWin32Adapter, which reaches the window management.
	 */
	@Test
	public void theListenerAllowsTheForegroundWindowAfterARequest() throws Exception {
		Host.start();
		String file = new File(System.getenv("CMIXMAP"), "win32.cmi").getPath();
		ObjectManager request = new ObjectManager();
		request.addObject("COMMAND").addSlot("PRODUCT_TYPE", "RII");
		request.addObject("ROOT");
		request.write(file);
		int calls = CMIWindowManagement.calls;

		// RcCmiCl lies in the unnamed package.
		Class.forName("RcCmiCl").getMethod("main", String[].class).invoke(null, (Object) new String[] { "17017", "PdmSessn", "x3GetPDMSettings", file });

		assertTrue(ExtensionHandler.getWin32Adapter() instanceof CMIWin32Adapter);
		assertEquals(calls + 1, CMIWindowManagement.calls);
	}
}
