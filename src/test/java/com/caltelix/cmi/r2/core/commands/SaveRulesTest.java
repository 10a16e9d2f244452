package com.caltelix.cmi.r2.core.commands;

import static com.caltelix.cmi.r2.application.Workbench.click;
import static com.caltelix.cmi.r2.application.Workbench.revision;
import static com.caltelix.cmi.r2.core.commands.SaveJobsTest.answer;
import static com.caltelix.cmi.r2.core.commands.SaveJobsTest.dataset;
import static com.caltelix.cmi.r2.core.commands.SaveJobsTest.field;
import static com.caltelix.cmi.r2.core.commands.SaveJobsTest.id;
import static com.caltelix.cmi.r2.core.commands.SaveJobsTest.local;
import static com.caltelix.cmi.r2.core.commands.SaveJobsTest.read;
import static com.caltelix.cmi.r2.core.commands.SaveJobsTest.root;
import static com.caltelix.cmi.r2.core.commands.SaveJobsTest.send;
import static com.caltelix.host.CatiaRequest.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

/** The rules CATIA's save requests rest on: refused names, a cancelled dialog, the objects' states. */
public class SaveRulesTest {

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	/**
	 * With interactive item creation the user creates the BOM part of a new CATPart in the create
	 * dialog: an ID in use and an empty name are refused and the dialog comes back with the reason;
	 * cancelling it ends the request as cancelled, nothing created.
	 */
	@Test
	public void theCreateDialogRefusesNamesAndIsCancelled() throws Exception {
		TCSession.getCurrent().getPreferenceService().setString(TCPreferenceService.USER, "CMICreateItemInteractive", "1");
		int items = ((TCComponentItemType) TCSession.getCurrent().getTypeComponent("Item")).extent(true).length;
		List<String> refusals = new ArrayList<String>();
		answer(dialog -> {
			refusals.add(field("messagesTextArea").getText());
			if (refusals.size() == 1) {
				field("Item.item_id").setText("000100");
				field("Item.object_name").setText("Crank");
				field("ItemRevision.item_revision_id").setText("A");
				field("ItemRevision.object_name").setText("Crank");
				click(dialog, "OK");
			} else if (refusals.size() == 2) {
				field("Item.object_name").setText("");
				click(dialog, "OK");
			} else
				click(dialog, "Cancel");
		});
		MessageBox.POSTED.clear();
		try {
			ObjectManager file = SaveJobsTest.createFile("CATPart", "Crank.CATPart");
			file.getObject("COMMAND").addSlot("BOMTYPE", "BOM");
			ObjectManager answer = SaveJobsTest.create("x3CreateCATPartFrFile", file);

			assertEquals(3, refusals.size());
			assertTrue(MessageBox.POSTED.toString(), MessageBox.POSTED.get(0).contains("000100 is in use"));
			assertTrue(refusals.get(2), refusals.get(2).contains("The required field Name is empty."));
			assertEquals("2", root(answer, "ACTION_SUCCESS"));
			assertTrue(answer.getObject("ROOT").getSlotListValues("STATS")[0].contains("cancelled by the user"));
			assertNull(answer.getObject("M1").getSlotValue("OBID"));
			assertEquals(items, ((TCComponentItemType) TCSession.getCurrent().getTypeComponent("Item")).extent(true).length);
		} finally {
			AbstractAIFDialog.ANSWERER = null;
			TCSession.getCurrent().getPreferenceService().setString(TCPreferenceService.USER, "CMICreateItemInteractive", "0");
		}
	}

	/**
	 * A dataset checked out by another user is not checked out again, one checked in is not checked
	 * in, an unreleased one is not revised: each entry answers 3 with the reason in STATS.
	 */
	@Test
	public void theDatasetsStateRefusesCheckOutCheckInAndRevise() throws Exception {
		String[][] cases = { { "x3CheckOut", "CHECKOUT", "000105", "checked out by another user" },
				{ "x3CheckIn", "CHECKIN", "000102", "Check-in of" }, { "x3Revise", "REVISE", "000104", "is not released" } };
		for (String[] c : cases) {
			TCComponentDataset part = dataset(c[2], "A", "CMI2Part");
			Object holder = part.getReferenceProperty("checked_out_user");
			ObjectManager file = CatiaRequest.commandFile("COMMAND", c[1]);
			file.getObject("ROOT").appendToSlotList("FILES", "F1");
			object(file, "F1", id(part, "CATPart")).addSlot("PART", "P1");
			object(file, "P1", id(revision(c[2], "A"), "ItemRevision"));
			ObjectManager answer = CatiaRequest.send(c[0], file);

			assertEquals(c[0], "3", answer.getObject("F1").getSlotValue("ACTION_SUCCESS"));
			String stats = String.join(" ", answer.getObject("ROOT").getSlotListValues("STATS"));
			assertTrue(stats, stats.contains(c[3]));
			assertEquals(holder, part.getReferenceProperty("checked_out_user"));
			assertEquals(part, dataset(c[2], "A", "CMI2Part"));
		}
	}

