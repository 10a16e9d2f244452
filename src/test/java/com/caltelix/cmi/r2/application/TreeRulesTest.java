package com.caltelix.cmi.r2.application;

import static com.caltelix.cmi.r2.application.TreeJobsTest.CRANKCASE;
import static com.caltelix.cmi.r2.application.TreeJobsTest.ENGINE;
import static com.caltelix.cmi.r2.application.TreeJobsTest.PISTON_1;
import static com.caltelix.cmi.r2.application.TreeJobsTest.PISTON_2;
import static com.caltelix.cmi.r2.application.TreeJobsTest.VALVES;
import static com.caltelix.cmi.r2.application.TreeJobsTest.VALVE_1;
import static com.caltelix.cmi.r2.application.TreeJobsTest.VALVE_2;
import static com.caltelix.cmi.r2.application.Workbench.all;
import static com.caltelix.cmi.r2.application.Workbench.awaitRows;
import static com.caltelix.cmi.r2.application.Workbench.click;
import static com.caltelix.cmi.r2.application.Workbench.open;
import static com.caltelix.cmi.r2.application.Workbench.revision;
import static com.caltelix.cmi.r2.application.Workbench.rows;
import static com.caltelix.cmi.r2.application.Workbench.run;
import static org.junit.Assert.assertEquals;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.util.MessageBox;

/** The rules the workbench's tree commands rest on, in the running program. */
public class TreeRulesTest {

	@Before
	public void start() throws Exception {
		Workbench.start();
		MessageBox.POSTED.clear();
	}

	private static void expandToLevel(String level, boolean collapseBelow) throws Exception {
		AbstractAIFDialog.ANSWERER = dialog -> {
			all(dialog, JTextField.class).get(0).setText(level);
			all(dialog, JCheckBox.class).get(0).setSelected(collapseBelow);
			click(dialog, "OK");
			if (dialog.isDisplayable())
				click(dialog, "Cancel");
		};
		run("expandToLevel", 0);
	}

	/**
	 * Expand to Level reads the levels down to the one given and leaves deeper levels as they
	 * were, unless "collapse below the level" is checked; a level below 1 is refused.
	 */
	@Test
	public void expandToLevelKeepsOrCollapsesTheDeeperLevels() throws Exception {
		expandToLevel("2", false);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES, VALVE_1, VALVE_2);
		expandToLevel("1", false);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES, VALVE_1, VALVE_2);
		expandToLevel("1", true);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);

		run("collapse", 0);
		expandToLevel("0", false);
		awaitRows(ENGINE);
		assertEquals("The level must be greater than zero.", MessageBox.getLastMessage());
	}

	/** Only lines that share their revision with a sibling pack: the crankcase stays as it is. */
	@Test
	public void onlyLinesOfOneRevisionPack() throws Exception {
		run("expand", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);
		run("pack", 1);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);
		run("pack", 3);
		awaitRows(ENGINE, CRANKCASE, PISTON_2, VALVES);
	}

	/** Remove Root removes only top lines: a line below one is refused with the code's message, and left. */
	@Test
	public void onlyTopLinesAreRemoved() throws Exception {
		run("expand", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);
		run("removeRoot", 1);
		assertEquals("Select at least one top line of the workbench.", MessageBox.getLastMessage());
		assertEquals(String.join("\n", ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES), rows());
		run("removeRoot", 0, 1);
		awaitRows();
	}

	/** The workbench opens items, revisions, BOM lines and the CATIA model datasets; a part's dataset is refused. */
	@Test
	public void onlyModelDatasetsOpen() throws Exception {
		TCComponent part = null, drawing = null;
		for (TCComponent dataset : revision("000101", "A").getRelatedComponents("IMAN_specification"))
			if (dataset.getType().equals("CMI2Part"))
				part = dataset;
			else if (dataset.getType().equals("CMI2Drawing"))
				drawing = dataset;
		open(part);
		assertEquals("Only items, item revisions, BOM lines and CATIA datasets can be opened in the workbench.", MessageBox.getLastMessage());
		open(drawing);
		awaitRows(ENGINE, "[x] 000101/A |  | ");
	}
}
