/*
 * Carries requests from the CAD-side PDM interfaces into Teamcenter rich-client objects. Incoming
 * IPdmId values hold obids, which CMIUtil.getComponent turns into components; instanceof checks on
 * those components decide the branch taken. Creation paths follow a fixed order: resolve type and
 * name, create or reuse a dataset, link it to the Newstuff folder, check it out, then write
 * attribute, dependency and bounding-box data. Results go back as DatasetReference,
 * RevisionReference, BomLineInstance or RevisionInstanceObject wrappers. Integer preferences from
 * CmiPreferences switch features, where usually only 1 enables one, and a static field shared by
 * getInstance and the constructor holds the adapter.
 */
package com.caltelix.cmi.extensions;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.IPerspectiveDef;
import com.teamcenter.rac.aif.IPerspectiveDefService;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aifrcp.AifrcpPlugin;
import com.teamcenter.rac.common.Activator;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentRevisionRule;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.OSGIUtil;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.custom.CatiaAttributes;
import com.caltelix.cmi.custom.CustomExportSupport;
import com.caltelix.cmi.custom.CustomInfoHelper;
import com.caltelix.cmi.custom.CustomValidationHooks;
import com.caltelix.cmi.custom.DatasetDependencies;
import com.caltelix.cmi.custom.DesignTableService;
import com.caltelix.cmi.custom.ItemQueryService;
import com.caltelix.cmi.custom.NameCreationHooks;
import com.caltelix.cmi.custom.ReviseItemExtension;
import com.caltelix.cmi.custom.ToolboxApi;
import com.caltelix.cmi.extensions.guidata.CMIAbstractTreeItem;
import com.caltelix.cmi.extensions.guidata.DatasetTreeItem;
import com.caltelix.cmi.extensions.guidata.explorerdata.ExplorerRootTreeItem;
import com.caltelix.cmi.extensions.guidata.explorerdata.RevisionTreeItem;
import com.caltelix.cmi.extensions.guidata.psedata.PseRootTreeItem;
import com.caltelix.cmi.extensions.nonguidata.CMIConfiguredTreeItem;
import com.caltelix.cmi.extensions.nonguidata.CMITreeItem;
import com.caltelix.cmi.extensions.nonguidata.RootTreeItem;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.r2.exception.PdmValidationFailedException;
import com.caltelix.cmi.r2.implementation.CompositeId;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAbstractObject;
import com.caltelix.cmi.r2.interfaces.generic.IPdmReferenceItem;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAddArguments;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmDropArguments;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmIdMod;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUpdateArguments;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.translation.TranslationManagerProvider;
import com.caltelix.cmi.ui.dialogs.CMIEditPropertiesDialog;
import com.caltelix.cmi.ui.dialogs.CMISynchronizeDialog;
import com.caltelix.cmi.util.AltRepFilter;
import com.caltelix.cmi.util.ArchiveInfoForms;
import com.caltelix.cmi.util.BoundingBox;
import com.caltelix.cmi.util.BoundingBoxUtil;
import com.caltelix.cmi.util.CatiaAuxFileInfo;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.DatasetPaths;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.DateFormats;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.MappingInfoUtil;
import com.caltelix.cmi.util.ModOnInfoUtil;
import com.caltelix.cmi.util.PdmCreationHelper;
import com.caltelix.cmi.util.ReflectionHelper;
import com.caltelix.cmi.util.RevisionGrouper;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.StatusHolder;
import com.caltelix.cmi.util.TransformMatrix;
import com.caltelix.cmi.util.relarguments.ItemRevisionArguments;
import com.caltelix.cmi.util.relarguments.RelationArguments;
import com.caltelix.cmi.util.relarguments.ValueArgument;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * The CMIPDMAdapter class implements the R2 PDM adapter operations
 * (checkin, checkout, revise and creation of datasets and parts).
 * <p>
 * Teamcenter implementation of the IPdmAdapter interface.
 * <p>
 * Implementation of interface "IPdmAdapter" for Teamcenter.
 * <p>
 * The implementation of the CMI Teamcenter specific data exchange
 * to satisfy the interface requirements of Catia.
 * <p>
 * Adapter that carries CATIA save, upload, validation and design table requests into Teamcenter.
 * Every TCException is logged and rethrown as a PdmException, and user-facing texts come from this
 * class's Registry, filled in with MessageFormat.
 * <p>
 * Adapter from the IPdm interfaces to rich-client objects. Most public methods log a TCException
 * and rethrow it as PdmException carrying its text. The MyTeamcenter uuid lookup and the tree-item
 * conversions instead return null. Status messages come from the registry of this class.
 * <p>
 * Teamcenter implementation of {@link IPdmAdapter}.
 * <p>
 * Teamcenter specific implementation of the PDM adapter hooks called from CAD applications.
 */
public class CMIPDMAdapter implements IPdmAdapter
{
    // private static variable for the only instance of this class
    private static CMIPDMAdapter instance = null;

    // public access method
    public static CMIPDMAdapter getInstance()
    {
        // The constructor also writes the static field. After any direct new CMIPDMAdapter(), this
        // method therefore returns the most recently constructed object instead of creating
        // another one; a new object is created here only while no constructor has run yet.
        if(instance == null)
        {
            instance = new CMIPDMAdapter();
        }

        return instance;
    }

    /**
     * Logger named after the runtime class. All LogUtil debug and warn calls in this class write
     * through it, including the logging of incoming name-value sets at the start of the create and
     * update methods.
     */
    private Logger logger;
    /**
     * Status and exception texts are looked up here by key, for example CheckInFailed or WrongId.
     * Most of them are then filled by MessageFormat, usually with the display type or dataset name
     * as the first argument and the component string as the second.
     */
    private Registry registry;  // Registry for globalization

    /**
     * Constructor of the CMIPDMAdapter. It creates the logger that will be
     * used for writing log entries. The Registry is needed for
     * the globalization.
     * Furthermore the instance is stored in a static variable to make the
     * instance available through the static getInstance() method.
     */
    public CMIPDMAdapter()
    {
        this.logger = Logger.getLogger(this.getClass());
        this.registry = Registry.getRegistry(this.getClass());

        LogUtil.debug(this.logger, "Construct cmi adapter.");

        // store instance for the static getInstance() method
        instance = this;
    }

    /**
     * Creates a dataset with the given parameters. The dataset name is
     * determined by the name creation hooks (see NameCreationHooks).
     * If the preferences say, that the dataset have to be created with a
     * dialog and the dataset type is not excluded from it, the dataset will be
     * created with a dialog, else it will be created without dialog.
     *
     * @param aDsType name of the dataset type
     * @param aDsName name of the dataset
     * @param aDsDescription description of the dataset
     * @param aFileName the file name used for the name creation
     * @param rev the revision to which the dataset will be added (is
     *            needed for name creation hooks)
     * @param editable if true the name in the dialog is editable
     * @param referenceSet name value set passed to the dialog creation
     * @return the newly created dataset
     * @throws TCException if any error occurs
     * @throws PdmException if any error occurs
     */
    private TCComponentDataset createDataset(String aDsType,
                                             String aDsName,
                                             String aDsDescription,
                                             String aFileName,
                                             TCComponentItemRevision rev,
                                             boolean editable,
                                             IPdmNameValueSet referenceSet)
    throws TCException, PdmException
    {
        // check for suffix creation
        String dsName = NameCreationHooks.getDatasetNameForCreate(rev,
                                                                  aDsType,
                                                                  aDsName,
                                                                  aFileName);

        // Only the value 1 turns on interactive creation. The default 0, and any other value, keep
        // creation silent without a dialog.
        boolean isCreateDatasetWithDialog = 1 == CmiPreferences.getIntPreference("CMICreateDatasetInteractive", 0);
        boolean isDatasetTypeExcluded = false; // excluded types for interactive creation

        // The exclusion list is compared by exact, case-sensitive equality with aDsType. A null
        // array or null entries are skipped, and the loop keeps running after a match; the flag
        // only goes from false to true.
        String[] excludedDatasetTypesForInteractivCreation = CmiPreferences.getStringArrayPreference("CMICreateDatasetInteractiveExclusionList");
        if (null != excludedDatasetTypesForInteractivCreation) {
            for (int i = 0; i < excludedDatasetTypesForInteractivCreation.length; i++) {
                String curType = excludedDatasetTypesForInteractivCreation[i];
                if ((null != curType) && (curType.equals(aDsType)))
                    isDatasetTypeExcluded = true;                    
            }
        }
        
        // Example: preference 1 with an exclusion list that contains the requested type gives
        // silent creation, while preference 1 with the type absent from the list opens the dialog.
        // The dialog receives the hook-adjusted dsName but null in place of aFileName.
        if (isCreateDatasetWithDialog && !isDatasetTypeExcluded)
        {
            // dataset will be created with dialog
            return PdmCreationHelper.createDatasetWithDialogUsingSet(aDsType,
                                                                     dsName,
                                                                     aDsDescription,
                                                                     null,
                                                                     rev,
                                                                     editable,
                                                                     referenceSet);
        }

        // dataset will be created without dialog
        TCComponentDataset dataset = CMIUtil.createDataset(aDsType,
                                                               dsName,
                                                               aDsDescription);

        // Only the dialog path uses rev, editable and referenceSet. Silent creation gets just the
        // type, the hook-adjusted name and the description, and its result is returned as is, so
        // callers check it for null themselves.
        return dataset;
    }

    /**
     * Checks in the component behind aId when the session user holds its checkout, then returns a
     * reference to it. An obid that resolves to nothing gives null at once. A component that is
     * neither a dataset nor an item revision also gives null, but only after any check-in has
     * already run.
     */
    public IPdmReferenceObject checkInComponent(IPdmId aId, IPdmStatus status)
    throws PdmException
    {
        try
        {
            TCComponent component = CMIUtil.getComponent(aId.getObid());
            if (component == null) return null; // no component found - nothing to do

            // test if already checked in
            CMIUtil.checkOutState rs = CMIUtil.getCheckOutState(component);
            // Only CHECKED_OUT_BY_SESSION_USER leads to a check-in. A state handled by neither
            // branch falls through, and the component is returned as a reference without change.
            if (CMIUtil.checkOutState.CHECKED_OUT_BY_SESSION_USER == rs)
            {
                // handle checkin
                if (!CMIUtil.checkInComponent(component))
                {
                    // CheckInFailed gets the display type as its first argument and the component
                    // string as its second. The check-in, checkout and revise messages in this
                    // class use the same pair in the same order.
                    String message = MessageFormat.format(registry.getString("CheckInFailed"),
                                                          CMIUtil.getDisplayType(component),
                                                          component.toString());
                    LogUtil.warn(this.logger, message);
                    throw new PdmException(message);
                }

                String message = MessageFormat.format(registry.getString("CheckInObject"),
                                                      CMIUtil.getDisplayType(component),
                                                      component.toString());
                LogUtil.debug(this.logger, message);
                // Success goes both to the debug log and to the caller's status, where the user
                // sees it.
                status.addMessage(message);
            }
            else if (CMIUtil.checkOutState.CHECKED_IN == rs
                     || CMIUtil.checkOutState.CHECKED_OUT_BY_OTHER_USER == rs)
            {
                // Being already checked in counts as a failure here, not as a no-op. A second
                // check-in of the same object therefore raises PdmException, as does a checkout
                // held by another user.
                String message = MessageFormat.format(registry.getString("CheckInFailed"),
                                                      CMIUtil.getDisplayType(component),
                                                      component.toString());
                LogUtil.warn(this.logger, message);
                throw new PdmException(message);
            }

            // return reference object
            if (component instanceof TCComponentDataset)
            {
                // The reference wraps the component as it was resolved before the check-in. No
                // second lookup happens after the state change.
                return (new DatasetReference((TCComponentDataset) component));
            }
            else if (component instanceof TCComponentItemRevision)
            {
                return (new RevisionReference(component));
            }

        }
        catch (TCException e)
        {
            // Only the text of the TCException is carried over into the PdmException.
            LogUtil.warn(this.logger, e.toString());
            throw new PdmException(e.toString());
        }

        // Reached for components of other kinds, for example an item rather than an item revision.
        return null;
    }

    /**
     * Counterpart of checkInComponent: checks out a checked-in component into checkoutFolderId
     * with the given mode and returns a reference to it. A component already checked out by the
     * session user passes without change and is still returned. A checkout held by another user
     * raises CheckOutFailed_OtherUser. Unresolved obids and other component kinds give null.
     */
    public IPdmReferenceObject checkOutComponent(IPdmId aId,
                                                 String checkoutFolderId,
                                                 String mode,
                                                 IPdmStatus status)
    throws PdmException
    {
        try
        {
            TCComponent component = CMIUtil.getComponent(aId.getObid());
            if (component == null) return null; // no component found - nothing to do

            // test if already checked in
            CMIUtil.checkOutState rs = CMIUtil.getCheckOutState(component);
            // Any state other than checked in or checked out by another user, including the
            // session user's own checkout, skips straight to building the reference.
            if (CMIUtil.checkOutState.CHECKED_IN == rs)
            {
                // handle checkout
                if (null == checkoutFolderId) checkoutFolderId = "";
                if (null == mode) mode = "";

                // The caller's status object goes into the checkout call as well. A false return
                // is the only failure signal here, and it becomes CheckOutFailed.
                if (!CMIUtil.checkOutComponent(component, checkoutFolderId, mode, status))
                {
                    String message = MessageFormat.format(registry.getString("CheckOutFailed"),
                                                          CMIUtil.getDisplayType(component),
                                                          component.toString());
                    LogUtil.warn(this.logger, message);
                    throw new PdmException(message);
                }

                String message = MessageFormat.format(registry.getString("CheckOutObject"),
                                                      CMIUtil.getDisplayType(component),
                                                      component.toString());
                LogUtil.debug(this.logger, message);
                status.addMessage(message);

            }
            else if (CMIUtil.checkOutState.CHECKED_OUT_BY_OTHER_USER == rs)
            {
                // A checkout held by someone else has its own text, so the user can tell that lock
                // apart from a generic failure reported as CheckOutFailed.
                String message = MessageFormat.format(registry.getString("CheckOutFailed_OtherUser"),
                                                      CMIUtil.getDisplayType(component),
                                                      component.toString());
                LogUtil.warn(this.logger, message);
                throw new PdmException(message);
            }

            // return reference object
            if (component instanceof TCComponentDataset)
            {
                return (new DatasetReference((TCComponentDataset) component));
            }
            else if (component instanceof TCComponentItemRevision)
            {
                return (new RevisionReference(component));
            }

        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, e.toString());
            throw new PdmException(e.toString());
        }