	/** In the CATPart Save As a CGM chosen in Explorer is no target: the usage is shown, the save-as state stays. */
	@Test
	public void saveAsRefusesATargetOfAnotherKind() throws Exception {
		TCComponentDataset cgm = dataset("000105", "A", "CMI2Cgm");
		Host.select(SaveJobsTest.EXPLORER, new AIFComponentContext(revision("000105", "A"), cgm, null));
		ObjectManager file = CatiaRequest.commandFile();
		file.getObject("ROOT").appendToSlotList("SUBASSEMBLIES", "S1");
		file.addObject("S1").addSlot("EXTERNAL_LOCATION", local("Wrong.CATPart"));
		send("x3SaveAsCATPartFrFile", file, "rfile.cmi");
		MessageBox.POSTED.clear();

		Host.execute(SaveJobsTest.SAVE_AS);
		assertTrue(MessageBox.POSTED.toString(), MessageBox.POSTED.get(0).contains("CATIA saves into"));
		assertTrue(StatusManager.saveAsCatPartWorkingState());
		assertEquals("2", root(read("rfile.cmi"), "ACTION_SUCCESS"));
		CatiaRequest.send("x3CancelV5SaveAs", null);
	}

	/** An instance whose part number is not the PDM's is not made; the update does not report success. */
	@Test
	public void updateRefusesAnInstanceOfAnotherPartNumber() throws Exception {
		TCComponent view = revision("000103", "A").getRelatedComponents("structure_revisions")[0];
		int occurrences = view.getReferenceListProperty("bvr_occurrences").length;
		ObjectManager file = CatiaRequest.commandFile();
		file.getObject("ROOT").appendToSlotList("SUBASSEMBLIES", "P0");
		object(file, "P0", id(revision("000103", "A"), "ItemRevision")).appendToSlotList("SUBASSEMBLIES", "P1");
		ObjMgrObject valve = object(file, "P1", id(revision("000104", "A"), "ItemRevision"));
		valve.addSlot("PARTNUMBER", "000199");
		valve.addSlot("INSTANTIATE_IN_MP", "1");
		valve.addSlot("INSTANCENAME", "Valve.3");
		ObjectManager answer = CatiaRequest.send("x3UpdateFromFile", file);

		assertNull(root(answer, "ACTION_SUCCESS"));
		assertTrue(answer.getObject("ROOT").getSlotListValues("STATS")[0].contains("Partnumber not valid for instantiation."));
		assertNull(answer.getObject("P1").getSlotValue("INSTANTIATE_SUCCESS"));
		assertEquals(occurrences, view.getReferenceListProperty("bvr_occurrences").length);
	}

	/** A part put into a released revision: the PDM refuses the structure change, and the update fails with the reason. */
	@Test
	public void updateOfAReleasedStructureFails() throws Exception {
		ObjectManager file = CatiaRequest.commandFile();
		file.getObject("ROOT").appendToSlotList("SUBASSEMBLIES", "P0");
		object(file, "P0", id(revision("000101", "A"), "ItemRevision")).appendToSlotList("SUBASSEMBLIES", "P1");
		ObjMgrObject lid = object(file, "P1", id(revision("000106", "A"), "ItemRevision"));
		lid.addSlot("INSTANTIATE_IN_MP", "1");
		lid.addSlot("MATRIX", "1 0 0 0 0 1 0 0 0 0 1 0 0 0 400 1");
		lid.addSlot("INSTANCENAME", "Lid.1");

		ObjectManager answer = CatiaRequest.send("x3UpdateFromFile", file);
		assertNull(root(answer, "ACTION_SUCCESS"));
		assertTrue(answer.getObject("ROOT").getSlotListValues("STATS")[0].contains("cannot be modified"));
		assertNull(answer.getObject("P1").getSlotValue("INSTANTIATE_SUCCESS"));
	}
}
