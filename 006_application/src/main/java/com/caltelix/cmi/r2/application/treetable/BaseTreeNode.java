package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.util.LogUtil;

import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * BaseTreeNode should be the base class for all nodes that are to be displayed
 * within the tree table. The basic functionality is already implemented in this
 * class.
 *
 * @see com.teamcenter.rac.treetable.TreeTableNode
 * @see com.teamcenter.rac.treetable.JTreeTable
 * @see com.teamcenter.rac.treetable.TreeTableModel
 * @see CMITreeTableModel
 */
abstract public class BaseTreeNode extends TreeTableNode {
  /**
   * Nodes are held by the Swing tree model, which is serializable, so the version id is kept
   * fixed.
   */
  private static final long serialVersionUID = -3711012832198439533L;
  private static Registry registry = Registry.getRegistry(BaseTreeNode.class);
  private static Logger logger = Logger.getLogger(BaseTreeNode.class);
  protected String displayProperty;
  private boolean addTempFlag = false;
  private boolean usePdmStructureFlag = false;
  protected boolean loaded;
  protected TCComponent component;
  protected Map<String, String> propertyCache;
  protected ImageIcon icon;

  protected CheckableSelectionModel checkSelectionModel;

  /**
   * Fill the internals of an inherited node. Call this method from inside the
   * child nodes constructor.
   *
   * @param comp
   *          TCComponent to pass through.
   */
  public void initNode(TCComponent comp) {
    // The node is registered with the model only while a CMI application is running; without one
    // it stays unregistered.
    setUserObject(comp);

    CMITreeTableModel ttModel = getModel();

    if (ttModel != null) {
      ttModel.registerNode(this);

      // BOM lines are also registered under their item revision so the node can be found from the
      // revision. A failing revision lookup is only logged, and the node stays registered by
      // itself.
      if (comp instanceof TCComponentBOMLine) {
        TCComponentBOMLine bomLine = (TCComponentBOMLine) comp;
        try {
          TCComponentItemRevision itemRevision = bomLine.getItemRevision();
          if (itemRevision != null) {
            ttModel.registerComponentNode(this, itemRevision);
          }
        } catch (TCException e) {
          logger.warn(e.getMessage());
        }
      }
    }
  }

  /**
   * Load some of the properties that are configured to be shown as columns
   */
  protected void loadConfiguredProperties() {
    try {

      int preload = 0;
      try {
        preload = CmiPreferences.getIntPreference("CMIPrefPreloadProperties", 0);
      } catch (TCException ex) {
        logger.debug(ex.getMessage());
      }

      // Preloading happens only when the setting is exactly 1. A missing setting or a failed read
      // leaves it at 0.
      if (preload == 1) {
        String[] props = CmiPreferences.getStringArrayPreference("CMITreeTableColumnsShownPref");
        if ((props == null) || props.length == 0) {
          LogUtil.warn(logger, "Teamcenter configuration variable \"CMITreeTableColumnsShownPref\" not set.");
          String msg = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMITreeTableColumnsShownPref");
          logger.warn(msg);
        } else {
          if (props.length > 0) {
            // The first configured column is the display-name column, so it is loaded under
            // displayProperty. That is the same key getProperty uses for TO_STRING_KEY.
            props[0] = displayProperty;
          }

          loadProperties(props);
        }
      }
    } catch (Exception e) {
      LogUtil.warn(logger, e.getMessage());
    }
  }

  public void setAddTempFlag() {
    this.addTempFlag = true;
  }

  public boolean isAddTemp() {
    return this.addTempFlag;
  }

  public void setUsePdmStructureFlag() {
    this.usePdmStructureFlag = true;
  }

  public boolean isUsePdmStructure() {
    return usePdmStructureFlag;
  }

  /**
   * Retrieve the property specified with the parameter.
   *
   * @param propName
   *          the internal property name
   * @return a string representation of the property.
   */
  public String getProperty(String propName) {
    String propNameNew = propName;
    if (TreeTableView.TO_STRING_KEY.equals(propName)) {
      propNameNew = displayProperty;
    }

    // Only the part after the last dot is used as the property name, e.g. "x.y" becomes "y".
    int idx = propNameNew.lastIndexOf(".");
    if (idx != -1) {
      propNameNew = propNameNew.substring(idx + 1);
    }

    if ((propNameNew == null) || (propNameNew.length() == 0)) {
      logger.warn("propName == null");
      return "!-!";
    }

    String value = null;
    // Missing values and failed lookups are cached as "!-!". They are not fetched again until
    // refreshProperties clears the cache.
    if (!propertyCache.containsKey(propNameNew)) {
      try {
        value = this.component.getProperty(propNameNew);
      } catch (Exception e) {
        LogUtil.warn(logger, e.getMessage());
      }

      if (value == null) {
        value = "!-!";
      }

      propertyCache.put(propNameNew, value);
    } else {
      value = (String) propertyCache.get(propNameNew);
    }

    return value;
  }

