/*
 * Tree table node that wraps a Teamcenter component and keeps a per-node cache of its property
 * values for display. Subclass constructors set component, cachedProperties, checkSelectionModel
 * and toStringPropertyName, call initNode to register the node with the application's tree table
 * model, and then call preloadProperties. Property reads go through getProperty, which fetches
 * once and caches. Bulk loads through loadProperties always run the actual fetch on the Swing
 * event thread. The check state shown for a node comes from the shared check selection model,
 * looked up by the node's tree path.
 */
package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.util.CMILogUtil;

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
 * Implementation of {@link TreeTableNode} with additional caching and
 * updating functionality.
 * 
 */

public abstract class CMIAbstractTreeLineNode extends TreeTableNode
{

    private static final long serialVersionUID = -3711012832198439533L;

    /**
     * Used only to look up the localized "TcVariableNotSet" message in preloadProperties.
     */
    private static Registry registry = Registry.getRegistry(CMIAbstractTreeLineNode.class);

    private static Logger logger = Logger.getLogger(CMIAbstractTreeLineNode.class);

    /**
     * Property that "TO_STRING" maps to in getProperty; preloadProperties also puts it in place of
     * the first configured column.
     */
    protected String toStringPropertyName = null;

    /**
     * defines, if this node is added temp to the model
     */
    private boolean isAddTemp = false;
    /**
     * Like isAddTemp, this flag can only be switched on; no method clears it.
     */
    private boolean isUsePdmStructure = false;
    
    protected boolean isLoaded;

    protected TCComponent component;

    /**
     * Must be created before getProperty, loadPropertiesInternal or preloadProperties run, because
     * they read and write it without a null check.
     */
    protected Map<String, String> cachedProperties;

    /**
     * Icon used for display of tree-elements.
     */
    protected ImageIcon icon;

    /**
     * getChecked dereferences this, so it must be set before the node's check state is queried.
     */
    protected CMICheckTreeTableSelectionModel checkSelectionModel;

    public void initNode(TCComponent aComponent)
    {
        setUserObject(aComponent);
        // The model comes from the application singleton, so with no running application the node
        // is not registered anywhere.
        final CMITreeTableModel model = getModel();
        if (model != null)
        {
            model.addGuiObject(this);
            if (aComponent instanceof TCComponentBOMLine)
            {
                try
                {
                    TCComponentItemRevision rev = ((TCComponentBOMLine) aComponent).getItemRevision();
                    if (rev != null)
                    {
                        // For BOM lines, the node is registered a second time together with the
                        // line's item revision; a failure to read the revision is only logged, and
                        // the first registration stays.
                        model.addGuiObject(this, rev);
                    }
                }
                catch (TCException e)
                {
                    logger.warn(e.getMessage());
                }
            }
        }
    }

