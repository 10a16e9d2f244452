/*
 * Shows a vector of sync objects as a tree table with a part number tree column and a status
 * column. The constructor builds a CMISyncTreeTableModel from the objects, hides the root node,
 * adds the two columns from parallel name and width arrays, and expands the root. getGlobalStatus
 * folds the status of every sync line node into one value, and getSelection wraps the selected
 * nodes as a JFace selection.
 */
package com.caltelix.cmi.ui.synctreetable;

import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.JTreeTable;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAbstractObject;
import com.caltelix.cmi.ui.synctreetable.node.CMISyncAbstractTreeLineNode;
import com.caltelix.cmi.ui.synctreetable.node.CMISyncAbstractTreeLineNode.CMIStatus;
import com.caltelix.cmi.ui.synctreetable.node.CMISyncAuxModelTreeLineNode;
import com.caltelix.cmi.ui.synctreetable.node.CMISyncTreeLineNode;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.table.TableColumn;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class CMISyncTreeTable extends JTreeTable
{

  private static final long              serialVersionUID       = 7790664585905423685L;
  /**
   * The names serve both as model property names and as registry key prefixes for the header text;
   * the first entry becomes TREE_COLUMN_NAME.
   */
  private static final String[]          HEADER_COLUMN_NAMES    = new String[] {
    
    "PARTNUMBER",
    "STATUS"                                                     };

  /**
   * Widths are counted in average characters and are matched to HEADER_COLUMN_NAMES by position;
   * each must parse as an int, or addColumns throws NumberFormatException.
   */
  private static final String[]          HEADER_COLUMN_WIDTHS   = new String[] {
    
    "25",
    "15"                                                                             };

  /**
   * this is the tree column name
   * 
   */
  public static final String             TREE_COLUMN_NAME       = HEADER_COLUMN_NAMES[0];

  private static int                     INITIAL_ROW_HEIGHT     = 18;

  private final Registry                 registry               = Registry.getRegistry(this
                                                                    .getClass());

  public CMISyncTreeTable(final TCSession session,
      final Vector<CMISyncAbstractObject> syncObjects)
  {
    super(session);


    final CMISyncTreeTableModel treeTableModel = new CMISyncTreeTableModel(syncObjects);
    this.setModel(treeTableModel);
    this.setRowHeight(CMISyncTreeTable.INITIAL_ROW_HEIGHT);

    // don't show root node
    final JTree tree = getTree();
    if (tree != null)
    {
      tree.setRootVisible(false);
    }

    // add columns
    setAutoCreateColumnsFromModel(false);
    // Automatic column creation is turned off just before this call, so only these two columns
    // appear instead of ones derived from the model.
    addColumns(CMISyncTreeTable.HEADER_COLUMN_NAMES, CMISyncTreeTable.HEADER_COLUMN_WIDTHS);

    // expand root node
    expandNode((TreeTableNode) (treeTableModel.getRoot()));

  }

  private void addColumns(final String[] colNames, final String[] colWidths)
  {
    // colWidths is read at the same index as colNames, so it must be at least as long as colNames.
    for (int index = 0; index < colNames.length; index++)
    {
      final String propName = colNames[index];
      final String width = colWidths[index];
      final int nWidth = Integer.parseInt(width);
      addColumn(index, propName, nWidth);
    }
  }

  /**
   * Appends a column for the given property and moves it to the given position.
   * 
   * @param index
   *          target column position
   * @param propName
   *          property name
   * @param width
   *          column width in characters
   */
  private void addColumn(final int index, final String propName, final int width)
  {
    final TreeTableModel treeModel = getTreeTableModel();
    final int charWidth = getAverageCharWidth();
    final String[] props = treeModel.getProperties();
    int count = 0;
    if (props != null)
    {
      count = props.length;
    }
    // The model index is the number of properties the model already holds, so the new column takes
    // the next property slot. The pixel width is characters times the average character width,
    // e.g. 25 * 7 = 175 for a 7-pixel average.
    final TableColumn col = new TableColumn(count, width * charWidth);
    final String displayName = getPropertyDisplayName(propName);
    col.setHeaderValue(displayName);
    col.setIdentifier(propName);
    this.addColumn(col);

    // The column is appended last, bound to property slot count in the model, then moved to the
    // requested display position. On the first call, with no properties yet, count is 0 and the
    // column moves from 0 to 0.
    final int newIndex = getColumnModel().getColumnCount() - 1;
    treeModel.setPropertyForIndex(propName, count);
    moveColumn(newIndex, index);
  }

  @Override
  public String getColumnName(final int column)
  {
    final TableColumn col = getColumnModel().getColumn(column);
    final String value = col.getHeaderValue().toString();

    return value;
  }

  /**
   * The first non-OKAY status found, otherwise the first status found.
   * 
   * @return the overall status of all nodes, or null if no node has a status
   */
  public CMIStatus getGlobalStatus()
  {
    CMIStatus globalStatus = null;

    final TreeTableNode[] treeTableNodes = getAllNodes(CMISyncAbstractTreeLineNode.class);
    if (treeTableNodes != null)
    {
      for (int i = 0; i < treeTableNodes.length; i++)
      {
        final TreeTableNode treeTableNode = treeTableNodes[i];
        CMIStatus status = null;
        // Nodes of any other CMISyncAbstractTreeLineNode subclass contribute no status.
        if (treeTableNode instanceof CMISyncTreeLineNode)
        {
          status = ((CMISyncTreeLineNode) treeTableNode).getStatus();
        }
        else if (treeTableNode instanceof CMISyncAuxModelTreeLineNode)
        {
          status = ((CMISyncAuxModelTreeLineNode) treeTableNode).getStatus();
        }

        // The first status seen is kept, and it is replaced only while it is OKAY and a non-OKAY
        // status appears. For example, the sequence OKAY, X, Y yields X, because once X is held it
        // is no longer OKAY.
        if (status != null && (globalStatus == null || (globalStatus == CMIStatus.OKAY && status != CMIStatus.OKAY)))
        {
          globalStatus = status;
        }
      }
    }

    return globalStatus;
  }

  protected String getPropertyDisplayName(final String property)
  {
    String value = "";

    final String registryPropName = property + ".DISPLAY_NAME";
    // The header text is looked up under the property name plus ".DISPLAY_NAME", e.g.
    // "PARTNUMBER.DISPLAY_NAME".
    value = registry.getString(registryPropName);

    return value;
  }

  /**
   * return selected nodes
   */
  public ISelection getSelection()
  {
    final Object selectedNodes = getSelectedNodes();
    if (selectedNodes == null)
    {
      return StructuredSelection.EMPTY;
    }
    else if (selectedNodes.getClass().isArray())
    {
      return new StructuredSelection((Object[]) selectedNodes);
    }
    else
    {
      return new StructuredSelection(selectedNodes);
    }
  }
}
