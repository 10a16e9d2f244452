/*
 * Gives a dataset in the tree table a leaf row and an icon. The constructor stores the component,
 * selection model, property cache and display property, then loads the configured properties.
 * getDataset is the single place that narrows the component to a dataset, and getObjectId and
 * getComponent both go through it. getIcon chooses between the standard type icon and a set of
 * custom icons, depending on an integer preference. It keeps the chosen icon in the icon field, so
 * later calls skip the lookup once an icon is found.
 */
package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.common.TCTypeRenderer;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;

import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Leaf tree node for a single dataset. Its icon is resolved on first request and then reused from
 * icon.
 */
public class DatasetTreeLineNode extends BaseTreeNode
{
    private static final long serialVersionUID = -6544265180880224875L;
    
    /**
     * These static fields are set once per class from the registry bound to CMITreeLineNode, so
     * every dataset node shares the same ImageIcon objects and logger.
     */
    private static Registry registry = Registry.getRegistry(CMITreeLineNode.class);
    private static Logger logger = Logger.getLogger(CMITreeLineNode.class);
    private static ImageIcon drawingIcon = registry.getImageIcon("CMITreeLineNode.Drawing.ICON");
    private static ImageIcon cgmIcon = registry.getImageIcon("CMITreeLineNode.Cgm.ICON");
    private static ImageIcon auxPartIcon = registry.getImageIcon("CMITreeLineNode.AuxPart.ICON");
    private static ImageIcon auxModelIcon = registry.getImageIcon("CMITreeLineNode.AuxModel.ICON");
    private static ImageIcon auxCgrIcon = registry.getImageIcon("CMITreeLineNode.AuxCgr.ICON");
    private static ImageIcon auxRepIcon = registry.getImageIcon("CMITreeLineNode.AuxRep.ICON");
    private static ImageIcon auxAnalysisIcon = registry.getImageIcon("CMITreeLineNode.AuxAnalysis.ICON");
    private static ImageIcon archiveIcon = registry.getImageIcon("CMITreeLineNode.Archive.ICON");
    private static ImageIcon unknownDatasetIcon = registry.getImageIcon("CMITreeLineNode.UnknownDataset.ICON");

    /**
     * Creates a tree node for the given dataset component.
     * 
     */
    public DatasetTreeLineNode(TCComponent comp, CheckableSelectionModel selModel)
    {
        super();
        // initNode is called before this constructor assigns the selection model, component,
        // property cache and display property.
        initNode(comp);
        checkSelectionModel = selModel;
        this.loaded = false;
        this.component = comp;
        propertyCache = new HashMap<>();
        // Every dataset node uses object_name as its display property.
        displayProperty = "object_name";
        // Called last, after the component, cache and display property have been assigned.
        loadConfiguredProperties();
        LogUtil.debug(logger, this.getClass().getName() + " initialized.");
    }

    @Override
    public String getObjectId()
    {
        // Gives the dataset UID, or null when the stored component is not a TCComponentDataset.
        String result = null;
        TCComponentDataset dataset = getDataset();
        if (dataset != null)
        {
            result = dataset.getUid();
        }
        return result;
    }
    
    public TCComponentDataset getDataset()
    {
        TCComponentDataset result = null;
        // instanceof is false for null too, so a null component yields null here rather than an
        // exception.
        if (this.component instanceof TCComponentDataset)
        {
            result = (TCComponentDataset) this.component;
        }
        return result;
    }

    @Override
    public String getRelationId()
    {
        // Dataset nodes carry no relation identifier.
        return null;
    }

    /**
     * A non-null icon short-circuits every later call. Paths that leave it null are
     * evaluated again on the next call.
     */
    public Icon getIcon()
    {
        if (icon == null)
        {
            // Stays 0 when reading the preference throws, so a failed read selects the standard
            // renderer icon.
            int customIcons = 0;
            try
            {
                customIcons = CmiPreferences.getIntPreference("CMIApplicationUseCustomIcons", 0);
            }
            catch (TCException e1)
            {
                logger.debug(e1.getMessage());
            }

            // Any value other than 1 uses the standard type icon; for example a preference of 2
            // behaves like 0. If the renderer returns null, icon stays null and the lookup runs
            // again on the next call.
            if (customIcons != 1)
            {
                icon = TCTypeRenderer.getIcon(this.component);
                return icon;
            }

            // With custom icons on, a component that is not a dataset skips the block below and
            // gets null, with no fallback to the renderer.
            TCComponentDataset dataset = getDataset();
            if (dataset != null)
            {
                try
                {
                    String type = DatasetUtil.getDatasetType(dataset);
                    // The checks run in a fixed order and the first true one wins, so a type
                    // accepted by both isAuxPartDatasetType and isDrawingDatasetType gets
                    // auxPartIcon. A null type fails every check and ends at unknownDatasetIcon.
                    if (type != null && DatasetTypeResolver.isAuxPartDatasetType(type))
                    {
                        // AuxPart...
                        icon = auxPartIcon;
                    }
                    else
                    {
                        if (type != null && DatasetTypeResolver.isAuxModelDatasetType(type))
                        {
                            // AuxModel...
                            icon = auxModelIcon;
                        }
                        else
                        {
                            if (type != null && DatasetTypeResolver.isAuxCgrDatasetType(type))
                            {
                                // CGR... 
                                icon = auxCgrIcon;
                            }
                            else
                            {
                                if (type != null && DatasetTypeResolver.isAuxRepDatasetType(type))
                                {
                                    // REP...
                                    icon = auxRepIcon;
                                }
                                else
                                {
                                    if (type != null && DatasetTypeResolver.isDrawingDatasetType(type))
                                    {
                                        // Drawing...
                                        icon = drawingIcon;
                                    }
                                    else
                                    {
                                        if (type != null && DatasetTypeResolver.isCgmDatasetType(type))
                                        {
                                            // CGM...
                                            icon = cgmIcon;
                                        }
                                        else
                                        {
                                            if (type != null && DatasetTypeResolver.isArchiveDatasetType(type))
                                            {
                                                // Archive...
                                                icon = archiveIcon;
                                            }
                                            else
                                            {
                                                if (type != null && DatasetTypeResolver.isAuxAnalysisDatasetType(type))
                                                {
                                                    // Aux Analysis
                                                    icon = auxAnalysisIcon;
                                                }
                                                else
                                                {
                                                    // Unknown...
                                                    icon = unknownDatasetIcon;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                catch (TCException e1)
                {
                    // ignored, the icon stays unset
                }
                catch (PdmException f1)
                {
                    // Unlike the TCException path, this one logs a warning. Both paths leave icon
                    // unset, so the next call tries again.
                    LogUtil.warn(logger, f1.getMessage());
                    return null;
                }
            }
        }
        return icon;
    }

    @Override
    public boolean isLeaf()
    {
        // The node reports itself as a leaf whatever the dataset holds.
        return true;
    }

    @Override
    public void refreshChildren() throws Exception
    {
        // nothing to do, Dataset has no children.
    }

    @Override
    public TCComponent getComponent()
    {
        // Returns the component only when it is a dataset; otherwise returns null even though
        // component holds a value.
        return getDataset();
    }

}