    protected void preloadProperties()
    {
        try
        {
            // preload properties which are needed in uicolumns:
            int iPrefPreloadProperties = 0;
            try
            {
                // Reading the preference can fail; the value then stays 0, and preloading is
                // skipped.
                iPrefPreloadProperties = CMIConfiguration.getIntPreferenceValue("CMIPrefPreloadProperties", 0);
            }
            catch (TCException e1)
            {
                logger.debug(e1.getMessage());
            }
            // Only the exact value 1 turns preloading on; without it, values are fetched one at a
            // time by getProperty when first asked for.
            if (iPrefPreloadProperties == 1)
            {
                String[] props = CMIConfiguration.getStringArrayPreferenceValue("CMITreeTableColumnsShownPref");
                if (props == null || props.length == 0)
                {
                    CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMITreeTableColumnsShownPref\" not set.");
                    String message = MessageFormat.format(registry.getString("TcVariableNotSet"),
                            "CMITreeTableColumnsShownPref");
                    logger.warn(message);
                }
                else
                {
                    if (props.length > 0)
                    {
                        // The first configured column is replaced by the display property, so that
                        // property is always part of the bulk load.
                        props[0] = toStringPropertyName;
                    }
                    loadProperties(props);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure here is only logged; the node stays usable, and missing values are
            // loaded lazily later.
            CMILogUtil.logWarnString(logger, e.getMessage());
        }
    }

    /**
     * defines, if this node is added temp to the model
     */
    public void setAddTempFlag()
    {
        this.isAddTemp = true;
    }

    public boolean isAddTemp()
    {
        return isAddTemp;
    }

    public void setUsePdmStructureFlag()
    {
        this.isUsePdmStructure = true;
    }

    public boolean isUsePdmStructure()
    {
        return isUsePdmStructure;
    }

    /**
     * get the currently cached property with the specified property name.
     * 
     * @param propName
     *            name of property to be retrieved.
     * @return the currently cached property.
     */
    public String getProperty(String propName)
    {
        // "TO_STRING" is an alias for the node's display property, such as "object_name" in the
        // dataset node.
        if ("TO_STRING".equals(propName))
        {
            propName = toStringPropertyName;
        }
        if (propName != null)
        {
            int lastDot = propName.lastIndexOf(".");
            if (lastDot != -1)
            {
                // Only the text after the last dot is kept, so "ItemRevision.object_name" is
                // looked up as "object_name".
                propName = propName.substring(lastDot + 1);
            }
        }
        if (propName == null || propName.length() == 0)
        {
            logger.warn("propName == null");
            // Null or empty names return the marker "!-!" and are not cached.
            return "!-!";
        }
        String propValue = null;
        if (!cachedProperties.containsKey(propName))
        {
            try
            {
                propValue = component.getProperty(propName);
            }
            catch (Exception e)
            {
                CMILogUtil.logWarnString(logger, e.getMessage());
            }
            if (propValue == null)
            {
                // A failed or null fetch is cached as "!-!", so the component is not asked again
                // until refreshProperties clears the cache.
                propValue = "!-!";
            }

            cachedProperties.put(propName, propValue);
        }
        else
        {
            propValue = cachedProperties.get(propName);
        }

        return propValue;
    }

    /**
     * Returns the represented {@link TCComponent}.
     * 
     * @return the TCComponent.
     */
    public TCComponent getComponent()
    {
        return component;
    }

    public boolean isLoaded()
    {
        return isLoaded;
    }

    public void setLoaded(boolean isLoaded)
    {
        this.isLoaded = isLoaded;
    }

    public boolean areChildrenLoaded()
    {
        // Returns the same flag as isLoaded; this class keeps no separate state for children.
        return isLoaded;
    }

    @Override
    public Enumeration children()
    {
        return super.children();
    }

    public boolean getChecked()
    {
        final TreePath path = getTreePath();
        // A path counts as checked when it is checked itself, or when some but not all of its
        // children are checked.
        return checkSelectionModel.isChecked(path) || checkSelectionModel.isPartiallyChecked(path);
    }

    public void refreshProperties()
    {
        // Only the property cache is cleared; the icon and the loaded flag are kept.
        cachedProperties.clear();
    }

    public abstract void refreshChildren() throws Exception;

    public CMICheckTreeTableSelectionModel getCheckSelectionModel()
    {
        return checkSelectionModel;
    }

    /**
     * Returns a unique relation id for this object.
     * 
     * @return the unique relation id.
     */
    public abstract String getRelationId();

    /**
     * Returns the uid of the underlying object.
     * 
     * @return the uid of the underlying object.
     */
    public abstract String getObjectId();
    
    /**
     * return the child of this node with a certain relation id or <code>null</code>, if not found.
     * 
     * @param relId
     *            the relation id
     * @return the child with a certain relation id or <code>null</code>, if not found.
     */
    public CMIAbstractTreeLineNode getChildrenByRelId(String relId)
    {
        // Assumes every child is a CMIAbstractTreeLineNode; a null relId throws, and children
        // whose relation id is null never match.
        Enumeration<CMIAbstractTreeLineNode> children = this.children();
        while (children.hasMoreElements())
        {
            CMIAbstractTreeLineNode child = children.nextElement();
            if (relId.equals(child.getRelationId()))
                return child;
        }
        return null;
    }
    
    /**
     * loades & caches properties from Teamcenter using a single soa-call.
     * 
     * @param propNames
     *            the names of the properties.
     * @throws TCException
     *             - if an error occurs.
     */
    public void loadProperties(final String[] propNames) throws TCException
    {
        // if not already in dispatch thread...
        final String[] propertyNames = propNames;
        // Off the event thread, the caller blocks in invokeAndWait until the load has finished;
        // errors in that branch are logged, not thrown, whereas on the event thread a TCException
        // reaches the caller.
        if (!EventQueue.isDispatchThread())
        {
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // proceed
                            loadPropertiesInternal(propertyNames);
                        }
                        catch (TCException e)
                        {
                            CMILogUtil.logWarnString(logger, e.toString());
                        }
                    }
                });
            }
            catch (Exception e)
            {
                CMILogUtil.logWarnString(logger, e.toString());
            }
        }
        else
        {
            loadPropertiesInternal(propertyNames);
        }
    }

    public void loadPropertiesInternal(String[] propNames) throws TCException
    {
        // All names are fetched in one call; values are paired with names by position, so
        // propValues[i] is cached under propNames[i].
        String[] propValues = getComponent().getProperties(propNames);
        for (int i = 0; i < propValues.length; i++)
        {
            String value = propValues[i];
            String key = propNames[i];
            // Entries with a null or empty name are skipped, so an unset first column
            // (toStringPropertyName null) adds nothing to the cache.
            if (key == null || key.length() <= 0)
            {
                continue;
            }
            // cache value!
            cachedProperties.put(key, value);
        }
    }

    public boolean isTopNode()
    {
        TreeNode parent = this.getParent();
        // True only for direct children of the root: root -> A makes A a top node, while root -> A
        // -> B does not make B one.
        return (parent != null && parent.getParent() == null);
    }

    @Override
    public CMITreeTableModel getModel()
    {
        CMITreeTableModel model = null;
        CMIApplication cmiApp = CMIApplication.getCMIApplication();
        if (cmiApp != null)
        {
            model = cmiApp.getTreeTableModel();
        }
        return model;
    }

    @Override
    public String toString()
    {
        try
        {
            // Uses the component's display string only while the component is set and still valid;
            // otherwise it falls back to the superclass text.
            if (this.component != null && this.component.isValid())
            {
                return this.component.toDisplayString();
            }
        }
        catch (TCException e)
        {
            CMILogUtil.logWarnString(logger, e.toString());
        }
        return super.toString();
    }


}
