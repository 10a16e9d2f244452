/*
 * Draws each tree cell of the tree table with a checkbox to the left of the node's own icon, and
 * toggles that row's check state when the user presses the primary mouse button on the checkbox.
 * For each row, getTreeCellRendererComponent reads the check state from the shared
 * CheckableSelectionModel into selectionState. It then wraps the label's icon in a CheckBoxIcon
 * that paints from that field, so painting relies on the render call for the same row having just
 * happened. The mouse listener is attached to the tree once, in the constructor. It turns the
 * press point into an x offset within the row and passes that row's path to the selection model's
 * toggleCheck.
 */
package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.treetable.JTreeTable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

/**
 * CMI checkbox TreeTableTreeCellRenderer
 */
public class CheckBoxTreeCellRenderer extends JTreeTable.TreeTableTreeCellRenderer {

  private static final long serialVersionUID = -6305441753508388825L;

  /** The JCheckBox */
  protected JCheckBox checkBox;

  /** Check state of the row being rendered, as reported by the selection model */
  protected int selectionState = 2;

  /**
   * The tree half of the tree table; the mouse listener is added to it, and its row geometry is
   * used for hit testing.
   */
  protected JTree tree;

  protected CheckBoxMouseListener mouseListener;
  /**
   * Source of every row's check state while rendering, and the target of toggles made by clicks.
   */
  protected CheckableSelectionModel checkSelectionModel;
  protected CMITreeTableModel treeModel;
  protected int rowIndex = -1;

  /**
   * Constructor
   *
   * @param view
   *          The TreeTableView in which to render the javax.swing.JTree
   */
  public CheckBoxTreeCellRenderer(TreeTableView view) {
    super(view);
    this.tree = view.getTree();
    // These are read from the view, so the view must already hold its check selection model and
    // its model; TreeTableView sets both before it creates this renderer.
    this.checkSelectionModel = view.getCheckSelectionModel();
    this.treeModel = (CMITreeTableModel) view.getTreeTableModel();

    this.checkBox = new JCheckBox();

    this.checkBox.setOpaque(false);
    // Gives the checkbox a real size even though it is never added to a container; isOnCheckBox
    // and the partial marker both depend on getWidth and getHeight not being zero.
    this.checkBox.setSize(this.checkBox.getPreferredSize());
    installMouseListener();
  }

  protected void installMouseListener() {
    // Prevents a second listener from being added, which would call toggleCheck twice for a single
    // press.
    if (this.mouseListener == null) {
      this.mouseListener = new CheckBoxMouseListener();
      registerMouseListener(this.mouseListener);
    }
  }

  /**
   * Protected, like rowForPoint and rowBounds, so a subclass can change where the listener is
   * attached and how rows are located.
   */
  protected void registerMouseListener(CheckBoxMouseListener listener) {
    this.tree.addMouseListener(listener);
  }

  protected int rowForPoint(Point p) {
    // JTree returns -1 when the point is not inside a displayed row, and mousePressed treats that
    // as no hit.
    return this.tree.getRowForLocation(p.x, p.y);
  }

  protected Rectangle rowBounds(int row) {
    return this.tree.getRowBounds(row);
  }

  /*
   * @see
   * javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing
   * .JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded,
      boolean isLeaf, int row, boolean hasFocus) {

    this.rowIndex = row;
    TreePath treePath = tree.getPathForRow(row);

    // The path comes from the row number, not from value, so the state belongs to the node that
    // currently sits at that row.
    this.selectionState = this.checkSelectionModel.getCheckState(treePath);

    // Only state 1 shows a tick; state 3 shows an unticked box with the grey marker that
    // paintCheckBox adds.
    this.checkBox.setSelected(selectionState == 1);

    Component c = super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, isLeaf, row, hasFocus);

    // The checkbox takes the label's foreground colour, so it follows the colour of selected and
    // unselected text.
    this.checkBox.setForeground(c.getForeground());

    if (c instanceof JLabel) {
      JLabel label = (JLabel) c;
      Icon icon = label.getIcon();
      // A label reused between calls may already carry a CheckBoxIcon; wrapping it again would
      // nest boxes and make the icon wider on every render.
      if (!(icon instanceof CheckBoxIcon)) {
        label.setIcon(new CheckBoxIcon(icon));
      }
    }

    return c;
  }

  /**
   * Icon that draws the checkbox to the left of the node's own icon.
   */
  private final class CheckBoxIcon implements Icon {
    private final Icon baseIcon;
    private final int baseWidth;
    private final int baseHeight;

    protected CheckBoxIcon(Icon baseIcon) {
      // A missing node icon is replaced by an empty 0x0 icon, so the size and paint arithmetic
      // below needs no null checks and the combined icon is just the checkbox.
      if (baseIcon == null) {
        this.baseIcon = new Icon() {

          @Override
          public int getIconHeight() {
            return 0;
          }

          @Override
          public int getIconWidth() {
            return 0;
          }

          @Override
          public void paintIcon(Component c, Graphics g, int x, int y) {
          }
        };
      } else {
        this.baseIcon = baseIcon;
      }
      this.baseWidth = this.baseIcon.getIconWidth();
      this.baseHeight = this.baseIcon.getIconHeight();
    }

