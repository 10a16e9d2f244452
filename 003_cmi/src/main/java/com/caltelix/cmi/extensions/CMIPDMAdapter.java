package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.custom.DesignTableService;
import com.caltelix.cmi.custom.NameCreationHooks;
import com.caltelix.cmi.r2.exception.CmiException;
import com.caltelix.cmi.r2.implementation.CatiaNameFormatter;
import com.caltelix.cmi.r2.implementation.NameValueSet;
import com.caltelix.cmi.r2.implementation.ObjectReference;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmIdMod;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.AltRepFilter;
import com.caltelix.cmi.util.DatasetPaths;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ModOnInfoUtil;
import com.caltelix.cmi.util.PdmCreationHelper;
import com.caltelix.cmi.util.RevisionGrouper;
import com.caltelix.cmi.util.SessionUtil;

import java.text.MessageFormat;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The CMIPDMAdapter class implements the R2 PDM adapter operations
 * (checkin, checkout, revise and creation of datasets and parts).
 */
public class CMIPDMAdapter implements IPdmAdapter
{
    // private static variable for the only instance of this class
    private static CMIPDMAdapter instance = null;

    // public access method
    public static CMIPDMAdapter getInstance()
    {
        // The constructor also stores itself in instance, so a later direct construction replaces
        // the object returned here.
        if(instance == null)
        {
            instance = new CMIPDMAdapter();
        }

        return instance;
    }

    private Logger logger;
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
        // Logger and registry are looked up by the runtime class, so a subclass gets its own
        // logger and resource strings.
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
     * @throws CmiException if any error occurs
     */
    private TCComponentDataset createDataset(String aDsType,
                                             String aDsName,
                                             String aDsDescription,
                                             String aFileName,
                                             TCComponentItemRevision rev,
                                             boolean editable,
                                             IPdmNameValueSet referenceSet)
    throws TCException, CmiException
    {
        // check for suffix creation
        String dsName = NameCreationHooks.getDatasetNameForCreate(rev,
                                                                  aDsType,
                                                                  aDsName,
                                                                  aFileName);

        // Only the value 1 enables the dialog; the default 0 and any other value create the
        // dataset directly.
        boolean isCreateDatasetWithDialog = 1 == CmiPreferences.getIntPreference("CMICreateDatasetInteractive", 0);
        boolean isDatasetTypeExcluded = false; // excluded types for interactive creation

        // A missing preference means no type is excluded. Null entries are skipped, and the match
        // is exact and case-sensitive.
        String[] excludedDatasetTypesForInteractivCreation = CmiPreferences.getStringArrayPreference("CMICreateDatasetInteractiveExclusionList");
        if (null != excludedDatasetTypesForInteractivCreation) {
            for (int i = 0; i < excludedDatasetTypesForInteractivCreation.length; i++) {
                String curType = excludedDatasetTypesForInteractivCreation[i];
                if ((null != curType) && (curType.equals(aDsType)))
                    isDatasetTypeExcluded = true;                    
            }
        }
        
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
        TCComponentDataset dataset = SessionUtil.createDataset(aDsType,
                                                               dsName,
                                                               aDsDescription);

        // Without the dialog, editable and referenceSet have no effect.
        return dataset;
    }

