/*
 * Tree table view that shows the CMI model with a checkbox tree renderer and a column model whose
 * first column cannot move. Its columns are read from two session preferences: one lists property
 * names and the other lists widths in characters. Each configured column is added to the table and
 * bound to the model through setPropertyForIndex, with the model's current property count as its
 * model index. The insert, remove and replace actions change the columns, write both preferences
 * back, then fire a structure change. The view also registers with the check selection model and
 * the model's expansion events, and can add a node to the root, check it and expand its parent on
 * the event thread.
 */
package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.common.table.TableColumnCustomizationListener;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.treetable.ExpansionCompleteListener;
import com.teamcenter.rac.treetable.JTreeTable;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.util.LogUtil;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * This is the actual view for the tree table. Any further customizations should
 * be applied in this class or one of its subclasses.
 *
 */

public class TreeTableView extends JTreeTable implements ExpansionCompleteListener, Refreshable, TableColumnCustomizationListener {

  private static final long serialVersionUID = -644094785320437966L;

  /** Identifier used for mapping the string representation of an object */
  public static final String TO_STRING_KEY = "TO_STRING";

  private static int defaultRowHeight = 18;
  /**
   * Width in characters given to columns added by the insert action, and to the last column after
   * a replace.
   */
  private static int newColumnWidth = 20;

  protected CheckableSelectionModel checkSelectionModel;

  /**
   * Cell renderer shared by every column other than the display-name column.
   */
  protected TreeTableCellRenderer expansionHandler;

  private Logger logger = Logger.getLogger(getClass());
  private final Registry registry = Registry.getRegistry(getClass());

  /**
   * Constructs a new tree table view.
   *
   * @param session
   *          The session needed to construct the component properly.
   * @param model
   *          The model to associate with this newly constructed tree table.
   * @param checkSelectionModel
   *          Selection model to be used for the checkboxes.
   */
  public TreeTableView(final TCSession session, final CMITreeTableModel model, CheckableSelectionModel checkSelectionModel)
      throws TCException {
    super(session);

    // The model and the check selection model must be set before the CheckBoxTreeCellRenderer
    // below is built, because that renderer reads both from this view.
    setModel(model);
    this.checkSelectionModel = checkSelectionModel;
    checkSelectionModel.addListener(this);

    setRowHeight(defaultRowHeight);
    getTree().setShowsRootHandles(true);

    SortableColumnModel columnModel = new SortableColumnModel();
    setColumnModel(columnModel);
    // The tree table model is told whenever the sort order changes.
    columnModel.addSortOrderListener(model);
    setTableHeader(new CMITreeTableHeader(columnModel));
    expansionHandler = new TreeTableCellRenderer(model);
    setTreeCellRenderer(new CheckBoxTreeCellRenderer(this));
    model.addExpansionCompleteListener(this);

    try {
      // Columns come only from the preferences, never from the model's own column list.
      setAutoCreateColumnsFromModel(false);

      loadColumnsFromPreferences();
    } catch (PdmException e) {
      LogUtil.warn(logger, e.toString());
      MessageBox.post(e);

      // On a configuration error the view is left without columns; the expansion listener is
      // already registered.
      return;
    }
  }

  /**
   * Adds one column per entry, keeping only the text after the last dot, so a.b.object_name
   * becomes object_name. colWidths must match props index by index and hold integers, or parseInt
   * throws; props entries must not be null.
   */
  protected void addColumns(String[] props, String[] colWidths, boolean bIgnoreToString) {
    LogUtil.debug(logger, "addColumns: bIgnoreToString=" + bIgnoreToString);

    // Counts only the columns actually added, so a skipped display-name entry leaves no gap; the
    // count reaches addConfiguredColumn, which uses it only for logging.
    int addCount = 0;

    for (int i = 0; i < props.length; ++i) {
      String prop = props[i];
      int colWidth = Integer.parseInt(colWidths[i]);

      if (bIgnoreToString && (prop != null) && TO_STRING_KEY.equals(prop)) {
        // the display-name column is skipped
      } else {
        LogUtil.debug(logger, "addColumns: name=[" + prop + "] addCount=[" + addCount + "]");
        String colName = null;

        int idx = prop.lastIndexOf('.');
        if (idx >= 0) {
          colName = prop.substring(idx + 1);
        } else {
          colName = prop;
        }

        addConfiguredColumn(addCount, colName, colWidth);
        ++addCount;
      }
    }
  }

