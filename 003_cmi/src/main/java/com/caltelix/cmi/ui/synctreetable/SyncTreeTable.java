package com.caltelix.cmi.ui.synctreetable;

import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.JTreeTable;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAbstractObject;
import com.caltelix.cmi.ui.synctreetable.node.ComponentNode;
import com.caltelix.cmi.ui.synctreetable.node.ItemNode;
import com.caltelix.cmi.ui.synctreetable.node.SyncNode;
import com.caltelix.cmi.ui.synctreetable.node.SyncNode.NodeStatus;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.table.TableColumn;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Purpose: displays a simple data tree of sync data
 */
public class SyncTreeTable extends JTreeTable {
	
	private static final long serialVersionUID = 7790664585905423685L;
	
	private final Registry registry = Registry.getRegistry(this.getClass());

	/**
	 * These are parallel arrays: widths[i] belongs to columnKeys[i] and must parse as an integer
	 * count of characters.
	 */
	private static final String[] columnKeys = { "PARTNUMBER", "STATUS" };
	private static final String[] columnWidths = { "25", "15" };
	/**
	 * The first column key, "PARTNUMBER", is the property that nodes return from toString.
	 */
	public static final String nameKey = columnKeys[0];

	/**
	 * Row height in pixels.
	 */
	private static int rowHeight = 18;

	/**
	 * Constructor:
	 * 
	 * @param session
	 */
	public SyncTreeTable(TCSession session, Vector<CMISyncAbstractObject> syncItems) {
		super(session);

		SyncTreeTableModel model = new SyncTreeTableModel(syncItems);
		this.setModel(model);
		this.setRowHeight(rowHeight);
		JTree tree = this.getTree();
		// The RootNode is hidden, so the sync targets appear as the top level of the tree.
		if (tree != null)
			tree.setRootVisible(false);
		// Columns come only from addColumns, not from the model.
		this.setAutoCreateColumnsFromModel(false);
		// add columns based on column definitions
		this.addColumns(columnKeys, columnWidths);

		expandNode((TreeTableNode) model.getRoot());
	}

	// --- method ---------------------------------
	/**
	 * adds a collection of columns through a pair of headline/value arrays --
	 * width is also inserted between those keys by defining individual lengths
	 * for each column as an integer string
	 * 
	 * @param columns
	 * @param widths
	 */
	private void addColumns(String[] columns, String[] widths) {
		// widths must be at least as long as columns, and a non-numeric width throws
		// NumberFormatException.
		for (int idx = 0; idx < columns.length; idx++) {
			configureColumn(idx, columns[idx], Integer.parseInt(widths[idx]));
		}
	}

	// --- method ---------------------------------
	/**
	 * configures the column at index idx with a property key and a given width
	 * in characters
	 * 
	 * @param idx
	 * @param key
	 * @param width
	 */
	private void configureColumn(int idx, String key, int width) {
		// retrieve model object
		TreeTableModel model = this.getTreeTableModel();

		// use average character width
		int characterWidth = this.getAverageCharWidth();
		// establish a target index for the column
		String[] keys = model.getProperties();
		// The model index is the number of properties already known, so columns get 0, 1, ... in
		// call order. The pixel width is width times the average character width, e.g. 25 x 7 =
		// 175.
		int mappedIndex = (keys == null ? 0 : keys.length);
		// construct column
		TableColumn column = new TableColumn(mappedIndex, (int) (width
				* characterWidth));
		// set display name for column header
		column.setHeaderValue(getDisplayName(key));
		// set property name for column ID
		column.setIdentifier(key);
		// add column only to the column model, not the TreeModel
		this.addColumn(column);
		// The new column is last; moveColumn then puts it at position idx, so view order follows
		// the key order.
		int numcols = this.getColumnModel().getColumnCount() - 1;

		// tie property name and the original mappedIndex together in the TreeModel
		((TreeTableModel) model).setPropertyForIndex(key, mappedIndex);

		// swap column for correct ordering to match column index with model
		// index
		this.moveColumn(numcols, idx);
	}

	public String getColumnName(int column) {
		return getColumnModel().getColumn(column).getHeaderValue().toString();
	}

	/**
	 * Returns null if no item or component node has a status. The first status found is kept, and
	 * OKAY is replaced by the first other status found. Example: OKAY, NOT_OKAY, ACTION_REQUIRED
	 * gives NOT_OKAY.
	 */
	public NodeStatus getOverallStatus() {
		NodeStatus status = null;
		TreeTableNode[] nodes = getAllNodes(SyncNode.class);
		if (nodes != null && nodes.length > 0) {
			int imax = nodes.length;
			for (int i = 0; i < imax; i++) {
				TreeTableNode currentNode = nodes[i];
				NodeStatus nodeStatus = null;
				if (currentNode instanceof ItemNode) {
					nodeStatus = ((ItemNode) currentNode).getStatus();
				}
				else if (currentNode instanceof ComponentNode){
					nodeStatus = ((ComponentNode) currentNode).getStatus();					
				}
				if (nodeStatus != null) {
					if (status == null) {
						status = nodeStatus;
					}
					else {
						if (status == NodeStatus.OKAY && nodeStatus != NodeStatus.OKAY) // overwrite "OKAY"
							status = nodeStatus;
					}
				}
			}
		}
		return status;
	}

	protected String getDisplayName(String key) {
		String result = "";
		// For example, "STATUS" is looked up as "STATUS.DISPLAY_NAME" in the registry.
		String newKey = key + ".DISPLAY_NAME";
		result = registry.getString(newKey);
		return result;
	}

	public ISelection getSelection() {

		TreeTableNode[] nodes = this.getSelectedNodes();
		// No selection yields an empty selection rather than null.
		if (nodes == null)
			return StructuredSelection.EMPTY;
		if (nodes.getClass().isArray())
			return new StructuredSelection((Object[]) nodes);
		else
			return new StructuredSelection((Object) nodes);
	}
}