    public IPdmReferenceObject checkInComponent(IPdmId aId, IPdmStatus status)
    throws CmiException
    {
        try
        {
            TCComponent component = SessionUtil.getComponent(aId.getObid());
            if (component == null) return null; // no component found - nothing to do

            // test if already checked in
            SessionUtil.ReservationState rs = SessionUtil.getReservationState(component);
            // Only an object checked out by the session user is checked in. Any state other than
            // the three handled here passes through without action and still yields a reference.
            if (SessionUtil.ReservationState.CHECKED_OUT_BY_SESSION_USER == rs)
            {
                // handle checkin
                if (!SessionUtil.checkIn(component))
                {
                    String message = MessageFormat.format(registry.getString("CheckInFailed"),
                                                          SessionUtil.getTypeName(component),
                                                          component.toString());
                    LogUtil.warn(this.logger, message);
                    throw new CmiException(message);
                }

                String message = MessageFormat.format(registry.getString("CheckInObject"),
                                                      SessionUtil.getTypeName(component),
                                                      component.toString());
                LogUtil.debug(this.logger, message);
                status.addMessage(message);
            }
            else if (SessionUtil.ReservationState.CHECKED_IN == rs
                     || SessionUtil.ReservationState.CHECKED_OUT_BY_OTHER_USER == rs)
            {
                // An object that is already checked in counts as a failure here, the same as one
                // held by another user.
                String message = MessageFormat.format(registry.getString("CheckInFailed"),
                                                      SessionUtil.getTypeName(component),
                                                      component.toString());
                LogUtil.warn(this.logger, message);
                throw new CmiException(message);
            }

            // return reference object
            if (component instanceof TCComponentDataset)
            {
                // Components that are neither datasets nor item revisions fall through to the null
                // return at the end.
                return (new DatasetReference((TCComponentDataset) component));
            }
            else if (component instanceof TCComponentItemRevision)
            {
                return (new RevisionReference(component));
            }

        }
        catch (TCException e)
        {
            // Only the text of the TCException is carried over into the CmiException.
            LogUtil.warn(this.logger, e.toString());
            throw new CmiException(e.toString());
        }

        return null;
    }

