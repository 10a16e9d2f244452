package com.caltelix.cmi.extensions;

import com.teamcenter.rac.aif.IPerspectiveDef;
import com.teamcenter.rac.aif.IPerspectiveDefService;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aifrcp.AifrcpPlugin;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentRevisionRule;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.OSGIUtil;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.custom.CatiaAttributes;
import com.caltelix.cmi.custom.CustomExportSupport;
import com.caltelix.cmi.custom.DatasetDependencies;
import com.caltelix.cmi.custom.DesignTableService;
import com.caltelix.cmi.custom.ItemQueryService;
import com.caltelix.cmi.custom.NameCreationHooks;
import com.caltelix.cmi.custom.ReviseItemExtension;
import com.caltelix.cmi.custom.ToolboxApi;
import com.caltelix.cmi.extensions.nonguidata.CMIConfiguredTreeItem;
import com.caltelix.cmi.extensions.nonguidata.RootTreeItem;
import com.caltelix.cmi.r2.exception.CmiException;
import com.caltelix.cmi.r2.exception.DialogClosedException;
import com.caltelix.cmi.r2.implementation.ObjectReference;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.sync.SyncTarget;
import com.caltelix.cmi.r2.interfaces.generic.IPdmReferenceItem;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.ui.dialogs.CMISynchronizeDialog;
import com.caltelix.cmi.util.BoundingBox;
import com.caltelix.cmi.util.BoundingBoxUtil;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.RevisionGrouper;
import com.caltelix.cmi.util.SessionUtil;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Teamcenter specific implementation of the PDM adapter hooks called from CAD applications.
 */
public class CMIPDMAdapter implements IPdmAdapter {

    /**
     * getClass() is used, so a subclass gets a logger and registry under its own class name.
     */
    private Logger logger = Logger.getLogger(this.getClass());
    private Registry registry = Registry.getRegistry(this.getClass());

    /**
     * Hook to get the Item Revision associated with a dataset.
     * 
     * @param pdmid Dataset of the object to analyze.
     * @param contextId IPdmId of an existing PDM Object retrieved from PdmTreeView browser.
     * @param fileReference file reference data.
     * @param status The status object for feedback to the CAPRI framework.
     * @return The found item revision id
     * @throws CmiException
     */
    public IPdmId getPartForFileObject(IPdmId pdmid, IPdmId contextId, IPdmNameValueSet fileReference, IPdmStatus status) throws CmiException {
        if (pdmid == null || pdmid.getObid() == null || pdmid.getObid().length() == 0) {
            LogUtil.warn(logger, "getPartForFileObject: Input parameter not ok.");
            throw new CmiException(MessageFormat.format(registry.getString("NotOkInputParameter"), "getPartForFileObject"));
        }
        IPdmId newRef = null;
        try {
            Object obj = SessionUtil.getComponent(pdmid.getObid());
            TCComponentDataset ref = null;
            if (obj instanceof TCComponentDataset) {
                ref = (TCComponentDataset) obj;
            } else {
                // Non-dataset objects are rejected with an empty format argument in the message.
                throw new CmiException(MessageFormat.format(registry.getString("WrongObject"), ""));
            }
            if (ref != null) {
                TCComponentItemRevision rev = null;
                if (contextId != null && contextId.getObid() != null && contextId.getObid().length() != 0) {
                    // contextId must identify an item revision here. Any other component type
                    // makes this cast fail with ClassCastException, which the TCException handler
                    // below does not catch.
                    rev = (TCComponentItemRevision) SessionUtil.getComponent(contextId.getObid());
                }
                // determine datasets type
                String datasetType = DatasetUtil.getDatasetType(ref);
                // context revision is given and the dataset is no modification dataset
                if (rev != null && !DatasetTypeResolver.isModOnPartDatasetType(datasetType) && !DatasetTypeResolver.isModOnProductDatasetType(datasetType)) {
                    // The caller's contextId object is returned as is. No new RevisionReference is
                    // built on this path.
                    newRef = contextId;
                }
                // otherwise the parent revision is determined from the revisions referencing the dataset
                else {
                    // The referencing revisions are grouped first. Exactly one must remain for a
                    // result. Zero or several remaining give null with only a warning, not an
                    // exception, so callers must handle a null part.
                    List<?> revList = RevisionGrouper.latestRevisionsByKey(DatasetUtil.getReferencingRevisions(ref));
                    if (revList != null && !revList.isEmpty()) {
                        if (revList.size() > 1) {
                            LogUtil.warn(logger, "More than one ItemRevision is referencing this dataset.");
                            newRef = null;
                        } else {
                            TCComponentItemRevision tempRev = (TCComponentItemRevision) revList.get(0);
                            newRef = new RevisionReference(tempRev);
                        }
                    } else {
                        LogUtil.warn(logger, "Unable to determine dataset parent object (ItemRevision).");
                        newRef = null;
                    }
                }
            }
        } catch (TCException e) {
            // Only the message is carried over. The TCException cause is not attached to the
            // CmiException.
            throw new CmiException(e.getMessage());
        }
        return newRef;
    }

