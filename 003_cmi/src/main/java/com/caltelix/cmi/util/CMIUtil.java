package com.caltelix.cmi.util;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMViewRevision;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentDatasetType;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentManager;
import com.teamcenter.rac.kernel.TCComponentQuery;
import com.teamcenter.rac.kernel.TCComponentQueryType;
import com.teamcenter.rac.kernel.TCComponentReleaseStatus;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCTypeService;
import com.teamcenter.rac.kernel.TCVariantService;
import com.teamcenter.rac.kernel.tcservices.TcResponseHelper;
import com.teamcenter.rac.pse.common.BOMLineNode;
import com.teamcenter.rac.pse.common.BOMTreeTable;
import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;
import com.teamcenter.rac.psebase.common.AbstractViewableTreeTable;
import com.teamcenter.rac.stylesheet.RenderingLoader;
import com.teamcenter.rac.treetable.TreeTableModel;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.viewer.stylesheet.StylesheetRenderingService;
import com.teamcenter.services.rac.core.ReservationService;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.extensions.CMIPDMAdapter;
import com.caltelix.cmi.extensions.BomLineInstance;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.CompositeId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.dialogs.CMICreateDialog;
import com.caltelix.cmi.util.complex.ComplexTypeData;
import com.caltelix.cmi.util.complex.ComplexItemSpec;
import com.caltelix.cmi.util.relarguments.ItemRevisionArguments;
import com.caltelix.cmi.util.relarguments.ValueArgument;
import com.caltelix.cmi.util.relarguments.RelationArguments;
import com.caltelix.cmi.util.xml.XmlGroup;
import com.caltelix.cmi.util.xml.XmlElement;
import com.caltelix.cmi.util.xml.XmlSheet;
import com.caltelix.cmi.util.xml.XmlProperty;
import com.caltelix.cmi.util.xml.XmlDocument;
import com.caltelix.cmi.util.xml.XmlSection;
import com.caltelix.cmi.util.xml.XmlBlock;
import com.caltelix.cmi.util.xml.XmlTable;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Generic class for utility methods.
 * 
 */
public class CMIUtil
{
    
    /** tc object type of stored option set */
    public static final String TYPE_STORED_OPTION_SET = "StoredOptionSet"; //$NON-NLS-1$
    /** tc object type of variant rule */
    public static final String TYPE_VARIANT_RULE = "VariantRule"; //$NON-NLS-1$
    
    /**
     * enumeration to visualize the check out state of object
     * 
     */
    public enum checkOutState
    {
        /** checked in */
        CHECKED_IN, 
        /** checked out by session user */
        CHECKED_OUT_BY_SESSION_USER, 
        /** checked out by other user */
        CHECKED_OUT_BY_OTHER_USER, 
        /** unknown (TC access problem) */
        UNKNOWN
    };
    
    private static Logger logger = Logger.getLogger(CMIUtil.class);
    
    private static Registry registry = Registry.getRegistry(CMIUtil.class);
    
    private static TCComponentItem lastCreatedItem = null;
    
    /**
     * clears the caches of the extension classes
     * 
     */
    public static void clearCache()
    {
    }
    
    /**
     * Converts a vector of messages to a string representation.
     */
    public static String convertMessageVectorToMessageString(Vector<String> messages)
    {
        String message = "";
        for (int i = 0; i < messages.size(); i++)
        {
            message = message.concat(messages.get(i)).concat("\n");
        }
        return message;
    }
    
    /**
     * Returns the currently active Teamcenter session, or null if no session is active.
     */
    public static TCSession getTCSession()
    {
        try
        {
            AIFDesktop desktop = AIFDesktop.getActiveDesktop();
            if (desktop == null)
            {
                return null;
            }
            AbstractAIFUIApplication application = desktop.getCurrentApplication();
            if (application == null)
            {
                return null;
            }
            return (TCSession) application.getSession();
        }
        catch (Exception e)
        {
            LogUtil.warn(logger, "can't get session object in method getTCSession" + //$NON-NLS-1$
                    e.getMessage());
            return null;
        }
    }
    
    /**
     * Returns if any TC-Session is active
     */
    public static boolean sessionActive()
    {
        try
        {
            AbstractAIFUIApplication application = getCurrentApplication();
            if (application == null)
            {
                return false;
            }
            AbstractAIFSession session = application.getSession();
            return (session instanceof TCSession);
        }
        catch (Exception e)
        {
            // do not do anything
        }
        return false;
    }
    
