/*
 * Shows a tree table whose columns come from two preferences: one holds property names and the
 * other holds widths in characters. They are read when the table is built and written back after
 * each column insert, remove or replace. Columns are made by hand, not from the model. Each new
 * column registers its property with the tree table model at the next free index. The first column
 * must stay the TO_STRING column, and the column model will not move it. The table repaints when
 * the shared check selection model changes, and adds root lines on the Swing event thread, either
 * queued or blocking.
 */
package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.common.table.TableColumnCustomizationListener;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCTextService;
import com.teamcenter.rac.treetable.ExpansionCompleteListener;
import com.teamcenter.rac.treetable.JTreeTable;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.util.CMILogUtil;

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

public class CMITreeTable extends JTreeTable implements ExpansionCompleteListener, CMIInterfaceTreeTableSelectionListener,
TableColumnCustomizationListener {
	
	/**
	 * for serialization
	 */
	private static final long serialVersionUID = -644094785320437966L;

	/**
	 * Property name kept for the first column: it takes its header from the registry instead of
	 * the text service, it keeps the table's own renderer, and saveColumnConfig will not save
	 * unless it is first.
	 */
	public static final String COLUMN_TO_STRING = "TO_STRING";

	private Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Row height in pixels, set once by the constructor.
	 */
	private static int INITIAL_ROW_HEIGTH = 18;

	/**
	 * Width in characters for inserted columns and for the last replaced column; addColumn
	 * multiplies it by the average character width, so at 7 pixels per character it gives 140
	 * pixels.
	 */
	private static int DEFAULT_COLUMN_WIDTH = 20;
	
	/**
	 * Shared check state: the constructor registers this table as its listener so that check
	 * changes repaint it, and addRootFunction checks new roots through it.
	 */
	protected CMICheckTreeTableSelectionModel checkSelectionModel;

	private final Registry registry = Registry.getRegistry(this.getClass());
	
	/**
	 * Renderer for every column except TO_STRING; it is created before addSavedColumns runs
	 * because addColumn reads it.
	 */
	protected CMITreeTableRenderer cellRenderer;

	public CMITreeTable(TCSession session, CMITreeTableModel tableModel, CMICheckTreeTableSelectionModel checkSelectionModel)
			throws TCException {
		super(session);
		
		// The model is set first because addColumn, reached from addSavedColumns below, registers
		// each property with it.
		this.setModel(tableModel);
		this.checkSelectionModel = checkSelectionModel;
		checkSelectionModel.addSelectionChangedListener(this);
		
		this.setRowHeight(INITIAL_ROW_HEIGTH);
		this.getTree().setShowsRootHandles(true);
		
		CMITreeTableColumnModel colModel = new CMITreeTableColumnModel();
		this.setColumnModel(colModel);
		colModel.addSortOrderListener(tableModel);
		CMITreeTableHeader header = new CMITreeTableHeader(colModel);
		this.setTableHeader(header);
		
		cellRenderer= new CMITreeTableRenderer(tableModel);
		
		CMICheckBoxTreeTableRenderer renderer = new CMICheckBoxTreeTableRenderer(this);
		this.setTreeCellRenderer(renderer);
		tableModel.addExpansionCompleteListener(this);
		// A failure here returns early, after the expansion listener is registered. A non-numeric
		// width throws NumberFormatException, which this catch does not handle.
		try {
		  // Without automatic column creation, JTable does not rebuild columns from the model when
		  // the structure changes, so the columns added by hand stay.
		  setAutoCreateColumnsFromModel(false);
		  addSavedColumns();
		} catch (PdmException e) {
		  CMILogUtil.logWarnString(logger, e.toString());
		  MessageBox.post(e);
		  return;
		}
	}

	
	/**
	 * Adds some columns.
	 * @param colNames The property names
	 * @param colWidths The column widths
	 * @param bIgnoreToString If true: Don't add the toString column
	 */
	protected void addColumns(String[] colNames, String[] colWidths, boolean bIgnoreToString) {
	  CMILogUtil.logDebugString(logger, "addColumns: bIgnoreToString=" + bIgnoreToString);
		int addCount = 0;
		// Widths are read at the same index as names, so colWidths must be at least as long as
		// colNames; addCount counts only the columns actually added, so a skipped TO_STRING entry
		// leaves no gap.
		for (int i = 0; i < colNames.length; i++) {
			String name = colNames[i];
			String widthText = colWidths[i];

			int width = Integer.parseInt(widthText);

			if (bIgnoreToString) {
			  if (name != null)
			  {
	        if (CMITreeTable.COLUMN_TO_STRING.equals(name) ) {
	          continue;
	        }
        }
			}
			
			CMILogUtil.logDebugString(logger, "addColumns: name=[" + name + "] addCount=[" + addCount + "]");
			
			String realPropertyName = null;
			// Only the part after the last dot is the property, e.g. "a.b.c" gives "c"; a name
			// with no dot is used whole.
			int dotPosition = name.lastIndexOf('.');
			if (dotPosition >= 0)
			{
			  realPropertyName = name.substring(dotPosition + 1);		  
			} else {
			  realPropertyName = name;
      }
			 
      addColumn(addCount, realPropertyName, width);
			addCount++;
		}

	}

	
	/**
	 * Adds a column for each name and width pair, the TO_STRING entry included; a missing or empty
	 * preference, or lists of different lengths, throw PdmException with a registry message before
	 * any column is added.
	 */
	protected void addSavedColumns() throws PdmException, TCException {
		String[] colNames = CMIConfiguration.getStringArrayPreferenceValue(this.getSession().getPreferenceService(), "CMITreeTableColumnsShownPref");
		
		if (colNames == null || colNames.length == 0) {
      CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMITreeTableColumnsShownPref\" not set.");
      
      String message = MessageFormat.format(registry.getString("TcVariableNotSet"), new String[] { "CMITreeTableColumnsShownPref" });
      throw new PdmException(message);
    }
		
		String[] colWidths = CMIConfiguration.getStringArrayPreferenceValue(this.getSession().getPreferenceService(), "CMITreeTableShownColumnWidthsPref");
		
    if (colWidths == null || colWidths.length == 0) {
      CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMITreeTableShownColumnWidthsPref\" not set.");
      
      String message = MessageFormat.format(registry.getString("TcVariableNotSet"), new String[] { "CMITreeTableShownColumnWidthsPref" });
      throw new PdmException(message);
    }
		
		if (colNames.length != colWidths.length) {
			CMILogUtil.logWarnString(logger, "Preferences are incorrectly set: CMITreeTableColumnsShownPref, CMITreeTableShownColumnWidthsPref"
					+ ".\"");
			
			String message = MessageFormat.format(registry.getString("PreferencesIncorrectlySet"), new String[] { "CMITreeTableColumnsShownPref", "CMITreeTableShownColumnWidthsPref" });
			throw new PdmException(message);
		}

		addColumns(colNames, colWidths, false);
		return;
	}

	
	/**
	 * Writes the current column properties and widths to the two preferences that addSavedColumns
	 * reads. With no columns it throws IllegalStateException; if the first column is not TO_STRING
	 * by both model property and identifier, it posts an error and saves nothing.
	 */
	protected void saveColumnConfig() throws TCException
	{
		TableColumnModel model = getColumnModel();
		int colCount = model.getColumnCount();
		if (colCount < 1) {
		  CMILogUtil.logWarnString(logger, "The table should have at least one column.");
		  throw new IllegalStateException(registry.getString("TableShouldHaveOneColumn"));
		}
		TableColumn firstColumn = model.getColumn(0);
		if ( !CMITreeTable.COLUMN_TO_STRING.equals(getTreeTableModel().getPropertyForIndex(firstColumn.getModelIndex())) ||
				!CMITreeTable.COLUMN_TO_STRING.equals(firstColumn.getIdentifier()))
		{
		  MessageBox.post(registry.getString("firstColumnCannotBeChanged.MSG"),
	        registry.getString("firstColumnCannotBeChanged.TITLE"), MessageBox.ERROR);
		  
			return;
		}

		String[] colNames = getColumnProperties();
		int[] nColWidths = getColumnWidths();
		String[] colWidths = new String[nColWidths.length];
		for (int i = 0; i < colWidths.length; i++)
		{
			colWidths[i] = Integer.toString(nColWidths[i]);
		}

		CMIConfiguration.setStringArrayPreferenceValue( (this.getSession()).getPreferenceService(), 1, "CMITreeTableColumnsShownPref", colNames);
		CMIConfiguration.setStringArrayPreferenceValue( (this.getSession()).getPreferenceService(), 1, "CMITreeTableShownColumnWidthsPref", colWidths);
	}

	/*
	 * Add a column.
	 * @param propName the propName, "TO_STRING" has a special treatment.
	 */
	protected void addColumn(int index, String propName, int width) {

		TreeTableModel treeModel = this.getTreeTableModel();
		
		int charWidth = this.getAverageCharWidth();
		
		// The new column's model index is the number of properties the model already has: with 3
		// properties it reads index 3, and setPropertyForIndex below registers propName there; a
		// null array gives index 0.
		String[] props = treeModel.getProperties();
		int count = 0;
		if (props != null) {
		  count = props.length;
		}
		TableColumn col = new TableColumn(count, width * charWidth);
		if (!CMITreeTable.COLUMN_TO_STRING.equals(propName))
		{
			col.setCellRenderer(this.cellRenderer);
		}
		
		String displayName = getPropertyDisplayName(propName);
    col.setHeaderValue(displayName);
		col.setIdentifier(propName);

		// The column is added at the end of the view; callers that need another position move it
		// afterwards, and index is only logged.
		this.addColumn(col);
		int newIndex = this.getColumnModel().getColumnCount()-1;
		treeModel.setPropertyForIndex(propName, count);
		
		CMILogUtil.logDebugString(logger, "addColumn new " + newIndex + " old " + index);
		

	}

  public CMICheckTreeTableSelectionModel getCheckSelectionModel() {
	  return checkSelectionModel;
  }

  /**
   * Must run on the event dispatch thread: adds the line as a root, checks it if it is unchecked,
   * and expands its parent's path.
   */
  private void addRootFunction(CMITreeTableModel model, CMIAbstractTreeLineNode line) {
    model.addRoot(line);
    if( !line.getChecked()) {
      checkSelectionModel.toggleChecked(line.getTreePath());
    }
    getTree().expandPath(((TreeTableNode)line.getParent()).getTreePath());
  }
  
  /**
   * Queues the work and returns at once, so the line may not yet be in the model when this
   * returns.
   */
  public void addRoot(final CMIAbstractTreeLineNode line) {
    final CMITreeTableModel model = (CMITreeTableModel) this.getModel();
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        addRootFunction(model, line);
      }
    });
  }

  /**
   * Blocks until the root is added. Calling it on the event dispatch thread makes invokeAndWait
   * throw an Error; an interruption is printed and the interrupt status restored, and a failure
   * in the runnable is rethrown unchecked.
   */
  public void addRootSync(final CMIAbstractTreeLineNode line) {
    final CMITreeTableModel model = (CMITreeTableModel) this.getModel();
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          addRootFunction(model, line);
        }
      });
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      throw new IllegalStateException(e.getCause());
    }
  }
  

	/**
	 * Called by the model when a node's expansion has finished; expands that node in the view.
	 */
	public void expansionComplete(TreeTableNode nodeComplete) {
		this.expandNode(nodeComplete);
	}
	
	
	/**
	 * Formats the value of the cell under the mouse into the registry's toolTip pattern as
	 * argument 0; a null cell gives an empty string, and a point below the last row gives no
	 * tooltip.
	 */
	public String getToolTipText(MouseEvent mouseEvent) {
    int x = mouseEvent.getX();
    int y = mouseEvent.getY();
    Point p = new Point(x, y);
    int row = rowAtPoint(p);
    int col = columnAtPoint(p);
    String toolTip = null;

    if (row >=  0) {
      Object cellValue = getValueAt(row, col);
      String value = "";
      if (cellValue != null) {
        value = cellValue.toString();
      }
      toolTip = registry.getString("toolTip");
      
      toolTip = MessageFormat.format(toolTip, value);
    }

    return toolTip;
  }
	
	
	/**
	 * Only CMITreeLineNode rows add a component, kept in the order getSelectedNodes returns them,
	 * so the array can be shorter than the selection or empty.
	 */
	public InterfaceAIFComponent[] getSelectedComponentsFromTable() {
		List<InterfaceAIFComponent> components = new ArrayList<InterfaceAIFComponent>();
		TreeTableNode[] selectedNodes = this.getSelectedNodes();
		
		for (TreeTableNode node : selectedNodes) {
			if (node instanceof CMITreeLineNode) {
				CMITreeLineNode line = (CMITreeLineNode)node;
        components.add(line.getComponent());
			}
		}

		InterfaceAIFComponent[] allMembers = new InterfaceAIFComponent[components.size()];
		allMembers = components.toArray(allMembers);
		return allMembers;
	}


	@Override
	public void treeTableCheckSelectionChanged() {
		this.repaint();
	}

	
	
	/**
	 * Takes the name from the header value of the column at this view position, which is the
	 * display name set by addColumn.
	 */
	public String getColumnName(int column)
	{
		TableColumnModel cm = this.getColumnModel();
		TableColumn col = cm.getColumn(column);
		String value = col.getHeaderValue().toString();
		return value;
	}
	
	
	/**
	 * TO_STRING is looked up in the registry under "TO_STRING.DISPLAY_NAME"; other properties go
	 * through the session text service, and if that throws TCException the exception is logged and
	 * the empty string is returned.
	 */
	protected String getPropertyDisplayName(String property) {
		String value = "";
		
	  if (CMITreeTable.COLUMN_TO_STRING.equals(property)) {
	    String registryPropName = property + ".DISPLAY_NAME";
	    value = registry.getString(registryPropName);
	  } else {
	    TCSession session = getSession();
	    try
	    {
	      TCTextService textService = session.getTextService();
	      value =textService.getTextValue(property);
	    }
	    catch (TCException e)
	    {
	      CMILogUtil.logWarnString(logger, e.toString());
	    }
	  }
    return value;
  }

  
	/**
	 * Each column is inserted at index, the next one after it. They are saved before the structure
	 * change fires.
	 */
	public void insertColumnAction(int index, String[] propertyNames) {

		// Each column is added at the end and then moved to index + j, e.g. index 2 with two names
		// puts them at 2 and 3; the column model ignores moves to 0, so a column inserted at 0
		// stays last.
		for (int j = 0; j < propertyNames.length; j++) {
			String propertyName = propertyNames[j];

			String realPropertyName = null;
			int dotPosition = propertyName.lastIndexOf('.');
			if (dotPosition >= 0) {
				realPropertyName = propertyName.substring(dotPosition + 1);
			} else {
				realPropertyName = propertyName;
			}
			
			addColumn(index+j, realPropertyName, DEFAULT_COLUMN_WIDTH);
			getColumnModel().moveColumn(getColumnModel().getColumnCount() - 1, index + j);
		}
		try {
			saveColumnConfig();
		} catch (TCException e) {
			 CMILogUtil.logWarnString(logger, e.toString());
		}
		this.getTreeTableModel().fireTableStructureChanged();

	}


  /**
   * Removes the column from the view only; its property stays registered in the model. Removing
   * index 0 takes away TO_STRING, so saveColumnConfig posts its error and saves nothing; removing
   * the last column makes it throw IllegalStateException.
   */
  public void removeColumnAction(int index) {
		TableColumnModel model = getColumnModel();
		TableColumn col = model.getColumn(index);
		model.removeColumn(col);
		
		try {
			saveColumnConfig();
		} catch (TCException e) {
			 CMILogUtil.logWarnString(logger, e.toString());
		}
		this.getTreeTableModel().fireTableStructureChanged();
	}


	/**
	 * This method does not simply add one column but replaces all columns.
	 * This also means that only one toString column will be added.
	 * @param colNames The property names
	 * @param colWidths The column widths
	 */
  public void replaceColumnAction(String[] colNames, String[] colWidths) {
		TableColumnModel model = getColumnModel();
		int columnCount = model.getColumnCount();
		// Removes every column but the first, counting down so the indexes still to be visited
		// stay valid.
		for (int i = columnCount-1; i > 0; i--) {
			TableColumn col = model.getColumn(i);
			model.removeColumn(col);
		}
		// Widths move one slot toward the front, in the caller's own array, and the last slot gets
		// the default: ["30","15","10"] becomes ["15","10","20"].
		for (int j=1; (colWidths!=null) && (j < colWidths.length); j++) {
			colWidths[j-1] = colWidths[j];
		}
		if (colWidths!=null) {
			colWidths[colWidths.length-1] = Integer.valueOf(DEFAULT_COLUMN_WIDTH).toString();
		}
		// Passing true skips any TO_STRING name, since the first column was kept above.
		addColumns(colNames, colWidths, true);		
		try {
			saveColumnConfig();
		} catch (TCException e) {
			 CMILogUtil.logWarnString(logger, e.toString());
		}
		this.getTreeTableModel().fireTableStructureChanged();

	}
	
}
