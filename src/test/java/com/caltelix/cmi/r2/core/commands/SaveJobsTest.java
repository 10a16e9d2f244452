package com.caltelix.cmi.r2.core.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCSession;

/**
 * CATIA's requests that save into the PDM (issue 10), each sent with RcCmiCl to the running
 * program on a command file as CATIA writes it; the answer is read from the file and the PDM.
 */
public class SaveJobsTest {

	static final String EXPLORER = "com.teamcenter.rac.explorer.ExplorerApplication";
	static final String SAVE_AS = "com.caltelix.cmi.saveAsFromExplorerToCatia";

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	static TCComponentItemRevision revision(String itemId) throws Exception {
		return ((TCComponentItemType) TCSession.getCurrent().getTypeComponent("Item")).findItems(itemId)[0].getLatestItemRevision();
	}

	static TCComponentDataset dataset(String itemId, String type) throws Exception {
		for (TCComponent c : revision(itemId).getRelatedComponents("IMAN_specification"))
			if (c.getType().equals(type))
				return (TCComponentDataset) c;
		return null;
	}

	/** The text of the dataset's file under the named reference. */
	static String content(TCComponentDataset dataset, String reference) throws Exception {
		File dir = Files.createTempDirectory("file").toFile();
		return new String(Files.readAllBytes(dataset.getFile(reference, null, dir.getPath()).toPath()));
	}

	/** A local file in CMIXMAP, as CATIA saves it. */
	static String local(String name) throws Exception {
		File file = new File(System.getenv("CMIXMAP"), name);
		Files.write(file.toPath(), ("saved in CATIA: " + name).getBytes());
		return file.getPath();
	}

	/** A command file with COMMAND (PRODUCT_TYPE RII, the COMMAND slot when given) and ROOT. */
	static ObjectManager request(String command) {
		ObjectManager file = new ObjectManager();
		ObjMgrObject cmd = file.addObject("COMMAND");
		cmd.addSlot("PRODUCT_TYPE", "RII");
		if (command != null)
			cmd.addSlot("COMMAND", command);
		file.addObject("ROOT");
		return file;
	}

	/** Adds an object that names the component by OBID, CLASSNAME and DB_NAME. */
	static ObjMgrObject object(ObjectManager file, String name, TCComponent component, String className) {
		ObjMgrObject object = file.addObject(name);
		object.addSlot("OBID", component.getUid());
		object.addSlot("CLASSNAME", className);
		object.addSlot("DB_NAME", "");
		return object;
	}

	/** Writes the file into CMIXMAP, sends the x3 function with RcCmiCl as CATIA does, reads the file back. */
	static ObjectManager send(String function, ObjectManager file, String name) throws Exception {
		String path = new File(System.getenv("CMIXMAP"), name).getPath();
		if (file != null)
			file.write(path);
		String[] args = file != null ? new String[] { "17017", "PdmSessn", function, path } : new String[] { "17017", "PdmSessn", function };
		// RcCmiCl lies in the unnamed package.
		Class.forName("RcCmiCl").getMethod("main", String[].class).invoke(null, (Object) args);
		ObjectManager answer = new ObjectManager();
		answer.read(path);
		return answer;
	}

	static String root(ObjectManager answer, String slot) {
		return answer.getObject("ROOT").getSlotValue(slot);
	}

	/** The lines the sender stand-in was called with. */
	static List<String> sender() throws Exception {
		File log = new File(System.getenv("CMI_WORK"), "sender/sender.log");
		return log.exists() ? Files.readAllLines(log.toPath()) : new ArrayList<String>();
	}

	@Test
	public void checkOutThenCheckIn() throws Exception {
		TCComponentDataset part = dataset("000102", "CMI2Part");
		ObjectManager file = request("CHECKOUT");
		file.getObject("ROOT").appendToSlotList("FILES", "F1");
		object(file, "F1", part, "CATPart").addSlot("PART", "P1");
		object(file, "P1", revision("000102"), "ItemRevision");
		ObjectManager answer = send("x3CheckOut", file, "checkout.cmi");
		assertEquals("1", answer.getObject("F1").getSlotValue("ACTION_SUCCESS"));
		assertEquals("1", answer.getObject("F1").getSlotValue("CHECKED_OUT_BY_SESSION_USER"));
		assertEquals(TCSession.getCurrent().getUser(), part.getReferenceProperty("checked_out_user"));

		file.getObject("COMMAND").addSlot("COMMAND", "CHECKIN");
		answer = send("x3CheckIn", file, "checkin.cmi");
		assertEquals("1", answer.getObject("F1").getSlotValue("ACTION_SUCCESS"));
		assertEquals("1", answer.getObject("F1").getSlotValue("CAN_BE_CHECKED_OUT"));
		assertNull(part.getReferenceProperty("checked_out_user"));
	}

	@Test
	public void reviseReplacesTheReleasedDatasetByANewOne() throws Exception {
		TCComponentItemRevision cover = revision("000106");
		TCComponentDataset released = dataset("000106", "CMI2Part");
		ObjectManager file = request("REVISE");
		file.getObject("ROOT").appendToSlotList("FILES", "F1");
		object(file, "F1", released, "CATPart").addSlot("PART", "P1");
		object(file, "P1", cover, "ItemRevision");
		ObjectManager answer = send("x3Revise", file, "revise.cmi");

		assertEquals("1", answer.getObject("F1").getSlotValue("ACTION_SUCCESS"));
		ObjMgrObject revised = answer.getObject(answer.getObject("F1").getSlotValue("REVISE"));
		TCComponentDataset now = dataset("000106", "CMI2Part");
		assertEquals(now.getUid(), revised.getSlotValue("OBID"));
		assertFalse(released == now);
		assertTrue(now.okToModify());
	}

