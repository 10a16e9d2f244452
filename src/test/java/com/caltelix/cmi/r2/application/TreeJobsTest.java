package com.caltelix.cmi.r2.application;

import static com.caltelix.cmi.r2.application.Workbench.all;
import static com.caltelix.cmi.r2.application.Workbench.awaitRows;
import static com.caltelix.cmi.r2.application.Workbench.awaitRowsInAnyOrder;
import static com.caltelix.cmi.r2.application.Workbench.click;
import static com.caltelix.cmi.r2.application.Workbench.open;
import static com.caltelix.cmi.r2.application.Workbench.revision;
import static com.caltelix.cmi.r2.application.Workbench.run;
import static com.caltelix.cmi.r2.application.Workbench.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;
import com.teamcenter.rac.util.ConfirmDialog;

/**
 * The R2 application's tree commands, each run from its menu on the rows the user selected in the
 * running program's workbench, which shows the engine the host opened at the start.
 */
public class TreeJobsTest {

	static final String ENGINE = "[x] 000100/A-Engine Assembly |  | ";
	static final String CRANKCASE = "[x]   000101/B-Crankcase (Crankcase.1) | 1 | Crankcase.1";
	static final String PISTON_1 = "[x]   000102/A-Piston (Piston.1) | 1 | Piston.1";
	static final String PISTON_2 = "[x]   000102/A-Piston (Piston.2) | 1 | Piston.2";
	static final String VALVES = "[x]   000103/A-Valve Assembly (Valve Assembly.1) | 1 | Valve Assembly.1";
	static final String VALVE_1 = "[x]     000104/A-Valve (Valve.1) | 1 | Valve.1";
	static final String VALVE_2 = "[x]     000104/A-Valve (Valve.2) | 1 | Valve.2";

	@Before
	public void start() throws Exception {
		Workbench.start();
	}

	/** Objects the user opens become roots; Remove Root takes out the selected one, Clear Workbench all. */
	@Test
	public void openRemoveRootAndClearWorkbench() throws Exception {
		open(revision("000101", "A"));
		open(revision("000105", "A"));
		awaitRows(ENGINE, "[x] 000101/A-Crankcase |  | ", "[x] 000105/A-Bracket |  | ");
		run("removeRoot", 1);
		awaitRows(ENGINE, "[x] 000105/A-Bracket |  | ");
		run("clearWorkbench");
		awaitRows();
	}

