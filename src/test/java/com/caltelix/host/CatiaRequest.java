package com.caltelix.host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;

/**
 * Test helper: a request as CATIA sends it to the running program. The command file is written
 * into CMIXMAP, RcCmiCl sends it to the core listener on 17017, and the answer is read back from
 * the same file.
 */
public final class CatiaRequest {

	/** The log of CATIA's sender stand-in: the arguments of each call, a line each. */
	public static final File SENDER_LOG = new File(System.getenv("CMI_WORK"), "sender/sender.log");

	private CatiaRequest() {
	}

	/** What the sender logged so far ("" before its first call). */
	public static String senderLog() throws IOException {
		return SENDER_LOG.exists() ? Files.readString(SENDER_LOG.toPath()) : "";
	}

	/** A command file: COMMAND with PRODUCT_TYPE RII and the given slot/value pairs, and an empty ROOT. */
	public static ObjectManager commandFile(String... commandSlots) {
		ObjectManager request = new ObjectManager();
		object(request, "COMMAND", "PRODUCT_TYPE", "RII");
		object(request, "COMMAND", commandSlots);
		request.addObject("ROOT");
		return request;
	}

	/** The request's object of that name (added when it has none) with the given slot/value pairs. */
	public static ObjMgrObject object(ObjectManager request, String name, String... slots) {
		ObjMgrObject object = request.addObject(name);
		for (int i = 0; i + 1 < slots.length; i += 2)
			object.addSlot(slots[i], slots[i + 1]);
		return object;
	}

	/**
	 * Starts the program (once), sends x3function on the command file (and the further arguments),
	 * answers the file; without a command file (null: the cancels) x3function alone, answering an empty one.
	 */
	public static ObjectManager send(String x3function, ObjectManager request, String... more) throws Exception {
		Host.start();
		String file = new File(System.getenv("CMIXMAP"), x3function + ".cmi").getPath();
		List<String> args = new ArrayList<String>(Arrays.asList("17017", "PdmSessn", x3function));
		if (request != null) {
			request.write(file);
			args.add(file);
		}
		args.addAll(Arrays.asList(more));
		// RcCmiCl lies in the unnamed package.
		Class.forName("RcCmiCl").getMethod("main", String[].class).invoke(null, (Object) args.toArray(new String[0]));
		ObjectManager answer = new ObjectManager();
		if (request != null)
			answer.read(file);
		return answer;
	}
}
