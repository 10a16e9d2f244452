/*
 * Tests the save requests CATIA sends to the running program. Each test builds a command file with
 * ObjectManager, sends it through CatiaRequest, and then checks the slots of the answer and the
 * state in the PDM through the current TCSession. The host is started once for the class, so all
 * tests share one running program, the CMIXMAP folder and the PDM items 000100 to 000106; a change
 * one test makes stays for the tests that run after it. Dialogs are answered through the static
 * AbstractAIFDialog.ANSWERER, which a test sets before its request and puts back to null in a
 * finally block.
 */
package com.caltelix.cmi.r2.core.commands;

import static com.caltelix.cmi.r2.application.Workbench.all;
import static com.caltelix.cmi.r2.application.Workbench.await;
import static com.caltelix.cmi.r2.application.Workbench.click;
import static com.caltelix.cmi.r2.application.Workbench.revision;
import static com.caltelix.host.CatiaRequest.object;
import static com.caltelix.host.CatiaRequest.senderLog;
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
import com.caltelix.cmi.ui.container.ItemCreatePanel;
import com.caltelix.cmi.ui.dialogs.CMICreateItemDialog;
import com.caltelix.cmi.ui.synctreetable.SyncTreeTable;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;

/**
 * CATIA's requests that save into the PDM, each sent with RcCmiCl to the running
 * program on a command file as CATIA writes it; the answer is read from the file and the PDM.
 */
public class SaveJobsTest {

	/**
	 * The application passed to Host.select before a save-as request, so that Explorer's selection
	 * is what the save-as works on.
	 */
	static final String EXPLORER = "com.teamcenter.rac.explorer.ExplorerApplication";
	/**
	 * The command the save-as tests check and run. It is enabled after a save-as request answers
	 * "2", and disabled again once it has run or the save-as is cancelled.
	 */
	static final String SAVE_AS = "com.caltelix.cmi.saveAsFromExplorerToCatia";

	/**
	 * Runs once before any test; every request below goes to this one started host.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	/** The dataset of that type attached to the revision. */
	static TCComponentDataset dataset(String itemId, String revisionId, String type) throws Exception {
		// The revision is looked up again on each call, so after a revise the new dataset is
		// found. Only the IMAN_specification relation is searched, and the exact type string must
		// match; the first match in relation order wins.
		for (TCComponent c : revision(itemId, revisionId).getRelatedComponents("IMAN_specification"))
			if (c.getType().equals(type))
				return (TCComponentDataset) c;
		// null when no attached dataset has that type; a caller that goes on to getUid or content
		// then throws NullPointerException rather than failing an assertion.
		return null;
	}

	/** The text of the dataset's file under the named reference. */
	static String content(TCComponentDataset dataset, String reference) throws Exception {
		// A fresh temporary directory on each call, so a download never lands on a file left by an
		// earlier one.
		File dir = Files.createTempDirectory("file").toFile();
		// Downloads the named reference into that directory and decodes the bytes with the
		// platform default charset; the tests only compare the plain text written by local.
		return new String(Files.readAllBytes(dataset.getFile(reference, null, dir.getPath()).toPath()));
	}

	/** A file CATIA saved in CMIXMAP (named unlike the PDM's files, which reads download there). */
	static String local(String name) throws Exception {
		// Needs CMIXMAP set; if it is unset, getenv returns null and File(null, name) resolves the
		// name against the working directory.
		File file = new File(System.getenv("CMIXMAP"), name);
		// Overwrites any file of that name with "saved in CATIA: " plus the name, for example
		// "saved in CATIA: Piston.CATPart". content later expects that exact text back from the
		// PDM, which proves the upload carried this file.
		Files.write(file.toPath(), ("saved in CATIA: " + name).getBytes());
		// The full path goes into a PATH or EXTERNAL_LOCATION slot of the command file.
		return file.getPath();
	}

	/** The slots that name the component: OBID, CLASSNAME and DB_NAME. */
	static String[] id(TCComponent component, String className) {
		// Alternating slot names and values, the same layout synchronize passes directly to
		// object. DB_NAME is always empty, and className is CATIA's class name (CATPart,
		// ItemRevision), not the PDM type.
		return new String[] { "OBID", component.getUid(), "CLASSNAME", className, "DB_NAME", "" };
	}

	/** Sends the request on a command file of the name CATIA gives it in CMIXMAP (rfile.cmi, *.syncin.cmi). */
	static ObjectManager send(String function, ObjectManager file, String name) throws Exception {
		// The name is the one CATIA would use, for example "rfile.cmi" for saveAs or
		// "job.syncin.cmi" for synchronize.
		String path = new File(System.getenv("CMIXMAP"), name).getPath();
		// Written before sending because the request carries only the path; the slots travel in
		// the file.
		file.write(path);
		// Sent with null and the path, unlike the two-argument send the other tests make with the
		// ObjectManager itself.
		CatiaRequest.send(function, null, path);
		// The answer is read back from the same name, so it holds whatever the host wrote over the
		// sent file. synchronize ignores this and reads job.syncout.cmi instead.
		return read(name);
	}

	/**
	 * Parses a command file in CMIXMAP into a new ObjectManager; used both for answers written
	 * over the sent file and for separate output files.
	 */
	static ObjectManager read(String name) {
		ObjectManager answer = new ObjectManager();
		answer.read(new File(System.getenv("CMIXMAP"), name).getPath());
		return answer;
	}

