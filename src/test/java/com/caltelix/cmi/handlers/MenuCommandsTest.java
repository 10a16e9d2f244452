package com.caltelix.cmi.handlers;

import static com.caltelix.cmi.r2.application.Workbench.all;
import static com.caltelix.cmi.r2.application.Workbench.await;
import static com.caltelix.cmi.r2.application.Workbench.click;
import static com.caltelix.cmi.r2.application.Workbench.revision;
import static com.caltelix.host.CatiaRequest.senderLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.ui.dialogs.CMISelectTemplateDatasetDialog;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.LegacyHandlerMediator;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.cme.cc.CCApplication;
import com.teamcenter.rac.cme.mpp.MPPApplication;
import com.teamcenter.rac.explorer.ExplorerApplication;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.pse.PSEApplication;
import com.teamcenter.rac.pse.common.BOMTreeTable;
import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;
import com.teamcenter.rac.util.MessageBox;

/**
 * The CATIA menu's commands from My Teamcenter/Explorer, PSE, CME CC and CME MPP, each run as its
 * menu item runs it (Host.execute) on the current application's selection.
 */
public class MenuCommandsTest {
	private static final String EXPLORER = ExplorerApplication.class.getName();
	private static final String PSE = PSEApplication.class.getName();
	private static final String CC = CCApplication.class.getName();
	private static final String MPP = MPPApplication.class.getName();
	private static TCSession session;

	@BeforeClass
	public static void start() throws Exception {
		Host.start();
		session = TCSession.getCurrent();
	}

	/** Each send command starts the sender with CMI_READ_CMD and the read mode of its application. */
	@Test
	public void sendToCatiaRunsTheSenderWithTheApplicationsReadMode() throws Exception {
		String[][] jobs = { { EXPLORER, "sendFromExplorerToCatia", "FROM_EXPLORER" },
				{ LegacyHandlerMediator.class.getName(), "sendFromExplorerToCatia", "FROM_MYTEAMCENTER" },
				{ PSE, "sendFromPseToCatia", "FROM_PSE" }, { PSE, "sendSelectedFromPseToCatia", "SELECTED_FROM_PSE" },
				{ PSE, "sendDmuFromPseToCatia", "DMU_FROM_PSE" }, { CC, "sendFromCmeCcToCatia", "FROM_CME_CC" },
				{ CC, "sendDmuFromCmeCcToCatia", "DMU_FROM_CME_CC" }, { MPP, "sendFromCmeMppToCatia", "FROM_CME_MPP" },
				{ MPP, "sendDmuFromCmeMppToCatia", "DMU_FROM_CME_MPP" } };
		for (String[] job : jobs) {
			int from = senderLog().length();
			Host.select(job[0], new AIFComponentContext(null, revision("000100", "A"), null));
			Host.execute("com.caltelix.cmi." + job[1]);
			assertEquals(job[1], "CMI_READ_CMD " + job[2], senderLog().substring(from).trim());
		}
	}

	/** A sender that writes more than a pipe holds still ends, and its exit code comes back. */
	@Test(timeout = 30000)
	public void aSenderWithMuchOutputIsWaitedFor() throws Exception {
		assertEquals(0, CommandRunner.runCommand("head", "-c 1000000 /dev/zero"));
	}

	/** The dialog offers the revision rules and the variants; OK sends the revision with the chosen ones. */
	@Test
	public void sendConfiguredSendsTheRevisionWithTheChosenRuleAndVariant() throws Exception {
		TCComponentItemRevision engine = revision("000100", "A");
		AbstractAIFDialog.ANSWERER = dialog -> {
			@SuppressWarnings("rawtypes")
			List<JComboBox> combos = all(dialog, JComboBox.class);
			combos.get(0).setSelectedItem("Latest Released");
			combos.get(1).setSelectedItem("Standard");
			click(dialog, "OK");
		};
		int from = senderLog().length();
		Host.select(EXPLORER, new AIFComponentContext(null, engine, null));
		Host.execute("com.caltelix.cmi.sendConfiguredFromExplorerToCatia");

		assertEquals("CMI_READ_CMD CONFIGURED_ITEM_REV" + engine.getUid() + "@SPACE@" + CMIUtil.getRevisionRules(session).get("Latest Released")
				+ "@SPACE@" + CMIUtil.getVariantsForItemRevision(engine).get("Standard"), senderLog().substring(from).trim());
	}

