package com.caltelix.cmi.r2.core.commands;

import static com.caltelix.cmi.r2.application.Workbench.revision;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.application.Workbench;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.pse.common.BOMTreeTable;
import com.teamcenter.rac.pse.common.BOMTreeTableModel;
import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;
import com.teamcenter.rac.treetable.JTreeTable;
import com.teamcenter.rac.util.MessageBox;

/**
 * CATIA reads PDM data: CMI_READ routed by its sender message to what is selected in
 * that application, CMI_READ_PART and CMI_SEND_CATIA, each sent with RcCmiCl to the running
 * program and answered in the command file and CMIXMAP.
 */
public class ReadJobsTest {

	static final String PSE = "com.teamcenter.rac.pse.PSEApplication";
	static final String CC = "com.teamcenter.rac.cme.cc.CCApplication";
	static final String MPP = "com.teamcenter.rac.cme.mpp.MPPApplication";
	static final String EXPLORER = "com.teamcenter.rac.explorer.ExplorerApplication";
	static final String MY_TEAMCENTER = "com.teamcenter.rac.aif.LegacyHandlerMediator";

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	/** A read as CATIA with its cache on asks it (no question about the cache settings). */
	static ObjectManager read(String senderMessage) throws Exception {
		return CatiaRequest.send("x3WriteCMIFile", senderMessage == null ? CatiaRequest.commandFile("WORKWITHCACHE", "ON")
				: CatiaRequest.commandFile("WORKWITHCACHE", "ON", "SENDER_MESSAGE", senderMessage));
	}

	/** Sends a request line to the core listener as any client may, and waits for its acknowledgement. */
	static void listen(String line) throws Exception {
		try (Socket socket = new Socket("127.0.0.1", 17017)) {
			OutputStream out = socket.getOutputStream();
			out.write(line.getBytes());
			assertEquals(17, socket.getInputStream().read());
		}
	}

	/** The structure in the answer, depth first: "instance name=part number" per part below ROOT. */
	static List<String> structure(ObjectManager answer) {
		List<String> parts = new ArrayList<String>();
		collect(answer, answer.getObject("ROOT"), parts);
		return parts;
	}

	private static void collect(ObjectManager answer, ObjMgrObject parent, List<String> parts) {
		String[] relations = parent.getSlotListValues("SUBASSRELATIONS");
		for (int i = 0; relations != null && i < relations.length; i++) {
			ObjMgrObject relation = answer.getObject(relations[i]);
			ObjMgrObject part = answer.getObject(relation.getSlotValue("SUBASSRELATIONS"));
			parts.add(relation.getSlotValue("INSTANCE_NAME") + "=" + part.getSlotValue("DESCRIPTION"));
			collect(answer, part, parts);
		}
	}

	/** The part object of the answer with that instance name. */
	static ObjMgrObject part(ObjectManager answer, String instanceName) {
		for (ObjMgrObject o : answer.getObjectList().values())
			if (instanceName.equals(o.getSlotValue("INSTANCE_NAME")))
				return answer.getObject(o.getSlotValue("SUBASSRELATIONS"));
		throw new AssertionError("no instance " + instanceName);
	}

	static AbstractBOMLineViewerApplication bomApplication(String applicationClass) {
		return (AbstractBOMLineViewerApplication) Host.select(applicationClass);
	}

	/** The lines of the application's BOM window whose item has that id. */
	static List<TCComponentBOMLine> lines(AbstractBOMLineViewerApplication application, String itemId) throws Exception {
		List<TCComponentBOMLine> found = new ArrayList<TCComponentBOMLine>();
		lines(((BOMTreeTable) application.getAbstractViewableTreeTable()).getBOMWindow().getTopBOMLine(), itemId, found);
		return found;
	}

	private static void lines(TCComponentBOMLine line, String itemId, List<TCComponentBOMLine> found) throws Exception {
		if (itemId.equals(line.getProperty("bl_item_item_id")))
			found.add(line);
		for (TCComponentBOMLine child : line.getChildLines())
			lines(child, itemId, found);
	}