	/**
	 * Reads a slot of an answer's ROOT object, mostly ACTION_SUCCESS.
	 */
	static String root(ObjectManager answer, String slot) {
		return answer.getObject("ROOT").getSlotValue(slot);
	}

	/**
	 * The same command file is sent twice, and only its COMMAND changes from CHECKOUT to CHECKIN,
	 * so F1 and P1 name the same dataset and revision both times. The PDM side is checked through
	 * checked_out_user: the session user after check-out, null after check-in.
	 */
	@Test
	public void checkOutThenCheckIn() throws Exception {
		TCComponentDataset part = dataset("000102", "A", "CMI2Part");
		ObjectManager file = CatiaRequest.commandFile("COMMAND", "CHECKOUT");
		// ROOT's FILES lists the objects to work on; F1 points to its revision through the PART
		// slot.
		file.getObject("ROOT").appendToSlotList("FILES", "F1");
		object(file, "F1", id(part, "CATPart")).addSlot("PART", "P1");
		object(file, "P1", id(revision("000102", "A"), "ItemRevision"));
		ObjectManager answer = CatiaRequest.send("x3CheckOut", file);
		assertEquals("1", answer.getObject("F1").getSlotValue("ACTION_SUCCESS"));
		assertEquals("1", answer.getObject("F1").getSlotValue("CHECKED_OUT_BY_SESSION_USER"));
		assertEquals(TCSession.getCurrent().getUser(), part.getReferenceProperty("checked_out_user"));

		// The file is sent again with CHECKIN given as COMMAND.
		file.getObject("COMMAND").addSlot("COMMAND", "CHECKIN");
		answer = CatiaRequest.send("x3CheckIn", file);
		assertEquals("1", answer.getObject("F1").getSlotValue("ACTION_SUCCESS"));
		assertEquals("1", answer.getObject("F1").getSlotValue("CAN_BE_CHECKED_OUT"));
		assertNull(part.getReferenceProperty("checked_out_user"));
	}

	@Test
	public void reviseReplacesTheReleasedDatasetByANewOne() throws Exception {
		// The CMI2Part found before the request is kept in released so it can be compared with
		// what dataset returns after the revise.
		TCComponentItemRevision lid = revision("000106", "A");
		TCComponentDataset released = dataset("000106", "A", "CMI2Part");
		ObjectManager file = CatiaRequest.commandFile("COMMAND", "REVISE");
		file.getObject("ROOT").appendToSlotList("FILES", "F1");
		object(file, "F1", id(released, "CATPart")).addSlot("PART", "P1");
		object(file, "P1", id(lid, "ItemRevision"));
		ObjectManager answer = CatiaRequest.send("x3Revise", file);

		assertEquals("1", answer.getObject("F1").getSlotValue("ACTION_SUCCESS"));
		// F1's REVISE slot holds the name of another object in the answer, not an OBID; that
		// object carries the OBID of the new dataset.
		ObjMgrObject revised = answer.getObject(answer.getObject("F1").getSlotValue("REVISE"));
		TCComponentDataset now = dataset("000106", "A", "CMI2Part");
		// The lookup after the request returns the dataset the answer reports, and okToModify must
		// then be true for it.
		assertEquals(now.getUid(), revised.getSlotValue("OBID"));
		assertFalse(released == now);
		assertTrue(now.okToModify());
	}

