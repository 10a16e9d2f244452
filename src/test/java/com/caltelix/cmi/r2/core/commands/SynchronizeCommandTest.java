/*
 * Runs CMI_SYNCHRONIZE end to end: a command file is written into a temporary folder, a
 * ListenerCommand is run on it, and the output file beside it is read back. The PDM adapter is a
 * dynamic proxy handed out by the Adapter factory, which a private extension registry, installed
 * as the default before any test, names by class. The proxy records each sync object it is given
 * and marks item objects as succeeded with a proxy reference, or throws PdmCancelException while
 * the static cancel flag is set. Both tests share the static flag and list, so each run clears the
 * list and the cancel test resets the flag.
 */
package com.caltelix.cmi.r2.core.commands;

import static com.caltelix.host.CatiaRequest.object;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAbstractObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAuxDrawingObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncGeoRelationObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncItemObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncMainPartObject;
import com.caltelix.cmi.r2.implementation.sync.CMISyncRelationObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.host.CatiaRequest;

/**
 * CMI_SYNCHRONIZE through ListenerCommand: the sync objects that SynchronizeCommand builds from the
 * command file reach the PDM adapter of the extension registry, and its results and exceptions come
 * back into the output file.
 */
public class SynchronizeCommandTest {

	/** What the adapter does with the objects it is handed: succeed on the item, or cancel. */
	static boolean cancel;
	/**
	 * Static because the registry, not the test, creates the Adapter, so the test can reach what
	 * the proxy records only through this list; synchronize clears it so a run sees only its own
	 * objects.
	 */
	static final List<CMISyncAbstractObject> received = new ArrayList<CMISyncAbstractObject>();

