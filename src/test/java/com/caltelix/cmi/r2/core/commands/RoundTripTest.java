package com.caltelix.cmi.r2.core.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.caltelix.cmi.r2.application.Workbench.await;
import static com.caltelix.host.CatiaRequest.SENDER_LOG;
import static com.caltelix.host.CatiaRequest.send;
import static com.caltelix.host.CatiaRequest.senderLog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import com.caltelix.cmi.extensions.CMIPDMView;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

/**
 * The round trips between CATIA and the menus: CATIA's request opens a state, the user's menu
 * command in an application answers it in the command file and calls the sender; cancel ends it.
 */
public class RoundTripTest {

	static final String PSE = "com.teamcenter.rac.pse.PSEApplication";
	/** The applications with Temp/Use PDM structure menus, and the part of their command ids. */
	static final String[][] APPLICATIONS = { { "com.teamcenter.rac.explorer.ExplorerApplication", "Explorer" },
			{ "com.teamcenter.rac.aif.LegacyHandlerMediator", "Explorer" }, { PSE, "Pse" },
			{ "com.teamcenter.rac.cme.cc.CCApplication", "CmeCc" }, { "com.teamcenter.rac.cme.mpp.MPPApplication", "CmeMpp" } };

	private TCComponentBOMLine top;

	@Before
	public void start() throws Exception {
		Host.start();
		StatusManager.setStandardWorkingState();
		SENDER_LOG.delete();
		MessageBox.POSTED.clear();
		// The user works in Structure Manager when CATIA asks.
		top = ((AbstractBOMLineViewerApplication) Host.select(PSE)).getAbstractViewableTreeTable().getRootBOMLineNode().getBOMLine();
	}

	/** A command file as CATIA writes it: COMMAND (product type, temp prefix, CATIA's cache on) and ROOT. */
	static ObjectManager request() {
		return CatiaRequest.commandFile("TMP_PRAEFIX", "TMP_", "WORKWITHCACHE", "ON");
	}

	/** Selects the piston (second line under the top) in the application: its BOM line, or its revision. */
	private void selectPiston(String application) throws Exception {
		AbstractAIFUIApplication app = Host.select(application);
		TCComponentBOMLine piston = top.getChildLines()[1];
		if (app instanceof AbstractBOMLineViewerApplication) {
			TCComponentBOMLine appTop = ((AbstractBOMLineViewerApplication) app).getAbstractViewableTreeTable().getRootBOMLineNode().getBOMLine();
			Host.select(application, new AIFComponentContext(appTop, appTop.getChildLines()[1], null));
		} else
			Host.select(application, new AIFComponentContext(null, piston.getItemRevision(), null));
	}

