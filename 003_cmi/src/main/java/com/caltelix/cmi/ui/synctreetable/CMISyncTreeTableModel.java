/*
 * Tree table model whose root is a CMISyncRootTreeLineNode built from the sync objects and fully
 * expanded at construction. expandNode asks a sync line node for its children through
 * expandChildren and attaches each of them under it, and it leaves other node types untouched. The
 * column count follows propertyNames, which CMISyncTreeTable fills through setPropertyForIndex.
 */
package com.caltelix.cmi.ui.synctreetable;

import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAbstractObject;
import com.caltelix.cmi.ui.synctreetable.node.CMISyncAbstractTreeLineNode;
import com.caltelix.cmi.ui.synctreetable.node.CMISyncRootTreeLineNode;

import java.util.Vector;

public class CMISyncTreeTableModel extends TreeTableModel
{

  private static final long serialVersionUID = 1794206279285704523L;

  public CMISyncTreeTableModel(final Vector<CMISyncAbstractObject> syncObjects)
  {

    final CMISyncRootTreeLineNode node = new CMISyncRootTreeLineNode(syncObjects);
    setRoot(node);
    node.expandFully();

  }

  public void addRoot(final CMISyncAbstractTreeLineNode node)
  {
    // The node is added under the existing root rather than replacing it. The cast requires the
    // root to be a sync line node.
    final CMISyncAbstractTreeLineNode rootNode = (CMISyncAbstractTreeLineNode) getRoot();
    addNode(rootNode, node);
  }

  public void addNode(final TreeTableNode parent, final CMISyncAbstractTreeLineNode child)
  {
    parent.add(child);
  }

  @Override
  public Class<?> getColumnClass(final int column)
  {
    return super.getColumnClass(column);
  }

  @Override
  public int getColumnCount()
  {
    // propertyNames is null until a property is registered, which gives zero columns.
    if (propertyNames == null)
    {
      return 0;
    }
    return propertyNames.length;
  }

  @Override
  public void expandNode(final TreeTableNode treeNode)
  {
    if (treeNode instanceof CMISyncAbstractTreeLineNode)
    {
      final CMISyncAbstractTreeLineNode cmiTreeNode = (CMISyncAbstractTreeLineNode) treeNode;
      final Vector<CMISyncAbstractTreeLineNode> children = cmiTreeNode.expandChildren();
      for (final CMISyncAbstractTreeLineNode child : children)
      {
        addNode(treeNode, child);
      }
    }
  }
}