    @Override
    public int getIconWidth() {
      // Example: a 13-pixel-wide checkbox next to a 16x16 icon gives a width of 29 and a height of
      // max(checkbox height, 16).
      return CheckBoxTreeCellRenderer.this.checkBox.getPreferredSize().width + this.baseWidth;
    }

    @Override
    public int getIconHeight() {
      return Math.max(CheckBoxTreeCellRenderer.this.checkBox.getPreferredSize().height, this.baseHeight);
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (c.getComponentOrientation().isLeftToRight()) {
        int cbWidth = CheckBoxTreeCellRenderer.this.checkBox.getPreferredSize().width;
        // Centres the node icon vertically: with a combined height of 20 and a 16-pixel icon, it
        // is drawn 2 pixels lower.
        int yBaseIcon = (getIconHeight() - this.baseIcon.getIconHeight()) / 2;

        this.baseIcon.paintIcon(c, g, x + cbWidth, y + yBaseIcon);
        // A state of 0 paints no checkbox, but the space for it stays reserved, so node icons stay
        // aligned.
        if (CheckBoxTreeCellRenderer.this.selectionState != 0) {
          paintCheckBox(g, x, y);
        }

      } else {
        // Right-to-left: the node icon is drawn first at x, and the checkbox follows to its right.
        int yBaseIcon = (getIconHeight() - this.baseIcon.getIconHeight()) / 2;
        this.baseIcon.paintIcon(c, g, x, y + yBaseIcon);
        if (CheckBoxTreeCellRenderer.this.selectionState != 0) {
          paintCheckBox(g, x + this.baseIcon.getIconWidth(), y);
        }
      }
    }

    private void paintCheckBox(Graphics g, int x, int y) {
      // Double buffering is turned off while the checkbox paints straight into the cell's
      // graphics, and the finally block restores it even if painting throws.
      boolean db = CheckBoxTreeCellRenderer.this.checkBox.isDoubleBuffered();
      CheckBoxTreeCellRenderer.this.checkBox.setDoubleBuffered(false);
      try {
        // The child graphics is translated so the checkbox paints at its own origin, centred
        // vertically within the combined icon height.
        Graphics g2 = g.create(x,
            y + (getIconHeight() - CheckBoxTreeCellRenderer.this.checkBox.getPreferredSize().height) / 2,
            getIconWidth(), getIconHeight());
        CheckBoxTreeCellRenderer.this.checkBox.paint(g2);

        // State 3 means a partially checked node: the box is drawn unticked and the grey square is
        // added on top.
        if (CheckBoxTreeCellRenderer.this.selectionState == 3) {

          int margin = 2;
          g2.setColor(UIManager.getColor("CheckBox.foreground"));

          Graphics2D g22D = (Graphics2D) g2;
          g22D.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
          g22D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

          int checkBoxWidth = CheckBoxTreeCellRenderer.this.checkBox.getWidth();
          int checkBoxHeight = CheckBoxTreeCellRenderer.this.checkBox.getHeight();

          g22D.setColor(Color.GRAY);

          // grey square inside the checkbox marks a partially checked node
          g22D.drawRect(8, 8, checkBoxWidth - 18, checkBoxHeight - 18);
        }

        g2.dispose();
      } finally {
        CheckBoxTreeCellRenderer.this.checkBox.setDoubleBuffered(db);
      }
    }

  }

  /**
   * Handle mouse clicks.
   */
  protected class CheckBoxMouseListener extends MouseAdapter {
    /*
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
      int mods = e.getModifiersEx();
      int clickedRow = -1;
      // Only a press with button 1 and no other button or modifier held counts; a shift or ctrl
      // press leaves clickedRow at -1 and toggles nothing.
      if (mods == InputEvent.BUTTON1_DOWN_MASK) {
        clickedRow = rowForPoint(e.getPoint());
      }

      if (clickedRow != -1) {
        int selectedRow = rowForPoint(e.getPoint());
        if (selectedRow == clickedRow) {
          Point hotspot = e.getPoint();
          Rectangle r = rowBounds(selectedRow);
          // The x coordinate is made relative to the row's leading edge (the right edge when
          // right-to-left) so isOnCheckBox can test it against the checkbox position.
          if (tree.getComponentOrientation().isLeftToRight()) {
            hotspot.x -= r.x;
          } else {
            hotspot.x = r.x + r.width - 1 - hotspot.x;
          }
          if (isOnCheckBox(hotspot)) {
            TreePath treePath = tree.getPathForRow(selectedRow);
            // The toggled node is the one under the pointer at the moment of the press.
            checkSelectionModel.toggleCheck(treePath);
          }
        }

      }
    }
  }

  /**
   * Is on the checkbox
   *
   * @param p
   *          the Point to test
   * @return true/false
   */
  protected boolean isOnCheckBox(Point p) {
    // The hotspot runs from the tree's left inset to that inset plus the checkbox width; with a
    // 13-pixel box and an inset of 2, x values from 2 to 14 hit it.
    int hotspot = 0;
    int hotspotWidth = 0;

    Insets i = this.tree.getInsets();
    hotspotWidth = this.checkBox.getWidth();
    hotspot = 0;
    if (i != null) {
      hotspot += i.left;
      hotspotWidth += i.left;
    }

    return (p.x >= hotspot && p.x < hotspotWidth);
  }
}
