package com.caltelix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

public class HostTest {

	/**
	 * The start builds the registry from the parts' plugin.xml and starts the bundles: the aws
	 * Activator's server on CMI_RII_WEB_PORT serves 007's servlet under /CMIRII.
	 */
	@Test
	public void startServesTheHttpEndpoint() throws Exception {
		Host.start();

		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + System.getenv("CMI_RII_WEB_PORT") + "/CMIRII/").openConnection();
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			assertTrue(new String(in.readAllBytes()).contains("Action GET is not supported."));
		}
	}
}
