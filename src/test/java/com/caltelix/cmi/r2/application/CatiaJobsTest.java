package com.caltelix.cmi.r2.application;

import static com.caltelix.cmi.r2.application.TreeJobsTest.CRANKCASE;
import static com.caltelix.cmi.r2.application.TreeJobsTest.ENGINE;
import static com.caltelix.cmi.r2.application.TreeJobsTest.PISTON_1;
import static com.caltelix.cmi.r2.application.TreeJobsTest.PISTON_2;
import static com.caltelix.cmi.r2.application.TreeJobsTest.VALVES;
import static com.caltelix.cmi.r2.application.TreeJobsTest.VALVE_1;
import static com.caltelix.cmi.r2.application.TreeJobsTest.VALVE_2;
import static com.caltelix.cmi.r2.application.Workbench.all;
import static com.caltelix.cmi.r2.application.Workbench.await;
import static com.caltelix.cmi.r2.application.Workbench.awaitRows;
import static com.caltelix.cmi.r2.application.Workbench.awaitRowsInAnyOrder;
import static com.caltelix.cmi.r2.application.Workbench.click;
import static com.caltelix.cmi.r2.application.Workbench.open;
import static com.caltelix.cmi.r2.application.Workbench.revision;
import static com.caltelix.cmi.r2.application.Workbench.run;
import static com.caltelix.cmi.r2.application.Workbench.tree;
import static com.caltelix.host.CatiaRequest.SENDER_LOG;
import static com.caltelix.host.CatiaRequest.senderLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

/**
 * The R2 application's commands towards CATIA and its searches, from the workbench's menus in the
 * running program; CATIA's side is played with RcCmiCl and read from the sender stand-in's log.
 */
public class CatiaJobsTest {


	@Before
	public void start() throws Exception {
		Workbench.start();
		StatusManager.setStandardWorkingState();
		SENDER_LOG.delete();
		MessageBox.POSTED.clear();
	}

	/** Sends CATIA's request on a command file with CATIA's cache on and the temp prefix TMP_; answers the file read back. */
	static ObjectManager send(String function) throws Exception {
		return CatiaRequest.send(function, CatiaRequest.commandFile("WORKWITHCACHE", "ON", "TMP_PRAEFIX", "TMP_"));
	}

	/**
	 * Send to CATIA starts the sender with CMI_READ_CMD; CATIA's read then gets the checked lines
	 * of the workbench: the valve assembly, unchecked, stays out.
	 */
	@Test
	public void sendToCatia() throws Exception {
		run("expand", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);
		SwingUtilities.invokeAndWait(() -> tree().getCheckSelectionModel().toggleCheck(tree().getPathForRow(4)));
		run("sendToCatia", 0);
		assertEquals("CMI_READ_CMD\n", senderLog());

		ObjectManager answer = send("x3WriteCMIFile");
		assertEquals("1", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		assertNotNull(answer.getObjectBySlotValue("DESCRIPTION", "000101"));
		assertNotNull(answer.getObjectBySlotValue("DESCRIPTION", "000102"));
		assertNull(answer.getObjectBySlotValue("DESCRIPTION", "000103"));
		assertTrue(new File(System.getenv("CMIXMAP"), "000102_A.CATPart").exists());
	}

	/** Highlight in CATIA writes the selected line with its path into HighlightItem.cmi and calls the sender with it. */
	@Test
	public void highlightInCatia() throws Exception {
		run("expand", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);
		TCComponentBOMLine piston2 = ((CMITreeLineNode) tree().getNodeForRow(3)).getBomLine();
		run("highlightToCatia", 3);

		File file = new File(System.getenv("CMIXMAP"), "HighlightItem.cmi");
		// The sender is started without waiting for it.
		await(() -> !senderLog().isEmpty());
		assertEquals("CMI_HIGHLIGHT_CMD " + file.getPath() + "\n", senderLog());
		ObjectManager highlight = new ObjectManager();
		highlight.read(file.getPath());
		ObjMgrObject item = highlight.getObject(highlight.getObject("ROOT").getSlotListValues("ITEMLIST")[0]);
		assertEquals(piston2.getItemRevision().getUid(), item.getSlotValue("EDESC_ID"));
		assertEquals(piston2.getReferenceProperty("bl_real_occurrence").getUid(), item.getSlotListValues("NHA_ID_LIST")[0]);
	}

	/** Neighbourhood search checks the selected line and the lines whose boxes meet it: the crankcase below the piston. */
	@Test
	public void neighbourhoodSearch() throws Exception {
		run("expandBelow", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES, VALVE_1, VALVE_2);
		run("neighbourhoodSearch", 2);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, unchecked(PISTON_2), unchecked(VALVES), unchecked(VALVE_1), unchecked(VALVE_2));
	}