    public IPdmReferenceObject checkOutComponent(IPdmId aId,
                                                 String checkoutFolderId,
                                                 String mode,
                                                 IPdmStatus status)
    throws CmiException
    {
        try
        {
            TCComponent component = SessionUtil.getComponent(aId.getObid());
            if (component == null) return null; // no component found - nothing to do

            // test if already checked in
            SessionUtil.ReservationState rs = SessionUtil.getReservationState(component);
            // Only a checked-in object is checked out. One already checked out by the session
            // user, or in any other state not handled here, returns its reference without a new
            // checkout.
            if (SessionUtil.ReservationState.CHECKED_IN == rs)
            {
                // handle checkout
                if (null == checkoutFolderId) checkoutFolderId = "";
                if (null == mode) mode = "";

                // Null folder id and mode were replaced by empty strings above, so the checkout
                // never receives null for them.
                if (!SessionUtil.checkOut(component, checkoutFolderId, mode, status))
                {
                    String message = MessageFormat.format(registry.getString("CheckOutFailed"),
                                                          SessionUtil.getTypeName(component),
                                                          component.toString());
                    LogUtil.warn(this.logger, message);
                    throw new CmiException(message);
                }

                String message = MessageFormat.format(registry.getString("CheckOutObject"),
                                                      SessionUtil.getTypeName(component),
                                                      component.toString());
                LogUtil.debug(this.logger, message);
                status.addMessage(message);

            }
            else if (SessionUtil.ReservationState.CHECKED_OUT_BY_OTHER_USER == rs)
            {
                String message = MessageFormat.format(registry.getString("CheckOutFailed_OtherUser"),
                                                      SessionUtil.getTypeName(component),
                                                      component.toString());
                LogUtil.warn(this.logger, message);
                throw new CmiException(message);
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
            throw new CmiException(e.toString());
        }

        return null;
    }

    public IPdmReferenceObject reviseDataset(IPdmId aId,
			    					   		 IPdmId parentId,
			    					   		 IPdmStatus status)
    throws CmiException
	{
    	try
    	{
        	TCComponent ds = SessionUtil.getComponent(aId.getObid());
    		// The instanceof test is also false for null, so an unknown obid returns null instead
    		// of throwing.
    		if (!(ds instanceof TCComponentDataset))
    		    return null; // no dataset - nothing to do

        	TCComponent parent = SessionUtil.getComponent(parentId.getObid());
        	TCComponentItemRevision itemRev = null;
        	// When the parent is not an item revision, itemRev stays null and is passed on that
        	// way unless the mod-on handling finds a host.
        	if (parent instanceof TCComponentItemRevision)
        		itemRev = (TCComponentItemRevision) parent;
        	
        	// handling for mod-on datasets
            if (ModOnInfoUtil.isModOnDataset((TCComponentDataset)ds))
            {
                // extract the real parent from the parameter id
                String revisionParam = parentId.getDbName();
                // For mod-on datasets the db name of parentId may carry the host revision as
                // "MODON_HOST=" followed by its obid. For "MODON_HOST=abc" the lookup uses "abc".
                // If the host is not an item revision, the revision resolved from parentId's obid
                // is kept.
                String modonParamPrefix = "MODON_HOST=";
                if (revisionParam != null && revisionParam.startsWith(modonParamPrefix))
                {
                    TCComponent hostObject = SessionUtil.getComponent(revisionParam.substring(modonParamPrefix.length()));
                    if (hostObject instanceof TCComponentItemRevision)
                    	itemRev = (TCComponentItemRevision) hostObject;
                }
            }
        	
        	TCComponentDataset dataset = SessionUtil.reviseDataset((TCComponentDataset) ds, itemRev, status);
        	
    		// A null result from the revise call is the only failure signal here; it becomes a
    		// CmiException with the ReviseFailed message.
    		if (dataset == null)
            {
                String message = MessageFormat.format(registry.getString("ReviseFailed"),
                                                      SessionUtil.getTypeName(ds),
                                                      ds.toString());
                LogUtil.warn(this.logger, message);
                throw new CmiException(message);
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
            throw new CmiException(e.toString());
        }

        return null;
	}
    
    /** 
     * Checks out the given dataset if it is checked in and the preference
     * "CMIDatasetCheckOutRequired" is set to 1. A success message is added to
     * the status. If the dataset is checked out by another user, a
     * CmiException is thrown.
     * @param ds The dataset being checked.
     * @param resultStatus Status receiving the success message.
     * @throws TCException Thrown on problems regarding the Teamcenter services.
     * @throws CmiException Thrown if the checkout of the dataset has not been successful
     * or the dataset is checked out by another user.
     */
    private void checkOutDatasetIfRequired(TCComponentDataset ds, IPdmStatus resultStatus) throws TCException, CmiException {
    	if (ds == null) return; //nothing to do
    	
        // Only the value 1 makes checkout required; the default 0 and any other value leave a
        // checked-in dataset as it is.
        boolean checkOutRequired = 1 == CmiPreferences.getIntPreference("CMIDatasetCheckOutRequired", 0);

    	// test if already checked in
    	SessionUtil.ReservationState rs = SessionUtil.getReservationState(ds);
    	// The preference only governs the automatic checkout. A dataset held by another user fails
    	// in the branch below even when the preference is off. The registry text
    	// "AutomaticCheckOut" is passed where checkOutComponent passes the checkout folder id.
    	if (checkOutRequired && SessionUtil.ReservationState.CHECKED_IN == rs)
        {
            // handle automatic checkout
            if (!SessionUtil.checkOut(ds, registry.getString("AutomaticCheckOut"), "", resultStatus))
            {
                String message = MessageFormat.format(registry.getString("CheckOutFailed"),
                                                      SessionUtil.getTypeName(ds),
                                                      ds.toString());
                LogUtil.warn(this.logger, message);
                throw new CmiException(message);
            }

            String message = MessageFormat.format(registry.getString("CheckOutObject"),
                                                  SessionUtil.getTypeName(ds),
                                                  ds.toString());
            LogUtil.debug(this.logger, message);

            resultStatus.addMessage(message);
        }
    	else if (SessionUtil.ReservationState.CHECKED_OUT_BY_OTHER_USER == rs) {
    		String message = MessageFormat.format(registry.getString("CheckOutFailed_OtherUser"),
                    SessionUtil.getTypeName(ds),
                    ds.toString());
    		LogUtil.warn(this.logger, message);
    		throw new CmiException(message);
    		
    	}
    }
    
    public IPdmReferenceObject createCatalogItem(String userId,
                                          String aInitialData,
                                          IPdmId aParentId,
                                          IPdmNameValueSet aNameValueSet,
                                          IPdmStatus status)
    throws CmiException
    {
        try
        {
            // get names for the dataset
            String dsType = DatasetTypeResolver.getCatalogDatasetType();
            String dsName = null;
            String dsDescription = "";
            String refName = null;

            String filename = CatiaNameFormatter.extractFileName(aInitialData);
            // The file name is needed both for the dataset name and for the name creation hooks,
            // so a missing one stops the call before anything is created.
            if (filename == null || filename.length() == 0 )
            {
                LogUtil.warn(logger,  "Could not get File name.");
                throw new CmiException(registry.getString("CouldNotGetFileName"));
            }

            TCComponentItemRevision rev = null;
            // A revision is looked up only for a non-empty parent obid; otherwise the name comes
            // from the file name.
            if (aParentId != null
                && aParentId.getObid() != null
                && aParentId.getObid().length() > 0)
            {
                rev = getItemRevision(aParentId);
            }

            if (rev != null)
            {
                dsName = DatasetPaths.insertSuffixBeforeExtension(dsType,
                                                                  DatasetUtil.getItemId(rev),
                                                                  DatasetUtil.getRevisionId(rev),
                                                                  null);
            }
            else
            {
            	// removing real extension in order to create a good-looking name
            	int extensionIndex = filename.lastIndexOf(".");
            	// Only the last extension is removed: "frame.v2.catalog" gives "frame.v2", a name
            	// without a dot is kept whole, and a name whose only dot is the first character,
            	// like ".catalog", gives an empty string.
            	dsName = extensionIndex >= 0 ? filename.substring(0, extensionIndex) : filename;
            }

            // check if dataset name is editable in the dialog
            boolean dsEditable = 1 == CmiPreferences.getIntPreference("CMIDatasetNameEditable", 0);

            // create dataset
            TCComponentDataset dataset = SessionUtil.postProcessDataset(createDataset(dsType,
                                                                                      dsName,
                                                                                      dsDescription,
                                                                                      filename,
                                                                                      null,
                                                                                      dsEditable,
                                                                                      new NameValueSet()));
            // A null from creation or post-processing ends the call before anything is linked to
            // the folder.
            if(dataset == null)
            {
                LogUtil.warn(this.logger, "Failed to create catalog.");
                throw new CmiException(registry.getString("FailedToCreateCatalog"));
            }

            // assign dataset to newstuff folder
            linkNewObjectToNewstuffFolder(dataset, status);

            // create reference-object which will be returned
            String message = MessageFormat.format(registry.getString("DatasetCreated"),
                                                  SessionUtil.getTypeName(dataset),
                                                  dataset.toString());
            LogUtil.debug(this.logger, message);

            status.addMessage(message);

            SessionUtil.finalizeDataset(dataset, status);

            return (new DatasetReference(dataset));

        }
        catch (TCException e)
        {
            LogUtil.warn(this.logger, e.toString());
            throw new CmiException(e.toString());
        }
    }

    public IPdmInstanceObject createModelDesTabRelationObject(IPdmId aId,
                                                        IPdmId aModelId,
                                                        IPdmId aDesTabId,
                                                        IPdmNameValueSet aNameValueSet,
                                                        IPdmStatus status)
    throws CmiException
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

        // The root obid may be null or empty; only the model and design table obids are required.
        // A missing one returns null with a warning instead of throwing.
        if (modelObid == null || modelObid.length() == 0
            || desTabObid == null || desTabObid.length() == 0)
        {
            LogUtil.warn(this.logger,  "Invalid modelObid/desTabObid parameter: " + modelObid +  "/" + desTabObid);
            return null;
        }

        try
        {
            TCComponent rootComponent = SessionUtil.getComponent(rootObid);

            // first get objects
            TCComponent model = SessionUtil.getComponent(modelObid);
            TCComponent desTab = SessionUtil.getComponent(desTabObid);

            if ((model instanceof TCComponentDataset)
                && (desTab instanceof TCComponentDataset))
            {
            	// This cast assumes the root is an item revision whenever both components are
            	// datasets. A null root passes as null; any other type throws ClassCastException,
            	// which the TCException handler does not catch.
            	TCComponentItemRevision rootItemRevision = (TCComponentItemRevision)rootComponent;
                TCComponentDataset modelDataset = ((TCComponentDataset) model);
                TCComponentDataset desTabDataset = ((TCComponentDataset) desTab);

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
            throw new CmiException(e.toString());
        }

        // Reached when either the model or the design table is not a dataset, including when its
        // obid resolves to nothing.
        return null;
    }

    /**
     * Build the ID for the Top Part, on the base of the information given by NamevalueSet .<br>
     * The rule is to use the Part ID if not empty, else to use the Source ID<br>
     * null is returned if both IDs are empty
     */
    private IPdmId buildPartId(IPdmNameValueSet aNameValueSet)
    {
        IPdmId partId = null;

        // get values for part
        String partObid = aNameValueSet.getValue("PART_OBID_1");
        String partDbName = aNameValueSet.getValue("PART_DB_NAME_1");
        String partClassName = aNameValueSet.getValue("PART_CLASSNAME_1");

        // get values for source
        String sourceObid = aNameValueSet.getValue("SOURCE_OBID_1");
        String sourceDbName = aNameValueSet.getValue("SOURCE_DB_NAME_1");
        String sourceClassName = aNameValueSet.getValue("SOURCE_CLASSNAME_1");

        // The part values win whenever the part obid is non-empty. A part obid of "ROOT" yields
        // null without falling back to the source, because the source is only consulted when the
        // part obid is null or empty.
        if (null != partObid && 0 < partObid.length()) {
            // Part ID is filled
            if (!partObid.equals("ROOT")) {
                partId = new ObjectReference(partClassName, partObid, partDbName);
            }
            // else partObid equal to "ROOT", nothing to do.
        }
        else if (null != sourceObid && 0 < sourceObid.length()) {
            // Part ID is empty => use Source Id
            if (!sourceObid.equals("ROOT")) {
                partId = new ObjectReference(sourceClassName, sourceObid, sourceDbName);
            }
            // else sourceObid equal to "ROOT", nothing to do.
        }

        return partId;
    }

    public void createModelPre(String aInitialData,
                               IPdmIdMod pdmIdMod,
                               String parentModelCfg,
                               IPdmNameValueSet model_fileXtendInfo,
                               IPdmNameValueSet isDerivedFile_model_info,
                               IPdmStatus status) throws CmiException {
        // Determine whether to create a part for the drawing
        String createDrawingStr = null;
        
        // Only the value "1" for createDrawing triggers part handling; a missing name or any other
        // value skips it.
        if(model_fileXtendInfo.containsName("createDrawing"))
        {
            createDrawingStr = model_fileXtendInfo.getValue("createDrawing");
        }
        
        // Create part for drawing
        if(createDrawingStr != null && createDrawingStr.equals("1")) {
            // Get the ID of the part to be used from the NameValueSet (either the top Part or the Source)
            IPdmId topPartId = buildPartId(isDerivedFile_model_info);
            
            // A part is created only when the input names neither a part nor a source, and only if
            // the preference allows it. Otherwise the given id becomes the root.
            if (null == topPartId) {
                // Optionally create a part when none is given by the input file
                try {
                    // Any non-zero value enables this, unlike the dataset preferences in this
                    // class, which must equal exactly 1.
                    if(0 != CmiPreferences.getIntPreference("CMICreateItemForDrawing", 0)) {
                        String filename = CatiaNameFormatter.extractFileName(aInitialData);
                        String itemId = CatiaNameFormatter.getItemIdFromFileName(filename);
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
                            // Returning here skips the catalog handling below, so a drawing part
                            // created by this method is never replaced by a catalog part. If no
                            // part comes back, execution falls through to the catalog check.
                            return;
                        }
                    }
                }
                catch (TCException e)
                {
                    LogUtil.warn(this.logger, e.toString());
                    throw new CmiException(e.toString());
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
        
        if(model_fileXtendInfo.containsName("createCatalog"))
        {
            createCatalogStr = model_fileXtendInfo.getValue("createCatalog");
        }
        
        // Create part for catalog dataset
        if(createCatalogStr != null && createCatalogStr.equals("1"))
        {
            try {
                // This runs after the drawing handling. When both flags are "1" and the drawing
                // used an existing top or source part, a newly created catalog part overwrites the
                // root set there. A null result leaves pdmIdMod as it was.
                if(0 != CmiPreferences.getIntPreference("CMICreateItemForCatalog", 0)) {
                    String filename = CatiaNameFormatter.extractFileName(aInitialData);
                    String itemId = CatiaNameFormatter.getItemIdFromFileName(filename);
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
                throw new CmiException(e.toString());
            }
        }                       
    }

    public void createModelPost(IPdmId aRootId,
                                IPdmId aRevisionId,
                                IPdmNameValueSet model_fileXtendInfo,
                                IPdmNameValueSet isDerivedFile_model_info,
                                IPdmStatus status) throws CmiException {
        // Determine whether a part for the drawing was created
        String createDrawingStr = null;
        
        if (model_fileXtendInfo.containsName("createDrawing")) {
            createDrawingStr = model_fileXtendInfo.getValue("createDrawing");            
        }
        
        String createCatalogStr = null;
        
        if (model_fileXtendInfo.containsName("createCatalog")) {
            createCatalogStr = model_fileXtendInfo.getValue("createCatalog");            
        }
        
        // Each flag counts only when its value is exactly "1".
        if ((createDrawingStr != null && createDrawingStr.equals("1")) 
         || (createCatalogStr != null && createCatalogStr.equals("1"))) {
        	
            // The relation is created only for a non-empty root obid; with no root, nothing
            // happens even when a flag is "1".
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
     * @throws CmiException thrown if no dataset type could be found by {@link DatasetTypeResolver DatasetTypeResolver.getDatasetTypeForFile()}
     * @throws TCException thrown on exceptions regarding the service operations
     */
    private String resolveDatasetType(String filename, boolean pureUpdate, boolean lookForSimilarWrite) throws CmiException, TCException {
        String dsType = DatasetTypeResolver.getDatasetTypeForFile(filename, pureUpdate, lookForSimilarWrite);

        // Callers can rely on a non-empty type; a null or empty result from the resolver is turned
        // into a CmiException.
        if(dsType == null || dsType.length() == 0)
        {
            LogUtil.warn(logger,  "Wrong dataset type.");
            throw new CmiException(registry.getString("WrongDatasetType"));
        } 
        else return dsType;
    }
    
    /**
     * Looks up the item revision referencing the dataset with the given obid.
     * 
     * @param parentObid String obid of the dataset
     * @return the referencing revision, null if none or more than one was found
     * @throws TCException thrown on exceptions regarding the service operations
     * @throws CmiException thrown on problems while resolving the referencing revisions
     */
    private TCComponentItemRevision findDatasetParentRevision(String parentObid) throws TCException, CmiException {
        TCComponentItemRevision rev = null;
        // A component that is not a dataset, including none at all, returns null without a
        // warning.
        TCComponent parent = SessionUtil.getComponent(parentObid);
        // search revisions (refby dataset)
        if ((parent instanceof TCComponentDataset)) {         	
            TCComponentDataset parentDataset = (TCComponentDataset)parent;
            // collecting the revisions referencing the dataset
            List<TCComponentItemRevision> latestRevisions = RevisionGrouper.latestRevisionsByKey(DatasetUtil.getReferencingRevisions(parentDataset));
            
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
		TCComponent parent = SessionUtil.getComponent(obid);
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
		String primaryAltRep = AltRepFilter.getPrimaryAltReprName();
		// A null primary representation name sends every call to the suffix branches. In the
		// alternate-representation branch, if none of the three flags is set, null is returned.
		if (altRepName != null && altRepName.length() != 0 && primaryAltRep != null
				&& !altRepName.equals(primaryAltRep)) {
			// name of a non-primary alternate representation is derived from the file name
            if (ugnx5DS) datasetName = SessionUtil.nameFromFile(filename);
            else if (ugnx6DS) datasetName = SessionUtil.altRepNameFromFile(filename);
            else if (otherDS) datasetName = SessionUtil.plainNameFromFile(filename);
		} else if (ugnx6DS && (tcParentRev != null)) {
        	// With ugnx6DS the suffix is taken from the parent revision when one is given,
        	// otherwise from tcRevision as below.
        	datasetName = DatasetPaths.nextAvailableSuffix(tcParentRev, baseName, suffixAlphaBeta);
        } else {
        	datasetName = DatasetPaths.nextAvailableSuffix(tcRevision, baseName, suffixAlphaBeta);
        }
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
        // The flags are tested in this order and the first one set wins; with none set the result
        // is null.
        if (nameFromItemId)
        {
        	// For item id "100234" and suffix "_A" the name is "100234_A".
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
    
}