  /**
   * Both preferences must be set and have the same length, or a PdmException with a registry
   * message is thrown; the constructor catches it and shows it in a message box.
   */
  protected void loadColumnsFromPreferences() throws PdmException, TCException {
    String[] props = CmiPreferences.getStringArrayPreferenceFrom(getSession().getPreferenceService(), "CMITreeTableColumnsShownPref");

    if ((props == null) || props.length == 0) {
      LogUtil.warn(logger, "Teamcenter configuration variable \"CMITreeTableColumnsShownPref\" not set.");
      String msg = MessageFormat.format(this.registry.getString("TcVariableNotSet"), "CMITreeTableColumnsShownPref");

      throw new PdmException(msg);
    }

    String[] colWidths = CmiPreferences.getStringArrayPreferenceFrom(getSession().getPreferenceService(),
        "CMITreeTableShownColumnWidthsPref");

    if ((colWidths == null) || colWidths.length == 0) {
      LogUtil.warn(logger, "Teamcenter configuration variable \"CMITreeTableShownColumnWidthsPref\" not set.");
      String msg = MessageFormat.format(this.registry.getString("TcVariableNotSet"), "CMITreeTableShownColumnWidthsPref");
      throw new PdmException(msg);
    }

    if (props.length != colWidths.length) {
      LogUtil
          .warn(logger, "Preferences are incorrectly set: CMITreeTableColumnsShownPref, CMITreeTableShownColumnWidthsPref.\"");
      String msg = MessageFormat.format(this.registry.getString("PreferencesIncorrectlySet"), "CMITreeTableColumnsShownPref",
          "CMITreeTableShownColumnWidthsPref");
      throw new PdmException(msg);
    }

    addColumns(props, colWidths, false);
  }

  /**
   * Saves only while the first visible column is the display-name column, checked both by its
   * model property and by its identifier. Otherwise an error box is shown and nothing is written.
   * Properties and widths are then written to the two preferences in matching order.
   */
  protected void saveColumnPreferences() throws TCException {
    TableColumnModel columnModel = getColumnModel();

    if (columnModel.getColumnCount() < 1) {
      LogUtil.warn(logger, "The table should have at least one column.");
      throw new IllegalStateException(this.registry.getString("TableShouldHaveOneColumn"));
    }

    final TableColumn firstColumn = columnModel.getColumn(0);

    if ((!TO_STRING_KEY.equals(getTreeTableModel().getPropertyForIndex(firstColumn.getModelIndex())))
        || (firstColumn.getIdentifier() == null) || (!TO_STRING_KEY.equals(firstColumn.getIdentifier()))) {
      MessageBox.post(this.registry.getString("firstColumnCannotBeChanged.MSG"),
          this.registry.getString("firstColumnCannotBeChanged.TITLE"), MessageBox.ERROR);
      return;
    }

    String[] props = getColumnProperties();

    int[] colWidths = getColumnWidths();
    String[] colWidthStr = new String[colWidths.length];

    for (int i = 0; i < colWidthStr.length; ++i) {
      colWidthStr[i] = Integer.toString(colWidths[i]);
    }

    CmiPreferences.setStringArrayPreferenceOn(getSession().getPreferenceService(), 1,
        "CMITreeTableColumnsShownPref", props);

    CmiPreferences.setStringArrayPreferenceOn(getSession().getPreferenceService(), 1,
        "CMITreeTableShownColumnWidthsPref", colWidthStr);
  }

