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
import static com.caltelix.cmi.r2.application.Workbench.click;
import static com.caltelix.cmi.r2.application.Workbench.run;
import static com.caltelix.cmi.r2.application.Workbench.tree;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;
import org.junit.Test;

import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.treetable.search.SearchPanel;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.ComponentTreePanel;
import com.teamcenter.rac.aif.LegacyHandlerMediator;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

/** The workbench view's own tools, used in the running program's window. */
public class ViewJobsTest {

	@Before
	public void start() throws Exception {
		Workbench.start();
		if (AIFDesktop.getActiveDesktop().getFrame() == null)
			Host.openDesktop();
	}

	private static void press(JTextField field, int key) throws Exception {
		// Straight to the field's key listeners: a dispatched key event would go to the window's focus owner.
		KeyEvent event = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED);
		SwingUtilities.invokeAndWait(() -> Arrays.stream(field.getKeyListeners()).forEach(listener -> listener.keyPressed(event)));
	}

	private static int[] selectedRows() throws Exception {
		int[][] rows = new int[1][];
		SwingUtilities.invokeAndWait(() -> rows[0] = tree().getSelectedRows());
		return rows[0];
	}

	/** The search panel below the tree selects the rows whose text holds what the user typed: Enter the first, Down the next. */
	@Test
	public void searchPanelFindsTextInTheTree() throws Exception {
		run("expandBelow", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES, VALVE_1, VALVE_2);
		JTextField field = all(all(CMIApplication.getCMIApplication().getMainPanel(), SearchPanel.class).get(0), JTextField.class).get(0);
		SwingUtilities.invokeAndWait(() -> field.setText("Valve"));
		press(field, KeyEvent.VK_ENTER);
		assertArrayEquals(new int[] { 4 }, selectedRows());
		press(field, KeyEvent.VK_DOWN);
		assertArrayEquals(new int[] { 5 }, selectedRows());
	}

	/** Right-clicks the column's header, as the user does to open the column menu, and answers the menu. */
	private static JPopupMenu columnMenu(int column) throws Exception {
		JTableHeader header = tree().getTableHeader();
		SwingUtilities.invokeAndWait(() -> {
			Rectangle cell = header.getHeaderRect(column);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				header.dispatchEvent(new MouseEvent(header, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON3_DOWN_MASK : 0,
						cell.x + 5, cell.y + 5, 1, id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3));
		});
		return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
	}

	/**
	 * The column menu of the header: "Remove This Column" takes the column out, "Insert Column(s)..."
	 * adds the properties the user names; the table saves its columns in the user's preferences.
	 */
	@Test
	public void columnMenuRemovesAndInsertsColumns() throws Exception {
		TCPreferenceService preferences = TCSession.getCurrent().getPreferenceService();
		JPopupMenu menu = columnMenu(2);
		SwingUtilities.invokeAndWait(() -> click(menu, "Remove This Column"));
		assertEquals(2, tree().getColumnCount());
		assertEquals(Arrays.asList("TO_STRING", "bl_quantity"), Arrays.asList(preferences.getStringValues("CMITreeTableColumnsShownPref")));

		JPopupMenu menu2 = columnMenu(1);
		SwingUtilities.invokeLater(() -> click(menu2, "Insert Column(s)..."));
		JOptionPane[] input = new JOptionPane[1];
		await(() -> (input[0] = Arrays.stream(Window.getWindows()).filter(Window::isShowing).flatMap(w -> all(w, JOptionPane.class).stream()).findFirst()
				.orElse(null)) != null);
		SwingUtilities.invokeAndWait(() -> {
			all(input[0], JTextField.class).get(0).setText("bl_occurrence_name");
			click(input[0], UIManager.getString("OptionPane.okButtonText"));
		});
		await(() -> tree().getColumnCount() == 3);
		assertEquals("Occurrence Name", tree().getColumnName(2));
		assertEquals(Arrays.asList("TO_STRING", "bl_quantity", "bl_occurrence_name"), Arrays.asList(preferences.getStringValues("CMITreeTableColumnsShownPref")));
	}

	/** The items of the R2 tree's context menu that show when the user opens it (command ids without the R2 prefix). */
	private static List<String> contextMenu() throws Exception {
		JPopupMenu popup = tree().getComponentPopupMenu();
		List<String> shown = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			popup.show(tree(), 5, 5);
			Arrays.stream(popup.getComponents()).filter(item -> item instanceof JMenuItem && item.isVisible())
					.forEach(item -> shown.add(((JMenuItem) item).getActionCommand().replace(Workbench.COMMAND, "")));
			popup.setVisible(false);
		});
		return shown;
	}

	/**
	 * The tree's context menu shows what CMIView's menu listener lets through: the flag commands are
	 * hidden, and the expand commands of drawings, CGMs and analyses follow their CMI preferences
	 * (the data sends drawings and CGMs, no analyses), read anew each time the menu opens.
	 */
	@Test
	public void contextMenuShowsWhatTheViewLets() throws Exception {
		assertEquals(Arrays.asList("expand", "expandBelow", "expandToLevel", "collapse", "expandDrawings", "expandCgms", "expandForVisualization",
				"deexpandModel", "pack", "unpack", "refresh", "removeRoot", "com.teamcenter.rac.sendto", "highlightToCatia", "neighbourhoodSearch"),
				contextMenu());
		try {
			CmiPreferences.setStringPreference(TCPreferenceService.USER, "CMISendDrawingToCatia", "0");
			CmiPreferences.setStringPreference(TCPreferenceService.USER, "CMISendAnalysisToCatia", "1");
			List<String> shown = contextMenu();
			assertTrue(shown.toString(), shown.contains("expandAnalysis") && !shown.contains("expandDrawings") && shown.contains("expandCgms"));
		} finally {
			CmiPreferences.setStringPreference(TCPreferenceService.USER, "CMISendDrawingToCatia", "1");
			CmiPreferences.setStringPreference(TCPreferenceService.USER, "CMISendAnalysisToCatia", "0");
		}
	}

	/**
	 * Edit's Cut, Paste and Delete on an R2 line run the workbench's handlers, which are disabled
	 * functions: they say so in the log and change nothing.
	 */
	@Test
	public void editCutPasteAndDeleteDoNothing() throws Exception {
		run("expand", 0);
		awaitRows(ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES);
		Workbench.select(1);
		MessageBox.POSTED.clear();
		List<String> logged = new CopyOnWriteArrayList<String>();
		Logger.getRootLogger().addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				if (event.getRenderedMessage().endsWith("function is disabled"))
					logged.add(event.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		JMenu edit = ((JFrame) AIFDesktop.getActiveDesktop().getFrame()).getJMenuBar().getMenu(0);
		SwingUtilities.invokeAndWait(() -> Arrays.asList("Cut", "Paste", "Delete").forEach(item -> click(edit.getPopupMenu(), item)));
		assertEquals(Arrays.asList("nothing cut - function is disabled", "nothing pasted - function is disabled", "nothing deleted - function is disabled"), logged);
		assertEquals(String.join("\n", ENGINE, CRANKCASE, PISTON_1, PISTON_2, VALVES), Workbench.rows());
		assertEquals(0, MessageBox.POSTED.size());
	}

	/**
	 * Send To > CMI on what the user selected in My Teamcenter (a revision and a drawing) opens both
	 * in the R2 application, whose tab, named CMI, becomes the current one.
	 */
	@Test
	public void sendToOpensTheSelectionInTheR2Application() throws Exception {
		TCComponent drawing = Arrays.stream(Workbench.revision("000101", "A").getRelatedComponents("IMAN_specification"))
				.filter(c -> c.getType().equals("CMI2Drawing")).findFirst().get();
		AbstractAIFUIApplication myTeamcenter = Host.select(LegacyHandlerMediator.class.getName(),
				new AIFComponentContext(null, Workbench.revision("000105", "A"), null), new AIFComponentContext(null, drawing, null));
		JMenu sendTo = (JMenu) ((ComponentTreePanel) myTeamcenter.getApplicationPanel()).getTree().getComponentPopupMenu().getComponent(0);
		SwingUtilities.invokeAndWait(() -> click(sendTo.getPopupMenu(), "CMI"));
		awaitRows(ENGINE, "[x] 000105/A-Bracket |  | ", "[x] 000101/A |  | ");
		JTabbedPane tabs = all(AIFDesktop.getActiveDesktop().getFrame(), JTabbedPane.class).get(0);
		await(() -> "CMI".equals(tabs.getTitleAt(tabs.getSelectedIndex())));
		assertEquals("CMI", tabs.getTitleAt(tabs.getSelectedIndex()));
	}

	/** Help > More About CMI opens the R2 application's "more about" dialog with the settings the program runs with. */
	@Test
	public void moreAboutShowsTheSettings() throws Exception {
		JMenuBar bar = ((JFrame) AIFDesktop.getActiveDesktop().getFrame()).getJMenuBar();
		SwingUtilities.invokeAndWait(() -> bar.getMenu(bar.getMenuCount() - 1).getItem(0).doClick());
		Display display = PlatformUI.getWorkbench().getDisplay();
		Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		List<String> texts = new ArrayList<String>();
		await(() -> {
			display.syncExec(() -> Arrays.stream(display.getShells()).forEach(shell -> texts(shell, texts)));
			return !texts.isEmpty();
		});
		display.syncExec(() -> Arrays.stream(display.getShells()).filter(shell -> shell != window).forEach(Shell::close));
		assertTrue(texts.toString(), texts.contains(System.getenv("CMI_CAT_ENV_SCRIPT")));
		assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.contains(new File(System.getenv("CMIXMAP")).getName())));
	}

	private static void texts(Control control, List<String> texts) {
		if (control instanceof Text text)
			texts.add(text.getText());
		if (control instanceof Composite composite)
			for (Control child : composite.getChildren())
				texts(child, texts);
	}
}
