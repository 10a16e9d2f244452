/*
 * Leaf tree table node for a Teamcenter dataset, with no children and no relation id. The
 * constructor registers the node with the model and sets up the shared fields. It then preloads
 * the configured properties, reading the name from "object_name". getComponent narrows the stored
 * component to a dataset and returns null for anything else, which getObjectId and the icon logic
 * both build on. The icon is chosen once and kept in the inherited icon field. The choice is
 * either the standard type renderer icon or a custom icon picked by dataset type, depending on a
 * preference.
 */
package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.common.TCTypeRenderer;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMIDatasetTypeUtil;
import com.caltelix.cmi.util.CMILogUtil;

import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Leaf tree node representing a dataset. It contains the
 * {@link TCComponent} represented by the node.
 * 
 */
public class CMIModelTreeLineNode extends CMIAbstractTreeLineNode
{
    private static final long serialVersionUID = -6544265180880224875L;

    private static Registry registry = Registry.getRegistry(CMITreeLineNode.class);

    private static Logger logger = Logger.getLogger(CMITreeLineNode.class);

    /**
     * Icons are loaded once, when the class is initialised, and shared by every dataset node.
     */
    private static ImageIcon ICON_DRAWING = registry.getImageIcon("CMITreeLineNode.Drawing.ICON");

    private static ImageIcon ICON_CGM = registry.getImageIcon("CMITreeLineNode.Cgm.ICON");

    private static ImageIcon ICON_AUX_PART = registry.getImageIcon("CMITreeLineNode.AuxPart.ICON");

    private static ImageIcon ICON_AUX_MODEL = registry.getImageIcon("CMITreeLineNode.AuxModel.ICON");

    private static ImageIcon ICON_AUX_CGR = registry.getImageIcon("CMITreeLineNode.AuxCgr.ICON");

    private static ImageIcon ICON_AUX_REP = registry.getImageIcon("CMITreeLineNode.AuxRep.ICON");
    
    private static ImageIcon ICON_AUX_ANALYSIS = registry.getImageIcon("CMITreeLineNode.AuxAnalysis.ICON");
    
    private static ImageIcon ICON_ARCHIVE = registry.getImageIcon("CMITreeLineNode.Archive.ICON");
    
    private static ImageIcon ICON_UNKNOWN = registry.getImageIcon("CMITreeLineNode.UnknownDataset.ICON");

    /**
     * Creates a node for the given {@link TCComponent}.
     * 
     * @param aComponent
     *            the {@link TCComponent} represented by this node.
     * @param aCheckSelectionModel
     *            the check selection model of the tree.
     */
    public CMIModelTreeLineNode(TCComponent aComponent, CMICheckTreeTableSelectionModel aCheckSelectionModel)
    {
        // initNode only uses its argument and the model, so it can run before the inherited fields
        // below are assigned.
        this.initNode(aComponent);
        this.checkSelectionModel = aCheckSelectionModel;
        isLoaded = false;
        component = aComponent;
        // The cache and the display property name must be set before preloadProperties runs,
        // because the preload writes into the cache and reads the property name.
        cachedProperties = new HashMap<String, String>();
        // default
        toStringPropertyName = "object_name";
        
        preloadProperties();
        CMILogUtil.logDebugString(logger, this.getClass().getName() + " initialized.");
    }

    /**
     * Returns the uid of the underlying object.
     * 
     * @return the uid of the underlying object.
     */
    @Override
    public String getObjectId()
    {
        // Returns null when the wrapped component is not a dataset, since getComponent narrows it.
        TCComponentDataset dataset = getComponent();
        if (dataset != null)
        {
            return dataset.getUid();
        }
        else
        {
            return null;
        }
    }

    @Override
    public TCComponentDataset getComponent()
    {
        TCComponentDataset dataset = null;
        if (component instanceof TCComponentDataset)
        {
            dataset = (TCComponentDataset) component;
        }
        return dataset;
    }

    /**
     * {@inheritDoc}
     * 
     * @return always <code>null</code>.
     */
    @Override
    public String getRelationId()
    {
        // Because this is null, getChildrenByRelId on the parent never returns a dataset node.
        return null;
    }

    /**
     * Get the correct Image for displaying. With custom icons configured, the
     * icon is chosen by the dataset type.
     */
    public Icon getIcon()
    {
        if (icon == null)
        {
            // Stays 0 when the preference cannot be read, which selects the standard renderer
            // icon.
            int iUseCustomIcons=0;
            try
            {
                iUseCustomIcons = CMIConfiguration.getIntPreferenceValue("CMIApplicationUseCustomIcons", 0);
            }
            catch (TCException e1)
            {
                logger.debug(e1.getMessage());
            }
            if (iUseCustomIcons != 1)
            {
                // With the preference at any value other than 1, the standard Teamcenter icon for
                // the component is cached and returned.
                icon = TCTypeRenderer.getIcon(component);
                return icon;
            }
            else
            {
                // With custom icons on and a component that is not a dataset, icon stays null;
                // null is returned, and the choice is tried again on the next call.
                TCComponentDataset dataset = getComponent();
                if (dataset != null)
                {
                    String type = null;
                    try
                    {
                        // The type checks run in a fixed order and the first match wins, so a type
                        // that passes several checks gets the earlier icon. A type matching none
                        // of them, or a null type, gets ICON_UNKNOWN.
                        type = CMICADUtil.getDatasetType(dataset);
                        if (type != null && CMIDatasetTypeUtil.isAuxPartDatasetType(type))
                        {
                            icon = ICON_AUX_PART;
                        }
                        else if (type != null && CMIDatasetTypeUtil.isAuxModelDatasetType(type))
                        {
                            icon = ICON_AUX_MODEL;
                        }
                        else if (type != null && CMIDatasetTypeUtil.isAuxCgrDatasetType(type))
                        {
                            icon = ICON_AUX_CGR;
                        }
                        else if (type != null && CMIDatasetTypeUtil.isAuxRepDatasetType(type))
                        {
                            icon = ICON_AUX_REP;
                        }
                        else if (type != null && CMIDatasetTypeUtil.isDrawingDatasetType(type))
                        {
                            icon = ICON_DRAWING;
                        }
                        else if (type != null && CMIDatasetTypeUtil.isCgmDatasetType(type))
                        {
                            icon = ICON_CGM;
                        }
                        else if (type != null && CMIDatasetTypeUtil.isArchiveDatasetType(type))
                        {
                            icon = ICON_ARCHIVE;
                        }
                        else if (type != null && CMIDatasetTypeUtil.isAuxAnalysisDatasetType(type))
                        {
                            icon = ICON_AUX_ANALYSIS;
                        }
                        else
                        {
                            icon = ICON_UNKNOWN;
                        }
                    }
                    catch (TCException e)
                    {
                        // dataset type not readable; the icon stays unset
                    }
                    catch (PdmException e1)
                    {
                        // Returns null without caching, so a later call tries the type lookup
                        // again.
                        CMILogUtil.logWarnString(logger, e1.getMessage());
                        return null;
                     }
                
                }
            }
        }
        return icon;
    }

    @Override
    public boolean isLeaf()
    {
        // Always a leaf, whatever the wrapped component is.
        return true;
    }

    /**
     * Does nothing, because a dataset node never has children to reload.
     */
    @Override
    public void refreshChildren() throws Exception
    {
    }
}
