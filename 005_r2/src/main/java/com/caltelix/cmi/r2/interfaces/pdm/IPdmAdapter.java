/*
 * Declares the operations callers run against a PDM back end: login and logout, file download and
 * upload, creating and updating parts, models, relations and catalog items, check-in and
 * check-out, queries and expansions that yield tree items, synchronization of
 * CMISyncAbstractObject sequences, and toolbox attribute transfer. Objects are addressed by IPdmId
 * triples. Results come back as IPdmReferenceObject, IPdmInstanceObject, IPdmTreeItem or Swing
 * tree nodes. Attributes travel as IPdmNameValueSet instances, and several calls take more than
 * one of them side by side.
 */
package com.caltelix.cmi.r2.interfaces.pdm;

import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAbstractObject;
import com.caltelix.cmi.r2.interfaces.generic.IPdmReferenceItem;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Most calls take an IPdmStatus that collects messages and a warning flag, and they declare
 * PdmException. The few plain getters take neither.
 */
public interface IPdmAdapter
{
    /**
     * Login and logout both report through the status object and may throw; isLoggedIn below takes
     * neither.
     */
    public void login(String username, String password, IPdmStatus pdmStatus) throws PdmException;
    public void logout(IPdmStatus pdmStatus) throws PdmException;
    public boolean isLoggedIn();

