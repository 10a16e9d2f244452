package com.caltelix.cmi.r2.core.commands;

import static com.caltelix.cmi.r2.core.commands.V4ListenerJobsTest.V4XMAP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.caltelix.cmi.r2.application.Workbench;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.host.Host;

/**
 * CATIA V4's add-temporarily request: the listener thread waits until the user's "Temp from PSE
 * to CATIA" continues it or "Cancel from PSE to CATIA" ends it. (A class of its own: the PSE
 * variant marks the program as reading from PSE from then on.)
 */
public class V4AddTempJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
		V4ListenerJobsTest.workWith("V4");
		V4ListenerJobsTest.openGearboxInPse();
	}

	/** Sends the request in the background and waits until the listener thread waits for the user. */
	static CompletableFuture<ObjectManager> sendAndWaitForTheUser(String name) throws Exception {
		CompletableFuture<ObjectManager> answer = CompletableFuture.supplyAsync(() -> {
			try {
				return V4ListenerJobsTest.send(V4ListenerJobsTest.request("REQUEST_ASSEMBLY_TMP_SELECTION"), name);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Workbench.await(V4AddTempJobsTest::waiting);
		assertTrue(waiting());
		return answer;
	}

	private static boolean waiting() {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getState() == Thread.State.WAITING)
				for (StackTraceElement frame : thread.getStackTrace())
					if (frame.getMethodName().equals("v4Wait"))
						return true;
		return false;
	}

	@Test
	public void tempFromPseContinuesTheRequest() throws Exception {
		CompletableFuture<ObjectManager> pending = sendAndWaitForTheUser("addTemp");
		Host.select(V4ListenerJobsTest.PSE);
		Host.execute("com.caltelix.cmi.tempFromPseToCatia");
		ObjectManager answer = pending.get(20, TimeUnit.SECONDS);
		assertEquals(100, V4ListenerJobsTest.code);
		ObjMgrObject model = answer.getObjectBySlotValue("CLASSNAME", "model");
		String path = model.getSlotValue("PATH");
		assertTrue(path, path.matches("/catia/v4xmap/[0-9]+_000121_A\\.model"));
		assertTrue(new File(V4XMAP, path.substring("/catia/v4xmap/".length())).exists());
	}

	@Test
	public void cancelFromPseEndsTheRequest() throws Exception {
		CompletableFuture<ObjectManager> pending = sendAndWaitForTheUser("addTempCancelled");
		Host.select(V4ListenerJobsTest.PSE);
		Host.execute("com.caltelix.cmi.cancelFromPseToCatia");
		pending.get(20, TimeUnit.SECONDS);
		assertEquals(110, V4ListenerJobsTest.code);
	}
}