	/**
	 * Create CATIA Product: the create dialog (the item's properties with the naming rules' Assign,
	 * the dataset with its template) makes an item in Newstuff whose revision holds a CATIA product
	 * with the template's file.
	 */
	@Test
	public void createProductMakesAnItemWithItsCatiaProduct() throws Exception {
		int[] shown = { 0 };
		AbstractAIFDialog.ANSWERER = dialog -> {
			if (dialog.getClass().getSimpleName().equals("CMICreateDialog") && shown[0]++ > 0) {
				click(dialog, "Cancel"); // shown again: the input was refused
				return;
			}
			if (dialog.getClass().getSimpleName().equals("CMICreateDialog")) {
				// The item's and the revision's name; the dataset's is generated.
				List<Component> components = all(dialog, Component.class);
				for (int i = 0; i < components.size() - 1; i++)
					if (components.get(i) instanceof JLabel && "Name".equals(((JLabel) components.get(i)).getText())
							&& components.get(i + 1) instanceof JTextComponent)
						((JTextComponent) components.get(i + 1)).setText("Cylinder Head");
				click(dialog, "Assign");
				click(dialog, "Select...");
			}
			click(dialog, "OK");
		};
		Host.select(EXPLORER, new AIFComponentContext(null, revision("000100", "A"), null));
		Host.execute("com.caltelix.cmi.createCATIAProduct");

		TCComponentItem[] item = new TCComponentItem[1];
		await(() -> {
			for (AIFComponentContext c : session.getUser().getNewStuffFolder().getChildren())
				if (c.getComponent().toString().endsWith("-Cylinder Head"))
					item[0] = (TCComponentItem) c.getComponent();
			return item[0] != null;
		});
		assertTrue(item[0].getProperty("item_id").matches("\\d{6}"));
		TCComponentItemRevision created = item[0].getLatestItemRevision();
		assertEquals("A", created.getProperty("item_revision_id"));
		TCComponentDataset product = (TCComponentDataset) created.getRelatedComponent("IMAN_specification");
		assertEquals("CMI2Product", product.getType());
		assertEquals(1, product.getFileNames("CATProduct").length);
	}

	/** Add CATIA Drawing Dataset: the dataset dialog; the new drawing is related to the selected revision. */
	@Test
	public void addDrawingDatasetRelatesANewDrawingToTheRevision() throws Exception {
		TCComponentItemRevision crankcase = revision("000101", "B");
		AbstractAIFDialog.ANSWERER = dialog -> {
			// the dataset dialog: its template first, in the template dialog it opens
			if (!(dialog instanceof CMISelectTemplateDatasetDialog))
				click(dialog, "Select...");
			click(dialog, "OK");
		};
		Host.select(EXPLORER, new AIFComponentContext(null, crankcase, null));
		Host.execute("com.caltelix.cmi.addCATIADrawingDataset");

		await(() -> types(crankcase).contains("CMI2Drawing"));
		assertTrue(types(crankcase).contains("CMI2Drawing"));
		for (TCComponent c : crankcase.getRelatedComponents("IMAN_specification"))
			if (c.getType().equals("CMI2Drawing"))
				assertEquals(1, ((TCComponentDataset) c).getFileNames("CATDrawing").length);
	}

	/** Revise Dataset: the released part of a working revision is replaced by its next revision, file and all. */
	@Test
	public void reviseReplacesTheReleasedDatasetByItsNextRevision() throws Exception {
		TCComponentItemRevision cover = revision("CMI000001", "A");
		TCComponent part = cover.getRelatedComponent("IMAN_specification");
		Host.select(EXPLORER, new AIFComponentContext(cover, part, null));
		Host.execute("com.caltelix.cmi.datasetRevise");

		TCComponent[] parts = cover.getRelatedComponents("IMAN_specification");
		assertEquals(1, parts.length);
		assertEquals("CMI000001/B", parts[0].getProperty("object_name"));
		assertEquals(1, ((TCComponentDataset) parts[0]).getFileNames("CATPart").length);
	}