	/** The registry creates this by class name; it hands out the adapter. */
	public static class Adapter implements IExecutableExtensionFactory {
		/**
		 * Any method other than isLoggedIn and the synchronize ones answers null, and so do the
		 * synchronize methods once they have handled their objects.
		 */
		public Object create() {
			return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IPdmAdapter.class }, (p, m, a) -> {
				if (m.getName().equals("isLoggedIn"))
					return true;
				if (m.getName().startsWith("synchronize")) {
					if (cancel)
						throw new PdmCancelException("cancelled by the user");
					// The first argument is taken as an Enumeration of sync objects; the proxy
					// casts it without checking.
					for (Enumeration<?> e = (Enumeration<?>) a[0]; e.hasMoreElements();) {
						CMISyncAbstractObject o = (CMISyncAbstractObject) e.nextElement();
						received.add(o);
						// Only item objects get a reference and success, so the drawing D1 stays
						// unmarked and its result reads "0".
						if (o instanceof CMISyncItemObject) {
							o.setRefObject(reference());
							o.setActionSucceeded(true);
						}
					}
				}
				return null;
			});
		}
	}

	/**
	 * For String methods it answers "new-" plus the method name, so getObid gives "new-getObid".
	 * Boolean methods get FALSE, because a null return for a primitive boolean would make the
	 * proxy call throw. Any other method gets null.
	 */
	static IPdmReferenceObject reference() {
		return (IPdmReferenceObject) Proxy.newProxyInstance(SynchronizeCommandTest.class.getClassLoader(),
				new Class<?>[] { IPdmReferenceObject.class }, (p, m, a) -> m.getReturnType() == String.class ? "new-" + m.getName()
						: m.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}

	@BeforeClass
	public static void registerAdapter() throws Exception {
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, new Object(), null);
		// The contributor name prefixes the point id, giving
		// "com.caltelix.cmi.r2.interfaces.CMIRIIPdmAdapter", which is the point the extension
		// names.
		String xml = "<plugin><extension-point id=\"CMIRIIPdmAdapter\" name=\"PDM adapter\"/>"
				+ "<extension point=\"com.caltelix.cmi.r2.interfaces.CMIRIIPdmAdapter\"><adapter class=\""
				+ Adapter.class.getName() + "\"/></extension></plugin>";
		registry.addContribution(new ByteArrayInputStream(xml.getBytes()),
				new RegistryContributor("1", "com.caltelix.cmi.r2.interfaces", null, null), false, "test", null, null);
		// From here on RegistryFactory.getRegistry answers this registry, so the code under test
		// finds the Adapter there.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes an item under ROOT with a CATPart main file and a new drawing; returns the output file. */
	private ObjectManager synchronize(String step) throws Exception {
		received.clear();
		ObjectManager in = CatiaRequest.commandFile("STEP", step);
		// The chain is ROOT to relation R1 (CREATE) to item I1 (UPDATE), whose PRODUCT F1 is the
		// main file. Its GEO_REL G1 leads to the drawing D1 (CREATE).
		in.getObject("ROOT").appendToSlotList("SUBASSRELATIONS", "R1");
		object(in, "R1", "OPCODE", "CREATE", "SUBASSRELATIONS", "I1");
		object(in, "I1", "OBID", "o1", "CLASSNAME", "ItemRevision", "DB_NAME", "db", "OPCODE", "UPDATE", "ISCOMPONENT", "1", "PRODUCT", "F1")
				.appendToSlotList("GEO_REL", "G1");
		object(in, "F1", "EXTERNAL_LOCATION", "P-1.CATPart");
		object(in, "G1", "GEOMETRY", "D1", "OPCODE", "CREATE");
		object(in, "D1", "EXTERNAL_LOCATION", "P-1.CATDrawing", "OPCODE", "CREATE");
		File file = new File(folder.getRoot(), "job.syncin.cmi");
		in.write(file.getPath());

		// The command text is the verb, a bar and the input path. The output is then expected as
		// job.syncout.cmi in the same folder.
		new ListenerCommand("CMI_SYNCHRONIZE|" + file.getPath()).run();

		ObjectManager out = new ObjectManager();
		out.read(new File(folder.getRoot(), "job.syncout.cmi").getPath());
		return out;
	}

	private static String result(ObjectManager out, String key) {
		// An object's RESULT slot holds the key of another object, whose ACTION_SUCCESS is read.
		return out.getObject(out.getObject(key).getSlotValue("RESULT")).getSlotValue("ACTION_SUCCESS");
	}

	@Test
	public void syncObjectsCarryIdOperationAndKindFromTheCommandFile() throws Exception {
		ObjectManager out = synchronize("2");

		CMISyncItemObject item = (CMISyncItemObject) received.stream().filter(o -> o.getKey().equals("I1")).findFirst().get();
		IPdmId id = item.getIdObject();
		assertArrayEquals(new String[] { "ItemRevision", "o1", "db" }, new String[] { id.getClassName(), id.getObid(), id.getDbName() });
		assertEquals(CMIOperationType.UPDATE, item.getOperation());
		assertTrue(item.isComponent());
		assertTrue(item.getMainFile() instanceof CMISyncMainPartObject);
		CMISyncRelationObject[] relations = item.getChildrenRelations();
		assertTrue(relations[0] instanceof CMISyncGeoRelationObject);
		assertTrue(relations[0].getChild() instanceof CMISyncAuxDrawingObject);
		assertEquals(CMIOperationType.CREATE, relations[0].getChild().getOperation());
		// The main file carries no OPCODE: NONE, so it gets no result.
		assertEquals(CMIOperationType.NONE, item.getMainFile().getOperation());

		// I1 gets "1" from the proxy's setActionSucceeded. Without a cancel, ROOT carries no
		// ACTION_SUCCESS.
		assertEquals("1", result(out, "I1"));
		assertEquals("new-getObid", out.getObject(out.getObject("I1").getSlotValue("RESULT")).getSlotValue("OBID"));
		assertEquals("0", result(out, "D1"));
		assertNull(out.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
	}

	@Test
	public void aCancelInTheAdapterEndsTheRunAsCancelled() throws Exception {
		// The flag is set before the run and cleared in finally, so the other test sees false
		// whatever the order.
		cancel = true;
		try {
			ObjectManager out = synchronize("1");
			assertEquals("0", out.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
			assertArrayEquals(new String[] { "cancelled by the user" }, out.getObject("ROOT").getSlotListValues("STATS"));
			assertEquals("0", result(out, "I1"));
		} finally {
			cancel = false;
		}
	}
}