  /**
   * Retrieve the component managed by this node.
   */
  public TCComponent getComponent() {
    return this.component;
  }

  public boolean isLoaded() {
    return this.loaded;
  }

  public void setLoaded(boolean value) {
    this.loaded = value;
  }

  /**
   * Children count as loaded exactly when the node itself is loaded; both read the same flag.
   */
  public boolean areChildrenLoaded() {
    return this.loaded;
  }

  @Override
  public Enumeration children() {
    return super.children();
  }

  public boolean getChecked() {
    boolean toReturn = false;
    TreePath treePath = getTreePath();

    // A partially checked node also counts as checked.
    toReturn = checkSelectionModel.isChecked(treePath) || checkSelectionModel.isPartiallyChecked(treePath);

    return toReturn;
  }

  public void refreshProperties() {
    this.propertyCache.clear();
  }

  /**
   * Load children according to the rules specified for the node
   */
  abstract public void refreshChildren() throws Exception;

  public CheckableSelectionModel getCheckSelectionModel() {
    return this.checkSelectionModel;
  }

  /**
   * Retrieve the relation identifier of the node. This function can be used to
   * compare nodes.
   *
   * @return a string identifier of the node. Should uniquely identify the node
   *         among its siblings.
   */
  abstract public String getRelationId();

  /**
   * Retrieve the object identifier of the node. This function can be used to
   * compare nodes.
   *
   * @return a string identifier of the node. Should uniquely identify the node
   *         among its siblings and parents.
   */
  abstract public String getObjectId();

  public BaseTreeNode getChildrenByRelId(String key) {
    Enumeration children = children();
    while (children.hasMoreElements()) {
      BaseTreeNode child = (BaseTreeNode) children.nextElement();

      if (key.equals(child.getRelationId())) {
        return child;
      }
    }

    return null;
  }

  public void loadProperties(final String[] props) throws TCException {
    // Property loading always runs on the event dispatch thread. Other threads block until it
    // finishes, and errors are logged rather than rethrown to them.
    if (!EventQueue.isDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            try {
              loadPropertiesInternal(props);
            } catch (TCException e) {
              LogUtil.warn(logger, e.toString());
            }
          }
        });
      } catch (Exception e) {
        LogUtil.warn(logger, e.toString());
      }
    } else {
      loadPropertiesInternal(props);
    }
  }

  public void loadPropertiesInternal(final String[] props) throws TCException {
    final String[] propVals = getComponent().getProperties(props);

    // Values are paired with the requested names by position. Null or empty names are skipped, so
    // they never enter the cache.
    for (int i = 0; i < propVals.length; ++i) {
      final String string = propVals[i];
      final String key = props[i];

      if ((key != null) && (key.length() > 0)) {
        this.propertyCache.put(key, string);
      }
    }
  }

  public boolean isTopNode() {
    TreeNode parent = getParent();
    // A top node is a direct child of the root, i.e. its parent has no parent.
    if ((parent != null) && (parent.getParent() == null)) {
      return true;
    }
    return false;
  }

  /**
   * @return the tree table model of the running CMI application, or null if
   *         there is none
   */
  @Override
  public CMITreeTableModel getModel() {
    CMITreeTableModel ttModel = null;
    CMIApplication cmiApplication = CMIApplication.getCMIApplication();

    if (cmiApplication != null) {
      ttModel = cmiApplication.getTreeTableModel();
    }
    return ttModel;
  }

  /**
   * @return the display string of the component if it is valid, otherwise the
   *         default representation
   */
  @Override
  public String toString() {
    try {
      // Falls back to the default representation when there is no component or it is no longer
      // valid.
      if ((this.component != null) && this.component.isValid()) {
        return this.component.toDisplayString();
      }
    } catch (TCException e) {
      LogUtil.warn(logger, e.toString());
    }

    return super.toString();
  }

}