	/**
	 * Neighbourhood search (PSE): the lines whose boxes meet the selected line's are selected with
	 * it. Volume search (MPP): the dialog's box, in mm, selects the lines in it, the structure
	 * expanded down to them.
	 */
	@Test
	public void searchesSelectTheFoundLines() throws Exception {
		AbstractAIFUIApplication pse = Host.select(PSE);
		TCComponentBOMLine top = ((BOMTreeTable) ((AbstractBOMLineViewerApplication) pse).getAbstractViewableTreeTable()).getBOMWindow().getTopBOMLine();
		Host.select(PSE, new AIFComponentContext(top, top.getChildLines()[1], null));
		Host.execute("com.caltelix.cmi.neighbourhoodSearch");
		String neighbours = "[000101/B-Crankcase (Crankcase.1), 000102/A-Piston (Piston.1)]";
		await(() -> selection(pse).equals(neighbours));
		assertEquals(neighbours, selection(pse));

		AbstractAIFDialog.ANSWERER = dialog -> {
			String[] box = { "0", "-100000", "290000", "200000", "100000", "400000" };
			List<JTextComponent> fields = all(dialog, JTextComponent.class);
			for (int i = 0; i < box.length; i++)
				fields.get(i).setText(box[i]);
			click(dialog, "OK");
		};
		AbstractAIFUIApplication mpp = Host.select(MPP);
		Host.execute("com.caltelix.cmi.volumeSearch");
		String inTheBox = "[000104/A-Valve (Valve.1), 000104/A-Valve (Valve.2)]";
		await(() -> selection(mpp).equals(inTheBox));
		assertEquals(inTheBox, selection(mpp));
	}

	/**
	 * A command that the working state or the V4 setting refuses, or that lacks the selection it
	 * needs, shows the code's message and starts nothing.
	 */
	@Test
	public void refusedCommandsShowTheirMessage() throws Exception {
		MessageBox.POSTED.clear();
		int from = senderLog().length();
		Host.select(EXPLORER, new AIFComponentContext(null, revision("000100", "A"), null));
		// The working state an add-temp request from CATIA leaves.
		StatusManager.setAddTempWorkingState(new File(System.getenv("CMIXMAP"), "addtemp.cmi").getPath());
		try {
			Host.execute("com.caltelix.cmi.sendFromExplorerToCatia");
		} finally {
			StatusManager.setStandardWorkingState();
		}
		CmiPreferences.setStringPreference(TCPreferenceService.USER, "CMIWorkWithCatia", "V4");
		try {
			Host.execute("com.caltelix.cmi.sendConfiguredFromExplorerToCatia");
		} finally {
			CmiPreferences.setStringPreference(TCPreferenceService.USER, "CMIWorkWithCatia", "V5");
		}
		Host.select(EXPLORER);
		Host.execute("com.caltelix.cmi.sendConfiguredFromExplorerToCatia");
		Host.execute("com.caltelix.cmi.datasetRevise");
		TCComponentItemRevision crankcase = revision("000101", "B");
		Host.select(EXPLORER, new AIFComponentContext(crankcase, crankcase.getRelatedComponent("IMAN_specification"), null));
		Host.execute("com.caltelix.cmi.datasetRevise");
		Host.select(EXPLORER, new AIFComponentContext(null, revision("000105", "A"), null));
		Host.execute("com.caltelix.cmi.addCATIAProductDataset");
		await(() -> MessageBox.POSTED.size() == 6);

		assertEquals(Arrays.asList("The command Send from Explorer to CATIA is not allowed now.",
				"The command Send Configured from Explorer to CATIA is not available when working with CATIA V4.",
				"Only an item revision with a structure can be sent configured from Explorer.", "Select a dataset to revise.",
				"The dataset 000101/B is not released.\n", "The item revision already has a BOM geometry dataset of type CMI2Part."),
				MessageBox.POSTED);
		assertEquals(from, senderLog().length());
	}

	private static List<String> types(TCComponent component) throws Exception {
		List<String> types = new ArrayList<String>();
		for (TCComponent c : component.getRelatedComponents("IMAN_specification"))
			types.add(c.getType());
		return types;
	}

	private static String selection(AbstractAIFUIApplication application) {
		List<String> names = new ArrayList<String>();
		for (AIFComponentContext context : application.getTargetContexts())
			names.add(context.getComponent().toString());
		return names.toString();
	}
}