  /**
   * Add column by introducing the column name
   *
   * @param modelIndex
   * @param colName
   *          the name of the column
   * @param colWidth
   *          the width of the column
   */
  protected void addConfiguredColumn(int modelIndex, String colName, int colWidth) {
    // The new column's model index is the number of properties the model already has, so each
    // added column takes a new property slot. Example: with three properties known, the column
    // gets model index 3, and colName is stored at index 3.
    TreeTableModel ttModel = getTreeTableModel();
    int fontWidth = getAverageCharWidth();

    String[] props = ttModel.getProperties();

    int nNewIndex = 0;

    if (props != null) {
      nNewIndex = props.length;
    }

    // Preference widths are in characters: 20 characters at an average width of 7 pixels gives 140
    // pixels.
    TableColumn tc = new TableColumn(nNewIndex, colWidth * fontWidth);

    // The display-name column keeps the tree renderer; only the other columns use
    // expansionHandler.
    if (!TO_STRING_KEY.equals(colName)) {
      tc.setCellRenderer(this.expansionHandler);
    }

    tc.setHeaderValue(getColumnDisplayName(colName));
    // The identifier is the bare property name; saveColumnPreferences checks it to confirm that
    // the first column is still TO_STRING.
    tc.setIdentifier(colName);

    addColumn(tc);

    int nIndex = getColumnModel().getColumnCount() - 1;

    ttModel.setPropertyForIndex(colName, nNewIndex);

    LogUtil.debug(logger, "addColumn new " + (nIndex) + " old " + modelIndex);
  }

  public CheckableSelectionModel getCheckSelectionModel() {
    return this.checkSelectionModel;
  }

  /**
   * Adds the node under the root, then makes sure it ends up checked by toggling only when it is
   * neither checked nor partially checked, then expands its parent so the node is visible. It runs
   * on the event thread through the two callers below.
   */
  private void refreshNode(CMITreeTableModel ttModel, BaseTreeNode btn) {
    ttModel.addNodeToRoot(btn);

    if (!btn.getChecked()) {
      checkSelectionModel.toggleCheck(btn.getTreePath());
    }
    // Relies on addNodeToRoot having given the node a parent; the parent is cast to TreeTableNode
    // to get its path.
    getTree().expandPath(((TreeTableNode) btn.getParent()).getTreePath());
  }

