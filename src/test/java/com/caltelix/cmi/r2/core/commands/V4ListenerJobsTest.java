package com.caltelix.cmi.r2.core.commands;

import static com.caltelix.cmi.r2.application.Workbench.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.CatiaV4Client;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.services.IOpenService;
import com.teamcenter.rac.util.ConfirmDialog;
import com.teamcenter.rac.util.MessageBox;

/**
 * CATIA V4's requests on the core Activator's second listener (17018): a CAX_MSG and an object
 * manager sent by the V4 client stand-in, answered with a code, a message and, for 100 to 103, the
 * object manager. The user works with CATIA V4 (set as the preferences panel saves it).
 */
public class V4ListenerJobsTest {

	static final String V4XMAP = System.getenv("CMI_V4_XMAP");
	static final String PSE = "com.teamcenter.rac.pse.PSEApplication";

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
	}

	static void workWith(String version) throws Exception {
		CmiPreferences.setStringPreference(TCPreferenceService.USER, "CMIWorkWithCatia", version);
	}

	static int code;

	/** Sends the request as CATIA V4 does; answers the object manager that came back (empty for codes without one). */
	static ObjectManager send(ObjectManager request, String name) throws Exception {
		File file = new File(V4XMAP, name + ".cmi");
		File answerFile = new File(file.getPath() + ".answer");
		answerFile.delete();
		request.write(file.getPath());
		code = CatiaV4Client.send(file.getPath(), 17018);
		ObjectManager answer = new ObjectManager();
		if (answerFile.exists())
			answer.read(answerFile.getPath());
		return answer;
	}

	/** A request: COMMAND with the command, the licence's product type and CATIA's V4 exchange folder; ROOT. */
	static ObjectManager request(String command) {
		return CatiaRequest.commandFile("COMMAND", command, "EXMAP", "/catia/v4xmap");
	}

	static TCComponentItemRevision revision(String itemId) throws Exception {
		return CMIUtil.getItemById(itemId).getLatestItemRevision();
	}

	static TCComponentDataset model(String itemId) throws Exception {
		return (TCComponentDataset) revision(itemId).getRelatedComponent("IMAN_specification");
	}

	/** The gearbox (000120, CATIA V4 models) opened in PSE, as the user opens it. */
	static AbstractAIFUIApplication openGearboxInPse() throws Exception {
		AbstractAIFUIApplication pse = Host.select(PSE);
		((IOpenService) pse).open(revision("000120"));
		return pse;
	}

	/** Refused: any request while the user works with CATIA V5, and a product type other than RII (the licence). */
	@Test
	public void requestsAreRefused() throws Exception {
		workWith("V5");
		MessageBox.POSTED.clear();
		send(request("REQUEST_MODEL_INFO"), "refused");
		assertEquals(120, code);
		assertEquals("[Teamcenter is not set to work with CATIA V4.]", MessageBox.POSTED.toString());

		workWith("V4");
		ObjectManager request = request("REQUEST_MODEL_INFO");
		request.getObject("COMMAND").addSlot("PRODUCT_TYPE", "OTHER");
		request.getObject("ROOT").addSlot("EDESC_ID", revision("000121").getUid());
		send(request, "unlicensed");
		assertEquals(120, code);
	}

	/**
	 * The read sends the structure of the current application's read mode: from another application
	 * (none) the R2 workbench's; from My Teamcenter (FROM_PSE) PSE's with its V4 models, files into
	 * the V4 XMAP.
	 */
	@Test
	public void readSendsTheStructureOfTheReadMode() throws Exception {
		workWith("V4");
		openGearboxInPse();
		Host.select("com.teamcenter.rac.explorer.ExplorerApplication");
		ObjectManager answer = send(request("REQUEST_ASSEMBLY_REREAD"), "readWorkbench");
		assertEquals(100, code);
		ObjMgrObject top = answer.getObject(answer.getObject(answer.getObject("ROOT").getSlotListValues("SUBASSRELATIONS")[0]).getSlotValue("ASS_NODE_ID"));
		assertEquals("000100", top.getSlotValue("DESCRIPTION"));

		Host.select("com.teamcenter.rac.aif.LegacyHandlerMediator");
		new File(V4XMAP, "000121_A.model").delete();
		answer = send(request("REQUEST_ASSEMBLY_REREAD"), "readPse");
		assertEquals(100, code);
		top = answer.getObject(answer.getObject(answer.getObject("ROOT").getSlotListValues("SUBASSRELATIONS")[0]).getSlotValue("ASS_NODE_ID"));
		assertEquals("000120", top.getSlotValue("DESCRIPTION"));
		ObjMgrObject gear = answer.getObject(answer.getObject(top.getSlotListValues("SUBASSRELATIONS")[0]).getSlotValue("ASS_NODE_ID"));
		assertEquals("/catia/v4xmap/000121_A.model", answer.getObject(gear.getSlotListValues("DOCCOMS")[0]).getSlotValue("PATH"));
		assertTrue(new File(V4XMAP, "000121_A.model").exists());
	}

	/** CATIA V4 saved the gear's model and moved the gear: the file and the instance's matrix in the PDM. */
	@Test
	public void updateSavesTheModelAndTheMatrix() throws Exception {
		workWith("V4");
		ObjectManager request = request("REQUEST_ASSEMBLY_UPDATE");
		request.getObject("ROOT").appendToSlotList("SUBASSRELATIONS", "0");
		ObjMgrObject gearbox = request.addObject("0");
		gearbox.addSlot("EDESC_ID", revision("000120").getUid());
		gearbox.addSlot("CLASSNAME", "ItemRevision");
		gearbox.appendToSlotList("SUBASSRELATIONS", "1");
		TCComponentBOMLine gearLine = CMIUtil.openBOMWindow(revision("000120")).getTopBOMLine().getChildLines()[0];
		ObjMgrObject relation = request.addObject("1");
		relation.addSlot("ASS_ITEM_ID", CMIUtil.getBomLineId(gearLine));
		relation.addSlot("MATRIX", "1 0 0 0 0 1 0 0 0 0 1 0 0 75 0 1");
		relation.addSlot("UPDASS", "1");
		relation.addSlot("SUBASSRELATIONS", "2");
		ObjMgrObject gear = request.addObject("2");
		gear.addSlot("EDESC_ID", revision("000121").getUid());
		gear.addSlot("CLASSNAME", "ItemRevision");
		gear.appendToSlotList("DOCCOMS", "3");
		ObjMgrObject model = request.addObject("3");
		model.addSlot("was_active", "1");
		model.addSlot("CLASSNAME", "model");
		model.addSlot("ID", model("000121").getUid());
		model.addSlot("EXTERNAL_LOCATION", "/catia/v4xmap/000121_A.model");
		Files.write(new File(V4XMAP, "000121_A.model").toPath(), "gear saved in CATIA V4".getBytes());

		send(request, "update");
		assertEquals(100, code);
		File saved = model("000121").getFile("model", null, new File(V4XMAP, "saved").getPath());
		assertEquals("gear saved in CATIA V4", new String(Files.readAllBytes(saved.toPath())));
		gearLine = CMIUtil.openBOMWindow(revision("000120")).getTopBOMLine().getChildLines()[0];
		assertTrue(gearLine.getProperty("bl_plmxml_occ_xform").endsWith(" 0.0 0.075 0.0 1.0"));
	}

	/** The info attributes of a part and its model replace ROOT's slots. */
	@Test
	public void infoAnswersTheAttributes() throws Exception {
		workWith("V4");
		ObjectManager request = request("REQUEST_MODEL_INFO");
		request.getObject("ROOT").addSlot("EDESC_ID", revision("000121").getUid());
		request.getObject("ROOT").addSlot("ID", model("000121").getUid());
		ObjMgrObject root = send(request, "info").getObject("ROOT");
		assertEquals(100, code);
		assertEquals("Gear", root.getSlotValue("Name"));
		assertEquals("000121_A.model", root.getSlotValue("ds ref_list"));
		assertEquals(null, root.getSlotValue("EDESC_ID"));
	}

	/** The part CATIA V4 shows is selected in PSE. */
	@Test
	public void highlightSelectsTheLineInPse() throws Exception {
		workWith("V4");
		AbstractAIFUIApplication pse = openGearboxInPse();
		TCComponentBOMLine gearLine = CMIUtil.openBOMWindow(revision("000120")).getTopBOMLine().getChildLines()[0];
		ObjectManager request = request("REQUEST_MODEL_SHOW");
		request.getObject("ROOT").appendToSlotList("ITEMLIST", "1");
		ObjMgrObject item = request.addObject("1");
		item.addSlot("EDESC_ID", revision("000121").getUid());
		item.appendToSlotList("NHA_ID_LIST", CMIUtil.getBomLineId(gearLine));
		send(request, "highlight");
		assertEquals(105, code);
		assertEquals("000121/A-Gear (Gear.1)", pse.getTargetContexts()[0].getComponent().toString());
	}

	/** The relation CATIA V4 dropped (valve 2 from the valve assembly) leaves the PDM's structure. */
	@Test
	public void dropRelationRemovesTheInstance() throws Exception {
		workWith("V4");
		TCComponentItemRevision valves = revision("000103");
		TCComponentBOMLine valve2 = CMIUtil.openBOMWindow(valves).getTopBOMLine().getChildLines()[1];
		ObjectManager request = request("REQUEST_ASSEMBLY_RELATIONSHIP_DROP");
		ObjMgrObject command = request.getObject("COMMAND");
		command.addSlot("DOCUMENT1", "1");
		command.addSlot("DOCUMENT2", "2");
		command.addSlot("RELATIONSHIP", "3");
		request.addObject("1").addSlot("EDESC_ID", valves.getUid());
		request.addObject("2").addSlot("EDESC_ID", revision("000104").getUid());
		request.addObject("3").addSlot("NHA_ID", CMIUtil.getBomLineId(valve2));
		send(request, "drop");
		assertEquals(105, code);
		TCComponentBOMLine[] left = CMIUtil.openBOMWindow(valves).getTopBOMLine().getChildLines();
		assertEquals(1, left.length);
		assertEquals("Valve.1", left[0].getProperty("bl_occurrence_name"));
	}

	/**
	 * A model CATIA V4 created: asked whether it is a BOM part, the user answers Yes and creates the
	 * item in the create dialog, which then holds the model; answering No makes an aux model of its own.
	 */
	@Test
	public void createMakesTheModelDataset() throws Exception {
		workWith("V4");
		boolean[] bomPart = { true };
		AbstractAIFDialog.ANSWERER = dialog -> {
			if (dialog instanceof ConfirmDialog)
				((JOptionPane) dialog.getContentPane()).setValue(bomPart[0] ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION);
			else { // the create dialog: the names of item and revision, the id from the naming rule
				List<Component> all = all(dialog, Component.class);
				for (int i = 1; i < all.size(); i++)
					if (all.get(i - 1) instanceof JLabel && ((JLabel) all.get(i - 1)).getText().equals("Name"))
						((JTextComponent) all.get(i)).setText("Shaft");
				for (Component c : all)
					if (c instanceof JButton && ((JButton) c).getText().matches("Assign|OK"))
						((JButton) c).doClick();
			}
		};
		ObjMgrObject model = create("Shaft.model");
		assertEquals(100, code);
		assertEquals("1", model.getSlotValue("CREATE_PROD_SUCCESS"));
		TCComponentItemRevision shaft = revision(model.getSlotValue("PARTNUMBER"));
		assertEquals("Shaft", shaft.getProperty("object_name"));
		assertEquals(model.getSlotValue("ID"), shaft.getRelatedComponent("IMAN_specification").getUid());

		bomPart[0] = false;
		model = create("Bracket.model");
		assertEquals(100, code);
		assertEquals("CMI2AuxModel", CMIUtil.getComponent(model.getSlotValue("ID")).getType());
		AbstractAIFDialog.ANSWERER = null;
	}

	/** Sends REQUEST_DOCUMENT_CREATE for a model CATIA V4 saved into its XMAP; answers the model's object. */
	private static ObjMgrObject create(String fileName) throws Exception {
		Files.write(new File(V4XMAP, fileName).toPath(), "made in CATIA V4".getBytes());
		ObjectManager request = request("REQUEST_DOCUMENT_CREATE");
		request.getObject("ROOT").appendToSlotList("DOCCOMS", "1");
		request.addObject("1").addSlot("EXTERNAL_LOCATION", "/catia/v4xmap/" + fileName);
		request.getObject("1").addSlot("DESCRIPTION", fileName.replace(".model", ""));
		return send(request, "create").getObject("1");
	}
}
