package com.caltelix.cmi.r2.aws;

import static com.caltelix.cmi.r2.application.Workbench.await;
import static com.caltelix.host.CatiaRequest.senderLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.util.Collections;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.caltelix.host.Host;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCSession;

/**
 * The aws Activator's server on CMI_RII_WEB_PORT, context /CMIRII, with 007's servlet and CORS
 * filter, asked over HTTP as a web page asks it. (GET: HostTest.)
 */
public class HttpEndpointJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	/**
	 * A POST of CMI_SEND_CATIA runs ListenerCommand: the item revision goes to CATIA as a
	 * CMI_READ_CMD; with the optional user and pid the command asks CATIA for a configured read.
	 */
	@Test
	public void postSendsTheObjectToCatia() throws Exception {
		String uid = ((TCComponentItem) TCSession.getCurrent().getHomeObjects()[1]).getLatestItemRevision().getUid();
		int before = senderLog().length();

		HttpURLConnection post = request("POST", "CMI_SEND_CATIA|web/request.cmi|" + uid);
		assertEquals(200, post.getResponseCode());
		String page = body(post);
		assertTrue(page, page.contains("started command:"));
		assertTrue(page, page.contains("CMI_SEND_CATIA|" + new File(System.getenv("CMIXMAP"), "web/request.cmi").getAbsolutePath() + "|" + uid));
		assertTrue(sent(before).contains("CMI_READ_CMD OBID" + uid));

		before = senderLog().length();
		assertEquals(200, request("POST", "CMI_SEND_CATIA|web/request.cmi|" + uid + "|designer|4711").getResponseCode());
		assertTrue(sent(before).contains("CMI_READ_CMD CONFIGURED_ITEM_REV" + uid + "@SPACE@designer@SPACE@4711"));
	}

	/** A path that leaves CMIXMAP runs nothing. */
	@Test
	public void aPathOutsideCmixmapIsRefused() throws Exception {
		HttpURLConnection post = request("POST", "CMI_SEND_CATIA|../../outside.cmi|x");
		assertEquals(403, post.getResponseCode());
		assertFalse(new String(post.getErrorStream().readAllBytes(), "UTF-8").contains("started command"));
	}

	/** The endpoint listens on the loopback only: this machine's network address is not served. */
	@Test
	public void onlyThisMachineIsServed() throws Exception {
		InetAddress network = null;
		for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces()))
			for (InetAddress address : Collections.list(face.getInetAddresses()))
				if (address instanceof Inet4Address && !address.isLoopbackAddress())
					network = address;
		Assume.assumeNotNull(network);
		try (Socket socket = new Socket(network, Integer.parseInt(System.getenv("CMI_RII_WEB_PORT")))) {
			fail("served on " + network);
		} catch (ConnectException refused) {
		}
	}

	/** The CORS filter answers a preflight itself: its headers and 202. */
	@Test
	public void aPreflightGetsTheCorsHeaders() throws Exception {
		HttpURLConnection options = request("OPTIONS", null);
		assertEquals(202, options.getResponseCode());
		assertEquals("*", options.getHeaderField("Access-Control-Allow-Origin"));
		assertEquals("POST", options.getHeaderField("Access-Control-Allow-Methods"));
		assertEquals("Content-Type", options.getHeaderField("Access-Control-Allow-Headers"));
	}

	private static HttpURLConnection request(String method, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + System.getenv("CMI_RII_WEB_PORT") + "/CMIRII/").openConnection();
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
		}
		return connection;
	}

	private static String body(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** What the sender stand-in logged after that length; the send runs later on the event thread. */
	private static String sent(int from) throws Exception {
		await(() -> senderLog().length() > from);
		return senderLog().substring(from);
	}
}
