package com.caltelix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;

public class HostTest {

	/**
	 * The start builds the registry and starts the bundles: the aws Activator's HTTP server answers
	 * on CMI_RII_WEB_PORT in its context /CMIRII (the bare context path is redirected into it).
	 */
	@Test
	public void startServesTheHttpContext() throws Exception {
		Host.start();
		assertNotNull(Platform.getExtensionRegistry().getExtensionPoint("org.eclipse.equinox.http.registry.servlets"));

		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + System.getenv("CMI_RII_WEB_PORT") + "/CMIRII").openConnection();
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		assertTrue(connection.getHeaderField("Location").endsWith("/CMIRII/"));
	}
}