        return null;
    }

    /**
     * Revises the dataset behind aId in the context of the revision behind parentId, and returns a
     * reference to the dataset that CMIUtil.reviseDataset gives back. The parent is normally
     * parentId's own obid. For mod-on datasets, the host encoded in parentId's dbName replaces it
     * when that host resolves to an item revision.
     */
    public IPdmReferenceObject reviseDataset(IPdmId aId,
			    					   		 IPdmId parentId,
			    					   		 IPdmStatus status)
    throws PdmException
	{
    	try
    	{
        	TCComponent ds = CMIUtil.getComponent(aId.getObid());
    		// Non-dataset ids, including obids that resolve to nothing, end the call with null
    		// before the parent is looked up.
    		if (!(ds instanceof TCComponentDataset))
    		    return null; // no dataset - nothing to do

        	// A parent that is not an item revision leaves itemRev null, and the revise call still
        	// runs with null as its context.
        	TCComponent parent = CMIUtil.getComponent(parentId.getObid());
        	TCComponentItemRevision itemRev = null;
        	if (parent instanceof TCComponentItemRevision)
        		itemRev = (TCComponentItemRevision) parent;
        	
        	// handling for mod-on datasets
            if (ModOnInfoUtil.isModOnDataset((TCComponentDataset)ds))
            {
                // extract the real parent from the parameter id
                String revisionParam = parentId.getDbName();
                // The dbName field carries the host obid after a fixed prefix. Example: dbName
                // "MODON_HOST=abc" gives "abc", which is resolved and replaces itemRev if it is an
                // item revision. Any other dbName keeps the revision from parentId.
                String modonParamPrefix = "MODON_HOST=";
                if (revisionParam != null && revisionParam.startsWith(modonParamPrefix))
                {
                    TCComponent hostObject = CMIUtil.getComponent(revisionParam.substring(modonParamPrefix.length()));
                    if (hostObject instanceof TCComponentItemRevision)
                    	itemRev = (TCComponentItemRevision) hostObject;
                }
            }
        	
        	// The status object is passed into the revise call, which may add its own messages
        	// before the result is checked below.
        	TCComponentDataset dataset = CMIUtil.reviseDataset((TCComponentDataset) ds, itemRev, status);
        	
    		// A null result from the revise call is the only failure signal here; it becomes a
    		// PdmException with the ReviseFailed message.
    		if (dataset == null)
            {
                String message = MessageFormat.format(registry.getString("ReviseFailed"),
                                                      CMIUtil.getDisplayType(ds),
                                                      ds.toString());
                LogUtil.warn(this.logger, message);
                throw new PdmException(message);
            }
    		
    		// return reference object
            if (dataset instanceof TCComponentDataset)
            {
                return (new DatasetReference((TCComponentDataset) dataset));
            }
            else if (((Object) dataset) instanceof TCComponentItemRevision)
            {
                return (new RevisionReference(dataset));
            }

    	}
    	catch (TCException e)
        {
            LogUtil.warn(this.logger, e.toString());
            throw new PdmException(e.toString());
        }

        return null;
	}
    
    /** 
     * Checks out the given dataset if it is checked in and the preference
     * "CMIDatasetCheckOutRequired" is set to 1. A success message is added to
     * the status. If the dataset is checked out by another user, a
     * PdmException is thrown.
     * @param ds The dataset being checked.
     * @param resultStatus Status receiving the success message.
     * @throws TCException Thrown on problems regarding the Teamcenter services.
     * @throws PdmException Thrown if the checkout of the dataset has not been successful
     * or the dataset is checked out by another user.
     */
    private void checkOutDatasetIfRequired(TCComponentDataset ds, IPdmStatus resultStatus) throws TCException, PdmException {
    	if (ds == null) return; //nothing to do
    	
        // The preference controls only the automatic checkout of a checked-in dataset. With the
        // default 0, a checkout held by another user still raises the exception in the else branch
        // below.
        boolean checkOutRequired = 1 == CmiPreferences.getIntPreference("CMIDatasetCheckOutRequired", 0);

    	// test if already checked in
    	CMIUtil.checkOutState rs = CMIUtil.getCheckOutState(ds);
    	// The checkout uses the same call as checkOutComponent, with the AutomaticCheckOut
    	// registry text in the second position and an empty mode. Datasets already checked out by
    	// the session user fall through both branches without any message.
    	if (checkOutRequired && CMIUtil.checkOutState.CHECKED_IN == rs)
        {
            // handle automatic checkout
            if (!CMIUtil.checkOutComponent(ds, registry.getString("AutomaticCheckOut"), "", resultStatus))
            {
                String message = MessageFormat.format(registry.getString("CheckOutFailed"),
                                                      CMIUtil.getDisplayType(ds),
                                                      ds.toString());
                LogUtil.warn(this.logger, message);
                throw new PdmException(message);
            }

            String message = MessageFormat.format(registry.getString("CheckOutObject"),
                                                  CMIUtil.getDisplayType(ds),
                                                  ds.toString());
            LogUtil.debug(this.logger, message);

            resultStatus.addMessage(message);
        }
    	else if (CMIUtil.checkOutState.CHECKED_OUT_BY_OTHER_USER == rs) {
    		// This branch runs whatever the preference says, so a dataset locked by another user
    		// always stops model creation.
    		String message = MessageFormat.format(registry.getString("CheckOutFailed_OtherUser"),
                    CMIUtil.getDisplayType(ds),
                    ds.toString());
    		LogUtil.warn(this.logger, message);
    		throw new PdmException(message);
    		
    	}
    }
    
    /**
     * Creates a catalog dataset for the file named in aInitialData, links it to the Newstuff
     * folder, checks it out and returns a reference to it. aParentId, when present, only shapes
     * the dataset name. A non-empty parent obid that does not resolve to an item revision ends in
     * PdmException from getItemRevision.
     */
    public IPdmReferenceObject createCatalogItem(String userId,
                                          String aInitialData,
                                          IPdmId aParentId,
                                          IPdmNameValueSet aNameValueSet,
                                          IPdmStatus status)
    throws PdmException
    {
        try
        {
            // get names for the dataset
            String dsType = DatasetTypeResolver.getCatalogDatasetType();
            String dsName = null;
            String dsDescription = "";
            String refName = null;

            // getFileNameFromPath reduces the path to the bare file name. A null or empty result
            // stops the call with CouldNotGetFileName before any Teamcenter work.
            String filename = Utility.getFileNameFromPath(aInitialData);
            if (filename == null || filename.length() == 0 )
            {
                LogUtil.warn(logger,  "Could not get File name.");
                throw new PdmException(registry.getString("CouldNotGetFileName"));
            }

            TCComponentItemRevision rev = null;
            // Only a non-empty parent obid is looked up. A null id or an empty obid leaves rev
            // null and selects the file-name branch for the name.
            if (aParentId != null
                && aParentId.getObid() != null
                && aParentId.getObid().length() > 0)
            {
                rev = getItemRevision(aParentId);
            }

            if (rev != null)
            {
                // With a parent revision, DatasetPaths.joinPath composes the name from the catalog
                // type, the item id and the revision id, with null for the
                // alternate-representation part.
                dsName = DatasetPaths.joinPath(dsType,
                                                                  DatasetUtil.getItemId(rev),
                                                                  DatasetUtil.getRevisionId(rev),
                                                                  null);
            }
            else
            {
            	// removing real extension in order to create a good-looking name
            	int extensionIndex = filename.lastIndexOf(".");
            	// Example: "bolt.v2.catalog" has its last dot at index 7, giving "bolt.v2". A name
            	// without any dot is used whole.
            	dsName = extensionIndex >= 0 ? filename.substring(0, extensionIndex) : filename;
            }

            // check if dataset name is editable in the dialog
            boolean dsEditable = 1 == CmiPreferences.getIntPreference("CMIDatasetNameEditable", 0);

            // create dataset
            TCComponentDataset dataset = CMIUtil.getDatasetVersion0(createDataset(dsType,
                                                                                      dsName,
                                                                                      dsDescription,
                                                                                      filename,
                                                                                      null,
                                                                                      dsEditable,
                                                                                      new PdmNameValueSet()));
            // The null check applies to the getDatasetVersion0 result for the new dataset. A
            // failure there ends in FailedToCreateCatalog.
            if(dataset == null)
            {
                LogUtil.warn(this.logger, "Failed to create catalog.");
                throw new PdmException(registry.getString("FailedToCreateCatalog"));
            }

            // assign dataset to newstuff folder
            linkNewObjectToNewstuffFolder(dataset, status);

            // create reference-object which will be returned
            String message = MessageFormat.format(registry.getString("DatasetCreated"),
                                                  CMIUtil.getDisplayType(dataset),
                                                  dataset.toString());
            LogUtil.debug(this.logger, message);

            // The DatasetCreated message is added before the checkout, so an exception from the
            // checkout still leaves a linked and reported dataset behind.
            status.addMessage(message);

            // The post-create checkout runs last, after the Newstuff link and the status message.
            CMIUtil.checkOutDatasetAfterCreate(dataset, status);

            return (new DatasetReference(dataset));

        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, e.toString());
            throw new PdmException(e.toString());
        }
    }

    /**
     * Adds the design-table dataset behind aDesTabId to the model dataset behind aModelId within
     * the root revision behind aId, through DesignTableService.addDesignTable. Returns the pair as
     * a DatasetInstanceObject. Missing model or design-table obids are logged and give null
     * without touching Teamcenter. Ids that resolve to something other than two datasets also give
     * null.
     */
    public IPdmInstanceObject createModelDesTabRelationObject(IPdmId aId,
                                                        IPdmId aModelId,
                                                        IPdmId aDesTabId,
                                                        IPdmNameValueSet aNameValueSet,
                                                        IPdmStatus status)
    throws PdmException
    {
        String modelObid = null;
        String desTabObid = null;
        String rootObid = null;

        if (aId != null)
        {
            rootObid = aId.getObid();
        }

        if (aModelId != null)
        {
            modelObid = aModelId.getObid();
        }

        if (aDesTabId != null)
        {
            desTabObid = aDesTabId.getObid();
        }

        // Only the model and design-table obids are checked for null or empty here. Both must be
        // present before any lookup is made.
        if (modelObid == null || modelObid.length() == 0
            || desTabObid == null || desTabObid.length() == 0)
        {
            LogUtil.warn(this.logger,  "Invalid modelObid/desTabObid parameter: " + modelObid +  "/" + desTabObid);
            return null;
        }

        try
        {
            TCComponent rootComponent = CMIUtil.getComponent(rootObid);

            // first get objects
            TCComponent model = CMIUtil.getComponent(modelObid);
            TCComponent desTab = CMIUtil.getComponent(desTabObid);

            if ((model instanceof TCComponentDataset)
                && (desTab instanceof TCComponentDataset))
            {
            	TCComponentItemRevision rootItemRevision = (TCComponentItemRevision)rootComponent;
                TCComponentDataset modelDataset = ((TCComponentDataset) model);
                TCComponentDataset desTabDataset = ((TCComponentDataset) desTab);

                // The design table's stored file name is read from the dataset and passed to
                // DesignTableService along with the caller's name-value set and status.
                String filename = DatasetUtil.getDatasetFileName(desTabDataset);

                // add design table
                DesignTableService.addDesignTable(rootItemRevision,
                                                  modelDataset,
                                                  desTabDataset,
                                                  filename,
                                                  aNameValueSet,
                                                  status);

                // return reference-object
                return (new DatasetInstanceObject(modelDataset, desTabDataset));
            }

        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, e.toString());
            throw new PdmException(e.toString());
        }

        return null;
    }

    /**
     * Build the ID for the Top Part, on the base of the information given by NamevalueSet .<br>
     * The rule is to use the Part ID if not empty, else to use the Source ID<br>
     * null is returned if both IDs are empty
     */
    private IPdmId buildPartId(IPdmNameValueSet aNameValueSet)
    {
        // Only the entries with suffix _1 are read, so the first part entry and the first source
        // entry are the only candidates.
        IPdmId partId = null;

        // get values for part
        String partObid = aNameValueSet.getValue("PART_OBID_1");
        String partDbName = aNameValueSet.getValue("PART_DB_NAME_1");
        String partClassName = aNameValueSet.getValue("PART_CLASSNAME_1");

        // get values for source
        String sourceObid = aNameValueSet.getValue("SOURCE_OBID_1");
        String sourceDbName = aNameValueSet.getValue("SOURCE_DB_NAME_1");
        String sourceClassName = aNameValueSet.getValue("SOURCE_CLASSNAME_1");

        // Example: PART_OBID_1 empty and SOURCE_OBID_1 "ROOT" yields null. PART_OBID_1 "ROOT" also
        // yields null even when a source is filled, because any non-empty part obid stops the
        // source fallback.
        if (null != partObid && 0 < partObid.length()) {
            // Part ID is filled
            if (!partObid.equals("ROOT")) {
                // Class name and db name come from the same numbered entry as the obid, so a part
                // id never mixes values from part and source.
                partId = new PdmId(partClassName, partObid, partDbName);
            }
            // else partObid equal to "ROOT", nothing to do.
        }
        else if (null != sourceObid && 0 < sourceObid.length()) {
            // Part ID is empty => use Source Id
            if (!sourceObid.equals("ROOT")) {
                partId = new PdmId(sourceClassName, sourceObid, sourceDbName);
            }
            // else sourceObid equal to "ROOT", nothing to do.
        }

        return partId;
    }

    /**
     * Runs before a drawing or catalog model is stored, and may redirect the root part by writing
     * class name, obid and db name into pdmIdMod. With createDrawing "1", a part or source id from
     * isDerivedFile_model_info is used. If none is given and CMICreateItemForDrawing is non-zero,
     * a new part is created from the file name instead. With createCatalog "1" and
     * CMICreateItemForCatalog non-zero, a new part is created the same way.
     */
    public void createModelPre(String aInitialData,
                               IPdmIdMod pdmIdMod,
                               String parentModelCfg,
                               IPdmNameValueSet model_fileXtendInfo,
                               IPdmNameValueSet isDerivedFile_model_info,
                               IPdmStatus status) throws PdmException {
        // Determine whether to create a part for the drawing
        String createDrawingStr = null;
        
        // containsName guards getValue. Only the exact string "1" enables the drawing branch, so
        // values such as "true" or " 1" do not.
        if(model_fileXtendInfo.containsName("createDrawing"))
        {
            createDrawingStr = model_fileXtendInfo.getValue("createDrawing");
        }
        
        // Create part for drawing
        if(createDrawingStr != null && createDrawingStr.equals("1")) {
            // Get the ID of the part to be used from the PdmNameValueSet (either the top Part or the Source)
            IPdmId topPartId = buildPartId(isDerivedFile_model_info);
            
            if (null == topPartId) {
                // Optionally create a part when none is given by the input file
                try {
                    // Unlike most switches in this class, any non-zero value enables this one, not
                    // only 1.
                    if(0 != CmiPreferences.getIntPreference("CMICreateItemForDrawing", 0)) {
                        String filename = Utility.getFileNameFromPath(aInitialData);
                        // The new part's number is derived from the bare file name by
                        // Utility.getRelativePathFromFileName. createPartObject then passes it
                        // through the part-number hook.
                        String itemId = Utility.getRelativePathFromFileName(filename);
                        String itemName = "";
                        boolean createRevision = true;
                        IPdmNameValueSet attributes = null;
                        boolean createDataset = true;
                        String itemType = null;
                        // The call passes true as isSuppressed, which selects the part type over
                        // the product type, and true as noDialog, which sends creation through the
                        // dialog in createPartObject. The attributes set is null, so no
                        // user-defined values are written.
                        IPdmReferenceObject refObject = this.createPartObject(itemId, itemName, createRevision, model_fileXtendInfo, attributes,  createDataset, status);
                        // A null reference, for example after a property dialog was canceled,
                        // leaves pdmIdMod unchanged and lets the catalog check below run.
                        if (null != refObject) {
                            // use the newly created part as root part
                            pdmIdMod.setClassName(refObject.getClassName());
                            pdmIdMod.setObid(refObject.getObid());
                            pdmIdMod.setDbName(refObject.getDbName());
                            // Returning here skips the catalog branch, so a drawing that got a new
                            // part never also gets a catalog part in the same call.
                            return;
                        }
                    }
                }
                catch (TCException e)
                {
                    LogUtil.warn(this.logger, e.toString());
                    throw new PdmException(e.toString());
                }
            }
            else {
                // use the top part information as root part
                // Note: the ID, might be the Top part or the Source part
                pdmIdMod.setClassName(topPartId.getClassName());
                pdmIdMod.setObid(topPartId.getObid());
                pdmIdMod.setDbName(topPartId.getDbName());
            }                
        }
        
        // Determine whether to create a part for the catalog dataset
        String createCatalogStr = null;
        
        // Same key rule as for drawings: only an exact "1" counts.
        if(model_fileXtendInfo.containsName("createCatalog"))
        {
            createCatalogStr = model_fileXtendInfo.getValue("createCatalog");
        }
        
        // Create part for catalog dataset
        if(createCatalogStr != null && createCatalogStr.equals("1"))
        {
            try {
                // The new part's ids overwrite whatever the drawing branch wrote into pdmIdMod.
                // That can only be a top or source part id, because a newly created drawing part
                // returns before reaching here.
                if(0 != CmiPreferences.getIntPreference("CMICreateItemForCatalog", 0)) {
                    String filename = Utility.getFileNameFromPath(aInitialData);
                    String itemId = Utility.getRelativePathFromFileName(filename);
                    String itemName = "";
                    boolean createRevision = true;
                    IPdmNameValueSet attributes = null;
                    boolean createDataset = true;
                    String itemType = null;
                    IPdmReferenceObject refObject = this.createPartObject(itemId, itemName, createRevision, model_fileXtendInfo, attributes,  createDataset, status);
                    if (null != refObject) {
                        // use the newly created part as root part
                        pdmIdMod.setClassName(refObject.getClassName());
                        pdmIdMod.setObid(refObject.getObid());
                        pdmIdMod.setDbName(refObject.getDbName());

                    }
                }
            }
            catch (TCException e)
            {
                LogUtil.warn(this.logger, e.toString());
                throw new PdmException(e.toString());
            }
        }                       
    }

    /**
     * Counterpart of createModelPre. After the model is stored, it relates the model to its root
     * part through createPartModelRelationObject, but only when createDrawing or createCatalog is
     * "1" and aRootId carries a non-empty obid. Nothing happens otherwise, and exceptions from the
     * relation call propagate unchanged.
     */
    public void createModelPost(IPdmId aRootId,
                                IPdmId aRevisionId,
                                IPdmNameValueSet model_fileXtendInfo,
                                IPdmNameValueSet isDerivedFile_model_info,
                                IPdmStatus status) throws PdmException {
        // Determine whether a part for the drawing was created
        String createDrawingStr = null;
        
        if (model_fileXtendInfo.containsName("createDrawing")) {
            createDrawingStr = model_fileXtendInfo.getValue("createDrawing");            
        }
        
        String createCatalogStr = null;
        
        if (model_fileXtendInfo.containsName("createCatalog")) {
            createCatalogStr = model_fileXtendInfo.getValue("createCatalog");            
        }
        
        if ((createDrawingStr != null && createDrawingStr.equals("1")) 
         || (createCatalogStr != null && createCatalogStr.equals("1"))) {
        	
            // aRevisionId is passed where createPartModelRelationObject expects the dataset id, so
            // it must resolve to a dataset or that call raises CouldNotRetrieveDataset.
            if (null != aRootId && null != aRootId.getObid() && 0 < aRootId.getObid().length()) {
                // relate the drawing or catalog model to its part
                createPartModelRelationObject(aRootId, aRevisionId, isDerivedFile_model_info, status);  
            }
        }
    }
    
    /**
     * Resolves the dataset type for the given file.
     *
     * @param filename String including the file name used for extracting the extension
     * @param pureUpdate boolean passed to {@link DatasetTypeResolver DatasetTypeResolver.getDatasetTypeForFile()}
     * @param lookForSimilarWrite boolean passed to {@link DatasetTypeResolver DatasetTypeResolver.getDatasetTypeForFile()}
     * 
     * @return the dataset type, never empty
     * @throws PdmException thrown if no dataset type could be found by {@link DatasetTypeResolver DatasetTypeResolver.getDatasetTypeForFile()}
     * @throws TCException thrown on exceptions regarding the service operations
     */
    private String resolveDatasetType(String filename, boolean pureUpdate, boolean lookForSimilarWrite) throws PdmException, TCException {
        // createModelItem passes its AUX flag as pureUpdate and its MODON flag as
        // lookForSimilarWrite, so the resolved type depends on which of those keys the CAD info
        // contained.
        String dsType = DatasetTypeResolver.getDatasetTypeForFile(filename, pureUpdate, lookForSimilarWrite);

        // Callers can rely on a non-empty type; a null or empty result from the resolver is turned
        // into a PdmException.
        if(dsType == null || dsType.length() == 0)
        {
            LogUtil.warn(logger,  "Wrong dataset type.");
            throw new PdmException(registry.getString("WrongDatasetType"));
        } 
        else return dsType;
    }
    
    /**
     * Looks up the item revision referencing the dataset with the given obid.
     * 
     * @param parentObid String obid of the dataset
     * @return the referencing revision, null if none or more than one was found
     * @throws TCException thrown on exceptions regarding the service operations
     * @throws PdmException thrown on problems while resolving the referencing revisions
     */
    private TCComponentItemRevision findDatasetParentRevision(String parentObid) throws TCException, PdmException {
        TCComponentItemRevision rev = null;
        // A parent obid that is not a dataset, including one that resolves to nothing, returns
        // null without a warning.
        TCComponent parent = CMIUtil.getComponent(parentObid);
        // search revisions (refby dataset)
        if ((parent instanceof TCComponentDataset)) {         	
            TCComponentDataset parentDataset = (TCComponentDataset)parent;
            // collecting the revisions referencing the dataset
            List<TCComponentItemRevision> latestRevisions = RevisionGrouper.latestRevisionsByKey(DatasetUtil.getReferencingRevisions(parentDataset));
            
            // Exactly one entry must remain after RevisionGrouper.latestRevisionsByKey. No entry,
            // or two or more, is logged and gives null rather than a guess.
            if ((latestRevisions == null) || (latestRevisions.isEmpty())) {
            	LogUtil.warn(logger, "Unable to determine dataset parent object (ItemRevision).");
            } else {
            	if (latestRevisions.size() > 1 ) LogUtil.warn(logger, "More than one ItemRevision is referencing this dataset.");
            	else rev = latestRevisions.get(0);
            }
        }
		return rev;
	}
    
    /** Returns the component with the given obid if it is a {@link TCComponentItemRevision}.
     * @param obid  String for obid of the component
     * @return the item revision, null if the component is no item revision
     * @throws TCException Thrown on problems regarding the operations on the Teamcenter services
     */
	private TCComponentItemRevision findItemRevision(String obid) throws TCException {
		TCComponentItemRevision rev = null;
		TCComponent parent = CMIUtil.getComponent(obid);
        if ((parent instanceof TCComponentItemRevision)) {         	
        	rev = (TCComponentItemRevision)parent;           
		}
		return rev;
	}
    
	/** Determines the dataset name. For an alternate representation other than
	 * the primary one the name is derived from the file name, else the next
	 * available suffix name of the (parent) revision is used.
	 * @param tcRevision the revision used for the name creation
	 * @param tcParentRev the parent revision, used if ugnx6DS is set
	 * @param baseName String used for the suffix name creation
	 * @param altRepName String of the alternate representation in question
	 * @param filename the file name used for alternate representations
	 * @param ugnx5DS selects the first file name rule
	 * @param ugnx6DS selects the second file name rule or the parent revision
	 * @param otherDS selects the third file name rule
	 * @param suffixAlphaBeta String used for the suffix name creation
	 * @return datasetName as String
	 */
	private String resolveName(TCComponentItemRevision tcRevision, TCComponentItemRevision tcParentRev, String baseName, String altRepName, String filename, boolean ugnx5DS, boolean ugnx6DS, boolean otherDS, String suffixAlphaBeta) {
		String datasetName = null;
		// The primary alternate representation may be null. Then the first branch is never taken,
		// and the suffix rules always apply.
		String primaryAltRep = AltRepFilter.getPrimaryAltRep();
		// Example: altRepName "LOD" with primary "MAIN" takes the first branch. An altRepName
		// equal to the primary, or an empty or null one, falls to the suffix rules.
		if (altRepName != null && altRepName.length() != 0 && primaryAltRep != null
				&& !altRepName.equals(primaryAltRep)) {
			// name of a non-primary alternate representation is derived from the file name
            if (ugnx5DS) datasetName = CMIUtil.getExtensionFromAux(filename);
            else if (ugnx6DS) datasetName = CMIUtil.getExtensionFromModOn(filename);
            else if (otherDS) datasetName = CMIUtil.getExtensionFromDesignTable(filename);
		} else if (ugnx6DS && (tcParentRev != null)) {
        	datasetName = DatasetPaths.nextAvailableSuffix(tcParentRev, baseName, suffixAlphaBeta);
        } else {
        	datasetName = DatasetPaths.nextAvailableSuffix(tcRevision, baseName, suffixAlphaBeta);
        }
		// Returns null only when the alternate-representation branch applies and none of its three
		// flags is set. createModelItem calls this only when at least one flag is true.
		return datasetName;
	}
    
	/** Composes the dataset name, either from the item id and the suffix, as
	 * mod-on part number or from the popup name.
	 * @param tcRevision the revision used for the name creation
	 * @param tcParentRev the parent revision for the mod-on case
	 * @param popupName {@link String} used if nameFromPopup is set
	 * @param suffix {@link String} appended to the item id or used for the mod-on part number
	 * @param nameFromItemId true to use the item id followed by the suffix
	 * @param parentModOn true to compose the mod-on part number
	 * @param nameFromPopup true to derive the name from the popup name
	 * @return {@link String} with the built name, null if no flag is set
	 * @throws TCException  Thrown on problems regarding the operations  with the Teamcenter services
	 */
	private String composeDatasetName(TCComponentItemRevision tcRevision, TCComponentItemRevision tcParentRev, String popupName, String suffix, boolean nameFromItemId, boolean parentModOn, boolean nameFromPopup) throws TCException {
        String datasetName = null;
        // The flags are tested in the order item id, mod-on, popup. When several are true, only
        // the first applies.
        if (nameFromItemId)
        {
        	// Example: item id "4711" and suffix "_A" give "4711_A".
        	datasetName = DatasetUtil.getItemId(tcRevision) + suffix;
        	
        } else if (parentModOn)
        {
        	datasetName = ModOnInfoUtil.composeModOnPartNumber(tcRevision, tcParentRev, suffix);
        	
        } else if (nameFromPopup)
        {
        	datasetName = DatasetPaths.getParentPath(popupName);
        }
        return datasetName;
	}

	/**
	 * Finds or creates the dataset for a CAD file stored under the revision id, composes its name
	 * and preferred file name, and checks it out. It then writes attribute, mod-on, dependency and
	 * model-type data and returns a reference. Several results go back through catiaInfos:
	 * preferredFileName is always written, and preferredPartnumberForAux and ModelType may change.
	 * The dataset is not attached to the revision here; createPartModelRelationObject does that.
	 */
	public IPdmReferenceObject createModelItem(String filePath, IPdmId id,
			String originalFileName, IPdmNameValueSet catiaInfos,
			IPdmNameValueSet modelInfos, IPdmNameValueSet userDefInfos,
			IPdmStatus status) throws PdmException {
		// The file must exist locally before any Teamcenter lookup. This check runs outside the
		// try block, so its PdmException carries the FilePathNotValid text rather than a wrapped
		// TCException.
		if (filePath == null || filePath.length() == 0
				|| !new File(filePath).exists()) {
			String msg = MessageFormat.format(
					registry.getString("FilePathNotValid"), filePath);
			LogUtil.warn(logger, msg);
			throw new PdmException(msg);
		}

		// fileName, the bare name of filePath, is the value that several CMIUseCatiaFilename
		// preferences copy into preferredFileName further down.
		String fileName = Utility.getFileNameFromPath(filePath);

		// Debug logging of input parameters
		LogUtil.logNamedValueSet(logger, "createModelItem catiaInfos",
				catiaInfos);
		LogUtil.logNamedValueSet(logger, "createModelItem modelInfos",
				modelInfos);
		LogUtil.logNamedValueSet(logger, "createModelItem userDefInfos",
				userDefInfos);

		try {

			// Only the presence of the AUX, MODON and DesignTableName keys decides these flags.
			// Their values are not read for this purpose.
			boolean bIsAux = catiaInfos.containsName("AUX");

			boolean bIsModOn = catiaInfos.containsName("MODON");

			boolean bIsDesignTable = catiaInfos
					.containsName("DesignTableName");

			String altRepName = null;
			String altRepFileUID = null;

			if (catiaInfos.containsName("AltRepName")) {
				altRepName = catiaInfos.getValue("AltRepName");
			}

			if (catiaInfos.containsName("AltRepFileObid")) {
				altRepFileUID = catiaInfos.getValue("AltRepFileObid");
			}

			String modOnHostUID = null;
			String modOnPartNumber = null;
			if (catiaInfos.containsName("ModOnHostObid")) {
				modOnHostUID = catiaInfos.getValue("ModOnHostObid");
			}

			String itemUID = null;
			// The dataset type follows from the file path and the two flags. resolveDatasetType
			// guarantees a non-empty string, so the equals calls below cannot meet null.
			String datasetType = resolveDatasetType(filePath, bIsAux, bIsModOn);

			boolean isDrawing = datasetType
					.equals(DatasetTypeResolver.getDrawingDatasetType());
			boolean isCgm = datasetType
					.equals(DatasetTypeResolver.getCgmDatasetType());

			boolean bHasBeenCreated = false;
			TCComponentDataset dataset = null;
			TCComponentItemRevision itemrevision = null;
			TCComponentItemRevision hostrev = null;
			String createDataset = null;
			String nomenclature = null;

			// Without an id, or with an empty obid, no existing dataset is searched and no name is
			// composed. The new dataset is then named after the file further down.
			if (id != null) {
				itemUID = id.getObid();

				// try to select dataset
				if (itemUID != null && itemUID.length() > 0) {
					// getItemRevision throws PdmException when the non-empty obid does not resolve
					// to an item revision, so all later steps may rely on itemrevision being set
					// inside this block.
					itemrevision = getItemRevision(id);

					// Reuse is only considered for geometry and product types. Every other type
					// leaves dataset null here and ends up creating a new dataset.
					if (DatasetTypeResolver.isGeometryType(datasetType)
							|| DatasetTypeResolver
									.isProductDatasetType(datasetType)) {
						dataset = findDataset(itemrevision, datasetType,
								altRepName);
						// A found dataset triggers checkTypeNotAttached with its own type. That
						// call throws whenever the revision already holds a dataset of the
						// opposite kind, geometry against product.
						if (dataset != null) {
							// issue error, because we cant create a new
							// geometry dataset which already has another geometry dataset
							checkTypeNotAttached(itemrevision, dataset
									.getType());
						}
					}

					// Runs only when a dataset was found above. checkAuxGeometryAllowed then
					// throws CannotAttachAuxGeoToBOMGeo if the type is auxiliary or archive and
					// the revision already has component datasets.
					if (bIsAux && dataset != null) {
						// existing GEO or DRW found => no AUX allowed !!!
						checkAuxGeometryAllowed(itemrevision, datasetType);
					}

					// Outside mod-on, a found dataset is accepted only if it has no files.
					// Otherwise checkDatasetTypeUnattached throws, naming the dataset and, when
					// available, its display type.
					if (!bIsModOn) {
						// check that matHeader does not have another dataset
						// of that type attached
						checkDatasetTypeUnattached(itemrevision, dataset);

						// The name parts are dataset type, item id, revision id and alternate
						// representation; DatasetPaths.joinPath decides the exact format.
						createDataset = DatasetPaths.joinPath(datasetType,
								DatasetUtil.getItemId(itemrevision),
								DatasetUtil.getRevisionId(itemrevision),
								altRepName);
					} else {
						// if mod on, the dataset name also refers to the host
						// item revision
						if (altRepFileUID != null) {
							// Host lookup order: first the single parent revision of the
							// alternate-representation file, then ModOnHostObid. When both are
							// present, ModOnHostObid overrides the first result.
							hostrev = findDatasetParentRevision(altRepFileUID);
						}

						if (modOnHostUID != null) {
							hostrev = findItemRevision(modOnHostUID);
						}
						// Mod-on names also carry the host's item id as a fifth part.
						createDataset = DatasetPaths.joinPath(datasetType,
								DatasetUtil.getItemId(itemrevision),
								DatasetUtil.getRevisionId(itemrevision),
								altRepName,
								DatasetUtil.getItemId(hostrev));

					}
					// A mod-on file whose host could not be resolved is rejected with
					// ModOnHostRevisionNotFound, naming the model revision.
					if (bIsModOn && hostrev == null) {
						String msg = MessageFormat.format(registry
								.getString("ModOnHostRevisionNotFound"),
								itemrevision.toString());
						throw new PdmException(msg);
					}

					// For AUX, mod-on and design-table files, resolveName picks an extra name
					// part. DatasetPaths.insertBeforeExtension merges it into createDataset
					// together with altRepName.
					if (bIsAux || bIsModOn || bIsDesignTable) {
						String name = resolveName(itemrevision, hostrev,
								createDataset, altRepName, altRepFileUID,
								bIsAux, bIsModOn, bIsDesignTable, datasetType);
						createDataset = DatasetPaths.insertBeforeExtension(createDataset,
								altRepName, name);

						// Given Mod On Name must not be already attached to the host revision
						if (bIsModOn) {
							// checkDatasetNameUnused acts only for mod-on part or product types.
							// It throws ItemRevisionAlreadyHasDatasetName when the host revision
							// already has a dataset with this name.
							checkDatasetNameUnused(hostrev,
									createDataset, datasetType);
						}

						// Name for the new dataset.
						String compName = composeDatasetName(itemrevision,
								hostrev, createDataset, name, bIsAux, bIsModOn,
								bIsDesignTable);
						// composeDatasetName received the flags in the order AUX, mod-on, design
						// table. AUX maps to item id plus suffix, mod-on to the host part number,
						// and design tables to the parent path of the composed name. The mod-on
						// result is kept for the MOD_ON information written once the dataset
						// exists.
						if (bIsModOn) {
							modOnPartNumber = compName;
						}
						// The preferred file name is the composed name plus the extension that
						// getExtensionWDFromFileName returns for filePath.
						String tmpName = compName
								+ Utility.getExtensionWDFromFileName(filePath);
						// For auxiliary types the composed name is also stored as
						// preferredPartnumberForAux. The part-number step at the end of this
						// method prefers it over CatiaPartNumber unless
						// CMIUseCatiaPartnumberForAux is 1.
						if (DatasetTypeResolver.isAuxiliaryDatasetType(datasetType)) {
							// This is only the preferredPartNumber not the
							// filename !!!
							catiaInfos.set("preferredPartnumberForAux",
									compName);
						}
						catiaInfos.set("preferredFileName", tmpName);
					}

					// Drawing and CGM datasets get the next available name suffix
					if (isDrawing) {
						// Drawings get the next free suffix of the revision inserted into their
						// name. Unless CMIUseCatiaFilenameForDrawing is 1, the new name plus the
						// file extension then replaces preferredFileName.
						createDataset = DatasetPaths.insertBeforeExtension(createDataset,
								altRepName, DatasetPaths.nextAvailableSuffix(itemrevision, createDataset, datasetType));
						
						 // default is 0, we use the new name
						boolean bUseFileNameForDrawing = 1 == CmiPreferences.getIntPreference(
								"CMIUseCatiaFilenameForDrawing", 0);
						if (!bUseFileNameForDrawing) {
							catiaInfos.set("preferredFileName", createDataset
									+ Utility
											.getExtensionWDFromFileName(filePath));
						}
					}
					// CGM files follow the same rule as drawings under their own preference,
					// CMIUseCatiaFilenameForCgm.
					if (isCgm) {
						createDataset = DatasetPaths.insertBeforeExtension(createDataset,
								altRepName, DatasetPaths.nextAvailableSuffix(itemrevision, createDataset, datasetType));
						
						// default is 0, we use the new name
						boolean bUseFileNameForCgm = 1 == CmiPreferences
								.getIntPreference("CMIUseCatiaFilenameForCgm", 0);
						if (!bUseFileNameForCgm) {
							catiaInfos.set("preferredFileName", createDataset
									+ Utility
											.getExtensionWDFromFileName(filePath));
						}
					}
				}
			}

			// If configured, use the filename for all AUX types but Archive
			// and AuxAnalysis
			boolean bUseFileNameForAux = 1 == CmiPreferences.getIntPreference(
					"CMIUseCatiaFilenameForAux", 0);
			// The file-name preferences below are checked one after another, and each match sets
			// preferredFileName to the bare source name. A match therefore replaces any name
			// composed above.
			if (bUseFileNameForAux && bIsAux) {
				// Archive and analysis AUX types are excluded here because each has its own
				// preference below.
				if (!DatasetTypeResolver.isArchiveDatasetType(datasetType)
						&& !DatasetTypeResolver.isAuxAnalysisDatasetType(datasetType)) {
					catiaInfos.set("preferredFileName", fileName);
				}
			}

			boolean bUseFileNameForArchive = 1 == CmiPreferences
					.getIntPreference("CMIUseCatiaFilenameForArchive", 0);
			if (bUseFileNameForArchive && DatasetTypeResolver.isArchiveDatasetType(datasetType)) {
				catiaInfos.set("preferredFileName", fileName);
			}

			boolean bUseFileNameForAuxAnalysis = 1 == CmiPreferences
					.getIntPreference("CMIUseCatiaFilenameForAuxAnalysis", 0);
			if (bUseFileNameForAuxAnalysis && DatasetTypeResolver.isAuxAnalysisDatasetType(datasetType)) {
				catiaInfos.set("preferredFileName", fileName);
			}

			boolean bUseFileNameForMainGeom = 1 == CmiPreferences
					.getIntPreference("CMIUseCatiaFilenameForMain", 0);
			// The main-geometry preference covers geometry, product and process types.
			if (bUseFileNameForMainGeom
					&& (DatasetTypeResolver.isGeometryType(datasetType)
							|| DatasetTypeResolver.isProductDatasetType(datasetType)
							|| DatasetTypeResolver.isProcessDatasetType(datasetType))) {
				catiaInfos.set("preferredFileName", fileName);
			}

			// Use the file name for design tables if configured.
			boolean bUseFileNameForDesignTables = 1 == CmiPreferences
					.getIntPreference("CMIUseCatiaFilenameForDesignTable", 0);
			if (bUseFileNameForDesignTables && bIsDesignTable) {
				catiaInfos.set("preferredFileName", fileName);
			}

			// Prefer Nomenclature set from dialog and Catia model
			if (bIsDesignTable) {
				// A design table's name becomes the nomenclature, which is passed to createDataset
				// as the dataset description.
				if (catiaInfos.containsName("DesignTableName")) {
					nomenclature = catiaInfos.getValue("DesignTableName");
				}
			}

			// Prefer Nomenclature set from dialog and Catia model
			if (bIsAux) {
				// For AUX files CatiaNomenclature is used instead. If a file carried both AUX and
				// DesignTableName, this later assignment would win.
				if (catiaInfos.containsName("CatiaNomenclature")) {
					nomenclature = catiaInfos.getValue("CatiaNomenclature");
				}
			}

			// no existing dataset found: create a new one
			if (dataset == null) {
				// With no composed name, because no id was given, the name falls back to the bare
				// name of originalFileName, or of filePath when that is empty, minus the last
				// extension. Example: "hub.v1.part" gives "hub.v1".
				if (createDataset == null || createDataset.length() == 0) {
					String baseName = null;
					if (originalFileName != null && originalFileName.length() != 0) {
						baseName = Utility.getFileNameFromPath(originalFileName);
					} else {
						baseName = Utility.getFileNameFromPath(filePath);
					}
					if (baseName == null) {
						LogUtil.warn(logger, "Could not get File name.");
						throw new PdmException(
								registry.getString("CouldNotGetFileName"));
					} else {
						createDataset = baseName.lastIndexOf(".") >= 0 ? baseName.substring(0, baseName
								.lastIndexOf(".")) : baseName;
					}
				}

				// If the flag is set we use the CatiaPartnumber as the new
				// dataset name.
				boolean bUseCatiaPartnumberForAuxDatasetName = bIsAux
						&& 1 == CmiPreferences.getIntPreference(
								"CMIUseCatiaPartnumberForAuxDatasetName", 0);
				// With CMIUseCatiaPartnumberForAuxDatasetName 1, a non-empty CatiaPartNumber
				// replaces any composed or file-derived name for AUX datasets.
				if (bUseCatiaPartnumberForAuxDatasetName) {
					String partnumberFromCatia = catiaInfos
							.getValue("CatiaPartNumber");
					if (partnumberFromCatia != null
							&& partnumberFromCatia.length() > 0) {
						// use it as the dataset name
						createDataset = partnumberFromCatia;
					}
					// else the old (existing) behavior will be preserved
				}

				// A fresh name-value set carries ModelType into creation. The dialog path receives
				// this set, and its content is copied back into catiaInfos below.
				IPdmNameValueSet newNameValues = new PdmNameValueSet();
				if (catiaInfos.containsName("ModelType"))
					newNameValues.set("ModelType",catiaInfos.getValue("ModelType"));

				boolean datasetEditable = 1 == CmiPreferences
						.getIntPreference("CMIDatasetNameEditable", 0);

				dataset = createDataset(datasetType, createDataset, nomenclature, 
						Utility.getFileNameFromPath(filePath), itemrevision, datasetEditable,
						newNameValues);
				
				// If creation removed ModelType, catiaInfos gets an empty ModelType instead of
				// keeping the old value.
				if (newNameValues.containsName("ModelType"))
					catiaInfos.set("ModelType",newNameValues.getValue("ModelType"));
				else if (catiaInfos.containsName("ModelType"))
					catiaInfos.set("ModelType","");

				// A null dataset skips the Newstuff link and the message. The check after
				// getDatasetVersion0 below then raises FailedToCreateModelItem.
				if (dataset != null) {
					bHasBeenCreated = true;
					linkNewObjectToNewstuffFolder(dataset, status);

					String msg = MessageFormat.format(registry.getString(
							"DatasetCreated"), CMIUtil
							.getDatasetName(dataset), dataset.toString());
					LogUtil.debug(logger, msg);

					status.addMessage(msg);
				}
			}

			// From here on, dataset is the getDatasetVersion0 result for the found or created
			// dataset, and all later writes go to that object.
			dataset = CMIUtil.getDatasetVersion0(dataset);
			if (dataset == null) {
				LogUtil.warn(logger, "Failed to create model item.");
				throw new PdmException(registry
						.getString("FailedToCreateModelItem"));
			}

			// checkOutDatasetIfRequired runs for both reused and new datasets. A new dataset is
			// then also passed to checkOutDatasetAfterCreate.
			checkOutDatasetIfRequired(dataset, status);

			if (bHasBeenCreated) {
				dataset = CMIUtil.getDatasetVersion0(dataset);
				if (dataset != null) {
					CMIUtil.checkOutDatasetAfterCreate(dataset, status);
				}
			} else {
				// Reused datasets are reported with DatasetUsed rather than DatasetCreated.
				String msg = MessageFormat.format(registry
						.getString("DatasetUsed"), CMIUtil
						.getDatasetName(dataset), dataset.toString());
				LogUtil.debug(logger, msg);

				status.addMessage(msg);
			}

			// Create modon info also for representations
			if (bIsModOn && altRepFileUID != null) {
				// copy the modon information from the alt rep parent dataset
				TCComponent dsAltRepParent = CMIUtil
						.getComponent(altRepFileUID);
				// For mod-on alternate representations, the MOD_ON data is copied from the dataset
				// behind AltRepFileObid, if it is a dataset, instead of being built from the
				// instance arrays.
				if (dsAltRepParent instanceof TCComponentDataset) {
					ModOnInfoUtil.copyModOnInfo((TCComponentDataset) dsAltRepParent, dataset);
				}
			} else if (bIsModOn && modOnPartNumber != null) {
				// The three ModOn arrays come from getValueArray. Only the matrices are
				// transformed, each entry replaced in place by its scaleMatrixDown result.
				String[] wayToRootInstNames = catiaInfos
						.getValueArray("ModOnWayToRootInstName");
				String[] childInstNames = catiaInfos
						.getValueArray("ModOnChildInstName");
				String[] childMatrices = catiaInfos
						.getValueArray("ModOnChildMatrix");

				// A null matrix array skips the loop and is passed on to createModOnInfo as null.
				for (int iChild = 0; childMatrices != null
						&& iChild < childMatrices.length; iChild++) {
					childMatrices[iChild] = DatasetUtil
							.scaleMatrixDown(childMatrices[iChild]);
				}

				// create the MOD_ON information
				ModOnInfoUtil.createModOnInfo(dataset, wayToRootInstNames,
						modOnPartNumber, childInstNames, childMatrices);
			}

			// The attribute steps run in this order on the final dataset: basic CAD attributes,
			// user-defined attributes when enabled, source-document dependencies, then model infos
			// and bounding box through applyCustomDatasetRules.
			setDatasetCatiaValues(dataset, catiaInfos);
			hasMatchingDatasetValues(dataset, userDefInfos, status);
			attachSourceDocuments(itemrevision, dataset, modelInfos, status);
			applyCustomDatasetRules(itemrevision, dataset, modelInfos, status);

			// make sure that the model type is set also when creating a new
			// dataset
			if (catiaInfos.containsName("ModelType"))
				CatiaAttributes.setModelType2(itemrevision, dataset, catiaInfos
						.getValue("ModelType"), status);

			// Always set preferredFileName
			String preferredFileName = catiaInfos
					.getValue("preferredFileName");
			// Fallback chain for the preferred file name: the value set above, then
			// originalFileName, then filePath. The bare name of the chosen value and fileName go
			// to getFileNameForCreate, and its result is written back.
			if (preferredFileName == null || preferredFileName.length() == 0) {
				preferredFileName = originalFileName;
			}
			if (preferredFileName == null || preferredFileName.length() == 0) {
				preferredFileName = filePath;
			}
			catiaInfos.set("preferredFileName", NameCreationHooks
					.getFileNameForCreate(itemrevision, dataset,
							Utility
									.getFileNameFromPath(preferredFileName),
							fileName));

			// Auxiliary datasets also get a part number stored through CatiaAuxFileInfo. It is
			// CatiaPartNumber when CMIUseCatiaPartnumberForAux is 1, otherwise
			// preferredPartnumberForAux if present, else CatiaPartNumber, and the hook may adjust
			// it in each case.
			if (DatasetTypeResolver.isAuxiliaryDatasetType(datasetType)) {
				String partnumberForAux = null;
				boolean bUseCatiaPartnumberForAux = 1 == CmiPreferences
						.getIntPreference("CMIUseCatiaPartnumberForAux", 0);
				if (bUseCatiaPartnumberForAux) {
					partnumberForAux = catiaInfos.getValue("CatiaPartNumber");
				} else {
					if (catiaInfos.containsName("preferredPartnumberForAux")) {
						partnumberForAux = catiaInfos
								.getValue("preferredPartnumberForAux");
					} else {
						// fall back to the CATIA part number
						partnumberForAux = catiaInfos
								.getValue("CatiaPartNumber");
					}
				}

				// let the name creation hooks adjust the part number of the aux dataset
				partnumberForAux = NameCreationHooks.getPartNumberForCreateAux(itemrevision, dataset, partnumberForAux, catiaInfos, userDefInfos );
				CatiaAuxFileInfo.setPartNumber(dataset, partnumberForAux);
			}
			return new DatasetReference(dataset);
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		}
	}

	/**
	 * Throws ItemRevisionAlreadyHasDatasetName when a mod-on part or product dataset name is
	 * already attached to revRoot, as CMIUtil.isAuxDatasetAttached reports. Other types and null
	 * types are not checked.
	 */
	private void checkDatasetNameUnused(TCComponentItemRevision revRoot,
			String createDataset, String datasetType) throws PdmException,
			TCException {
		// the name must not yet be used by a mod on dataset of the host revision
		if (datasetType != null
				&& (DatasetTypeResolver.isModOnPartDatasetType(datasetType)
						|| DatasetTypeResolver.isModOnProductDatasetType(datasetType))) {
			boolean bNameAlreadyUsed = false;
			if (CMIUtil.isAuxDatasetAttached(revRoot, createDataset)) {
				bNameAlreadyUsed = true;
			}
			if (bNameAlreadyUsed) {
				LogUtil.warn(logger, "Item revision " + revRoot.toString()
						+ " already has a dataset with name " + createDataset
						+ " attached.");

				String msg = MessageFormat.format(registry
						.getString("ItemRevisionAlreadyHasDatasetName"),
						revRoot.toString(), createDataset);
				throw new PdmException(msg);
			}
		}
	}

	/**
	 * Resolves an id that must name an item revision. A null id, an obid of another kind, and a
	 * null or empty obid each end in PdmException with its own text. The NotOkInputParameter text
	 * always names createPartModelRelationObject, whichever method called.
	 */
	private TCComponentItemRevision getItemRevision(IPdmId id)
			throws PdmException, TCException {
		if (id == null) {
			LogUtil.warn(logger, "createPartModelRelationObject: "
					+ "Input parameter not ok.");

			String msg = MessageFormat.format(registry
					.getString("NotOkInputParameter"),
					"createPartModelRelationObject");

			throw new PdmException(msg);
		}

		String itemUID = id.getObid();

		TCComponent revObject = CMIUtil.getComponent(itemUID);

		if (revObject instanceof TCComponentItemRevision) {
			return (TCComponentItemRevision) revObject;
		}

		// A non-empty obid gets CouldNotRetrieveItemRevision with the obid. Null or empty obids
		// fall through to the generic CouldNotRetrieveItemRevision2.
		if (itemUID != null && itemUID.length() > 0) {
			LogUtil.warn(logger, "Could not retrieve ItemRevision for Id='"
					+ id.getObid() + "'");
			String msg = MessageFormat.format(registry
					.getString("CouldNotRetrieveItemRevision"), id.getObid());
			throw new PdmException(msg);

		}

		LogUtil.warn(logger, "Could not retrieve ItemRevision");
		String msg = registry.getString("CouldNotRetrieveItemRevision2");
		throw new PdmException(msg);

	}

	/**
	 * Dataset counterpart of getItemRevision. It expects a non-null id and splits non-empty from
	 * empty obids the same way.
	 */
	private TCComponentDataset getDataset(IPdmId id) throws PdmException,
			TCException {

		String itemUID = id.getObid();

		TCComponent rev = CMIUtil.getComponent(itemUID);
		if (rev instanceof TCComponentDataset) {
			return (TCComponentDataset) rev;
		}

		if (itemUID != null && itemUID.length() > 0) {
			LogUtil.warn(logger, "Could not retrieve Dataset for Id='"
					+ id.getObid() + "'");
			String msg = MessageFormat.format(registry
					.getString("CouldNotRetrieveDataset"), id.getObid());
			throw new PdmException(msg);
		}
		LogUtil.warn(logger, "Could not retrieve Dataset");
		String msg = registry.getString("CouldNotRetrieveDataset2");
		throw new PdmException(msg);
	}

	/**
	 * Picks the existing dataset for a type and alternate representation. Candidates are the
	 * primary datasets for product types and the component datasets for geometry types; other
	 * types have no candidates. AltRepFilter chooses the dataset that matches altRepName.
	 */
	private TCComponentDataset findDataset(TCComponentItemRevision itemrevision,
			String dstype, String altRepName) throws TCException, PdmException {
		List all = null;
		if (dstype != null && DatasetTypeResolver.isProductDatasetType(dstype)) {
			// fetch all product datasets
			all = DatasetUtil.getPrimaryDatasets(itemrevision);
		} else if (dstype != null && DatasetTypeResolver.isGeometryType(dstype)) {
			// fetch all component datasets
			all = DatasetUtil.getComponentDatasets(itemrevision);
		}

		// tries to get the dataset of the matching alt rep
		TCComponentDataset dataset = AltRepFilter.findDatasetForAltRep(all,
				altRepName);

		// still not found? then pick the first dataset in case we have no
		// primary alt rep
		if (dataset == null && null == AltRepFilter.getPrimaryAltRep()) {
			// Fallback only when no primary alternate representation is configured. Example: one
			// candidate is returned as is, while two candidates without a match give null.
			if (all != null && all.size() == 1) {
				dataset = (TCComponentDataset) all.get(0);
			}
		}
		return dataset;
	}

	/**
	 * Throws when dataset, already attached to revModelItem, has files, so a filled dataset is
	 * never reused for a new file. Empty datasets and missing arguments pass. The message includes
	 * the display type when it is non-empty and uses the shorter ItemRevisionAlreadyHasDatasetType
	 * text otherwise.
	 */
	private void checkDatasetTypeUnattached(TCComponentItemRevision revModelItem,
			TCComponentDataset dataset) throws PdmException, TCException {
		if (revModelItem == null || dataset == null) {
			// nothing to do, when no matHeader yet
			return;
		}

		if (DatasetUtil.hasNoFiles(dataset)) {
			// can reuse that dataset if it is empty !!!
			return;
		}

		String nameDatasetType = CMIUtil.getDisplayType(dataset);

		if (nameDatasetType != null && nameDatasetType.length() > 0) {
			String msg = MessageFormat.format(registry
					.getString("ItemRevisionAlreadyHasDatasetTypeName"),
					revModelItem.toString(),
					CMIUtil.getDatasetName(dataset), nameDatasetType);
			LogUtil.warn(logger, msg);
			throw new PdmException(msg);
		}

		String msg = MessageFormat.format(registry
				.getString("ItemRevisionAlreadyHasDatasetType"), revModelItem
				.toString(), CMIUtil.getDatasetName(dataset));
		LogUtil.warn(logger, msg);
		throw new PdmException(msg);
	}

	/**
	 * Keeps geometry and product datasets apart on one revision. A geometry type fails if any
	 * primary dataset exists, and a product type fails if any component dataset exists. Only the
	 * first dataset found is named in the message; null and other types pass.
	 */
	private void checkTypeNotAttached(TCComponentItemRevision revModelItem, String dsType)
			throws PdmException, TCException {

		if (dsType == null) {
			return;
		}

		// check if dataset already attached
		List all = null;
		if (DatasetTypeResolver.isGeometryType(dsType)) {
			// fetch all primary datasets
			all = DatasetUtil.getPrimaryDatasets(revModelItem);
			if (all != null && all.size() > 0) {
				TCComponentDataset oldDataset = (TCComponentDataset) all.get(0);
				String nameDatasetType = CMIUtil
						.getDisplayType(oldDataset);

				if (nameDatasetType != null && nameDatasetType.length() > 0) {
					String msg = MessageFormat.format(registry
							.getString("ItemRevisionAlreadyHasDatasetTypeName"),
							revModelItem.toString(),
							CMIUtil.getDatasetName(oldDataset),
							nameDatasetType);
					LogUtil.warn(logger, msg);
					throw new PdmException(msg);
				}

				String msg = MessageFormat
						.format(registry
								.getString("ItemRevisionAlreadyHasDatasetType"),
								revModelItem.toString(),
								CMIUtil.getDatasetName(oldDataset));
				LogUtil.warn(logger, msg);
				throw new PdmException(msg);
			}
		} else if (DatasetTypeResolver.isProductDatasetType(dsType)) {
			// fetch all component datasets
			all = DatasetUtil.getComponentDatasets(revModelItem);
			if (all != null && all.size() > 0) {
				TCComponentDataset oldDataset = (TCComponentDataset) all.get(0);
				String nameDatasetType = CMIUtil
						.getDisplayType(oldDataset);

				if (nameDatasetType != null && nameDatasetType.length() > 0) {
					String msg = MessageFormat.format(registry
							.getString("ItemRevisionAlreadyHasDatasetTypeName"),
							revModelItem.toString(),
							CMIUtil.getDatasetName(oldDataset),
							nameDatasetType);
					LogUtil.warn(logger, msg);
					throw new PdmException(msg);
				}

				String msg = MessageFormat
						.format(registry
								.getString("ItemRevisionAlreadyHasDatasetType"),
								revModelItem.toString(),
								CMIUtil.getDatasetName(oldDataset));
				LogUtil.warn(logger, msg);
				throw new PdmException(msg);
			}
		}
	}

	/**
	 * Rejects auxiliary or archive types when the revision already has component datasets. Any
	 * other type, or null, passes without a lookup.
	 */
	private void checkAuxGeometryAllowed(TCComponentItemRevision revModelItem, String dsType)
			throws PdmException, TCException {

		if (dsType == null) {
			return;
		}
		// check if dataset already attached
		List all = null;
		if (DatasetTypeResolver.isAuxiliaryDatasetType(dsType)
				|| DatasetTypeResolver.isArchiveDatasetType(dsType)) {
			// fetch all component datasets
			all = DatasetUtil.getComponentDatasets(revModelItem);
			if (all != null && all.size() > 0) {
				LogUtil
						.warn(logger, "Cannot attach auxiliary geometry to"
								+ " BOM geometry Item "
								+ revModelItem.toString() + ".");

				String msg = MessageFormat.format(registry
						.getString("CannotAttachAuxGeoToBOMGeo"), revModelItem
						.toString());

				throw new PdmException(msg);
			}
		}
	}

	/**
	 * Creates an item of itemtype and returns it, or null. With CMIUsePartNumberId 1 and a
	 * non-empty partNumber, an existing item with that id gives null; otherwise the part number
	 * becomes the item id. Without that preference a new id comes from getNewItemID. A TCException
	 * is logged and also gives null, and createPartObject answers a null with the dialog.
	 */
	private TCComponentItem createItem(String itemtype, String partNumber,
			String itemName, String itemDesc, IPdmStatus status) {
		TCComponentItem rootItem = null;
		try {
			String prefPartnumber = null;
			boolean bGenerateNumber = false;

			{
				// check config variable
				boolean bUsePartNumberIDForName = 1 == CmiPreferences
						.getIntPreference("CMIUsePartNumberId", 0);
				if (bUsePartNumberIDForName && partNumber != null
						&& partNumber.length() != 0) {
					// check if it already exists

					TCComponentItem existingItem = CMIUtil
							.getItemById(partNumber);
					if (existingItem != null) {
						return null;
					}

					// set part number
					if (prefPartnumber == null || prefPartnumber.length() == 0) {
						prefPartnumber = partNumber;
					}
					if (itemName == null || itemName.length() == 0) {
						itemName = partNumber;
					}
				}

				// When no name was given, the part number serves as the name even if a generated
				// id is used. Example: preference 0, partNumber "P-100" and an empty name give an
				// id from getNewItemID and the name "P-100".
				if (((prefPartnumber == null || prefPartnumber.length() == 0) && (itemName == null || itemName
						.length() == 0))) {
					itemName = partNumber;
				}

				if (prefPartnumber == null) {
					bGenerateNumber = true;
					prefPartnumber = CMIUtil.getNewItemID(itemtype);
				}
			}

			rootItem = CMIUtil.createItem(itemtype,
					prefPartnumber, itemName, itemDesc, status);
			// Only generated ids are registered through setLastCreatedItem; ids taken from the
			// part number are not.
			if (bGenerateNumber) {
				CMIUtil.setLastCreatedItem(rootItem);
			}

		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
		}

		return rootItem;
	}

	/**
	 * Relates a model dataset to its part revision and returns the pair. All type checks and the
	 * attach step are in createRelation.
	 */
	public IPdmInstanceObject createPartModelRelationObject(IPdmId id_model,
			IPdmId id_dataset, IPdmNameValueSet data, IPdmStatus status)
			throws PdmException {

		LogUtil.logNamedValueSet(logger, "createPartModelRelationObject",
				data);

		try {
			// Both ids must resolve to the right component kind, or a PdmException is raised
			// before any relation is created.
			TCComponentItemRevision revModelItem = getItemRevision(id_model);
			TCComponentDataset dataset = getDataset(id_dataset);

			return createRelation(revModelItem, dataset, status);
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());

		}
	}

	/**
	 * Attaches dataset to revModelItem under the relation name that belongs to its type, unless it
	 * is already attached, and returns the pair. checkTypeNotAttached runs first, so a geometry
	 * dataset cannot join a revision that has a product dataset, and the reverse. A type outside
	 * the recognised list raises UnknownType.
	 */
	public RevisionInstanceObject createRelation(TCComponentItemRevision revModelItem,
			TCComponentDataset dataset, IPdmStatus status)
			throws PdmException, TCException {
		// check if dataset already attached
		String dsType = DatasetUtil.getDatasetType(dataset);

		checkTypeNotAttached(revModelItem, dsType);

		// attach dataset to item revision
		if (dsType != null
				&& (DatasetTypeResolver.isPartDatasetType(dsType)
						|| DatasetTypeResolver.isModelDatasetType(dsType) 
						|| DatasetTypeResolver.isCgrDatasetType(dsType)
						|| DatasetTypeResolver.isRepDatasetType(dsType)
						|| DatasetTypeResolver.isProductDatasetType(dsType)
						|| DatasetTypeResolver.isProcessDatasetType(dsType)
						|| DatasetTypeResolver.isAuxPartDatasetType(dsType)
						|| DatasetTypeResolver.isAuxModelDatasetType(dsType)
						|| DatasetTypeResolver.isAuxCgrDatasetType(dsType)
						|| DatasetTypeResolver.isAuxRepDatasetType(dsType)
						|| DatasetTypeResolver.isArchiveDatasetType(dsType)
						|| DatasetTypeResolver.isCatalogDatasetType(dsType)
						|| DatasetTypeResolver.isDesignTableDatasetType(dsType)
						|| DatasetTypeResolver.isModOnPartDatasetType(dsType)
						|| DatasetTypeResolver.isModOnProductDatasetType(dsType))
				|| DatasetTypeResolver.isMappingDatasetType(dsType)
				|| DatasetTypeResolver.isDrawingDatasetType(dsType) 
				|| DatasetTypeResolver.isAuxAnalysisDatasetType(dsType)) {

			// Already attached datasets are reported with UsingAttachedDataset and returned as
			// well, so a repeated call adds no second relation.
			boolean bDatasetChilded = CMIUtil.isDatasetAttachedToRevision(
					revModelItem, dataset, dsType);
			if (!bDatasetChilded) {

				// The relation chain lists the same types as the condition above. A type accepted
				// above but missing here would leave relName null, skip the attach, and still
				// return an instance object.
				String relName = null;
				if (DatasetTypeResolver.isPartDatasetType(dsType)) {
					relName = DatasetTypeResolver.getPartDatasetRelation();
				} else if (DatasetTypeResolver.isModelDatasetType(dsType)) {
					relName = DatasetTypeResolver.getModelDatasetRelation();
				} else if (DatasetTypeResolver.isCgrDatasetType(dsType)) {
					relName = DatasetTypeResolver.getCgrDatasetRelation();
				} else if (DatasetTypeResolver.isRepDatasetType(dsType)) {
					relName = DatasetTypeResolver.getRepDatasetRelation();
				} else if (DatasetTypeResolver.isProductDatasetType(dsType)) {
					relName = DatasetTypeResolver.getProductDatasetRelation();
				} else if (DatasetTypeResolver.isProcessDatasetType(dsType)) {
					relName = DatasetTypeResolver.getProcessDatasetRelation();
				} else if (DatasetTypeResolver.isAuxPartDatasetType(dsType)) {
					relName = DatasetTypeResolver.getAuxPartDatasetRelation();
				} else if (DatasetTypeResolver.isAuxModelDatasetType(dsType)) {
					relName = DatasetTypeResolver.getAuxModelDatasetRelation();
				} else if (DatasetTypeResolver.isAuxCgrDatasetType(dsType)) {
					relName = DatasetTypeResolver.getAuxCgrDatasetRelation();
				} else if (DatasetTypeResolver.isAuxRepDatasetType(dsType)) {
					relName = DatasetTypeResolver.getAuxRepDatasetRelation();
				} else if (DatasetTypeResolver.isArchiveDatasetType(dsType)) {
					relName = DatasetTypeResolver.getArchiveDatasetRelation();
				} else if (DatasetTypeResolver.isCatalogDatasetType(dsType)) {
					relName = DatasetTypeResolver.getCatalogDatasetRelation();
				} else if (DatasetTypeResolver.isDesignTableDatasetType(dsType)) {
					relName = DatasetTypeResolver.getDesignTableDatasetRelation();
				} else if (DatasetTypeResolver.isModOnPartDatasetType(dsType)) {
					relName = DatasetTypeResolver.getModOnPartDatasetRelation();
				} else if (DatasetTypeResolver.isModOnProductDatasetType(dsType)) {
					relName = DatasetTypeResolver.getModOnProductDatasetRelation();
				} else if (DatasetTypeResolver.isMappingDatasetType(dsType)) {
					relName = DatasetTypeResolver.getMappingDatasetRelation();
				} else if (DatasetTypeResolver.isDrawingDatasetType(dsType)) {
					relName = DatasetTypeResolver.getDrawingDatasetRelation();
				} else if (DatasetTypeResolver.isAuxAnalysisDatasetType(dsType)) {
					relName = DatasetTypeResolver.getAuxAnalysisDatasetRelation();
				}

				if (relName != null) {
					// The relation name comes from DatasetTypeResolver, and add writes the
					// relation directly on the revision.
					revModelItem.add(relName, dataset);

					String msg = MessageFormat.format(
							registry.getString("DatasetAttachedToItem"),
							CMIUtil.getDatasetName(dataset), dataset
									.toString(), revModelItem.toString());
					LogUtil.debug(logger, msg);

					status.addMessage(msg);
				}

			} else {

				String msg = MessageFormat.format(registry
						.getString("UsingAttachedDataset"), dataset.toString(),
						revModelItem.toString());
				LogUtil.debug(logger, msg);

				status.addMessage(msg);
			}
			return new RevisionInstanceObject(revModelItem, dataset);
		}

		String msg = MessageFormat.format(registry
				.getString("UnknownType"), dsType );
		throw new PdmException(msg);

	}

	/**
	 * Creates an item for a CAD part or product and returns a reference to its latest revision, or
	 * null when a dialog was canceled. isSuppressed selects the part type over the product type.
	 * noDialog true, like CMICreateItemInteractive 1, sends creation through the dialog; otherwise
	 * a silent createItem is tried, with the dialog as fallback when it returns null. The new
	 * revision is checked out, the property dialogs may run, and attributes are written before the
	 * Newstuff link.
	 */
	@Override
	public IPdmReferenceObject createPartObject(String pdmId, String catiaName,
     boolean isSuppressed, IPdmNameValueSet catiaPartNameValues,
     IPdmNameValueSet pdmNameValues, boolean noDialog, IPdmStatus pdmStatus)
     throws PdmException {
    LogUtil.logNamedValueSet(logger, "createPartObject", catiaPartNameValues);
    LogUtil.logNamedValueSet(logger, "createPartObject userDefInfos", pdmNameValues);
    try {
      String docType = (isSuppressed) ? DatasetUtil.getPartType() : DatasetUtil.getProductType();

      String catiaNmc = null;
      if (catiaPartNameValues.containsName("CatiaNomenclature")) {
        catiaNmc = catiaPartNameValues.getValue("CatiaNomenclature");
        LogUtil.debug(logger, "createPartObject: Nomenclature : " + catiaNmc);
      }
      String catiaRev = null;
      if (catiaPartNameValues.containsName("CatiaRevision")) {
        catiaRev = catiaPartNameValues.getValue("CatiaRevision");
        LogUtil.debug(logger, "createPartObject: Revision : " + catiaRev);
      }
      String catiaDef = null;
      if (catiaPartNameValues.containsName("CatiaDefinition")) {
        catiaDef = catiaPartNameValues.getValue("CatiaDefinition");
        LogUtil.debug(logger, "createPartObject: Definition : " + catiaDef);
      }
      String catiaDesc = null;
      if (catiaPartNameValues.containsName("CatiaDescription")) {
        catiaDesc = catiaPartNameValues.getValue("CatiaDescription");
        LogUtil.debug(logger, "createPartObject: Description : " + catiaDesc);
      }
      boolean byJCL = false;
      TCComponentItem item = null;
      // pdmId is replaced by the hook's part number before either creation path uses it.
      pdmId = NameCreationHooks.getPartNumberForCreate(pdmId,
       catiaPartNameValues, pdmNameValues);

      // The dialog receives revision, nomenclature, definition and description, while the silent
      // createItem receives only the nomenclature as name and an empty description.
      if ((CmiPreferences.getIntPreference("CMICreateItemInteractive", 0) == 1) || (noDialog)) {
        item = PdmCreationHelper.createItemWithDialog(docType, pdmId, catiaRev, catiaNmc,
         catiaDef, catiaDesc, pdmStatus);
      } else {
        item = createItem(docType, pdmId, catiaNmc, "", pdmStatus);
        if (item == null) {
          item = PdmCreationHelper.createItemWithDialog(docType, pdmId, catiaRev,
           catiaNmc, catiaDef, catiaDesc, pdmStatus);
        }
      }

      if (item != null) {
        CMIUtil.checkOutItemRevisionAfterCreate(item.getLatestItemRevision(), pdmStatus);
        if (byJCL)
          CMIUtil.addObjectToNewstuffFolder(item);
        // Canceling either property dialog deletes the just-created item and reports
        // DialogCanceled as a warning, so no half-confirmed item remains.
        boolean confirmed = confirmItemProperties(item);
        if (!confirmed) {
          pdmStatus.addMessage(MessageFormat.format(registry.getString("DialogCanceled"), docType));
          pdmStatus.setWarningStatus();
          item.delete();
          return null;
        }
        // The latest revision is fetched again after the dialogs. A null here is a hard failure
        // with CreateItemFailed, unlike a canceled dialog.
        TCComponentItemRevision itemRev = item.getLatestItemRevision();
        if (itemRev != null) {
          setRevisionCustomValues(itemRev, catiaNmc, catiaRev, catiaDef, catiaDesc);
          hasMatchingRevisionValues(itemRev, pdmNameValues, pdmStatus);
          linkNewObjectToNewstuffFolder(item, pdmStatus);
          String itemCreated = MessageFormat.format(registry.getString("ItemCreated"),
           CMIUtil.getDisplayType(item), item.toString());
          LogUtil.debug(logger, itemCreated);
          pdmStatus.addMessage(itemCreated);
          return new RevisionReference(itemRev);
        }
        LogUtil.warn(logger, "Create Item failed.");
        throw new PdmException(registry.getString("CreateItemFailed"));
      }
      // A null item from dialog creation counts as a cancel: warning status, DialogCanceled and a
      // null return.
      pdmStatus.addMessage(MessageFormat.format(registry.getString("DialogCanceled"), docType));
      pdmStatus.setWarningStatus();
      return null;
    } catch (InvocationTargetException localInvocationTargetException) {
      LogUtil.warn(logger, localInvocationTargetException.toString());
      throw new PdmException(localInvocationTargetException.toString());
    } catch (InterruptedException localInterruptedException) {
      LogUtil.warn(logger, localInterruptedException.toString());
      throw new PdmException(localInterruptedException.toString());
    } catch (TCException localTCException) {
      LogUtil.warn(logger, localTCException.toString());
      throw new PdmException(localTCException.toString());
    }
  }

  /**
   * Adds the child revision as a BOM child of the parent revision, taking instance name, archive
   * child number and transform from the name-value set. Returns the new BomLineInstance, or null
   * when the ids are not both item revisions.
   */
  public IPdmInstanceObject createPartPartRelationObject(IPdmId childPart,
   IPdmId parentPart, IPdmNameValueSet pdmPartPartRelValues, IPdmStatus pdmStatus)
   throws PdmException {
    LogUtil.logNamedValueSet(logger, "createPartPartRelationObject", pdmPartPartRelValues);
    try {
      TCComponent targetObj = CMIUtil.getComponent(parentPart.getObid());
      TCComponent instObj = CMIUtil.getComponent(childPart.getObid());
      if (!(targetObj instanceof TCComponentItemRevision) || !(instObj instanceof TCComponentItemRevision)) {
        return null;
      }

      TCComponentItemRevision targetRev = (TCComponentItemRevision) targetObj;
      TCComponentItemRevision subRev = (TCComponentItemRevision) instObj;
      if ((targetRev == null) || (subRev == null)) {
        return null;
      }

      // Both revisions reload their state from the server before the structure is changed.
      targetRev.refresh();
      subRev.refresh();

      String catiaInstName = null;
      if (pdmPartPartRelValues.containsName("CatiaInstanceName")) {
        catiaInstName = pdmPartPartRelValues.getValue("CatiaInstanceName");
      }
      String catiaInstNo = null;
      if (pdmPartPartRelValues.containsName("CatiaArchiveBomChild")) {
        catiaInstNo = pdmPartPartRelValues.getValue("CatiaArchiveBomChild");
      }
      String matrix = null;
      if (pdmPartPartRelValues.containsName("CatiaMatrix")) {
        matrix = pdmPartPartRelValues.getValue("CatiaMatrix");
      }
      // parseMatrix receives null when CatiaMatrix is absent; its result goes to addChildBOM as
      // the transform.
      TransformMatrix mx = TransformMatrix.parseMatrix(matrix);
      BomLineInstance bomLineInstance = CMIUtil.addChildBOM(targetRev, subRev, false, null, mx,
       catiaInstName, catiaInstNo);

      pdmStatus.addMessage(MessageFormat.format(registry.getString("BomRelationCreated"),
       bomLineInstance.getCatiaInstanceName(), targetRev.toString(), subRev.toString()));

      return bomLineInstance;
    } catch (TCException localTCException) {
      LogUtil.warn(logger, localTCException.toString());
      throw new PdmException(localTCException.toString());
    }
  }

	/**
	 * This method adds new document/part to "Newstuff" folder.
	 * 
	 * @param obj
	 *            - Teamcenter object
	 * @throws PdmException
	 *             (thrown in case of error)
	 */
	public void linkNewObjectToNewstuffFolder(TCComponent obj, IPdmStatus pdmStatus) throws PdmException {
		if (obj == null) {
			LogUtil.warn(logger, "linkNewItemToNewstuffFolder: Input parameter not ok.");
			String msg = MessageFormat.format(registry.getString("NotOkInputParameter"),
					"linkNewItemToNewstuffFolder");
			throw new PdmException(msg);
		}
		// Only items and datasets are linked, and other components are ignored. A Teamcenter
		// failure is not fatal: it is logged, added to the status as
		// CouldNotAddObjectToNewstuffFolder, and creation continues.
		if ((obj instanceof TCComponentItem) || (obj instanceof TCComponentDataset)) {
			try {
				CMIUtil.addObjectToNewstuffFolder(obj);
			} catch (TCException localTCException) {
				LogUtil.warn(logger, "Could not add object to Newstuff Folder: " + localTCException.getMessage());
				pdmStatus.addMessage(MessageFormat.format(registry.getString("CouldNotAddObjectToNewstuffFolder"),
						localTCException.getMessage()));
			}
		}
	}

	/**
	 * Shows the master form property dialogs of the item and its latest revision, if configured.
	 * 
	 * @param item
	 *            - Teamcenter item
	 * @return false if one of the dialogs was canceled
	 * @throws PdmException
	 *             (thrown in case of error)
	 */
	private boolean confirmItemProperties(TCComponentItem item)
			throws InvocationTargetException, InterruptedException, TCException, PdmException {
		// The holder records a cancel from inside the Swing runnable, because the anonymous class
		// cannot assign a local variable. It starts false and is only set on cancel.
		final StatusHolder holder = new StatusHolder();
		holder.setFlag(false);
		// invokeAndWait blocks the calling thread until the runnable, including both dialogs, has
		// finished. Called on the Swing event thread itself, invokeAndWait throws an Error.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				try {
					// The item master form dialog appears only with CMIShowMasterFormProperties 1.
					// A cancel there returns before the revision dialog is shown.
					if (CmiPreferences.getIntPreference("CMIShowMasterFormProperties", 0) == 1) {
						CMIEditPropertiesDialog propsDialog = new CMIEditPropertiesDialog(item, "IMAN_master_form");
						propsDialog.showDialog();
						if (propsDialog.isDialogCanceled()) {
							holder.setFlag(true);
							return;
						}
					}
					// The revision master form dialog has its own preference and is shown whether
					// or not the item dialog appeared.
					if (CmiPreferences.getIntPreference("CMIShowRevisionMasterFormProperties", 0) != 1) {
						return;
					}
					CMIEditPropertiesDialog revPropsDialog = new CMIEditPropertiesDialog(item.getLatestItemRevision(),
							"IMAN_master_form_rev");
					revPropsDialog.showDialog();
					if (revPropsDialog.isDialogCanceled()) {
						holder.setFlag(true);
						return;
					}
				} catch (Exception localException) {
					// Any exception inside the runnable, including a TCException while reading
					// preferences, is only logged and counts as confirmed.
					LogUtil.warn(logger, localException.toString());
				}
			}
		});
		return !holder.isFlag();
	}

	/**
	 * Never overwrites: an existing file at fileName is returned as is.
	 */
	@Override
	public String downloadFile(IPdmId refId, String fileName, IPdmStatus pdmStatus) throws PdmException {
		return downloadFileWithOverwrite(refId, fileName, false, pdmStatus);
	}

	/**
   * Downloads a file with specified reference to specified file name and location using the
   * passed overwriting flag.
   * 
   * @param refId
   *            - dataset IPdmId
   * @param fileName
   *            - file name
   * @param overwrite
   *            - overwrite flag
   * @param pdmStatus
   *            - status object
   * @return full file name of downloaded file
   * @throws PdmException
   */
  public String downloadFileWithOverwrite(IPdmId refId, String fileName, boolean overwrite,
     IPdmStatus pdmStatus) throws PdmException {
    try {
      File pathFile;
      // The obid must name a dataset. After that type check, a null class name in refId is also
      // rejected, with UnknownObject.
      TCComponent targetObject = CMIUtil.getComponent(refId.getObid());
      if (!(targetObject instanceof TCComponentDataset)) {
        LogUtil.warn(logger, "Wrong object " + targetObject.toString());
        String msg = MessageFormat.format(registry.getString("WrongObject"), targetObject.toString());
        throw new PdmException(msg);
      }
      if (refId.getClassName() == null) {
        LogUtil.warn(logger, "Unknown object " + targetObject.toString());
        String msg = MessageFormat.format(registry.getString("UnknownObject"), targetObject.toString());
        throw new PdmException(msg);
      }

      TCComponentDataset dataset = (TCComponentDataset) targetObject;
      String localFileName = null;

      File downloadedFile = null;
      File localFile = new File(fileName);
      // An existing target cuts the download short when overwrite is false. With overwrite, the
      // file is deleted before the download.
      if (localFile.exists()) {
        if (overwrite) {
          localFile.delete();
        } else {
          return localFile.getAbsolutePath();
        }
      }

      // Both a parent directory and a name are required. A bare name such as "a.part" has no
      // parent and is rejected with FileNameCorrupt.
      String localPath = localFile.getParent();
      String localFileNameBase = localFile.getName();

      if ((localFileNameBase == null) || (localFileNameBase.length() == 0) || (localPath == null)
       || (localPath.length() == 0)) {
        LogUtil.warn(logger, "File name corrupt: [" + fileName + "].");
        String msg = MessageFormat.format(registry.getString("FileNameCorrupt"), fileName);
        throw new PdmException(msg);
      }

      // The named reference type and the stored file name are both read from the dataset. The
      // stored name decides which download path is taken below.
      String namedRef = DatasetUtil.getDatasetFileReference(dataset);
      if ((namedRef == null) || (namedRef.length() == 0)) {
        LogUtil.warn(logger, "Cannot retrieve Named Reference type from [" + dataset.toString() + "].");
        String msg = MessageFormat.format(registry.getString("CannotRetrieveNamedReferenceType"), dataset.toString());
        throw new PdmException(msg);
      }
      localFileName = DatasetUtil.getFileName(dataset, namedRef);
      if ((localFileName == null) || (localFileName.length() == 0)) {
        LogUtil.warn(logger, "Cannot retrieve Named Reference file name from ["
         + dataset.toString() + "] [" + namedRef + "].");
        String msg = MessageFormat.format(registry.getString("CannotRetrieveNamedReferenceFileName"),
         dataset.toString(), namedRef);
        throw new PdmException(msg);
      }

      // When the names differ, the file is fetched into the temp directory under its stored name
      // and then moved with renameTo. Example: stored "x_01.part" and requested "/w/x.part" land
      // first in the temp directory and are then renamed to "/w/x.part".
      if (!localFileName.equals(localFileNameBase)) {
        // download to the temporary directory first, then move to the requested name
        downloadedFile = dataset.getFile(namedRef, localFileName,
         Environment.getTempDirFullPath());
        if ((downloadedFile == null) || (!downloadedFile.renameTo(localFile))) {
          String downloadedPath = (downloadedFile == null) ? localFileName : downloadedFile.getAbsolutePath();
          LogUtil.warn(logger, "File rename failed from ["
           + downloadedPath + "] to ["
           + localFile.getAbsolutePath() + "].");
          String msg = MessageFormat.format(registry.getString("FileNameFailed"),
           downloadedPath, localFile.getAbsolutePath());
          throw new PdmException(msg);
        }
        pathFile = localFile;
      } else {
        // When the names match, the file is fetched straight into the target directory.
        downloadedFile = dataset.getFile(namedRef, localFileName, localPath);
        if (downloadedFile == null) {
          LogUtil.warn(logger, "File download failed for: [" + localFileName
           + "].");
          String msg = MessageFormat.format(registry.getString("FileDownloadFailed"),
           localFileName);
          throw new PdmException(msg);
        }
        pathFile = downloadedFile;
      }

      return pathFile.getAbsolutePath();
    } catch (TCException localTCException) {
      LogUtil.warn(logger, localTCException.toString());
      throw new PdmException(localTCException.toString());
    } catch (Exception localException) {
      LogUtil.warn(logger, localException.toString());
      throw new PdmException(localException.toString());
    }
  }

	/**
	 * The query methods delegate to ItemQueryService and carry only the TCException message over,
	 * without logging it.
	 */
	public Vector<IPdmReferenceObject> queryCatalogs(String partNumber, IPdmStatus pdmStatus) throws PdmException {
		try {
			return ItemQueryService.queryCatalogs(partNumber, pdmStatus);
		} catch (TCException localTCException) {
			throw new PdmException(localTCException.getMessage());
		}
	}

	public IPdmReferenceObject queryDataset(String partNumber, IPdmStatus pdmStatus) throws PdmException {
		try {
			return ItemQueryService.queryDataset(partNumber, pdmStatus);
		} catch (TCException localTCException) {
			throw new PdmException(localTCException.getMessage());
		}
	}

	@Override
	public IPdmReferenceObject queryItemRevision(String partNumber, IPdmStatus pdmStatus) throws PdmException {
		try {
			return ItemQueryService.queryItemRevision(partNumber, pdmStatus);
		} catch (TCException localTCException) {
			throw new PdmException(localTCException.getMessage());
		}
	}

	/**
	 * Queries Teamcenter by a specified part number and its revision and returns the found object as a reference
	 * object.
	 * 
	 * @param partNumber
	 *            - part number of specified object
	 * @param revision
	 *            - revision of specified object
	 * @param pdmStatus
	 *            - status object
	 * @return part object as a reference object
	 * @throws PdmException
	 */
	public IPdmReferenceObject queryItemRevision(String partNumber, String revision, IPdmStatus pdmStatus) throws PdmException {
		// Overload with an explicit revision, routed to queryItemRevision2.
		try {
			return ItemQueryService.queryItemRevision2(partNumber, revision, pdmStatus);
		} catch (TCException localTCException) {
			throw new PdmException(localTCException.getMessage());
		}
	}

  /**
   * Wraps the dataset found by ItemQueryService.getScript, or returns null when there is none.
   */
  public IPdmReferenceObject getScriptDataset(IPdmId parent, IPdmId child,
     String scriptName, String type, IPdmStatus pdmStatus) throws PdmException {
    try {
      TCComponentDataset dataset = ItemQueryService.getScript(parent, child,
       scriptName, type, pdmStatus);
      if (dataset != null) {
        return new DatasetReference(dataset);
      }
      return null;
    } catch (TCException localTCException) {
      throw new PdmException(localTCException.getMessage());
    }
  }

	/**
	 * Returns references for the datasets that DatasetDependencies reports as dependent-by.
	 * Geometry and product datasets map to their single latest referencing revision, all others to
	 * the dataset itself. Missing ids, non-dataset obids and any TCException give null; the
	 * exception is only logged.
	 */
	public Vector<IPdmReferenceObject> getDependedByObjects(IPdmId refId, IPdmStatus status)
			throws PdmException {
    try {
      if ((refId != null) && (refId.getObid() != null) && (refId.getObid().length() > 0)) {
        String obid = refId.getObid();

        TCComponent dataset = null;
        try {
          dataset = CMIUtil.getComponent(obid);
        } catch (TCException localTCException) {
          LogUtil.warn(logger, localTCException.toString());
        }
        if (dataset instanceof TCComponentDataset) {
          TCComponentDataset foundDataset = (TCComponentDataset) dataset;

          TCComponentDataset[] ufOps = DatasetDependencies.getDependentByObjects(foundDataset,
           status);
          Vector<IPdmReferenceObject> refObjs = new Vector<IPdmReferenceObject>();
          for (TCComponentDataset ufOp : ufOps) {
            String datasetType = DatasetUtil.getDatasetType(ufOp);
            // Geometry and product datasets are shown as their revision. When none or several
            // latest revisions reference the dataset, it is left out with a warning, so the result
            // can be shorter than the dependency array.
            if (DatasetTypeResolver.isGeometryType(datasetType)
             || DatasetTypeResolver.isProductDatasetType(datasetType)) {
              List<TCComponentItemRevision> itemRevisions = DatasetUtil.getReferencingRevisions(ufOp);
              List<TCComponentItemRevision> sorted = RevisionGrouper.latestRevisionsByKey(itemRevisions);
              if ((sorted != null) && (!sorted.isEmpty())) {
                if (sorted.size() > 1) {
                  LogUtil.warn(this.logger,
                   "More than one ItemRevision is referencing this dataset.");
                } else {
                  refObjs.add(new RevisionReference(sorted.get(0)));
                }
              } else {
                LogUtil.warn(this.logger,
                 "Unable to determine dataset parent object (ItemRevision).");
              }
            } else {
              refObjs.add(new DatasetReference(ufOp));
            }
          }
          return refObjs;
        }
        return null;
      }
      return null;
    } catch (TCException localTCException) {
      LogUtil.warn(this.logger, localTCException.toString());
    }
    return null;
  }

	/**
	 * Same mapping as getDependedByObjects, applied to the datasets from
	 * DatasetDependencies.getDependentObjects.
	 */
	public Vector<IPdmReferenceObject> getDependentObjects(IPdmId refId, IPdmStatus status)
			throws PdmException {
    try {
      if ((refId != null) && (refId.getObid() != null) && (refId.getObid().length() > 0)) {
        String obid = refId.getObid();

        TCComponent dataset = null;
        try {
          dataset = CMIUtil.getComponent(obid);
        } catch (TCException localTCException) {
          LogUtil.warn(logger, localTCException.toString());
        }
        if (dataset instanceof TCComponentDataset) {
          TCComponentDataset foundDataset = (TCComponentDataset) dataset;

          TCComponentDataset[] ufOps = DatasetDependencies.getDependentObjects(foundDataset,
           status);
          Vector<IPdmReferenceObject> refObjs = new Vector<IPdmReferenceObject>();
          for (TCComponentDataset ufOp : ufOps) {
            String datasetType = DatasetUtil.getDatasetType(ufOp);
            if (DatasetTypeResolver.isGeometryType(datasetType)
             || DatasetTypeResolver.isProductDatasetType(datasetType)) {
              List<TCComponentItemRevision> itemRevisions = DatasetUtil.getReferencingRevisions(ufOp);
              List<TCComponentItemRevision> sorted = RevisionGrouper.latestRevisionsByKey(itemRevisions);
              if ((sorted != null) && (!sorted.isEmpty())) {
                if (sorted.size() > 1) {
                  LogUtil.warn(this.logger,
                   "More than one ItemRevision is referencing this dataset.");
                } else {
                  refObjs.add(new RevisionReference(sorted.get(0)));
                }
              } else {
                LogUtil.warn(this.logger,
                 "Unable to determine dataset parent object (ItemRevision).");
              }
            } else {
              refObjs.add(new DatasetReference(ufOp));
            }
          }
          return refObjs;
        }
        return null;
      }
      return null;
    } catch (TCException localTCException) {
      LogUtil.warn(this.logger, localTCException.toString());
    }
    return null;
  }

  /**
   * Fills the name/value set with additional info for the current Check-In/Check-Out dialog.
   * 
   * @param partObj
   *            - Dataset object id
   * @param partRevObj
   *            - Part revision object id
   * @param nameValues
   *            - current name/value set
   * @param status
   *            - status object
   * @throws PdmException
   */
  public void getCheckInOutDlgAdditionalInfo(IPdmId partObj, IPdmId partRevObj,
     IPdmNameValueSet nameValues, IPdmStatus status) throws PdmException {
    try {
      TCComponent targetObj = null;
      TCComponentDataset dataset = null;
      TCComponentItemRevision itemRev = null;
      if ((partObj != null) && (partObj.getObid() != null)
       && (partObj.getObid().length() > 0)) {
        targetObj = CMIUtil.getComponent(partObj.getObid());
        if (targetObj instanceof TCComponentDataset) {
          dataset = (TCComponentDataset) targetObj;
        }
      }
      if ((partRevObj != null) && (partRevObj.getObid() != null)
       && (partRevObj.getObid().length() > 0)) {
        targetObj = CMIUtil.getComponent(partRevObj.getObid());
        if (targetObj instanceof TCComponentItemRevision) {
          itemRev = (TCComponentItemRevision) targetObj;
        }
      }
      // Either id may be missing or resolve to another kind; the helper then receives null for
      // that object and fills nameValues from what is left.
      CustomInfoHelper.fillCheckInOutInfo(dataset, itemRev, nameValues);
    } catch (TCException localTCException) {
      LogUtil.warn(logger, localTCException.toString());
      throw new PdmException(localTCException.toString());
    }
  }

  /**
   * Fills the specified attribute vectors with information for the current Info Dialog. Null or
   * empty ids are skipped.
   * 
   * @param partRevObj
   *            - Part Revision object id
   * @param datasetObj
   *            - Dataset object id
   * @param partRevObj2
   *            - id of any further object
   * @param datasetObj2
   *            - not used
   * @param definitions
   *            - Definitions for attributes (keys)
   * @param attributes
   *            - Attribute values
   * @param status
   *            - status object
   * @throws PdmException
   */
  public void getInfoAttributes(IPdmId partRevObj, IPdmId datasetObj,
     IPdmId partRevObj2, IPdmId datasetObj2, Vector<String> definitions,
     Vector<String> attributes, IPdmStatus status) throws PdmException {
    // The same two vectors go to all three helper calls, in the order revision, dataset, further
    // object. The order of these blocks therefore decides the order of the collected entries.
    try {
      TCComponent targetObj = null;
      // The literal ROOT obid is skipped for the revision, as buildPartId also does.
      if ((partRevObj != null) && (partRevObj.getObid() != null)
       && (partRevObj.getObid().length() > 0)
       && (!partRevObj.getObid().equals("ROOT"))) {
        targetObj = CMIUtil.getComponent(partRevObj.getObid());
        if (targetObj instanceof TCComponentItemRevision) {
          TCComponentItemRevision itemRev = (TCComponentItemRevision) targetObj;
          CustomInfoHelper.getPartInfo(itemRev, definitions, attributes);
        }
      }
      if ((datasetObj != null) && (datasetObj.getObid() != null)
       && (datasetObj.getObid().length() > 0)) {
        targetObj = CMIUtil.getComponent(datasetObj.getObid());
        if (targetObj instanceof TCComponentDataset) {
          TCComponentDataset dataset = (TCComponentDataset) targetObj;
          CustomInfoHelper.getDatasetInfo(dataset, definitions, attributes);
        }
      }
      if ((partRevObj2 != null) && (partRevObj2.getObid() != null)
       && (partRevObj2.getObid().length() > 0)) {
        targetObj = CMIUtil.getComponent(partRevObj2.getObid());
        if (targetObj != null) {
          CustomInfoHelper.getItemRelInfo(targetObj, definitions, attributes);
        }
      }
    } catch (TCException localTCException) {
      LogUtil.warn(logger, localTCException.toString());
      throw new PdmException(localTCException.toString());
    }
  }

  /**
   * Finds the BOM instance of childId under the parent revision. First it searches without a BOM
   * window by child and instance obid. If that fails, it opens a window and searches the
   * occurrence by the regular part of a composite child id. All three ids must be non-empty,
   * otherwise null is returned.
   */
  public IPdmInstanceObject getInstanceById(IPdmId parentId, IPdmId childId,
     IPdmId instId, IPdmStatus status) throws PdmException {
    if ((parentId == null) || (parentId.getObid() == null)
     || (parentId.getObid().length() == 0) || (childId == null)
     || (childId.getObid() == null) || (childId.getObid().length() == 0)
     || (instId == null) || (instId.getObid() == null)
     || (instId.getObid().length() == 0)) {
      LogUtil.warn(logger, "Invalid input in getInstanceByIds ");
      return null;
    }

    BomLineInstance ret = null;
    TCComponentBOMWindow window = null;

    String childObid = childId.getObid();
    String childCatia = null;
    // Only composite child ids yield childCatia, the regular id used by the window search.
    if (CompositeId.isCompositeId(childObid)) {
      childCatia = CompositeId.getRegularIdFromCompositeId(childObid);
    }

    String parentObid = parentId.getObid();
    String instObid = instId.getObid();
    try {
      TCComponent targetObj = CMIUtil.getComponent(parentObid);
      if (targetObj instanceof TCComponentItemRevision) {
        TCComponentItemRevision targetRev = (TCComponentItemRevision) targetObj;
        // A non-null result from the window-free search is used directly, and no window is opened.
        BomLineInstance bomLine = CMIUtil.getInstanceWitoutBOMWindow(targetRev,
         childObid, null, false, instObid, null);
        if (bomLine == null) {
          // A window that cannot be opened, or a search without a hit, ends in WrongId; the
          // finally block closes any window that was opened.
          window = CMIUtil.openBOMWindow(targetRev);
          if (window != null) {
            TCComponentBOMLine foundBomLine = CMIUtil.searchOccurrenceById(window.getTopBOMLine(),
             childCatia);
            if (foundBomLine != null) {
              ret = new BomLineInstance(foundBomLine);
            } else {
              LogUtil.warn(logger, "Wrong id used as argument.");
              String msg = this.registry.getString("WrongId");
              throw new PdmException(msg);
            }
          } else {
            LogUtil.warn(logger, "Wrong id used as argument.");
            String msg = this.registry.getString("WrongId");
            throw new PdmException(msg);
          }
        } else {
          ret = bomLine;
        }
      } else {
        LogUtil.warn(logger, "Wrong id used as argument.");
        String msg = this.registry.getString("WrongId");
        throw new PdmException(msg);
      }
    } catch (TCException localTCException) {
      LogUtil.warn(logger, localTCException.toString());
      throw new PdmException(localTCException.toString());
    } finally {
      // The window is null unless the fallback opened one. A failure while closing it throws
      // PdmException from the finally block.
      try {
        CMIUtil.closeBomWindow(window);
      } catch (TCException localTCException) {
        LogUtil.warn(logger, localTCException.toString());
        throw new PdmException(localTCException.toString());
      }
      window = null;
    }
    return ret;
  }

	/**
	 * Returns null when either id is missing or empty, when instanceName is null, or when no match
	 * exists. The parent must be an item revision, otherwise PdmException. With a revision as new
	 * parent, datasets are searched before BOM lines. With a dataset as new parent, the match
	 * depends on its type.
	 */
	public IPdmInstanceObject getInstanceByInstanceName(IPdmId parent, String instanceName, boolean isMultiLevelCall, IPdmId newParent, HashSet<String> values, IPdmStatus status) throws PdmException {
		IPdmInstanceObject pdmInstance = null;
		TCComponentBOMWindow bomWindow = null;

		if (parent == null || parent.getObid() == null || parent.getObid().length() == 0 || newParent == null || newParent.getObid() == null || newParent.getObid().length() == 0) {
			LogUtil.warn(logger, "Invalid input in findInstanceByIds ");
			return null;
		}

		String parentObid = parent.getObid();
		String newParentObid = newParent.getObid();

		try {
			TCComponent object = CMIUtil.getComponent(parentObid);
			if (object instanceof TCComponentItemRevision) {
				TCComponentItemRevision itemRevision = (TCComponentItemRevision) object;
				
				TCComponent newParentObject = CMIUtil.getComponent(newParentObid);

				if (newParentObject instanceof TCComponentItemRevision) {
					
					if (instanceName != null) {
						// check for matching dataset
						pdmInstance = CMIUtil.getInstanceWitoutBOMWindow (itemRevision, null, instanceName, isMultiLevelCall, newParentObid, values);
						
						if (pdmInstance == null) {
							// check for matching bom line.
							bomWindow = CMIUtil.openBOMWindow(itemRevision);
							if (bomWindow == null) {
								LogUtil.warn(logger, "Wrong id used as argument.");
								throw new PdmException(registry.getString("WrongId"));
							}
							// The search starts at the window's top line. isMultiLevelCall and
							// values reach both the dataset search and this BOM line search
							// unchanged.
							TCComponentBOMLine targetItem = CMIUtil.searchOccurrenceByInstanceName(bomWindow.getTopBOMLine(), instanceName, isMultiLevelCall, values);
							pdmInstance =  new BomLineInstance(targetItem);
						}
					}
				}
				else if (newParentObject instanceof TCComponentDataset) {
					TCComponentDataset newParentDataset = (TCComponentDataset) newParentObject;
					String datasetType = DatasetUtil.getDatasetType(newParentDataset);
					// For a dataset as new parent the match is by obid. Auxiliary types are looked
					// for among the revision's assembly datasets and archive types among its key
					// datasets; a hit returns the revision paired with newParentDataset.
					if (DatasetTypeResolver.isAuxiliaryDatasetType(datasetType))
					{
						// look for the dataset among the auxiliary datasets
						List<TCComponentDataset> auxDatasets = DatasetUtil.getAssemblyDatasets(itemRevision);
						if (auxDatasets != null) {
							TCComponentDataset refObject = null;
							for (int i = 0; i < auxDatasets.size(); i++) {
								refObject = (TCComponentDataset)auxDatasets.get(i);
								DatasetReference refObjectRef = new DatasetReference(refObject);
								DatasetReference newParentDatasetRef = new DatasetReference(newParentDataset);
								// Obids are compared through DatasetReference wrappers, and both
								// wrappers are rebuilt on every loop pass.
								if (refObjectRef.getObid().equals(newParentDatasetRef.getObid())) {
									pdmInstance = new RevisionInstanceObject(itemRevision, newParentDataset);
									break;
								}
							}
						}
					}
					else if (DatasetTypeResolver.isArchiveDatasetType(datasetType)) {
						// bring the key dataset.
						List<TCComponentDataset> keyDatasets = DatasetUtil.getKeyDatasets(itemRevision);
						if (keyDatasets != null) {
							TCComponentDataset refObject = null;
							for (int i = 0; i < keyDatasets.size(); i++) {
								refObject = (TCComponentDataset)keyDatasets.get(i);
								DatasetReference refObjectRef = new DatasetReference(refObject);
								DatasetReference newParentDatasetRef = new DatasetReference(newParentDataset);
								if (refObjectRef.getObid().equals(newParentDatasetRef.getObid())) {
									pdmInstance =  new RevisionInstanceObject(itemRevision, newParentDataset);
									break;
								}
							}
						}
					}
				}
				
			} 
			else {
				LogUtil.warn(logger, "Wrong id used as argument.");
				throw new PdmException(registry.getString("WrongId"));
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		} finally {
			// A failure while closing is rethrown as PdmException and, being thrown from finally,
			// replaces any exception already leaving the try block. bomWindow is still null here
			// unless the BOM line search ran.
			try {
				CMIUtil.closeBomWindow(bomWindow);
			} catch (TCException e) {
				LogUtil.warn(logger, e.toString());
				throw new PdmException(e.toString());
			}
		}
		return pdmInstance;
	}
	
	/**
	 * Maps an obid to a reference: revisions directly, datasets through getDatasetVersion0, BOM
	 * lines through their item revision. Other kinds give null, as do null or empty ids.
	 */
	public IPdmReferenceObject getObjectById(IPdmId id, IPdmStatus status) throws PdmException {
		IPdmReferenceObject result = null;
		if (id == null || id.getObid() == null || id.getObid().length() == 0) {
			LogUtil.warn(logger, "Invalid id in getObjectById");
			return null;
		}
		
		String obid = id.getObid();		
		try {
			TCComponent object = CMIUtil.getComponent(obid);

			if (object instanceof TCComponentItemRevision) {
				result = new RevisionReference(object);
			} 
			else if (object instanceof TCComponentDataset) {
				TCComponentDataset dataset = (TCComponentDataset)object;
				TCComponentDataset datasetRevision = CMIUtil.getDatasetVersion0(dataset);
				result = new DatasetReference(datasetRevision);
			}
			else if (object instanceof TCComponentBOMLine) {
				TCComponentBOMLine bomLine = (TCComponentBOMLine)object;
				TCComponentItemRevision itemRevision = bomLine.getItemRevision();
				result = new RevisionReference(itemRevision);
			}
			else {
				// unsupported object type: return null
			}
	
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		}
		return result;
	}

	/**
	 * Returns the latest revision of the item behind masterId, whether masterId names a revision
	 * or an item. For any other kind of master it falls back to id itself. Both ids must be
	 * non-empty even though only one of them is used.
	 */
	public IPdmReferenceObject getLastObjectById(IPdmId id, IPdmId masterId, IPdmStatus status) throws PdmException {
		if (id == null || id.getObid() == null || id.getObid().length() == 0) {
			LogUtil.warn(logger, "Invalid id in getLastObjectById");
			return null;
		}

		if (masterId == null || masterId.getObid() == null || masterId.getObid().length() == 0) {
			LogUtil.warn(logger, "Invalid masterId in getLastObjectById");
			return null;
		}
		
		IPdmReferenceObject result = null;

		String masterObid = masterId.getObid();
		
		try {
			TCComponent object = CMIUtil.getComponent(masterObid);

			if (object instanceof TCComponentItemRevision) {
				TCComponentItemRevision revision = (TCComponentItemRevision)object;
				TCComponentItem item = revision.getItem();
				revision = item.getLatestItemRevision();
				// A RevisionReference serves as the id for the nested getObjectById call.
				result = getObjectById(new RevisionReference(revision), status);
			}
			else if (object instanceof TCComponentItem) {
				TCComponentItem item = (TCComponentItem)object;
				TCComponentItemRevision revision = item.getLatestItemRevision();
				result = getObjectById(new RevisionReference(revision), status);
			}
			else {
				result = getObjectById(id, status);
			}

		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		}
		
		return result;
	}

	/**
	 * True exactly when CMIUtil.sessionActive reports an active session.
	 */
	public boolean isLoggedIn() {
		if (CMIUtil.sessionActive()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Turns the three CAD argument vectors into ValueArgument, RelationArguments and
	 * ItemRevisionArguments lists, and hands them with the target revision to
	 * CMIUtil.processAddDropUpdate. The instance objects created for adds are then copied back
	 * into the caller's add arguments by index. One entry is added per input element, null
	 * elements included, to keep that index alignment.
	 */
	public void processAddDropUpdate(IPdmId revisionId,	Vector<IPdmDropArguments> dropArgs,	Vector<IPdmUpdateArguments> updateArgs,	Vector<IPdmAddArguments> addArgs, IPdmStatus status) throws PdmException {
		
		TCComponentItemRevision targetItemRevision = null;
		
		try {
			// A null id, or an obid that is not an item revision, leaves the target null; it is
			// still passed on.
			if (revisionId != null) {
				TCComponent targetObject = CMIUtil.getComponent(revisionId.getObid());
				if (targetObject != null && targetObject instanceof TCComponentItemRevision) {
					targetItemRevision = (TCComponentItemRevision)targetObject;
				}
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		}
		
		Vector<ValueArgument> drops = new Vector<ValueArgument>();
		Vector<RelationArguments> updates = new Vector<RelationArguments>();
		Vector<ItemRevisionArguments> adds = new Vector<ItemRevisionArguments>();
		
		IPdmDropArguments dropArgument = null;
		String obid = null;
		// A drop carries only the occurrence id, or null for a null element.
		for (int i=0; i<dropArgs.size(); i++) {
			dropArgument = (IPdmDropArguments)dropArgs.elementAt(i);
			obid = null;
			if (dropArgument != null) {
				obid = dropArgument.getOccId();
			}
			drops.add(new ValueArgument(obid));
		}
		
		IPdmUpdateArguments updateArgument = null;
		obid = null;
		String relation = null;
		String _targetRevisionId = null;
		
		for (int i=0; i<updateArgs.size(); i++) {
			updateArgument = (IPdmUpdateArguments)updateArgs.elementAt(i);
			obid = null;
			relation = null;
			_targetRevisionId = null;
			if (updateArgument != null) {
				// The matrix and the instance name go into the second and third positions of
				// RelationArguments.
				obid = updateArgument.getOccId();
				relation = updateArgument.getMatrix();
				_targetRevisionId = updateArgument.getInstanceName();				
			}
			updates.add(new RelationArguments(obid, relation, _targetRevisionId));
		}
		
		IPdmAddArguments addArgument = null;
		String _revisionId = null;
		TCComponentItemRevision _targetItemRevision = null;
		String targetInstanceName = null;
		String sourceInstanceName = null;
		for (int i=0; i<addArgs.size(); i++) {
			addArgument = (IPdmAddArguments)addArgs.elementAt(i);
			_targetItemRevision = null;
			relation = null;
			targetInstanceName = null;
			sourceInstanceName = null;
			if (addArgument != null) {
				// For adds, the child id is resolved to a revision. An unresolved child leaves it
				// null, but the entry is still added.
				IPdmId _targetRevisionIdObject = addArgument.getChildIdObject();
				if (_targetRevisionIdObject != null) {
					_revisionId = _targetRevisionIdObject.getObid();
					if (_revisionId != null && _revisionId.length() > 0) {
						try {
							TCComponent _targetObject = CMIUtil.getComponent(_revisionId);
							if (_targetObject != null && _targetObject instanceof TCComponentItemRevision) {
								_targetItemRevision = (TCComponentItemRevision)_targetObject;
							}
						} catch (TCException e) {
							LogUtil.warn(logger, e.toString());
							throw new PdmException(e.toString());
						}
					}
				}
				relation = addArgument.getMatrix();
				targetInstanceName = addArgument.getInstanceName();
				// The archive BOM child value is passed as the source instance name.
				sourceInstanceName = addArgument.getArchiveBomChild();
			}
			adds.add(new ItemRevisionArguments(_targetItemRevision, relation, targetInstanceName, sourceInstanceName));
		}

		try {
			CMIUtil.processAddDropUpdate(targetItemRevision, (Vector<ValueArgument>)drops, (Vector<RelationArguments>)updates, (Vector<ItemRevisionArguments>)adds, status);
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		}

		for (int i=0; i<addArgs.size(); i++) {
			addArgument = (IPdmAddArguments)addArgs.elementAt(i);
			if (i <= adds.size()) {
				((IPdmAddArguments)addArgument).setInstanceObject(((ItemRevisionArguments)adds.elementAt(i)).getInstanceObject());
			}
		}
	}

	public IPdmReferenceObject prepareModelObject(IPdmId _parent, IPdmId _model, IPdmStatus status) throws PdmException {
		return null;
	}

	/**
	 * Removes a design-table instance from a model dataset within the root revision through
	 * DesignTableService.removeDesignTable. Missing model or design-table obids are logged and
	 * ignored, and non-dataset objects end the call without a message.
	 */
	public void removeDesTabInstance(IPdmId _parent, IPdmId _model, IPdmId _designTable, String instanceName, IPdmStatus status) throws PdmException {

		String rootObid = null;
		if (_parent != null) {
			rootObid = _parent.getObid();
		}
		String modelObid = null;
		if (_model != null) {
			modelObid = _model.getObid();
		}
		String designTableObid = null;
		if (_designTable != null) {
			designTableObid = _designTable.getObid();
		}
		
		if (modelObid == null || modelObid.length() == 0 || designTableObid == null || designTableObid.length() == 0) {
			LogUtil.warn(logger, "Invalid modelObid/desTabObid parameter: " + modelObid + "/" + designTableObid);
			return;
		}
		
		try {

			TCComponent rootObject = CMIUtil.getComponent(rootObid);
			TCComponent modelObject = CMIUtil.getComponent(modelObid);
			TCComponent designTableObject = CMIUtil.getComponent(designTableObid);

			if (!(modelObject instanceof TCComponentDataset)   
					|| !(designTableObject instanceof TCComponentDataset)) {
				return;
			}

			TCComponentDataset modelDataset = (TCComponentDataset)modelObject; 
			TCComponentDataset designTableDataset = (TCComponentDataset)designTableObject;

			TCComponentItemRevision rootRevision = (TCComponentItemRevision)rootObject;
			DesignTableService.removeDesignTable(rootRevision, modelDataset, designTableDataset, instanceName, status);  

		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		} 
	}

	/**
	 * Both ids and status must be non-null. A wrong object type raises IllegalArgumentException
	 * rather than PdmException.
	 */
	public void removeModelInstance(IPdmId _parent, IPdmId _model, IPdmId _catFile, IPdmStatus status) throws PdmException {

		try {
			TCComponent  fileObject = CMIUtil.getComponent(_catFile.getObid());

			TCComponent parentObject = CMIUtil.getComponent(_parent.getObid());

			if (!(parentObject instanceof TCComponentItemRevision) || !(fileObject instanceof TCComponentDataset)){
				// Error: parent has to be an Item revision
				LogUtil.warn(logger, "Parent has to be an Item revision and Model a dataset instance.");
				throw new IllegalArgumentException(registry.getString("ParentHasToBeItemRevisionAndModelDatasetInstance"));						
			}

			TCComponentItemRevision rootRevision = (TCComponentItemRevision)parentObject;
			TCComponentDataset rootDataset = (TCComponentDataset)fileObject;
			// The relation name is derived from the dataset itself, so the removal uses the
			// relation that belongs to its type.
			String relationName = DatasetTypeResolver.getRelationForDataset(rootDataset);

			rootRevision.remove(relationName, rootDataset);

			// remove archive dataset, if any
			String rootDatasetType = DatasetUtil.getDatasetType(rootDataset);
			// For auxiliary datasets, export datasets with the same dataset name are removed as
			// well, under the relation name of the auxiliary dataset.
			if (DatasetTypeResolver.isAuxiliaryDatasetType(rootDatasetType)) {
				List<TCComponentDataset> archiveDatasets = DatasetUtil.getExportDatasets(rootRevision);
				if (archiveDatasets != null && archiveDatasets.size() > 0) {
					String rootDatasetId = CMIUtil.getDatasetName(rootDataset);
					TCComponentDataset archiveDataset = null;
					String archiveDatasetId = null;
					for (int i = 0; i < archiveDatasets.size(); i++) {
						archiveDataset = (TCComponentDataset)archiveDatasets.get(i);
						archiveDatasetId = CMIUtil.getDatasetName(archiveDataset);
						if (rootDatasetId.equals(archiveDatasetId)) {
							rootRevision.remove(relationName, archiveDataset);
						}
					}
				}
			}

			String rowString = MessageFormat.format(registry.getString("ModelInstanceRemoved"), rootDataset.toString(), parentObject.toString());
			status.addMessage(rowString);

		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		} 
	}

	/**
	 * Removes a child from a BOM. The revision behind _parent is the structure root, and the
	 * revision behind _rootRevisionId is the child removed. For composite target ids, the mod-on
	 * child entry is first removed from the instance dataset when that dataset may be modified,
	 * and the regular part of the id then selects the BOM occurrence.
	 */
	public void removePartInstance(IPdmId _parent, IPdmId _target, IPdmId _rootRevisionId, IPdmStatus status) throws PdmException {
		// Empty obids pass this check; only null ids and null obids are refused.
		if (_parent == null || _parent.getObid() == null || 
				_target == null || _target.getObid() == null ||
				_rootRevisionId == null || _rootRevisionId.getObid() == null) {
			LogUtil.warn(logger, "invalid input arguments in removePartInstance");
			throw new PdmException(MessageFormat.format(registry.getString("RemovePartInstanceFailed"), "Invalid input arguments."));						
		}

		try {
			String relation = null;
			
			TCComponent rootRevisionObject = CMIUtil.getComponent(_parent.getObid());
			TCComponent targetRevisionObject = CMIUtil.getComponent(_rootRevisionId.getObid());

			if (!(rootRevisionObject instanceof TCComponentItemRevision) || !(targetRevisionObject instanceof TCComponentItemRevision)) {
				return;
			}

			TCComponentItemRevision rootRevision = (TCComponentItemRevision)rootRevisionObject;
			TCComponentItemRevision targetRevision = (TCComponentItemRevision)targetRevisionObject;
			
			if (rootRevision == null || targetRevision == null) {
				return;
			}
			
			TCComponentDataset targetDataset = null;
			
			if (_target != null) {
				String targetId = _target.getObid();
				
				// check if we have to check for datasets
				if (CompositeId.isCompositeId(_target.getObid())) {
					
					String parentDatasetId = CompositeId.getRegularIdFromCompositeId(targetId);
					
					// Check if instance is based on dataset
					String instanceDatasetId = CompositeId.getExtraIdFromCompositeId(targetId);
					if (instanceDatasetId != null && instanceDatasetId.length() > 0) {
						TCComponent instanceDatasetObject = CMIUtil.getComponent(instanceDatasetId);
						if (instanceDatasetObject instanceof TCComponentDataset) {
							targetDataset = (TCComponentDataset)instanceDatasetObject;

							// okToModify is checked before the dataset is changed. Without write
							// access the mod-on entry stays, and only the BOM removal happens.
							if (targetDataset != null && targetDataset.okToModify()) {
								if (parentDatasetId!= null && parentDatasetId.length() > 0) {
									IPdmInstanceObject refInstance = getInstanceById(_parent, _target, _rootRevisionId, status);
									if (refInstance != null) {
										// remove the child entry from the dataset
										ModOnInfoUtil.removeChildEntry(targetDataset, refInstance.getCatiaInstanceName());
									}
								}
							}
						}
					}
					// From here on, the regular id stands for the occurrence, just as a plain
					// target id does.
					targetId = parentDatasetId;
				}
				
				// removeChildBOM returns a relation text that, when non-null, is appended in
				// parentheses to the child in the status message.
				relation = CMIUtil.removeChildBOM(rootRevision, targetRevision, targetId);
				String childInformation = targetRevision.toString();
				if (relation != null) {
					childInformation = childInformation + " (" + relation + ")";
				}
				String rowString = MessageFormat.format(registry.getString("ItemInstanceRemoved"), childInformation, rootRevision.toString());
				status.addMessage(rowString);
			}
			
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		} 
	}

	/**
	 * Updates an existing dataset from CAD properties and returns a reference to its
	 * getDatasetVersion0 result. With CMIDatasetCheckOutRequired 1 the dataset is checked out
	 * first, unless the server file changed since the client read it; write access is then
	 * required. Attributes, dependencies, model infos and model type follow. If
	 * BuildSaveAsFileName is present, the related revision's item id is stored for uploadFile.
	 */
	public IPdmReferenceObject updateFileObject(IPdmId _oldFile, IPdmId projectId, IPdmNameValueSet catiaPropertiesSet, IPdmNameValueSet modelPropertiesSet, IPdmNameValueSet userDefinedPropertiesSet, IPdmStatus status) throws PdmException {

		LogUtil.logNamedValueSet(logger, "updateFileObject catiaInfos", catiaPropertiesSet);
		LogUtil.logNamedValueSet(logger, "updateFileObject modelInfos", modelPropertiesSet);
		LogUtil.logNamedValueSet(logger, "updateFileObject userDefInfos", userDefinedPropertiesSet);

		TCComponentDataset resultDataset = null;
		
		// Update existing dataset object
		try {

			String datasetId = _oldFile.getObid();
			
			
			if (datasetId == null || datasetId.length() == 0) {
				LogUtil.warn(logger, "Failed to update Dataset object. Object not found. Empty Item id.");
				String messageString = MessageFormat.format(registry.getString("UpdateFailed_ObjectNotFound"), "Dataset");
				throw new PdmException(messageString);
			}

			TCComponent object = CMIUtil.getComponent(datasetId);
			TCComponentDataset dataset = null;

			if (object instanceof TCComponentDataset) {
				dataset = (TCComponentDataset)object;
			} else {
				LogUtil.warn(logger, "Failed to update Dataset object. Object not found.");
				String messageString = MessageFormat.format(registry.getString("UpdateFailed_ObjectNotFound"), "Dataset");
				throw new PdmException(messageString);
			}

			boolean useCheckoutForModify = (CmiPreferences.getIntPreference("CMIDatasetCheckOutRequired", 0) == 1);
			if (useCheckoutForModify) {
				
				CMIUtil.checkOutState status_checkOut = CMIUtil.getCheckOutState(dataset);
				
				if (status_checkOut == CMIUtil.checkOutState.CHECKED_IN) {
					String checkInComment = registry.getString("AutomaticCheckOut");
					String checkInRevision = "";

					String plmPropertyFileId = null;
					String realPropertyFileId = null;
					
					// TC_FileReadId is compared with the formatted last_mod_date of the dataset's
					// single file. Only when both exist and differ is the checkout refused with
					// CheckOutFailed_WrongFileId; zero or several files skip the comparison.
					if (catiaPropertiesSet.containsName("TC_FileReadId")) {
						plmPropertyFileId = catiaPropertiesSet.getValue("TC_FileReadId");

						TCComponentTcFile[] files = DatasetUtil.getTcFiles(dataset);
						if (files != null && files.length == 1) {
							TCComponentTcFile file = files[0];
							if (file != null) {
								Date lastModDate = file.getDateProperty("last_mod_date");
								if (lastModDate != null) {
									realPropertyFileId = DateFormats.formatDate(lastModDate);
								}
							}
						}
					}

					if (plmPropertyFileId != null && realPropertyFileId != null && !plmPropertyFileId.equals(realPropertyFileId)) {
						String messageString = MessageFormat.format(registry.getString("CheckOutFailed_WrongFileId"), CMIUtil.getDisplayType(dataset), dataset.toString());
						LogUtil.warn(logger, messageString);
						throw new PdmException(messageString);
					}
					
					boolean isCheckedOut = CMIUtil.checkOutComponent(dataset, checkInComment, checkInRevision, status);
					if (!isCheckedOut) {
						String messageString = MessageFormat.format(registry.getString("CheckOutFailed"), CMIUtil.getDisplayType(dataset), dataset.toString());
						LogUtil.warn(logger, messageString);
						throw new PdmException(messageString);
					}
					String messageString = MessageFormat.format(registry.getString("CheckOutObject"), CMIUtil.getDisplayType(dataset), dataset.toString());
					LogUtil.debug(logger, messageString);
					status.addMessage(messageString);
					
				} else if (CMIUtil.checkOutState.CHECKED_OUT_BY_SESSION_USER == status_checkOut) {
					// Checked out by this user. Fine...
				} else if (CMIUtil.checkOutState.CHECKED_OUT_BY_OTHER_USER == status_checkOut) {
					String messageString = MessageFormat.format(registry.getString("CheckOutFailed_OtherUser"), CMIUtil.getDisplayType(dataset), dataset.toString());
					LogUtil.warn(logger, messageString);
					throw new PdmException(messageString);
				}
			}
			
			// Write access is checked after any checkout, whether or not checkout is required.
			if (!DatasetUtil.isModifiableByUser(dataset)) {
				String messageString = MessageFormat.format(registry.getString("UpdateFailed_NoWriteAccess"), CMIUtil.getDisplayType(dataset), dataset.toString());
				LogUtil.warn(logger, messageString);
				throw new PdmException(messageString);
			}			
			
			// use the latest dataset revision
			resultDataset = CMIUtil.getDatasetVersion0(dataset);

			// Update Catia Basic Properties
			setDatasetCatiaValues(resultDataset, catiaPropertiesSet);
				
			hasMatchingDatasetValues(resultDataset, userDefinedPropertiesSet, status);
				
			// The related revision is only looked up for a non-empty projectId. Otherwise null
			// goes to the attachment, rule and model-type steps.
			TCComponentItemRevision relatedRootRevision = null;
			if (projectId != null && projectId.getObid() != null && projectId.getObid().length() > 0) {
				relatedRootRevision = getItemRevision(projectId);
			}
				
			attachSourceDocuments(relatedRootRevision, resultDataset, modelPropertiesSet, status);
				
			applyCustomDatasetRules(relatedRootRevision, resultDataset, modelPropertiesSet, status);
				
			if (catiaPropertiesSet.containsName("ModelType")) {
				String modelType = (String)catiaPropertiesSet.getValue("ModelType");
				CatiaAttributes.setModelType2(relatedRootRevision, resultDataset, modelType, status);
			}
				
			// pass the part number on for the save-as file name
			if (relatedRootRevision != null && catiaPropertiesSet.containsName("BuildSaveAsFileName")) {
				// uploadFile reads this value when truncFilename is null and renames the uploaded
				// file to this part number plus the file extension.
				catiaPropertiesSet.set("BuildSaveAsFileNamePartNumber", DatasetUtil.getItemId(relatedRootRevision));
			}

			String updateString = MessageFormat.format(registry.getString("DatasetUpdated"), CMIUtil.getDisplayType(resultDataset), resultDataset.toString());
			LogUtil.debug(logger, updateString);
			status.addMessage(updateString);

			return new DatasetReference(resultDataset);

		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		}
	}

    /**
     * Updates a part revision from CAD properties. It renames object_name to CatiaNomenclature
     * when they differ and the user may modify, writes the CAD attributes and user-defined values,
     * and returns a reference. Missing write access on the rename becomes a warning in the status,
     * not an exception. TCExceptions come back with the UpdatePartFailed text in front.
     */
    public IPdmReferenceObject updatePartObject(IPdmId partId, IPdmNameValueSet catiaInfos, IPdmNameValueSet userDefInfos, IPdmStatus pdmStatus) throws PdmException 
    {
        LogUtil.logNamedValueSet(this.logger, "updatePartObject", catiaInfos);
        LogUtil.logNamedValueSet(this.logger, "updatePartObject userDefInfos", userDefInfos);
        try
        {
            String itemRevisionObid = partId.getObid();
            if ((itemRevisionObid == null) || (itemRevisionObid.length() == 0))
            {
                LogUtil.warn(this.logger, "Failed to update ItemRevision object. Object not found. Empty Item id.");
                
                String msg = MessageFormat.format(this.registry.getString("UpdateFailed_ObjectNotFound"), new Object[] { "ItemRevision" });
                
                throw new PdmException(msg);
            }
            TCComponent component = CMIUtil.getComponent(itemRevisionObid);
            TCComponentItemRevision itemRevision;
            if (!(component instanceof TCComponentItemRevision))
            {
                LogUtil.warn(this.logger, "Failed to update ItemRevision object. Object not found. Item id: " + itemRevisionObid);
                
                String msg = MessageFormat.format(this.registry.getString("UpdateFailed_ObjectNotFound"), new Object[] { "ItemRevision" });
                
                throw new PdmException(msg);
            }
            itemRevision = (TCComponentItemRevision)component;
            
            String nomenclature = null;
            if ( catiaInfos.containsName("CatiaNomenclature") )
            {
                nomenclature = catiaInfos.getValue("CatiaNomenclature");
                LogUtil.debug(logger, "updatePartObject: Nomenclature : " + nomenclature);
            }
            String revision = null;
            if ( catiaInfos.containsName("CatiaRevision") )
            {
                revision = catiaInfos.getValue("CatiaRevision");
                LogUtil.debug(logger, "updatePartObject: Revision : " + revision);
            }
            String definition = null;
            if ( catiaInfos.containsName("CatiaDefinition") )
            {
                definition = catiaInfos.getValue("CatiaDefinition");
                LogUtil.debug(logger, "updatePartObject: Definition : " + definition);
            }
            String desc = null;
            if ( catiaInfos.containsName("CatiaDescription") )
            {
                desc = catiaInfos.getValue("CatiaDescription");
                LogUtil.debug(logger, "updatePartObject: Description : " + desc);
            }
            
            String name = itemRevision.getStringProperty("object_name");
            int partisChanged = 0;
            // A null object_name or nomenclature skips the rename entirely. An empty nomenclature
            // still locks and saves without writing the name, and counts as a change.
            if ((nomenclature != null) && (name != null) && (!nomenclature.equals(name)))
            {
                if (itemRevision.okToModify())
                {
                    try
                    {
                        // Locking before setProperty and unlocking in finally release the revision
                        // even when setProperty or save throws.
                        itemRevision.lock();
                        if (nomenclature != null && nomenclature.length() > 0)
                        {
                            itemRevision.setProperty("object_name", nomenclature);
                        }
                        itemRevision.save();
                    }
                    finally
                    {
                        itemRevision.unlock();
                    }
                    partisChanged = 1;
                }
                else
                {
                    String tempArgs[] = new String[2];
                    tempArgs[0] = CMIUtil.getDisplayString(itemRevision);
                    tempArgs[1] = itemRevision.toString();
                    String errMsg = MessageFormat.format(this.registry.getString("UpdateFailed_NoWriteAccess"), (Object[])tempArgs);
                    
                    LogUtil.debug(this.logger, errMsg);
                    pdmStatus.addMessage(errMsg);
                    pdmStatus.setWarningStatus();
                }
            }
            
            // The CAD attributes are written regardless of how the rename went.
            setRevisionCustomValues(itemRevision, nomenclature, revision, definition, desc);
            
            // hasMatchingRevisionValues sits on the left of the ||, so it always runs. A rename
            // alone can never skip it, so keep it first if you reorder the condition.
            boolean needUpdate = (hasMatchingRevisionValues(itemRevision, userDefInfos, pdmStatus)) || (partisChanged != 0);
            
            if (needUpdate)
            {
                String msg = MessageFormat.format(this.registry.getString("ItemUpdated"), new Object[] { CMIUtil.getDisplayString(itemRevision), itemRevision.toString() });
                
                LogUtil.debug(this.logger, msg);
                pdmStatus.addMessage(msg);
            }
            
            RevisionReference ret = new RevisionReference(itemRevision);
            return ret;
        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, "Update Part failed: " + e.toString());
            
            throw new PdmException(this.registry.getString("UpdatePartFailed") + " " + e.toString());
        }
    }

    /**
     * Updates the transform and instance name of one BOM occurrence under ownerId. For a composite
     * occurrence id with a modifiable dataset part, the scaled matrix goes into that dataset's
     * mod-on child entry instead of the BOM line. The BOM line is still looked up by the regular
     * id and may get its instance name. The window is saved, and the finally block always closes
     * it.
     */
    public void updateRelationObject(IPdmId occId, IPdmId ownerId, IPdmNameValueSet catiaInfos, IPdmStatus pdmStatus) throws PdmException
    {
        LogUtil.logNamedValueSet(this.logger, "updateRelationObject", catiaInfos);
        
        String strMatrix = null;
        if (catiaInfos.containsName("CatiaMatrix"))
            strMatrix = catiaInfos.getValue("CatiaMatrix");
        String strInstName = null;
        if (catiaInfos.containsName("CatiaInstanceName"))
            strInstName = catiaInfos.getValue("CatiaInstanceName");
        
        TCComponentBOMWindow bomWindow = null;
        
        String occObid = occId.getObid();
        // An empty occurrence id is only logged; nothing is changed, and no error reaches the
        // caller.
        if ((occObid == null) || (occObid.length() == 0))
        {
            LogUtil.warn(this.logger, "Invalid occId: " + occObid);
            return;
        }
        try
        {
            TCComponent component = null;
            TCComponentItemRevision parentItemRev = null;
            TCComponentBOMLine topLine = null;
            TCComponentBOMLine bomLine = null;
            String msg1 = null;
            String msg2 = null;
            boolean modonUpdated = false;
            
            // scaleMatrixDown runs once, and the same scaled value is used for either target.
            String scaledMatrix = DatasetUtil.scaleMatrixDown(strMatrix);
            // a CATIA occurrence id refers to a dataset and a BOM line; the matrix goes into the dataset's ModOn info
            if (CompositeId.isCompositeId(occObid))
            {
                
                String datasetObid = CompositeId.getExtraIdFromCompositeId(occObid);
                String bomLineObid = CompositeId.getRegularIdFromCompositeId(occObid);
                
                if ((datasetObid != null) && (datasetObid.length() > 0))
                {
                    component = CMIUtil.getComponent(datasetObid);
                    TCComponentDataset dataset;
                    if ((component instanceof TCComponentDataset))
                    {
                        dataset = (TCComponentDataset)component;
                        if ((dataset != null) && (dataset.okToModify()))
                        {
                            ModOnInfoUtil.setChildMatrixEntry(dataset, strInstName, scaledMatrix);
                            
                            msg1 = MessageFormat.format(this.registry.getString("MatrixUpdated"), new Object[] { strInstName });
                            modonUpdated = true;
                        }
                    }
                }
                occObid = bomLineObid;
            }
            component = CMIUtil.getComponent(ownerId.getObid());
            if ((component instanceof TCComponentItemRevision))
            {
                parentItemRev = (TCComponentItemRevision)component;
            }
            else
            {
                LogUtil.warn(this.logger, "Wrong id used as argument.");
                throw new PdmException(this.registry.getString("WrongId"));
            }
            bomWindow = CMIUtil.openBOMWindow(parentItemRev);
            if (bomWindow == null)
            {
                LogUtil.warn(this.logger, "Wrong id used as argument.");
                throw new PdmException(this.registry.getString("WrongId"));
            }
            topLine = bomWindow.getTopBOMLine();
            bomLine = CMIUtil.searchOccurrenceById(topLine, occObid);
            if (bomLine == null)
            {
                LogUtil.warn(this.logger, "Wrong id used as argument.");
                throw new PdmException(this.registry.getString("WrongId"));
            }
            // The BOM transform is set only when no mod-on entry took the matrix and a matrix was
            // given.
            if ((!modonUpdated) && (strMatrix != null))
            {
                bomLine.setProperty("bl_plmxml_occ_xform", scaledMatrix);
                msg1 = MessageFormat.format(this.registry.getString("MatrixUpdated"), new Object[] { strInstName });
            }
            if (strInstName != null)
            {
                // An occurrence name is only filled when the existing one is empty and the new one
                // is not, so existing names are never overwritten.
                String existingName = bomLine.getProperty("bl_occurrence_name");
                if (((existingName == null) || (existingName.length() == 0)) && (strInstName.length() > 0))
                {
                    bomLine.setProperty("bl_occurrence_name", strInstName);
                    msg2 = MessageFormat.format(this.registry.getString("InstanceNameSet"), new Object[] { strInstName });
                }
            }
            // Status messages are added only after the save succeeds; a failed save reports none
            // of them.
            bomWindow.save();
            if (msg1 != null)
                pdmStatus.addMessage(msg1);
            if (msg2 != null)
                pdmStatus.addMessage(msg2);
        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, e.toString());
            throw new PdmException(e.toString());
        }
        finally
        {
            try
            {
                CMIUtil.closeBomWindow(bomWindow);
            }
            catch (TCException e)
            {
                LogUtil.warn(this.logger, e.toString());
                throw new PdmException(e.toString());
            }
        }
    }

    /**
     * Resolves datasetId to a dataset and delegates to the dataset overload, which repeats the
     * fullFilename check.
     */
    public IPdmReferenceObject uploadFile(IPdmId datasetId, String fullFilename, String truncFilename, IPdmNameValueSet catiaInfos, IPdmStatus pdmStatus) throws PdmException 
    {
        LogUtil.logNamedValueSet(this.logger, "updateFileObject catiaInfos", catiaInfos);
        if ((fullFilename == null) || (fullFilename.length() == 0))
        {
            LogUtil.warn(this.logger, "uploadFile: Missing input parameter.");
            String msg = MessageFormat.format(this.registry.getString("MissingInputParameter"), new Object[] { "uploadFile" });
            throw new PdmException(msg);
        }
        try
        {
            TCComponent comp = CMIUtil.getComponent(datasetId.getObid());
            TCComponentDataset dataset;
            if (!(comp instanceof TCComponentDataset))
            {
                LogUtil.warn(this.logger, "Wrong id used as argument.");
                throw new PdmException(this.registry.getString("WrongId"));
            }
            dataset = (TCComponentDataset)comp;

            return uploadFile(dataset, fullFilename, truncFilename, catiaInfos, pdmStatus);
        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, e.toString());
            throw new PdmException(e.toString());
        }
    }
    
    /**
     * Replaces the dataset's file with fullFilename while keeping its info forms attached. It then
     * optionally renames the stored file and returns a reference to the getDatasetVersion0 result.
     * okToModify is required, otherwise UpdateFailed_NoWriteAccess is raised; the upload itself is
     * attempted up to ten times.
     */
    public IPdmReferenceObject uploadFile(TCComponentDataset dataset, String fullFilename, String truncFilename, IPdmNameValueSet catiaInfos, IPdmStatus pdmStatus) throws PdmException
    {
        LogUtil.logNamedValueSet(this.logger, "uploadFile", catiaInfos);
        if ((fullFilename == null) || (fullFilename.length() == 0))
        {
            LogUtil.warn(this.logger, "uploadFile: Missing input parameter.");
            String msg = MessageFormat.format(this.registry.getString("MissingInputParameter"), new Object[] { "uploadFile" });
            throw new PdmException(msg);
        }
        try
        {
            boolean sucessfullyUploaded = false;
            String uploadedFilename = null;
            if (dataset.okToModify())
            {
                // The named reference type is derived from the file name once and reused for both
                // the upload and the rename.
                String namedReference = DatasetTypeResolver.getNamedReferenceForFile(fullFilename);

                // retry the upload a few times, pausing briefly between attempts
                int num_max_times = 10;
                for (int i = 0; i < num_max_times; i++)
                {
                    try
                    {
                        // The form lookups run inside each attempt, before setSingleFile. Each
                        // form kind is only fetched for the dataset types that carry it, while
                        // CMI2TypeInfo is fetched for every type.
                        String type = DatasetUtil.getDatasetType(dataset);
                        
                        TCComponentForm modOnInfoForm = null;
                        if ((type != null) && (DatasetTypeResolver.isModOnPartDatasetType(type) || DatasetTypeResolver.isModOnProductDatasetType(type)))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMIModOnInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                modOnInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm archiveInfoForm = null;
                        if ((type != null) && (DatasetTypeResolver.isArchiveDatasetType(type)))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMIArchiveInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                archiveInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm auxFileInfoForm = null;
                        if ((type != null) && (DatasetTypeResolver.isAuxiliaryDatasetType(type)))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMIAuxFileInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                auxFileInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm mappingInfoForm = null;
                        if ((type != null) && (DatasetTypeResolver.isMappingDatasetType(type)))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMIMappingInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                mappingInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm partInfoForm = null;
                        if ((type != null) && ((DatasetTypeResolver.isPartDatasetType(type)) || (DatasetTypeResolver.isAuxPartDatasetType(type)) || (DatasetTypeResolver.isModOnPartDatasetType(type))))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMIPartInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                partInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm productInfoForm = null;
                        if ((type != null) && ((DatasetTypeResolver.isProductDatasetType(type)) || (DatasetTypeResolver.isModOnProductDatasetType(type))))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMIProductInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                productInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm boundingBoxInfoForm = null;
                        if ((type != null) && ((DatasetTypeResolver.isGeometryType(type)) || (DatasetTypeResolver.isAuxiliaryDatasetType(type)) || (DatasetTypeResolver.isArchiveDatasetType(type)) || (DatasetTypeResolver.isModOnPartDatasetType(type)) || (DatasetTypeResolver.isProductDatasetType(type)) || (DatasetTypeResolver.isModOnProductDatasetType(type))))
                        {
                            TCComponent comp = dataset.getNamedRefComponent("CMI2BBInfo");
                            if ((comp != null) && ((comp instanceof TCComponentForm)))
                            {
                                boundingBoxInfoForm = (TCComponentForm)comp;
                            }
                        }
                        TCComponentForm typeInfoForm = null;
                        TCComponent comp = dataset.getNamedRefComponent("CMI2TypeInfo");
                        if ((comp != null) && ((comp instanceof TCComponentForm)))
                        {
                            typeInfoForm = (TCComponentForm)comp;
                        }
                        // The forms are read before setSingleFile and added back afterwards
                        // whenever their named reference is missing, so replacing the file keeps
                        // them attached.
                        DatasetUtil.setSingleFile(dataset, fullFilename, namedReference);

                        if ((modOnInfoForm != null) && (dataset.getNamedRefComponent("CMIModOnInfo") == null))
                        {
                            dataset.addNamedReference(modOnInfoForm, "CMIModOnInfo");
                        }
                        // Archive and mapping datasets additionally get values from catiaInfos
                        // written into their info forms.
                        if ((type != null) && (DatasetTypeResolver.isArchiveDatasetType(type)))
                        {
                            if ((archiveInfoForm != null) && (dataset.getNamedRefComponent("CMIArchiveInfo") == null))
                            {
                                dataset.addNamedReference(archiveInfoForm, "CMIArchiveInfo");
                            }
                            String value = null;
                            if (catiaInfos.containsName("ArchiveContentFileName"))
                            {
                                value = catiaInfos.getValue("ArchiveContentFileName");
                                ArchiveInfoForms.setContentFilename(dataset, value);
                            }
                            value = null;
                            if (catiaInfos.containsName("ArchiveRootPartNumber"))
                            {
                                value = catiaInfos.getValue("ArchiveRootPartNumber");
                                ArchiveInfoForms.setRootPartNumber(dataset, value);
                            }
                        }
                        if ((auxFileInfoForm != null) && (dataset.getNamedRefComponent("CMIAuxFileInfo") == null))
                        {
                            dataset.addNamedReference(auxFileInfoForm, "CMIAuxFileInfo");
                        }
                        if ((type != null) && (DatasetTypeResolver.isMappingDatasetType(type)))
                        {
                            if ((mappingInfoForm != null) && (dataset.getNamedRefComponent("CMIMappingInfo") == null))
                            {
                                dataset.addNamedReference(mappingInfoForm, "CMIMappingInfo");
                            }
                            String value = null;
                            if (catiaInfos.containsName("OriginalPartNumber"))
                            {
                                value = catiaInfos.getValue("OriginalPartNumber");
                                MappingInfoUtil.setOriginalPartNumber(dataset, value);
                            }
                        }
                        if ((partInfoForm != null) && (dataset.getNamedRefComponent("CMIPartInfo") == null))
                        {
                            dataset.addNamedReference(partInfoForm, "CMIPartInfo");
                        }
                        if ((productInfoForm != null) && (dataset.getNamedRefComponent("CMIProductInfo") == null))
                        {
                            dataset.addNamedReference(productInfoForm, "CMIProductInfo");
                        }
                        if ((boundingBoxInfoForm != null) && (dataset.getNamedRefComponent("CMI2BBInfo") == null))
                        {
                            dataset.addNamedReference(boundingBoxInfoForm, "CMI2BBInfo");
                        }
                        if ((typeInfoForm != null) && (dataset.getNamedRefComponent("CMI2TypeInfo") == null))
                        {
                            dataset.addNamedReference(typeInfoForm, "CMI2TypeInfo");
                        }
                        // Success is recorded before the break. uploadedFilename is the bare name
                        // of fullFilename unless the rename below changes it.
                        sucessfullyUploaded = true;
                        uploadedFilename = Utility.getFileNameFromPath(fullFilename);
                        break;
                    }
                    catch (Exception e)
                    {
                        // Failures before the last attempt are logged, followed by a 200 ms pause
                        // and a new try. The tenth failure (i == 9) is turned into a PdmException,
                        // so one call blocks for at most about 9 × 200 ms of sleeping plus the
                        // attempt time.
                        if (i < num_max_times - 1)
                        {
                            try
                            {
                                Thread.sleep(200L);
                            }
                            catch (InterruptedException e1)
                            {
                                LogUtil.warn(this.logger, e1.toString());
                            }
                            LogUtil.warn(this.logger, "Tried to upload file : " + fullFilename + " " + i + " times.");
                            LogUtil.debug(this.logger, e.toString());
                        }
                        else
                        {
                            LogUtil.warn(this.logger, e.toString());
                            throw new PdmException(e.toString());
                        }
                    }
                }
                // Rename target when truncFilename is null: BuildSaveAsFileNamePartNumber plus the
                // extension of the uploaded name. Example: part number "4711" and uploaded
                // "hub.part" give "4711" followed by the extension returned for "hub.part".
                if (((truncFilename == null) && (catiaInfos.containsName("BuildSaveAsFileName")) && (catiaInfos.containsName("BuildSaveAsFileNamePartNumber"))))
                {
                    String truncFilename1 = catiaInfos.getValue("BuildSaveAsFileNamePartNumber");
                    if ((truncFilename1 != null) && (truncFilename1.length() > 0))
                    {
                        String sourceExtension = Utility.getExtensionWDFromFileName(uploadedFilename);
                        truncFilename = truncFilename1 + sourceExtension;
                    }
                }
                // No rename happens when the target equals the original bare name.
                if ((truncFilename != null) && (truncFilename.length() > 0))
                {
                    String originalName = Utility.getFileNameFromPath(fullFilename);
                    if ((originalName != null) && (!originalName.equals(truncFilename)))
                    {
                        DatasetUtil.renameFile(dataset, truncFilename, namedReference);
                        uploadedFilename = truncFilename;
                    }
                }
            }
            else
            {
                LogUtil.warn(this.logger, "Failed to update File Object [" + dataset.getProperty("object_string") + "]. No write access.");
                Object[] tmpArgs = new Object[2];
                tmpArgs[0] = CMIUtil.getDatasetName(dataset);
                tmpArgs[1] = dataset.toString();
                String msg = MessageFormat.format(this.registry.getString("UpdateFailed_NoWriteAccess"), tmpArgs);
                throw new PdmException(msg);
            }
            // A null getDatasetVersion0 result turns into UploadFileFailed.
            dataset = CMIUtil.getDatasetVersion0(dataset);
            if ((dataset == null) || (!sucessfullyUploaded))
            {
                LogUtil.warn(this.logger, "Failed to upload file object");
                throw new PdmException(this.registry.getString("UploadFileFailed"));
            }
            pdmStatus.addMessage(MessageFormat.format(this.registry.getString("FileUploaded"), new Object[] { uploadedFilename, dataset.toString() }));
            IPdmReferenceObject ret = new DatasetReference(dataset);
            return ret;
        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, e.toString());
            throw new PdmException(e.toString());
        }
    }
    
    public void validateArchiveName (String objectID, IPdmNameValueSet catiaInfos, IPdmStatus pdmStatus) throws PdmException
    {
        // A false result from the hook becomes a PdmValidationFailedException. A true result lets the
        // operation go on.
        if (!CustomValidationHooks.validateArchiveName(objectID, catiaInfos, pdmStatus))
        	throw new PdmValidationFailedException();
    }

    /**
     * Dispatches on the operation name to one CustomValidationHooks check, and a false result
     * becomes PdmValidationFailedException. Unknown or null operation names pass without any
     * check.
     */
    public void validateV5Operation( String operation, IPdmNameValueSet catiaInfos, IPdmNameValueSet userDefInfos, IPdmStatus pdmStatus) throws PdmException
    {
        if ( operation != null && operation.equals(new String("ValUseV5Obj")) )
        {
        	if (! CustomValidationHooks.validateUseV5Object(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationFailedException();
        }
        else if ( operation != null && operation.equals(new String("ValCreateV5Obj")) )
        {
        	if (!CustomValidationHooks.validateCreateV5Object(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationFailedException();
        }
        else if ( operation != null && operation.equals(new String("ValPrepareV5Obj")) )
        {
        	if (!CustomValidationHooks.validatePrepareV5Object(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationFailedException();
        }
        else if ( operation != null && operation.equals(new String("ValUpdateV5Obj")) )
        {
        	if (!CustomValidationHooks.validateUpdateV5Object(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationFailedException();
        }
        else if ( operation != null && operation.equals(new String("ValDropV5ObjInst")) )
        {
        	if (!CustomValidationHooks.validateDropV5ObjectInstance(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationFailedException();
        }
        else if ( operation != null && operation.equals(new String("ValAttachV5ObjInst")) )
        {
        	if (!CustomValidationHooks.validateAttachV5ObjectInstance(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationFailedException();
        }
        else if ( operation != null && operation.equals(new String("ValUpdateV5ObjInst")) )
        {
        	if (!CustomValidationHooks.validateUpdateV5ObjectInstance(catiaInfos, userDefInfos, pdmStatus))
        		throw new PdmValidationFailedException();
        }
        
    }
    
   
    /**
     * Lists the design tables known for the model dataset in the context of a part revision, each
     * as a RevisionInstanceObject. partId may name the revision itself, or a dataset whose single
     * latest referencing revision is then used. Missing objects add CannotGet to the status and
     * give null, and so do no known names or no tables.
     */
    public Vector<IPdmInstanceObject> expandDesTab(IPdmId modelId, IPdmId partId, IPdmStatus pdmStatus) throws PdmException
    {
       if ((modelId == null) || (modelId.getObid() == null) || (modelId.getObid().length() == 0))
        {
            LogUtil.warn(this.logger, "Invalid modelId in expandDesTab");
            return null;
        }
        try
        {
            TCComponent comp = CMIUtil.getComponent(modelId.getObid());
            TCComponentDataset model = null;
            if ((comp != null) && ((comp instanceof TCComponentDataset)))
            {
                model = (TCComponentDataset)comp;
            }
            else
            {
                pdmStatus.addMessage(MessageFormat.format(this.registry.getString("CannotGet"), new Object[] { "expandDesTab", "TCComponentDataset" }));
                return null;
            }
            TCComponentItemRevision part = null;
            
            comp = (partId != null) ? CMIUtil.getComponent(partId.getObid()) : null;
            if ((comp != null) && ((comp instanceof TCComponentItemRevision)))
            {
                part = (TCComponentItemRevision)comp;
            }
            else if ((partId != null) && (partId.getObid() != null) && (partId.getObid().length() > 0))
            {
                part = findDatasetParentRevision(partId.getObid());
            }
            if (part == null)
            {
                pdmStatus.addMessage(MessageFormat.format(this.registry.getString("CannotGet"), new Object[] { "expandDesTab", "TCComponentItemRevision" }));
                return null;
            }
            Vector<IPdmInstanceObject> instances = new Vector();
            TCComponentDataset[] desTabs = null;
            String[] desTabNames = DesignTableService.getKnownDesignTableFileNames(part, model, pdmStatus);
            if ((desTabNames == null) || (desTabNames.length <= 0))
            {
                return null;
            }
            desTabs = DesignTableService.getDesignTablesForNames(part, model, desTabNames, pdmStatus);
            if (desTabs == null)
            {
                return null;
            }
            for (int i = 0; i < desTabs.length; i++)
            {
                RevisionInstanceObject instance = new RevisionInstanceObject(part, desTabs[i]);
                instances.add(instance);
            }
            return instances;
        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, e.toString());
            throw new PdmException(e.toString());
        }
    }

	/**
	 * Returns one instance per actual alternate-representation dataset: component datasets for
	 * PART_MODEL, primary datasets for PRODUCT_MODEL. Other relations, empty lists and
	 * non-revision parts add a status message and give null.
	 */
	public Vector<IPdmInstanceObject> expandFiles(IPdmId part, String relation, IPdmStatus status) throws PdmException {

		try {
		
			TCComponent top = CMIUtil.getComponent(part.getObid());
	
			if (top instanceof TCComponentItemRevision) {
				TCComponentItemRevision revision = (TCComponentItemRevision) top;
				
				List files = null;
				if (relation.equals("PART_MODEL")) {
					files = DatasetUtil.getComponentDatasets(revision);
				} else if (relation.equals("PRODUCT_MODEL")) {
					files = DatasetUtil.getPrimaryDatasets(revision);
				} else {
					LogUtil.warn(logger, "expandFiles: Expand relation is not supported");
					status.addMessage(MessageFormat.format(registry.getString("ExpandRelationNotSupported"), "expandFiles"));
					return null;
				}
	
				if (files == null || files.size() == 0) {
					status.addMessage(MessageFormat.format(registry.getString("CannotGet"), "expandFiles", "Dataset"));
					return null;
				}
				Vector<IPdmInstanceObject> returnValue = null;
				returnValue = new Vector<IPdmInstanceObject>();
				// AltRepFilter narrows the list. A null result yields an empty, non-null vector.
				List altReps = AltRepFilter.getActualAltRepDatasets(files);
				for (int i = 0; altReps != null && i < altReps.size(); i++) {
					TCComponentDataset dataset = (TCComponentDataset) altReps.get(i);
					returnValue.add(new RevisionInstanceObject(revision, dataset));
				}
				return returnValue;
			} else {
				status.addMessage(MessageFormat.format(registry.getString("TypeIsNot"), "expandFiles", "TCComponentItemRevision"));
				return null;
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		}
	}
	
	/**
	 * Returns the direct BOM children of the revision as BomLineInstance objects. A non-revision
	 * id or a window that cannot be opened gives an empty vector, not null.
	 */
	public Vector<IPdmInstanceObject> expandPart(IPdmId part, IPdmStatus status) throws PdmException {
		
		Vector<IPdmInstanceObject> instanceObjects = new Vector<IPdmInstanceObject>();
		
		try {
		
			TCComponent top = CMIUtil.getComponent(part.getObid());
	
			if (top instanceof TCComponentItemRevision) {
				TCComponentItemRevision revision = (TCComponentItemRevision) top;
				if (revision != null) {
					TCComponentBOMWindow bomWindow = CMIUtil.openBOMWindow(revision);
					if (bomWindow != null) {
						try {
							TCComponentBOMLine[] bomLines = 
								CMIUtil.getDirectChildren(bomWindow.getTopBOMLine());
							for (int i = 0; bomLines != null && i < bomLines.length; i++) {
								TCComponentBOMLine bomLine = bomLines[i];
								if (bomLine != null) {
									instanceObjects.add(new BomLineInstance(bomLine));
								}
							}
						} finally {
							// Closed after the BOM lines have been wrapped, or when reading them fails.
							CMIUtil.closeBomWindow(bomWindow);
						}
						bomWindow = null;
					}
				}
			}
			return instanceObjects;
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		}
	}

	public void login(String userName, String password, IPdmStatus status) throws PdmException {

	}
	
	public void logout(IPdmStatus status) throws PdmException {

	}
	
	/**
	 * Opens a BOM window on the revision and returns a RootTreeItem holding the window, with the
	 * top line as its only child. The window is handed to the RootTreeItem and is not closed here.
	 */
	public IPdmTreeItem getRootItemForId(IPdmId itemId, IPdmStatus status) throws PdmException {
		
		IPdmTreeItem returnValue = null;

		try {
			TCComponent component = CMIUtil.getComponent(itemId.getObid());
			if (component instanceof TCComponentItemRevision) {
				TCComponentItemRevision revision = (TCComponentItemRevision) component;
				if (revision != null) {
					TCComponentBOMWindow bomWindow = CMIUtil.openBOMWindow(revision);
					if (bomWindow != null) {
						TCComponentBOMLine topLine = (TCComponentBOMLine) bomWindow.getTopBOMLine();
						RootTreeItem rootItem = new RootTreeItem(bomWindow);
						rootItem.addChild(new CMITreeItem(topLine));
						returnValue = rootItem;
					}
				}
			}

			return returnValue;
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		}
	}

	/**
	 * Builds the tree for the latest revision. associateId naming an item takes precedence;
	 * otherwise actualTopId naming a revision is replaced by its item's latest revision. Anything
	 * else returns null.
	 */
	public IPdmTreeItem getLastRootItemForId(IPdmId actualTopId, IPdmId associateId, IPdmStatus status) throws PdmException {
		
		IPdmTreeItem returnValue = null;
		
		try {
			if (associateId != null) {
				String obid = associateId.getObid();
				if (obid != null && obid.length() > 0) {
					TCComponent component = CMIUtil.getComponent(obid);
					if (component instanceof TCComponentItem) {
						TCComponentItem item = (TCComponentItem) component;
						TCComponentItemRevision revision = item.getLatestItemRevision();
						return getRootItemForId(new RevisionReference(revision), status);
					}
				}
			}
			
			if (actualTopId != null) {
				String obid = actualTopId.getObid();
				if (obid != null && obid.length() > 0) {
					TCComponent component = CMIUtil.getComponent(actualTopId.getObid());
					if (component instanceof TCComponentItemRevision) {
						TCComponentItemRevision revision = (TCComponentItemRevision) component;
						if (revision != null) {
							TCComponentItemRevision latestItemRevision = revision.getItem().getLatestItemRevision();
							return getRootItemForId(new RevisionReference(latestItemRevision), status);
						}
					}
				}
			}
			
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new PdmException(e.toString());
		}
		return returnValue;
	}

	public DefaultMutableTreeNode[] getSelectedNodesFromPse(IPdmStatus status) throws PdmException {
		DefaultMutableTreeNode[] tempNodes = (DefaultMutableTreeNode[]) CMIUtil.getSelectedNodesFromPse(status);
		DefaultMutableTreeNode[] returnValue = null;
		returnValue = tempNodes;
		return returnValue;
	}
	
	/**
	 * Each of these three methods wraps the root tree-table node returned for its application in a
	 * PseRootTreeItem.
	 */
	public IPdmTreeItem getRootItemFromPse(IPdmStatus status) throws PdmException {
		return new PseRootTreeItem(CMIUtil.getRootTreeTableNodeFromPse(status));
	}
	
	public IPdmTreeItem getRootItemFromCmeCc(IPdmStatus status) throws PdmException {
		return new PseRootTreeItem(CMIUtil.getRootTreeTableNodeFromCmeCc(status));
	}

	public IPdmTreeItem getRootItemFromCmeMpp(IPdmStatus status) throws PdmException {
		return new PseRootTreeItem(CMIUtil.getRootTreeTableNodeFromCmeMpp(status));
	}

	/**
	 * Converts selected contexts into an ExplorerRootTreeItem. Datasets of matching types become
	 * model items paired with their parent revision, and CMI revisions become child items. With
	 * StructureManagerIfPossible, the first other revision whose BOM window opens returns a
	 * RootTreeItem for that structure at once, dropping what was collected so far. Empty or null
	 * contexts give null.
	 */
	private IPdmTreeItem getTreeItemFromContexts(
			AIFComponentContext[] contexts,
			boolean LOP_context,
			boolean StructureManagerIfPossible) throws PdmException {
		
		if (contexts != null && contexts.length > 0) {
			ExplorerRootTreeItem rootTreeItem = new ExplorerRootTreeItem();
			for (AIFComponentContext context : contexts) {
				InterfaceAIFComponent parent = context.getParentComponent();
				// The parent revision stays null when the context's parent is not an item
				// revision.
				TCComponentItemRevision parentRev = null;
				if (parent != null && parent instanceof TCComponentItemRevision) {
					parentRev = (TCComponentItemRevision) parent;
				}
				InterfaceAIFComponent component = context.getComponent();
				if (component instanceof TCComponentDataset) {
					TCComponentDataset dataset = (TCComponentDataset)component;
					if (dataset != null) {
						String datasetType = DatasetUtil.getDatasetType(dataset);
						try {
							// The LOP context accepts only auxiliary and archive datasets.
							// Otherwise drawings and CGM files are accepted as well.
							if(LOP_context) {
								if (datasetType != null && 
										(DatasetTypeResolver.isAuxiliaryDatasetType(datasetType) || 
												DatasetTypeResolver.isArchiveDatasetType(datasetType))) {
									rootTreeItem.addModelItem(new com.caltelix.cmi.extensions.guidata.explorerdata.DatasetTreeItem(rootTreeItem, dataset, parentRev));
								}
							}
							else 
							{
								if (datasetType != null && 
										(DatasetTypeResolver.isDrawingDatasetType(datasetType) || 
										DatasetTypeResolver.isCgmDatasetType(datasetType) ||
										DatasetTypeResolver.isAuxiliaryDatasetType(datasetType) ||
										DatasetTypeResolver.isArchiveDatasetType(datasetType)
										)) {
									rootTreeItem.addModelItem(new com.caltelix.cmi.extensions.guidata.explorerdata.DatasetTreeItem(rootTreeItem, dataset, parentRev));
								}
							}
						} catch (TCException e) {
							LogUtil.warn(logger, e.toString());
						}
					}
				}

				else if (component instanceof TCComponentItemRevision) {
					TCComponentItemRevision revision = (TCComponentItemRevision)component;
					if (revision != null && DatasetUtil.isCmiRevision(revision)) {
						rootTreeItem.addChildItem(new RevisionTreeItem(rootTreeItem, revision));
					}

					else if (revision != null && StructureManagerIfPossible) {
						try {
							
							TCComponentBOMWindow window = CMIUtil.openBOMWindow(revision);
							// A window that does not open, or one without a BOM top line, moves on
							// to the next context.
							if (window == null)
    								continue;

							Object topLine = window.getTopBOMLine();
							if (!(topLine instanceof TCComponentBOMLine))
    								continue;

							RootTreeItem rT = new RootTreeItem(window);
							rT.addChild(new CMITreeItem((TCComponentBOMLine)topLine));
							return rT;

						} catch (TCException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return rootTreeItem;
		} else {
			return null;
		}
	}

	/**
	 * Takes the first desktop application that ReflectionHelper recognises as the explorer and
	 * converts its target contexts. With no active desktop or no such application it returns null.
	 */
	public IPdmTreeItem getRootItemFromExplorer(IPdmStatus status, boolean LOP_context, boolean StructureManagerIfPossible) throws PdmException 
	{
		final AIFDesktop desktop = AIFDesktop.getActiveDesktop();

		AbstractAIFUIApplication app = null;

		if (desktop != null) {
			List apps = desktop.getApplications();
			for (Object anApp : apps) {
				AbstractAIFUIApplication application = (AbstractAIFUIApplication) anApp;
				if (ReflectionHelper.isExplorerApplication(application)) { 
					app = application;
					break;
				}
			}
		}

		if (app != null) {

			AIFComponentContext[] contexts = app.getTargetContexts();
			return getTreeItemFromContexts(contexts, LOP_context, StructureManagerIfPossible);
		}

		return null;
	}

	/**
	 * Same as getRootItemFromExplorer for the legacy mediator application. When no such
	 * application is open, it falls back to the contexts read from the common Activator.
	 */
	public IPdmTreeItem getRootItemFromMyTeamcenter(IPdmStatus status, boolean LOP_context, boolean StructureManagerIfPossible) throws PdmException 
	{
		final AIFDesktop desktop = AIFDesktop.getActiveDesktop();

		AbstractAIFUIApplication app = null;

		if (desktop != null) {
			List apps = desktop.getApplications();
			for (Object anApp : apps) {
				AbstractAIFUIApplication application = (AbstractAIFUIApplication) anApp;
				if (ReflectionHelper.isLegacyMediatorApplication(application)) { 
					app = application;
					break;
				}
			}
		}

		if (app != null) {
			AIFComponentContext[] contexts = app.getTargetContexts();
			return getTreeItemFromContexts(contexts, LOP_context, StructureManagerIfPossible);
		} else {
			Activator activator = Activator.getDefault();
			if (activator != null) {
				AIFComponentContext[] contexts = ReflectionHelper.getTargetContexts(activator);
				return  getTreeItemFromContexts(contexts, LOP_context, StructureManagerIfPossible);
			}
		}

		return null;
	}	

	/**
	 * Builds a tree for the revision with the given uuid. A CMI revision becomes the single child
	 * of an ExplorerRootTreeItem, and any other revision a RootTreeItem over its BOM window when
	 * StructureManagerIfPossible is set.
	 */
	public IPdmTreeItem getRootItemRevisionFromMyTeamcenter(IPdmStatus status, boolean LOP_context, boolean StructureManagerIfPossible, String uuid) throws PdmException 
	{

        if (uuid != null) {
            try {
                ExplorerRootTreeItem rootTreeItem = new ExplorerRootTreeItem();
                TCComponent ptrComponent = CMIUtil.getComponent(uuid);

                TCComponentItemRevision rev = null;
                if (ptrComponent instanceof TCComponentItemRevision) rev = (TCComponentItemRevision)ptrComponent;

                if (rev != null && DatasetUtil.isCmiRevision(rev)) {

                    rootTreeItem.addChildItem(new RevisionTreeItem(rootTreeItem, rev));
                    return rootTreeItem;

                } else if (rev != null && StructureManagerIfPossible) {

                    try {
                        TCComponentBOMWindow window = CMIUtil.openBOMWindow(rev);
                        if (window == null)
                            return null;

                        Object topLine = window.getTopBOMLine();
                        if (!(topLine instanceof TCComponentBOMLine))
                            return null;

                        RootTreeItem rT = new RootTreeItem(window);
                        rT.addChild(new CMITreeItem((TCComponentBOMLine)topLine));
                        return rT;

                    } catch (TCException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            } catch (TCException e) {
                e.printStackTrace();
                return null;
            }
        }
		return null;
	}	

	/**
	 * Writes the four CAD attributes to the revision; null values go to CatiaAttributes as given.
	 */
	private void setRevisionCustomValues(
			TCComponentItemRevision revision,
			String catiaNomenclature,
			String catiaRevision, 
			String catiaDefinition,
			String catiaDescription) {

		// Set CATIA Attributes
		CatiaAttributes.setCatiaNomenclature(revision, catiaNomenclature);
		CatiaAttributes.setCatiaRevision(revision, catiaRevision);
		CatiaAttributes.setCatiaDefinition(revision, catiaDefinition);
		CatiaAttributes.setCatiaDescription(revision, catiaDescription);
	}

	/**
	 * Reads the four CAD attribute keys from propertySet and writes them to the dataset, passing
	 * null for absent keys.
	 */
	private void setDatasetCatiaValues(TCComponentDataset dataset, IPdmNameValueSet propertySet) {

		String catiaNomenclature = null;
		if (propertySet.containsName("CatiaNomenclature")) {
			catiaNomenclature = propertySet.getValue("CatiaNomenclature");
			LogUtil.debug(logger, "createPartObject: Nomenclature : " + catiaNomenclature);
		}

		String catiaRevision = null;
		if (propertySet.containsName("CatiaRevision")) {
			catiaRevision = propertySet.getValue("CatiaRevision");
			LogUtil.debug(logger, "createPartObject: Revision : " + catiaRevision);
		}

		String catiaDefinition = null;
		if (propertySet.containsName("CatiaDefinition")) {
			catiaDefinition = propertySet.getValue("CatiaDefinition");
			LogUtil.debug(logger, "createPartObject: Definition : " + catiaDefinition);
		}
		
		String catiaDescription = null;
		if (propertySet.containsName("CatiaDescription")) {
			catiaDescription = propertySet.getValue("CatiaDescription");
			LogUtil.debug(logger, "createPartObject: Description : " + catiaDescription);
		}
		
		// Set CATIA Attributes
		CatiaAttributes.setCatiaNomenclature(dataset, catiaNomenclature);
		CatiaAttributes.setCatiaRevision(dataset, catiaRevision);
		CatiaAttributes.setCatiaDefinition(dataset, catiaDefinition);
		CatiaAttributes.setCatiaDescription(dataset, catiaDescription);
	}
	
	/**
	 * Returns the setUserDefinedAttributes result only when user-defined properties are enabled
	 * and both arguments are non-null, otherwise false. updatePartObject uses this to decide
	 * whether ItemUpdated is reported.
	 */
	private boolean hasMatchingRevisionValues(
			TCComponentItemRevision revision, 
			IPdmNameValueSet propertySet, 
			IPdmStatus status) {
		
		boolean returnValue = false;

		if (CmiPreferences.isUserDefPropsEnabled() && revision != null && propertySet != null) {
			
			returnValue = CatiaAttributes.setUserDefinedAttributes(revision, propertySet);			
		}
		
		return returnValue;
	}

	/**
	 * Dataset counterpart of hasMatchingRevisionValues, with the same conditions. Its callers do
	 * not use the result.
	 */
	private boolean hasMatchingDatasetValues(
			TCComponentDataset dataset, 
			IPdmNameValueSet propertySet, 
			IPdmStatus status) {
		
		boolean returnValue = false;

		if (CmiPreferences.isUserDefPropsEnabled() && dataset != null && propertySet != null) {

			returnValue = CatiaAttributes.setUserDefinedAttributes(dataset, propertySet);			
		}
		
		return returnValue;
	}
	
	/**
	 * Answers CAD-side questions about a dataset by writing flags into nameProperties:
	 * checkedOutBySessionUser, a message naming the user who holds a foreign checkout, or
	 * canBeCheckedOut and canBeRevised. The last two depend on the release state of the dataset
	 * and of the target revision.
	 */
	public void getPdmInfosForDataset(
			IPdmId documentId, IPdmId targetDocumentId, IPdmNameValueSet nameProperties, IPdmStatus status) throws PdmException {
		
		try {
		
			String id = documentId.getObid();
			TCComponent component = CMIUtil.getComponent(id);
			if (component == null)
				return;
			
			if (component instanceof TCComponentDataset) {
				TCComponentDataset dataset = (TCComponentDataset)component;
				CMIUtil.checkOutState checkOutState = CMIUtil.getCheckOutState(dataset); 
					
				if (checkOutState == CMIUtil.checkOutState.CHECKED_OUT_BY_SESSION_USER) {
					nameProperties.set("checkedOutBySessionUser","true");
				}
				else if (checkOutState == CMIUtil.checkOutState.CHECKED_OUT_BY_OTHER_USER) {
					// The owner is reported only when the session has a user and checked_out_user
					// refers to a user object.
					if (CMIUtil.getTCSession().getUser() != null) {
						TCProperty checkedOutUser = dataset.getTCProperty("checked_out_user");
						if (checkedOutUser != null) {
							Object object = null;
							object = checkedOutUser.getReferenceValue();
							
							if (object != null && object instanceof TCComponentUser)
								nameProperties.set("messageForCATIA", 
										MessageFormat.format(registry.getString("CannotCheckOut_OtherUser"), object.toString()));
						}
				}
				} else {
					// Get destination part meta data.
					TCComponentItemRevision targetRevision = null;
					if (targetDocumentId != null) {
						TCComponent comp = CMIUtil.getComponent(targetDocumentId.getObid());
						if (comp instanceof TCComponentItemRevision) {
							targetRevision = (TCComponentItemRevision) comp;
						}
					}
					// Special modon case.
					if (ModOnInfoUtil.isModOnDataset(dataset)) {
						// For mod-on datasets the target is reset and taken only from a
						// MODON_HOST= dbName, so a plain target id is ignored. Example:
						// "MODON_HOST=abc" gives "abc" after the 11-character prefix.
						targetRevision = null;
						
						String targetDbName = targetDocumentId != null ? targetDocumentId.getDbName() : null;
						if (targetDbName != null && targetDbName.startsWith("MODON_HOST=") ) {
							// The parent id follows the "MODON_HOST=" prefix.
							String targetParentId = targetDbName.substring(11);
							TCComponent comp = CMIUtil.getComponent(targetParentId);
							if (comp instanceof TCComponentItemRevision) {
								targetRevision = (TCComponentItemRevision) comp;
							}
						}
					}
					
					boolean checkedIn = checkOutState == CMIUtil.checkOutState.CHECKED_IN;					
					boolean datasetIsEditLocked = CMIUtil.isDatasetReleased(dataset);
					boolean checkOutIsPossible = checkedIn && !datasetIsEditLocked;
					boolean destinationRevisionIsEditLocked = false;
					if (targetRevision != null) {
						destinationRevisionIsEditLocked = CMIUtil.isItemRevisionReleased(targetRevision);
					}

					// Example: a released dataset with an unreleased target gives canBeCheckedOut
					// false and canBeRevised true. A released target forbids both. Otherwise
					// checkout is allowed only for a checked-in, unreleased dataset, and
					// canBeRevised is left unset.
					if (targetRevision != null && destinationRevisionIsEditLocked)
					{
						nameProperties.set("canBeCheckedOut","false");
						nameProperties.set("canBeRevised","false");
					}
					else if (datasetIsEditLocked && targetRevision != null) {
						// Is edit locked, but wanted to check out into be-seen cmi-part.
						nameProperties.set("canBeCheckedOut","false");
						nameProperties.set("canBeRevised","true");
					} else if (checkOutIsPossible) {
						nameProperties.set("canBeCheckedOut","true");
					} else {
						nameProperties.set("canBeCheckedOut","false");
					}
				}
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			throw new PdmException(e.getMessage());
		}
	}
	
	/**
	 * Chooses how a read takes data from the current application when CMIUseCurrAppForRead is 1.
	 * The legacy mediator gives FROM_PSE or DMU_FROM_PSE, and the CC and MPP applications give
	 * their own modes, each with a DMU variant. In auto mode the DMU choice follows whether the
	 * viewer of the active tree table is active. Returns null otherwise.
	 */
	public String getReadModeToUse(IPdmStatus status) throws PdmException {
		
		String returnValue = null;
		
		try {
			int useCurrAppForRead = CmiPreferences.getIntPreference("CMIUseCurrAppForRead", 0);

			boolean isReadModeDmu = CmiPreferences.isReadModeDmu();
			boolean isReadModeAuto = CmiPreferences.isReadModeAuto();
			
			if (useCurrAppForRead == 1) {
				AIFDesktop desktop = AIFDesktop.getActiveDesktop();
				if (desktop == null)
						return returnValue;
	
				AbstractAIFUIApplication activeApplication = desktop.getCurrentApplication();

				if (ReflectionHelper.isLegacyMediatorApplication(activeApplication)) {
					if (isReadModeAuto) {
						isReadModeDmu = CMIUtil.isPSEViewerActiveForActiveTreeTable(activeApplication);
					}
					if (isReadModeDmu) {
						return new String("DMU_FROM_PSE");
					} else {
						return new String("FROM_PSE");
					}
				} else if (
						ReflectionHelper.isCcApplication(activeApplication) ||
						ReflectionHelper.isMppApplication(activeApplication)) 
				{
					if (isReadModeAuto) {
						isReadModeDmu = CMIUtil.isMFGViewerActiveForActiveTreeTable(activeApplication);
					}

					if (ReflectionHelper.isCcApplication(activeApplication))
					{
						if (isReadModeDmu) {
							return new String("DMU_FROM_CME_CC");
						} else {
							return new String("FROM_CME_CC");
						}
					} else if (ReflectionHelper.isMppApplication(activeApplication)) 
					{
						if (isReadModeDmu) {
							return new String("DMU_FROM_CME_MPP");
						} else {
							return new String("FROM_CME_MPP");
						}						
					}
				} 
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			throw new PdmException(e.getMessage());
		}
		return returnValue;
	}

	/**
	 * Wraps the BOM line of a GUI or non-GUI tree item as a BomLineInstance. Other item kinds,
	 * missing BOM lines and TCExceptions give null.
	 */
	public IPdmInstanceObject getInstanceForTreeItem(IPdmTreeItem source, IPdmStatus status) throws PdmException {
		
		IPdmInstanceObject returnValue = null;

		if (source instanceof CMIAbstractTreeItem) {
			CMIAbstractTreeItem abstractTreeItem = (CMIAbstractTreeItem) source; 
			if (abstractTreeItem != null) {
				TCComponentBOMLine bomLine = abstractTreeItem.getBomLine();
				if (bomLine != null) {
					try {
						return new BomLineInstance(bomLine);
					} catch (TCException e) {
						LogUtil.warn(logger, e.toString());
						returnValue = null;
					}
				}
			}
		} else if (source instanceof CMITreeItem) {
			CMITreeItem treeItem = (CMITreeItem) source;
			if (treeItem != null) {
				TCComponentBOMLine bomLine = treeItem.getBomLine();
				if (bomLine != null) {
					try {
						return new BomLineInstance(bomLine);
					} catch (TCException e) {
						LogUtil.warn(logger, e.toString());
						returnValue = null;
					}
				}
			}
		}
		
		return returnValue;
	}

	/**
	 * Maps a tree item to a reference: BOM-line items to a RevisionReference of the line, dataset
	 * items to their getDatasetVersion0 dataset, revision items to their revision. Failures are
	 * logged and give null.
	 */
	public IPdmReferenceObject getObjectForReferenceItem(IPdmReferenceItem source, IPdmStatus status) throws PdmException {
		IPdmReferenceObject returnValue = null;
		
		if (source instanceof CMIAbstractTreeItem) {
			CMIAbstractTreeItem abstractTreeItem = (CMIAbstractTreeItem) source; 
			if (abstractTreeItem != null) {
				TCComponentBOMLine bomLine = abstractTreeItem.getBomLine();
				if (bomLine != null) {
					try {
						return new RevisionReference(bomLine);
					} catch (TCException e) {
						LogUtil.warn(logger, e.toString());
						returnValue = null;
					}
				}			
			}
		} else if (source instanceof DatasetTreeItem) {
			DatasetTreeItem treeItem = (DatasetTreeItem) source;
			if (treeItem != null) {
				TCComponentDataset dataset = treeItem.getDataset();
				if (dataset != null) {
					try {
						dataset = CMIUtil.getDatasetVersion0(dataset);
						return new DatasetReference(dataset);
					} catch (TCException e) {
						LogUtil.warn(logger, e.toString());
						returnValue = null;
					}
				}
			}
		} else if (source instanceof CMITreeItem) {
			CMITreeItem treeItem = (CMITreeItem) source;
			if (treeItem != null) {
				TCComponentBOMLine bomLine = treeItem.getBomLine();
				if (bomLine != null) {
					try {
						return new RevisionReference(bomLine);
					} catch (TCException e) {
						LogUtil.warn(logger, e.toString());
						returnValue = null;
					}
				}			
			}
		} else if (source instanceof RevisionTreeItem) {
			RevisionTreeItem treeItem = (RevisionTreeItem) source;
			TCComponentItemRevision revision = treeItem.getRevision();			
			if (revision != null) {
				try {
					return new RevisionReference(revision);
				} catch (TCException e) {
					LogUtil.warn(logger, e.toString());
					returnValue = null;
				}
			}			
		}
		return returnValue;
	}

	/**
	 * Teamcenter property names used as query attributes when derived drawing datasets are
	 * searched by name, type and description.
	 */
	private static final String	DATASET_ATTR_DESCRIPTION	= "object_desc";
	private static final String	DATASET_ATTR_TYPE			= "object_type";
	private static final String	DATASET_ATTR_NAME			= "object_name";

	/**
	 * Creates or updates the cache cgr dataset belonging to the given dataset and
	 * uploads the local file into it.
	 * 
	 * @param dataset The source dataset
	 * @param localPath Full path of the local cgr file
	 * @param ref Optional parent object of the dataset
	 * @param nameValues
	 * @param status
	 * @return The uploaded reference object, or null on failure
	 */
	public IPdmReferenceObject createOrUpdateCacheCgrFile(IPdmId dataset, String localPath, IPdmId ref, IPdmNameValueSet nameValues, IPdmStatus status)
			throws PdmException {
		// Param check
		if ((dataset == null) || (dataset.getObid() == null) || (dataset.getObid().length() == 0) || (localPath == null) || (localPath.length() == 0)) {
			LogUtil.warn(logger, "Input parameter not correct for createOrUpdateCacheCgrFile.");
			return null;
		}

		try {

			String datasetObid = dataset.getObid();
			// contains the absolute file Path
			TCComponentDataset liveDataset = (TCComponentDataset) CMIUtil.getComponent(datasetObid);
			String datasetName = CMIUtil.getDatasetName(liveDataset);
			String fileName = DatasetUtil.getDatasetFileName(liveDataset);
			String myType = DatasetUtil.getDatasetType(liveDataset);
			boolean isModOnParts = DatasetTypeResolver.isModOnPartDatasetType(myType);

			// Find the parent from which we received this dataset
			TCComponentDataset exportDataset = null;

			TCComponentItemRevision itemRevision = null;
			TCComponent componentAsRef = null;
			// The reference object is the given ref or, without one, the dataset's single latest
			// parent revision.
			if (ref != null) {
				componentAsRef = CMIUtil.getComponent(ref.getObid());
			} else {
				componentAsRef = findDatasetParentRevision(datasetObid);
			}

			if (componentAsRef == null) {
				LogUtil.warn(logger, "Input parameter not correct for createOrUpdateCacheCgrFile.");
				return null;
			}
			// A revision reference is used directly unless the source dataset is a mod-on part.
			// Otherwise the reference, or the source itself when ref is not a dataset, decides by
			// its type.
			if (!isModOnParts && (componentAsRef instanceof TCComponentItemRevision)) {
				itemRevision = (TCComponentItemRevision) componentAsRef;
			} else {
				String refType = null;
				TCComponentDataset refDataset = null;
				if (componentAsRef instanceof TCComponentDataset) {
					refDataset = (TCComponentDataset) componentAsRef;
					refType = DatasetUtil.getDatasetType(refDataset);
					if (refType == null) {
						LogUtil.warn(logger, "Unable to determine dataset type.");
						String message = registry.getString("UnableToDetermineDatasetType");
						status.addMessage(message);
						return null;
					}
				} else {
					refType = myType;
					refDataset = liveDataset;
				}
				// A cache cgr reference is the target itself. Geometry, auxiliary and mod-on part
				// references are resolved to their single latest parent revision; several or none
				// end the call with null.
				if (DatasetTypeResolver.isCacheCgrDatasetType(refType)) {
					exportDataset = refDataset;
				} else if (DatasetTypeResolver.isGeometryType(refType) || DatasetTypeResolver.isAuxiliaryDatasetType(refType)) {
					if (itemRevision == null) {
						List<TCComponentItemRevision> referencingComponents = DatasetUtil.getReferencingRevisions(refDataset);
						referencingComponents = RevisionGrouper.latestRevisionsByKey(referencingComponents);
						if ((referencingComponents == null) || (referencingComponents.isEmpty())) {
							LogUtil.warn(logger, "Unable to determine dataset parent object (ItemRevision).");
							return null;
						} else if (referencingComponents.size() > 1) {
							LogUtil.warn(logger, "More than one ItemRevision is referencing this dataset.");
							return null;
						} else {
							itemRevision = (TCComponentItemRevision) referencingComponents.get(0);
						}
					}
				} else if (DatasetTypeResolver.isModOnPartDatasetType(refType)) {
					List<TCComponentItemRevision> referencingComponents = DatasetUtil.getReferencingRevisions(refDataset);
					referencingComponents = RevisionGrouper.latestRevisionsByKey(referencingComponents);
					if ((referencingComponents == null) || (referencingComponents.isEmpty())) {
						LogUtil.warn(logger, "Unable to determine dataset parent object (ItemRevision).");
						return null;
					} else if (referencingComponents.size() > 1) {
						LogUtil.warn(logger, "More than one ItemRevision is referencing this dataset.");
						return null;
					} else {
						itemRevision = (TCComponentItemRevision) referencingComponents.get(0);
					}
				}
			}

			// ItemRevision still not found
			if (itemRevision == null) {
				LogUtil.warn(logger, "No Item revision found.");
				return null;
			}

			// search for a reference of that type within the ItemRevision
			if (exportDataset == null) {
				// The target is matched by identical dataset name among the revision's export
				// datasets, and the first match wins.
				List<TCComponentDataset> exportCandidates = DatasetUtil.getExportDatasets(itemRevision);
				if (exportCandidates.size() > 0) {
					for (int a = 0; ((exportDataset == null) && (a < exportCandidates.size())); a++) {
						TCComponentDataset tmpDataset = exportCandidates.get(a);
						if (tmpDataset != null) {
							String tmpDatasetName = CMIUtil.getDatasetName(tmpDataset);
							if ((tmpDatasetName != null) && (datasetName.equals(tmpDatasetName))) {
								exportDataset = tmpDataset;
							}
						}
					}
				}
			}

			// Example: stored file "hub.part" gives "hub.part.cgr" as the uploaded name.
			String newFileName = fileName + ".cgr";
			// Create New Dataset if necessary
			if (exportDataset == null) {
				String newType = DatasetTypeResolver.getCacheCgrDatasetType();
				String newRelation = DatasetTypeResolver.getCacheCgrDatasetRelation();

				// A new cache dataset takes the source dataset's name and is created silently. It
				// is linked to Newstuff and then attached under the cache cgr relation.
				exportDataset = createDataset(newType, datasetName, "", newFileName, itemRevision, false, new PdmNameValueSet());
				if (exportDataset == null) {
					LogUtil.warn(logger, "Dataset creation failed ");
					return null;
				}

				linkNewObjectToNewstuffFolder(exportDataset, status);
				itemRevision.add(newRelation, exportDataset);
			}

			// uploadFile renames the stored file to newFileName when it differs from the local
			// file's bare name.
			return uploadFile(exportDataset, localPath, newFileName, nameValues, status);

		} catch (TCException ex) {
			// TCExceptions are not rethrown here: the message goes to the status, and the caller
			// receives null.
			LogUtil.warn(logger, "Creating/uploading cache cgr failed: " + ex.getMessage());
			String message = MessageFormat.format(registry.getString("CreatingUploadingCacheCgrFailed"), ex.getMessage());
			status.addMessage(message);
			return null;
		}
	}

	/**
	 * Creates or updates the JT file of a dataset.
	 * @param parentId The dataset the JT file belongs to
	 * @param localPath Full path file name to the local JT file
	 * @param pdmPartId Possible part this dataset belongs to (usually if dataset is child)
	 * @param nameValues
	 * @param status
	 * @return The created reference object
	 * @throws PdmException
	 */
	public IPdmReferenceObject createOrUpdateJtFile(IPdmId parentId, String localPath, IPdmId pdmPartId, IPdmNameValueSet nameValues, IPdmStatus status)
			throws PdmException {
		// Param check
		if ((parentId == null) || (parentId.getObid() == null) || (parentId.getObid().length() == 0) || (localPath == null) || (localPath.length() == 0)) {
			LogUtil.warn(logger, "Input parameter not correct for createOrUpdateJtFile.");
			return null;
		}
		// Same flow as createOrUpdateCacheCgrFile, but with direct model datasets among the layout
		// datasets in place of cache cgr among the export datasets, and ".jt" appended to the file
		// name.
		try {
			String datasetObid = parentId.getObid();
			// contains the absolute file Path
			TCComponentDataset liveDataset = (TCComponentDataset) CMIUtil.getComponent(datasetObid);
			String datasetName = CMIUtil.getDatasetName(liveDataset);
			String fileName = DatasetUtil.getDatasetFileName(liveDataset);
			String myType = DatasetUtil.getDatasetType(liveDataset);
			boolean isModOnParts = DatasetTypeResolver.isModOnPartDatasetType(myType);

			// Find the parent from which we received this dataset
			TCComponentDataset exportDataset = null;

			TCComponentItemRevision itemRevision = null;
			TCComponent componentAsRef = null;
			if (pdmPartId != null) {
				componentAsRef = CMIUtil.getComponent(pdmPartId.getObid());
			} else {
				componentAsRef = findDatasetParentRevision(datasetObid);
			}

			if (componentAsRef == null) {
				LogUtil.warn(logger, "Input parameter not correct for createOrUpdateJtCgrFile.");
				return null;
			}

			if (!isModOnParts && (componentAsRef instanceof TCComponentItemRevision)) {
				itemRevision = (TCComponentItemRevision) componentAsRef;
			} else {
				String refType = null;
				TCComponentDataset refDataset = null;
				if (componentAsRef instanceof TCComponentDataset) {
					refDataset = (TCComponentDataset) componentAsRef;
					refType = DatasetUtil.getDatasetType(refDataset);
					if (refType == null) {
						LogUtil.warn(logger, "Unable to determine dataset type.");
						String message = registry.getString("UnableToDetermineDatasetType");
						status.addMessage(message);
						return null;
					}
				} else {
					refType = myType;
					refDataset = liveDataset;
				}
				// A direct model reference is the target itself and needs no revision lookup for
				// matching.
				if (DatasetTypeResolver.isDirectModelDatasetType(refType)) {
					exportDataset = refDataset;
				} else if (DatasetTypeResolver.isGeometryType(refType) || DatasetTypeResolver.isAuxiliaryDatasetType(refType)) {
					if (itemRevision == null) {
						List<TCComponentItemRevision> referencingComponents = DatasetUtil.getReferencingRevisions(refDataset);
						referencingComponents = RevisionGrouper.latestRevisionsByKey(referencingComponents);
						if ((referencingComponents == null) || (referencingComponents.isEmpty())) {
							LogUtil.warn(logger, "Unable to determine dataset parent object (ItemRevision).");
							return null;
						} else if (referencingComponents.size() > 1) {
							LogUtil.warn(logger, "More than one ItemRevision is referencing this dataset.");
							return null;
						} else {
							itemRevision = (TCComponentItemRevision) referencingComponents.get(0);
						}
					}
				} else if (DatasetTypeResolver.isModOnPartDatasetType(refType)) {
					List<TCComponentItemRevision> referencingComponents = DatasetUtil.getReferencingRevisions(refDataset);
					referencingComponents = RevisionGrouper.latestRevisionsByKey(referencingComponents);
					if ((referencingComponents == null) || (referencingComponents.isEmpty())) {
						LogUtil.warn(logger, "Unable to determine dataset parent object (ItemRevision).");
						return null;
					} else if (referencingComponents.size() > 1) {
						LogUtil.warn(logger, "More than one ItemRevision is referencing this dataset.");
						return null;
					} else {
						itemRevision = (TCComponentItemRevision) referencingComponents.get(0);
					}
				}
			}

			// ItemRevision still not found
			if (itemRevision == null) {
				LogUtil.warn(logger, "No Item revision found.");
				return null;
			}

			// search for a reference of that type within the ItemRevision
			if (exportDataset == null) {
				List<TCComponentDataset> exportCandidates = DatasetUtil.getLayoutDatasets(itemRevision);
				if (exportCandidates.size() > 0) {
					for (int a = 0; ((exportDataset == null) && (a < exportCandidates.size())); a++) {
						TCComponentDataset tmpDataset = exportCandidates.get(a);
						if (tmpDataset != null) {
							String tmpDatasetName = CMIUtil.getDatasetName(tmpDataset);
							if ((tmpDatasetName != null) && (datasetName.equals(tmpDatasetName))) {
								exportDataset = tmpDataset;
							}
						}
					}
				}
			}

			String newFileName = fileName + ".jt";
			// Create New Dataset if necessary
			if (exportDataset == null) {
				String newType = DatasetTypeResolver.getDirectModelDatasetType();
				String newRelation = DatasetTypeResolver.getDirectModelDatasetRelation();

				exportDataset = createDataset(newType, datasetName, "", newFileName, itemRevision, false, new PdmNameValueSet());
				if (exportDataset == null) {
					LogUtil.warn(logger, "Dataset creation failed ");
					return null;
				}

				linkNewObjectToNewstuffFolder(exportDataset, status);
				itemRevision.add(newRelation, exportDataset);

			}
			return uploadFile(exportDataset, localPath, newFileName, nameValues, status);

		} catch (TCException ex) {
			LogUtil.warn(logger, "Creating/uploading cache cgr failed: " + ex.getMessage());
			String message = MessageFormat.format(registry.getString("CreatingUploadingCacheCgrFailed"), ex.getMessage());
			status.addMessage(message);
			return null;
		}
	}

	/**
	 * Creates or updates the derived files (PDF/TIF) of a drawing dataset. Missing datasets are created and attached to the parent item revision, and
	 * the given local files are uploaded into them.
	 */
	public IPdmReferenceObject[] createOrUpdateDerivedFilesForDrawing(IPdmId parentId, String[] fileTypes, String[] localFiles, IPdmId fixedId, IPdmNameValueSet nameValues, IPdmStatus status) throws PdmException {
		if ((parentId == null) || (parentId.getObid() == null) || (parentId.getObid().length() == 0)
				|| (fileTypes == null) || (fileTypes.length == 0)) {
			LogUtil.warn(logger, "Input parameter not correct for createOrUpdateDerivedFilesForDrawing.");
			return null;
		}

		try {
			String datasetObid = parentId.getObid();
			// contains the absolute file Path
			TCComponentDataset liveDataset = (TCComponentDataset) CMIUtil.getComponent(datasetObid);
			String datasetName = CMIUtil.getDatasetName(liveDataset);
			String fileName = DatasetUtil.getDatasetFileName(liveDataset);
			Vector<IPdmReferenceObject> returnObjects = new Vector<IPdmReferenceObject>();
			// Find the parent from which we received this dataset
			TCComponentItemRevision itemRevision = null;

			
			// The parent revision is optional here. Without a single parent, datasets are found by
			// query, and new ones are created without a relation.
			TCComponentItemRevision componentAsRef = findDatasetParentRevision(datasetObid);
			if (componentAsRef != null && componentAsRef instanceof TCComponentItemRevision) {
				itemRevision = componentAsRef;
			}
			// now create or update the derived files
			for (int z = 0; z < fileTypes.length; z++) {
				TCComponentDataset exportDataset = null;
				// set new data set type
				String datasetType = null;

				String fileType = fileTypes[z];
				// Only pdf and tif, in any case, map to a dataset type. Any other type leaves
				// datasetType null, and the creation step below then ends the whole call with
				// null.
				if (fileType.equalsIgnoreCase("pdf")) {
					datasetType = DatasetTypeResolver.getPdfDatasetType();
				} else if (fileType.equalsIgnoreCase("tif")) {
					datasetType = DatasetTypeResolver.getTifDatasetType();
				}
				// localFiles is read at the same index as fileTypes, so it must be at least as
				// long.
				String localFile = localFiles[z];
				String fileExtension = localFile.substring(localFile.lastIndexOf("."));
				String sheetNo = "";

				// Example: drawing "hub.drw" gives "hub". A local file "out._2.tif" has "._" at
				// index 3 and its last dot at 6, so sheetNo is "_2" and the new name is
				// "hub._2.tif".
				String basicDocName = fileName.substring(0, fileName.lastIndexOf(fileName.substring(fileName.lastIndexOf("."))));
				int index = localFile.indexOf("._");
				int lastIndex = localFile.lastIndexOf(".");
				if (index > -1) {
					sheetNo = localFile.substring(index + 1, lastIndex);
					basicDocName = basicDocName + "." + sheetNo;
				}
				String newFileName = basicDocName + fileExtension;

				// if it does not yet exist,check if the related dataset already exists
				// (compare dataset names!)
				if (exportDataset == null && itemRevision != null) {
					// With a parent revision, an existing dataset matches by type and name. Tif
					// datasets must also carry the sheet number as description, while pdf datasets
					// match on name alone.
					List<TCComponentDataset> exportCandidates = DatasetUtil.getAllDatasets(itemRevision);
					if (exportCandidates.size() > 0) {
						for (int a = 0; ((exportDataset == null) && (a < exportCandidates.size())); a++) {
							TCComponentDataset tmpDataset = exportCandidates.get(a);
							if (tmpDataset != null) {
								if (DatasetUtil.getDatasetType(tmpDataset).equalsIgnoreCase(datasetType)) {
									String tmpDatasetName = CMIUtil.getDatasetName(tmpDataset);
									if ((tmpDatasetName != null) && (datasetName.equals(tmpDatasetName))) {
										// when several TIF files must be imported, one needs to
										// compare the description String. PDF related datasets are
										// not touched. If such a set exists, it will be reused
										if (fileType.equalsIgnoreCase("tif")) {
											String typeSheetNo = CMIUtil.getDatasetDescription(tmpDataset);
											if ((typeSheetNo != null) && (sheetNo.equals(typeSheetNo))) {
												exportDataset = tmpDataset;
											}
										} else {
											exportDataset = tmpDataset;
										}
									}
								}
							}
						}
					}
				} else if (exportDataset == null && datasetName != null && datasetName.length() > 0) {
					// Without a parent revision, a Dataset query by name, type and, for sheets,
					// description is used, asking for up to 1000 results.
					String myQueryClasses = "Dataset";
					Vector<String> attributeNames = new Vector<String>();
					attributeNames.add(DATASET_ATTR_NAME);
					attributeNames.add(DATASET_ATTR_TYPE);
					String myType = datasetType;
					Vector<String> attributeValues = new Vector<String>();
					attributeValues.add(datasetName);
					attributeValues.add(myType);
					// when several TIF files must be imported, one needs to
					// compare the description String. PDF related datasets are
					// not touched.
					if (sheetNo != null && sheetNo.length() > 0) {
						attributeNames.add(DATASET_ATTR_DESCRIPTION);
						attributeValues.add(sheetNo);
					}
					TCComponent[] compCache = CMIUtil.queryObjects(myQueryClasses, attributeNames.toArray(new String[attributeNames
							.size()]), attributeValues.toArray(new String[attributeValues.size()]), 1000, status);

					if (compCache != null && compCache.length > 0 && compCache[0] instanceof TCComponentDataset) {
						// Only the first result is used
						exportDataset = (TCComponentDataset) compCache[0];
					}
				}

				if (exportDataset == null) {
					String newType = null;
					String newRelation = null;
					if (fileType.equalsIgnoreCase("pdf")) {
						newType = DatasetTypeResolver.getPdfDatasetType();
						newRelation = DatasetTypeResolver.getPdfDatasetRelation();
					} else if (fileType.equalsIgnoreCase("tif")) {
						newType = DatasetTypeResolver.getTifDatasetType();
						newRelation = DatasetTypeResolver.getTifDatasetRelation();
					}
					// New datasets carry the sheet number as their description, which is what the
					// tif match above compares.
					if (newType != null) {
						// create the new Dataset (Sheet Number in description String)
						exportDataset = createDataset(newType, datasetName, sheetNo, newFileName, itemRevision, false, new PdmNameValueSet());
					}
					// A failed creation aborts the loop with null, even if earlier file types were
					// already uploaded.
					if (exportDataset == null) {
						LogUtil.warn(logger, "Dataset of type " + fileType + " creation failed ");
						return null;
					}

					linkNewObjectToNewstuffFolder(exportDataset, status);
					if ((itemRevision != null) && (newRelation != null)) {
						itemRevision.add(newRelation, exportDataset);
					}
				}
				// Each upload renames the stored file to newFileName, and the returned references
				// are collected in input order.
				IPdmReferenceObject ref = uploadFile(exportDataset, localFile, newFileName, nameValues, status);
				returnObjects.add(ref);
			}

			return returnObjects.toArray(new IPdmReferenceObject[0]);
		} catch (TCException ex) {
			// Failures are reported as a warning status and a null return instead of an exception.
			LogUtil.warn(logger, "Creating/uploading derived files for drawing failed: " + ex.getMessage());
			String message = MessageFormat.format(registry.getString("CreatingUploadingDerivedFilesForDrawingFailed"), ex.getMessage());
			status.addMessage(message);
			status.setWarningStatus();
			return null;
		}
	}

	/**
	 * Returns the configured cache cgr download mode, or -1 if it cannot be read.
	 */
	public int getCacheCgrDownloadMode() {
		// Both exception kinds give -1; only the PdmException is logged.
		try {
			return CmiPreferences.getSendCacheCgrToCatia();
		} catch (TCException e) {
			// Setting could not be read
			return -1;
		} catch (PdmException f) {
			LogUtil.warn(logger, f.getMessage());
			return -1;
		}
	}

	/**
	 * Picks the cache cgr child of a tree item whose dataset name equals that of the first
	 * relevant model child. Returns null when there are no cache children, when two children
	 * match, or on any error. A child with another name is just skipped.
	 */
	public IPdmTreeItem getCacheCgrForCatpart(IPdmTreeItem mainParentItem) {
		IPdmTreeItem cgrCacheItem = null;
		IPdmTreeItem[] cgrCacheCgrChildren = null;
		IPdmTreeItem[] modelChildren = null;
		try {
			if (mainParentItem != null) {
				cgrCacheCgrChildren = mainParentItem.getCacheCgrChildren();
			}

			if (cgrCacheCgrChildren != null && cgrCacheCgrChildren.length > 0) {
				modelChildren = mainParentItem.getCacheCgrRelevantModelChildren();
				if (modelChildren != null) {
					// Only the first model child is compared, and its latest dataset version
					// supplies the name.
					IPdmTreeItem mainModelParent = modelChildren[0];
					TCComponent parentModelComponent = null;
					parentModelComponent = CMIUtil.getComponent(mainModelParent.getObid());
					if (parentModelComponent != null && parentModelComponent instanceof TCComponentDataset) {
						TCComponentDataset parentModelDataset = CMIUtil.getDatasetVersion0((TCComponentDataset) parentModelComponent);
						String parentDatasetName = CMIUtil.getDatasetName(parentModelDataset);
						for (int a = 0; a < cgrCacheCgrChildren.length; a++) {
							IPdmTreeItem curTreeItem = cgrCacheCgrChildren[a];
							TCComponent curChild = CMIUtil.getComponent(curTreeItem.getObid());
							if (parentModelComponent instanceof TCComponentDataset) {
								String curDatasetChildName = CMIUtil.getDatasetName(CMIUtil
										.getDatasetVersion0((TCComponentDataset) curChild));
								// If the dataset name is different from the parent, than do not use
								if (parentDatasetName.equals(curDatasetChildName)) {
									if (cgrCacheItem == null) {
										cgrCacheItem = curTreeItem;
									} else {
										LogUtil.warn(logger, "more than one models found at ItemRevision");
										return null;
									}

								}
							}
						}
					} else {
						LogUtil.warn(logger, "Found child is not a dataset.");
					}
				} else {
					LogUtil.warn(logger, "More than one models found at ItemRevision.");
				}
			}
		} catch (PdmException ex) {
			LogUtil.warn(logger, ex.getMessage());
		} catch (TCException ee) {
			LogUtil.warn(logger, ee.toString());
		}
		return cgrCacheItem;
	}

	/**
	 * True only for CMIDoNotLoadZeroQuantity 1; a read error counts as false.
	 */
	public boolean getDoNotLoadZeroQuantity() {
		try {
			int setting = CmiPreferences.getIntPreference("CMIDoNotLoadZeroQuantity", 0);
			if (setting == 1) {
				return true;
			}
		} catch (TCException ee) {
			LogUtil.warn(logger, ee.getMessage());
		}
		return false;
	}

	/**
	 * Returns 1 when a's latest dataset version was modified strictly after b's, 0 otherwise, and
	 * -1 for null items, non-dataset ids or any exception. Equal dates give 0.
	 */
	public int compareDatasetLastModDate(IPdmTreeItem a, IPdmTreeItem b) {
		int result = -1;
		if (a == null || b == null) {
			return result;
		}
		try {
			// get datasets from object ids
			TCComponent tc_a = null, tc_b = null;
			tc_a = CMIUtil.getComponent(a.getObid());
			tc_b = CMIUtil.getComponent(b.getObid());
			if (! (tc_a instanceof TCComponentDataset && tc_b instanceof TCComponentDataset)) {
				// wrong components
				return result;
			}
			TCComponentDataset tcds_a = (TCComponentDataset) tc_a;
			TCComponentDataset tcds_b = (TCComponentDataset) tc_b;

			// always use latest revisions for comparison
			tcds_a = CMIUtil.getDatasetVersion0(tcds_a);
			tcds_b = CMIUtil.getDatasetVersion0(tcds_b);

			// compare modification dates, prefer newer a
			if (DatasetUtil.getLastModifiedDate(tcds_a).after(DatasetUtil.getLastModifiedDate(tcds_b))) {
				result = 1;
			} else {
				result = 0;
			}
		} catch (TCException ex) {
			LogUtil.warn(logger, ex.toString());
		} catch (Exception ex) {
			LogUtil.warn(logger, ex.toString());
		}
		return result;
	}

	/**
	 * Returns the stored file name of the dataset behind a guidata DatasetTreeItem. Other item
	 * kinds, wrong objects and errors give null, and errors are only logged.
	 */
	public String getFileName(IPdmReferenceItem item) {
		String fileName = null;
		if (item == null || (! (item instanceof DatasetTreeItem))) {
			return fileName;
		}

		try {
			// Param check
			TCComponent curComponent = null;
			// get TCComponent from UID
			curComponent = CMIUtil.getComponent(item.getObid());
			if (! (curComponent instanceof TCComponentDataset)) {
				LogUtil.warn(logger, "Wrong object " + curComponent.toString());
				String message = MessageFormat.format(registry.getString("WrongObject"), curComponent.toString());
				throw new PdmException(message);
			}
			TCComponentDataset curDataset = (TCComponentDataset) curComponent;
			if (item.getClassName() == null) {
				LogUtil.warn(logger, "Unknown object " + curComponent.toString());
				String message = MessageFormat.format(registry.getString("UnknownObject"), curComponent.toString());
				throw new PdmException(message);
			}

			fileName = DatasetUtil.getDatasetFileName(curDataset);

		} catch (TCException ex) {
			LogUtil.warn(logger, ex.toString());
		} catch (PdmException ex) {
			LogUtil.warn(logger, ex.getMessage());
		}
		return fileName;
	}

	/**
	 * Works like downloadFileWithOverwrite without overwrite or rename. An existing local file is
	 * returned as is; otherwise the stored file is fetched under its stored name into the local
	 * file's directory, so the returned path may differ from localFile.
	 */
	public String downloadCacheCgrFile(IPdmId id, String localFile, IPdmStatus status) throws PdmException {
		try {
			// Param check
			TCComponent curComponent = null;
			// get TCComponent from UID
			curComponent = CMIUtil.getComponent(id.getObid());
			if (! (curComponent instanceof TCComponentDataset)) {
				LogUtil.warn(logger, "Wrong object " + curComponent.toString());
				String message = MessageFormat.format(registry.getString("WrongObject"), curComponent.toString());
				throw new PdmException(message);
			}
			TCComponentDataset curDataset = (TCComponentDataset) curComponent;
			if (id.getClassName() == null) {
				LogUtil.warn(logger, "Unknown object " + curComponent.toString());
				String message = MessageFormat.format(registry.getString("UnknownObject"), curComponent.toString());
				throw new PdmException(message);
			}
			File result = null;
			File localFileObj = null;
			localFileObj = new File(localFile);
			if (localFileObj.exists()) {
				return localFileObj.getAbsolutePath();
			}
			String downloadFolder = localFileObj.getParent();
			String fileName = localFileObj.getName();
			if (fileName == null || fileName.length() == 0 || downloadFolder == null || downloadFolder.length() == 0) {
				LogUtil.warn(logger, "File name corrupt: [" + localFile + "]");
				String message = MessageFormat.format(registry.getString("FileNameCorrupt"), localFile);
				throw new PdmException(message);
			}
			String referenceString = DatasetUtil.getDatasetFileReference(curDataset);

			if (referenceString == null || referenceString.length() == 0) {
				LogUtil.warn(logger, "Cannot retrieve Named Reference type from ["
						+ curDataset.toString() + "].");
				String message = MessageFormat.format(registry.getString("CannotRetrieveNamedReferenceType"), curDataset.toString());
				throw new PdmException(message);
			}
			String namedRefFileName = DatasetUtil.getFileName(curDataset, referenceString);

			if (namedRefFileName == null || namedRefFileName.length() == 0) {
				LogUtil.warn(logger, "Cannot retrieve Named Reference file name from ["
						+ curDataset.toString() + "] [" + referenceString + "].");
				String message = MessageFormat.format(registry.getString("CannotRetrieveNamedReferenceFileName"), curDataset.toString(),
						referenceString);
				throw new PdmException(message);
			}
			result = curDataset.getFile(referenceString, namedRefFileName, downloadFolder);

			if (result == null) {
				LogUtil.warn(logger, "File download failed for: [" + namedRefFileName + "].");
				String message = MessageFormat.format(registry.getString("FileDownloadFailed"), namedRefFileName);
				throw new PdmException(message);
			}

			return result.getAbsolutePath();

		} catch (TCException ex) {
			LogUtil.warn(logger, ex.toString());
			throw new PdmException(ex.toString());
		} catch (Exception ex) {
			LogUtil.warn(logger, ex.toString());
			throw new PdmException(ex.toString());
		}
	}

	/**
	 * Starts a translation only when CMITriggerTranslation is 1. A preference read error counts as
	 * 0 and skips the translation without a message.
	 */
	public void startTranslation(IPdmId sourceDatasetId,
			IPdmId recipientItemRevisionId, IPdmStatus status) throws PdmException {
		int triggerTranslation = 0;
		try {
			triggerTranslation = CmiPreferences.getIntPreference("CMITriggerTranslation", 0);
		} catch (TCException ex) {
			triggerTranslation = 0;
		}
		if (triggerTranslation==1) {
			TranslationManagerProvider.startTranslation(sourceDatasetId, recipientItemRevisionId, status);
		}
	}

    /**
     * Hook to get the Item Revision associated with a dataset.
     * 
     * @param pdmid Dataset of the object to analyze.
     * @param contextId IPdmId of an existing PDM Object retrieved from PdmTreeView browser.
     * @param fileReference file reference data.
     * @param status The status object for feedback to the CAPRI framework.
     * @return The found item revision id
     * @throws PdmException
     */
    public IPdmId getPartForFileObject(IPdmId pdmid, IPdmId contextId, IPdmNameValueSet fileReference, IPdmStatus status) throws PdmException {
        if (pdmid == null || pdmid.getObid() == null || pdmid.getObid().length() == 0) {
            LogUtil.warn(logger, "getPartForFileObject: Input parameter not ok.");
            throw new PdmException(MessageFormat.format(registry.getString("NotOkInputParameter"), "getPartForFileObject"));
        }
        IPdmId newRef = null;
        try {
            Object obj = CMIUtil.getComponent(pdmid.getObid());
            TCComponentDataset ref = null;
            if (obj instanceof TCComponentDataset) {
                ref = (TCComponentDataset) obj;
            } else {
                throw new PdmException(MessageFormat.format(registry.getString("WrongObject"), ""));
            }
            if (ref != null) {
                TCComponentItemRevision rev = null;
                if (contextId != null && contextId.getObid() != null && contextId.getObid().length() != 0) {
                    rev = (TCComponentItemRevision) CMIUtil.getComponent(contextId.getObid());
                }
                // determine datasets type
                String datasetType = DatasetUtil.getDatasetType(ref);
                // context revision is given and the dataset is no modification dataset
                if (rev != null && !DatasetTypeResolver.isModOnPartDatasetType(datasetType) && !DatasetTypeResolver.isModOnProductDatasetType(datasetType)) {
                    newRef = contextId;
                }
                // otherwise the parent revision is determined from the revisions referencing the dataset
                else {
                    List<?> revList = RevisionGrouper.latestRevisionsByKey(DatasetUtil.getReferencingRevisions(ref));
                    if (revList != null && !revList.isEmpty()) {
                        // Several latest referencing revisions give null with a warning rather
                        // than a guess.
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
            // PdmException.
            throw new PdmException(e.getMessage());
        }
        return newRef;
    }

    /**
     * Check if the given object is a dataset which represents a part or product modification.
     * 
     * @param pdmid IPdmId objects retrieved from PdmTreeView browser.
     * @param status The status object for feedback to the CAPRI framework.
     * @return boolean value
     * @throws PdmException
     */
    public boolean isModOnObject(IPdmId pdmid, IPdmStatus status) throws PdmException {
        if (pdmid == null || pdmid.getObid() == null || pdmid.getObid().length() == 0) {
            LogUtil.warn(logger, "getPartForFileObject: Input parameter not ok.");
            throw new PdmException(MessageFormat.format(registry.getString("NotOkInputParameter"), "isModOnObject"));
        }
        try {
            Object obj = CMIUtil.getComponent(pdmid.getObid());
            TCComponentDataset ref = null;
            if (obj instanceof TCComponentDataset) {
                ref = (TCComponentDataset) obj;
            } else {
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
            throw new PdmException(e.getMessage());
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
     * @throws PdmException
     */
    public boolean isModOnObjectInContext(IPdmId contextId, IPdmId pdmid, IPdmStatus status) throws PdmException {
        if (contextId == null || contextId.getObid() == null || contextId.getObid().length() == 0 || pdmid == null || pdmid.getObid() == null || pdmid.getObid().length() == 0) {
            LogUtil.warn(logger, "getPartForFileObject: Input parameter not ok.");
            throw new PdmException(MessageFormat.format(registry.getString("NotOkInputParameter"), "isModOnObjectInContext"));
        }
        if (isModOnObject(pdmid, status)) {
            {
                try {
                    Object obj = CMIUtil.getComponent(contextId.getObid());
                    TCComponentItemRevision ref = null;
                    if (obj instanceof TCComponentItemRevision) {
                        ref = (TCComponentItemRevision) obj;
                    } else {
                        return false;
                    }
                    if (ref != null) {
                        return CMIUtil.isModOnDatasetAttached(ref, pdmid.getObid());
                    }
                } catch (TCException e) {
                    throw new PdmException(e.getMessage());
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
     * @throws PdmException
     */
    public String[] getKnownDesignTableNames(IPdmId contextId, IPdmId pdmid, IPdmStatus status) throws PdmException {
        if (pdmid != null && contextId != null) {
            try {
                TCComponent context = CMIUtil.getComponent(contextId.getObid());
                TCComponent component = CMIUtil.getComponent(pdmid.getObid());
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
                throw new PdmException(e.getMessage());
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
        // EXTERNALDOC "0" means no pointed documents were extracted, so the dependencies are left
        // unchanged. Any other value, or no such key, continues.
        if (properties.containsName("EXTERNALDOC")) {
            String value = properties.getValue("EXTERNALDOC");
            if (value != null && value.equals("0")) {
                LogUtil.debug(logger, "pointed documents not extracted in CATIA");
                return;
            }
        }
        if (properties.containsName("SOURCE_NUMBER")) {
            numberOfSources = Integer.valueOf(properties.getValue("SOURCE_NUMBER"));
        }
        Vector<String> vecPartObid = new Vector<String>();
        Vector<String> vecSourceObid = new Vector<String>();
        Vector<String> vecSourceDoc = new Vector<String>();
        Vector<String> vecSourceTypes = new Vector<String>();
        // Entries are read 1-based up to SOURCE_NUMBER and kept aligned by index across the four
        // vectors, missing keys included. Example: SOURCE_NUMBER 2 reads PART_OBID_1 and
        // PART_OBID_2 and the matching source keys.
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
        // updateDependencies is called even with zero sources, in which case it receives four
        // empty vectors.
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
     * @throws PdmException
     */
    public String getBomType(IPdmNameValueSet objectPropertiesParent, IPdmNameValueSet objectProperties, IPdmNameValueSet parentProperties, IPdmNameValueSet parentAbstractProperties,
            IPdmStatus status) throws PdmException {
        return NameCreationHooks.getBomType(objectPropertiesParent, objectProperties, parentProperties, parentAbstractProperties);
    }

    /**
     * Apply the customer specific rules to the given part and dataset.
     * 
     * @param part The related part.
     * @param linked The dataset.
     * @param properties Contains part and dataset properties delivered from CAD application.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws PdmException
     */
    @SuppressWarnings("unused")
    private void applyCustomDatasetRules(TCComponentItemRevision part, TCComponentDataset linked, IPdmNameValueSet properties, IPdmStatus status) throws PdmException {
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
     * @throws PdmException
     */
    private void updateDatasetBoundingBox(TCComponentItemRevision part, TCComponentDataset linked, IPdmNameValueSet properties, IPdmStatus status) throws PdmException {
        if (linked == null || properties == null) {
            return;
        }
        // bounding box information is delivered within the properties
        if (properties.containsName("D3D_BEX1")) {
            // D3D_BEX1 marks that a box was delivered, and BoundingBox reads its values from the
            // whole property set.
            BoundingBox bbox = new BoundingBox(properties);
            BoundingBoxUtil.setBoundingBox(linked, bbox);
        }
        // if bounding box preference is 1, workwith only product 3D, then remove any bounding box, even without bbox information within attributes.
        else {
            try {
                String datasetType = linked.getType();
                int bboxPreference = CmiPreferences.getIntPreference("CMIWorkWithProductBBox", 0);
                // Removal applies only to product datasets with CMIWorkWithProductBBox 1 when no
                // box came with the properties.
                if (datasetType != null && DatasetTypeResolver.isProductDatasetType(datasetType) && bboxPreference == 1) {
                    if (BoundingBoxUtil.hasBoundingBox(linked)) {
                        BoundingBoxUtil.removeBoundingBox(linked);
                    }
                }
            } catch (TCException e) {
                LogUtil.warn(logger, e.toString());
                throw new PdmException(e.getMessage());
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
     * @throws PdmException
     */
    public boolean validateCatiaVersion(IPdmReferenceItem obj, String minVersion, String maxVersion, String warningList) throws PdmException {
        try {
            if (CmiPreferences.getIntPreference("CMIValidateCatiaVersion", 0) != 1) {
                // this feature can be switched off on client by setting a preference.
                return true;
            }
            if ((obj instanceof com.caltelix.cmi.extensions.guidata.DatasetTreeItem) || (obj instanceof com.caltelix.cmi.extensions.guidata.explorerdata.DatasetTreeItem)) {
                String uid = obj.getObid();
                if (uid != null && uid.length() > 0) {
                    Object component = CMIUtil.getComponent(obj.getObid());
                    if (component instanceof TCComponentDataset) {
                        return CatiaAttributes.validateCatiaVersion((TCComponentDataset) component, minVersion, maxVersion, warningList);
                    }
                }
            }
            // default case is ok.
            return true;
        } catch (TCException e) {
            throw new PdmException(e.getMessage());
        }
    }

    /**
     * Read the catia version information from the dataset of the given tree item.
     * 
     * @param obj the tree item of the dataset
     * @return the catia release or null
     * @throws PdmException
     */
    public String getCatiaRelease(IPdmReferenceItem obj) throws PdmException {
        try {
            if ((obj instanceof com.caltelix.cmi.extensions.guidata.DatasetTreeItem) || (obj instanceof com.caltelix.cmi.extensions.guidata.explorerdata.DatasetTreeItem)) {
                String uid = obj.getObid();
                if (uid != null && uid.length() > 0) {
                    Object component = CMIUtil.getComponent(obj.getObid());
                    if (component instanceof TCComponentDataset) {
                        return CatiaAttributes.getCatiaRelease((TCComponentDataset) component);
                    }
                }
            }
            return null;
        } catch (TCException e) {
            throw new PdmException(e.getMessage());
        }
    }

    /**
     * Synchronize list of given parts interactively.
     * 
     * @param input List of CMISyncAbstractObject objects.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws PdmException
     */
    public void synchronizeInteractive(Enumeration<CMISyncAbstractObject> input, IPdmStatus status) throws PdmException {
        try {
            final CMISynchronizeDialog dlg = new CMISynchronizeDialog(input);
            boolean doCloseSynchronizeDialog = false;
            // Shows the dialog repeatedly until processNext succeeds. A cancel throws
            // PdmCancelException, and a failed processNext posts a warning and refreshes the
            // dialog data for another round.
            do {
                dlg.resetDialogStatus();
                // The polling loop below checks every 100 ms and blocks the calling thread until
                // the dialog reports closed.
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
                    throw new PdmCancelException(message);
                }
                // process the selection, show the dialog again on errors
                if (dlg.isDialogNext() == true) {
                    boolean hasNoErrors = dlg.processNext(status);
                    if (hasNoErrors == false) {
                        String message = registry.getString("SynchronizeNotSuccessfull");
                        LogUtil.warn(logger, message);
                        MessageBox.post(message, "Warning", MessageBox.WARNING);
                        dlg.updateDialogData();
                    } else {
                        doCloseSynchronizeDialog = true;
                    }
                }
            } while (doCloseSynchronizeDialog == false);
            dlg.dispose();
        } catch (TCException e) {
            throw new PdmException(e.getMessage());
        }
    }

    /**
     * Synchronize list of given parts non interactively.
     * 
     * @param input List of CMISyncAbstractObject objects.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws PdmException
     */
    public void synchronizeNonInteractive(Enumeration<CMISyncAbstractObject> input, IPdmStatus status) throws PdmException {
        // Processes the input without showing the dialog when the dialog reports itself
        // non-interactive. Otherwise it shows the dialog once and processes on Next, with no
        // second round on errors, unlike synchronizeInteractive.
        try {
            final CMISynchronizeDialog dlg = new CMISynchronizeDialog(input);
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
                if (dlg.isDialogNext() == true) {
                    dlg.processNext(status);
                } else {
                    // stop everything if dialog was canceled by user
                    if (dlg.isDialogCanceled() == true) {
                        String message = registry.getString("SynchronizeCanceled");
                        throw new PdmCancelException(message);
                    }
                }
            }
            dlg.dispose();
        } catch (TCException e) {
            throw new PdmException(e.getMessage());
        }
    }

    /**
     * Get the mapping dataset of the given item revision.
     * 
     * @param item IPdmId object.
     * @param status The status object for feedback to the CAPRI framework.
     * @return Found dataset for CATMap as IPdmReferenceObject.
     * @throws PdmException
     */

    public IPdmReferenceObject fetchMappingDataset(IPdmId item, IPdmStatus status) throws PdmException {
        // A null id, an empty obid, a non-revision or no mapping file all give null.
        try {
            if (item == null) {
                return null;
            }
            String uid = item.getObid();
            if (uid == null || uid.length() <= 0) {
                return null;
            }
            Object component = CMIUtil.getComponent(uid);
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
            throw new PdmException(e.getMessage());
        }
    }

    /**
     * Get the mapping dataset for given part number from TC.
     * 
     * @param partname part number string.
     * @param status The status object for feedback to the CAPRI framework.
     * @return Found dataset for CATMap as IPdmReferenceObject.
     * @throws PdmException
     */
    public IPdmReferenceObject getMappingDataset(String partname, IPdmStatus status) throws PdmException {
        try {
            TCComponentDataset catmap = CustomExportSupport.findMappingFileByPartNumber(partname, status);
            if (catmap == null) {
                return null;
            }
            return new DatasetReference(catmap);
        } catch (TCException e) {
            throw new PdmException(e.getMessage());
        }
    }

    /**
     * Get the item of the given item revision.
     * 
     * @param source IPdmId object.
     * @param status The status object for feedback to the CAPRI framework.
     * @return reference to the item
     * @throws PdmException
     */
    public IPdmId getMaster(IPdmId source, IPdmStatus status) throws PdmException {
        PdmId ref = null;
        if (source != null) {
            String uid = source.getObid();
            if (uid != null && uid.length() > 0) {
                Object component;
                try {
                    component = CMIUtil.getComponent(uid);
                    if (component instanceof TCComponentItemRevision) {
                        TCComponentItemRevision revision = (TCComponentItemRevision) component;
                        TCComponentItem item = revision.getItem();
                        String type = item.getStringProperty("object_type");
                        // The item id is built from its object_type as class name, its uid, and
                        // the fixed db name TcUP.
                        ref = new PdmId(type, item.getUid(), "TcUP");
                    } else {
                        // A uid of any other component type is reported as a PdmCancelException
                        // carrying the WrongId text. A null source or empty uid returns null
                        // instead.
                        String msg = registry.getString("WrongId");
                        throw new PdmCancelException(msg);
                    }
                } catch (TCException e) {
                    throw new PdmException(e.getMessage());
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
     * @throws PdmException
     */
    public Vector<IPdmReferenceObject> queryArchive(String query, IPdmStatus status) throws PdmException {
        try {
            return ItemQueryService.queryArchive(query, status);
        } catch (TCException e) {
            throw new PdmException(e.getMessage());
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
        return MessageFormat.format(registry.getString(msg), objs);
    }

    /**
     * Adjust name according to given naming scheme.
     * 
     * @param name String with name scheme.
     * @param parentId IPdmId object of the parent object.
     * @param rootPart IPdmId object of the root part.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws PdmException
     */
    public String getExportNamingSchema(String name, IPdmId parentId, IPdmId rootPart, IPdmStatus status) throws PdmException {
        try {
            // TCException from the naming schema lookup is turned into PdmException carrying only
            // its message.
            return CustomExportSupport.getExportNamingSchema(name, parentId, rootPart, status);
        } catch (TCException e) {
            throw new PdmException(e.getMessage());
        }
    }

    /**
     * Add list of properties to the given reference (physical part of the object).
     * 
     * @param schema export schema.
     * @param reference IPdmId object.
     * @param preferences properties.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws PdmException
     */
    public IPdmNameValueSet getExportReferenceProperties(String schema, IPdmId reference, IPdmNameValueSet preferences, IPdmStatus status) throws PdmException {
        try {
            return CustomExportSupport.getExportReferenceProperties(schema, reference, preferences, status);
        } catch (TCException e) {
            throw new PdmException(e.getMessage());
        }
    }

    /**
     * Add list of properties to the given object.
     * 
     * @param schema export schema.
     * @param preferences properties.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws PdmException
     */
    public IPdmNameValueSet getExportInstanceProperties(String schema, IPdmNameValueSet preferences, IPdmStatus status) throws PdmException {
        try {
            return CustomExportSupport.getExportInstanceProperties(schema, preferences, status);
        } catch (TCException e) {
            throw new PdmException(e.getMessage());
        }
    }

    /**
     * Open all given objects in the navigator perspective.
     * 
     * @param uidList List of object identifier.
     * @param status The status object for feedback to the CAPRI framework.
     * @throws PdmException
     */
    public void browseObjects(List<String> uidList, IPdmStatus status) throws PdmException {
        // Each resolved uid is opened separately in the navigator perspective. Unresolved uids are
        // skipped, and the perspective service is looked up again for every object.
        try {
            for (String uid : uidList) {
                TCComponent comp = CMIUtil.getComponent(uid);
                if (comp != null) {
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
            throw new PdmException(e.getMessage());
        }
    }

    /**
     * Revise Object.
     * 
     * @param source IPdmId of an existing PDM Object retrieved from PdmTreeView browser.
     * @param status The status object for feedback to the CAPRI framework.
     * @return new Id
     * @throws PdmException
     */
    public IPdmId reviseItemForId(IPdmId source, IPdmStatus status) throws PdmException {
        // Revises the revision and runs the post hook with the old and new revision before
        // returning the new one. Other kinds give null.
        try {
            Object object = CMIUtil.getComponent(source.getObid());
            if (object instanceof TCComponentItemRevision) {
                TCComponentItemRevision revision = (TCComponentItemRevision) object;
                if (revision != null) {
                    TCComponentItemRevision newRevision = ReviseItemExtension.reviseItem(revision, status);
                    ReviseItemExtension.reviseItemPost(revision, newRevision, status);
                    IPdmId newRef = new RevisionReference(newRevision);
                    return newRef;
                }
            }
        } catch (TCException e) {
            LogUtil.warn(logger, e.toString());
            throw new PdmException(e.toString());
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
    public IPdmTreeItem getConfiguredRootItem(String objItemRevUid, String objProductRevUid, String objOptionUid, PdmStatus status) throws PdmException {
        // Opens a BOM window configured by the revision rule and, when its type is StoredOptionSet
        // or VariantRule, by the option object. Returns the top line wrapped as
        // CMIConfiguredTreeItem. A uid that does not name a revision is logged and gives null, and
        // a rule or option of another kind is passed on as null.
        if (objItemRevUid == null || objItemRevUid.length() == 0) {
            LogUtil.warn(logger, "invalid itemRevisionUid [" + objItemRevUid + "]");
        }
        try {
            TCComponentItemRevision itemRevision = null;
            TCComponentRevisionRule productRevisionRule = null;
            TCComponent option = null;
            TCComponent component = null;
            component = CMIUtil.getComponent(objItemRevUid);
            if (component instanceof TCComponentItemRevision) {
                itemRevision = (TCComponentItemRevision) component;
            }
            component = CMIUtil.getComponent(objProductRevUid);
            if (component instanceof TCComponentRevisionRule) {
                productRevisionRule = (TCComponentRevisionRule) component;
            }
            component = CMIUtil.getComponent(objOptionUid);
            if (component != null) {
                String objectType = component.getType();
                // Only these two type names are accepted as options; any other component is
                // dropped.
                if (objectType != null && (objectType.equals("StoredOptionSet") || objectType.equals("VariantRule"))) {
                    option = component;
                }
            }
            if (itemRevision != null) {
                TCComponentBOMWindow bomWindow = CMIUtil.openConfiguredBOMWindow(itemRevision, productRevisionRule, option);
                if (bomWindow != null) {
                    component = bomWindow.getTopBOMLine();
                    if (component instanceof TCComponentBOMLine) {
                        TCComponentBOMLine topBomLine = (TCComponentBOMLine) component;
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
            throw new PdmException(e.toString());
        }
        return null;
    }

    /**
     * Method to check if importing of a part with no file attached shall be skipped.
     */
    public boolean getSkipItemWithoutCadFile() {
        boolean result = CmiPreferences.isSkipItemWithoutCadFile();
        return result;
    }

    /**
     * Sends a read command for the given revision to CATIA.
     * 
     * @param revisionUid
     * @param workContext
     * @param status
     * @throws PdmException
     */
    public void sendToCatia(String revisionUid, String workContext, String status) throws PdmException {
        // Queues a read command on the Swing event thread and returns at once; the literal
        // "undefined" for context or status counts as empty. With either value non-empty, the
        // configured-item command carries uid, context and status joined by @SPACE@; otherwise a
        // plain OBID read command is sent. Example: context "undefined" and status "R" give the
        // uid, "@SPACE@", an empty context, then "@SPACE@R".
        if (revisionUid != null) {
            try {
                final String finalRevisionUid = revisionUid;
                final String finalWorkContext = workContext != null && workContext.equals("undefined") ? "" : workContext;
                final String finalStatus = status != null && status.equals("undefined") ? "" : status;
                // Exceptions inside the runnable occur later on the event thread and are not
                // caught by the surrounding try block.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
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
                throw new PdmException(e.toString());
            }
        }
    }

    // ToolboxAPI methods

    public String[] toolboxGetObjectAttributes(Vector<IPdmNameValueSet> input, String language, IPdmStatus status) throws PdmException {
        // The toolbox methods pass through unchanged. Their results and PdmExceptions come
        // straight from ToolboxApi.
        return ToolboxApi.getObjectAttributes(input, language, status);
    }

    public String toolboxPutObjectAttributes(Vector<IPdmNameValueSet> input, String language, String source, IPdmStatus status) throws PdmException {
        return ToolboxApi.putObjectAttributes(input, language, source, status);
    }

    public String[] toolboxGetRelationAttributes(Vector<IPdmNameValueSet> input, String language, IPdmStatus status) throws PdmException {
        return ToolboxApi.getRelationAttributes(input, language, status);
    }

    public String toolboxPutRelationAttributes(Vector<IPdmNameValueSet> input, String language, String source, IPdmStatus status) throws PdmException {
        return ToolboxApi.putRelationAttributes(input, language, source, status);
    }

    public String toolboxStoreSupplyFile(Vector<IPdmNameValueSet> input, String language, String type, IPdmStatus status) throws PdmException {
        return ToolboxApi.storeSupplyFile(input, language, type, status);
    }

}
