package com.caltelix.cmi.custom;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.extensions.CMIPDMAdapter;
import com.caltelix.cmi.extensions.CMIPDMModelReference;
import com.caltelix.cmi.extensions.CMIPDMReference;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetScript;
import com.caltelix.cmi.r2.interfaces.custom.ICustomQueryArchive;
import com.caltelix.cmi.r2.interfaces.custom.ICustomQueryCatalogs;
import com.caltelix.cmi.r2.interfaces.custom.ICustomQueryDataset;
import com.caltelix.cmi.r2.interfaces.custom.ICustomQueryItemRevision;
import com.caltelix.cmi.r2.interfaces.custom.ICustomQueryItemRevision2;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.dialogs.CMIQueryScriptDatasetDialog;
import com.caltelix.cmi.ui.dialogs.CMIScriptDialog;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMIDatasetTypeUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.Vector;

/**
 * **************************************************************************************************
 *
 *                             Static custom query adapter class.
 *	This class represents an mechanism for centralized acces to any queries object or objects (from
 *	PDM-system) during packaging.
 *
 * **************************************************************************************************
 */
public class CMICustomQueryAdapter extends CMICustomGenericAdapter
{

    // **************************** Extension point methods for queryItemRevision()

    // Extension point values:
    private static final String EXT_POINT_CUSTOM_POINT_QUERY_ITEM_REVISION = "com.caltelix.cmi.r2.interfaces.CMIRIICustomQueryItemRevision";
    private static final String ATT_CLASS_QUERY_ITEM_REVISION = "class";

    /**
     * Static, so one adapter found through the extension point serves every caller. When present
     * it replaces the default query entirely.
     */
    private static ICustomQueryItemRevision customAdapterQueryItemRevision = null;
    /**
     * Set after the first lookup whether or not an adapter was found. It lets a null adapter mean
     * "none registered" instead of "not yet asked".
     */
    private static boolean adapterQueryItemRevisionAsked = false;

    /** Get adapter from extension point
     *
     */
    private static void getCustomAdapterQueryItemRevision()
    {
        // The lookup runs at most once. The flag is set even when no extension is found, so after
        // the first call a missing extension stays missing and the default query is used from then
        // on.
        if(customAdapterQueryItemRevision == null && adapterQueryItemRevisionAsked == false)
            customAdapterQueryItemRevision = (ICustomQueryItemRevision)getAdapter(EXT_POINT_CUSTOM_POINT_QUERY_ITEM_REVISION, ATT_CLASS_QUERY_ITEM_REVISION);

        adapterQueryItemRevisionAsked = true;
    }

    /** Get an item revision from PDM system.
     *
     * @param partNumber item part number
     * @param statusObject status object
     * @return PDM reference object for the latest item revision if exactly one item has been found, otherwise null
     * @throws TCException
     * @throws PdmException
     */
    public static IPdmReferenceObject queryItemRevision(String partNumber, IPdmStatus statusObject) throws TCException, PdmException
    {
        // Stays null unless exactly one matching item exists. Zero items or several items with the
        // same id both give null.
        IPdmReferenceObject itemRevisionObject = null;

        getCustomAdapterQueryItemRevision();

        // The custom adapter gets only the part number; the status object is not passed on, and
        // its result is returned unchecked.
        if(customAdapterQueryItemRevision != null)
            itemRevisionObject = customAdapterQueryItemRevision.queryItemRevision(partNumber);
        else
        {
            // Without a PDM adapter instance no query is run and null is returned.
            CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
            if(adapter != null)
            {
                Vector<IPdmReferenceObject> returnObjects = new Vector<IPdmReferenceObject>();

                // define search criteria
                String className = "Item";
                String[] attributeNames = new String[]
                    {
                        "item_id"
                    };

                String[] attributeValues = new String[]
                    {
                        partNumber
                    };

                // The limit is kept high so that duplicates are found. With a limit of 1 an
                // ambiguous part number would look unique.
                int maxItemsToRetrieve = 100000;

                // query items for given part number
                TCComponent[] itemRevisionsArray = CMIUtil.queryObjects(className, attributeNames, attributeValues, maxItemsToRetrieve, statusObject);

                if(itemRevisionsArray != null)
                {
                    for(int i = 0; i < itemRevisionsArray.length; i++)
                    {
                        TCComponent aComponent = itemRevisionsArray[i];

                        if(aComponent != null && (aComponent instanceof TCComponentItem))
                        {
                            // got the item
                            TCComponentItem aComponentItem = (TCComponentItem)aComponent;

                            if(aComponentItem != null)
                            {
                                // get the latest revision
                                TCComponentItemRevision itemRevision = aComponentItem.getLatestItemRevision();

                                // Each matching item adds its latest revision, so the size check
                                // below counts items, not revisions.
                                returnObjects.add(new CMIPDMReference(itemRevision));
                            }
                        }
                    }

                    // only interesting and returnable , if only one object has been found
                    if(returnObjects.size() == 1)
                    {
                        itemRevisionObject = returnObjects.get(0);
                    }
                }
            }
        }

        return itemRevisionObject;
    }
    // **************************** Extension point methods for queryItemRevision2()