	/**
	 * x3AddTempV5 opens the add-temp state; "Temp … to CATIA" in each application writes the
	 * objects with the TMP_ prefix into CATIA's file, their files into CMIXMAP, and tells the sender.
	 */
	@Test
	public void addTemporarilyFromEachApplication() throws Exception {
		for (String[] application : APPLICATIONS) {
			Host.select(PSE);
			assertEquals("2", send("x3AddTempV5", request()).getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
			assertTrue(StatusManager.addTempWorkingState());

			selectPiston(application[0]);
			Host.execute("com.caltelix.cmi.tempFrom" + application[1] + "ToCatia");
			ObjectManager answer = new ObjectManager();
			answer.read(new File(System.getenv("CMIXMAP"), "x3AddTempV5.cmi").getPath());
			assertNotNull(application[0], answer.getObjectBySlotValue("DESCRIPTION", "TMP_000102"));
			assertNotNull(answer.getObjectBySlotValue("EXTERNAL_LOCATION", new File(System.getenv("CMIXMAP"), "TMP_000102_A.CATPart").getAbsolutePath()));
			assertTrue(new File(System.getenv("CMIXMAP"), "TMP_000102_A.CATPart").exists());
			assertEquals("CMI_ADD_TEMP_READY\n", senderLog());
			assertTrue(StatusManager.standardWorkingState());
			SENDER_LOG.delete();
		}
	}

	/** x3UsePdmStructure, then "Use PDM structure … to CATIA": the structure as it is, and CMI_USEPDMSTRUCTURE_READY. */
	@Test
	public void usePdmStructureFromEachApplication() throws Exception {
		for (String[] application : APPLICATIONS) {
			Host.select(PSE);
			assertEquals("2", send("x3UsePdmStructure", request()).getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
			assertTrue(StatusManager.usePdmStructureWorkingState());

			selectPiston(application[0]);
			Host.execute("com.caltelix.cmi.usePdmStructureFrom" + application[1] + "ToCatia");
			ObjectManager answer = new ObjectManager();
			answer.read(new File(System.getenv("CMIXMAP"), "x3UsePdmStructure.cmi").getPath());
			assertNotNull(application[0], answer.getObjectBySlotValue("DESCRIPTION", "000102"));
			assertNull(answer.getObjectBySlotValue("DESCRIPTION", "TMP_000102"));
			assertTrue(new File(System.getenv("CMIXMAP"), "000102_A.CATPart").exists());
			assertEquals("CMI_USEPDMSTRUCTURE_READY\n", senderLog());
			assertTrue(StatusManager.standardWorkingState());
			SENDER_LOG.delete();
		}
	}

	/**
	 * The menus follow the state: outside a round trip Temp, Use PDM structure and Cancel are
	 * disabled and refused when run; while one is pending, Send and the other round trip are.
	 */
	@Test
	public void aCommandOutsideItsStateIsRefused() throws Exception {
		assertTrue(Host.isEnabled("com.caltelix.cmi.sendFromPseToCatia"));
		assertFalse(Host.isEnabled("com.caltelix.cmi.tempFromPseToCatia"));
		assertFalse(Host.isEnabled("com.caltelix.cmi.usePdmStructureFromPseToCatia"));
		assertFalse(Host.isEnabled("com.caltelix.cmi.cancelFromPseToCatia"));
		Host.execute("com.caltelix.cmi.tempFromPseToCatia");
		assertEquals("The command Temp from PSE to CATIA is not allowed now.", MessageBox.getLastMessage());
		assertEquals("", senderLog());

		send("x3AddTempV5", request());
		assertTrue(Host.isEnabled("com.caltelix.cmi.tempFromCmeCcToCatia"));
		assertTrue(Host.isEnabled("com.caltelix.cmi.cancelFromCmeMppToCatia"));
		assertFalse(Host.isEnabled("com.caltelix.cmi.sendFromPseToCatia"));
		assertFalse(Host.isEnabled("com.caltelix.cmi.usePdmStructureFromExplorerToCatia"));
		Host.execute("com.caltelix.cmi.usePdmStructureFromPseToCatia");
		assertEquals("", senderLog());
		assertTrue(StatusManager.addTempWorkingState());
	}

	/** The Cancel menu tells CATIA (METAPHASE_CANCEL) and ends the state; CATIA's own cancels end it too. */
	@Test
	public void cancelEndsThePendingRoundTrip() throws Exception {
		send("x3UsePdmStructure", request());
		Host.execute("com.caltelix.cmi.cancelFromPseToCatia");
		assertEquals("METAPHASE_CANCEL\n", senderLog());
		assertTrue(StatusManager.standardWorkingState());
		assertFalse(Host.isEnabled("com.caltelix.cmi.usePdmStructureFromPseToCatia"));

		send("x3AddTempV5", request());
		send("x3CancelV5AddTemp", null);
		assertTrue(StatusManager.standardWorkingState());
		send("x3UsePdmStructure", request());
		send("x3CancelUsePdmStruct", null);
		assertTrue(StatusManager.standardWorkingState());
		assertFalse(Host.isEnabled("com.caltelix.cmi.cancelFromExplorerToCatia"));
	}

	/** x3Compare asks the user to select the objects to compare and answers ACTION_SUCCESS 1. */
	@Test
	public void compare() throws Exception {
		assertEquals("1", send("x3Compare", request()).getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		assertEquals(Registry.getRegistry(CMIPDMView.class).getString("CompareToCatia"), MessageBox.getLastMessage());
	}

	/** x3HighlightInWB selects the part CATIA names (its path of occurrences) in the structure. */
	@Test
	public void highlightInWorkbench() throws Exception {
		TCComponentBOMLine piston2 = top.getChildLines()[2];
		ObjectManager request = request();
		ObjMgrObject part = request.addObject("PART");
		part.addSlot("EDESC_ID", piston2.getItemRevision().getUid());
		part.appendToSlotList("NHA_ID_LIST", piston2.getReferenceProperty("bl_real_occurrence").getUid());
		request.getObject("ROOT").appendToSlotList("PRODUCT_ITEMLIST", "PART");

		assertEquals("1", send("x3HighlightInWB", request).getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		AIFComponentContext[] selected = AIFDesktop.getActiveDesktop().getCurrentApplication().getTargetContexts();
		assertEquals(1, selected.length);
		assertSame(piston2, selected[0].getComponent());
	}

	/** x3BrowseInTC opens the objects CATIA names in My Teamcenter. */
	@Test
	public void browseInTeamcenter() throws Exception {
		ObjectManager request = request();
		request.addObject("ITEM").addSlot("ID", top.getItemRevision().getUid());
		request.getObject("ROOT").appendToSlotList("ITEMLIST", "ITEM");

		assertEquals("1", send("x3BrowseInTC", request).getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		AbstractAIFUIApplication current = AIFDesktop.getActiveDesktop().getCurrentApplication();
		assertEquals("com.teamcenter.rac.aif.LegacyHandlerMediator", current.getClass().getName());
		assertSame(top.getItemRevision(), current.getTargetContexts()[0].getComponent());
	}

	/** "Highlight from PSE in CATIA": the selected line with its path in HighlightItem.cmi, and CMI_HIGHLIGHT_CMD to the sender. */
	@Test
	public void highlightFromPseInCatia() throws Exception {
		TCComponentBOMLine valve = top.getChildLines()[3].getChildLines()[1];
		Host.select(PSE, new AIFComponentContext(valve.parent(), valve, null));
		Host.execute("com.caltelix.cmi.highlightFromPseToCatia");

		File file = new File(System.getenv("CMIXMAP"), "HighlightItem.cmi");
		// The sender is started without waiting for it.
		await(() -> !senderLog().isEmpty());
		assertEquals("CMI_HIGHLIGHT_CMD " + file.getPath() + "\n", senderLog());
		ObjectManager highlight = new ObjectManager();
		highlight.read(file.getPath());
		ObjMgrObject item = highlight.getObject(highlight.getObject("ROOT").getSlotListValues("ITEMLIST")[0]);
		assertEquals(valve.getItemRevision().getUid(), item.getSlotValue("EDESC_ID"));
		assertEquals(valve.getReferenceProperty("bl_real_occurrence").getUid(), item.getSlotListValues("NHA_ID_LIST")[0]);
	}
}