    /**
     * Returns a String for the downloaded file. Because there is no overwrite flag, what happens
     * to an existing local file is left to the implementation; the variant below takes an explicit
     * flag.
     */
    public String downloadFile(IPdmId fileId, String filename, IPdmStatus pdmStatus) throws PdmException;
    public String downloadFileWithOverwrite(IPdmId fileId, String filename, boolean overwrite, IPdmStatus pdmStatus) throws PdmException;
    /**
     * Takes the master id and three separate attribute sets (plain, persistent and title), and
     * returns the updated object as a reference object.
     */
    public IPdmReferenceObject updateFileObject(IPdmId fileId, IPdmId masterId, IPdmNameValueSet attributes, IPdmNameValueSet persistentAttributes, IPdmNameValueSet titleAttributes, IPdmStatus pdmStatus) throws PdmException;
    /**
     * Unlike updateFileObject, this takes no title attribute set and no master id.
     */
    public IPdmReferenceObject updatePartObject(IPdmId partId, IPdmNameValueSet nameValueSet, IPdmNameValueSet persistentAttributes, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Takes a file id, a local filename, a description and one attribute set, and returns the
     * resulting reference object.
     */
    public IPdmReferenceObject uploadFile(IPdmId fileId, String filename, String filedescription, IPdmNameValueSet attributes, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Returns nothing, so a caller that needs the updated relation cannot get it from this call.
     */
    public void updateRelationObject(IPdmId relationId, IPdmId modelId, IPdmNameValueSet attributes, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Creates a model item of the named type in the folder given by folderId, with root,
     * persistent and title attribute sets.
     */
    public IPdmReferenceObject createModelItem(String objectTypeName, IPdmId folderId, String objectName, IPdmNameValueSet rootAttributes, IPdmNameValueSet persistentAttributes, IPdmNameValueSet titleAttributes, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Check-in needs only the id, while check-out also takes two strings, status and checkin; both
     * return a reference object.
     */
    public IPdmReferenceObject checkInComponent(IPdmId objectId, IPdmStatus pdmStatus) throws PdmException;
    public IPdmReferenceObject checkOutComponent(IPdmId objectId, String status, String checkin, IPdmStatus pdmStatus) throws PdmException;

    public IPdmReferenceObject reviseDataset(IPdmId partId, IPdmId partId2, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Besides the type and name, this takes two boolean flags, reuse and drw, and two attribute
     * sets. The result is a reference object, not an instance.
     */
    public IPdmReferenceObject createPartObject(String objectTypeName, String objectName, boolean reuse, IPdmNameValueSet attributes, IPdmNameValueSet persistentAttributes, boolean drw, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Relation creation returns an IPdmInstanceObject, which through IPdmInstanceItem carries the
     * relation's own id triple as well as the child object's data.
     */
    public IPdmInstanceObject createPartPartRelationObject(IPdmId partId, IPdmId partId2, IPdmNameValueSet attributes, IPdmStatus pdmStatus) throws PdmException;
    public IPdmInstanceObject createPartModelRelationObject(IPdmId partId, IPdmId modelId, IPdmNameValueSet attributes, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Fills in the new id through the mutable IPdmIdMod instead of returning it. The caller passes
     * an id object whose class name, obid and database name the implementation can set, and that
     * same object can later be handed to createModelPost as a plain IPdmId.
     */
    public void createModelPre(String modelType, IPdmIdMod newModelId, String name, IPdmNameValueSet modelAttributes, IPdmNameValueSet persistentAttributes, IPdmStatus pdmStatus) throws PdmException;
    public void createModelPost(IPdmId newModelId, IPdmId oldModelId, IPdmNameValueSet attributes, IPdmNameValueSet modelAttributes, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Links a model id and a design table id, with a third id passed alongside.
     */
    public IPdmInstanceObject createModelDesTabRelationObject(IPdmId modelId, IPdmId desTableId, IPdmId partId2, IPdmNameValueSet attributes, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Applies drops, updates and adds under one parent in a single call, in the parameter order
     * drops, updates, adds. The drop and add argument types expose setters (setChildIdItem,
     * setInstanceObject), so results can be written back into the caller's argument objects.
     */
    public void processAddDropUpdate(IPdmId parentId, Vector<IPdmDropArguments> drops, Vector<IPdmUpdateArguments> updates, Vector<IPdmAddArguments> adds, IPdmStatus pdmStatus) throws PdmException;

    public IPdmReferenceObject prepareModelObject(IPdmId partId, IPdmId modelId, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Each remove call takes a parent id, an instance id and a child id; the design table variant
     * also takes the table name.
     */
    public void removePartInstance(IPdmId partParentId, IPdmId instId, IPdmId partChildId, IPdmStatus pdmStatus) throws PdmException;
    public void removeModelInstance(IPdmId partId, IPdmId instId, IPdmId modelId, IPdmStatus pdmStatus) throws PdmException;
    public void removeDesTabInstance(IPdmId partId, IPdmId instId, IPdmId desTableId, String desTableName, IPdmStatus pdmStatus) throws PdmException;

    /**
     * getObjectById resolves a single id and getLastObjectById takes a second id. getInstanceById
     * identifies an instance by parent, instance and child ids together.
     */
    public IPdmReferenceObject getObjectById(IPdmId objectId, IPdmStatus pdmStatus) throws PdmException;
    public IPdmReferenceObject getLastObjectById(IPdmId objectId, IPdmId pdmId, IPdmStatus pdmStatus) throws PdmException;
    public IPdmInstanceObject getInstanceById(IPdmId parentId, IPdmId instId, IPdmId chilId, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Looks up an instance under a parent by name. It also takes a boolean, a previous id and a
     * caller-supplied set of strings, cadAS.
     */
    public IPdmInstanceObject getInstanceByInstanceName(IPdmId parentId, String instanceName, boolean cmcfnt, IPdmId oldId, HashSet<String> cadAS, IPdmStatus pdmStatus) throws PdmException;

    public Vector<IPdmReferenceObject> getDependedByObjects(IPdmId objectId, IPdmStatus pdmStatus) throws PdmException;
    public Vector<IPdmReferenceObject> getDependentObjects(IPdmId objectId, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Name-based queries: catalogs return a vector, while the dataset and item revision lookups
     * return one object. The item revision lookup is overloaded with and without a revision
     * string.
     */
    public Vector<IPdmReferenceObject> queryCatalogs(String catalogName, IPdmStatus pdmStatus) throws PdmException;
    public IPdmReferenceObject queryDataset(String datasetName, IPdmStatus pdmStatus) throws PdmException;
    public IPdmReferenceObject queryItemRevision(String partNumber, IPdmStatus pdmStatus) throws PdmException;
    public IPdmReferenceObject queryItemRevision(String partNumber, String partRevision, IPdmStatus pdmStatus) throws PdmException;

    /**
     * The validators return nothing, so a failed check reaches the caller only as a PdmException
     * or through pdmStatus.
     */
    public void validateArchiveName(String archiveName, IPdmNameValueSet attributes, IPdmStatus pdmStatus) throws PdmException;
    public void validateV5Operation(String name, IPdmNameValueSet attrs, IPdmNameValueSet persAttrs, IPdmStatus pdmStatus) throws PdmException;
    /**
     * Results come back by filling the caller's attrNames and attrValues vectors rather than
     * through a return value, so the caller passes in vectors to be filled.
     */
    public void getInfoAttributes(IPdmId fileId, IPdmId partId, IPdmId partId2, IPdmId modelId, Vector<String> attrNames, Vector<String> attrValues, IPdmStatus pdmStatus) throws PdmException;

    /**
     * The derived-file methods pair a file id and filename with the owning part id and title
     * attributes. The drawing variant works on arrays of master and derived file names and returns
     * an array of objects.
     */
    public IPdmReferenceObject createCatalogItem(String type, String name, IPdmId parentId, IPdmNameValueSet attrs, IPdmStatus pdmStatus) throws PdmException;
    public IPdmReferenceObject createOrUpdateCacheCgrFile(IPdmId fileId, String filename, IPdmId partId, IPdmNameValueSet titleAttrs, IPdmStatus pdmStatus) throws PdmException;
    public IPdmReferenceObject createOrUpdateJtFile(IPdmId fileId, String filename, IPdmId partId, IPdmNameValueSet titleAttrs, IPdmStatus pdmStatus) throws PdmException;
    public IPdmReferenceObject[] createOrUpdateDerivedFilesForDrawing(IPdmId partId, String[] masterFileName, String[] fileNames, IPdmId partId2, IPdmNameValueSet attrs, IPdmStatus pdmStatus) throws PdmException;

    /**
     * These getters take no status and declare no PdmException, so they can be called without a
     * status object at hand.
     */
    public int getCacheCgrDownloadMode();
    public IPdmTreeItem getCacheCgrForCatpart(IPdmTreeItem parentInstance);
    public boolean getDoNotLoadZeroQuantity();
    public int compareDatasetLastModDate(IPdmTreeItem tCatPart, IPdmTreeItem tLocCgr);
    public String getFileName(IPdmReferenceItem ref);
    /**
     * Unlike the getters above, this download reports through pdmStatus and may throw.
     */
    public String downloadCacheCgrFile(IPdmId fileId, String filename, IPdmStatus pdmStatus) throws PdmException;
    /**
     * Returns an id for the file object; it also takes a part id and title attributes.
     */
    public IPdmId getPartForFileObject(IPdmId fileId, IPdmId partId, IPdmNameValueSet titleAttrs, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Both return a boolean for the model id; the InContext variant also takes a part id.
     */
    public boolean isModOnObject(IPdmId modelId, IPdmStatus pdmStatus) throws PdmException;
    public boolean isModOnObjectInContext(IPdmId modelId, IPdmId partId, IPdmStatus pdmStatus) throws PdmException;
    public String[] getKnownDesignTableNames(IPdmId partId, IPdmId partId2, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Expansions return children as instance objects, so each result carries its relation id as
     * well. expandFiles additionally takes a postFix string and expandDesTab a parent id.
     */
    public Vector<IPdmInstanceObject> expandPart(IPdmId objectId, IPdmStatus pdmStatus) throws PdmException;
    public Vector<IPdmInstanceObject> expandFiles(IPdmId objectId, String postFix, IPdmStatus pdmStatus) throws PdmException;
    public Vector<IPdmInstanceObject> expandDesTab(IPdmId objectId, IPdmId parentId, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Each root item method returns a tree item to start from, either for a given id or from one
     * of several sources. The variants with filesOnly and acceptSecondLevel pass those flags
     * through, and the revision variant also takes a revision name.
     */
    public IPdmTreeItem getRootItemForId(IPdmId objectId, IPdmStatus pdmStatus) throws PdmException;
    public IPdmTreeItem getLastRootItemForId(IPdmId objectId, IPdmId parentId, IPdmStatus pdmStatus) throws PdmException;
    public IPdmTreeItem getRootItemFromPse(IPdmStatus pdmStatus) throws PdmException;
    public IPdmTreeItem getRootItemFromCmeCc(IPdmStatus pdmStatus) throws PdmException;
    public IPdmTreeItem getRootItemFromCmeMpp(IPdmStatus pdmStatus) throws PdmException;
    public IPdmTreeItem getRootItemFromExplorer(IPdmStatus pdmStatus, boolean filesOnly, boolean acceptSecondLevel) throws PdmException;
    public IPdmTreeItem getRootItemFromMyTeamcenter(IPdmStatus pdmStatus, boolean filesOnly, boolean acceptSecondLevel) throws PdmException;
    public IPdmTreeItem getRootItemRevisionFromMyTeamcenter(IPdmStatus pdmStatus, boolean filesOnly, boolean acceptSecondLevel, String revName) throws PdmException;
    public String getReadModeToUse(IPdmStatus pdmStatus) throws PdmException;
    public void getPdmInfosForDataset(IPdmId objectId, IPdmId partId, IPdmNameValueSet attrs, IPdmStatus pdmStatus) throws PdmException;
    public void startTranslation(IPdmId fileId, IPdmId partId, IPdmStatus pdmStatus) throws PdmException ;
    /**
     * Map an IPdmReferenceItem to an IPdmReferenceObject and an IPdmTreeItem to an
     * IPdmInstanceObject, each reporting through a status.
     */
    public IPdmReferenceObject getObjectForReferenceItem(IPdmReferenceItem ref, IPdmStatus pdmStatus) throws PdmException;
    public IPdmInstanceObject getInstanceForTreeItem(IPdmTreeItem inst, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Takes four attribute sets and returns a single string.
     */
    public String getBomType(IPdmNameValueSet rootAttributes, IPdmNameValueSet use6ABomView, IPdmNameValueSet archiveObject, IPdmNameValueSet workingObject, IPdmStatus pdmStatus) throws PdmException;
    /**
     * These two take no status, so failures surface only as PdmException or, for the version
     * check, as the boolean result. The error string cannot carry a message back, because Java
     * strings are immutable and passed by value.
     */
    public boolean validateCatiaVersion(IPdmReferenceItem partId, String catiaVersion, String releaseOrRedirection, String error) throws PdmException;
    public String getCatiaRelease(IPdmReferenceItem versionInstance) throws PdmException;

    /**
     * Both take an Enumeration, which can be walked only once, so each call needs a fresh one.
     */
    public void synchronizeInteractive(Enumeration<CMISyncAbstractObject> e, IPdmStatus pdmStatus) throws PdmException;
    public void synchronizeNonInteractive(Enumeration<CMISyncAbstractObject> e, IPdmStatus pdmStatus) throws PdmException;

    /**
     * Returns nothing, so any gathered information can come back only through titleAttributes or
     * pdmStatus.
     */
    public void getCheckInOutDlgAdditionalInfo(IPdmId referenceItem, IPdmId derivedRefItem, IPdmNameValueSet titleAttributes, IPdmStatus pdmStatus) throws PdmException;

    /**
     * A mapping dataset can be fetched from a part id or looked up from a reference line string.
     */
    public IPdmReferenceObject fetchMappingDataset(IPdmId partId, IPdmStatus pdmStatus) throws PdmException;
    public IPdmReferenceObject getMappingDataset(String referenceLine, IPdmStatus pdmStatus) throws PdmException;
    public IPdmReferenceObject getScriptDataset(IPdmId datasetId, IPdmId partId, String namePart, String sipFileName, IPdmStatus pdmStatus) throws PdmException;
    public IPdmId getMaster(IPdmId idIn, IPdmStatus pdmStatus) throws PdmException;
    public Vector<IPdmReferenceObject> queryArchive(String archiveRoot, IPdmStatus pdmStatus) throws PdmException;
    /**
     * Export helpers: the naming schema comes back as a string, and the reference and instance
     * properties as name-value sets.
     */
    public String getExportNamingSchema(String fileName, IPdmId archive, IPdmId objectInArchive, IPdmStatus pdmStatus) throws PdmException ;
    public IPdmNameValueSet getExportReferenceProperties(String fileName, IPdmId partId1, IPdmNameValueSet titleAttributes, IPdmStatus pdmStatus) throws PdmException ;
    public IPdmNameValueSet getExportInstanceProperties(String fileName, IPdmNameValueSet titleAttributes, IPdmStatus pdmStatus) throws PdmException ;
    /**
     * Returns Swing tree nodes directly, unlike the root item methods, which return IPdmTreeItem.
     */
    public DefaultMutableTreeNode[] getSelectedNodesFromPse(IPdmStatus pdmStatus) throws PdmException;

    /**
     * Takes item ids as plain strings rather than IPdmId.
     */
    public void browseObjects(List<String> stringItemIds, IPdmStatus pdmStatus) throws PdmException;

    public IPdmId reviseItemForId(IPdmId treeItem, IPdmStatus pdmStatus) throws PdmException;
    /**
     * Takes the concrete PdmStatus class rather than the IPdmStatus interface, so callers need
     * that implementation at hand.
     */
    public IPdmTreeItem getConfiguredRootItem(String partNumber, String revision, String configName, PdmStatus pdmStatus) throws PdmException;

    /**
     * Another plain getter, with neither a status nor an exception.
     */
    public boolean getSkipItemWithoutCadFile();

    /**
     * Declares PdmException but takes no status, so failures reach the caller only as exceptions.
     */
    public void sendToCatia(String comboContent, String varName, String type) throws PdmException;

    /**
     * The toolbox methods address an object by a string id rather than an IPdmId and take a vector
     * of attribute sets. The get variants return string arrays, while the put and store variants
     * return a single string.
     */
    public String[] toolboxGetObjectAttributes(Vector<IPdmNameValueSet> attrLists, String objectId, IPdmStatus pdmStatus) throws PdmException;
    public String toolboxPutObjectAttributes(Vector<IPdmNameValueSet> attrLists, String objectId, String infoStr, IPdmStatus pdmStatus) throws PdmException;
    public String[] toolboxGetRelationAttributes(Vector<IPdmNameValueSet> attrLists, String objectId, IPdmStatus pdmStatus) throws PdmException;
    public String toolboxPutRelationAttributes(Vector<IPdmNameValueSet> attrLists, String objectId, String infoStr, IPdmStatus pdmStatus) throws PdmException;
    public String toolboxStoreSupplyFile(Vector<IPdmNameValueSet> attrLists, String supplier, String fileStr, IPdmStatus pdmStatus) throws PdmException;
}