	/** Clicks the line's tree cell in the application's tree table: on its name (with the modifiers) or on its check box. */
	static void click(AbstractBOMLineViewerApplication application, TCComponentBOMLine line, boolean name, int modifiers) throws Exception {
		JTreeTable table = application.getAbstractViewableTreeTable();
		SwingUtilities.invokeAndWait(() -> {
			Rectangle cell = table.getTree().getPathBounds(((BOMTreeTableModel) table.getTreeTableModel()).getNode(line).getTreePath());
			int x = cell.x + (name ? 50 : 2);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				table.dispatchEvent(new MouseEvent(table, id, 0, modifiers | (id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0), x,
						cell.y + 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	static String uid(String type, String name) throws Exception {
		for (TCComponent c : TCSession.getCurrent().getTypeComponent(type).extent(true))
			if (name.equals(c.getProperty("object_name")))
				return c.getUid();
		throw new AssertionError("no " + type + " " + name);
	}

	@Test
	public void aReadFromPseSendsTheVisibleLinesWithTransformsAndTheirFilesInCmixmap() throws Exception {
		Host.select(PSE);
		ObjectManager answer = read("FROM_PSE");

		assertEquals("1", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		// PSE shows the first level of 000100/A: the valves below the valve assembly are not visible.
		assertEquals(Arrays.asList("=000100", "Crankcase.1=000101", "Piston.1=000102", "Piston.2=000102", "Valve Assembly.1=000103"),
				structure(answer));
		ObjMgrObject relation = answer.getObject(part(answer, "").getSlotListValues("SUBASSRELATIONS")[2]);
		assertEquals("1.0 0.0 0.0 0.0 0.0 1.0 0.0 0.0 0.0 0.0 1.0 0.0 150000.0 0.0 120000.0 1.0", relation.getSlotValue("MATRIX"));
		ObjMgrObject file = answer.getObject(part(answer, "Piston.2").getSlotValue("PRODUCT"));
		File downloaded = new File(System.getenv("CMIXMAP"), "000102_A.CATPart");
		assertEquals(downloaded.getPath(), file.getSlotValue("EXTERNAL_LOCATION"));
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/data/volume/000102_A.CATPart")), Files.readAllBytes(downloaded.toPath()));

		// The reread of an assembly is the same read.
		String rereadFile = new File(System.getenv("CMIXMAP"), "reread.cmi").getPath();
		CatiaRequest.commandFile("WORKWITHCACHE", "ON", "SENDER_MESSAGE", "FROM_PSE").write(rereadFile);
		listen("REQUEST_ASSEMBLY_REREAD|" + rereadFile);
		ObjectManager reread = new ObjectManager();
		reread.read(rereadFile);
		assertEquals(structure(answer), structure(reread));
	}

	/** Each sender message reads what is selected (or checked) in its application. */
	@Test
	public void theSenderMessageChoosesTheApplicationAndWhatOfItIsRead() throws Exception {
		Host.openDesktop();
		AbstractBOMLineViewerApplication pse = bomApplication(PSE);
		// The lines the user selected in the window: a click on Crankcase.1's name, a Ctrl+click on Piston.2's.
		click(pse, lines(pse, "000101").get(0), true, 0);
		click(pse, lines(pse, "000102").get(1), true, InputEvent.CTRL_DOWN_MASK);
		assertEquals(Arrays.asList("=000100", "Crankcase.1=000101", "Piston.2=000102"), structure(read("SELECTED_FROM_PSE")));

		// DMU: the lines the user ticked for the viewer (a click on their check box in the tree), here Crankcase.1 and Piston.2.
		click(pse, lines(pse, "000101").get(0), false, 0);
		click(pse, lines(pse, "000102").get(1), false, 0);
		assertEquals(Arrays.asList("=000100", "Crankcase.1=000101", "Piston.2=000102"), structure(read("DMU_FROM_PSE")));

		assertEquals(5, structure(read("FROM_CME_CC")).size());
		assertEquals(Arrays.asList(), structure(read("DMU_FROM_CME_MPP")));

		Host.select(EXPLORER, new AIFComponentContext(null, revision("000105", "A"), null));
		ObjectManager bracket = read("FROM_EXPLORER");
		assertEquals(Arrays.asList("=000105"), structure(bracket));
		String cgm = part(bracket, "").getSlotListValues("DOCCOMS")[0];
		assertEquals(new File(System.getenv("CMIXMAP"), "000105_A.cgm").getPath(), bracket.getObject(cgm).getSlotValue("EXTERNAL_LOCATION"));

		Host.select(MY_TEAMCENTER, new AIFComponentContext(null, revision("000100", "A"), null));
		assertEquals(7, structure(read("FROM_MYTEAMCENTER")).size());

		// The released crankcase 000101/A instead of the latest 000101/B.
		ObjectManager configured = read("CONFIGURED_ITEM_REV" + revision("000100", "A").getUid() + "@SPACE@" + uid("RevisionRule", "Latest Released")
				+ "@SPACE@" + uid("VariantRule", "Standard"));
		assertArrayEquals(new String[] { "A", "Crankcase" }, part(configured, "Crankcase.1").getSlotListValues("STANDARD_VALS"));

		assertEquals(Arrays.asList("=000105"), structure(read("OBID" + revision("000105", "A").getUid())));
	}

	/**
	 * Without a sender message the current application gives the read mode, which is stored in the
	 * file; an application without one reads what is checked in the R2 tree.
	 */
	@Test
	public void withoutSenderMessageTheCurrentApplicationGivesTheReadMode() throws Exception {
		Host.select(CC);
		ObjectManager fromCc = read(null);
		assertEquals("FROM_CME_CC", fromCc.getObject("COMMAND").getSlotValue("SENDER_MESSAGE"));
		assertEquals(5, structure(fromCc).size());

		// The read mode DMU: the lines checked in that application (none in MPP).
		TCPreferenceService preferences = TCSession.getCurrent().getPreferenceService();
		CmiPreferences.setStringPreferenceOn(preferences, TCPreferenceService.SITE, "CMIReadMode", "DMU");
		try {
			Host.select(MPP);
			ObjectManager dmu = read(null);
			assertEquals("DMU_FROM_CME_MPP", dmu.getObject("COMMAND").getSlotValue("SENDER_MESSAGE"));
			assertEquals(Arrays.asList(), structure(dmu));
		} finally {
			CmiPreferences.setStringPreferenceOn(preferences, TCPreferenceService.SITE, "CMIReadMode", "STANDARD");
		}

		// In the R2 tree: the top line selected, expanded (the tree's Expand) and checked.
		CMIApplication r2 = CMIApplication.getCMIApplication();
		BaseTreeNode top = r2.getRootNodes()[0];
		Host.select(CMIApplication.class.getName());
		SwingUtilities.invokeAndWait(() -> r2.getTreeTable().setSelectionPaths(new TreePath[] { top.getTreePath() }));
		Host.execute("com.caltelix.cmi.r2.application.expand");
		SwingUtilities.invokeAndWait(() -> {
			r2.getTreeTable().getCheckSelectionModel().clearChecked();
			r2.getTreeTable().getCheckSelectionModel().toggleCheck(top.getTreePath());
		});
		Host.select(PSE);
		assertEquals(Arrays.asList("=000100", "Crankcase.1=000101", "Piston.1=000102", "Piston.2=000102", "Valve Assembly.1=000103"),
				structure(read(null)));
	}

	/**
	 * A licence other than RII, a request with a token too many, an unknown request, or any request
	 * while the preference does not say V5: nothing is read.
	 */
	@Test
	public void aRefusedOrMalformedReadReadsNothing() throws Exception {
		ObjectManager request = CatiaRequest.commandFile("SENDER_MESSAGE", "FROM_PSE");
		request.getObject("COMMAND").addSlot("PRODUCT_TYPE", "CAA");
		ObjectManager refused = CatiaRequest.send("x3WriteCMIFile", request);
		assertArrayEquals(new String[] { CoreResourceHandler.getResourceString("CMIRIIRES_LicenseSetupFailed") },
				refused.getObject("ROOT").getSlotListValues("STATS"));
		assertNull(refused.getObject("ROOT").getSlotValue("SUBASSRELATIONS"));

		String file = new File(System.getenv("CMIXMAP"), "malformed.cmi").getPath();
		CatiaRequest.commandFile().write(file);
		String written = Files.readString(Path.of(file));
		for (String line : new String[] { "CMI_READ|" + file + "|" + file, "CMI_READ_ALL|" + file }) {
			listen(line);
			assertEquals(written, Files.readString(Path.of(file)));
		}

		// As the options dialog sets it.
		TCPreferenceService preferences = TCSession.getCurrent().getPreferenceService();
		CmiPreferences.setStringPreferenceOn(preferences, TCPreferenceService.SITE, "CMIWorkWithCatia", "V4");
		MessageBox.POSTED.clear();
		try {
			Host.select(PSE);
			ObjectManager notRun = read("FROM_PSE");
			assertNull(notRun.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
			assertTrue(MessageBox.POSTED.contains(CoreResourceHandler.getResourceString("CMIRIIRES_V5PreferenceNotSet")));
		} finally {
			CmiPreferences.setStringPreferenceOn(preferences, TCPreferenceService.SITE, "CMIWorkWithCatia", "V5");
		}
	}

	@Test
	public void readPartSendsTheRevisionAskedFor() throws Exception {
		ObjectManager answer = CatiaRequest.send("x3ReadPartApi",
				CatiaRequest.commandFile("WORKWITHCACHE", "ON", "COMMAND", "GET_PART", "PART_NUMBER", "000101", "PART_REVISION", "A"));
		assertEquals("1", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		assertArrayEquals(new String[] { "A", "Crankcase" }, part(answer, "").getSlotListValues("STANDARD_VALS"));
		assertTrue(new File(System.getenv("CMIXMAP"), "000101_A.CATDrawing").isFile());

		ObjectManager unknown = CatiaRequest.send("x3ReadPartApi",
				CatiaRequest.commandFile("COMMAND", "GET_PART", "PART_NUMBER", "000101", "PART_REVISION", "Z"));
		assertArrayEquals(new String[] { CoreResourceHandler.getResourceString("CMIRIIRES_PartNotFound", "[000101][Z]") },
				unknown.getObject("ROOT").getSlotListValues("STATS"));
	}

	/** The object is shown in My Teamcenter and CATIA's sender is started to read it. */
	@Test
	public void sendToCatiaBrowsesTheObjectAndStartsCatiasRead() throws Exception {
		TCComponentItemRevision bracket = revision("000105", "A");
		int logged = CatiaRequest.senderLog().length();
		CatiaRequest.send("x3SendToCatia", CatiaRequest.commandFile(), bracket.getUid());

		AbstractAIFUIApplication current = AIFDesktop.getActiveDesktop().getCurrentApplication();
		assertEquals(MY_TEAMCENTER, current.getClass().getName());
		assertSame(bracket, current.getTargetContexts()[0].getComponent());
		Workbench.await(() -> CatiaRequest.senderLog().length() > logged);
		assertEquals("CMI_READ_CMD OBID" + bracket.getUid() + "\n", CatiaRequest.senderLog().substring(logged));
	}
}