  public void expandNodeLater(final BaseTreeNode btn) {
    final CMITreeTableModel ttModel = (CMITreeTableModel) getModel();

    // Returns at once; the node is added and checked later, on the event thread.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        refreshNode(ttModel, btn);
      }
    });

  }

  public void expandNodeAndWait(final BaseTreeNode btn) {
    final CMITreeTableModel ttModel = (CMITreeTableModel) getModel();

    try {
      // Blocks until the node has been added; it must not be called from the event thread itself,
      // where invokeAndWait throws an Error.
      SwingUtilities.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          refreshNode(ttModel, btn);
        }
      });
    } catch (InterruptedException e) {
      // An interruption is printed and the interrupt status restored; a failure in the runnable
      // is rethrown unchecked.
      e.printStackTrace();
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      throw new IllegalStateException(e.getCause());
    }
  }

  @Override
  public void expansionComplete(TreeTableNode treetablenode) {
    // Each node that the model reports as fully expanded is also expanded in this view's tree.
    expandNode(treetablenode);
  }

  /**
   * Returns a tooltiptext for a screen position
   *
   * @param mouseevent
   *          Containing screen information
   * @return the tip for the current position or null.
   */
  @Override
  public String getToolTipText(MouseEvent mouseevent) {
    // Formats the value of the cell under the pointer into the registry's toolTip pattern; a null
    // value shows as an empty string, and a point outside any row gives no tooltip.
    Point point = new Point(mouseevent.getX(), mouseevent.getY());
    int row = rowAtPoint(point);
    int column = columnAtPoint(point);
    if (row >= 0) {
      Object value = getValueAt(row, column);
      String strValue = (value != null) ? value.toString() : "";
      return MessageFormat.format(this.registry.getString("toolTip"), strValue);
    }
    return null;
  }

  public InterfaceAIFComponent[] getSelectedComponents() {
    List<TCComponent> components = new ArrayList<TCComponent>();

    // Only CMITreeLineNode selections add a component, so the array can be shorter than the
    // selection.
    for (TreeTableNode ttNode : getSelectedNodes()) {
      if (ttNode instanceof CMITreeLineNode) {
        CMITreeLineNode node = (CMITreeLineNode) ttNode;
        components.add(node.getComponent());
      }
    }
    return components.toArray(new InterfaceAIFComponent[components.size()]);
  }

  @Override
  public void refreshView() {
    repaint();
  }

  @Override
  public String getColumnName(int column) {
    // The column name is the header value, which is the display name, not the model property.
    return getColumnModel().getColumn(column).getHeaderValue().toString();
  }

  /**
   * This method maps the internal name of a column to a user representable
   * name. The display-name column is looked up in the registry, all other
   * columns through the session's text service.
   *
   * @param colName
   * @return the display name of the column
   */
  protected String getColumnDisplayName(String colName) {
    // Stays an empty string if the text service lookup fails.
    String sDisplayName = "";

    if (TO_STRING_KEY.equals(colName)) {
      String key = colName + ".DISPLAY_NAME";
      sDisplayName = this.registry.getString(key);
    } else {
      TCSession session = getSession();

      try {
        sDisplayName = session.getTextService().getTextValue(colName);
      } catch (TCException e) {
        LogUtil.warn(logger, e.toString());
      }
    }

    return sDisplayName;
  }

  /**
   * Each property is appended as a new column at the end, then moved to nColumn + i, so several
   * properties keep their order; inserting two at column 2 places them at 2 and 3. At nColumn 0
   * the move is ignored by SortableColumnModel, and the column stays last.
   */
  public void insertColumnAction(int nColumn, String[] props) {
    for (int i = 0; i < props.length; ++i) {
      String prop = props[i];
      String _colName = null;

      int idx = prop.lastIndexOf('.');
      if (idx >= 0) {
        _colName = prop.substring(idx + 1);
      } else {
        _colName = prop;
      }

      addConfiguredColumn(nColumn + i, _colName, newColumnWidth);
      getColumnModel().moveColumn(getColumnModel().getColumnCount() - 1, nColumn + i);
    }

    // A failed save is only logged; the structure change is still fired and the table updates.
    try {
      saveColumnPreferences();
    } catch (final TCException ex) {
      LogUtil.warn(logger, ex.toString());
    }

    getTreeTableModel().fireTableStructureChanged();
  }

  public void removeColumnAction(int column) {
    TableColumnModel columnModel = getColumnModel();
    // The save step checks the first column afterwards; if column 0 was removed, it shows the
    // first-column error and writes nothing.
    columnModel.removeColumn(columnModel.getColumn(column));

    try {
      saveColumnPreferences();
    } catch (final TCException ex) {
      LogUtil.warn(logger, ex.toString());
    }
    getTreeTableModel().fireTableStructureChanged();
  }

  public void replaceColumnAction(String[] menuProps, String[] width) {
    TableColumnModel columnModel = getColumnModel();
    int nColumnsCount = columnModel.getColumnCount();

    // Removes every column except the first, counting down so the indexes of the remaining columns
    // stay valid.
    for (int i = nColumnsCount - 1; i > 0; --i) {
      columnModel.removeColumn(columnModel.getColumn(i));
    }

    // Shifts the widths left by one and puts newColumnWidth in the last slot: {30, 10, 15} becomes
    // {10, 15, 20}. The caller's array is changed in place.
    for (int k = 1; (width != null) && (k < width.length); ++k) {
      width[k - 1] = width[k];
    }

    if (width != null) {
      width[width.length - 1] = Integer.valueOf(newColumnWidth).toString();
    }
    // TO_STRING entries in menuProps are skipped because the first column is kept; width must
    // still match menuProps index by index.
    addColumns(menuProps, width, true);

    try {
      saveColumnPreferences();

    } catch (final TCException ex) {
      LogUtil.warn(logger, ex.toString());
    }

    getTreeTableModel().fireTableStructureChanged();
  }

}
