import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RcCmiClTest {

	/** Runs the client against a listening socket of the test's own and returns what it sent. */
	private static String requestSentFor(String... tail) throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
				try (Socket socket = server.accept()) {
					InputStream in = socket.getInputStream();
					byte[] buffer = new byte[4096];
					int length = in.read(buffer);
					socket.getOutputStream().write(0);
					return new String(buffer, 0, length, "ISO-8859-1");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			String[] args = new String[tail.length + 1];
			args[0] = String.valueOf(server.getLocalPort());
			System.arraycopy(tail, 0, args, 1, tail.length);
			RcCmiCl.main(args);
			return received.get(10, TimeUnit.SECONDS);
		}
	}

	@Test
	public void mapsAnX3FunctionToItsRequest() throws Exception {
		assertEquals("CMI_GET_PDM_SETTINGS|/tmp/x/settings.cmi",
				requestSentFor("PdmSessn", "x3GetPDMSettings", "/tmp/x/settings.cmi"));
	}

	@Test
	public void createFunctionsPassTheFolderOfTheirArgumentAndRfile() throws Exception {
		assertEquals("CMI_CREATE_CATPART|/tmp/job/rfile.cmi",
				requestSentFor("PdmSessn", "x3CreateCATPartFrFile", "/tmp/job/a.xml"));
	}

	@Test
	public void cancelsNeedExactlyThreeArguments() throws Exception {
		assertEquals("CMI_CANCEL_ADDTEMP", requestSentFor("PdmSessn", "x3CancelV5AddTemp"));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			RcCmiCl.main(new String[] { "1", "PdmSessn", "x3CancelV5AddTemp", "extra" });
		} finally {
			System.setOut(out);
		}
		assertEquals(true, printed.toString().contains("Not handled by RcCmiCl"));
	}

	@Test
	public void sendToCatiaPassesItsOptionalArguments() throws Exception {
		assertEquals("CMI_SEND_CATIA|f|a", requestSentFor("PdmSessn", "x3SendToCatia", "f", "a", "b"));
		assertEquals("CMI_SEND_CATIA|f|a|b|c", requestSentFor("PdmSessn", "x3SendToCatia", "f", "a", "b", "c"));
	}
}