	/**
	 * Expand shows one level; Expand Below, from the context menu of a line that was not selected,
	 * shows all levels below that line; Collapse hides them again.
	 */
	@Test
	public void expandCollapseAndExpandBelow() throws Exception {
		run("expand", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);
		select();
		Workbench.contextMenu(4, "Expand Below");
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES, VALVE_1, VALVE_2);
		run("collapse", 0);
		awaitRows(ENGINE);
	}

	/** Expanding a line by its handle in the tree reads its children as Expand does. */
	@Test
	public void theHandleExpandsALine() throws Exception {
		javax.swing.SwingUtilities.invokeAndWait(() -> Workbench.tree().getTree().expandRow(0));
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);
	}

	/** Expand for Visualization reads the whole structure (no visualization items stop it here). */
	@Test
	public void expandForVisualization() throws Exception {
		run("expandForVisualization", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES, VALVE_1, VALVE_2);
	}

	/** Expand to Level asks for the level in its dialog. */
	@Test
	public void expandToLevel() throws Exception {
		AbstractAIFDialog.ANSWERER = dialog -> {
			all(dialog, JTextField.class).get(0).setText("1");
			click(dialog, "OK");
		};
		run("expandToLevel", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);
	}

	/** Refresh shows the structure as it is now: an occurrence added and then cut in Structure Manager. */
	@Test
	public void refresh() throws Exception {
		run("expand", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);
		TCComponentBOMLine pseTop = ((AbstractBOMLineViewerApplication) Host.select("com.teamcenter.rac.pse.PSEApplication"))
				.getAbstractViewableTreeTable().getRootBOMLineNode().getBOMLine();
		TCComponentBOMLine bracket = pseTop.add(null, revision("000105", "A"), null, false);
		try {
			Host.select(CMIApplication.APPLICATION_ID);
			run("refresh", 0);
			awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES, "[x]   000105/A-Bracket |  | ");
		} finally {
			bracket.cut();
		}
		run("refresh", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);
	}

	/**
	 * After CATIA revises the crankcase (REQUEST_REVISE), the new revision has its own CATPart, named
	 * for it, with a copy of the file, and its own master form; Refresh configures its line again: the new revision shows.
	 */
	@Test
	public void refreshShowsTheRevisionCatiaMade() throws Exception {
		run("expand", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);
		TCComponentItemRevision b = revision("000101", "B");
		TCComponentDataset partB = (TCComponentDataset) b.getRelatedComponents("IMAN_specification")[0];
		ObjectManager request = CatiaRequest.commandFile("COMMAND", "REQUEST_REVISE", "PART", "P");
		CatiaRequest.object(request, "P", "ID", b.getUid(), "CLASSNAME", "ItemRevision");
		AbstractAIFDialog.ANSWERER = dialog -> {
			if (dialog instanceof ConfirmDialog) // the read's question about CATIA's cache
				click(dialog, "OK");
		};
		assertEquals("1", CatiaRequest.send("x3Revise", request).getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		try {
			TCComponentItemRevision c = revision("000101", "C");
			TCComponentDataset partC = (TCComponentDataset) c.getRelatedComponents("IMAN_specification")[0];
			assertNotEquals(partB.getUid(), partC.getUid());
			assertEquals("000101/C", partC.getProperty("object_name"));
			assertSame(partB, b.getRelatedComponents("IMAN_specification")[0]);
			assertEquals("000101/B", partB.getProperty("object_name"));
			assertNotEquals(partB.getNamedRefComponent("CATPart"), partC.getNamedRefComponent("CATPart"));
			assertEquals(Files.readString(partB.getFile("CATPart", null, Files.createTempDirectory("B").toString()).toPath()),
					Files.readString(partC.getFile("CATPart", null, Files.createTempDirectory("C").toString()).toPath()));
			assertNotEquals(b.getRelatedComponent("IMAN_master_form_rev"), c.getRelatedComponent("IMAN_master_form_rev"));
			run("refresh", 0);
			awaitRowsInAnyOrder(ENGINE, CRANKCASE.replace("000101/B", "000101/C"), PISTON_1, PISTON_2, VALVES);
		} finally {
			revision("000101", "C").delete();
		}
	}

	/** Pack shows the lines of the same revision as one; Unpack shows them again. */
	@Test
	public void packAndUnpack() throws Exception {
		run("expand", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);
		run("pack", 2);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, VALVES);
		run("unpack", 2);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, VALVES, PISTON_2);
	}

	/** Expand Drawings, Expand Analysis and Expand CGMs show the revision's datasets of that kind below its line. */
	@Test
	public void expandDrawingsAnalysisAndCgms() throws Exception {
		open(revision("000101", "A"));
		open(revision("000105", "A"));
		run("expandDrawings", 1);
		awaitRows(ENGINE, "[x] 000101/A-Crankcase |  | ", "[x]   000101/A |  | ", "[x] 000105/A-Bracket |  | ");
		run("expandAnalysis", 1);
		awaitRows(ENGINE, "[x] 000101/A-Crankcase |  | ", "[x]   000101/A |  | ", "[x]   000101/A Analysis |  | ", "[x] 000105/A-Bracket |  | ");
		run("expandCgms", 4);
		awaitRows(ENGINE, "[x] 000101/A-Crankcase |  | ", "[x]   000101/A |  | ", "[x]   000101/A Analysis |  | ",
				"[x] 000105/A-Bracket |  | ", "[x]   000105/A |  | ");
	}

	/** De-expand Model takes the selected model line out again. */
	@Test
	public void deexpandModel() throws Exception {
		open(revision("000101", "A"));
		run("expandDrawings", 1);
		awaitRows(ENGINE, "[x] 000101/A-Crankcase |  | ", "[x]   000101/A |  | ");
		run("deexpandModel", 2);
		awaitRows(ENGINE, "[x] 000101/A-Crankcase |  | ");
	}
}