    // Extension point values:
    private static ICustomQueryItemRevision2 customAdapterQueryItemRevision2 = null;
    private static boolean adapterQueryItemRevision2Asked = false;

    private static final String EXT_POINT_CUSTOM_POINT_QUERY_ITEM_REVISION_2 = "com.caltelix.cmi.r2.interfaces.CMIRIICustomQueryItemRevision2";
    private static final String ATT_CLASS_QUERY_ITEM_REVISION_2 = "class";

    /** Get adapter from extension point.
     *
     */
    private static void getCustomAdapterQueryItemRevision2()
    {
        if(customAdapterQueryItemRevision2 == null && adapterQueryItemRevision2Asked == false)
            customAdapterQueryItemRevision2 = (ICustomQueryItemRevision2)getAdapter(EXT_POINT_CUSTOM_POINT_QUERY_ITEM_REVISION_2, ATT_CLASS_QUERY_ITEM_REVISION_2);

        adapterQueryItemRevision2Asked = true;
    }

    /** Get an item revision with revision id from PDM system.
     *
     * @param partNumber item part number
     * @param partRevision item revision id
     * @param statusObject status object
     * @return return PDM reference object for first item revision or null
     * @throws TCException
     * @throws PdmException
     */
    public static IPdmReferenceObject queryItemRevision(String partNumber, String partRevision, IPdmStatus statusObject) throws TCException, PdmException
    {
        // Without a revision, only a single matching item gives a result; with one, the first hit
        // is returned.
        IPdmReferenceObject itemRevisionObject = null;

        getCustomAdapterQueryItemRevision2();

        // The blank checks below apply only to the default path; the custom adapter receives the
        // arguments as given.
        if(customAdapterQueryItemRevision2 != null)
            itemRevisionObject = customAdapterQueryItemRevision2.queryItemRevision(partNumber, partRevision);
        else
        {
            CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
            if(adapter != null)
            {
                // null or empty partnumber?
                if(partNumber == null || partNumber.trim().length() == 0)
                    return itemRevisionObject;

                // null or empty revision?
                if(partRevision == null || partRevision.trim().length() == 0)
                {
                    // define search criteria
                    String className = "Item";
                    String[] attributeNames = new String[]
                        {
                            "item_id"
                        };

                    String[] attributeValues = new String[]
                        {
                            partNumber
                        };

                    // Two are asked for so that a duplicated part number is detected; only a single
                    // item gives its latest revision.
                    int maxItemsToRetrieve = 2;

                    // get item and its latest revision
                    TCComponent[] itemArray = CMIUtil.queryObjects(className, attributeNames, attributeValues, maxItemsToRetrieve, statusObject);

                    if(itemArray != null && itemArray.length == 1)
                    {
                        TCComponent aComponent = itemArray[0];

                        if(aComponent instanceof TCComponentItem)
                        {
                            TCComponentItem aComponentItem = (TCComponentItem)aComponent;

                            TCComponentItemRevision itemRevision = aComponentItem.getLatestItemRevision();

                            // A null latest revision falls through and null is returned.
                            if(itemRevision != null)
                                return new CMIPDMReference(itemRevision);
                        }
                    }
                }
                else
                {
                    // define search criteria
                    String className = "ItemRevision";
                    String[] attributeNames = new String[]
                        {
                            "items_tag.item_id",
                            "item_revision_id",
                            "active_seq"
                        };

                    // Both the part number and the revision are passed untrimmed, even though
                    // blanks were checked on trimmed values. The third criterion limits the match
                    // to revisions whose active_seq is 1.
                    String[] attributeValues = new String[]
                        {
                            partNumber,
                            partRevision,
                            "1"
                        };

                    int maxItemsToRetrieve = 1;

                    // get given revision
                    TCComponent[] itemRevisionArray = CMIUtil.queryObjects(className, attributeNames, attributeValues, maxItemsToRetrieve, statusObject);

                    if(itemRevisionArray != null)
                    {
                        // The first returned element that is an item revision wins; any other type
                        // is skipped.
                        for(int i = 0; i < itemRevisionArray.length; i++)
                        {
                            TCComponent aComponent = itemRevisionArray[i];

                            if(aComponent instanceof TCComponentItemRevision)
                                return new CMIPDMReference((TCComponentItemRevision)aComponent);
                        }
                    }
                }
            }
        }

        return itemRevisionObject;
    }