    /**
     * Check if the given object is a dataset which represents a part or product modification.
     * 
     * @param pdmid IPdmId objects retrieved from PdmTreeView browser.
     * @param status The status object for feedback to the CAPRI framework.
     * @return boolean value
     * @throws CmiException
     */
    public boolean isModOnObject(IPdmId pdmid, IPdmStatus status) throws CmiException {
        if (pdmid == null || pdmid.getObid() == null || pdmid.getObid().length() == 0) {
            LogUtil.warn(logger, "getPartForFileObject: Input parameter not ok.");
            throw new CmiException(MessageFormat.format(registry.getString("NotOkInputParameter"), "isModOnObject"));
        }
        try {
            Object obj = SessionUtil.getComponent(pdmid.getObid());
            TCComponentDataset ref = null;
            if (obj instanceof TCComponentDataset) {
                ref = (TCComponentDataset) obj;
            } else {
                // A non-dataset object is reported as not a modification dataset rather than
                // rejected, unlike in getPartForFileObject.
                return false;
            }
            if (ref != null) {
                // determine datasets type
                String datasetType = DatasetUtil.getDatasetType(ref);
                if (DatasetTypeResolver.isModOnPartDatasetType(datasetType) || DatasetTypeResolver.isModOnProductDatasetType(datasetType)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (TCException e) {
            throw new CmiException(e.getMessage());
        }
        return false;
    }

    /**
     * Check if the given object (part/product dataset) is a modification dataset related to the given item revision.
     * 
     * @param contextId IPdmId of an existing PDM Object retrieved from PdmTreeView browser.
     * @param pdmid IPdmId objects retrieved from PdmTreeView browser.
     * @param status The status object for feedback to the CAPRI framework.
     * @return boolean value
     * @throws CmiException
     */
    public boolean isModOnObjectInContext(IPdmId contextId, IPdmId pdmid, IPdmStatus status) throws CmiException {
        if (contextId == null || contextId.getObid() == null || contextId.getObid().length() == 0 || pdmid == null || pdmid.getObid() == null || pdmid.getObid().length() == 0) {
            LogUtil.warn(logger, "getPartForFileObject: Input parameter not ok.");
            throw new CmiException(MessageFormat.format(registry.getString("NotOkInputParameter"), "isModOnObjectInContext"));
        }
        // The relation to the context revision is checked only for modification datasets. The
        // context must resolve to an item revision; otherwise the result is false.
        if (isModOnObject(pdmid, status)) {
            {
                try {
                    Object obj = SessionUtil.getComponent(contextId.getObid());
                    TCComponentItemRevision ref = null;
                    if (obj instanceof TCComponentItemRevision) {
                        ref = (TCComponentItemRevision) obj;
                    } else {
                        return false;
                    }
                    if (ref != null) {
                        // The relation is checked by the dataset's uid, not by a loaded component.
                        return SessionUtil.hasRelatedComponent(ref, pdmid.getObid());
                    }
                } catch (TCException e) {
                    throw new CmiException(e.getMessage());
                }
            }
            return false;
        } else {
            return false;
        }

    }

    /**
     * Reads the known design table names of the given dataset in the context of the given item revision.
     * 
     * @param contextId IPdmId object retrieved from PdmTreeView browser. The selected PDM Tree Item.
     * @param pdmid IPdmId object retrieved from PdmTreeView browser. The selected PDM Dataset.
     * @param status The status object for feedback to the CAPRI framework.
     * @return String Array with Design Table names.
     * @throws CmiException
     */
    public String[] getKnownDesignTableNames(IPdmId contextId, IPdmId pdmid, IPdmStatus status) throws CmiException {
        // A null id gives null rather than an exception. null is also returned when the components
        // are not a dataset and an item revision.
        if (pdmid != null && contextId != null) {
            try {
                TCComponent context = SessionUtil.getComponent(contextId.getObid());
                TCComponent component = SessionUtil.getComponent(pdmid.getObid());
                TCComponentItemRevision rev = null;
                TCComponentDataset linked = null;
                if (component instanceof TCComponentDataset) {
                    linked = (TCComponentDataset) component;
                } else {
                    // not a dataset
                    return null;
                }
                if (context instanceof TCComponentItemRevision) {
                    rev = (TCComponentItemRevision) context;
                } else {
                    // not a context
                    return null;
                }
                if (linked != null) {
                    return DesignTableService.getKnownDesignTableFileNames(rev, linked, status);
                }

            } catch (TCException e) {
                throw new CmiException(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Attach source documents to the given dataset. The source entries (SOURCE_NUMBER, PART_OBID_n, SOURCE_OBID_n, SOURCE_DOC_n, SOURCE_TYPES_n) are read from the properties and
     * passed to the DatasetDependencies class from the "custom" package.
     * 
     * @param part The related part (TCComponentItemRevision)
     * @param dataset The dataset (TCComponentDataset) where the source objects have to be added as dependency.
     * @param properties Contains part and dataset properties delivered from CAD application.
     * @param status The status object for feedback to the CAPRI framework.
     */
    private void attachSourceDocuments(TCComponentItemRevision part, TCComponentDataset dataset, IPdmNameValueSet properties, IPdmStatus status) {
        int numberOfSources = 0;
        if (properties.containsName("EXTERNALDOC")) {
            String value = properties.getValue("EXTERNALDOC");
            // Only the exact value "0" skips source documents entirely. A missing key or any other
            // value continues.
            if (value != null && value.equals("0")) {
                LogUtil.debug(logger, "pointed documents not extracted in CATIA");
                return;
            }
        }
        if (properties.containsName("SOURCE_NUMBER")) {
            // Integer.valueOf throws NumberFormatException for a non-numeric value. Without
            // SOURCE_NUMBER the count stays 0, and updateDependencies is still called with four
            // empty vectors.
            numberOfSources = Integer.valueOf(properties.getValue("SOURCE_NUMBER"));
        }
        Vector<String> vecPartObid = new Vector<String>();
        Vector<String> vecSourceObid = new Vector<String>();
        Vector<String> vecSourceDoc = new Vector<String>();
        Vector<String> vecSourceTypes = new Vector<String>();
        // Indexes are 1-based and inclusive. SOURCE_NUMBER=2 reads PART_OBID_1 and PART_OBID_2 and
        // so on. Missing keys add null entries, so the four vectors stay the same length and
        // aligned by index.
        for (int index = 1; index <= numberOfSources; index++) {
            String partObid = properties.getValue("PART_OBID_" + index);
            String sourceObid = properties.getValue("SOURCE_OBID_" + index);
            String sourceDoc = properties.getValue("SOURCE_DOC_" + index);
            String sourceTypes = properties.getValue("SOURCE_TYPES_" + index);
            vecPartObid.add(partObid);
            vecSourceObid.add(sourceObid);
            vecSourceDoc.add(sourceDoc);
            vecSourceTypes.add(sourceTypes);
        }
        DatasetDependencies.updateDependencies(part, dataset, vecPartObid, vecSourceObid, vecSourceDoc, vecSourceTypes, status);
    }

    /**
     * Determine BOM type for given object.
     * 
     * @param objectPropertiesParent IPdmNameValueSet object. Contains properties of the new target object.
     * @param objectProperties IPdmNameValueSet object. Contains special properties of the new target object.
     * @param parentProperties IPdmNameValueSet object. Holds propereties of the parent PDM object.
     * @param parentAbstractProperties IPdmNameValueSet object. Holds abstract propereties of the parent PDM object.
     * @return bomType Determined BOM type (string).
     * @throws CmiException
     */
    public String getBomType(IPdmNameValueSet objectPropertiesParent, IPdmNameValueSet objectProperties, IPdmNameValueSet parentProperties, IPdmNameValueSet parentAbstractProperties,
            IPdmStatus status) throws CmiException {
        // The status argument is not forwarded to NameCreationHooks.
        return NameCreationHooks.getBomType(objectPropertiesParent, objectProperties, parentProperties, parentAbstractProperties);
    }

    /**
     * Apply the customer specific rules to the given part and dataset.
     * 
     * @param part The related part.
     * @param linked The dataset.
     * @param properties Contains part and dataset properties delivered from CAD application.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws CmiException
     */
    @SuppressWarnings("unused")
    private void applyCustomDatasetRules(TCComponentItemRevision part, TCComponentDataset linked, IPdmNameValueSet properties, IPdmStatus status) throws CmiException {
        // store mode information (e.g. D3D_Mode or custom attributes) in the attributes of the given part and/or dataset
        CatiaAttributes.setModelInfos(part, linked, properties, status);
        // update the bounding box information of the dataset
        updateDatasetBoundingBox(part, linked, properties, status);
    }

    /**
     * Store part dataset mapping (bounding box information).
     * 
     * @param part IPdmId object.
     * @param linked IPdmId object.
     * @param properties Contains dataset properties delivered from modeler.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws CmiException
     */
    private void updateDatasetBoundingBox(TCComponentItemRevision part, TCComponentDataset linked, IPdmNameValueSet properties, IPdmStatus status) throws CmiException {
        // With no dataset or no properties, an existing box is left untouched.
        if (linked == null || properties == null) {
            return;
        }
        // bounding box information is delivered within the properties
        if (properties.containsName("D3D_BEX1")) {
            // The box is read from the complete property set and written onto the dataset, not the
            // part.
            BoundingBox bbox = new BoundingBox(properties);
            BoundingBoxUtil.setBoundingBox(linked, bbox);
        }
        // if bounding box preference is 1, workwith only product 3D, then remove any bounding box, even without bbox information within attributes.
        else {
            try {
                String datasetType = linked.getType();
                // The preference defaults to 0. Only the value 1 removes an existing box, and only
                // for product dataset types. The type comes from linked.getType() here, not from
                // DatasetUtil.getDatasetType.
                int bboxPreference = CmiPreferences.getIntPreference("CMIWorkWithProductBBox", 0);
                if (datasetType != null && DatasetTypeResolver.isProductDatasetType(datasetType) && bboxPreference == 1) {
                    if (BoundingBoxUtil.hasBoundingBox(linked)) {
                        BoundingBoxUtil.removeBoundingBox(linked);
                    }
                }
            } catch (TCException e) {
                LogUtil.warn(logger, e.toString());
                throw new CmiException(e.getMessage());
            }
        }
    }

    /**
     * Validate CATIA version according to given parameters.
     * 
     * @param obj the tree item of the dataset
     * @param minVersion minimal version
     * @param maxVersion maximal version
     * @param warningList warning list
     * @return true if the version is valid or the check does not apply
     * @throws CmiException
     */
    public boolean validateCatiaVersion(IPdmReferenceItem obj, String minVersion, String maxVersion, String warningList) throws CmiException {
        try {
            // The preference defaults to 0, which disables the check. Only the value 1 enables it.
            if (CmiPreferences.getIntPreference("CMIValidateCatiaVersion", 0) != 1) {
                // this feature can be switched off on client by setting a preference.
                return true;
            }
            // Dataset tree items from both the guidata and the explorerdata packages are accepted.
            // Any other item, or one with an empty uid, passes the check.
            if ((obj instanceof com.caltelix.cmi.extensions.guidata.DatasetTreeItem) || (obj instanceof com.caltelix.cmi.extensions.guidata.explorerdata.DatasetTreeItem)) {
                String uid = obj.getObid();
                if (uid != null && uid.length() > 0) {
                    Object component = SessionUtil.getComponent(obj.getObid());
                    if (component instanceof TCComponentDataset) {
                        return CatiaAttributes.validateCatiaVersion((TCComponentDataset) component, minVersion, maxVersion, warningList);
                    }
                }
            }
            // default case is ok.
            return true;
        } catch (TCException e) {
            throw new CmiException(e.getMessage());
        }
    }

    /**
     * Read the catia version information from the dataset of the given tree item.
     * 
     * @param obj the tree item of the dataset
     * @return the catia release or null
     * @throws CmiException
     */
    public String getCatiaRelease(IPdmReferenceItem obj) throws CmiException {
        try {
            // The same two tree item classes as in validateCatiaVersion are accepted. Anything
            // else gives null.
            if ((obj instanceof com.caltelix.cmi.extensions.guidata.DatasetTreeItem) || (obj instanceof com.caltelix.cmi.extensions.guidata.explorerdata.DatasetTreeItem)) {
                String uid = obj.getObid();
                if (uid != null && uid.length() > 0) {
                    Object component = SessionUtil.getComponent(obj.getObid());
                    if (component instanceof TCComponentDataset) {
                        return CatiaAttributes.getCatiaRelease((TCComponentDataset) component);
                    }
                }
            }
            return null;
        } catch (TCException e) {
            throw new CmiException(e.getMessage());
        }
    }

    /**
     * Synchronize list of given parts interactively.
     * 
     * @param input List of SyncTarget objects.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws CmiException
     */
    public void synchronizeInteractive(Enumeration<SyncTarget> input, IPdmStatus status) throws CmiException {
        try {
            final CMISynchronizeDialog dlg = new CMISynchronizeDialog(input);
            boolean doCloseSynchronizeDialog = false;
            do {
                // Clears the dialog's state before each showing, so the wait below waits for this
                // pass and does not see the closed flag left by the previous pass.
                dlg.resetDialogStatus();
                dlg.run();

                // simulate modal behaviour
                while (dlg.isDialogClosed() == false) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        // nothing to do
                    }
                }
                // stop everything if dialog was canceled by user
                if (dlg.isDialogCanceled() == true) {
                    String message = registry.getString("SynchronizeCanceled");
                    throw new DialogClosedException(message);
                }
                // process the selection, show the dialog again on errors
                if (dlg.isDialogNext() == true) {
                    // On errors the dialog data is refreshed and the dialog is shown again. The
                    // loop ends only on successful processing or cancel.
                    boolean hasNoErrors = dlg.processNext(status);
                    if (hasNoErrors == false) {
                        String message = registry.getString("SynchronizeNotSuccessfull");
                        LogUtil.warn(logger, message);
                        MessageBox.post(message, "Warning", 4);
                        dlg.updateDialogData();
                    } else {
                        doCloseSynchronizeDialog = true;
                    }
                }
            } while (doCloseSynchronizeDialog == false);
            dlg.dispose();
        } catch (TCException e) {
            throw new CmiException(e.getMessage());
        }
    }

    /**
     * Synchronize list of given parts non interactively.
     * 
     * @param input List of SyncTarget objects.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws CmiException
     */
    public void synchronizeNonInteractive(Enumeration<SyncTarget> input, IPdmStatus status) throws CmiException {
        try {
            final CMISynchronizeDialog dlg = new CMISynchronizeDialog(input);
            // In non-interactive mode the dialog is laid out but kept hidden, so processNext can
            // work on its data without user input. The boolean result of processNext is ignored on
            // both paths here, unlike in synchronizeInteractive.
            boolean skipSynchronizeDialog = dlg.isDialogNonInteractive();
            if (skipSynchronizeDialog) {
                dlg.pack();
                dlg.validate();
                dlg.setVisible(false);
                dlg.processNext(status);
            } else {
                dlg.run();
                // simulate modal behaviour
                while (dlg.isDialogClosed() == false) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        // nothing to do
                    }
                }
                // Closing without next and without cancel ends here without processing and without
                // an exception.
                if (dlg.isDialogNext() == true) {
                    dlg.processNext(status);
                } else {
                    // stop everything if dialog was canceled by user
                    if (dlg.isDialogCanceled() == true) {
                        String message = registry.getString("SynchronizeCanceled");
                        throw new DialogClosedException(message);
                    }
                }
            }
            dlg.dispose();
        } catch (TCException e) {
            throw new CmiException(e.getMessage());
        }
    }

    /**
     * Get the mapping dataset of the given item revision.
     * 
     * @param item IPdmId object.
     * @param status The status object for feedback to the CAPRI framework.
     * @return Found dataset for CATMap as IPdmReferenceObject.
     * @throws CmiException
     */

    public IPdmReferenceObject fetchMappingDataset(IPdmId item, IPdmStatus status) throws CmiException {
        try {
            // A null id or an empty uid gives null. So does any object that is not an item
            // revision, or a revision without a mapping file.
            if (item == null) {
                return null;
            }
            String uid = item.getObid();
            if (uid == null || uid.length() <= 0) {
                return null;
            }
            Object component = SessionUtil.getComponent(uid);
            if (component instanceof TCComponentItemRevision) {
                TCComponentItemRevision revision = (TCComponentItemRevision) component;
                TCComponentDataset catmap = CustomExportSupport.findMappingFileByRevision(revision, status);
                if (catmap == null) {
                    return null;
                }
                return new DatasetReference(catmap);
            }
            return null;
        } catch (TCException e) {
            throw new CmiException(e.getMessage());
        }
    }

    /**
     * Get the mapping dataset for given part number from TC.
     * 
     * @param partname part number string.
     * @param status The status object for feedback to the CAPRI framework.
     * @return Found dataset for CATMap as IPdmReferenceObject.
     * @throws CmiException
     */
    public IPdmReferenceObject getMappingDataset(String partname, IPdmStatus status) throws CmiException {
        try {
            // The part number is passed on unchanged. A missing mapping file gives null, not an
            // exception.
            TCComponentDataset catmap = CustomExportSupport.findMappingFileByPartNumber(partname, status);
            if (catmap == null) {
                return null;
            }
            return new DatasetReference(catmap);
        } catch (TCException e) {
            throw new CmiException(e.getMessage());
        }
    }

    /**
     * Get the item of the given item revision.
     * 
     * @param source IPdmId object.
     * @param status The status object for feedback to the CAPRI framework.
     * @return reference to the item
     * @throws CmiException
     */
    public IPdmId getMaster(IPdmId source, IPdmStatus status) throws CmiException {
        ObjectReference ref = null;
        if (source != null) {
            String uid = source.getObid();
            if (uid != null && uid.length() > 0) {
                Object component;
                try {
                    component = SessionUtil.getComponent(uid);
                    if (component instanceof TCComponentItemRevision) {
                        TCComponentItemRevision revision = (TCComponentItemRevision) component;
                        TCComponentItem item = revision.getItem();
                        String type = item.getStringProperty("object_type");
                        // The reference is built from the item's object_type and uid, not from the
                        // revision's.
                        ref = new ObjectReference(type, item.getUid(), "TcUP");
                    } else {
                        // A uid of any other component type is reported as a DialogClosedException
                        // carrying the WrongId text. A null source or empty uid returns null
                        // instead.
                        String msg = registry.getString("WrongId");
                        throw new DialogClosedException(msg);
                    }
                } catch (TCException e) {
                    throw new CmiException(e.getMessage());
                }
            }
        }
        return ref;
    }

    /**
     * Query the archive for objects.
     * 
     * @param query query string.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws CmiException
     */
    public Vector<IPdmReferenceObject> queryArchive(String query, IPdmStatus status) throws CmiException {
        try {
            return ItemQueryService.queryArchive(query, status);
        } catch (TCException e) {
            throw new CmiException(e.getMessage());
        }
    }

    /**
     * Hook with message string. Returns the registry message for the given key, formatted with the given arguments.
     * 
     * @param msg message key.
     * @param objs format arguments.
     * @return formatted message string
     */
    public String getMessageString(String msg, Object... objs) {
        // The registry text is a MessageFormat pattern. Single quotes in it act as quoting
        // characters and are not printed as written.
        return MessageFormat.format(registry.getString(msg), objs);
    }

    /**
     * Adjust name according to given naming scheme.
     * 
     * @param name String with name scheme.
     * @param parentId IPdmId object of the parent object.
     * @param rootPart IPdmId object of the root part.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws CmiException
     */
    public String getExportNamingSchema(String name, IPdmId parentId, IPdmId rootPart, IPdmStatus status) throws CmiException {
        try {
            // TCException from the naming schema lookup is turned into CmiException carrying only
            // its message.
            return CustomExportSupport.getExportNamingSchema(name, parentId, rootPart, status);
        } catch (TCException e) {
            throw new CmiException(e.getMessage());
        }
    }

    /**
     * Add list of properties to the given reference (physical part of the object).
     * 
     * @param schema export schema.
     * @param reference IPdmId object.
     * @param preferences properties.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws CmiException
     */
    public IPdmNameValueSet getExportReferenceProperties(String schema, IPdmId reference, IPdmNameValueSet preferences, IPdmStatus status) throws CmiException {
        try {
            return CustomExportSupport.getExportReferenceProperties(schema, reference, preferences, status);
        } catch (TCException e) {
            throw new CmiException(e.getMessage());
        }
    }

    /**
     * Add list of properties to the given object.
     * 
     * @param schema export schema.
     * @param preferences properties.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws CmiException
     */
    public IPdmNameValueSet getExportInstanceProperties(String schema, IPdmNameValueSet preferences, IPdmStatus status) throws CmiException {
        try {
            return CustomExportSupport.getExportInstanceProperties(schema, preferences, status);
        } catch (TCException e) {
            throw new CmiException(e.getMessage());
        }
    }

    /**
     * Open all given objects in the navigator perspective.
     * 
     * @param uidList List of object identifier.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws CmiException
     */
    public void browseObjects(List<String> uidList, IPdmStatus status) throws CmiException {
        try {
            // A null list throws NullPointerException. Uids that resolve to null are skipped
            // silently, and each component opens the navigator perspective separately.
            for (String uid : uidList) {
                TCComponent comp = SessionUtil.getComponent(uid);
                if (comp != null) {
                    // The service is looked up again for every component. A missing service or
                    // perspective means nothing is opened, with no message.
                    final IPerspectiveDefService service = (IPerspectiveDefService) OSGIUtil.getService(AifrcpPlugin.getDefault(), IPerspectiveDefService.class);
                    if (service != null) {
                        IPerspectiveDef def = service.findByPerspectiveId("com.teamcenter.rac.ui.perspectives.navigatorPerspective");
                        if (def != null) {
                            def.openPerspective(new InterfaceAIFComponent[] { comp });
                        }
                    }
                }
            }
        } catch (TCException e) {
            throw new CmiException(e.getMessage());
        }
    }

    /**
     * Revise Object.
     * 
     * @param source IPdmId of an existing PDM Object retrieved from PdmTreeView browser.
     * @param status The status object for feedback to the CAPRI framework.
     * @return new Id
     * @throws CmiException
     */
    public IPdmId reviseItemForId(IPdmId source, IPdmStatus status) throws CmiException {
        try {
            // A null source throws NullPointerException. Any object that is not an item revision
            // gives null.
            Object object = SessionUtil.getComponent(source.getObid());
            if (object instanceof TCComponentItemRevision) {
                TCComponentItemRevision revision = (TCComponentItemRevision) object;
                if (revision != null) {
                    // The post hook runs after the new revision exists and receives both the old
                    // and the new revision.
                    TCComponentItemRevision newRevision = ReviseItemExtension.reviseItem(revision, status);
                    ReviseItemExtension.reviseItemPost(revision, newRevision, status);
                    IPdmId newRef = new RevisionReference(newRevision);
                    return newRef;
                }
            }
        } catch (TCException e) {
            LogUtil.warn(logger, e.toString());
            // toString is used here, so the message also carries the exception class name. Most
            // other handlers pass only getMessage.
            throw new CmiException(e.toString());
        }
        return null;
    }

    /**
     * 
     * @param objItemRevUid item revision uid to configure
     * @param objProductRevUid uid of the revision rule to configure with
     * @param objOptionUid uid of a stored option set or variant rule
     * @param status The status object for feedback to the CAPRI framework.
     * @return the configured root tree item or null
     */
    public IPdmTreeItem getConfiguredRootItem(String objItemRevUid, String objProductRevUid, String objOptionUid, PdmStatus status) throws CmiException {
        // An empty or null uid is only logged. The lookups below still run with it.
        if (objItemRevUid == null || objItemRevUid.length() == 0) {
            LogUtil.warn(logger, "invalid itemRevisionUid [" + objItemRevUid + "]");
        }
        try {
            TCComponentItemRevision itemRevision = null;
            TCComponentRevisionRule productRevisionRule = null;
            TCComponent option = null;
            TCComponent component = null;
            component = SessionUtil.getComponent(objItemRevUid);
            if (component instanceof TCComponentItemRevision) {
                itemRevision = (TCComponentItemRevision) component;
            }
            component = SessionUtil.getComponent(objProductRevUid);
            if (component instanceof TCComponentRevisionRule) {
                productRevisionRule = (TCComponentRevisionRule) component;
            }
            // Rule and option are optional. The option is kept only when its type is exactly
            // StoredOptionSet or VariantRule, and is otherwise passed as null.
            component = SessionUtil.getComponent(objOptionUid);
            if (component != null) {
                String objectType = component.getType();
                if (objectType != null && (objectType.equals("StoredOptionSet") || objectType.equals("VariantRule"))) {
                    option = component;
                }
            }
            if (itemRevision != null) {
                // productRevisionRule and option may be null here when their uids did not resolve
                // to the expected types.
                TCComponentBOMWindow bomWindow = SessionUtil.createBomWindow(itemRevision, productRevisionRule, option);
                if (bomWindow != null) {
                    component = bomWindow.getTopBOMLine();
                    if (component instanceof TCComponentBOMLine) {
                        TCComponentBOMLine topBomLine = (TCComponentBOMLine) component;
                        // The root item holds the BOM window, and the top BOM line is its only
                        // child.
                        RootTreeItem rootTreeItem = new RootTreeItem(bomWindow);
                        rootTreeItem.addChild(new CMIConfiguredTreeItem(topBomLine));
                        return rootTreeItem;
                    }
                }
            } else {
                LogUtil.warn(logger, "Item Revision object not found for [" + objItemRevUid + "]");
            }
        } catch (TCException e) {
            LogUtil.warn(logger, e.toString());
            throw new CmiException(e.toString());
        }
        return null;
    }

    /**
     * Method to check if importing of a part with no file attached shall be skipped.
     */
    public boolean getSkipItemWithoutCadFile() {
        // The setting is read from the preferences on every call and is not cached here.
        boolean result = CmiPreferences.isSkipItemWithoutCadFile();
        return result;
    }

    /**
     * Sends a read command for the given revision to CATIA.
     * 
     * @param revisionUid
     * @param workContext
     * @param status
     * @throws CmiException
     */
    public void sendToCatia(String revisionUid, String workContext, String status) throws CmiException {
        if (revisionUid != null) {
            try {
                final String finalRevisionUid = revisionUid;
                // The literal "undefined" is treated like an empty value. null stays null, and the
                // check below treats null the same as empty.
                final String finalWorkContext = workContext != null && workContext.equals("undefined") ? "" : workContext;
                final String finalStatus = status != null && status.equals("undefined") ? "" : status;
                // The command is started later on the Swing event thread. Exceptions thrown inside
                // run() are not caught by the surrounding try block. A null revisionUid sends
                // nothing.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        // && binds tighter than ||, so a non-empty work context or a non-empty
                        // status selects the configured read. For example, workContext "undefined"
                        // and status "Released" give "CMI_READ_CMD CONFIGURED_ITEM_REV" + uid +
                        // "@SPACE@@SPACE@Released".
                        if (finalWorkContext != null && !finalWorkContext.isEmpty() || finalStatus != null && !finalStatus.isEmpty()) {
                            // create and start a CATIA specific command
                            CommandRunner.startApplication("CMI_READ_CMD CONFIGURED_ITEM_REV" + finalRevisionUid + "@SPACE@" + finalWorkContext + "@SPACE@" + finalStatus);
                        } else {
                            // create and start a CATIA specific command
                            CommandRunner.startApplication("CMI_READ_CMD OBID" + finalRevisionUid);
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.warn(logger, e.toString());
                throw new CmiException(e.toString());
            }
        }
    }

    // ToolboxAPI methods

    public String[] toolboxGetObjectAttributes(Vector<IPdmNameValueSet> input, String language, IPdmStatus status) throws CmiException {
        // The toolbox methods pass through unchanged. Their results and CmiExceptions come
        // straight from ToolboxApi.
        return ToolboxApi.getObjectAttributes(input, language, status);
    }

    public String toolboxPutObjectAttributes(Vector<IPdmNameValueSet> input, String language, String source, IPdmStatus status) throws CmiException {
        return ToolboxApi.putObjectAttributes(input, language, source, status);
    }

    public String[] toolboxGetRelationAttributes(Vector<IPdmNameValueSet> input, String language, IPdmStatus status) throws CmiException {
        return ToolboxApi.getRelationAttributes(input, language, status);
    }

    public String toolboxPutRelationAttributes(Vector<IPdmNameValueSet> input, String language, String source, IPdmStatus status) throws CmiException {
        return ToolboxApi.putRelationAttributes(input, language, source, status);
    }

    public String toolboxStoreSupplyFile(Vector<IPdmNameValueSet> input, String language, String type, IPdmStatus status) throws CmiException {
        return ToolboxApi.storeSupplyFile(input, language, type, status);
    }

}