	/**
	 * Volume search in the workbench asks for the box (in mm) and checks the lines in it in all
	 * roots, reading the structure down to them: the valves.
	 */
	@Test
	public void volumeSearch() throws Exception {
		AbstractAIFDialog.ANSWERER = dialog -> {
			String[] box = { "0", "-100000", "290000", "200000", "100000", "400000" };
			for (int i = 0; i < box.length; i++)
				all(dialog, JTextComponent.class).get(i).setText(box[i]);
			click(dialog, "OK");
		};
		run("volumeSearch");
		awaitRowsInAnyOrder(ENGINE, unchecked(CRANKCASE), unchecked(PISTON_1), unchecked(PISTON_2), VALVES, VALVE_1, VALVE_2);
	}

	/**
	 * x3AddTempV5 opens the add-temp state, shown below the tree: the object the user then opens into the workbench goes
	 * to CATIA with Temp to CATIA (TMP_ prefix, its files in CMIXMAP, CMI_ADD_TEMP_READY) and
	 * leaves the workbench.
	 */
	@Test
	public void tempToCatia() throws Exception {
		assertEquals("2", send("x3AddTempV5").getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		await(() -> statusText().equals("AddTemp active"));
		assertEquals("AddTemp active", statusText());
		open(revision("000105", "A"));
		awaitRows(ENGINE, "[x] 000105/A-Bracket |  | ");
		run("tempToCatia", 1);
		ObjectManager answer = new ObjectManager();
		answer.read(new File(System.getenv("CMIXMAP"), "x3AddTempV5.cmi").getPath());
		assertNotNull(answer.getObjectBySlotValue("DESCRIPTION", "TMP_000105"));
		assertNull(answer.getObjectBySlotValue("DESCRIPTION", "TMP_000100"));
		assertTrue(new File(System.getenv("CMIXMAP"), "TMP_000105_A.CATPart").exists());
		assertEquals("CMI_ADD_TEMP_READY\n", senderLog());
		awaitRows(ENGINE);
		assertTrue(StatusManager.standardWorkingState());
		assertEquals("", statusText());
	}

	/** x3UsePdmStructure, then Use PDM Structure to CATIA: the opened object as it is, and CMI_USEPDMSTRUCTURE_READY. */
	@Test
	public void usePdmStructureToCatia() throws Exception {
		assertEquals("2", send("x3UsePdmStructure").getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		open(revision("000105", "A"));
		awaitRows(ENGINE, "[x] 000105/A-Bracket |  | ");
		run("usePdmStructureToCatia", 1);
		ObjectManager answer = new ObjectManager();
		answer.read(new File(System.getenv("CMIXMAP"), "x3UsePdmStructure.cmi").getPath());
		assertNotNull(answer.getObjectBySlotValue("DESCRIPTION", "000105"));
		assertNull(answer.getObjectBySlotValue("DESCRIPTION", "000100"));
		assertEquals("CMI_USEPDMSTRUCTURE_READY\n", senderLog());
		awaitRows(ENGINE);
		assertTrue(StatusManager.standardWorkingState());
	}

	/** Cancel to CATIA ends the round trip CATIA opened: the sender gets METAPHASE_CANCEL. */
	@Test
	public void cancelToCatia() throws Exception {
		send("x3AddTempV5");
		assertTrue(Host.isEnabled(Workbench.COMMAND + "cancelToCatia"));
		run("cancelToCatia", 0);
		assertEquals("METAPHASE_CANCEL\n", senderLog());
		assertTrue(StatusManager.standardWorkingState());
	}

	/** Outside a round trip CATIA opened, Temp, Use PDM Structure and Cancel are refused; with CATIA V4, Send is. */
	@Test
	public void refusedCommandsShowTheirMessage() throws Exception {
		Map<String, String> names = Map.of("tempToCatia", "Temp to CATIA", "usePdmStructureToCatia", "Use PDM Structure to CATIA", "cancelToCatia",
				"Cancel to CATIA");
		for (String command : names.keySet()) {
			run(command, 0);
			assertEquals("The command " + names.get(command) + " is not allowed now.", MessageBox.getLastMessage());
		}
		TCPreferenceService preferences = TCSession.getCurrent().getPreferenceService();
		preferences.setStringArray(TCPreferenceService.USER, "CMIWorkWithCatia", new String[] { "V4" });
		// as the preferences panel does after a change
		CmiPreferences.evictCached("CMIWorkWithCatia");
		try {
			run("sendToCatia", 0);
		} finally {
			preferences.setStringArray(TCPreferenceService.USER, "CMIWorkWithCatia", new String[] { "V5" });
			CmiPreferences.evictCached("CMIWorkWithCatia");
		}
		assertEquals("The command Send to CATIA is not available when working with CATIA V4.", MessageBox.getLastMessage());
		assertEquals("", senderLog());
	}

	/** The status line below the workbench's tree, where CMIStatus shows the CATIA mode. */
	private static String statusText() throws Exception {
		JPanel panel = CMIApplication.getCMIApplication().getMainPanel();
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> text[0] = all(((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.SOUTH), JLabel.class).get(0).getText());
		return text[0];
	}

	static String unchecked(String row) {
		return row.replace("[x]", "[ ]");
	}
}