	/**
	 * The engine saved from CATIA: its CATProduct and the piston's CATPart changed, Piston.1 moved,
	 * Piston.2 taken out, the lid put in with its changed drawing.
	 */
	@Test
	public void updateSavesFilesAndStructure() throws Exception {
		TCComponentItemRevision engine = revision("000100", "A");
		// The engine's occurrences before the update, in the order the PDM lists them. Index 1 is
		// the moved Piston.1 and index 2 the removed Piston.2, so there are at least three.
		TCComponent[] occurrences = engine.getRelatedComponents("structure_revisions")[0].getReferenceListProperty("bvr_occurrences");
		ObjectManager file = CatiaRequest.commandFile();
		// P0 is the top product. It lists P1 and P2 under SUBASSEMBLIES and the removed X2 under
		// REMOVED_SUBASS, while D0 carries the CATProduct's new file.
		file.getObject("ROOT").appendToSlotList("SUBASSEMBLIES", "P0");
		ObjMgrObject top = object(file, "P0", id(engine, "ItemRevision"));
		top.addSlot("PRODUCT", "D0");
		top.appendToSlotList("SUBASSEMBLIES", "P1");
		top.appendToSlotList("SUBASSEMBLIES", "P2");
		top.appendToSlotList("REMOVED_SUBASS", "X2");
		// X2 names the removed instance by the UID of occurrence 2 in REL_OBID, because the piston
		// revision alone would also match occurrence 1.
		object(file, "X2", id(revision("000102", "A"), "ItemRevision")).addSlot("REL_OBID", occurrences[2].getUid());
		object(file, "D0", id(dataset("000100", "A", "CMI2Product"), "CATProduct")).addSlot("PATH", local("Engine.CATProduct"));

		// REL_OBID ties this piston to occurrence 1, UPD_MATRIX asks for its matrix to be written,
		// and D1 carries the changed CATPart.
		ObjMgrObject piston = object(file, "P1", id(revision("000102", "A"), "ItemRevision"));
		piston.addSlot("ISCOMPONENT", "1");
		piston.addSlot("PRODUCT", "D1");
		piston.addSlot("REL_OBID", occurrences[1].getUid());
		piston.addSlot("UPD_MATRIX", "1");
		piston.addSlot("MATRIX", "1 0 0 0 0 1 0 0 0 0 1 0 60 0 120 1");
		piston.addSlot("INSTANCENAME", "Piston.1");
		object(file, "D1", id(dataset("000102", "A", "CMI2Part"), "CATPart")).addSlot("PATH", local("Piston.CATPart"));

		// The lid has no REL_OBID. INSTANTIATE_IN_MP asks for a new instance, and the answer
		// returns that occurrence's UID as P2's REL_OBID.
		ObjMgrObject lid = object(file, "P2", id(revision("000106", "A"), "ItemRevision"));
		lid.addSlot("PARTNUMBER", "000106");
		lid.addSlot("INSTANTIATE_IN_MP", "1");
		lid.addSlot("MATRIX", "1 0 0 0 0 1 0 0 0 0 1 0 0 0 400 1");
		lid.addSlot("INSTANCENAME", "Lid.1");
		// The drawing hangs under the lid as M2; UPD_GEOMETRY together with PATH asks for its file
		// to be replaced.
		lid.appendToSlotList("SUBASSEMBLIES", "M2");
		ObjMgrObject drawing = object(file, "M2", id(dataset("000106", "A", "CMI2Drawing"), "CATDrawing"));
		drawing.addSlot("UPD_GEOMETRY", "1");
		drawing.addSlot("PATH", local("LidDrawing.CATDrawing"));

		ObjectManager answer = CatiaRequest.send("x3UpdateFromFile", file);
		// Each object reports its own success slot (PRODUCT_SUCCESS on D0, COMPONENT_SUCCESS on
		// D1, and so on) besides ROOT's ACTION_SUCCESS.
		assertEquals("1", root(answer, "ACTION_SUCCESS"));
		assertEquals("1", answer.getObject("D0").getSlotValue("PRODUCT_SUCCESS"));
		assertEquals("1", answer.getObject("D1").getSlotValue("COMPONENT_SUCCESS"));
		assertEquals("1", answer.getObject("P1").getSlotValue("UPD_MATRIX_SUCCESS"));
		assertEquals("1", answer.getObject("P2").getSlotValue("INSTANTIATE_SUCCESS"));
		assertEquals("1", answer.getObject("M2").getSlotValue("MODEL_UPD_SUCCESS"));
		// Each file is downloaded from the PDM and compared with what local wrote, so these
		// assertions fail if the old file stayed.
		assertEquals("saved in CATIA: Engine.CATProduct", content(dataset("000100", "A", "CMI2Product"), "CATProduct"));
		assertEquals("saved in CATIA: Piston.CATPart", content(dataset("000102", "A", "CMI2Part"), "CATPart"));
		assertEquals("saved in CATIA: LidDrawing.CATDrawing", content(dataset("000106", "A", "CMI2Drawing"), "CATDrawing"));
		TCComponent[] now = engine.getRelatedComponents("structure_revisions")[0].getReferenceListProperty("bvr_occurrences");
		assertEquals("1", answer.getObject("X2").getSlotValue("REMOVE_SUCCESS"));
		// One occurrence is removed and one added, so the count is unchanged; for example, three
		// before leaves two, and the lid makes three again.
		assertEquals(occurrences.length, now.length);
		assertFalse(java.util.Arrays.asList(now).contains(occurrences[2]));
		// The lid's new occurrence is the last in the list, and its UID is the REL_OBID the answer
		// gave for P2.
		assertEquals(answer.getObject("P2").getSlotValue("REL_OBID"), now[now.length - 1].getUid());

		// CATIA then updates the workbench (the R2 tree): the engine's line shows the new instance, the
		// bracket is put in as a top line.
		BaseTreeNode engineLine = CMIApplication.getCMIApplication().getRootNodes()[0];
		// A second request updates the tree. TOP_LEVEL adds 000105/A as a root line, and the
		// operation reached from ROOT's NEXT_OP puts the lid under the engine with the REL_OBID
		// returned above, so it must follow the first request. engineLine was read before it, so
		// the existing node is expected to gain the child.
		ObjectManager workbench = CatiaRequest.commandFile();
		workbench.getObject("ROOT").appendToSlotList("TOP_LEVEL", "T1");
		object(workbench, "T1", id(revision("000105", "A"), "ItemRevision"));
		workbench.getObject("ROOT").addSlot("NEXT_OP", "O1");
		// ROOT's NEXT_OP names O1, which holds the operation with parent and child given by OBID
		// and class name.
		ObjMgrObject operation = workbench.addObject("O1");
		operation.addSlot("OPERATION", "INSTANTIATE_IN_MP");
		operation.addSlot("PARENT_OBID", engine.getUid());
		operation.addSlot("PARENT_CLASSNAME", "ItemRevision");
		operation.addSlot("OBID", revision("000106", "A").getUid());
		operation.addSlot("CHILD_CLASSNAME", "ItemRevision");
		operation.addSlot("REL_OBID", answer.getObject("P2").getSlotValue("REL_OBID"));
		CatiaRequest.send("x3UpdateWBFromFile", workbench);
		// The children's labels are collected so that a failure message lists what is shown; the
		// lid's label ends with its instance name, "(Lid.1)".
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < engineLine.getChildCount(); i++)
			shown.add(((BaseTreeNode) engineLine.getChildAt(i)).getComponent().toString());
		assertTrue(shown.toString(), shown.contains("000106/A-Lid (Lid.1)"));
		// The root lines are collected the same way; the bracket's label has no instance name.
		List<String> roots = new ArrayList<String>();
		for (BaseTreeNode root : CMIApplication.getCMIApplication().getRootNodes())
			roots.add(root.getComponent().toString());
		assertTrue(roots.toString(), roots.contains("000105/A-Bracket"));
	}

	/** CATIA's rfile.cmi for a create: one document, both sub assembly and DOCCOM. */
	static ObjectManager createFile(String catClassName, String fileName) throws Exception {
		ObjectManager file = CatiaRequest.commandFile();
		ObjMgrObject root = file.getObject("ROOT");
		root.addSlot("CATCLASSNAME", catClassName);
		root.appendToSlotList("SUBASSEMBLIES", "M1");
		root.appendToSlotList("DOCCOMS", "M1");
		ObjMgrObject model = file.addObject("M1");
		// local writes into CMIXMAP, so the rfile.cmi that create puts beside this path lands in
		// CMIXMAP too.
		model.addSlot("PATH", local(fileName));
		// The text before the first dot, for example "Lever.CATPart" gives "Lever". A name with no
		// dot makes indexOf return -1, and substring then throws.
		model.addSlot("PARTNUMBER", fileName.substring(0, fileName.indexOf('.')));
		return file;
	}

	/** The created document: the component its OBID names. */
	static TCComponent created(ObjectManager answer) throws Exception {
		// Resolves M1's OBID from the answer through the session's component manager; callers cast
		// the result to TCComponentDataset.
		return TCSession.getCurrent().getComponentManager().getTCComponent(answer.getObject("M1").getSlotValue("OBID"));
	}

	/** CATIA names its document; RcCmiCl sends the create request with rfile.cmi of the document's folder. */
	static ObjectManager create(String function, ObjectManager file) throws Exception {
		String document = file.getObject("M1").getSlotValue("PATH");
		// rfile.cmi sits in the document's parent folder, not at a fixed place.
		String rfile = new File(new File(document).getParentFile(), "rfile.cmi").getPath();
		file.write(rfile);
		// Unlike send, the path sent is the document's, not the command file's; the answer is then
		// read from that same rfile.cmi.
		CatiaRequest.send(function, null, document);
		ObjectManager answer = new ObjectManager();
		answer.read(rfile);
		return answer;
	}

	/**
	 * BOMTYPE BOM on COMMAND: besides the CMI2Part, an item revision is made. The answer names it
	 * in CMPONENTOBID, its item_id equals the answer's PARTNUMBER, and the dataset is attached to
	 * it under IMAN_specification.
	 */
	@Test
	public void createCatPartWithItsBomPart() throws Exception {
		ObjectManager file = createFile("CATPart", "Lever.CATPart");
		file.getObject("COMMAND").addSlot("BOMTYPE", "BOM");
		ObjectManager answer = create("x3CreateCATPartFrFile", file);

		assertEquals("1", root(answer, "ACTION_SUCCESS"));
		TCComponentDataset part = (TCComponentDataset) created(answer);
		assertEquals("CMI2Part", part.getType());
		assertEquals("saved in CATIA: Lever.CATPart", content(part, "CATPart"));
		TCComponentItemRevision revision = (TCComponentItemRevision) TCSession.getCurrent().getComponentManager()
				.getTCComponent(answer.getObject("M1").getSlotValue("CMPONENTOBID"));
		assertTrue(java.util.Arrays.asList(revision.getRelatedComponents("IMAN_specification")).contains(part));
		assertEquals(answer.getObject("M1").getSlotValue("PARTNUMBER"), revision.getItem().getProperty("item_id"));
	}

	/** Answers each dialog shown as the user does; a failing answer cancels the dialog. */
	static void answer(java.util.function.Consumer<AbstractAIFDialog> user) {
		// ANSWERER is static, so it stays in force for every dialog shown in this JVM until a test
		// puts null back, as both tests that use it do in finally.
		AbstractAIFDialog.ANSWERER = dialog -> {
			try {
				user.accept(dialog);
			} catch (Throwable t) {
				t.printStackTrace();
				click(dialog, "Cancel");
			}
		};
	}

	/** The text field of the create dialog for "type.property". */
	static javax.swing.text.JTextComponent field(String key) {
		// A static lookup by key, such as "Item.item_id" or "messagesTextArea", on no dialog
		// instance; the cast throws ClassCastException if the component is not a text component.
		return (javax.swing.text.JTextComponent) CMICreateItemDialog.getComponentMap().get(key);
	}

	/**
	 * A drawing with no part: a part is made for it in the create dialog, its ID assigned by the
	 * naming rule; the drawing is attached to it.
	 */
	@Test
	public void createCatDrawingWithThePartFromTheCreateDialog() throws Exception {
		// A one-element array, because the lambda cannot assign a local variable, lets it hand the
		// assigned item ID back to the test body.
		String[] assigned = new String[1];
		answer(dialog -> {
			// Any text in the messages area aborts the answer, and the thrown error makes answer
			// cancel the dialog.
			if (!field("messagesTextArea").getText().isEmpty())
				throw new AssertionError(field("messagesTextArea").getText());
			// Assign fills Item.item_id by the naming rule, so the ID is read only after the
			// click.
			click(dialog, "Assign");
			assigned[0] = field("Item.item_id").getText();
			// Revision "A" is the one that revision(assigned[0], "A") looks up below.
			field("ItemRevision.item_revision_id").setText("A");
			field("Item.object_name").setText("Lever plan");
			field("ItemRevision.object_name").setText("Lever plan");
			click(dialog, "OK");
		});
		// The finally block resets the answerer even when the request or an assertion fails, so
		// later dialogs are not answered by this lambda.
		try {
			ObjectManager answer = create("x3CreateCATDrawFrFile", createFile("CATDrawing", "LeverPlan.CATDrawing"));

			assertEquals("1", root(answer, "ACTION_SUCCESS"));
			TCComponentDataset drawing = (TCComponentDataset) created(answer);
			assertEquals("CMI2Drawing", drawing.getType());
			assertEquals("saved in CATIA: LeverPlan.CATDrawing", content(drawing, "CATDrawing"));
			// The part is found by the ID the dialog assigned, which shows the drawing went to
			// that new part.
			TCComponentItemRevision part = revision(assigned[0], "A");
			assertEquals("Lever plan", part.getItem().getProperty("object_name"));
			assertTrue(java.util.Arrays.asList(part.getRelatedComponents("IMAN_specification")).contains(drawing));
		} finally {
			AbstractAIFDialog.ANSWERER = null;
		}
	}

	@Test
	public void createCgm() throws Exception {
		// The same create flow with CATCLASSNAME "cgm"; the dataset type is CMI2Cgm and the named
		// reference is "cgm".
		ObjectManager answer = create("x3CreateCgmFrFile", createFile("cgm", "Sketch.cgm"));

		assertEquals("1", root(answer, "ACTION_SUCCESS"));
		TCComponentDataset cgm = (TCComponentDataset) created(answer);
		assertEquals("CMI2Cgm", cgm.getType());
		assertEquals("saved in CATIA: Sketch.cgm", content(cgm, "cgm"));
	}

	/** CATIA publishes the V4 model beside the CATPart it names. */
	@Test
	public void createV4Model() throws Exception {
		// Bolt.model is written first, while the command file names Bolt.CATPart (so PARTNUMBER is
		// "Bolt"). The uploaded content must be the .model file's.
		local("Bolt.model");
		ObjectManager answer = create("x3CreateCATV4FromFile", createFile("model", "Bolt.CATPart"));

		assertEquals("1", root(answer, "ACTION_SUCCESS"));
		TCComponentDataset model = (TCComponentDataset) created(answer);
		assertEquals("CMI2AuxModel", model.getType());
		assertEquals("saved in CATIA: Bolt.model", content(model, "model"));
	}

	/**
	 * CATIA's Save As: the request puts the program into the save-as state while Explorer is the
	 * current application; the user selects the target there and runs "Save As"; the document of
	 * rfile.cmi is saved into the target and the sender is told.
	 */
	static ObjectManager saveAs(String function, TCComponent parent, TCComponent target, String fileName, boolean bom) throws Exception {
		// The parent and target are selected in Explorer before the request, so the selection is
		// in place when Save As runs.
		Host.select(EXPLORER, new AIFComponentContext(parent, target, null));
		ObjectManager file = CatiaRequest.commandFile();
		if (bom)
			file.getObject("COMMAND").addSlot("USE_BOM_FOR_SAVE_AS", "1");
		file.getObject("ROOT").appendToSlotList("SUBASSEMBLIES", "S1");
		// S1 gives only EXTERNAL_LOCATION; the target's identity comes from the Explorer
		// selection, not from the file.
		file.addObject("S1").addSlot("EXTERNAL_LOCATION", local(fileName));
		ObjectManager answer = send(function, file, "rfile.cmi");
		// The first answer reads "2", and SAVE_AS must then be enabled.
		assertEquals("2", root(answer, "ACTION_SUCCESS"));
		assertTrue(Host.isEnabled(SAVE_AS));

		// The log length before running, so that only lines written afterwards are examined.
		int told = senderLog().length();
		// Running the command puts the program back in the standard state and disables SAVE_AS,
		// both checked right away. The message to the sender is awaited through the log growing.
		Host.execute(SAVE_AS);
		assertTrue(StatusManager.standardWorkingState());
		assertFalse(Host.isEnabled(SAVE_AS));
		await(() -> senderLog().length() > told);
		// The first new log line must be METAPHASE_SAVEAS_READY; any further lines are ignored.
		assertEquals("METAPHASE_SAVEAS_READY", senderLog().substring(told).split("\n")[0]);
		// rfile.cmi is read again because by now it holds the final answer, in which the callers
		// expect ACTION_SUCCESS "1".
		return read("rfile.cmi");
	}

	/**
	 * The target is the CMI2AuxPart dataset itself, so its UID comes back as S1's OBID and its
	 * CATPart reference holds the new file.
	 */
	@Test
	public void saveAsCatPartIntoTheAuxPartChosenInExplorer() throws Exception {
		TCComponentDataset seal = dataset("000106", "A", "CMI2AuxPart");
		ObjectManager answer = saveAs("x3SaveAsCATPartFrFile", revision("000106", "A"), seal, "Gasket.CATPart", false);
		assertEquals("1", root(answer, "ACTION_SUCCESS"));
		assertEquals(seal.getUid(), answer.getObject("S1").getSlotValue("OBID"));
		assertEquals("saved in CATIA: Gasket.CATPart", content(seal, "CATPart"));
	}

	/**
	 * With bom true, USE_BOM_FOR_SAVE_AS is set and the target is the piston revision under its
	 * item. The answer names the revision in CMPONENTOBID, and the file ends up in the revision's
	 * CMI2Part.
	 */
	@Test
	public void saveAsCatPartIntoTheBomPartChosenInExplorer() throws Exception {
		TCComponentItemRevision piston = revision("000102", "A");
		ObjectManager answer = saveAs("x3SaveAsCATPartFrFile", piston.getItem(), piston, "Plunger.CATPart", true);
		assertEquals("1", root(answer, "ACTION_SUCCESS"));
		assertEquals(piston.getUid(), answer.getObject("S1").getSlotValue("CMPONENTOBID"));
		assertEquals("saved in CATIA: Plunger.CATPart", content(dataset("000102", "A", "CMI2Part"), "CATPart"));
	}

	/**
	 * The same flow with the lid's CMI2Drawing as target, checked through its CATDrawing
	 * reference.
	 */
	@Test
	public void saveAsCatDrawing() throws Exception {
		TCComponentDataset drawing = dataset("000106", "A", "CMI2Drawing");
		ObjectManager answer = saveAs("x3SaveAsCATDrawFrFile", revision("000106", "A"), drawing, "LidPlan.CATDrawing", false);
		assertEquals("1", root(answer, "ACTION_SUCCESS"));
		assertEquals("saved in CATIA: LidPlan.CATDrawing", content(drawing, "CATDrawing"));
	}

	/**
	 * The same flow with the bracket's CMI2Cgm as target, checked through its cgm reference.
	 */
	@Test
	public void saveAsCgm() throws Exception {
		TCComponentDataset cgm = dataset("000105", "A", "CMI2Cgm");
		ObjectManager answer = saveAs("x3SaveAsCgmFrFile", revision("000105", "A"), cgm, "Outline.cgm", false);
		assertEquals("1", root(answer, "ACTION_SUCCESS"));
		assertEquals("saved in CATIA: Outline.cgm", content(cgm, "cgm"));
	}

	/** The V4 Save As: the program enters its state and shows the structure view (the R2 application). */
	@Test
	public void saveAsCatPartV4() throws Exception {
		// An empty command file is enough here; x3CancelV5SaveAs at the end puts the program back
		// in the standard state for the tests after it.
		ObjectManager answer = CatiaRequest.send("x3SaveAsCATPartV4FrFl", CatiaRequest.commandFile());
		assertEquals("2", root(answer, "ACTION_SUCCESS"));
		assertTrue(StatusManager.saveAsCatPartV4WorkingState());
		assertEquals(CMIApplication.getCMIApplication(), com.teamcenter.rac.aif.AIFDesktop.getActiveDesktop().getCurrentApplication());
		CatiaRequest.send("x3CancelV5SaveAs", null);
		assertTrue(StatusManager.standardWorkingState());
	}

	/** CATIA cancels its Save As (RcCmiCl with no file): the program leaves the save-as state. */
	@Test
	public void cancelSaveAs() throws Exception {
		// Even with an empty command file, the cgm save-as answers "2" and enters its state; the
		// cancel is then sent with no command file at all.
		Host.select(EXPLORER);
		ObjectManager answer = CatiaRequest.send("x3SaveAsCgmFrFile", CatiaRequest.commandFile());
		assertEquals("2", root(answer, "ACTION_SUCCESS"));
		assertTrue(StatusManager.saveAsCgmWorkingState());

		CatiaRequest.send("x3CancelV5SaveAs", null);
		assertTrue(StatusManager.standardWorkingState());
		// After the cancel, SAVE_AS is disabled again as well.
		assertFalse(Host.isEnabled(SAVE_AS));
	}

	/** With no CMIRIICustom* validation contributed, every known operation is allowed; an unknown one is not validated. */
	@Test
	public void validateV5Nodes() throws Exception {
		ObjectManager file = CatiaRequest.commandFile();
		// Operations are chained by NEXT_OP: ROOT names O1, and O1 names O2.
		file.getObject("ROOT").addSlot("NEXT_OP", "O1");
		ObjMgrObject create = file.addObject("O1");
		create.addSlot("OPERATION", "ValCreateV5Obj");
		create.addSlot("PARTNUMBER", "Spring");
		create.addSlot("PARENT_PARTNUMBER", "000100");
		create.addSlot("NEXT_OP", "O2");
		file.addObject("O2").addSlot("OPERATION", "ValRenameV5Obj");
		ObjectManager answer = CatiaRequest.send("x3ValidateV5Nodes", file);

		assertEquals("1", root(answer, "ACTION_SUCCESS"));
		assertEquals("1", answer.getObject("O1").getSlotValue("VALIDATE_SUCCESS"));
		// The answer still holds O2, but with no VALIDATE_SUCCESS slot at all rather than a "0".
		assertNull(answer.getObject("O2").getSlotValue("VALIDATE_SUCCESS"));
	}

	/** The valve assembly modified in the context of the engine: a Mod-On product attached to the engine. */
	@Test
	public void createModOn() throws Exception {
		TCComponentItemRevision valves = revision("000103", "A");
		// The valve assembly's occurrences; indexes 0 and 1 are the two valve instances sent as V0
		// and V1.
		TCComponent[] occurrences = valves.getRelatedComponents("structure_revisions")[0].getReferenceListProperty("bvr_occurrences");
		ObjectManager file = CatiaRequest.commandFile();
		// CONTEXT names the engine, and OBJECTLIST the selected valve assembly with its instance
		// path from the context.
		file.getObject("ROOT").addSlot("CONTEXT", "C");
		file.getObject("ROOT").appendToSlotList("OBJECTLIST", "S");
		object(file, "C", id(revision("000100", "A"), "ItemRevision"));
		ObjMgrObject selected = object(file, "S", id(valves, "ItemRevision"));
		selected.addSlot("PARTNUMBER", "000103");
		selected.addSlot("PRODUCT", "D");
		selected.appendToSlotList("WAYTOROOTINSTANCENAMES", "Valve Assembly.1");
		object(file, "D", id(dataset("000103", "A", "CMI2Product"), "CATProduct")).addSlot("PATH", local("ValveAssembly.CATProduct"));
		// For i = 0 and 1, the instances are "Valve.1" and "Valve.2", and i*60-30 gives -30 and 30
		// as the fourth-last matrix entry.
		for (int i = 0; i < 2; i++) {
			selected.appendToSlotList("SUBASSEMBLIES", "V" + i);
			ObjMgrObject valve = file.addObject("V" + i);
			valve.addSlot("INSTANCENAME", "Valve." + (i + 1));
			valve.addSlot("MATRIX", "1 0 0 0 0 1 0 0 0 0 1 0 " + (i * 60 - 30) + " 0 10 1");
			valve.addSlot("REL_OBID", occurrences[i].getUid());
		}
		ObjectManager answer = CatiaRequest.send("x3CreateModOn", file);

		assertEquals("1", root(answer, "ACTION_SUCCESS"));
		// S's MODON slot names another answer object carrying the dataset's OBID; the dataset is
		// attached to the engine, the context revision.
		ObjMgrObject modOn = answer.getObject(answer.getObject("S").getSlotValue("MODON"));
		TCComponent dataset = TCSession.getCurrent().getComponentManager().getTCComponent(modOn.getSlotValue("OBID"));
		assertEquals("CMI2ModOnProduct", dataset.getType());
		assertTrue(java.util.Arrays.asList(revision("000100", "A").getRelatedComponents("IMAN_specification")).contains(dataset));
		// NEW_REL_OBID only has to contain the old occurrence UID, not equal it.
		assertTrue(answer.getObject("V0").getSlotValue("NEW_REL_OBID").contains(occurrences[0].getUid()));
	}

	/** A simplified representation of the crankcase's CATPart, created beside it. */
	@Test
	public void updCreAltRep() throws Exception {
		TCComponentItemRevision crankcase = revision("000101", "B");
		TCComponentDataset master = dataset("000101", "B", "CMI2Part");
		ObjectManager file = CatiaRequest.commandFile();
		file.getObject("ROOT").addSlot("ALT_REP_TO_USE", "SIMPLIFIED");
		file.getObject("ROOT").appendToSlotList("OBJECTLIST", "A");
		// Unlike id, this object names two components with prefixed slots: ITEM_ for the revision
		// 000101/B and FILE_ for its CMI2Part.
		ObjMgrObject alt = file.addObject("A");
		alt.addSlot("ITEM_OBID", crankcase.getUid());
		alt.addSlot("ITEM_CLASSNAME", "ItemRevision");
		alt.addSlot("ITEM_DB_NAME", "");
		alt.addSlot("FILE_OBID", master.getUid());
		alt.addSlot("FILE_CLASSNAME", "CATPart");
		alt.addSlot("FILE_DB_NAME", "");
		alt.addSlot("PATH", local("Crankcase_SIMPLIFIED.CATPart"));
		ObjectManager answer = CatiaRequest.send("x3UpdCreAltRepFrFile", file);

		assertEquals("1", root(answer, "ACTION_SUCCESS"));
		// ALTREP names the answer object carrying the new dataset's OBID; that dataset must be
		// attached to the revision and hold the file local wrote.
		ObjMgrObject created = answer.getObject(answer.getObject("A").getSlotValue("ALTREP"));
		TCComponentDataset simplified = (TCComponentDataset) TCSession.getCurrent().getComponentManager().getTCComponent(created.getSlotValue("OBID"));
		assertTrue(java.util.Arrays.asList(crankcase.getRelatedComponents("IMAN_specification")).contains(simplified));
		assertEquals("saved in CATIA: Crankcase_SIMPLIFIED.CATPart", content(simplified, "CATPart"));
	}

	/**
	 * CATIA synchronizes the engine with two new parts (STEP 1: interactive): in the synchronize
	 * dialog the user goes through the rows of its tree table, has an ID assigned to each new part,
	 * names it and goes on; the parts (each with an ID of its own), the CATPart and the instances in
	 * the engine are made.
	 */
	@Test
	public void synchronize() throws Exception {
		TCComponentItemRevision engine = revision("000100", "A");
		ObjectManager file = CatiaRequest.commandFile();
		// STEP 1 on COMMAND. The tree links relation objects (R0, R1, R2) and product objects (E,
		// N, N2) through SUBASSRELATIONS, with OPCODE UPDATE for the engine and CREATE for
		// everything else.
		file.getObject("COMMAND").addSlot("STEP", "1");
		file.getObject("ROOT").appendToSlotList("SUBASSRELATIONS", "R0");
		file.addObject("R0").addSlot("SUBASSRELATIONS", "E");
		ObjMgrObject top = object(file, "E", id(engine, "ItemRevision"));
		top.addSlot("PARTNUMBER", "000100");
		top.addSlot("OPCODE", "UPDATE");
		top.appendToSlotList("STANDARD_ATTRS", "CATIANomenclature");
		top.appendToSlotList("STANDARD_VALS", "Engine Assembly");
		top.appendToSlotList("SUBASSRELATIONS", "R1");
		ObjMgrObject instance = file.addObject("R1");
		instance.addSlot("OPCODE", "CREATE");
		instance.addSlot("SUBASSRELATIONS", "N");
		instance.addSlot("INSTANCENAME", "Spring.1");
		instance.addSlot("MATRIX", "1 0 0 0 0 1 0 0 0 0 1 0 0 0 200 1");
		// Spring has a PRODUCT F carrying its file; the washer N2 has none.
		ObjMgrObject part = file.addObject("N");
		part.addSlot("OPCODE", "CREATE");
		part.addSlot("PARTNUMBER", "Spring");
		part.addSlot("ISCOMPONENT", "1");
		part.addSlot("PRODUCT", "F");
		ObjMgrObject catPart = file.addObject("F");
		catPart.addSlot("OPCODE", "CREATE");
		catPart.addSlot("EXTERNAL_LOCATION", local("Spring.CATPart"));
		top.appendToSlotList("SUBASSRELATIONS", "R2");
		// R2 and N2 are built by passing name and value pairs to object directly, the same layout
		// id produces.
		object(file, "R2", "OPCODE", "CREATE", "SUBASSRELATIONS", "N2", "INSTANCENAME", "Washer.1", "MATRIX", "1 0 0 0 0 1 0 0 0 0 1 0 0 0 210 1");
		object(file, "N2", "OPCODE", "CREATE", "PARTNUMBER", "Washer", "ISCOMPONENT", "1");
		// Counts how often the dialog appears; a second appearance throws, and answer turns that
		// into Cancel.
		java.util.concurrent.atomic.AtomicInteger shown = new java.util.concurrent.atomic.AtomicInteger();
		answer(dialog -> {
			if (shown.incrementAndGet() > 1)
				throw new AssertionError("shown again");
			javax.swing.JTree tree = all(dialog, SyncTreeTable.class).get(0).getTree();
			// getRowCount is read on each pass, so rows that appear after a selection or Apply are
			// also visited.
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.setSelectionRow(row);
				// The panel's map is read again after each selection, so it belongs to the panel
				// showing for that row.
				java.util.Map<String, javax.swing.JComponent> item = all(dialog, ItemCreatePanel.class).get(0).getComponentMap();
				// The new part (an existing one shows no item name) gets its ID by the naming rule.
				if (item.get("Item.object_name") != null && ((javax.swing.text.JTextComponent) item.get("Item.object_name")).getText().isEmpty()) {
					// Every row with an empty Item.object_name gets an assigned ID and the name
					// "Spring", the washer included; only their IDs must differ, as the end of the
					// test checks.
					click(dialog, "Assign");
					((javax.swing.text.JTextComponent) item.get("Item.object_name")).setText("Spring");
					((javax.swing.text.JTextComponent) item.get("ItemRevision.item_revision_id")).setText("A");
					((javax.swing.text.JTextComponent) item.get("ItemRevision.object_name")).setText("Spring");
				}
				// Apply is clicked for every row, new or not, before the next row is selected.
				click(dialog, "Apply");
			}
			// Next after the last row ends this step, and the counter forbids the dialog from
			// coming back.
			click(dialog, "Next");
		});
		try {
			// The answer send returns is not used; the results are in job.syncout.cmi.
			send("x3SynchFromFile", file, "job.syncin.cmi");
		} finally {
			AbstractAIFDialog.ANSWERER = null;
		}

		// Each object created from the input gets a RESULT slot naming the output object that
		// carries the OBID.
		ObjectManager out = read("job.syncout.cmi");
		assertEquals("1", root(out, "ACTION_SUCCESS"));
		TCComponentItemRevision spring = (TCComponentItemRevision) TCSession.getCurrent().getComponentManager()
				.getTCComponent(out.getObject(out.getObject("N").getSlotValue("RESULT")).getSlotValue("OBID"));
		assertEquals("Spring", spring.getItem().getProperty("object_name"));
		TCComponentDataset model = (TCComponentDataset) TCSession.getCurrent().getComponentManager()
				.getTCComponent(out.getObject(out.getObject("F").getSlotValue("RESULT")).getSlotValue("OBID"));
		assertEquals("saved in CATIA: Spring.CATPart", content(model, "CATPart"));
		assertTrue(java.util.Arrays.asList(spring.getRelatedComponents("IMAN_specification")).contains(model));
		assertEquals("1", out.getObject(out.getObject("R1").getSlotValue("RESULT")).getSlotValue("ACTION_SUCCESS"));
		TCComponentItemRevision washer = (TCComponentItemRevision) TCSession.getCurrent().getComponentManager()
				.getTCComponent(out.getObject(out.getObject("N2").getSlotValue("RESULT")).getSlotValue("OBID"));
		// The two new items must have different item_ids, so the naming rule gave each one its
		// own.
		assertFalse(spring.getProperty("item_id").equals(washer.getProperty("item_id")));
		TCComponent[] occurrences = engine.getRelatedComponents("structure_revisions")[0].getReferenceListProperty("bvr_occurrences");
		// The two new occurrences are the last two, Spring.1 then Washer.1, in the order R1 and R2
		// were listed.
		assertEquals("Spring.1", occurrences[occurrences.length - 2].getProperty("occurrence_name"));
		assertEquals("Washer.1", occurrences[occurrences.length - 1].getProperty("occurrence_name"));
	}
}