    // **************************** Extension point methods for getScriptDataset()

    // Extension point values:
    private static ICustomGetScript customAdapterGetScript = null;
    private static boolean adapterGetScriptAsked = false;

    private static final String EXT_POINT_CUSTOM_POINT_GET_SCRIPT = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetScript";
    private static final String ATT_CLASS_GET_SCRIPT = "class";

    /** Get adapter from extension point
     *
     */
    private static void getCustomAdapterGetScript()
    {
        if(customAdapterGetScript == null && adapterGetScriptAsked == false)
            customAdapterGetScript = (ICustomGetScript)getAdapter(EXT_POINT_CUSTOM_POINT_GET_SCRIPT, ATT_CLASS_GET_SCRIPT);

        adapterGetScriptAsked = true;
    }

    /** Get appropriate script dataset from PDM-system.
     *
     * @param scriptId id of dataset object
     * @param masterId id of master object
     * @param scriptDescription script description as fallback
     * @param scriptFilename script filename as fallback
     * @param statusObject status object
     * @return selected script dataset or null
     * @throws TCException
     * @throws PdmException
     */
    public static TCComponentDataset getScriptDataset(IPdmId scriptId, IPdmId masterId, String scriptDescription, String scriptFilename, IPdmStatus statusObject)
                                               throws TCException, PdmException
    {
        // In the default path this is set only when the user confirms a selection in the script
        // dialog. Cancel, close, an empty result or a non-dataset selection all give null.
        TCComponentDataset scriptDataset = null;

        getCustomAdapterGetScript();

        if(customAdapterGetScript != null)
        {
            // query script within customized adapter
            Object object = customAdapterGetScript.getScript(scriptId, masterId, scriptDescription, scriptFilename);

            // A result of any other type from the custom adapter is dropped and null is returned.
            if(object instanceof TCComponentDataset)
            {
                scriptDataset = (TCComponentDataset)object;
            }
        }
        else
        {
            // query script generic within PDM-system first
            // and give user as possibility to query another script
            CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
            if(adapter != null)
            {
                // Each pass shows the query dialog, runs the query and shows the results. Another
                // pass happens only when the user asks for a new query in the result dialog.
                boolean bNewQuery = false;
                // Null on the first pass. After that they hold the full terms of the previous
                // pass, so the next query dialog opens with what the user last entered.
                Vector<String> storedAttributeNamesVector = null;
                Vector<String> storedAttributeValuesVector = null;

                do
                {
                    bNewQuery = false;

                    // create query dialog and run it
                    CMIQueryScriptDatasetDialog queryScriptDatasetDialog = new CMIQueryScriptDatasetDialog(scriptDescription, scriptFilename,
                                                                                                           storedAttributeNamesVector, storedAttributeValuesVector);

                    // The dialog is only started here. The loop below blocks the calling thread
                    // until the user acts.
                    queryScriptDatasetDialog.run();

                    // wait here until some user interaction has been performed

                    while(queryScriptDatasetDialog.isActionPerformed() != true)
                    {
                        try
                        {
                            // Polls every 10 ms. An interrupt is printed and the wait goes on, so
                            // only a user action ends it.
                            Thread.sleep(10);
                        }
                        catch(InterruptedException ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    // dispose dialog because modal state is not longer neeeded
                    queryScriptDatasetDialog.dispose();

                    // If dialog has been canceled, return here immediately
                    if(queryScriptDatasetDialog.isDialogCanceled())
                    {
                        // A cancelled query dialog ends the method without any PDM query.
                        return null;
                    }

                    // Otherwise, perform query for script datasets at PDM-system
                    // with given or extended query terms.
                    Vector<TCComponentDataset> returnObjects = new Vector<TCComponentDataset>();

                    String className = "Dataset";
                    Vector<String> attributeNamesVector = queryScriptDatasetDialog.getAttributeNames();
                    Vector<String> attributeValuesVector = queryScriptDatasetDialog.getAttributeValues();

                    // Copied before the removals below, so that the terms shown again on a new
                    // query still contain the file name entry and the empty values.
                    storedAttributeNamesVector = (Vector<String>)attributeNamesVector.clone();
                    storedAttributeValuesVector = (Vector<String>)attributeValuesVector.clone();

                    // The fallback arguments apply only to the first dialog. From now on only the
                    // dialog's terms count. Without a "CMIFileName" entry the filename stays null
                    // and every file is accepted.
                    scriptDescription = null;
                    scriptFilename = null;

                    int size1 = attributeNamesVector.size();

                    // take file name and description from the query terms; the file name is no query attribute
                    for(int i = size1 - 1; i >= 0; i--)
                    {
                        // "CMIFileName" is removed from the query and used only to filter named
                        // references below. "object_name" stays in the query and also becomes the
                        // description.
                        if(attributeNamesVector.get(i).equals("CMIFileName") == true)
                        {
                            scriptFilename = attributeValuesVector.get(i);

                            attributeNamesVector.remove(i);
                            attributeValuesVector.remove(i);
                        }
                        else
                        if(attributeNamesVector.get(i).equals("object_name") == true)
                            scriptDescription = attributeValuesVector.get(i);
                    }

                    // Remove entries with empty attribute values from the query.
                    int size2 = attributeNamesVector.size();

                    // Runs backwards for the same reason. An empty value would otherwise be sent
                    // as a criterion instead of meaning "any". Every value must be non-null here.
                    for(int i = size2 - 1; i >= 0; i--)
                    {
                        if(attributeValuesVector.get(i).length() == 0)
                        {
                            attributeNamesVector.remove(i);
                            attributeValuesVector.remove(i);
                        }
                    }

                    // If every term was empty or was the file name, both arrays are empty and the
                    // query runs without criteria.
                    String[] attributeNames = attributeNamesVector.toArray(new String[attributeNamesVector.size()]);
                    String[] attributeValues = attributeValuesVector.toArray(new String[attributeValuesVector.size()]);

                    // The limit is set high so that effectively all matching datasets are listed.
                    int maxItemsToRetrieve = 10000000;

                    // query datasets for given attributes
                    TCComponent[] scriptDatasetArray = CMIUtil.queryObjects(className, attributeNames, attributeValues, maxItemsToRetrieve, statusObject);

                    // retrieve only latest versions of datasets
                    if(scriptDatasetArray != null)
                    {
                        for(int i = 0; i < scriptDatasetArray.length; i++)
                        {
                            TCComponent aComponent = scriptDatasetArray[i];

                            if(aComponent != null && (aComponent instanceof TCComponentDataset))
                            {
                                // got dataset
                                TCComponentDataset dataset = (TCComponentDataset)aComponent;

                                if( dataset != null && CMIUtil.isVersion0(dataset))
                                {
                                    TCComponent namedReferences[] = dataset.getNamedReferences();
                                    if(namedReferences != null && namedReferences.length > 0)
                                    {
                                        for(int j = 0; j < namedReferences.length; j++)
                                        {
                                            if(namedReferences[j] instanceof TCComponentTcFile)
                                            {
                                                TCComponentTcFile tcfile = (TCComponentTcFile)namedReferences[j];

                                                if(tcfile != null)
                                                {
                                                    // The file is matched by its display string,
                                                    // compared exactly and case-sensitively.
                                                    String path = tcfile.toString();

                                                    // file must exist with exact given name, if a name is given
                                                    if( (path != null && path.equals(scriptFilename)) ||
                                                        (scriptFilename == null) ||
                                                        (scriptFilename != null && scriptFilename.length() == 0) )
                                                    {
                                                        // The dataset is added once per matching file
                                                        // reference. With no filename given, a dataset with
                                                        // several files appears several times in the list.
                                                        returnObjects.add(dataset);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Show dialog with all found scripts
                    if(returnObjects != null && returnObjects.size() >= 0)
                    {
                        // build up name vector and obid vector
                        Vector<String> scriptNameVector = new Vector<String>();
                        Vector<String> scriptObidVector = new Vector<String>();

                        // The result dialog is shown even when the list is empty, so the user can
                        // still start a new query or cancel.
                        for(int i = 0; i < returnObjects.size(); i++)
                        {
                            TCComponent scriptDatasetHelp = returnObjects.get(i);

                            // object ok
                            if(scriptDatasetHelp != null && (scriptDatasetHelp instanceof TCComponentDataset))
                            {
                                String displayName = scriptDatasetHelp.toString();
                                String obid = scriptDatasetHelp.getUid();

                                scriptNameVector.add(displayName);
                                scriptObidVector.add(obid);
                            }
                        }

                        // Construct dialog and run it
                        CMIScriptDialog scriptDialog = new CMIScriptDialog(scriptNameVector, scriptObidVector);
                        scriptDialog.run();

                        // wait here until some user interaction has been performed

                        while(scriptDialog.isActionPerformed() != true)
                        {
                            try
                            {
                                Thread.sleep(10);
                            }
                            catch(InterruptedException ex)
                            {
                                ex.printStackTrace();
                            }
                        }

                        // dialog has been closed or canceled,
                        // so return without further query
                        if(scriptDialog.isDialogClosed() == true || scriptDialog.isDialogCanceled() == true)
                            return null;

                        // another script has been selected by user
                        // so try to get its dataset
                        if(scriptDialog.isDialogOkay() == true)
                        {
                            // Both the name and the uid must be set. The dataset is fetched again
                            // by its uid, and a component that is not a dataset leaves the result
                            // null.
                            String selectedScriptName = scriptDialog.getSelectedScriptName();
                            String selectedScriptObid = scriptDialog.getSelectedScriptObid();

                            if(selectedScriptName != null && selectedScriptObid != null)
                            {
                                TCComponent component = CMIUtil.getComponent(selectedScriptObid);

                                if(component instanceof TCComponentDataset)
                                    scriptDataset = (TCComponentDataset)component;
                            }
                        }
                        else
                        if(scriptDialog.isDialogNewQuery() == true)
                        {
                            // new query should be performed
                            bNewQuery = true;
                        }
                    }
                }
                while(bNewQuery == true);
            }
        }

        return scriptDataset;
    }

    // **************************** Extension point methods for queryDataset()

    // Extension point values:
    private static ICustomQueryDataset customAdapterQueryDataset = null;
    private static boolean adapterQueryDatasetAsked = false;

    private static final String EXT_POINT_CUSTOM_POINT_QUERY_DATASET = "com.caltelix.cmi.r2.interfaces.CMIRIICustomQueryDataset";
    private static final String ATT_CLASS_QUERY_DATASET = "class";

    /** Get adapter from extension point
     *
     */
    private static void getCustomAdapterQueryDataset()
    {
        if(customAdapterQueryDataset == null && adapterQueryDatasetAsked == false)
            customAdapterQueryDataset = (ICustomQueryDataset)getAdapter(EXT_POINT_CUSTOM_POINT_QUERY_DATASET, ATT_CLASS_QUERY_DATASET);

        adapterQueryDatasetAsked = true;
    }

    /** Get dataset by file entry from PDM-system.
     *
     * @param fileName original file name
     * @param statusObject status object
     * @return PDM reference object of the dataset if exactly one referencing dataset has been found, otherwise null
     * @throws TCException
     * @throws PdmException
     */
    public static IPdmReferenceObject queryDataset(String fileName, IPdmStatus statusObject) throws TCException, PdmException
    {
        // Stays null unless exactly one version-0 dataset references a file with this original
        // name.
        IPdmReferenceObject datasetObject = null;

        getCustomAdapterQueryDataset();

        // The custom adapter gets only the file name and decides on its own what to return.
        if(customAdapterQueryDataset != null)
            datasetObject = customAdapterQueryDataset.queryDataset(fileName);
        else
        {
            CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
            if(adapter != null)
            {
                Vector<IPdmReferenceObject> returnObjects = new Vector<IPdmReferenceObject>();

                // define search criteria
                String className = "IMANFile";
                String[] attributeNames = new String[]
                    {
                        "original_file_name"
                    };

                String[] attributeValues = new String[]
                    {
                        fileName
                    };

                // A file name may occur on many files. Up to 1000 are checked so that ambiguity
                // can be detected.
                int maxItemsToRetrieve = 1000;

                // query files for given file name
                TCComponent[] datasetsArray = CMIUtil.queryObjects(className, attributeNames, attributeValues, maxItemsToRetrieve, statusObject);

                if(datasetsArray != null)
                {
                    for(int i = 0; i < datasetsArray.length; i++)
                    {
                        TCComponent aComponent = datasetsArray[i];

                        if(aComponent != null && (aComponent instanceof TCComponentTcFile))
                        {
                            // got file
                            TCComponentTcFile aComponentTcFile = (TCComponentTcFile)aComponent;

                            if(aComponentTcFile != null)
                            {
                                // Every object that references the file counts, across all matched
                                // files. A dataset reached through two matching files is counted
                                // twice and so gives null.
                                AIFComponentContext[] datasets = aComponentTcFile.whereReferenced();

                                if(datasets != null)
                                {
                                    for(int l = 0; l < datasets.length; l++)
                                    {
                                        // get l-th dataset which references this file
                                        TCComponentDataset dataset = (datasets[l].getComponent() instanceof TCComponentDataset) ? (TCComponentDataset)datasets[l].getComponent() : null;

                                        // Only version-0 datasets count toward the uniqueness
                                        // check.
                                        if(dataset != null && CMIUtil.isVersion0(dataset))
                                        {
                                            // found dataset which references this file
                                            returnObjects.add(new CMIPDMModelReference(dataset));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // only interesting and returnable , if only one object has been found
                    if(returnObjects.size() == 1)
                    {
                        datasetObject = returnObjects.get(0);
                    }
                }
            }
        }

        return datasetObject;
    }

    // **************************** Extension point methods for queryCatalogs()

    // Extension point values:
    private static ICustomQueryCatalogs customAdapterQueryCatalogs = null;
    private static boolean adapterQueryCatalogsAsked = false;

    private static final String EXT_POINT_CUSTOM_POINT_QUERY_CATALOGS = "com.caltelix.cmi.r2.interfaces.CMIRIICustomQueryCatalogs";
    private static final String ATT_CLASS_QUERY_CATALOGS = "class";

    /** Get adapter from extension point.
     *
     */
    private static void getCustomAdapterQueryCatalogs()
    {
        if(customAdapterQueryCatalogs == null && adapterQueryCatalogsAsked == false)
            customAdapterQueryCatalogs = (ICustomQueryCatalogs)getAdapter(EXT_POINT_CUSTOM_POINT_QUERY_CATALOGS, ATT_CLASS_QUERY_CATALOGS);

        adapterQueryCatalogsAsked = true;
    }

    /** Get all catalog datasets from PDM system.
     *
     * @param mode mode (development, rescue, ...)
     * @param statusObject status object
     * @return vector with PDM reference objects which represent catalog datasets and versions
     * @throws TCException
     * @throws PdmException
     */
    public static Vector<IPdmReferenceObject> queryCatalogs(String mode, IPdmStatus statusObject) throws TCException, PdmException
    {
        // Null when there is no PDM adapter instance. An empty vector means the query ran and
        // found nothing.
        Vector<IPdmReferenceObject> catalogObjects = null;

        getCustomAdapterQueryCatalogs();

        if(customAdapterQueryCatalogs != null)
            catalogObjects = customAdapterQueryCatalogs.queryCatalogs(mode);
        else
        {
            CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
            if(adapter != null)
            {
                catalogObjects = new Vector<IPdmReferenceObject>();

                // define search criteria
                String className = "Dataset";
                String[] attributeNames = new String[]
                    {
                        "object_type"
                    };

                String[] attributeValues = new String[]
                    {
                        CMIConfiguration.getStringPreferenceValue("CMICatalogDatasetType")
                    };

                // At most 1000 catalog datasets are returned, as the query yields no more.
                int maxItemsToRetrieve = 1000;

                // query catalogs within PDM-system
                TCComponent[] catalogsArray = CMIUtil.queryObjects(className, attributeNames, attributeValues, maxItemsToRetrieve, statusObject);

                if(catalogsArray != null)
                {
                    for(int i = 0; i < catalogsArray.length; i++)
                    {
                        TCComponent aComponent = catalogsArray[i];

                        if(aComponent != null && (aComponent instanceof TCComponentDataset))
                        {
                            // got dataset
                            TCComponentDataset aComponentDataset = (TCComponentDataset) aComponent;

                            // Only version-0 datasets are returned. The result can be empty but is
                            // never null in this path.
                            if(aComponentDataset != null && CMIUtil.isVersion0(aComponentDataset))
                            {
                                // add it to output vector instantly
                                catalogObjects.add(new CMIPDMModelReference(aComponentDataset));
                            }
                        }
                    }
                }
            }
        }

        return catalogObjects;
    }

    // **************************** Extension point methods for queryArchive()

    // Extension point values:
    private static ICustomQueryArchive customAdapterQueryArchive = null;
    private static boolean adapterQueryArchiveAsked = false;

    private static final String EXT_POINT_CUSTOM_POINT_QUERY_ARCHIVE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomQueryArchive";
    private static final String ATT_CLASS_QUERY_ARCHIVE = "class";

    /** Get adapter from extension point.
     *
     */
    private static void getCustomAdapterQueryArchive()
    {
        if(customAdapterQueryArchive == null && adapterQueryArchiveAsked == false)
            customAdapterQueryArchive = (ICustomQueryArchive)getAdapter(EXT_POINT_CUSTOM_POINT_QUERY_ARCHIVE, ATT_CLASS_QUERY_ARCHIVE);

        adapterQueryArchiveAsked = true;
    }

    /** Get all archive datasets from PDM system.
     * 
     * @param rootPartNumber root item part number of package
     * @param statusObject status object
     * @return vector with PDM reference objects which represent all archive datasets and versions
     * @throws TCException
     * @throws PdmException
     */
    public static Vector<IPdmReferenceObject> queryArchive(String rootPartNumber, IPdmStatus statusObject) throws TCException, PdmException
    {
        // Null when there is no PDM adapter instance, otherwise a vector that may be empty.
        Vector<IPdmReferenceObject> archiveObjects = null;

        getCustomAdapterQueryArchive();

        // The custom adapter gets only the root part number; the status object is not passed on.
        if(customAdapterQueryArchive != null)
            archiveObjects = customAdapterQueryArchive.queryArchive(rootPartNumber);
        else
        {
            CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
            if(adapter != null)
            {
                archiveObjects = new Vector<IPdmReferenceObject>();

                // define search criteria
                String className = "Form";
                // The second criterion reaches the root part number through the form's storage
                // object, so only archive info forms for this package root match.
                String[] attributeNames = new String[]
                    {
                        "object_type",
                        "CMI2ArchiveInfoFormStorage:data_file.cmi2_root_partnumber"
                    };

                String[] attributeValues = new String[]
                    {
                        "CMI2ArchiveInfoForm",
                        rootPartNumber
                    };

                // Only from TYPE of Archive datasets (master type) should be accepted.
                int maxItemsToRetrieve = 1000;
                // Read once before the loop and compared with each referencing dataset's type. If
                // it is null, no dataset matches and the result stays empty.
                String archiveDatasetType = CMIDatasetTypeUtil.getArchiveDatasetType();

                // query archive info forms within PDM-system
                TCComponent[] archiveDatasetFormArray = CMIUtil.queryObjects(className, attributeNames, attributeValues, maxItemsToRetrieve, statusObject);

                if(archiveDatasetFormArray != null)
                {
                    for(int i = 0; i < archiveDatasetFormArray.length; i++)
                    {
                        TCComponent aComponent = archiveDatasetFormArray[i];

                        if(aComponent != null && (aComponent instanceof TCComponentForm))
                        {
                            // got form
                            TCComponentForm aComponentForm = (TCComponentForm)aComponent;

                            if(aComponentForm != null)
                            {
                                // Archive datasets are found through the forms they reference, not
                                // by a direct dataset query.
                                AIFComponentContext[] datasets = aComponentForm.whereReferenced();

                                if(datasets != null)
                                {
                                    for(int l = 0; l < datasets.length; l++)
                                    {
                                        // get l-th object which references this form
                                        TCComponent component = (TCComponent)datasets[l].getComponent();

                                        // Objects of other types that reference the form are
                                        // ignored.
                                        if(component != null && (component instanceof TCComponentDataset))
                                        {
                                            TCComponentDataset dataset = (TCComponentDataset)component;

                                            // found dataset which references this form
                                            String actDatasetType = CMICADUtil.getDatasetType(dataset);

                                            // do only add archive datasets with right datasettype
                                            if(actDatasetType != null && actDatasetType.equals(archiveDatasetType) == true && dataset != null && CMIUtil.isVersion0(dataset))
                                                archiveObjects.add(new CMIPDMModelReference(dataset));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return archiveObjects;
    }
}