	/**
	 * The engine saved from CATIA: its CATProduct and the piston's CATPart changed, Piston.1 moved,
	 * the cover put in with its changed drawing.
	 */
	@Test
	public void updateSavesFilesAndStructure() throws Exception {
		TCComponentItemRevision engine = revision("000100");
		TCComponent[] occurrences = engine.getRelatedComponents("structure_revisions")[0].getReferenceListProperty("bvr_occurrences");
		ObjectManager file = request(null);
		file.getObject("ROOT").appendToSlotList("SUBASSEMBLIES", "P0");
		ObjMgrObject top = object(file, "P0", engine, "ItemRevision");
		top.addSlot("PRODUCT", "D0");
		top.appendToSlotList("SUBASSEMBLIES", "P1");
		top.appendToSlotList("SUBASSEMBLIES", "P2");
		object(file, "D0", dataset("000100", "CMI2Product"), "CATProduct").addSlot("PATH", local("000100_A.CATProduct"));

		ObjMgrObject piston = object(file, "P1", revision("000102"), "ItemRevision");
		piston.addSlot("ISCOMPONENT", "1");
		piston.addSlot("PRODUCT", "D1");
		piston.addSlot("REL_OBID", occurrences[1].getUid());
		piston.addSlot("UPD_MATRIX", "1");
		piston.addSlot("MATRIX", "1 0 0 0 0 1 0 0 0 0 1 0 60 0 120 1");
		piston.addSlot("INSTANCENAME", "Piston.1");
		object(file, "D1", dataset("000102", "CMI2Part"), "CATPart").addSlot("PATH", local("000102_A.CATPart"));

		ObjMgrObject cover = object(file, "P2", revision("000106"), "ItemRevision");
		cover.addSlot("PARTNUMBER", "000106");
		cover.addSlot("INSTANTIATE_IN_MP", "1");
		cover.addSlot("MATRIX", "1 0 0 0 0 1 0 0 0 0 1 0 0 0 400 1");
		cover.addSlot("INSTANCENAME", "Cover.1");
		cover.appendToSlotList("SUBASSEMBLIES", "M2");
		ObjMgrObject drawing = object(file, "M2", dataset("000106", "CMI2Drawing"), "CATDrawing");
		drawing.addSlot("UPD_GEOMETRY", "1");
		drawing.addSlot("PATH", local("000106_A.CATDrawing"));

		ObjectManager answer = send("x3UpdateFromFile", file, "update.cmi");
		assertEquals("1", root(answer, "ACTION_SUCCESS"));
		assertEquals("1", answer.getObject("D0").getSlotValue("PRODUCT_SUCCESS"));
		assertEquals("1", answer.getObject("D1").getSlotValue("COMPONENT_SUCCESS"));
		assertEquals("1", answer.getObject("P1").getSlotValue("UPD_MATRIX_SUCCESS"));
		assertEquals("1", answer.getObject("P2").getSlotValue("INSTANTIATE_SUCCESS"));
		assertEquals("1", answer.getObject("M2").getSlotValue("MODEL_UPD_SUCCESS"));
		assertEquals("saved in CATIA: 000100_A.CATProduct", content(dataset("000100", "CMI2Product"), "CATProduct"));
		assertEquals("saved in CATIA: 000102_A.CATPart", content(dataset("000102", "CMI2Part"), "CATPart"));
		assertEquals("saved in CATIA: 000106_A.CATDrawing", content(dataset("000106", "CMI2Drawing"), "CATDrawing"));
		TCComponent[] now = engine.getRelatedComponents("structure_revisions")[0].getReferenceListProperty("bvr_occurrences");
		assertEquals(occurrences.length + 1, now.length);
		assertEquals(answer.getObject("P2").getSlotValue("REL_OBID"), now[now.length - 1].getUid());

		// CATIA then updates the workbench: the engine's line in the R2 tree shows the new instance.
		BaseTreeNode engineLine = CMIApplication.getCMIApplication().getRootNodes()[0];
		ObjectManager workbench = request(null);
		workbench.getObject("ROOT").addSlot("NEXT_OP", "O1");
		ObjMgrObject operation = workbench.addObject("O1");
		operation.addSlot("OPERATION", "INSTANTIATE_IN_MP");
		operation.addSlot("PARENT_OBID", engine.getUid());
		operation.addSlot("PARENT_CLASSNAME", "ItemRevision");
		operation.addSlot("OBID", revision("000106").getUid());
		operation.addSlot("CHILD_CLASSNAME", "ItemRevision");
		operation.addSlot("REL_OBID", answer.getObject("P2").getSlotValue("REL_OBID"));
		send("x3UpdateWBFromFile", workbench, "updatewb.cmi");
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < engineLine.getChildCount(); i++)
			shown.add(((BaseTreeNode) engineLine.getChildAt(i)).getComponent().toString());
		assertTrue(shown.toString(), shown.contains("000106/A-Cover (Cover.1)"));
	}
}