    /**
     * Returns the currently active desktop application, or null if no desktop application is active.
     */
    public static AbstractAIFUIApplication getCurrentApplication()
    {
        AIFDesktop desktop = AIFDesktop.getActiveDesktop();
        if (desktop != null)
        {
            AbstractAIFUIApplication application = desktop.getCurrentApplication();
            return application;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Returns the TC component with a specified UID.
     * 
     * @param uid
     *            The UID of the requested TC component.
     * @throws TCException
     *             TCException
     */
    public static TCComponent getComponent(String uid) throws TCException
    {
        if (uid == null || uid.length() == 0)
        {
            return null;
        }
        TCSession session = getTCSession();
        if (session == null)
        {
            return null;
        }
        TCComponentManager compManager = ReflectionHelper.getComponentManager(session);
        if (compManager == null)
        {
            return null;
        }
        TCComponent retComp = compManager.getTCComponent(uid);
        return retComp;
    }
    
    /**
     * Returns the TCComponentItemRevision object with the UID from the given abstract class name.
     * 
     * @param uidObject
     *            abstract class name
     */
    public static TCComponentItemRevision getComponentItemRevision(IPdmId uidObject)
            throws PdmException
    {
        if (uidObject == null)
        {
            return null;
        }
        try
        {
            String uid = uidObject.getObid();
            TCComponent childIdComp = getComponent(uid);
            if (childIdComp == null || !(childIdComp instanceof TCComponentItemRevision))
            {
                return null;
            }
            return (TCComponentItemRevision) childIdComp;
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
            throw new PdmException(e.toString());
        }
    }
    
    /**
     * Returns the TCComponentDataset object with the UID from the given abstract class name.
     * 
     * @param uidObject
     *            abstract class name
     */
    public static TCComponentDataset getComponentDataset(IPdmId uidObject)
            throws PdmException
    {
        if (uidObject == null)
        {
            return null;
        }
        try
        {
            String uid = uidObject.getObid();
            TCComponent dsComp = getComponent(uid);
            if (dsComp == null || !(dsComp instanceof TCComponentDataset))
            {
                return null;
            }
            return (TCComponentDataset) dsComp;
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
            throw new PdmException(e.toString());
        }
    }
    
    /**
     * Creates an item with a specified type, name (IEMID), revision and description.
     * 
     * @param type
     *            The type of the new item.
     * @param id
     *            The name (IEMID) of the new item.
     * @param name
     *            The name of the new item.
     * @param description
     *            The description of the new item.
     * @param statusObject
     *            status object to add messages
     */
    public static TCComponentItem createItem(String type, String id, String name,
            String description, IPdmStatus statusObject) throws TCException
    {
        TCSession session = getTCSession();
        TCComponentItemType typeItem = (TCComponentItemType) session.getTypeService()
                .getTypeComponent(type);
        String itemId = id;
        if (itemId == null)
        {
            itemId = typeItem.getNewID();
        }
        String itemRev = typeItem.getNewRev(null);
        TCComponentItem item = createItem(type, id, itemRev, name, description, statusObject);
        return item;
    }
    
    /**
     * Creates an item with a specified type, name (IEMID), revision and description.
     * 
     * @param type
     *            The type of the new item.
     * @param id
     *            The name (IEMID) of the new item.
     * @param itemRev
     *            The revision of the new item.
     * @param name
     *            The name of the new item.
     * @param description
     *            The description of the new item.
     * @param statusObject
     *            status object to add messages
     */
    public static TCComponentItem createItem(String type, String id, String itemRev, String name,
            String description, IPdmStatus statusObject) throws TCException
    {
        TCSession session = getTCSession();
        TCComponentItemType typeItem = (TCComponentItemType) session.getTypeService()
                .getTypeComponent(type);
        String itemId = id;
        if (itemId == null)
        {
            itemId = typeItem.getNewID();
        }
        TCComponentItem newItem = typeItem.create(itemId, itemRev, type, name, description, null);
        newItem.unlock();
        return newItem;
    }
    
    /**
     * True, if an auxg dataset with the passed name is attached to the passed item revision.
     * 
     * @param rev
     *            The item revision that should be checked.
     * @param datasetName
     *            The name of the dataset that should be searched.
     */
    public static boolean isAuxDatasetAttached(TCComponentItemRevision rev, String datasetName)
    {
        if (rev != null)
        {
            if (datasetName == null || datasetName.length() == 0)
            {
                return false;
            }
            List<TCComponentDataset> datasetList;
            try
            {
                datasetList = DatasetUtil.getAssemblyDatasets(rev);
            }
            catch (TCException e)
            {
                LogUtil.warn(logger, e.toString());
                return false;
            }
            catch (PdmException e)
            {
                LogUtil.warn(logger, e.toString());
                return false;
            }
            for (int i = 0; datasetList != null && i < datasetList.size(); i++)
            {
                TCComponentDataset actDataset = datasetList.get(i);
                if (actDataset != null)
                {
                    String actName = getDatasetName(actDataset);
                    if (actName != null && datasetName.equals(actName))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * True if an mon dataset with the passed name is attached to the passed item revision.
     * 
     * @param modOnHostRevision
     *            The ..mon host item revision that should be checked.
     * @param datasetName
     *            The name of the dataset that should be searched.
     */
    public static boolean isModOnDatasetNameAttached(TCComponentItemRevision modOnHostRevision,
            String datasetName)
    {
        if (modOnHostRevision != null)
        {
            if (datasetName == null || datasetName.length() == 0)
            {
                return false;
            }
            List<TCComponentDataset> datasetList;
            try
            {
                datasetList = DatasetUtil.getDatasetsByPrefix(modOnHostRevision, datasetName);
            }
            catch (TCException e)
            {
                LogUtil.warn(logger, e.toString());
                return false;
            }
            catch (PdmException e)
            {
                LogUtil.warn(logger, e.toString());
                return false;
            }
            for (int i = 0; datasetList != null && i < datasetList.size(); i++)
            {
                TCComponentDataset actDataset = datasetList.get(i);
                if (actDataset != null)
                {
                    String actName = getDatasetName(actDataset);
                    if (actName != null && datasetName.equals(actName))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Returns true, if a ..mon dataset with the passed UID is attached to the passed item revision.
     * 
     * @param rev
     *            The item revision that should be checked.
     * @param datasetUid
     *            The UID of the dataset that should be searched.
     */
    public static boolean isModOnDatasetAttached(TCComponentItemRevision rev, String datasetUid)
    {
        if (rev != null)
        {
            if (datasetUid == null || datasetUid.length() == 0)
            {
                return false;
            }
            List<TCComponentDataset> datasetList;
            try
            {
                datasetList = DatasetUtil.getSimulationDatasets(rev);
                datasetList.addAll(DatasetUtil.getMarkupDatasets(rev));
            }
            catch (TCException e)
            {
                LogUtil.warn(logger, e.toString());
                return false;
            }
            catch (PdmException e)
            {
                LogUtil.warn(logger, e.toString());
                return false;
            }
            for (int i = 0; datasetList != null && i < datasetList.size(); i++)
            {
                TCComponentDataset actDataset = datasetList.get(i);
                if (actDataset != null)
                {
                    String actUid = actDataset.getUid();
                    if (actUid != null && actUid.equals(datasetUid))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the extension of the auxg name.
     * 
     * @param auxObid
     *            The OBID of the auxg dataset.
     */
    public static String getExtensionFromAux(String auxObid)
    {
        String auxExtension = null;
        try
        {
            TCComponent component = getComponent(auxObid);
            if (component != null && component instanceof TCComponentDataset)
            {
                TCComponentDataset dataset = (TCComponentDataset) component;
                if (dataset != null)
                {
                    String datasetType = DatasetUtil.getDatasetType(dataset);
                    if (DatasetTypeResolver.isAuxiliaryDatasetType(datasetType))
                    {
                        String auxDatasetName = getDatasetName(dataset);
                        auxExtension = DatasetPaths.getExtension(auxDatasetName);
                    }
                }
            }
        }
        catch (PdmException e)
        {
            LogUtil.warn(logger, e.toString());
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
        }
        return auxExtension;
    }
    
    /**
     * Returns the extension of the design table dataset name.
     * 
     * @param designTableObid
     *            The OBID of the design table dataset.
     */
    public static String getExtensionFromDesignTable(String designTableObid)
    {
        String designTableExtension = null;
        try
        {
            TCComponent component = getComponent(designTableObid);
            if (component != null && component instanceof TCComponentDataset)
            {
                TCComponentDataset dataset = (TCComponentDataset) component;
                if (dataset != null)
                {
                    String designTableType = DatasetTypeResolver.getDesignTableDatasetType();
                    if (designTableType != null && designTableType.equals(component.getType()))
                    {
                        String designTableDatasetName = getDatasetName(dataset);
                        designTableExtension = DatasetPaths
                                .getExtension(designTableDatasetName);
                    }
                }
            }
        }
        catch (PdmException e)
        {
            LogUtil.warn(logger, e.toString());
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
        }
        return designTableExtension;
    }
    
    /**
     * Returns the extension of the ..mon name.
     * 
     * @param modOnObid
     *            The OBID of the ..mon dataset.
     */
    public static String getExtensionFromModOn(String modOnObid)
    {
        String modOnExtension = null;
        try
        {
            TCComponent component = getComponent(modOnObid);
            if (component != null && component instanceof TCComponentDataset)
            {
                TCComponentDataset dataset = (TCComponentDataset) component;
                if (dataset != null)
                {
                    String modOnPartType = DatasetTypeResolver.getModOnPartDatasetType();
                    String modOnProductType = DatasetTypeResolver.getModOnProductDatasetType();
                    if ((modOnPartType != null && modOnPartType.equals(component.getType()))
                            || (modOnProductType != null && modOnProductType.equals(component
                                    .getType())))
                    {
                        String modOnDatasetName = getDatasetName(dataset);
                        modOnExtension = DatasetPaths.getExtension(modOnDatasetName);
                    }
                }
            }
        }
        catch (PdmException e)
        {
            LogUtil.warn(logger, e.toString());
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
        }
        return modOnExtension;
    }
    
    /**
     * Creates a new dataset or dataset version with a specified type, name and description.
     * 
     * @param type
     *            The type of the new dataset / dataset version.
     * @param name
     *            The name of the new dataset / dataset version.
     * @param description
     *            The description of the new dataset / dataset version.
     * @throws TCException
     *             TCException
     */
    public static TCComponentDataset createDataset(String type, String name, String description)
            throws TCException
    {
        TCSession session = getTCSession();
        TCComponentDatasetType typeDataset = (TCComponentDatasetType) session.getTypeService()
                .getTypeComponent(type);
        if (typeDataset != null)
        {
            String dsId = typeDataset.getNewID();
            String dsRev = typeDataset.getNewRev(null);
            TCComponentDataset dataset = typeDataset.create(name, description, dsId, dsRev, type);
            dataset.unlock();
            return dataset;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Adds a component the Newstuff folder or an alternative folder, depending on a user preference.
     * 
     * @param newComponent
     *            The new component to add.
     * @throws TCException
     *             TCException
     */
    public static void addObjectToNewstuffFolder(TCComponent newComponent) throws TCException
    {
        if (newComponent == null)
        {
            return;
        }
        TCSession session = getTCSession();
        if (session != null)
        {
            TCComponentUser currUser = null;
            TCComponentFolder newstuffFolderObject = null;
            currUser = session.getUser();
            if (currUser != null)
            {
                String newstuffFolder = null;
                if (newComponent instanceof TCComponentItem)
                {
                    newstuffFolder = CmiPreferences.getStringPreference("CMINewstuffItems"); //$NON-NLS-1$
                }
                else if (newComponent instanceof TCComponentDataset)
                {
                    newstuffFolder = CmiPreferences.getStringPreference("CMINewstuffDatasets"); //$NON-NLS-1$
                }
                if (newstuffFolder == null)
                {
                    newstuffFolderObject = currUser.getNewStuffFolder();
                }
                else if (newstuffFolder.equals("STANDARD")) //$NON-NLS-1$
                {
                    newstuffFolderObject = currUser.getNewStuffFolder();
                }
                else if (newstuffFolder.equals("INDIVIDUAL")) //$NON-NLS-1$
                {
                    String newstuffFolderObid = null;
                    if (newComponent instanceof TCComponentItem)
                    {
                        newstuffFolderObid = CmiPreferences
                                .getStringPreference("CMINewstuffItemsIndividualObid"); //$NON-NLS-1$
                    }
                    else if (newComponent instanceof TCComponentDataset)
                    {
                        newstuffFolderObid = CmiPreferences
                                .getStringPreference("CMINewstuffDatasetsIndividualObid"); //$NON-NLS-1$
                    }
                    if (newstuffFolderObid != null)
                    {
                        TCComponent component = getComponent(newstuffFolderObid);
                        if (component != null && component instanceof TCComponentFolder)
                        {
                            newstuffFolderObject = (TCComponentFolder) component;
                        }
                    }
                }
                if (newstuffFolderObject != null)
                {
                    try
                    {
                        newstuffFolderObject.lock();
                        newstuffFolderObject.add("contents", newComponent); //$NON-NLS-1$
                    }
                    finally
                    {
                        newstuffFolderObject.unlock();
                    }
                    newstuffFolderObject.refresh();
                }
            }
        }
    }
    
    /**
     * Adds a child as a BOM relation to the parent.
     * 
     * @param parent
     *            The parent item that should be expanded by one child.
     * @param child
     *            The child to add as child of the parent.
     * @param precise
     *            Not used.
     * @param viewType
     *            Not used.
     * @param transformation
     *            The transformation matrix that should be applied. Parameter is only used if this parameter is
     *            not null.
     * @param instanceName
     *            The instance name of this CATIA relation.
     * @param archiveBomChild
     *            If not null and not empty, the child object is created as archive bom child.
     * @return The newly created CATIA part instance
     * @throws TCException
     *             TCException
     */
    public static BomLineInstance addChildBOM(TCComponentItemRevision parent,
            TCComponentItemRevision child, boolean precise, String viewType,
            TransformMatrix transformation, String instanceName, String archiveBomChild)
            throws TCException
    {
        BomLineInstance retInstance = null;
        TCComponentBOMWindow win = null;
        TCComponentBOMLine blRoot = null;
        TCComponentBOMLine blChild = null;
        
        TCSession session = getTCSession();
        try
        {
            win = getBomWindowForItemRevision(session, parent);
            boolean bUseExistingFindNo = (1 == CmiPreferences.getIntPreference(
                    "CMIUseExistingFindnoForCreateRel", 0)); //$NON-NLS-1$
            if (win != null)
            {
                blRoot = win.getTopBOMLine();
                String findNumber = null;
                if (bUseExistingFindNo)
                {
                    String childItemId = DatasetUtil.getItemId(child);
                    findNumber = getHighestChildFindNumberForId(blRoot, childItemId);
                }
                blChild = blRoot.add(null, child, null, false);
                if (transformation != null)
                {
                    double[] d = new double[16];
                    transformation.get(d);
                    setTransformation(blChild, d);
                }
                if (instanceName != null)
                {
                    blChild.setProperty("bl_occurrence_name", instanceName); //$NON-NLS-1$
                }
                if (archiveBomChild != null && archiveBomChild.length() > 0)
                {
                    blChild.setProperty("CMI2_ARC_BOM_CHILD", "1"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                if (findNumber != null)
                {
                    blChild.setProperty("bl_sequence_no", findNumber); //$NON-NLS-1$
                }
                int bSetQuantityForCreateBomRel = CmiPreferences.getIntPreference(
                        "CMISetQuantityForCreateBomRel", 0); //$NON-NLS-1$
                if (bSetQuantityForCreateBomRel == 1)
                {
                    blChild.setProperty("bl_quantity", "1"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                if (win.isModified())
                {
                    win.save();
                }
                retInstance = new BomLineInstance(blChild);
            }
        }
        finally
        {
            closeBomWindow(win);
            win = null;
        }
        return retInstance;
    }
    
    /**
     * Removes a child relation from the parent.
     * 
     * @param parent
     *            The parent item that should be reduced by one child.
     * @param child
     *            The child to delete as child of the parent.
     * @param occurrenceUid
     *            The id of the occurrence that should be deleted (case sensitive).
     * @return The instance name of the deleted CATIA part instance.
     * @throws TCException
     *             TCException
     */
    public static String removeChildBOM(TCComponentItemRevision parent,
            TCComponentItemRevision child, String occurrenceUid) throws TCException
    {
        String instanceName = null;
        TCComponentBOMWindow win = null;
        try
        {
            TCSession session = getTCSession();
            win = getBomWindowForItemRevision(session, parent);
            if (win == null)
            {
                return instanceName;
            }
            TCComponentBOMLine blRoot = win.getTopBOMLine();
            TCComponentBOMLine toDelete = searchOccurrenceById(blRoot, occurrenceUid);
            if (toDelete != null)
            {
                instanceName = DatasetUtil.getOccurrenceName(toDelete);
                toDelete.cut();
                if (win.isModified())
                {
                    win.save();
                }
                return instanceName;
            }
            else
            {
                return null;
            }
        }
        finally
        {
            closeBomWindow(win);
            win = null;
        }
    }
    
    /**
     * Converts a transformation matrix in CATIA format to the Teamcenter transformation string.
     * 
     * @param transformation
     *            is transformation matrix in CATIA format.
     * @return transformation string
     */
    public static String getTransformationString(double[] transformation) throws TCException
    {
        String strTransformation = ""; //$NON-NLS-1$
        for (int i = 0; i < transformation.length; i++)
        {
            strTransformation = strTransformation + String.valueOf(transformation[i]);
            if (i < transformation.length - 1)
            {
                strTransformation = strTransformation + " "; //$NON-NLS-1$
            }
        }
        String matrixTcUP = DatasetUtil.scaleMatrixDown(strTransformation);
        return matrixTcUP;
    }
    
    /**
     * This method writes transformation matrix to BOMLine.
     * 
     * @param transformation
     *            is transformation matrix in CATIA format.
     */
    public static void setTransformation(TCComponentBOMLine bomLine, double[] transformation)
            throws TCException
    {
        String matrixTcUP = getTransformationString(transformation);
        bomLine.setStringProperty("bl_plmxml_occ_xform", matrixTcUP); //$NON-NLS-1$
    }
    
    /**
     * Opens a BOM window for the given item revision.
     */
    public static TCComponentBOMWindow openBOMWindow(TCComponentItemRevision revision)
            throws TCException
    {
        TCComponentBOMWindow win = null;
        TCSession session = getTCSession();
        win = getBomWindowForItemRevision(session, revision);
        return win;
    }
    
    /**
     * Opens a BOM window with configuration (revision and variant rule) for the given ItemRevision.
     */
    public static TCComponentBOMWindow openConfiguredBOMWindow(
            TCComponentItemRevision revision, TCComponent revRule, TCComponent variantRule)
            throws TCException
    {
        TCComponentBOMWindow win = null;
        TCSession session = getTCSession();
        win = getConfiguredBomWindowForItemRevision(session, revision, revRule, variantRule);
        return win;
    }
    
    /**
     * Returns the related CAD dataset components for an item revision with a specific relation and type.
     * 
     * @param rev
     *            The item revision to search the related components for.
     * @param relation
     *            The relation between the item revision and the dataset component.
     * @param type
     *            The type of the searched dataset component.
     * @throws TCException
     *             TCException
     */
    public static List<TCComponentDataset> getDatasets(TCComponentItemRevision rev,
            String relation, String type) throws TCException
    {
        List <TCComponentDataset> result = new ArrayList<TCComponentDataset>();
        AIFComponentContext[] datasets = rev.getRelated(relation);
        for (int i = 0; i < datasets.length; ++i)
        {
            AIFComponentContext componentContext = (AIFComponentContext)datasets[i];
            InterfaceAIFComponent dataset = componentContext.getComponent();

            if ((((dataset instanceof TCComponentDataset)) && (type.equals(dataset.getType()))))
            {
                TCComponentDataset ds = (TCComponentDataset) dataset;
                if (ds != null)
                {
                    ds = getDatasetVersion0(ds);
                    if (ds != null)
                    {
                        result.add(ds);
                    }
                }
            }
        }
        return (List<TCComponentDataset>) result;
    }
    
    public static List<TCComponentForm> getForm(TCComponent parent, String relation,
            String type) throws TCException
    {
        List <TCComponentForm> result = new ArrayList <TCComponentForm>();
        
        if (parent == null || relation == null || type == null)
        {
            return result;
        }
        AIFComponentContext[] related = parent.getRelated(relation);
        for (int i = 0; i < related.length; i++)
        {
            AIFComponentContext componentContext = (AIFComponentContext)related[i];
            InterfaceAIFComponent component = componentContext.getComponent();
            if (component instanceof TCComponentForm &&
                    type.equals(component.getType()))
            {
                result.add((TCComponentForm)component);
            }
        }
        return (List<TCComponentForm>) result;
    }
    
    /**
     * Returns a BOMLine out of a specific session with the given UID.
     */
    public static TCComponentBOMLine searchOccurrenceById(TCComponentBOMLine line, String occId)
            throws TCException
    {
        TCComponentBOMLine[] children = getUnpackedDirectChildren(line);
        for (int i = 0; children != null && i < children.length; i++)
        {
            TCComponentBOMLine bomLine = children[i];
            String uid = getBomLineId(bomLine);
            if (occId.equals(uid))
            {
                return bomLine;
            }
        }
        return null;
    }
    
    /**
     * Returns a BOMLine out of a specific session with the checks for archive bom children (with optional
     * checking if the parent-child combination was found before).
     */
    public static TCComponentBOMLine searchOccurrenceByInstanceName(
            TCComponentBOMLine parentBomLine, String instanceName, boolean bIsArchiveBomChild,
            HashSet<String> foundParentChildList) throws TCException
    {
        if (foundParentChildList == null)
        {
            foundParentChildList = new HashSet<String>();
        }
        if (instanceName == null || instanceName.length() <= 0)
        {
            return null;
        }
        TCComponentBOMLine[] children = getUnpackedDirectChildren(parentBomLine);
        for (int i = 0; children != null && i < children.length; i++)
        {
            TCComponentBOMLine bomLine = children[i];
            
            String instanceNameCompare = bomLine.getStringProperty("bl_occurrence_name");
            
            if ((instanceNameCompare == null || instanceNameCompare.length() == 0) &&
            		1 == CmiPreferences.getIntPreference("CMITCICSupport", 0)) {
            	try {
            		instanceNameCompare = bomLine.getProperty("catiaOccurrenceName");
            	} catch (Throwable t) {
            		// property not available, keep the empty instance name
            	}
            }
            
            boolean bIsArchiveBomChildCompare = hasArchiveBomChildFlag(bomLine);
            if (instanceNameCompare != null && instanceName.equals(instanceNameCompare)
                    && bIsArchiveBomChildCompare == bIsArchiveBomChild)
            {
                
                String parentId = parentBomLine.getItemRevision().getUid();
                String childInstaneId = getBomLineId(bomLine);
                String searchId = parentId + " " + childInstaneId;
                if (searchId != null && searchId.length() > 0)
                {
                    if (!foundParentChildList.contains(searchId))
                    {
                        foundParentChildList.add(searchId);
                        return bomLine;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * True if the BOM line ist marked as archive bom child.
     */
    public static boolean hasArchiveBomChildFlag(TCComponentBOMLine line)
    {
        try
        {
            TCComponent occurrence = (TCComponent) line
                    .getReferenceProperty("bl_real_occurrence");
            if (occurrence == null)
            {
                return false;
            }
            return hasArchiveBomChildFlagForOccurrence(occurrence);
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
            return false;
        }
    }
    
    /**
     * True if the occurrence ist marked as archive bom child.
     */
    public static boolean hasArchiveBomChildFlagForOccurrence(TCComponent occurrence)
    {
        if (occurrence != null)
        {
            String occurenceType = occurrence.getType();
            if (occurenceType != null && occurenceType.equals("PSOccurrence")) //$NON-NLS-1$
            {
                try {
                    TCComponent tcPsOccurrenceNotes = occurrence.getReferenceProperty("notes_ref");
                    TCComponent[] noteTypes = ((TCComponent)tcPsOccurrenceNotes).getReferenceListProperty("note_types");
                    if (noteTypes != null)
                    {
                        for (TCComponent note : noteTypes)
                        {
                            String noteName = note.getProperty("name");
                            if ( noteName != null && noteName.equals("CMI2_ARC_BOM_CHILD")) {
                                return true;
                            }
                        }
                        return false;
                    }
                    else 
                    {
                        return false;
                    }
                } catch (Throwable e)
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        else 
        {
            return false;
        }
    }

    /**
     * This method is used to get returns UID of BOMLine.
     * 
     * @param line
     *            level on item.
     * @return String representation of UID.
     * 
     */
    public static String getBomLineId(TCComponentBOMLine line)
    {
        try
        {
            TCComponent occurrence = (TCComponent) line.getReferenceProperty("bl_real_occurrence"); //$NON-NLS-1$
            if (occurrence == null)
            {
                return null;
            }
            return occurrence.getUid();
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
            return null;
        }
    }
    
    /**
     * Returns a TCComponentItem from a specific session with the given ID (IEMID). If there exists
     * more than one item with this ID, null is returned.
     * 
     * @param id
     *            The ID of the searched item (IEMID).
     * @throws TCException
     *             TCException
     */
    public static TCComponentItem getItemById(String id) throws TCException
    {
        TCSession session = getTCSession();
        if (session != null)
        {
            TCTypeService typeService = session.getTypeService();
            if (typeService != null)
            {
                TCComponentItemType typeItem = (TCComponentItemType) typeService
                        .getTypeComponent("Item"); //$NON-NLS-1$
                if (typeItem != null)
                {
                    TCComponentItem[] foundItems = typeItem.findItems(id);
                    if (foundItems != null && foundItems.length == 1)
                    {
                        return foundItems[0];
                    }
                    else if (foundItems != null && foundItems.length > 1)
                    {
                        logger.warn("found more than one item for ID [" + id + "]"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns if a dataset version is version 0
     * @throws TCException
     *             TCException
     */
    public static boolean isVersion0(TCComponentDataset testDataset) throws TCException
    {
        if (testDataset == null)
        {
            return false;
        }
        String datasetUid = testDataset.getUid();
        if (CMIVersionNullHashMap.containsKey(datasetUid))
        {
            return CMIVersionNullHashMap.get(datasetUid);
        }
        
        // Read V0 flag from the dataset property
        if (CmiPreferences.isDatasetIdUsageOn())
        {
            try
            {
                if (testDataset.isValidPropertyName("cmi2_is_v0"))
                {
                    boolean bIsV0 = testDataset.getLogicalProperty("cmi2_is_v0");
                    CMIVersionNullHashMap.put(datasetUid, bIsV0);
                    return bIsV0;
                }
            }
            catch (TCException e)
            {
                LogUtil.warn(logger, e.getMessage());
            }
        }
        
        // Version 0 has an object_string equal to its object_name
        String actObjectString = testDataset.getProperty("object_string"); //$NON-NLS-1$
        String actObjectName = testDataset.getProperty("object_name"); //$NON-NLS-1$
        if (actObjectName != null && actObjectName.equals(actObjectString))
        {
            CMIVersionNullHashMap.put(datasetUid, true);
            return true;
        }
        else
        {
            CMIVersionNullHashMap.put(datasetUid, false);
            return false;
        }
    }
    
    /**
     * Returns the name of a dataset (even if the dataset has versions), or <CODE>null</CODE> if the name
     * cannot be retrieved.
     * 
     * @param dataset
     *            The dataset whose name is to be retrieved.
     */
    public static String getDatasetName(TCComponentDataset dataset)
    {
        String result = null;
        if (dataset != null)
        {
            try
            {
                dataset = getDatasetVersion0(dataset);
                if (dataset != null)
                {
                    result = dataset.getProperty("object_name"); //$NON-NLS-1$
                }
            }
            catch (TCException e)
            {
                LogUtil.warn(logger, e.toString());
            }
        }
        return result;
    }
    
    /**
     * Returns the description of a dataset (even if the dataset has versions), or <CODE>null</CODE>.
     * 
     * @param dataset
     *            The dataset whose description is to be retrieved.
     */
    public static String getDatasetDescription(TCComponentDataset dataset)
    {
        String result = null;
        if (dataset != null)
        {
            try
            {
                dataset = getDatasetVersion0(dataset);
                if (dataset != null)
                {
                    result = dataset.getProperty("object_desc"); //$NON-NLS-1$
                }
            }
            catch (TCException e)
            {
                LogUtil.warn(logger, e.toString());
            }
        }
        return result;
    }
    
    /**
     * Returns the name of a form.
     * 
     * @param form
     *            The form whose name is to be retrieved.
     */
    public static String getFormName(TCComponentForm form)
    {
        String result = null;
        if (form != null)
        {
            try
            {
                result = form.getProperty("object_name"); //$NON-NLS-1$
            }
            catch (TCException e)
            {
                LogUtil.warn(logger, e.toString());
            }
        }
        return result;
    }
    
    /**
     * Returns the dataset with version 0 out of a list of datasets.
     * 
     * @param origDataset
     *            The selected dataset (any version).
     */
    public static TCComponentDataset getDatasetVersion0(TCComponentDataset origDataset)
            throws TCException
    {
        if (origDataset == null)
        {
            return null;
        }
        if (isVersion0(origDataset))
        {
            return origDataset;
        }
        TCComponentDataset[] allVersionList = origDataset.getAllVersions();
        for (int i = 0; allVersionList != null && i < allVersionList.length; i++)
        {
            TCComponentDataset actDataset = allVersionList[i];
            if (actDataset != null && isVersion0(actDataset))
            {
                return actDataset;
            }
        }
        return null;
    }
    
    /**
     * Returns a BOMLine for the root node for a given component.
     * 
     * @param session
     *            The Teamcenter session.
     * @param component
     *            The component for which the top-level root node should have been retrieved.
     * @throws Exception
     *             Exception
     */
    public static TCComponentBOMLine getTopLevelBOMLineFromComponent(TCSession session,
            TCComponent component) throws Exception
    {
        TCComponentBOMLine bomLine = null;
        
        if (component != null)
        {
            component.refresh();
        }
        if (component instanceof TCComponentItem)
        {
            TCComponentItemRevision revision = null;
            // If revision is null, the top line is empty
            TCComponentItem item = (TCComponentItem) component;
            
            // Open a BOM window on the item; fall back to the latest revision if the top line is empty
            TCComponentBOMWindow window = CMIUtil.getBomWindowForItem(session, item);
            if (window != null)
            {
                bomLine = window.getTopBOMLine();
                if (bomLine != null)
                {
                    revision = bomLine.getItemRevision();
                }
            }
            if (revision == null)
            {
                CMIUtil.closeBomWindow(window);
                window = null;
                TCComponentItemRevision lastItemRevision = item.getLatestItemRevision();
                if (lastItemRevision != null)
                {
                    window = CMIUtil.getBomWindowForItemRevision(session, lastItemRevision);
                    if (window != null)
                    {
                        bomLine = window.getTopBOMLine();
                    }
                }
            }
        }
        
        else if (component instanceof TCComponentItemRevision)
        {
            TCComponentItemRevision itemRev = (TCComponentItemRevision)component;
            TCComponentBOMWindow window = CMIUtil.getBomWindowForItemRevision(session, itemRev);
            if (window != null)
            {
                bomLine = window.getTopBOMLine();
            }
        }
        else if (component instanceof TCComponentBOMLine)
        {
        	TCComponentBOMLine compBomLine = (TCComponentBOMLine)component;
        	TCComponentItemRevision revision = compBomLine.getItemRevision();
        	
        	if (revision != null) {
	            // 
	            // Open expanded BOM window on compBomLine revision
	            //
        		TCComponentBOMWindow window = compBomLine.window();
        		if(window != null) {
	                TCComponentBOMWindow bw = window.duplicateWindow();
	            	
	            	if (bw != null) {
	            		bomLine = bw.setWindowTopLine(null, revision, null, null);
	
	            		// 
	            		// Restore variant configuration from original BomLine to new BomLine
	            		
	            		TCVariantService tcvs = session.getVariantService();
	            		TCComponent sos = tcvs.getSos(compBomLine);			// source of configuration options
	            		TCComponent sos2 = tcvs.getSos(bomLine);			// destination for configuration options
	            		
	            		TCVariantService.SosEntry [] sosentries = tcvs.getSosEntries(sos);
	            		TCVariantService.SosEntryValue sosStringEntry;
	            		for (TCVariantService.SosEntry sosentry: sosentries)
	            		{
	            			sosStringEntry = tcvs.sosAskEntryDisplay(sos, sosentry.option, sosentry.path);
	            			if (sosStringEntry.howSet == 0)
	            			{
	            				tcvs.sosUnsetEntry(sos2, sosentry.option, sosentry.path);
	            			}
	            			else if (sosStringEntry.howSet == 3)
	            			{
	            				// Do nothing
	            			}
	            			else
	            			{
	                            tcvs.sosSetEntryString(sos2, sosentry.option, sosentry.path, 
	                            		sosStringEntry.stringValue, sosStringEntry.howSet);
	            			}
            			}
	            		tcvs.applySos(sos2, true);
	            	}
        		}
            }
        	else {
                //
	            // Open a BOM window on the latest revision of the item
                //
                TCComponentItem item = compBomLine.getItem();
                if (item != null) {
                	TCComponentItemRevision lastItemRevision = item.getLatestItemRevision();
                	if (lastItemRevision != null) {
                		TCComponentBOMWindow window = CMIUtil.getBomWindowForItemRevision(session, lastItemRevision);
                		if (window != null) {
                			bomLine = window.getTopBOMLine();
                		}
                	}
                }
        	}
        }
            
        return bomLine;
    }
    
    /**
     * Returns the version 0 of the dataset, if the passed component is a dataset, otherwise null.
     * 
     * @param session
     *            The Teamcenter session.
     * @param component
     *            The Teamcenter component belonging to the current selection.
     * @throws TCException
     *             TCException
     */
    public static TCComponentDataset getDatasetFromComponent(TCSession session,
            InterfaceAIFComponent component) throws TCException
    {
        TCComponentDataset dataset = null;
        if (component instanceof TCComponentDataset)
        {
            dataset = (TCComponentDataset) component;
            dataset = CMIUtil.getDatasetVersion0(dataset);
        }
        return dataset;
    }
    
    /**
     * Returns a BOMLines of the first level.
     * 
     * @param parentLine
     *            level on item.
     * @return Component array
     * @exception TCException
     *                if invalid Teamcenter session is used.
     */
    public static TCComponentBOMLine[] getDirectChildren(TCComponent parentLine)
            throws TCException
    {
        AIFComponentContext[] directChildren = null;
        Vector<TCComponentBOMLine> directChildrenComponents = new Vector<TCComponentBOMLine>();
        if (parentLine != null && parentLine instanceof InterfaceAIFComponent)
        {
            TCComponentBOMLine tcComp = null;
            
            try
            {
                directChildren = (AIFComponentContext[]) parentLine.getChildren();
                
                InterfaceAIFComponent aifComp = null;
                
                for (int i = 0; directChildren != null && directChildren.length > i; i++)
                {
                    AIFComponentContext componentContext = directChildren[i];
                    if (componentContext != null)
                    {
                        aifComp = componentContext.getComponent();
                        if (aifComp instanceof TCComponentBOMLine)
                        {
                            tcComp = (TCComponentBOMLine) aifComp;
                            if (tcComp != null)
                            {
                                directChildrenComponents.add(tcComp);
                            }
                        }
                    }
                }
            }
            catch (TCException tce)
            {
                throw tce;
            }
            catch (Exception e)
            {
                LogUtil.warn(logger, "getDirectChildren: TCException: " + e); //$NON-NLS-1$
                throw new TCException(e);
            }
        }
        return directChildrenComponents.toArray(new TCComponentBOMLine[0]);
    }
    
    /**
     * Returns an array of all packed / unpacked BOMLines of the first level.
     * 
     * @param parentLine
     *            level on item.
     * @return array of components
     * @exception TCException
     *                if invalid Teamcenter session is used.
     */
    public static TCComponentBOMLine[] getUnpackedDirectChildren(TCComponent parentLine)
            throws TCException
    {
        TCComponent[] directChildren = getDirectChildren(parentLine);
        Vector<TCComponentBOMLine> unpackedDirectChildren = new Vector<TCComponentBOMLine>();
        for (int i = 0; directChildren != null && i < directChildren.length; i++)
        {
            TCComponent actChild = directChildren[i];
            if (actChild instanceof TCComponentBOMLine)
            {
                TCComponentBOMLine childLine = (TCComponentBOMLine) actChild;
                
                try
                {
                    if (childLine.isPacked())
                    {
                        TCComponentBOMLine[] packedChildren = childLine.getPackedLines();
                        childLine.unpack();
                        unpackedDirectChildren.add(childLine);
                        for (int j = 0; packedChildren != null && j < packedChildren.length; j++)
                        {
                            TCComponentBOMLine packedChildLine = (TCComponentBOMLine) packedChildren[j];
                            if (packedChildLine != null)
                            {
                                unpackedDirectChildren.add(packedChildLine);
                            }
                        }
                        parentLine.refresh();
                    }
                    else
                    {
                        unpackedDirectChildren.add(childLine);
                    }
                }
                catch (TCException e)
                {
                    LogUtil.warn(logger, e.getMessage());
                }
                catch (Exception e)
                {
                    LogUtil.warn(logger, e.getMessage());
                }
            }
        }
        TCComponentBOMLine[] result = (TCComponentBOMLine[]) unpackedDirectChildren
                .toArray(new TCComponentBOMLine[0]);
        return result;
    }
    
    /**
     * This method is used to get the quantity as double value of a BomLine.
     * 
     * @param line
     *            level on item.
     * @return quantity.
     * 
     */
    public static double getQuantityForLine(TCComponentBOMLine line)
    {
        if (line != null)
        {
            try
            {
                if (line.isPacked())
                {
                    double packedLineQuantity = getLineQuantity(line);
                    TCComponentBOMLine[] packedChildren = line.getPackedLines();
                    for (int j = 0; packedChildren != null && j < packedChildren.length; j++)
                    {
                        TCComponentBOMLine packedChildLine = (TCComponentBOMLine) packedChildren[j];
                        if (packedChildLine != null)
                        {
                            double actQuantity = getQuantityForLine(packedChildLine);
                            packedLineQuantity = packedLineQuantity - actQuantity;
                        }
                    }
                    return packedLineQuantity;
                }
                else
                {
                    return getLineQuantity(line);
                }
            }
            catch (TCException e)
            {
                LogUtil.warn(logger, e.getMessage());
                return 1.0;
            }
            catch (Exception e)
            {
                LogUtil.warn(logger, e.getMessage());
                return 1.0;
            }
        }
        return 1.0;
    }
    
    /**
     * This method is used to get the quantity as double value of a BomLine.
     * 
     * @param line
     *            level on item.
     * @return quantity.
     */
    private static double getLineQuantity(TCComponentBOMLine line)
    {
        double quantity = 1.0;
        try
        {
            String qtyString = line.getStringProperty("bl_quantity"); //$NON-NLS-1$
            if (qtyString == null || qtyString.length() == 0)
            {
                quantity = 1.0;
            }
            else
            {
                quantity = Double.parseDouble(qtyString);
            }
        }
        catch (Exception e)
        {
            logger.warn("getLineQuantity: " + e.getMessage()); //$NON-NLS-1$
            quantity = 1.0;
        }
        return quantity;
    }
    
    /**
     * This method gets all the selected component of PSE.
     * 
     * @return Array
     * 
     * @exception PdmException
     *                if invalid Teamcenter session is used.
     */
    public static TreeTableNode[] getSelectedNodesFromPse(IPdmStatus statusObject)
            throws PdmException
    {
        AIFDesktop desktop = AIFDesktop.getActiveDesktop();
        if (desktop == null)
        {
            return null;
        }
        List<AbstractAIFUIApplication> applications = desktop.getApplications();
        for (AbstractAIFUIApplication app : applications)
        {
            if (ReflectionHelper.isPseApplication(app))
            {
                Object actPseApplicationPanel = app.getApplicationPanel();
                if (actPseApplicationPanel != null)
                {
                    BOMTreeTable bomTreeTable = ReflectionHelper
                            .getActiveBomTreeTable(actPseApplicationPanel);
                    if (bomTreeTable != null)
                    {
                        TreeTableNode[] selectedBomLines = bomTreeTable.getSelectedBOMLineNodes();
                        return selectedBomLines;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * This method gets the root node of the PSE tree table.
     * 
     * @return TreeTableNode
     * 
     * @exception PdmException
     *                if invalid Teamcenter session is used.
     */
    public static TreeTableNode getRootTreeTableNodeFromPse(IPdmStatus statusObject)
            throws PdmException
    {
        AIFDesktop desktop = AIFDesktop.getActiveDesktop();
        if (desktop == null)
        {
            return null;
        }
        List<AbstractAIFUIApplication> applications = desktop.getApplications();
        for (AbstractAIFUIApplication app : applications)
        {
            if (ReflectionHelper.isPseApplication(app))
            {
                Object actPseApplicationPanel = app.getApplicationPanel();
                if (actPseApplicationPanel != null)
                {
                    BOMTreeTable bomTreeTable = ReflectionHelper
                            .getActiveBomTreeTable(actPseApplicationPanel);
                    if (bomTreeTable != null)
                    {
                        BOMLineNode rootBomLineNode = bomTreeTable.getRootBOMLineNode();
                        return rootBomLineNode;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * This method gets the first PSE application of the active desktop.
     * 
     * @return AbstractAIFApplication
     */
    public static AbstractAIFApplication getActivePseApplication()
    {
        
        AIFDesktop desktop = AIFDesktop.getActiveDesktop();
        if (desktop == null)
        {
            return null;
        }
        List<AbstractAIFUIApplication> applications = desktop.getApplications();
        for (AbstractAIFApplication app : applications)
        {
            if (ReflectionHelper.isPseApplication(app))
            {
                return app;
            }
        }
        return null;
    }
    
    /**
     * This method gets the root node of the CC application tree table.
     * 
     * @return root node of the CC application.
     * 
     * @exception PdmException
     *                if invalid Teamcenter session is used.
     */
    public static TreeTableNode getRootTreeTableNodeFromCmeCc(IPdmStatus statusObject)
            throws PdmException
    {
        AIFDesktop desktop = AIFDesktop.getActiveDesktop();
        if (desktop == null)
        {
            return null;
        }
        List<AbstractAIFUIApplication> applications = desktop.getApplications();
        for (AbstractAIFUIApplication app : applications)
        {
            if (ReflectionHelper.isCcApplication(app))
            {
                AbstractAIFUIApplication ccApplication = app;
                if (ccApplication != null)
                {
                    Object actCCApplicationPanel = ccApplication.getApplicationPanel();
                    if (actCCApplicationPanel != null)
                    {
                        BOMTreeTable bomTreeTable = ReflectionHelper
                                .getActiveBomTreeTable(actCCApplicationPanel);
                        if (bomTreeTable != null)
                        {
                            BOMLineNode rootBomLineNode = bomTreeTable.getRootBOMLineNode();
                            return rootBomLineNode;
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * This method gets the root node of the MPP application tree table.
     * 
     * @return root node of the MPP application.
     * 
     * @exception PdmException
     *                if invalid Teamcenter session is used.
     */
    public static TreeTableNode getRootTreeTableNodeFromCmeMpp(IPdmStatus statusObject)
            throws PdmException
    {
        AIFDesktop desktop = AIFDesktop.getActiveDesktop();
        if (desktop == null)
        {
            return null;
        }
        List<AbstractAIFUIApplication> applications = desktop.getApplications();
        for (AbstractAIFUIApplication app : applications)
        {
            if (ReflectionHelper.isMppApplication(app))
            {
                AbstractAIFUIApplication mppApplication = app;
                if (mppApplication != null)
                {
                    Object actMppApplicationPanel = mppApplication.getApplicationPanel();
                    if (actMppApplicationPanel != null)
                    {
                        BOMTreeTable bomTreeTable = ReflectionHelper
                                .getActiveBomTreeTable(actMppApplicationPanel);
                        if (bomTreeTable != null)
                        {
                            BOMLineNode rootBomLineNode = bomTreeTable.getRootBOMLineNode();
                            return rootBomLineNode;
                        }
                    }
                }
            }
        }
        AbstractAIFUIApplication mppApplication = desktop.getCurrentApplication();
        if (ReflectionHelper.isMppApplication(mppApplication))
        {
            if (mppApplication instanceof AbstractBOMLineViewerApplication)
            {
                AbstractBOMLineViewerApplication bomLineViewerApp = (AbstractBOMLineViewerApplication) mppApplication;
                AbstractViewableTreeTable treeTable = bomLineViewerApp
                        .getAbstractViewableTreeTable();
                if (treeTable != null)
                {
                    BOMLineNode rootBomLineNode = treeTable.getRootBOMLineNode();
                    return rootBomLineNode;
                }
            }
        }
        return null;
    }
    
    /**
     * True if the passed dataset is attached to the item revision.
     * 
     * @param rev
     *            The item revision that should be checked.
     * @param dataset
     *            The dataset object to search.
     * @param datasetType
     *            The type of the dataset object to search.
     */
    public static boolean isDatasetAttachedToRevision(TCComponentItemRevision rev,
            TCComponentDataset dataset, String datasetType)
    {
        if (rev != null)
        {
            if (dataset != null)
            {
                String searchUid = dataset.getUid();
                if (searchUid == null || searchUid.length() == 0)
                {
                    return false;
                }
                List<TCComponentDataset> datasetList = null;
                try
                {
                    if (datasetType != null && DatasetTypeResolver.isPartDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getSpecDatasets(rev);
                    }
                    else if (datasetType != null
                            && DatasetTypeResolver.isModelDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getNoteDatasets(rev);
                    }
                    else if (datasetType != null && DatasetTypeResolver.isCgmDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getCadDatasets(rev);
                    }
                    else if (datasetType != null && DatasetTypeResolver.isCgrDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getWeldDatasets(rev);
                    }
                    else if (datasetType != null && DatasetTypeResolver.isRepDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getPartDatasets(rev);
                    }
                    else if (datasetType != null
                            && DatasetTypeResolver.isProductDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getPrimaryDatasets(rev);
                    }
                    else if (datasetType != null
                            && DatasetTypeResolver.isAuxPartDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getImageDatasets(rev);
                    }
                    else if (datasetType != null
                            && DatasetTypeResolver.isAuxModelDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getQualityDatasets(rev);
                    }
                    else if (datasetType != null
                            && DatasetTypeResolver.isAuxCgrDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getJobDatasets(rev);
                    }
                    else if (datasetType != null
                            && DatasetTypeResolver.isAuxRepDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getAnalysisDatasets(rev);
                    }
                    else if (datasetType != null
                            && DatasetTypeResolver.isArchiveDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getKeyDatasets(rev);
                    }
                    else if (datasetType != null
                            && DatasetTypeResolver.isDesignTableDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getOtherDatasets(rev);
                    }
                    else if (datasetType != null
                            && DatasetTypeResolver.isModOnPartDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getSimulationDatasets(rev);
                    }
                    else if (datasetType != null
                            && DatasetTypeResolver.isModOnProductDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getMarkupDatasets(rev);
                    }
                    else if (datasetType != null
                            && DatasetTypeResolver.isMappingDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getGeometryDatasets(rev);
                    }
                    else if (datasetType != null
                            && DatasetTypeResolver.isDrawingDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getVendorDatasets(rev);
                    }
                    else if (datasetType != null
                            && DatasetTypeResolver.isAuxAnalysisDatasetType(datasetType))
                    {
                        datasetList = DatasetUtil.getDescriptionDatasets(rev);
                    }
                }
                catch (TCException e)
                {
                    LogUtil.warn(logger, e.toString());
                    return false;
                }
                catch (PdmException e)
                {
                    LogUtil.warn(logger, e.toString());
                    return false;
                }
                for (int i = 0; datasetList != null && i < datasetList.size(); i++)
                {
                    TCComponentDataset actDataset = datasetList.get(i);
                    if (actDataset != null)
                    {
                        String actUid = actDataset.getUid();
                        if (actUid != null && searchUid.equals(actUid))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Returns an array of model datasets for a bom line and the item revision. The item revision is used as
     * fallback, if the BOM line is not defined.
     * 
     * @param line
     *            The selected BOM line which probably stands for an instance and not for a definition object.
     * @param revisionForNoLine
     *            The item revision used in the root node, normally a part revision.
     * @throws PdmException
     *             PdmException
     */
    public static TCComponentDataset[] getModelObjectsForBomLine(TCComponentBOMLine line,
            TCComponentItemRevision revisionForNoLine) throws PdmException
    {
        return getModelObjectsForBomLine(line, revisionForNoLine, false);
    }
    
    /**
     * Returns an array of model datasets for a bom line and the item revision. The item revision is used as
     * fallback, if the BOM line is not defined.
     * 
     * @param line
     *            The selected BOM line which probably stands for an instance and not for a definition object.
     * @param revisionForNoLine
     *            The item revision used in the root node, normally a part revision.
     * @param bFilterForVisualization 
     *			  true to filter visualization datasets from list
     * @throws PdmException
     *             PdmException
     */
    public static TCComponentDataset[] getModelObjectsForBomLine(TCComponentBOMLine line,
            TCComponentItemRevision revisionForNoLine, boolean bFilterForVisualization) throws PdmException
    {
        List <TCComponentDataset> result = new ArrayList <TCComponentDataset>();
        List <TCComponentDataset> modOnDatasets = null;
        TCComponentItemRevision revision = null;
        List <TCComponentDataset> datasets = null;
        try
        {
            if (line != null)
            {
                revision = line.getItemRevision();
                datasets = DatasetUtil.getAllDatasets(line);
                modOnDatasets = ModOnInfoUtil.getModOnDatasets(line);
            }
            else
            {
                revision = revisionForNoLine;
                datasets = DatasetUtil.getAllDatasets(revisionForNoLine);
                modOnDatasets = new ArrayList <TCComponentDataset>();
            }
            boolean bIsBomPart = DatasetUtil.isCmiRevision(revision);
            if (datasets == null && (modOnDatasets == null || modOnDatasets.size() == 0))
            {
                return null;
            }
            boolean sendDrawingToCatia = CmiPreferences.isSendDrawingToCatia();
            boolean sendCgmToCatia = CmiPreferences.isSendCgmToCatia();
            boolean sendAnalysisToCatia = CmiPreferences.isSendAnalysisToCatia();
            if (datasets != null)
            {
                Iterator<TCComponentDataset> iterator = datasets.iterator();
                while (iterator.hasNext())
                {
                    TCComponentDataset dataset = iterator.next();
                    boolean isEmpty = DatasetUtil.hasNoFiles(dataset);
                    String type = DatasetUtil.getDatasetType(dataset);
                    if (type != null)
                    {
                        boolean bIsDrawing = DatasetTypeResolver.isDrawingDatasetType(type);
                        boolean bIsCgm = DatasetTypeResolver.isCgmDatasetType(type);
                        boolean bIsAnalysis = DatasetTypeResolver.isAuxAnalysisDatasetType(type);
                        boolean bIsAuxGeo = DatasetTypeResolver.isAuxiliaryDatasetType(type);
                        if (!isEmpty
                                && ((bIsDrawing && sendDrawingToCatia)
                                        || (bIsCgm && sendCgmToCatia)
                                        || (bIsAnalysis && sendAnalysisToCatia)
                                        || (bIsAuxGeo && !bIsBomPart) || (!bIsDrawing
                                        && !bIsCgm && !bIsAuxGeo && !bIsAnalysis)))
                        {
                            result.add(dataset);
                        }
                    }
                }
            }
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
            throw new PdmException(e.getDetailsMessage());
        }
        catch (PdmException e)
        {
            LogUtil.warn(logger, e.getMessage());
            throw e;
        }
        try
        {
            modOnDatasets = AltRepFilter.getActualAltRepDatasets(modOnDatasets);
            result = AltRepFilter.getActualAltRepDatasets(result);
            if (! CmiPreferences.isWorkWithCatiaV4())
            {
                // COMPATIBILITY CATIA V5
                result = DatasetListMerger.mergeDatasetLists(result,
                        modOnDatasets);
            }
            result = ModelDatasetFilter.filterModelDatasetsForRevisionIfEnabled(result, revision);
            result = VisualizationDatasetFilter.filterVisualizationDatasets(result,
            		bFilterForVisualization, revision);

        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
        }
        return (TCComponentDataset[]) result
                .toArray(new TCComponentDataset[result.size()]);
    }
    
    /**
     * Returns an array of model datasets which are relevant for CAA caches for the passed BOM line. Model
     * datasets are defined as model, product, rep, cgr, aux and mon, cgm are excluded.
     * 
     * @param line
     *            The selected BOM line which probably stands for an instance and not for a definition object.
     * @throws PdmException
     *             PdmException
     */
    public static TCComponentDataset[] getCacheCgrRelevantModelObjectsForBomLine(
            TCComponentBOMLine line) throws PdmException
    {
        List<TCComponentDataset> result = new ArrayList<TCComponentDataset>();
        List<TCComponentDataset> datasets = null;
        try
        {
            datasets = DatasetUtil.getAllDatasets(line);
            if (datasets == null)
            {
                return null;
            }
            Iterator<TCComponentDataset> iterator = datasets.iterator();
            while (iterator.hasNext())
            {
                TCComponentDataset dataset = iterator.next();
                boolean isEmpty = DatasetUtil.hasNoFiles(dataset);
                String type = DatasetUtil.getDatasetType(dataset);
                boolean isMainGeo = DatasetTypeResolver.isGeometryType(type);
                boolean isAuxGeo = DatasetTypeResolver.isAuxiliaryDatasetType(type);
                boolean isModOnPart = DatasetTypeResolver.isModOnPartDatasetType(type);
                if (!isEmpty && (isMainGeo || isAuxGeo || isModOnPart))
                {
                    result.add(dataset);
                }
            }
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
            throw new PdmException(e.getDetailsMessage());
        }
        catch (PdmException e)
        {
            LogUtil.warn(logger, e.getMessage());
            throw e;
        }
        return (TCComponentDataset[]) result
                .toArray(new TCComponentDataset[result.size()]);
    }
    
    /**
     * Returns an array of model datasets which are relevant for CAA caches for the passed item revision. Model
     * datasets are defined as model, product, rep, cgr, aux and mon, cgm are excluded.
     * 
     * @param revision
     *            The item revision as part object.
     * @throws PdmException
     *             PdmException
     */
    public static TCComponentDataset[] getCacheCgrRelevantModelObjectsForItemRev(
            TCComponentItemRevision revision) throws PdmException
    {
        List<TCComponentDataset> result = new ArrayList<TCComponentDataset>();
        List<TCComponentDataset> datasets = null;
        try
        {
            datasets = DatasetUtil.getAllDatasets(revision);
            if (datasets == null)
            {
                return null;
            }
            Iterator<TCComponentDataset> iterator = datasets.iterator();
            while (iterator.hasNext())
            {
                TCComponentDataset dataset = iterator.next();
                boolean isEmpty = DatasetUtil.hasNoFiles(dataset);
                String type = DatasetUtil.getDatasetType(dataset);
                boolean isMainGeo = DatasetTypeResolver.isGeometryType(type);
                boolean isAuxGeo = DatasetTypeResolver.isAuxiliaryDatasetType(type);
                boolean isModOnPart = DatasetTypeResolver.isModOnPartDatasetType(type);
                if (!isEmpty && (isMainGeo || isAuxGeo || isModOnPart))
                {
                    result.add(dataset);
                }
            }
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
            throw new PdmException(e.getDetailsMessage());
        }
        catch (PdmException e)
        {
            LogUtil.warn(logger, e.getMessage());
            throw e;
        }
        return (TCComponentDataset[]) result
                .toArray(new TCComponentDataset[result.size()]);
    }
    
    /**
     * Returns a Teamcenter-ID for a given class name. It is used to pre-define the ID for creating a new
     * dataset. The searched className must be a subclass of a POM_application_object.
     * 
     * @param className
     *            The class name of the searched object.
     * @param referringItemRevision
     *            The TCComponent Item Revision which refers the dataset to be created.
     * @throws TCException
     *             TCException
     */
    public static String getNewDatasetID(String className,
            TCComponentItemRevision referringItemRevision) throws TCException
    {
        TCSession session = getTCSession();
        TCComponentDatasetType typeDataset = (TCComponentDatasetType) session.getTypeService()
                .getTypeComponent(className);
        return typeDataset.getNewID(referringItemRevision);
    }
    
    /**
     * Returns a Teamcenter-ID for a given class name. It is used to pre-define the ID for creating a new
     * item, based on the last created item.
     * 
     * @param className
     *            The class name of the searched object.
     * @throws TCException
     *             TCException
     */
    public static String getNewItemID(String className) throws TCException
    {
        TCSession session = getTCSession();
        TCComponentItemType typeItem = (TCComponentItemType) session.getTypeService()
                .getTypeComponent(className);
        return typeItem.getNewID(getLastCreatedItem());
    }
    
    /**
     * Sets the last created item, which is used to compute the next new item id.
     */
    public static void setLastCreatedItem(TCComponentItem item)
    {
        lastCreatedItem = item;
    }
    
    /**
     * Gets the last created item - see {@link #setLastCreatedItem}
     */
    public static TCComponentItem getLastCreatedItem()
    {
        return lastCreatedItem;
    }
    
    /**
     * Returns the checked out state of a component.
     * 
     * @param component
     *            The TCComponent which should be checked.
     */
    public static checkOutState getCheckOutState(TCComponent component)
    {
        if (component != null)
        {
            try
            {
                TCSession session = getTCSession();
                if (session != null)
                {
                    TCComponentUser sessionUser = session.getUser();
                    TCProperty checkedOutUserProperty = component
                            .getTCProperty("checked_out_user"); //$NON-NLS-1$
                    TCComponentUser checkedOutUser = null;
                    if (checkedOutUserProperty != null)
                    {
                        TCComponent userObject = checkedOutUserProperty.getReferenceValue();
                        if (userObject instanceof TCComponentUser)
                        {
                            checkedOutUser = (TCComponentUser) userObject;
                        }
                    }
                    if (checkedOutUser == null)
                    {
                        return CMIUtil.checkOutState.CHECKED_IN;
                    }
                    else
                    {
                        if (checkedOutUser.equals(sessionUser))
                        {
                            return CMIUtil.checkOutState.CHECKED_OUT_BY_SESSION_USER;
                        }
                        else
                        {
                            return checkOutState.CHECKED_OUT_BY_OTHER_USER;
                        }
                    }
                }
            }
            catch (TCException e)
            {
                LogUtil.warn(logger, e.toString());
            }
        }
        return CMIUtil.checkOutState.UNKNOWN;
    }
    
    /**
     * Returns true if the dataset has a release status listed in the preference CMIDatasetReleasedStatusList.
     * 
     * @param dataset
     *            The dataset which must be checked.
     */
    public static boolean isDatasetReleased(TCComponentDataset dataset) throws TCException,
            PdmException
    {
        String[] validReleasedStates = CmiPreferences
                .getStringArrayPreference("CMIDatasetReleasedStatusList");
        if (validReleasedStates == null || validReleasedStates.length == 0)
        {
            LogUtil.warn(logger,
                    "Teamcenter configuration variable \"CMIDatasetReleasedStatusList\" not set.");
            String message = MessageFormat.format(
                    registry.getString("TcVariableNotSet"), "CMIDatasetReleasedStatusList");
            throw new PdmException(message);
        }
        TCProperty datasetReleaseStatusList = dataset.getTCProperty("release_status_list");
        if (datasetReleaseStatusList != null)
        {
            TCComponent[] releaseStatusComponents = datasetReleaseStatusList
                    .getReferenceValueArray();
            for (int i = 0; i < releaseStatusComponents.length; i++)
            {
                TCComponentReleaseStatus releaseStatus = (TCComponentReleaseStatus) releaseStatusComponents[i];
                String releaseString = releaseStatus.toString();
                for (int j = 0; j < validReleasedStates.length; j++)
                {
                    if (releaseString.equals(validReleasedStates[j]))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Returns true if the item revision has a release status listed in the preference
     * CMIItemRevisionReleasedStatusList.
     * 
     * @param itemRevision
     *            The item revision which must be checked.
     */
    public static boolean isItemRevisionReleased(TCComponentItemRevision itemRevision)
            throws TCException, PdmException
    {
        String[] validReleasedStates = CmiPreferences
                .getStringArrayPreference("CMIItemRevisionReleasedStatusList");
        
        if (validReleasedStates == null || validReleasedStates.length == 0)
        {
            LogUtil
                    .warn(logger,
                            "Teamcenter configuration variable \"CMIItemRevisionReleasedStatusList\" not set.");
            String message = MessageFormat.format(
                    registry.getString("TcVariableNotSet"), "CMIItemRevisionReleasedStatusList");
            throw new PdmException(message);
        }
        TCProperty datasetReleaseStatusList = itemRevision
                .getTCProperty("release_status_list");
        if (datasetReleaseStatusList != null)
        {
            TCComponent[] releaseStatusComponents = datasetReleaseStatusList
                    .getReferenceValueArray();
            for (int i = 0; i < releaseStatusComponents.length; i++)
            {
                TCComponentReleaseStatus releaseStatus = (TCComponentReleaseStatus) releaseStatusComponents[i];
                String releaseString = releaseStatus.toString();
                for (int j = 0; j < validReleasedStates.length; j++)
                {
                    if (releaseString.equals(validReleasedStates[j]))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Checks out a teamcenter component (if it was not checked out before).
     * 
     * @param component
     *            The teamcenter componentthat should be checked out.
     * @param comment
     *            The automatic comment for the new version.
     * @param changeId
     *            The Teamcenter-specific change id for the new version.
     * @param statusObject
     *            status object to add messages
     */
    public static boolean checkOutComponent(TCComponent component, String comment,
            String changeId, IPdmStatus statusObject)
    {
        if (component != null)
        {
            TCComponent[] atccomponent = new TCComponent[1];
            atccomponent[0] = (TCComponent)component;
            TCSession session = getTCSession();
            if (session != null)
            {
                ReservationService reservationService = ReservationService.getService(session);
                if (reservationService != null)
                {
                    ServiceData serviceData = reservationService.checkout(atccomponent, comment,
                            changeId);
                    if (serviceData != null && serviceData.sizeOfPartialErrors() == 0)
                    {
                        return true;
                    }
                    else if (serviceData != null && serviceData.sizeOfPartialErrors() > 0)
                    {
                        String[] as = serviceData.getPartialError(0).getMessages();
                        for (int i = 0; as != null && i < as.length; i++)
                        {
                            statusObject.addMessage(as[i]);
                            statusObject.setWarningStatus();
                            LogUtil.warn(logger, as[i]);
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Revises a released dataset attached to the item revision and replaces the old dataset by the new one
     * in the relation of the item revision.
     * 
     * @param datasetToBeRevised
     *            The dataset that should be revised.
     */
    public static TCComponentDataset reviseDataset(TCComponentDataset datasetToBeRevised,
            TCComponentItemRevision itemRevision, IPdmStatus statusObject) throws PdmException,
            TCException
    {
        if (datasetToBeRevised == null)
        {
            return null;
        }
        if (!isDatasetReleased(datasetToBeRevised))
        {
            String datasetName = getDatasetName(datasetToBeRevised);
            LogUtil.warn(logger, "It is not allowed to revise dataset "
                    + datasetName + ". It is not released.");
            String message = MessageFormat.format(
                    registry.getString("DatasetIsNotReleased"), datasetName);
            statusObject.addMessage(message);
            statusObject.setWarningStatus();
            return null;
        }
        TCComponentItemRevision relatedItemRevision = null;
        try
        {
            if (itemRevision != null)
            {
                List<TCComponentDataset> datasetList = DatasetUtil
                        .getMainDatasets(itemRevision);
                for (int i = 0; i < datasetList.size(); i++)
                {
                    TCComponentDataset datasetCompare = datasetList.get(i);
                    if (datasetToBeRevised.equals(datasetCompare))
                    {
                        relatedItemRevision = itemRevision;
                        break;
                    }
                }
            }
            if (relatedItemRevision == null)
            {
                String message = MessageFormat.format(
                        registry.getString("ReviseFailed_ItemNotFound"),
                        getDisplayType(datasetToBeRevised),
                        datasetToBeRevised.toString());
                LogUtil.debug(logger, message);
                statusObject.addMessage(message);
                statusObject.setWarningStatus();
                return null;
            }
            if (!relatedItemRevision.okToModify())
            {
                String message = MessageFormat.format(
                        registry.getString("ReviseFailed_ItemNoWriteAccess"),
                        getDisplayType(datasetToBeRevised),
                        datasetToBeRevised.toString(),
                        relatedItemRevision.toString());
                LogUtil.debug(logger, message);
                statusObject.addMessage(message);
                statusObject.setWarningStatus();
                return null;
            }
            else
            {
                TCComponentDataset newDataset = pseudoReviseDataset(datasetToBeRevised, false,
                        statusObject);
                if (newDataset == null)
                {
                    return null;
                }
                String relationName = DatasetTypeResolver
                        .getRelationForDataset(datasetToBeRevised);
                relatedItemRevision.add(relationName, newDataset);
                relatedItemRevision.remove(relationName, datasetToBeRevised);
                return newDataset;
            }
        }
        catch (PdmCancelException e)
        {
            statusObject.addMessage(e.getMessage());
            return null;
        }
        catch (TCException e)
        {
            statusObject.addMessage(e.getDetailsMessage());
            LogUtil.warn(logger, e.toString());
            return null;
        }
        catch (PdmException e)
        {
            statusObject.addMessage(e.getMessage());
            LogUtil.warn(logger, e.toString());
            return null;
        }
    }
    
    /**
     * Process Delete / Drop, Update and Add Relation commands in one Teamcenter session.
     * 
     * @param parentItem
     *            The Teamcenter parent item which should be used for Add/Drop Relation.
     * @param dropArgumentsVector
     *            Vector with Drop arguments objects.
     * @param updateArgumentsVector
     *            Vector with Update arguments objects.
     * @param addArgumentsVector
     *            Vector with Add arguments objects.
     * @param statusObject
     *            status object to add messages
     * @throws TCException
     *             TCException
     * @throws PdmException
     *             PdmException
     */
    public static void processAddDropUpdate(TCComponentItemRevision parentItem,
            Vector<ValueArgument> dropArgumentsVector,
            Vector<RelationArguments> updateArgumentsVector,
            Vector<ItemRevisionArguments> addArgumentsVector, IPdmStatus statusObject)
            throws TCException, PdmException
    {
        TCComponentBOMWindow win = null;
        try
        {
            if (parentItem != null)
            {
                TCSession session = getTCSession();
                if (session != null)
                {
                    win = getBomWindowForItemRevision(session, parentItem);
                    if (win != null)
                    {
                        TCComponentBOMLine blRoot = win.getTopBOMLine();
                        if (blRoot != null)
                        {
                            for (int i = 0; i < dropArgumentsVector.size(); i++)
                            {
                                ValueArgument pdmDropArguments = (ValueArgument) dropArgumentsVector
                                        .elementAt(i);
                                if (pdmDropArguments != null)
                                {
                                    String occurrenceUid = pdmDropArguments.getValue();
                                    if (occurrenceUid != null && occurrenceUid.length() > 0)
                                    {
                                        TCComponentBOMLine toDelete = searchOccurrenceById(
                                                blRoot, occurrenceUid);
                                        if (toDelete == null)
                                        {
                                            LogUtil.warn(logger,
                                                    "Relation to be dropped cannot be found.");
                                            throw new PdmException(
                                                    registry.getString("RelationNotFound"));
                                        }
                                        String instanceName = DatasetUtil
                                                .getOccurrenceName(toDelete);
                                        String partNumber = DatasetUtil.getItemId(toDelete);
                                        String deletedLineName = partNumber + " (" + instanceName
                                                + ")";
                                        toDelete.cut();
                                        String message = MessageFormat.format(
                                                registry.getString("ItemInstanceRemoved"),
                                                deletedLineName, parentItem.toString());
                                        if (message != null && message.length() > 0)
                                        {
                                            statusObject.addMessage(message);
                                        }
                                        if (win.isModified())
                                        {
                                            win.save();
                                        }
                                    }
                                }
                            }
                            // update matrices and instance names
                            for (int i = 0; i < updateArgumentsVector.size(); i++)
                            {
                                RelationArguments pdmUpdateArguments = (RelationArguments) updateArgumentsVector
                                        .elementAt(i);
                                if (pdmUpdateArguments != null)
                                {
                                    String occId = pdmUpdateArguments.getRelationType();
                                    String matrix = pdmUpdateArguments.getPrimaryName();
                                    String instanceName = pdmUpdateArguments.getSecondaryName();
                                    String modOnObid = null;
                                    String relObid = null;
                                    String messageMatrixUpdated = null;
                                    boolean bMatrixUpdated = false;
                                    String matrixTcUP = DatasetUtil.scaleMatrixDown(matrix);
                                    if (CompositeId.isCompositeId(occId))
                                    {
                                        modOnObid = CompositeId.getExtraIdFromCompositeId(occId);
                                        relObid = CompositeId.getRegularIdFromCompositeId(occId);
                                        if (modOnObid != null && modOnObid.length() > 0)
                                        {
                                            TCComponent modOnDatasetComp = CMIUtil
                                                    .getComponent(modOnObid);
                                            if (modOnDatasetComp != null
                                                    && modOnDatasetComp instanceof TCComponentDataset)
                                            {
                                                TCComponentDataset modOnDataset = (TCComponentDataset) modOnDatasetComp;
                                                if (modOnDataset != null
                                                        && modOnDataset.okToModify())
                                                {
                                                    ModOnInfoUtil
                                                            .setChildMatrixEntry(
                                                                    modOnDataset, instanceName,
                                                                    matrixTcUP);
                                                    messageMatrixUpdated = MessageFormat.format(
                                                            registry.getString("MatrixUpdated"),
                                                            instanceName);
                                                    bMatrixUpdated = true;
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        relObid = occId;
                                    }
                                    TCComponentBOMLine blChild = CMIUtil.searchOccurrenceById(
                                            blRoot, relObid);
                                    if (blChild == null)
                                    {
                                        LogUtil.warn(logger,
                                                "Wrong id used as argument.");
                                        throw new PdmException(registry.getString("WrongId"));
                                    }
                                    if (!bMatrixUpdated && matrix != null)
                                    {
                                        blChild.setProperty("bl_plmxml_occ_xform", matrixTcUP); //$NON-NLS-1$
                                        messageMatrixUpdated = MessageFormat.format(
                                                registry.getString("MatrixUpdated"),
                                                instanceName);
                                    }
                                    String messageInstanceNameSet = null;
                                    if (instanceName != null)
                                    {
                                        String oldInstanceName = blChild
                                                .getProperty("bl_occurrence_name"); //$NON-NLS-1$
                                        if ((oldInstanceName == null || oldInstanceName.length() == 0)
                                                && instanceName.length() > 0)
                                        {
                                            blChild.setProperty("bl_occurrence_name", instanceName); //$NON-NLS-1$
                                            messageInstanceNameSet = MessageFormat.format(
                                                    registry.getString("InstanceNameSet"),
                                                    instanceName);
                                        }
                                    }
                                    if (win.isModified())
                                    {
                                        win.save();
                                    }
                                    if (messageMatrixUpdated != null
                                            && messageMatrixUpdated.length() > 0)
                                    {
                                        statusObject.addMessage(messageMatrixUpdated);
                                    }
                                    if (messageInstanceNameSet != null
                                            && messageInstanceNameSet.length() > 0)
                                    {
                                        statusObject.addMessage(messageInstanceNameSet);
                                    }
                                }
                            }
                            
                            boolean bUseExistingFindNo = (1 == CmiPreferences.getIntPreference(
                                    "CMIUseExistingFindnoForCreateRel", 0)); //$NON-NLS-1$
                            // creating the BOM relations
                            for (int i = 0; i < addArgumentsVector.size(); i++)
                            {
                                ItemRevisionArguments pdmAddArguments = (ItemRevisionArguments) addArgumentsVector
                                        .elementAt(i);
                                if (pdmAddArguments != null)
                                {
                                    TCComponentItemRevision child = pdmAddArguments.getRevision();
                                    if (child != null)
                                    {
                                        String childItemId = DatasetUtil.getItemId(child);
                                        String findNumber = null;
                                        if (bUseExistingFindNo)
                                        {
                                            findNumber = getHighestChildFindNumberForId(blRoot,
                                                    childItemId);
                                        }
                                        TCComponentBOMLine blChild = blRoot.add(null, child, null,
                                                false);
                                        if (blChild != null)
                                        {
                                            String matrix = pdmAddArguments.getName();
                                            if (matrix != null && matrix.length() > 0)
                                            {
                                                TransformMatrix transformation = TransformMatrix
                                                        .parseMatrix(matrix);
                                                if (transformation != null)
                                                {
                                                    double[] d = new double[16];
                                                    transformation.get(d);
                                                    setTransformation(blChild, d);
                                                }
                                            }
                                            String instanceName = pdmAddArguments.getType();
                                            if (instanceName != null)
                                            {
                                                blChild.setProperty("bl_occurrence_name",
                                                        instanceName);
                                            }
                                            else
                                            {
                                                LogUtil.warn(logger, instanceName);
                                            }
                                            String archiveBomChild = pdmAddArguments
                                                    .getDescription();
                                            if (archiveBomChild != null
                                                    && archiveBomChild.length() > 0)
                                            {
                                                blChild.setProperty("CMI2_ARC_BOM_CHILD", "1"); //$NON-NLS-1$ //$NON-NLS-2$
                                            }
                                            if (findNumber != null)
                                            {
                                                blChild.setProperty("bl_sequence_no", findNumber); //$NON-NLS-1$
                                            }
                                            int bSetQuantityForCreateBomRel = CmiPreferences
                                                    .getIntPreference(
                                                            "CMISetQuantityForCreateBomRel", 0); //$NON-NLS-1$
                                            if (bSetQuantityForCreateBomRel == 1)
                                            {
                                                blChild.setProperty("bl_quantity", "1"); //$NON-NLS-1$ //$NON-NLS-2$
                                            }
                                            if (win.isModified())
                                            {
                                                win.save();
                                            }
                                            BomLineInstance retInstance = new BomLineInstance(
                                                    blChild);
                                            if (retInstance != null)
                                            {
                                                pdmAddArguments.setInstanceObject(retInstance);
                                                String message = MessageFormat.format(
                                                        registry.getString("BomRelationCreated"),
                                                        retInstance.getCatiaInstanceName(),
                                                        parentItem.toString(), child.toString());
                                                if (message != null && message.length() > 0)
                                                {
                                                    statusObject.addMessage(message);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if ((addArgumentsVector != null && addArgumentsVector.size() > 0)
                                    || (dropArgumentsVector != null && dropArgumentsVector.size() > 0))
                            {
                                parentItem.fireChildCountChange("CMIRII"); //$NON-NLS-1$
                            }
                        }
                    }
                }
            }
        }
        finally
        {
            closeBomWindow(win);
            win = null;
        }
    }
    
    /**
     * Returns the highest existing find number for a given ItemRevision Id to compute the next find number.
     */
    private static String getHighestChildFindNumberForId(TCComponentBOMLine line,
            String childItemId)
    {
        String findNo = null;
        try
        {
            TCComponentBOMLine[] children = CMIUtil.getUnpackedDirectChildren(line);
            for (int i = 0; children != null && i < children.length; i++)
            {
                TCComponentBOMLine bomLine = children[i];
                String actItemId = DatasetUtil.getItemId(bomLine);
                if (actItemId != null && actItemId.equals(childItemId))
                {
                    String actFindNo = bomLine.getStringProperty("bl_sequence_no"); //$NON-NLS-1$
                    if (findNo == null || compareFindNumbers(findNo, actFindNo) < 0)
                    {
                        findNo = actFindNo;
                    }
                }
            }
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
        }
        return findNo;
    }
    
    /**
     * Compares two find numbers numerically, falling back to string comparison for non-numeric values.
     */
    private static int compareFindNumbers(String first, String second)
    {
        try
        {
            return Double.compare(Double.parseDouble(first), Double.parseDouble(second));
        }
        catch (NumberFormatException e)
        {
            return first.compareTo(second);
        }
    }
    
    /**
     * This method revises a dataset by creating a new dataset with the next revision in its name. The named
     * references and info forms of the old dataset are copied to the new one.
     * 
     * @param datasetToBeRevised
     *            The dataset object to be revised.
     * @param bForceNonInteractiveMode
     *            If true the create dialog in interactive mode is suppressed.
     * @throws PdmCancelException
     *             PdmCancelException
     * @throws PdmException
     *             PdmException
     */
    private static TCComponentDataset pseudoReviseDataset(
            TCComponentDataset datasetToBeRevised, boolean bForceNonInteractiveMode,
            IPdmStatus statusObject) throws PdmCancelException, PdmException
    {
        String altRepName = AltRepFilter.getAltRepName(datasetToBeRevised);
        if (altRepName.equals("")) //$NON-NLS-1$
        {
            altRepName = null;
        }
        String datasetNameToBeRevised = getDatasetName(datasetToBeRevised);
        String datasetTypeString = datasetToBeRevised.getType();
        String newDatasetRevision = DatasetPaths.nextRevisionValue(datasetNameToBeRevised);
        String defaultDatasetName = getDatasetName(datasetToBeRevised);
        int revIndex = defaultDatasetName.lastIndexOf("/"); //$NON-NLS-1$
        if (revIndex != -1)
        {
            String firstPart = defaultDatasetName.substring(0, revIndex);
            defaultDatasetName = firstPart + "/" + newDatasetRevision; //$NON-NLS-1$
        }
        TCComponentDataset newDataset = null;
        try
        {
            int bUseInteractiveCreate = CmiPreferences.getIntPreference(
                    "CMICreateDatasetInteractive", 0); //$NON-NLS-1$
            if (bUseInteractiveCreate == 1 && !bForceNonInteractiveMode)
            {
                try
                {
                    boolean datasetNameEditable = (1 == CmiPreferences
                            .getIntPreference("CMIDatasetNameEditable", 0)); //$NON-NLS-1$
                    newDataset = PdmCreationHelper.createDatasetWithDialog(datasetTypeString,
                            defaultDatasetName, "", datasetToBeRevised, null, datasetNameEditable); //$NON-NLS-1$
                }
                catch (PdmCancelException e)
                {
                    throw e;
                }
            }
            else
            {
                newDataset = createDataset(datasetTypeString, defaultDatasetName, ""); //$NON-NLS-1$
            }
            if (newDataset == null)
            {
                return null;
            }
            String message = MessageFormat.format(
                    registry.getString("ReviseObject"), getDisplayType(datasetToBeRevised),
                    datasetToBeRevised.toString(), newDataset.toString());
            LogUtil.debug(logger, message);
            statusObject.addMessage(message);
            checkOutDatasetAfterCreate(newDataset, statusObject);
            TCComponentTcFile[] files = DatasetUtil.getTcFiles(datasetToBeRevised);
            for (int i = 0; i < files.length; i++)
            {
                TCComponentTcFile file = files[i];
                if (file != null)
                {
                    String fileName = file.getStringProperty("original_file_name"); //$NON-NLS-1$
                    String namedRef = DatasetTypeResolver.getNamedReferenceForFile(fileName);
                    newDataset.addNamedReference(file, namedRef);
                }
            }
            if (ModOnInfoUtil.isModOnDataset(datasetToBeRevised))
            {
                ModOnInfoUtil.copyModOnInfo(datasetToBeRevised, newDataset);
            }
            if (ArchiveInfoForms.isArchiveDataset(datasetToBeRevised))
            {
                ArchiveInfoForms.copyArchiveInfo(datasetToBeRevised, newDataset);
            }
            if (CatiaAuxFileInfo.hasAuxFileInfo(datasetToBeRevised))
            {
                CatiaAuxFileInfo.copyAuxFileInfo(datasetToBeRevised, newDataset);
            }
            if (MappingInfoUtil.hasMappingInfo(datasetToBeRevised))
            {
                MappingInfoUtil.copyOriginalPartNumber(datasetToBeRevised, newDataset);
            }
            if (ProductInfoUtil.isProductDataset(datasetToBeRevised))
            {
                ProductInfoUtil.copyProductInfo(datasetToBeRevised, newDataset);
            }
            if (PartInfoForms.isPartDataset(datasetToBeRevised))
            {
                PartInfoForms.copyDesignTableList(datasetToBeRevised, newDataset);
            }
            if (AnalysisInfoUtil.isCmiDataset(datasetToBeRevised))
            {
                AnalysisInfoUtil.copyAnalysisInfo(datasetToBeRevised, newDataset);
            }
            if (BoundingBoxUtil.hasBoundingBox(datasetToBeRevised))
            {
                BoundingBoxUtil.copyBoundingBox(datasetToBeRevised, newDataset);
            }
            if (DatasetTypeInfo.hasTypeInfo(datasetToBeRevised))
            {
                DatasetTypeInfo.copyType(datasetToBeRevised, newDataset);
            }
            CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
            if (adapter != null)
            {
                adapter.linkNewObjectToNewstuffFolder(newDataset, statusObject);
            }
            return newDataset;
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
            throw new PdmException(e.getMessage());
        }
    }
    
    /**
     * Checks out the dataset after the creation process in order to add reference files after the create
     * command.
     * 
     * @param dataset
     *            The dataset object that should be checked out.
     * @param statusObject
     *            status object to add messages
     * @throws TCException
     *             TCException
     */
    public static void checkOutDatasetAfterCreate(TCComponentDataset dataset,
            IPdmStatus statusObject) throws TCException, PdmException
    {
        if (dataset == null)
        {
            return;
        }
        int checkOutPreference = CmiPreferences.getIntPreference(
                "CMIDatasetCheckOutAfterCreate", 0); //$NON-NLS-1$
        boolean bCheckOutPreferenceSet = (checkOutPreference == 1);
        checkOutState checkedState = getCheckOutState(dataset);
        if (bCheckOutPreferenceSet && (checkOutState.CHECKED_IN == checkedState))
        {
            String comment = registry.getString("AutomaticCheckOut");
            String changeId = ""; //$NON-NLS-1$
            if (!checkOutComponent(dataset, comment, changeId, statusObject))
            {
                String message = MessageFormat.format(
                        registry.getString("CheckOutFailed"), getDisplayType(dataset),
                        dataset.toString());
                LogUtil.warn(logger, message);
                throw new PdmException(message);
            }
            String message = MessageFormat.format(
                    registry.getString("CheckOutObject"), getDisplayType(dataset),
                    dataset.toString());
            LogUtil.debug(logger, message);
            statusObject.addMessage(message);
        }
        else if (checkOutState.CHECKED_OUT_BY_OTHER_USER == checkedState)
        {
            String message = MessageFormat.format(
                    registry.getString("CheckOutFailed_OtherUser"),
                    getDisplayString(dataset));
            LogUtil.warn(logger, message);
            throw new PdmException(message);
        }
    }
    
    /**
     * Checks in a Teamcenter component.
     * 
     * @param component
     *            The TCComponent that should be checked in.
     */
    public static boolean checkInComponent(TCComponent component)
    {
        if (component != null)
        {
            TCComponent[] atccomponent = new TCComponent[1];
            atccomponent[0] = component;
            TCSession session = getTCSession();
            if (session != null)
            {
                ReservationService reservationService = ReservationService.getService(session);
                if (reservationService != null)
                {
                    ServiceData serviceData = reservationService.checkin(atccomponent);
                    if (serviceData != null && serviceData.sizeOfPartialErrors() == 0)
                    {
                        return true;
                    }
                    else if (serviceData != null && serviceData.sizeOfPartialErrors() > 0)
                    {
                        String[] as = serviceData.getPartialError(0).getMessages();
                        LogUtil.warn(logger, as[0]);
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the BOM window for a given item.
     */
    private static TCComponentBOMWindow getBomWindowForItem(TCSession session,
            TCComponentItem item)
    {
        TCComponentBOMWindow bomWindow = null;
        TcResponseHelper helper = null;
        try
        {
            helper = ReflectionHelper.openBomWindow(session, item, null, null, null, null,
                    null, null);
        }
        catch (Exception e)
        {
            LogUtil.warn(logger, e.toString());
            return null;
        }
        if (helper != null)
        {
            TCComponent[] retObjects = helper.getReturnedObjects();
            for (int i = 0; retObjects != null && i < retObjects.length; i++)
            {
                TCComponent comp = retObjects[i];
                if (comp != null && comp instanceof TCComponentBOMWindow)
                {
                    bomWindow = (TCComponentBOMWindow) comp;
                }
            }
        }
        return bomWindow;
    }
    
    /**
     * Returns the BOM window for a given item revision, configured with the passed revision and variant rule.
     */
    private static TCComponentBOMWindow getConfiguredBomWindowForItemRevision(
            TCSession session, TCComponentItemRevision itemRev, TCComponent cfmRule,
            TCComponent varRule) throws TCException
    {
        TCComponentBOMWindow bomWindow = null;
        TcResponseHelper helper = null;
        helper = ReflectionHelper.openBomWindow(session, null, itemRev, null, null, cfmRule, varRule, null);
        if (helper != null)
        {
            TCComponent[] retObjects = helper.getReturnedObjects();
            for (int i = 0; retObjects != null && i < retObjects.length; i++)
            {
                TCComponent comp = retObjects[i];
                if (comp != null && comp instanceof TCComponentBOMWindow)
                {
                    bomWindow = (TCComponentBOMWindow) comp;
                    return bomWindow;
                }
            }
        }
        return bomWindow;
    }
    
    /**
     * Returns the BOM window for a given item revision.
     */
    private static TCComponentBOMWindow getBomWindowForItemRevision(
            TCSession session, TCComponentItemRevision itemRev) throws TCException
    {
        TCComponentBOMWindow bomWindow = null;
        TcResponseHelper helper = null;
        helper = ReflectionHelper.openBomWindow(session, null, itemRev, null, null, null, null, null);
        if (helper != null)
        {
            TCComponent[] retObjects = helper.getReturnedObjects();
            for (int i = 0; retObjects != null && i < retObjects.length; i++)
            {
                TCComponent comp = retObjects[i];
                if (comp != null && comp instanceof TCComponentBOMWindow)
                {
                    bomWindow = (TCComponentBOMWindow) comp;
                    return bomWindow;
                }
            }
        }
        return bomWindow;
    }
    
    /**
     * This method is used to close Teamcenter BOMWindow.
     * 
     * @param line
     *            level on item.
     * @exception TCException
     *                if invalid Teamcenter session is used.
     * 
     */
    public static void closeBomWindow(TCComponentBOMLine line) throws TCException
    {
        if (line != null)
        {
            TCComponentBOMWindow win = null;
            win = line.window();
            closeBomWindow(win);
        }
    }
    
    /**
     * This method is used to close Teamcenter BOMWindow.
     * 
     * @exception TCException
     *                if invalid Teamcenter session is used.
     * 
     */
    public static void closeBomWindow(TCComponentBOMWindow window) throws TCException
    {
        if (window != null && !window.isWindowClosed())
        {
            window.setSaveOnClose(true);
            window.setClearCacheOnClose(true);
            window.close();
        }
    }
    
    /**
     * Checks if the PSE Viewer is active for the active tree table.
     */
    public static boolean isPSEViewerActiveForActiveTreeTable(
            AbstractAIFUIApplication currentApplication)
    {
        if (currentApplication != null)
        {
            Object actPseApplicationPanel = currentApplication.getApplicationPanel();
            if (actPseApplicationPanel != null)
            {
                BOMTreeTable bomTreeTable = ReflectionHelper
                        .getActiveBomTreeTable(actPseApplicationPanel);
                if (bomTreeTable != null)
                {
                    TableModel model = bomTreeTable.getModel();
                    if (model instanceof TreeTableModel)
                    {
                        if (((TreeTableModel) model).getShowsStateIcons())
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Checks if the MFG Viewer is active for the active tree table.
     */
    public static boolean isMFGViewerActiveForActiveTreeTable(
            AbstractAIFUIApplication currentApplication)
    {
        if (currentApplication != null)
        {
            Object actMfgApplicationPanel = currentApplication.getApplicationPanel();
            if (actMfgApplicationPanel != null)
            {
                BOMTreeTable bomTreeTable = ReflectionHelper
                        .getActiveBomTreeTable(actMfgApplicationPanel);
                if (bomTreeTable != null)
                {
                    TableModel model = bomTreeTable.getModel();
                    if (model != null && model instanceof TreeTableModel)
                    {
                        if (((TreeTableModel) model).getShowsStateIcons())
                        {
                            return true;
                        }
                    }
                }
            }
            else if (ReflectionHelper.isMppApplication(currentApplication))
            {
                if (currentApplication instanceof AbstractBOMLineViewerApplication)
                {
                    AbstractBOMLineViewerApplication bomLineViewerApp = (AbstractBOMLineViewerApplication) currentApplication;
                    AbstractViewableTreeTable treeTable = bomLineViewerApp
                            .getAbstractViewableTreeTable();
                    if (treeTable != null)
                    {
                        TableModel model = treeTable.getModel();
                        if (model != null && model instanceof TreeTableModel)
                        {
                            if (((TreeTableModel) model).getShowsStateIcons())
                            {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * This method returns the child instance of the parent item revision, found by occurrence id or by
     * instance name, without opening a BOM window.
     * 
     * @param parentItemRevision
     *            The parent item revision.
     * @param occId
     *            The id of the searched occurrence (case sensitive). If empty, the instance name is used.
     * @param instanceName
     *            The name of the searched instance.
     * @param bIsArchiveChild
     *            Flag showing if this instance is defined as archive or not.
     * @param childId
     *            The id of the child object.
     * @param foundParentChildList
     *            The hash set of already found found matchups for the parent item revision, so that
     *            instances with the same name could be iterated. If this parameter is null, no additional
     *            checks will be done and the first matchup is returned.
     * @return The corresponding instance object.
     */
    public static BomLineInstance getInstanceWitoutBOMWindow(
            TCComponentItemRevision parentItemRevision, String occId, String instanceName,
            boolean bIsArchiveChild, String childId, HashSet<String> foundParentChildList)
            throws TCException
    {
        if (foundParentChildList == null)
        {
            foundParentChildList = new HashSet<String>();
        }
        boolean bUseId = false;
        if (occId != null && occId.length() > 0)
        {
            bUseId = true;
        }
        TCComponent[] structureRevisions = parentItemRevision.getReferenceListProperty("structure_revisions"); //$NON-NLS-1$
        if (structureRevisions == null || structureRevisions.length <= 0)
        {
            return null;
        }
        for (TCComponent structureRevision : structureRevisions)
        {
            if (structureRevision instanceof TCComponentBOMViewRevision)
            {
                TCComponentBOMViewRevision bvr = (TCComponentBOMViewRevision) structureRevision;
                TCComponent[] occurrences = bvr.getReferenceListProperty("bvr_occurrences"); //$NON-NLS-1$
                if (occurrences == null || occurrences.length <= 0)
                {
                    continue;
                }
                for (TCComponent childOccurrence : occurrences)
                {
                    String occurenceType = childOccurrence.getType();
                    if (occurenceType.equals("PSOccurrence")) //$NON-NLS-1$
                    {
                        String actSearchString = null;
                        boolean bActIsArchivBomChild = false;
                        TCComponentItemRevision childItemRev = null;
                        if (bUseId)
                        {
                            actSearchString = childOccurrence.getUid();
                        }
                        else
                        {
                            actSearchString = childOccurrence
                                    .getStringProperty("occurrence_name"); //$NON-NLS-1$
                            bActIsArchivBomChild = hasArchiveBomChildFlagForOccurrence(childOccurrence);
                        }
                        if (bUseId && occId != null && occId.equals(actSearchString)
                                || (instanceName != null && instanceName.equals(actSearchString)
                                        && bActIsArchivBomChild == bIsArchiveChild))
                        {
                            TCComponent childItemObject = childOccurrence
                                    .getReferenceProperty("child_item"); //$NON-NLS-1$
                            if (childItemObject instanceof TCComponentItemRevision)
                            {
                                childItemRev = (TCComponentItemRevision) childItemObject;
                            }
                            else if (childItemObject instanceof TCComponentItem)
                            {
                                childItemRev = ((TCComponentItem) childItemObject)
                                        .getLatestItemRevision();
                            }
                            if (childItemRev != null)
                            {
                                String actChild = childItemRev.getUid();
                                if (actChild != null && actChild.equals(childId))
                                {
                                    String parentId = childItemRev.getUid();
                                    String childInstaneId = childOccurrence.getUid();
                                    String searchId = parentId + " " + childInstaneId;
                                    if (searchId != null && searchId.length() > 0)
                                    {
                                        if (!foundParentChildList.contains(searchId))
                                        {
                                            foundParentChildList.add(searchId);
                                            return new BomLineInstance(childOccurrence, childItemRev);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Queries objects for a specific class, due to a list of attribute names and values.
     * 
     * @param className
     *            Name of the searched class.
     * @param attributeNames
     *            Attributes that should be searched.
     * @param attributeValues
     *            Values that should be searched.
     * @param maxItemsToRetrieve
     *            Max. number of items to retrieve.
     * @param statusObject
     *            status object to add messages
     */
    public static TCComponent[] queryObjects(String className, String[] attributeNames, String[] attributeValues, int maxItemsToRetrieve, IPdmStatus statusObject) throws PdmException
    {
        if (className == null)
        {
            return null;
        }
        try
        {
            
            TCSession session = getTCSession();
            if (session == null)
            {
                return null;
            }
            TCComponentQueryType typeQuery = (TCComponentQueryType) session.getTypeComponent("ImanQuery");
            if (typeQuery == null)
            {
                return null;
            }
            String queryName = className + "_Query_" + session.getUserName();
            if (queryName.length() > 32)
            {
                queryName = queryName.substring(queryName.length() - 32, queryName.length());
            }
            TCComponent queryObject = typeQuery.find(queryName);
            if (queryObject != null)
            {
                queryObject.delete();
                queryObject = null;
            }
            if (attributeNames.length <= 0)
            {
                return null;
            }
            String[] attributeNamesIman = new String[attributeNames.length];
            String sqlString = "SELECT qid FROM " + className + " WHERE ";
            for (int i = 0; i < attributeNames.length; i++)
            {
                attributeNamesIman[i] = "iman_" + attributeNames[i];
                if (i > 0)
                {
                    sqlString = sqlString + " AND ";
                }
                sqlString = sqlString + "\"" + attributeNames[i] + "\" = \"${"
                        + attributeNamesIman[i] + "=}\"";
            }
            TCComponentQuery query = typeQuery.create(queryName, "Description", className,
                    sqlString, 0);
            if (query == null)
            {
                return null;
            }
            TCComponent[] components = query.execute(attributeNamesIman, attributeValues);
            query.delete();
            query = null;
            
            return components;
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.toString());
            throw new PdmException(e.toString());
        }
    }   
    
    /**
     * Create a CATIA Aux Part - the part wizard.
     * 
     * @param {IPdmStatus} statusObject
     *            status object to add messages
	 * 
	 * @return {void}
	 */
    public static void createCATIAAuxPart(IPdmStatus statusObject) throws PdmCancelException, TCException, PdmException, IOException
    {
        String datasetType = DatasetTypeResolver.getAuxPartDatasetType();
        boolean datasetNameEditable = true;
        createDatasetForItem(datasetType, datasetNameEditable, null, statusObject);
    }
    
    /**
     * Create a CATIA BOM Part - the part wizard.
     * 
     * @param {IPdmStatus} statusObject
     *            status object to add messages
     * 
     * @return {void}
     */
    public static void createCATIABomPart(IPdmStatus statusObject) throws TCException, PdmException, IOException
    {
        String itemType = DatasetUtil.getPartType();
        String datasetType = DatasetTypeResolver.getPartDatasetType();
        boolean datasetNameEditable = (1 == CmiPreferences.getIntPreference(
                "CMIDatasetNameEditable", 0)); //$NON-NLS-1$
        createItemWithDataset(itemType, datasetType, datasetNameEditable, statusObject);
    }
    
    /**
     * Create a CATIA Product Part - the part wizard.
     * 
     * @param {IPdmStatus} statusObject
     *            status object to add messages
     * 
     * @return {void}
     */
    public static void createCATIAProduct(IPdmStatus statusObject) throws TCException, PdmException, IOException
    {
        String itemType = DatasetUtil.getPartType();
        String datasetType = DatasetTypeResolver.getProductDatasetType();
        boolean datasetNameEditable = (1 == CmiPreferences.getIntPreference(
                "CMIDatasetNameEditable", 0)); //$NON-NLS-1$
        createItemWithDataset(itemType, datasetType, datasetNameEditable, statusObject);
    }
    
    /**
     * Create a CATIA Drawing Part - the part wizard.
     * 
     * @param {IPdmStatus} statusObject
     *            status object to add messages
     *        
	 * @return {void}
	 */
    public static void createCATIADrawing(IPdmStatus statusObject) throws PdmCancelException, TCException, PdmException, IOException
    {
    	String datasetType = DatasetTypeResolver.getDrawingDatasetType();
        boolean datasetNameEditable = true;
        createDatasetForItem(datasetType, datasetNameEditable, null, statusObject);
    }
    
    /**
     * Create a CATIA Aux Part Dataset - file creation from Aux Part Item.
     * 
     * @param {TCComponentItemRevision} itemRevision
 	   *				CATPart or CATProduct Item Revision Object
 	   * @param {IPdmStatus} statusObject
 	   *				status object
     */
    public static void addCATIAAuxPartDataset(TCComponentItemRevision itemRevision, IPdmStatus statusObject) throws PdmCancelException, TCException, PdmException, IOException
    {
    	if (itemRevision != null)
        {
    		// a) Checks if the selected Item contains a BOM Part dataset:
    		List <TCComponentDataset> partDatasets  = DatasetUtil.getSpecDatasets(itemRevision);
    		// b) Checks if the selected Item contains a Model dataset:
    		List <TCComponentDataset> modelDatasets = DatasetUtil.getNoteDatasets(itemRevision);
    		// c) Checks if the selected Item contains a CGR dataset:
            List <TCComponentDataset> cgrDatasets   = DatasetUtil.getWeldDatasets(itemRevision);
            // d) Checks if the selected Item contains a REP dataset:
            List <TCComponentDataset> repDatasets   = DatasetUtil.getPartDatasets(itemRevision);
            
            Vector <TCComponentDataset> foundDatasets = new Vector <TCComponentDataset>();
            foundDatasets.addAll(partDatasets);
            foundDatasets.addAll(modelDatasets);
            foundDatasets.addAll(cgrDatasets);
            foundDatasets.addAll(repDatasets);
            
            if (foundDatasets.size() != 0)
            {
            	String message = MessageFormat.format(
                        registry.getString("BOMGeometryDatasetAlreadyExists"), DatasetUtil.getDatasetType(foundDatasets.get(0)));
                LogUtil.warn(logger, message);
                MessageBox.post(message, "Information", MessageBox.INFORMATION);
            }
            else
            {
            	String datasetType = DatasetTypeResolver.getAuxPartDatasetType();
                boolean datasetNameEditable = (1 == CmiPreferences.getIntPreference(
                        "CMIDatasetNameEditable", 0)); //$NON-NLS-1$
                createDatasetForItem(datasetType, datasetNameEditable, itemRevision,
                        statusObject);
            }
        }
        else
        {
            String message = registry.getString("NoItemRevisionSelected");
            LogUtil.warn(logger, message);
            MessageBox.post(message, "Information", MessageBox.INFORMATION); //$NON-NLS-1$
        }
    }

    
    /**
     * Create a CATIA BOM Part Dataset - file creation from BOM Part Item/Item revision.
     * 
     * @param {TCComponentItemRevision} itemRevision
 	   *				CATPart or CATProduct or CATDrawing Item Revision Object
 	   * @param {IPdmStatus} statusObject
 	   *				status object
     */
    public static void addCATIABomPartDataset(TCComponentItemRevision itemRevision, IPdmStatus statusObject) throws TCException, PdmException, IOException
    {
    	if (itemRevision != null)
        {
    	    // a) Checks if the selected Item contains a Prouduct dataset:
    		List <TCComponentDataset> productDatasets = DatasetUtil.getPrimaryDatasets(itemRevision);
    		
    		if (productDatasets.size() != 0)
            {
            	String message = MessageFormat.format(
                        registry.getString("ProductDatasetAlreadyExists"), DatasetUtil.getDatasetType(productDatasets.get(0)));
                LogUtil.warn(logger, message);
                MessageBox.post(message, "Information", MessageBox.INFORMATION);
            } else
            {
	    		// b) Checks if the selected Item contains a BOM Part dataset:
	    		List <TCComponentDataset> partDatasets  = DatasetUtil.getSpecDatasets(itemRevision);
	    		
	    		// c) Checks if the selected Item contains a Model dataset:
	    		List <TCComponentDataset> modelDatasets = DatasetUtil.getNoteDatasets(itemRevision);
	
	    		// d) Checks if the selected Item contains a CGR dataset:
	            List <TCComponentDataset> cgrDatasets   = DatasetUtil.getWeldDatasets(itemRevision);
	            
	            // e) Checks if the selected Item contains a REP dataset:
	            List <TCComponentDataset> repDatasets   = DatasetUtil.getPartDatasets(itemRevision);                
	            
	            Vector <TCComponentDataset> foundBomDatasets = new Vector <TCComponentDataset>();
	            foundBomDatasets.addAll(partDatasets);
	            foundBomDatasets.addAll(modelDatasets);
	            foundBomDatasets.addAll(cgrDatasets);
	            foundBomDatasets.addAll(repDatasets);
	            
	            if (foundBomDatasets.size() != 0)
	            {
	            	String message = MessageFormat.format(
	                        registry.getString("BOMGeometryDatasetAlreadyExists"), DatasetUtil.getDatasetType(foundBomDatasets.get(0)));
	                LogUtil.warn(logger, message);
	                MessageBox.post(message, "Information", MessageBox.INFORMATION);
	            }
	            else
	            {
		            // f) Checks if the selected Item contains an auxPart dataset:
		    		List <TCComponentDataset> auxPartDatasets  = DatasetUtil.getImageDatasets(itemRevision);
		    		
		    		// g) Checks if the selected Item contains an auxModel dataset:
		    		List <TCComponentDataset> auxModelDatasets = DatasetUtil.getQualityDatasets(itemRevision);
		
		    		// h) Checks if the selected Item contains an auxCGR dataset:
		            List <TCComponentDataset> auxCgrDatasets   = DatasetUtil.getJobDatasets(itemRevision);
		            
		            // i) Checks if the selected Item contains an auxREP dataset:
		            List <TCComponentDataset> auxRepDatasets   = DatasetUtil.getAnalysisDatasets(itemRevision);                 
		            
		            Vector <TCComponentDataset> foundAuxDatasets = new Vector <TCComponentDataset>();
		            foundAuxDatasets.addAll(auxPartDatasets);
		            foundAuxDatasets.addAll(auxModelDatasets);
		            foundAuxDatasets.addAll(auxCgrDatasets);
		            foundAuxDatasets.addAll(auxRepDatasets);
		            
		            if (foundAuxDatasets.size() != 0)
		            {
		            	String message = MessageFormat.format(
		                        registry.getString("AUXGeometryDatasetAlreadyExists"), DatasetUtil.getDatasetType(foundAuxDatasets.get(0)));
		                LogUtil.warn(logger, message);
		                MessageBox.post(message, "Information", MessageBox.INFORMATION);
		            }
		            else
		            {
		            	String datasetType = DatasetTypeResolver.getPartDatasetType();
		                boolean datasetNameEditable = (1 == CmiPreferences.getIntPreference(
		                        "CMIDatasetNameEditable", 0)); //$NON-NLS-1$
		                createDatasetForItem(datasetType, datasetNameEditable, itemRevision,
		                        statusObject);
		            }
	            }
            }
        }
        else
        {
            String message = registry.getString("NoItemRevisionSelected");
            LogUtil.warn(logger, message);
            MessageBox.post(message, "Information", MessageBox.INFORMATION); //$NON-NLS-1$
        }
    }

    /**
     * Create CATIA Product Dataset - file creation from Product Item Revision.
     * 
     * @param {TCComponentItemRevision}
     *            itemRevision CATPart or CATProduct Item Revision Object
     * @param {IPdmStatus}
     *            statusObject status object
     */
    public static void addCATIAProductDataset(TCComponentItemRevision itemRevision, IPdmStatus statusObject) throws TCException, PdmException, IOException
    {
    	if (itemRevision != null)
        {
    	    // a) Checks if the selected Item contains a Product dataset:
    		List <TCComponentDataset> productDatasets = DatasetUtil.getPrimaryDatasets(itemRevision);
    		
    		if (productDatasets.size() != 0)
            {
            	String message = MessageFormat.format(
                        registry.getString("ProductDatasetAlreadyExists"), DatasetUtil.getDatasetType(productDatasets.get(0)));
                LogUtil.warn(logger, message);
                MessageBox.post(message, "Information", MessageBox.INFORMATION);
            } else
            {
	    		// b) Checks if the selected Item contains a BOM Part dataset:
	    		List <TCComponentDataset> partDatasets  = DatasetUtil.getSpecDatasets(itemRevision);
	    		
	    		// c) Checks if the selected Item contains a Model dataset:
	    		List <TCComponentDataset> modelDatasets = DatasetUtil.getNoteDatasets(itemRevision);
	
	    		// d) Checks if the selected Item contains a CGR dataset:
	            List <TCComponentDataset> cgrDatasets   = DatasetUtil.getWeldDatasets(itemRevision);
	            
	            // e) Checks if the selected Item contains a REP dataset:
	            List <TCComponentDataset> repDatasets   = DatasetUtil.getPartDatasets(itemRevision);
	            
	            Vector <TCComponentDataset> foundBomDatasets = new Vector <TCComponentDataset>();
	            foundBomDatasets.addAll(partDatasets);
	            foundBomDatasets.addAll(modelDatasets);
	            foundBomDatasets.addAll(cgrDatasets);
	            foundBomDatasets.addAll(repDatasets);
	            
	            
	            if (foundBomDatasets.size() != 0)
	            {
	            	String message = MessageFormat.format(
	                        registry.getString("BOMGeometryDatasetAlreadyExists"), DatasetUtil.getDatasetType(foundBomDatasets.get(0)));
	                LogUtil.warn(logger, message);
	                MessageBox.post(message, "Information", MessageBox.INFORMATION);
	            }
	            else
	            {
		            String datasetType = DatasetTypeResolver.getProductDatasetType();
		            boolean datasetNameEditable = (1 == CmiPreferences.getIntPreference("CMIDatasetNameEditable", 0)); //$NON-NLS-1$
		            createDatasetForItem(datasetType, datasetNameEditable, itemRevision, statusObject);
	            }
            }
        }    	
        else
        {
            String message = registry.getString("NoItemRevisionSelected");
            LogUtil.warn(logger, message);
            MessageBox.post(message, "Information", MessageBox.INFORMATION); //$NON-NLS-1$
        }
    }

    /**
     * Create CATIA Drawing Dataset - file creation from Drawing Item/Item revision.
     * 
     * @param {TCComponentItemRevision} itemRevision
 	   *				CATPart or CATProduct or CATDrawing Item Revision Object
 	   * @param {IPdmStatus} statusObject
 	   *				status object
     */
    public static void addCATIADrawingDataset(TCComponentItemRevision itemRevision, IPdmStatus statusObject) throws PdmCancelException, TCException, PdmException, IOException
    {
    	if (itemRevision != null)
        {
    		String datasetType = DatasetTypeResolver.getDrawingDatasetType();
            boolean datasetNameEditable = (1 == CmiPreferences.getIntPreference(
                    "CMIDatasetNameEditable", 0)); //$NON-NLS-1$
            
            createDatasetForItem(datasetType, datasetNameEditable, itemRevision, statusObject);
            
        }
        else
        {
            String message = registry.getString("NoItemRevisionSelected");
            LogUtil.warn(logger, message);
            MessageBox.post(message, "Information", MessageBox.INFORMATION); //$NON-NLS-1$
        } 
    }
    
    /**
     * Create a CATIA-Part-like or Product item together with its CATIA dataset.
     * 
     * @param {String} itemType
     * 				CATIA Part Item Type that will be used to create the Item.
     * @param {String} datasetType
 	   *				CATIA Part or CATIA Product Dataset type that will be created.
 	   * @param {boolean} datasetNameEditable
 	   *				true, if entering of name is enabled (no naming rule set) 
 	   * @param {IPdmStatus} statusObject
 	   *				status object
     */
    private static void createItemWithDataset(String itemType, String datasetType, boolean datasetNameEditable, IPdmStatus statusObject) throws TCException, PdmException, PdmCancelException, IOException
    {
    	String newItemType = null;
    	CMICreateDialog createDialog = null;
		Vector<TCComponent> newComponents = null;
    	
    	do {
    		// reset user ui input fields
    		newItemType = null;
    		String partNumber = "";
    		String revision = "";
    		String name = "";
    		String description = "";
    		String definition = "";
    		
    		ComplexItemSpec createItemComplexData = new ComplexItemSpec(
                    itemType, partNumber, revision, name, description, definition);
            String datasetName = CmiPreferences
                    .getStringPreference("CMINameGeneratedString"); //$NON-NLS-1$
            String desc = null;
            ComplexTypeData createDatasetComplexData = new ComplexTypeData(
                    datasetType, datasetName, desc);
            createDialog = new CMICreateDialog(createItemComplexData,
                    createDatasetComplexData, datasetNameEditable);
    		
	    	while (newComponents == null) {
	            createDialog.run();
	            while (!createDialog.isActionPerformed())
	            {
	                try
	                {
	                    Thread.sleep(10);
	                }
	                catch (InterruptedException ex)
	                {
	                    ex.printStackTrace();
	                }
	            }
	            if (createDialog.isDialogOkay())
	            {
	        		// processOkay
	                newComponents = createDialog.processOkay(
	                        createItemComplexData.itemType, null, createDatasetComplexData.typeName,
	                        createDialog.getTemplateDatasetObid(),
	                        "CMICreateItemItemFormList",
	                        "CMICreateItemItemRevisionFormList", statusObject);
	            }
	            else if (createDialog.isDialogClosed()) {
                    throw new PdmCancelException(
                            MessageFormat.format(registry.getString("ClosedByUser"),
                                    "Create", itemType, "Item")); //$NON-NLS-1$
                }
                else if (createDialog.isDialogCanceled()) {
                    throw new PdmCancelException(
                            MessageFormat.format(registry.getString("CanceledByUser"),
                                    "Create", itemType, "Item")); //$NON-NLS-1$ 
                }
	            else if (createDialog.isTypeItemChanged())
	            {
	            	newItemType = createDialog.getNewTypeItem();
	            	
	                // repeat loop for new item type
	                itemType = newItemType;
	                
	                break;
	            }            
	    	}
    	} while (newItemType != null);        
        
        createDialog.dispose();
        
        // Process
        createPost(newComponents, null, statusObject);        
    }
    
    /**
     * Create a CATIA Part Dataset that are attached to a CATIA-Part-like or Product item.
     * 
     * @param {String} datasetType
    		*				CATIA Part or CATIA Product Dataset type that will be created.
    	   * @param {boolean} datasetNameEditable
    	   *				true, if entering of name is enabled (no naming rule set) 
    	   * @param {TCComponentItemRevision} itemRevision
    	   *				CATPart or CATProduct or CATDrawing Item Revision Object
    	   * @param {IPdmStatus} statusObject
    	   *				status object
     */
    private static void createDatasetForItem(String datasetType, boolean datasetNameEditable, TCComponentItemRevision itemRevision, IPdmStatus statusObject) throws TCException, PdmException, PdmCancelException, IOException
    {
    	CMICreateDialog createDialog = null;
    	Vector<TCComponent> newComponents = null;
    	String datasetName = "";
    	
        if (itemRevision != null)
        {
        	datasetName = DatasetPaths.joinPath(datasetType,
                    DatasetUtil.getItemId(itemRevision),
                    DatasetUtil.getRevisionId(itemRevision));
        	if (DatasetTypeResolver.isDrawingDatasetType(datasetType))
            {
                String nameExtension = DatasetPaths.nextAvailableSuffix(
                        itemRevision, datasetName, datasetType);
                datasetName = DatasetPaths.insertBeforeExtension(
                        datasetName, null, nameExtension);
            }
            if (DatasetTypeResolver.isAuxPartDatasetType(datasetType))
            {
                String nameExtension = DatasetPaths.nextAvailableSuffix(
                        itemRevision, datasetName, datasetType);
                datasetName = DatasetPaths.insertBeforeExtension(
                        datasetName, null, nameExtension);
            }
        }
        String desc = null;
        ComplexTypeData createDatasetComplexData = new ComplexTypeData(
                datasetType, datasetName, desc);
        createDialog = new CMICreateDialog(null, createDatasetComplexData, datasetNameEditable);
    	while (newComponents == null) {
            createDialog.run();
            while (!createDialog.isActionPerformed())
            {
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException ex)
                {
                    ex.printStackTrace();
                }
            }
            if (createDialog.isDialogOkay())
            {
        		// processOkay
                newComponents = createDialog.processOkay(
                        null, itemRevision, createDatasetComplexData.typeName,
                        createDialog.getTemplateDatasetObid(),
                        "CMICreateItemItemFormList",
                        "CMICreateItemItemRevisionFormList", statusObject);
            }
            else if (createDialog.isDialogClosed()) {
                throw new PdmCancelException(
                        MessageFormat.format(registry.getString("ClosedByUser"),
                                "Create", datasetType, "Dataset")); //$NON-NLS-1$
            }
            else if (createDialog.isDialogCanceled()) {
                throw new PdmCancelException(
                        MessageFormat.format(registry.getString("CanceledByUser"),
                                "Create", datasetType, "Dataset")); //$NON-NLS-1$ 
            }
    	}
    	
        createDialog.dispose();
        
        // Process
        createPost(newComponents, itemRevision, statusObject);
    }

    /**
     * Post processing of created datasets and items.
     * 
     * @param {Vector<TCComponent>} newComponents
     * 				List of newly created item/dataset objects
     * @param {TCComponentItemRevision} itemRevision
     *				Reference item revision (for dataset only) - if dataset should be attached to that item revision
     * @param {IPdmStatus} statusObject
     *				status object
     * 
     * @return {void}
     */
    private static void createPost(Vector<TCComponent> newComponents, TCComponentItemRevision itemRevision, IPdmStatus statusObject) throws PdmException, TCException
    {
        if (newComponents != null)
        {
            CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
            if (adapter != null)
            {
                // d) if Dataset: attach Dataset to Item revision:
                TCComponentDataset newDataset = getComponentDataset(newComponents);
                if (newDataset != null)
                {
                    adapter.linkNewObjectToNewstuffFolder(newDataset, statusObject);
                    String message = MessageFormat.format(
                            registry.getString("DatasetCreated"),
                            getDisplayType(newDataset), newDataset.toString());
                    LogUtil.debug(logger, message);
                    statusObject.addMessage(message);
                    checkOutDatasetAfterCreate(newDataset, statusObject);
                }
                // e) if Item: show Item revision; Item revision will be added:
                TCComponentItem newItem = getComponentItem(newComponents);
                if (newItem != null)
                {
                    adapter.linkNewObjectToNewstuffFolder(newItem, statusObject);
                    String message = MessageFormat.format(
                            registry.getString("ItemCreated"), getDisplayType(newItem),
                            newItem.toString());
                    LogUtil.debug(logger, message);
                    statusObject.addMessage(message);
                }
                if (itemRevision == null)
                {
                    itemRevision = getComponentItemRevision(newComponents);
                }
                if ((itemRevision != null) && (newDataset != null))
                {
                    adapter.createRelation(itemRevision, newDataset, statusObject);
                }
            }
        }
    }
    
    private static TCComponentDataset getComponentDataset(
            Vector<TCComponent> newComponents)
    {
        for (int i = 0; i < newComponents.size(); i++)
        {
            TCComponent newComponent = newComponents.elementAt(i);
            if (newComponent != null && newComponent instanceof TCComponentDataset)
            {
                return (TCComponentDataset) newComponent;
            }
        }
        return null;
    }
    
    private static TCComponentItem getComponentItem(Vector<TCComponent> newComponents)
    {
        for (int i = 0; i < newComponents.size(); i++)
        {
            TCComponent newComponent = newComponents.elementAt(i);
            if (newComponent != null && newComponent instanceof TCComponentItem)
            {
                return (TCComponentItem) newComponent;
            }
        }
        return null;
    }
    
    private static TCComponentItemRevision getComponentItemRevision(
            Vector<TCComponent> newComponents)
    {
        for (int i = 0; i < newComponents.size(); i++)
        {
            TCComponent newComponent = newComponents.elementAt(i);
            if (newComponent != null && newComponent instanceof TCComponentItemRevision)
            {
                return (TCComponentItemRevision) newComponent;
            }
        }
        return null;
    }
    
    /**
     * Checks if a class or a subclass of this class is to be found.
     * 
     * @param parentClassName
     *            The parent class to be compared to.
     * @param childClassName
     *            The child class to be compared to.
     * @return True, if childClassName or any parent is parentClassName.
     */
    public static boolean isClassOrSubClass(String parentClassName, String childClassName)
    {
        if (parentClassName == null || childClassName == null)
        {
            return false;
        }
        try
        {
            if (childClassName.equals(parentClassName))
            {
                return true;
            }
            TCSession session = getTCSession();
            if (session == null)
            {
                return false;
            }
            TCTypeService tcTypeService = session.getTypeService();
            if (tcTypeService == null)
            {
                return false;
            }
            TCComponentType childType = tcTypeService.getTypeComponent(childClassName);
            String[] parentTypes = new String[1];
            parentTypes[0] = parentClassName;
            if ((childType != null) && childType.isTypeOf(parentTypes))
            {
                return true;
            }
            return false;
        }
        catch (TCException e)
        {
            LogUtil.warn(logger, e.getMessage());
            return false;
        }
    }
    
    /**
     * Checks out a new created item revision, if the preference CheckoutOnCreatePref is set.
     * 
     * @param itemRevision
     *            The new created item revision object.
     * @param statusObject
     *            The status object.
     * @throws TCException
     *             TCException
     */
    public static void checkOutItemRevisionAfterCreate(TCComponentItemRevision itemRevision,
            IPdmStatus statusObject) throws TCException
    {
        // check out item revision if the preference is set
        int checkOutOnCreatePref = CmiPreferences.getIntPreference(
                "CheckoutOnCreatePref", 0); //$NON-NLS-1$
        boolean bCheckOutPreferenceSet = (checkOutOnCreatePref == 1);
        if (bCheckOutPreferenceSet)
        {
            checkOutState checkedState = getCheckOutState(itemRevision);
            if (checkOutState.CHECKED_IN == checkedState)
            {
                String comment = registry.getString("AutomaticCheckOut");
                String changeId = ""; //$NON-NLS-1$
                if (checkOutComponent(itemRevision, comment, changeId, statusObject))
                {
                    String message = MessageFormat.format(
                            registry.getString("CheckOutObject"),
                            getDisplayType(itemRevision), itemRevision.toString());
                    LogUtil.debug(logger, message);
                    statusObject.addMessage(message);
                }
                else
                {
                    String message = MessageFormat.format(
                            registry.getString("CheckOutFailed"),
                            getDisplayType(itemRevision), itemRevision.toString());
                    LogUtil.warn(logger, message);
                    statusObject.addMessage(message);
                    statusObject.setWarningStatus();
                }
            }
        }
    }
    
    /**
     * This method is used to get the model dataset children of the given type for an item revision.
     * 
     * @param component
     *            The parent model node / item object.
     * @param expandModelType
     *            The model type to expand (drawing, auxa or cgm).
     * @return Array of all model children.
     */
    public static TCComponentDataset[] getModelChildren(TCComponentItemRevision component,
            String expandModelType)
    {
        try
        {
            if (expandModelType != null
                    && expandModelType.equals(DatasetTypeResolver.getDrawingDatasetType()))
            {
                List<TCComponentDataset> drawingDs = DatasetUtil.getVendorDatasets(component);
                if (drawingDs != null)
                {
                    return (TCComponentDataset[]) drawingDs
                            .toArray(new TCComponentDataset[drawingDs.size()]);
                }
                else
                {
                    return null;
                }
            }
            else if (expandModelType != null
                    && expandModelType.equals(DatasetTypeResolver.getAuxAnalysisDatasetType()))
            {
                List<TCComponentDataset> auxAnalysisDs = DatasetUtil
                        .getDescriptionDatasets(component);
                if (auxAnalysisDs != null)
                {
                    return (TCComponentDataset[]) auxAnalysisDs
                            .toArray(new TCComponentDataset[auxAnalysisDs.size()]);
                }
                else
                {
                    return null;
                }
            }
            else if (expandModelType != null
                    && expandModelType.equals(DatasetTypeResolver.getCgmDatasetType()))
            {
                List<TCComponentDataset> cgmDs = DatasetUtil.getCadDatasets(component);
                if (cgmDs == null)
                {
                    return null;
                }
                return (TCComponentDataset[]) cgmDs.toArray(new TCComponentDataset[cgmDs
                        .size()]);
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            LogUtil.warn(logger, e.toString());
            return null;
        }
    }
    
    /**
     * Revises an item revision by saving it as the next revision of its item.
     * 
     * @param partItemRevision
     *            The part item revision to revise.
     * @param statusObject
     *            status object
     * @return The new revised item revision.
     */
    public static TCComponentItemRevision reviseItemRevision(
            TCComponentItemRevision partItemRevision, IPdmStatus statusObject)
            throws TCException, PdmCancelException, PdmException
    {
        if (partItemRevision != null)
        {
            TCSession session = getTCSession();
            if (session != null)
            {
                TCTypeService typeService = session.getTypeService();
                if (typeService != null)
                {
                    TCComponentItemType typeItem = (TCComponentItemType) typeService
                            .getTypeComponent(partItemRevision.getItem().getType());
                    if (typeItem != null)
                    {
                        String revisionID = typeItem.getNewRev(partItemRevision.getItem());
                        if (revisionID != null)
                        {
                            return (TCComponentItemRevision) (partItemRevision
                                    .saveAs(revisionID));
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns all names and the UID of available revision rules in a map.
     * 
     * @param aSession
     *            The current session.
     * @return The map of available Revision Rules
     */
    public static Map<String, String> getRevisionRules(TCSession aSession)
    {
        Map<String, String> retMap = new HashMap<String, String>();
        try
        {
            TCComponentType revRuleType = aSession.getTypeComponent("RevisionRule"); //$NON-NLS-1$
            
            TCComponent[] vComponents = revRuleType.extent(true);
            List<TCComponent> componentList = Arrays.asList(vComponents);
            String[] objectNames = { "object_name" }; //$NON-NLS-1$
            TCProperty[][] tcPropertyArray = TCComponentType.getTCPropertiesSet(
                    componentList, objectNames);
            
            if (vComponents != null)
            {
                for (int i = 0; i < vComponents.length; i++)
                {
                    TCProperty actProperty = tcPropertyArray[i][0];
                    if (actProperty != null)
                    {
                        String displayName = actProperty.getUIFValue();
                        String revRuleUid = vComponents[i].getUid();
                        retMap.put(displayName, revRuleUid);
                    }
                }
            }
        }
        catch (Exception e)
        {
            logger.warn(e.getMessage());
        }
        return retMap;
    }
    
    /**
     * Returns the name of the default revision rule from the preference TC_config_rule_name, or
     * "Latest Working" if it cannot be retrieved.
     * 
     * @param aSession
     *            The current session.
     * @return The name of the default revision rule
     */
    public static String getDefaultRevisionRule(TCSession aSession)
    {
        if (aSession != null)
        {
            try
            {
                String ruleName = CmiPreferences.getStringPreference("TC_config_rule_name");
                if (ruleName != null)
                {
                    return ruleName;
                }
            }
            catch (TCException e)
            {
                logger.warn(e.getMessage());
            }
        }
        logger.warn("could not retrieve default revision rule, returning default"); //$NON-NLS-1$
        return "Latest Working"; //$NON-NLS-1$
    }
    
    /**
     * Returns all names and the UID of available variant rules. for an given object in a map.
     * 
     * @param itemRevision
     *            The TC item revision object.
     * @return The map of available variant Rules
     */
    public static Map<String, String> getVariantsForItemRevision(
            TCComponentItemRevision itemRevision)
    {
        Map<String, String> retMap = new HashMap<String, String>();
        if (itemRevision != null)
        {
            try
            {
                AIFComponentContext[] related = itemRevision.getRelated();
                InterfaceAIFComponent component;
                String objectName;
                if (related != null)
                {
                    for (AIFComponentContext relatedObject : related)
                    {
                        component = relatedObject.getComponent();
                        if (component != null)
                        {
                            String componentType = component.getType();
                            if (componentType != null
                                    && (componentType.equals(CMIUtil.TYPE_STORED_OPTION_SET) || componentType
                                            .equals(CMIUtil.TYPE_VARIANT_RULE)))
                            {
                                objectName = component.getProperty("object_name"); //$NON-NLS-1$
                                retMap.put(objectName, component.getUid());
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                logger.warn(e.getMessage());
            }
        }
        return retMap;
    }
    
    /**
     * Get the display type of given TCComponent.
     * 
     * @param TCComponent
     *            comp a given TCComponent.
     * @return String display type.
     */
    public static String getDisplayType(TCComponent comp)
    {
        String displayString = ""; //$NON-NLS-1$
        if (comp != null)
        {
            displayString = comp.getDisplayType();
        }
        return displayString;
    }
    
    /**
     * Get the display string of given TCComponent.
     * 
     * @param TCComponent
     *            comp a given TCComponent.
     * @return String display string.
     */
    public static String getDisplayString(TCComponent comp)
    {
        String displayString = ""; //$NON-NLS-1$
        if (comp != null)
        {
            return comp.toDisplayString();
        }
        return displayString;
    }
    
    /**
     * This method returns revision type/name from internal to external.
     * 
     * @param type
     *            of revision name.
     * 
     * @return String revision type/name.
     */
    public static String getRevisionType(String type) throws TCException
    {
        if (type == null)
        {
            return null;
        }
        
        TCSession tcsession = getTCSession();
        if (tcsession == null)
        {
            return null;
        }
        
        TCComponentItemType componentItemType = (TCComponentItemType) tcsession
                .getTypeService().getTypeComponent(type);
        
        if (componentItemType == null)
        {
            return null;
        }
        
        return componentItemType.getRevisionTypeName(type);
    }
    
    /**
     * This method returns form type from internal to external.
     * 
     * @param type
     *            of form type name.
     * 
     * @return String form type.
     */
    public static String getFormType(String type) throws TCException
    {
        if (type == null)
        {
            return null;
        }
        TCSession tcsession = getTCSession();
        if (tcsession == null)
        {
            return null;
        }
        
        TCComponentFormType componentFormType = (TCComponentFormType) tcsession
                .getTypeComponent("Form");
        
        if (componentFormType == null)
        {
            return null;
        }
        return componentFormType.getFormItemMasterType(type);
    }
    
    /**
     * This method returns form revision type from internal to external name format.
     * 
     * @param type
     *            of form type name.
     * 
     * @return String form type.
     */
    public static String getFormRevisionType(String type) throws TCException
    {
        if (type == null)
        {
            return null;
        }
        TCSession tcsession = getTCSession();
        if (tcsession == null)
        {
            return null;
        }
        
        TCComponentFormType componentFormType = (TCComponentFormType) tcsession
                .getTypeComponent("Form");
        
        if (componentFormType == null)
        {
            return null;
        }
        
        return componentFormType.getFormItemRevMasterType(type);
    }
    
    /**
     * This method is used to parse given style-sheet xml document.
     * 
     * @param document
     *            The given style-sheet xml document.
     * @param cmiXmlObject
     *            The xml object to add data.
     * @param cmiXmlRendering
     *            The rendering data.
     * @param typeItem
     *            The stored type name of an item for property descriptor names.
     * @param typeItemRevision
     *            The stored type name of an item revision for property descriptor names.
     * @param typeItemForm
     *            The stored type name of an item form for property descriptor names.
     * @param typeItemRevisionForm
     *            The stored type name of an item revision form for property descriptor names.
     * @return Object XmlElement document parsed object for nodes.
     * @throws TCException
     * 
     */
    public static XmlElement parseDocument(Element document, XmlElement cmiXmlObject,
            XmlDocument cmiXmlRendering, String typeItem, String typeItemRevision,
            String typeItemForm, String typeItemRevisionForm) throws TCException
    {
        NodeList childNodes = document.getChildNodes();
        if (childNodes != null && childNodes.getLength() > 0)
        {
            for (int i = 0; i < childNodes.getLength(); i++)
            {
                Node node = childNodes.item(i);
                short nodeType = node.getNodeType();
                if (nodeType == Node.ELEMENT_NODE)
                {
                    String nodeName = node.getNodeName();
                    if (nodeName.equals("page"))
                    {
                        NamedNodeMap namedNodeMap = node.getAttributes();
                        Node nameNode = namedNodeMap.getNamedItem("title");
                        String pageTitle = nameNode.getNodeValue();
                        XmlSheet page = new XmlSheet(pageTitle);
                        page = (XmlSheet) CMIUtil.parseDocument((Element) node, page,
                                cmiXmlRendering, typeItem, typeItemRevision, typeItemForm,
                                typeItemRevisionForm);
                        ((XmlDocument)cmiXmlObject).addSheet(page);
                    }
                    else if (nodeName.equals("column") || nodeName.equals("firstcolumn") ||
                    		nodeName.equals("secondcolumn"))
                    {
                        XmlGroup column = new XmlGroup();
                        column = (XmlGroup) CMIUtil.parseDocument((Element) node, column, cmiXmlRendering, 
                        		typeItem, typeItemRevision, typeItemForm, typeItemRevisionForm);
                        if (cmiXmlObject instanceof XmlSheet)
                        {
                            ((XmlSheet) cmiXmlObject).addGroup(column);
                        }
                        else if (cmiXmlObject instanceof XmlSection)
                        {
                            ((XmlSection) cmiXmlObject).addGroup(column);
                        }
                    }
                    else if (nodeName.equals("section") || nodeName.equals("view"))
                    {
                        NamedNodeMap namedNodeMap = node.getAttributes();
                        Node nameNode = namedNodeMap.getNamedItem("title");
                        String sectionTitle = "";
                        if (nameNode != null)
                        {
                            sectionTitle = nameNode.getNodeValue();
                        }
                        XmlSection section = new XmlSection(sectionTitle);
                        section = (XmlSection) CMIUtil.parseDocument((Element) node, section,
                                cmiXmlRendering, typeItem, typeItemRevision, typeItemForm,
                                typeItemRevisionForm);
                        if (cmiXmlObject instanceof XmlSheet)
                        {
                            ((XmlSheet) cmiXmlObject).addSection(section);
                        }
                        else if (cmiXmlObject instanceof XmlGroup)
                        {
                            ((XmlGroup) cmiXmlObject).addSection(section);
                        }
                    }
                    else if (nodeName.equals("separator"))
                    {
                        XmlBlock separator = new XmlBlock();
                        separator = (XmlBlock) CMIUtil.parseDocument((Element) node,
                                separator, cmiXmlRendering, typeItem, typeItemRevision,
                                typeItemForm, typeItemRevisionForm);
                        
                        if (cmiXmlObject instanceof XmlSection)
                        {
                            ((XmlSection) cmiXmlObject).addBlock(separator);
                        }
                        else if (cmiXmlObject instanceof XmlTable)
                        {
                            ((XmlTable) cmiXmlObject).addBlock(separator);
                        }
                        else if (cmiXmlObject instanceof XmlSheet)
                        {
                            ((XmlSheet) cmiXmlObject).addBlock(separator);
                        }
                    }
                    else if (nodeName.equals("property"))
                    {
                        NamedNodeMap namedNodeMap = node.getAttributes();
                        Node nameNode = namedNodeMap.getNamedItem("name");
                        String propertyName = nameNode.getNodeValue();
                        Node renderingHintNode = namedNodeMap.getNamedItem("renderingHint");
                        String propertyRenderingHint = null;
                        if (renderingHintNode != null)
                        {
                            propertyRenderingHint = renderingHintNode.getNodeValue();
                        }
                        TCPropertyDescriptor tcPropertyDescriptor = PdmCreationHelper
                                .getPropertyDescriptorByName(typeItem, typeItemRevision,
                                        typeItemForm, typeItemRevisionForm, propertyName);
                        if (tcPropertyDescriptor != null)
                        {
                            XmlProperty property = new XmlProperty(tcPropertyDescriptor,
                                    tcPropertyDescriptor.getName(), propertyRenderingHint);
                            property = (XmlProperty) CMIUtil.parseDocument((Element) node,
                                    property, cmiXmlRendering, typeItem, typeItemRevision,
                                    typeItemForm, typeItemRevisionForm);
                            if (cmiXmlObject instanceof XmlSection)
                            {
                                ((XmlSection) cmiXmlObject).addProperty(property);
                            }
                            else if (cmiXmlObject instanceof XmlGroup)
                            {
                                ((XmlGroup) cmiXmlObject).addProperty(property);
                            }
                            else if (cmiXmlObject instanceof XmlTable)
                            {
                                ((XmlTable) cmiXmlObject).addProperty(property);
                            }
                            else if (cmiXmlObject instanceof XmlSheet)
                            {
                                ((XmlSheet) cmiXmlObject).addProperty(property);
                            }
                            cmiXmlRendering.addDescriptor(tcPropertyDescriptor);
                        }
                    }
                }
            }
        }
        return cmiXmlObject;
    }
    
    /**
     * This method is used to get Teamcenter rendering shipped values.
     * 
     * @param typeItem
     *            The type of item.
     * @param typeItemRevision
     *            The type of revision.
     * @param typeItemForm
     *            The type of item for item.
     * @param typeItemRevForm
     *            The type of revision for item.
     * @param doNotUseStyleSheet
     *            If true no stylesheet is attached.
     * @return Xml rendering data.
     * @throws TCException
     *             TCException
     * @throws PdmException
     *             PdmException
     */
    public static XmlDocument getXmlRendering(String typeItem, String typeItemRevision,
            String typeItemForm, String typeItemRevForm, boolean doNotUseStyleSheet)
            throws TCException, PdmException
    {
        if (typeItem == null)
        {
            return null;
        }
        
        TCSession tcsession = getTCSession();
        if (tcsession == null)
        {
            return null;
        }
        
        XmlDocument cmiXmlRendering = new XmlDocument();
        
        String renderingType = ".CREATERENDERING";
        String renderingName = typeItem + renderingType;
        
        TCComponentItemType itemType = (TCComponentItemType) tcsession.getTypeService()
                .getTypeComponent(typeItem);
        
        if (itemType == null)
        {
            return null;
        }
        
        TCPreferenceService tcpreferenceservice = tcsession.getPreferenceService();
        if (tcpreferenceservice == null)
        {
            return null;
        }
        
        String xmlStylesheetName = tcpreferenceservice.getStringValue(renderingName);
        
        if (xmlStylesheetName == null || xmlStylesheetName.length() <= 0 || doNotUseStyleSheet)
        {
            cmiXmlRendering = getDefaultRendering(cmiXmlRendering, typeItem, typeItemRevision,
                    typeItemForm, typeItemRevForm);
            return cmiXmlRendering;
        }
        
        try
        {
            String xmlStylesheetFileName = RenderingLoader.getXMLFileName(xmlStylesheetName,
                    tcsession);
            if (xmlStylesheetFileName != null && xmlStylesheetFileName.length() > 0)
            {
                StylesheetRenderingService stylesheetRenderingService = new StylesheetRenderingService();
                if (stylesheetRenderingService != null)
                {
                    Document document = stylesheetRenderingService.getXMLDocument(
                            new InputSource(xmlStylesheetFileName), xmlStylesheetFileName);
                    if (document != null)
                    {
                        NodeList renderingNodeList = document
                                .getElementsByTagName("rendering");
                        if (renderingNodeList != null && renderingNodeList.getLength() > 0
                                && renderingNodeList.getLength() == 1)
                        {
                            Node renderingNode = renderingNodeList.item(0);
                            if (renderingNode != null && renderingNode instanceof Element)
                            {
                                Element renderingPage = (Element) renderingNode;
                                cmiXmlRendering = (XmlDocument) CMIUtil.parseDocument(
                                        renderingPage, cmiXmlRendering, cmiXmlRendering,
                                        typeItem, typeItemRevision,
                                        typeItemForm, typeItemRevForm);
                                
                            }
                        }
                    }
                    else
                    {
                        logger.debug("XmlDocument getXmlRendering: document is null");
                        String title = registry
                                .getString("xmlRenderingFileNotFound.WARNING"); //$NON-NLS-1$
                        String message = MessageFormat.format(
                                registry.getString("xmlRenderingFileIsEmpty"), //$NON-NLS-1$
                                xmlStylesheetName);
                        LogUtil.warn(logger, message);
                        MessageBox.post(message, title, MessageBox.WARNING);
                        cmiXmlRendering = getDefaultRendering(cmiXmlRendering, typeItem,
                                typeItemRevision, typeItemForm, typeItemRevForm);
                    }
                }
            }
            else
            {
                logger.debug("XmlDocument getXmlRendering: xmlStylesheetFileName is null");
                String title = registry.getString("xmlRenderingFileNotFound.WARNING"); //$NON-NLS-1$
                String message = MessageFormat.format(registry
                        .getString("xmlRenderingFileNameIsNull"), xmlStylesheetName); //$NON-NLS-1$
                LogUtil.warn(logger, message);
                MessageBox.post(message, title, MessageBox.WARNING);
                cmiXmlRendering = getDefaultRendering(cmiXmlRendering, typeItem,
                        typeItemRevision, typeItemForm, typeItemRevForm);
            }
        }
        catch (Exception e)
        {
            logger.debug("XmlDocument getXmlRendering: " + e.getMessage());
            String title = registry.getString("xmlRenderingFileNotFound.WARNING"); //$NON-NLS-1$
            String message = MessageFormat.format(
                    registry.getString("xmlRenderingFileNotFound"), xmlStylesheetName); //$NON-NLS-1$
            LogUtil.warn(logger, message);
            MessageBox.post(message, title, MessageBox.WARNING);
            cmiXmlRendering = getDefaultRendering(cmiXmlRendering, typeItem, typeItemRevision,
                    typeItemForm, typeItemRevForm);
        }
        return cmiXmlRendering;
    }
    
    /**
     * This method is used to get Teamcenter rendering default values.
     * 
     * @param typeItem
     *            The type of item.
     * @param typeItemRevision
     *            The type of revision.
     * @param typeItemForm
     *            The type for items.
     * @param typeItemRevForm
     *            The type for revisions.
     * @return rendering for properties underlying properties of item and item revision
     * @throws TCException
     *             TCException
     * @throws PdmException
     *             PdmException
     */
    private static XmlDocument getDefaultRendering(XmlDocument cmiXmlRendering,
            String typeItem, String typeItemRevision, String typeItemForm,
            String typeItemRevForm) throws TCException, PdmException
    {
        String pageTitle = typeItem;
        XmlSheet page = new XmlSheet(pageTitle);
        cmiXmlRendering.addSheet(page);
        
        String sectionItemTitle = MessageFormat.format(
                registry.getString("LABEL.Information"), typeItem); //$NON-NLS-1$
        List<TCPropertyDescriptor> propertyDescriptorsForItem = PdmCreationHelper
                .getPropertyDescriptors(typeItem);
        XmlSection sectionItem = new XmlSection(cmiXmlRendering, sectionItemTitle,
                propertyDescriptorsForItem);
        page.addSection(sectionItem);
        
        String sectionItemRevisionTitle = MessageFormat.format(
                registry.getString("LABEL.Information"), typeItemRevision); //$NON-NLS-1$
        List<TCPropertyDescriptor> propertyDescriptorsForItemRevision = PdmCreationHelper
                .getPropertyDescriptors(typeItemRevision);
        XmlSection sectionItemRevision = new XmlSection(cmiXmlRendering,
                sectionItemRevisionTitle, propertyDescriptorsForItemRevision);
        page.addSection(sectionItemRevision);
        
        String sectionItemFormTitle = MessageFormat.format(
                registry.getString("LABEL.AdditionalInformation"), typeItem); //$NON-NLS-1$
        List<TCPropertyDescriptor> propertyDescriptorsForItemForm = PdmCreationHelper
                .getTypeDescriptors(typeItemForm);
        XmlSection sectionItemForm = new XmlSection(cmiXmlRendering, sectionItemFormTitle,
                propertyDescriptorsForItemForm);
        page.addSection(sectionItemForm);
        
        String sectionItemRevisionFormTitle = MessageFormat.format(
                registry.getString("LABEL.AdditionalInformation"), typeItemRevision); //$NON-NLS-1$
        List<TCPropertyDescriptor> propertyDescriptorsForItemRevisionForm = PdmCreationHelper
                .getTypeDescriptors(typeItemRevForm);
        XmlSection sectionItemRevisionForm = new XmlSection(cmiXmlRendering, sectionItemRevisionFormTitle,
                propertyDescriptorsForItemRevisionForm);
        page.addSection(sectionItemRevisionForm);
        
        return cmiXmlRendering;
    }
}
