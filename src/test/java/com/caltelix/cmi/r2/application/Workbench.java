package com.caltelix.cmi.r2.application;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.TreeTableView;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.TreeTableNode;

/**
 * The R2 application as the user sees it in the running program: its tree's rows, the rows the
 * user selects, the objects the user opens into it, and its menu commands; and the user's side of
 * any window (its components, its buttons) and the waits for the program, which the other tests use too.
 */
public class Workbench {

	static final String COMMAND = "com.caltelix.cmi.r2.application.";

	/** Starts the program; the R2 application, current, showing only the top product the host opened; no dialog answerer of an earlier test. */
	static CMIApplication start() throws Exception {
		Host.start();
		AbstractAIFDialog.ANSWERER = null;
		CMIApplication app = CMIApplication.getCMIApplication();
		Host.select(CMIApplication.APPLICATION_ID);
		SwingUtilities.invokeAndWait(() -> {
			for (TreeTableNode root : app.getRootNodes())
				app.getTreeTableModel().removeNode(root);
			app.clearChecked();
		});
		open(revision("000100", "A"));
		awaitRows("[x] 000100/A-Engine Assembly |  | ");
		return app;
	}

	/** Opens the object into the workbench, as the rich client does through the application's open service. */
	public static void open(TCComponent component) {
		CMIApplication.getCMIApplication().open(component);
	}

	public static TCComponentItemRevision revision(String itemId, String revisionId) throws Exception {
		TCComponentItem item = ((TCComponentItemType) TCSession.getCurrent().getTypeComponent("Item")).findItems(itemId)[0];
		for (AIFComponentContext context : item.getChildren())
			if (context.getComponent() instanceof TCComponentItemRevision revision && revisionId.equals(revision.getProperty("item_revision_id")))
				return revision;
		return null;
	}

	static TreeTableView tree() {
		return CMIApplication.getCMIApplication().getTreeTable();
	}

	/** Selects the rows, as the user clicks them. */
	static void select(int... rows) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			tree().clearSelection();
			for (int row : rows)
				tree().addRowSelectionInterval(row, row);
		});
	}

	/** Right-clicks the row in the tree's second column, as the user opens its context menu (the desktop's), and chooses the item. */
	static void contextMenu(int row, String item) throws Exception {
		if (tree().getComponentPopupMenu() == null)
			Host.openDesktop();
		SwingUtilities.invokeAndWait(() -> {
			Rectangle cell = tree().getCellRect(row, 1, true);
			tree().dispatchEvent(new MouseEvent(tree(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true,
					MouseEvent.BUTTON3));
			JPopupMenu menu = tree().getComponentPopupMenu();
			menu.setVisible(false);
			click(menu, item);
		});
	}

	/** Runs the R2 menu command on the selected rows, as its menu item does. */
	public static void run(String command, int... rows) throws Exception {
		select(rows);
		Host.execute(command.contains(".") ? command : COMMAND + command);
	}

	/** The rows: check mark, indentation by level, the tree column and the other columns. */
	static String rows() throws Exception {
		List<String> rows = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			TreeTableView tree = tree();
			for (int r = 0; r < tree.getRowCount(); r++) {
				BaseTreeNode node = (BaseTreeNode) tree.getNodeForRow(r);
				StringBuilder row = new StringBuilder(node.getChecked() ? "[x] " : "[ ] ").append("  ".repeat(node.getLevel() - 1)).append(node);
				for (int c = 1; c < tree.getColumnCount(); c++)
					row.append(" | ").append(tree.getValueAt(r, c));
				rows.add(row.toString());
			}
		});
		return String.join("\n", rows);
	}

	/** Waits until the rows (joined by newlines) are the expected ones; the commands' tree changes come on the event thread. */
	public static void awaitRows(String... expected) throws Exception {
		await(() -> rows().equals(String.join("\n", expected)));
		assertEquals(String.join("\n", expected), rows());
	}

	/** The same, for rows that a search may have put in another order below their parent. */
	static void awaitRowsInAnyOrder(String... expected) throws Exception {
		String sorted = String.join("\n", java.util.Arrays.stream(expected).sorted().toList());
		await(() -> sorted(rows()).equals(sorted));
		assertEquals(sorted, sorted(rows()));
	}

	private static String sorted(String rows) {
		return String.join("\n", java.util.Arrays.stream(rows.split("\n")).sorted().toList());
	}

	/** Waits until the condition holds, 20 s at the most; the caller then asserts what it waited for. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++)
			Thread.sleep(100);
	}

	/** The components of the class in the container, depth first. */
	public static <T> List<T> all(Component component, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(component))
			found.add(type.cast(component));
		if (component instanceof Container container)
			for (Component child : container.getComponents())
				found.addAll(all(child, type));
		return found;
	}

	/** Clicks the buttons with that text in the container, one at least. */
	public static void click(Component container, String text) {
		List<AbstractButton> buttons = all(container, AbstractButton.class).stream().filter(button -> text.equals(button.getText())).toList();
		if (buttons.isEmpty())
			throw new AssertionError("no button " + text);
		buttons.forEach(AbstractButton::doClick);
	}
}
