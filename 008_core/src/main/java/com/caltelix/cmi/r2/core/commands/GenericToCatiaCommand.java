/*
 * Builds an object-manager document that describes a checked PDM product structure so a CAD
 * session can load it. run prepares a ROOT object, and processChildParts then walks the tree
 * recursively: processPartObject creates a part object and a relation object for each instance,
 * processModels attaches product, process or geometry objects, and processDesTabs adds design
 * tables. processFileDownload and downloadFile decide whether each file is fetched again or reused
 * from the xmap directory, based on the timestamps held in fileList and cacheCgrFileList.
 * Relations left without an instance name are collected in emptyINList during the walk and named
 * by handleEmptyInstanceNames only after the whole tree has been written. Subclasses supply part
 * numbers, instance names and file names, plus the prepareRun, prepareObjMgrSave and postRun hooks
 * that run calls in that order.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.information.UserInterfaceFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.exception.PdmAbortException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.exception.PdmSoftAbortException;
import com.caltelix.cmi.r2.exception.PdmValidateAbortException;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.CompositeId;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.generic.IPdmReferenceItem;
import com.caltelix.cmi.r2.interfaces.information.IUserInterface;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

public abstract class GenericToCatiaCommand extends GenericObjMgrCommand
{
  /**
   * Holds a parent, relation and child triple whose relation got an empty instance name during the
   * walk. The name cannot be chosen at that point because it depends on the names the PDM already
   * uses under the same parent, so handleEmptyInstanceNames resolves these triples after
   * processChildParts has finished.
   */
  private class EmptyInstanceNameObject
  {
    ObjMgrObject parentObject = null;
    ObjMgrObject relationObject = null;
    ObjMgrObject childObject = null;
    EmptyInstanceNameObject(
      ObjMgrObject aParentObject
      ,ObjMgrObject aRelationObject
      ,ObjMgrObject aChildObject
    )
    {
      this.parentObject = aParentObject;
      this.relationObject = aRelationObject;
      this.childObject = aChildObject;
    }
    public ObjMgrObject getChildObject()
    {
      return this.childObject;
    }
    public ObjMgrObject getParentObject()
    {
      return this.parentObject;
    }
    public ObjMgrObject getRelationObject()
    {
      return this.relationObject;
    }
  }
  /**
   * Collects the instance names already in use beneath one parent part number. The two lists are
   * index-aligned, so the name at position k belongs to the relation id at position k.
   */
  private class PartReference
  {
    private String parentPartNumber = null;
    Vector<String> instNameList = new Vector<String>();
    Vector<String> relIdList = new Vector<String>();
    PartReference(String aParentPartNumber)
    {
      this.parentPartNumber = aParentPartNumber;
    }
    String getParentPartNumber()
    {
      return this.parentPartNumber;
    }
    /**
     * Adds the pair only when neither the name nor the relation id is present yet, so both lists
     * keep the same length and stay aligned. For example, after adding ("A.1","r1"), a later
     * ("A.1","r2") is dropped entirely, so getInstanceNameForRelObid("r2") stays null.
     */
    void addInstName(String newInstName, String newRelIdName)
    {
      if ((!instNameList.contains(newInstName)) && (!relIdList.contains(newRelIdName)))
      {
        instNameList.add(newInstName);
        relIdList.add(newRelIdName);
      }
    }
    boolean containsInstname(String instNameToTest)
    {
      return instNameList.contains(instNameToTest);
    }
    /**
     * Finds the position of the relation id and returns the name stored at the same index. A null
     * or empty id, or an id that was never added, yields null, and handleEmptyInstanceNames takes
     * null to mean that a new name must be generated.
     */
    String getInstanceNameForRelObid(String relationObid)
    {
      if ( (relationObid == null) || ( relationObid.length()==0 ) )
      {
        return null;
      }
      int indexRelList = relIdList.indexOf(relationObid);
      if ( (indexRelList < 0) || (indexRelList >= instNameList.size()) )
      {
        return null;
      }
      return (String)instNameList.get(indexRelList);
    }
  }
  /**
   * Keeps one PartReference per parent part number in a plain list searched linearly; addReference
   * reuses an existing entry instead of adding a duplicate.
   */
  private class PartReferenceList
  {
    private Vector<PartReference> list = new Vector<PartReference>();
    PartReferenceList()
    {
    }
    /**
     * A null part number matches nothing, so addReference(null) creates a fresh entry on every
     * call.
     */
    PartReference getReference(String partNumber)
    {
      if (partNumber==null) return null;
      for (int i = 0; ((list != null) && (i < list.size())); i++)
      {
        PartReference actReference = list.get(i);
        if (actReference != null)
        {
          if (partNumber.equals(actReference.getParentPartNumber()))
          {
            return actReference;
          }
        }
      }
      return null;
    }
    PartReference addReference(String partNumber)
    {
      PartReference ref = getReference(partNumber);
      if (ref!=null) return ref;
      PartReference newRef = new PartReference(partNumber);
      list.add(newRef);
      return newRef;
    }
  }

  /**
   * Filled by processPartObject for non-root relations with empty instance names, and read by
   * handleEmptyInstanceNames, which run calls after processChildParts.
   */
  private Vector<EmptyInstanceNameObject> emptyINList = new Vector<EmptyInstanceNameObject>();
  /**
   * Caches the expansion of each parent part number, so handleEmptyInstanceNames asks the PDM for
   * a parent's children only the first time it meets that parent number.
   */
  private PartReferenceList partReferences = new PartReferenceList();

  /**
   * Directory that holds released cache CGR files. processFileDownload treats the released cache
   * as configured only if this path exists and is a directory, and it builds CGR target paths
   * beneath it.
   */
  protected String releaseMapPath = null;
  /**
   * Maps an obid to the timestamp of the copy already present in the xmap directory. useFileInXmap
   * reuses that copy only when the timestamp equals the object's getCatiaLastUpdate value.
   */
  protected HashMap<String, String> fileList = new HashMap<String, String>();
  /**
   * Maps an obid to a cache CGR timestamp; isInRelMap treats any non-empty value as present,
   * without comparing dates.
   */
  protected HashMap<String, String> cacheCgrFileList = new HashMap<String, String>();

  /**
   * When false, downloadFile skips copying CAT part class files unless the caller forces the model
   * to be sent.
   */
  protected boolean sendModels = true;
  protected boolean useFileCaching = true;
  /**
   * One-shot flag: the first part object created while workWithCatiaV4 holds gets WORKPLANE=1, and
   * the flag is then cleared, so no later object in the same instance gets that slot.
   */
  protected boolean setWorkplane = true;

  /**
   * When false, checkCachingInCatia may ask the user whether to continue, and processFileDownload
   * forces every model download.
   */
  protected boolean catiaCacheOn = false;

  /**
   * Counts processPartObject calls that reach the user interface; the running number is shown in
   * the read dialog as progress.
   */
  private int readDialogMessageNumber = 0;

  /**
   * These hooks let subclasses decide part numbers, instance names and file names used when slots
   * are filled, and which root children are processed. run calls prepareRun before the walk,
   * prepareObjMgrSave before the write, and postRun last.
   */
  protected abstract String getPartNumber(IPdmReferenceObject refObj);
  protected abstract String getInstanceName(IPdmInstanceObject instObj);
  protected abstract String getInstanceName(IPdmInstanceObject instObj, int index);
  protected abstract String getFileName(IPdmReferenceObject refObj);
  protected abstract boolean useEmbeddedProduct(IPdmReferenceObject refObj);
  protected abstract boolean processRootChild(IPdmTreeItem treeItem);
  protected abstract void prepareRun();
  protected abstract void postRun();
  protected abstract void prepareObjMgrSave(ObjectManager objMgr);
  protected abstract void addExtraArchiveSlots(ObjMgrObject objMgrObj, IPdmReferenceObject refObj);

  public GenericToCatiaCommand(String xmapstring)
  {
    super(xmapstring);
  }
  public GenericToCatiaCommand(
    String xmapstring
   ,String sendToCatiaObid
   ,String sendToCatiaRevisionRuleId
   ,String sendToCatiaVariantRuleId
   )
  {
    super(xmapstring, sendToCatiaObid, sendToCatiaRevisionRuleId, sendToCatiaVariantRuleId);
  }

  /**
   * Null-safe check; callers skip both null and unchecked items.
   */
  protected boolean isObjectChecked(IPdmTreeItem object)
  {
    return ( (object != null) && (object.isChecked()) );
  }
  /**
   * Reads the soft-abort request from the user interface and resets it at once, so each request is
   * reported only once. The process methods turn a true result into a PdmSoftAbortException.
   * Without a user interface the result is always false.
   */
  protected boolean isSoftAborted()
  {
    boolean bIsSoftAborted = false;
    IUserInterface userInterface = ExtensionHandler.getUserInterFace();
    if (userInterface != null)
    {
      bIsSoftAborted = userInterface.isSoftAborted();
      if (bIsSoftAborted)
      {
        userInterface.setSoftAborted(false);
      }
    }
    return bIsSoftAborted;
  }
  protected boolean doNotUseFileCaching()
  {
    return (!useFileCaching);
  }
  /**
   * Asks the user only when caching is off in the session and the preferred CGR download mode is 1
   * or 2. If the mode cannot be read, it stays 0 and no question is asked. Answering No throws
   * PdmAbortException, which run turns into ACTION_SUCCESS 2.
   */
  protected void checkCachingInCatia() throws PdmAbortException
  {
    if (catiaCacheOn) return;
    int cacheModePreference = 0;
    try
    {
      cacheModePreference = PdmAdapterFunctions.getCacheCgrDownloadMode();
    }
    catch (PdmException e)
    {
    }
    if ( (cacheModePreference != 1) && (cacheModePreference != 2) ) return;
    String askForContinueTitle = CoreResourceHandler.getResourceString("CMIRIIRES_ContinueWithWrongCacheSettingsTitle");
    String askForContinueMessage = CoreResourceHandler.getResourceString("CMIRIIRES_ContinueWithWrongCacheSettings");
    if ( IUserInterface.YesNo.No == UserInterfaceFunctions.askYesNo(askForContinueTitle, askForContinueMessage) )
    {
      String exceptionText = CoreResourceHandler.getResourceString("CMIRIIRES_AbortedByUser");
      throw new PdmAbortException(exceptionText);
    }
  }
  /**
   * For one part tree item, creates one part object and one relation object per instance and links
   * each relation into the parent's SUBASSRELATIONS list. It returns the part objects, so
   * processChildParts can recurse beneath every copy; an empty list means nothing was created.
   */
  protected Vector<ObjMgrObject> processPartObject(IPdmTreeItem treeObject, ObjectManager objMgr, ObjMgrObject parentObject, PdmStatus statusObject) throws PdmSoftAbortException
  {
    if (isSoftAborted())
    {
      throw new PdmSoftAbortException(CoreResourceHandler.getResourceString("CMIRIIRES_AbortedByUser"));
    }
    IUserInterface userInterface = ExtensionHandler.getUserInterFace();
    if (userInterface != null)
    {
      readDialogMessageNumber += 1;
      String numString = Integer.valueOf(readDialogMessageNumber).toString();
      String readDialogMessage = CoreResourceHandler.getResourceString("CMIRIIRES_ReadDialogMessage", numString);
      userInterface.updateReadDialog(readDialogMessage);
    }
    Vector<ObjMgrObject> objectList = new Vector<ObjMgrObject>();
    String relClassName = treeObject.getRelClassName();
    // Multi-quantity relation classes get one object per quantity unit, each with an indexed
    // instance name and matrix; other classes always get exactly one object.
    boolean bIsMultiQuantity = PdmInfoFunctions.isMultiQuantityRelationClass(relClassName);
    IPdmInstanceObject instTreeObj = getInstObjForTreeItem(treeObject);
    // Items without instance data fall back to their plain reference object; for these,
    // instTreeObj stays null and the relation later gets empty identity slots.
    IPdmReferenceObject refObj = instTreeObj;
    if (refObj == null)
    {
      refObj = getRefObjForTreeItem(treeObject);
    }
    // bParentIsProcess becomes true only when the parent is a direct child of the root (its own
    // parent is the root) and the parent's reference object is a process. It controls the
    // ITEM_TYPE slot set below.
    boolean bParentIsProcess = false;
    IPdmTreeItem parentTreeObject = treeObject.getParent();
    if (parentTreeObject != null)
    {
      if (parentTreeObject.isRootObject() == false)
      {
        IPdmTreeItem grandParentTreeObject = parentTreeObject.getParent();
        if (grandParentTreeObject != null)
        {
          if (grandParentTreeObject.isRootObject() == true)
          {
            IPdmInstanceObject parentInstTreeObj = getInstObjForTreeItem(parentTreeObject);
            IPdmReferenceObject parentRefObj = parentInstTreeObj;
            if (parentRefObj == null)
            {
              parentRefObj = getRefObjForTreeItem(parentTreeObject);
            }
            if (parentRefObj != null)
            {
              bParentIsProcess = parentRefObj.isProcess();
            }
          }
        }
      }
    }
    // Quantity defaults to 1 when there is no instance data. A relation quantity that is not
    // numeric makes Double.parseDouble throw NumberFormatException, which leaves this method.
    double dQuantity = 1.0;
    if (instTreeObj != null)
    {
      try
      {
        dQuantity = Double.parseDouble( instTreeObj.getRelQuantity() );
      }
      catch (Exception e)
      {
        throw e;
      }
    }

    // For zero quantity with the do-not-load preference on, the item is reported and an empty list
    // is returned, so nothing is created beneath it. If the preference cannot be read, a warning
    // is recorded and loading continues. instTreeObj is non-null here, because quantity stays 1
    // without instance data.
    if (dQuantity == 0.0)
    {
      try
      {
        boolean doNotLoadZeroQuantity = PdmAdapterFunctions.getDoNotLoadZeroQuantity();
        if (doNotLoadZeroQuantity)
        {
          String className = instTreeObj.getClassName();
          String instanceName = instTreeObj.getCatiaInstanceName();
          String partNumber = instTreeObj.getCatiaPartNumber();
          String message = CoreResourceHandler.getResourceString("CMIRIIRES_ZeroQuantityNotLoaded", className, partNumber, instanceName);
          statusObject.addMessage(message);
          return objectList;
        }
      }
      catch (PdmException e)
      {
        statusObject.addMessage(e.getMessage());
        statusObject.setWarningStatus();
      }
    }

    // For non-multi-quantity relations the loop runs exactly once, even for a zero quantity. For
    // multi-quantity relations a zero quantity runs the loop zero times.
    if (bIsMultiQuantity == false)
    {
      dQuantity = 1.0;
    }
    // The loop runs once per whole unit, rounded up: a quantity of 3 gives i = 0, 1, 2, and 2.5
    // also gives three passes.
    for (int i = 0; i < dQuantity; i++)
    {
      // The part object carries the reference identity; its CTITEM_ID repeats the object's own
      // manager name.
      ObjMgrObject obj = objMgr.addObject();

      obj.addSlot("EDESC_ID", refObj.getObid());
      obj.addSlot("CLASSNAME", refObj.getClassName());
      obj.addSlot("CHANGEABLE", Utility.getBoolString(refObj.isChangeable()));
      obj.addSlot("DESCRIPTION", getPartNumber(refObj));
      obj.addSlot("CLASSNAME", refObj.getClassName());
      obj.addSlot("DB_NAME", refObj.getDbName());
      obj.addSlot("CREATE_PRD_REL", Utility.getBoolString(refObj.isProductAttachable()));
      obj.addSlot("CTITEM_ID", obj.getName());
      if (bParentIsProcess)
      {
        if (refObj.isProductView())
        {
          obj.addSlot("ITEM_TYPE", "PRC_PRODUCT_VIEW");
        }
        else if (refObj.isResourceView())
        {
          obj.addSlot("ITEM_TYPE", "PRC_RESOURCE_VIEW");
        }
      }
      if (refObj.isModOn())
      {
        obj.addSlot("MOD_ON_HOST", refObj.getModOnHostPartNumber());
      }
      if (PdmInfoFunctions.workWithCatiaV4())
      {
        if (setWorkplane == true)
        {
          obj.addSlot("WORKPLANE","1");
          setWorkplane = false;
        }

        String displayedName = refObj.getDisplayName();
        if (displayedName != null)
        {
          obj.appendToSlotList("CUSTOM_ATTRS", "DisplayedPartnumber");
          obj.appendToSlotList("CUSTOM_VALS", displayedName);
        }
      }

      if (useEmbeddedProduct(refObj))
      {
        obj.addSlot("USE_EMBEDDED_PRODUCT","1");
      }
      if (refObj.isBomPart())
      {
        obj.addSlot("ISCOMPONENT", "1");
      }
      if (refObj.isProcess())
      {
        obj.addSlot("IS_PROCESS", "1");
      }
      setStdPropertiesToCmiObject(refObj, obj);
      setUserDefPropertiesToCmiObject( refObj, obj );

      // The relation object sits between parent and part: the parent's SUBASSRELATIONS lists the
      // relation, and the relation's SUBASSRELATIONS, set at the end of the loop, names the part
      // object.
      ObjMgrObject relationObject = objMgr.addObject();
      parentObject.appendToSlotList("SUBASSRELATIONS", relationObject.getName());

      if (instTreeObj != null)
      {
        relationObject.addSlot("ASS_NODE_ID", obj.getName());
        relationObject.addSlot("REL_DB_NAME", instTreeObj.getRelDbName());
        relationObject.addSlot("REL_CLASSNAME", instTreeObj.getRelClassName());
        relationObject.addSlot("ASS_ITEM_ID", instTreeObj.getRelObid());
        relationObject.addSlot("NHA_ID", instTreeObj.getRelObid());
        relationObject.addSlot("HAS_TRAFO", Utility.getBoolString(instTreeObj.hasTrafo()));
        relationObject.addSlot("UNIT" , instTreeObj.getUnit());
        // In the multi-quantity case, each copy takes its instance name and matrix for index i,
        // and MATRIX_INDEX records that index; for example, the third copy gets index 2.
        if (bIsMultiQuantity == true)
        {
          relationObject.addSlot("INSTANCE_NAME", getInstanceName(instTreeObj,i));
          relationObject.addSlot("ARCHIVE_BOM_CHILD", Utility.getBoolString(instTreeObj.getCatiaArchiveBomChild()));
          relationObject.addSlot("MATRIX", instTreeObj.getMatrix(i));
          String iString = Integer.valueOf(i).toString();
          relationObject.addSlot("MATRIX_INDEX", iString);
          relationObject.addSlot("USE_HASH","0" );
        }
        else
        {
          // An empty instance name under any parent other than ROOT is recorded for later naming.
          // ROOT is recognised by the EDESC_ID value "ROOT" that run sets, and a parent without
          // EDESC_ID is not recorded.
          String instanceName = getInstanceName(instTreeObj);
          if ( (instanceName==null) || (instanceName.length()==0) )
          {
            String parentObid = parentObject.getSlotValue("EDESC_ID");
            if ( (parentObid!=null) && (parentObid.equals("ROOT")==false) )
            {
              emptyINList.add( new EmptyInstanceNameObject(parentObject, relationObject, obj) );
            }
          }
          if (dQuantity > 1.0)
          {
            String localInstanceName = instanceName;
            localInstanceName += "#" + i;
            relationObject.addSlot("INSTANCE_NAME", localInstanceName);
            relationObject.addSlot("ARCHIVE_BOM_CHILD", Utility.getBoolString(instTreeObj.getCatiaArchiveBomChild()));
            relationObject.addSlot("MATRIX", "");
          }
          else
          {
            relationObject.addSlot("INSTANCE_NAME", instanceName);
            relationObject.addSlot("ARCHIVE_BOM_CHILD", Utility.getBoolString(instTreeObj.getCatiaArchiveBomChild()));
            relationObject.addSlot("MATRIX", instTreeObj.getMatrix());
          }
        }

        // QUANTITY stores the raw relation quantity string, not the numeric copy count. Any value
        // other than "1" is written to the debug output together with the instance name.
        String relQuantity = instTreeObj.getRelQuantity();
        if (relQuantity.equals("1") != true)
        {
          DebugOutFunctions.addDebugInfo("Found quantity <> 1 : " + relQuantity + " for " + relationObject.getSlotValue("INSTANCE_NAME"));
        }
        relationObject.addSlot("QUANTITY", relQuantity);
      }
      else
      {
        // Without instance data the relation has no ASS_NODE_ID, and its quantity is fixed to "1".
        relationObject.addSlot("REL_DB_NAME", "");
        relationObject.addSlot("REL_CLASSNAME", "");
        relationObject.addSlot("ASS_ITEM_ID", "");
        relationObject.addSlot("INSTANCE_NAME", "");
        relationObject.addSlot("MATRIX", "");
        relationObject.addSlot("QUANTITY", "1");
      }

      relationObject.addSlot("SUBASSRELATIONS", obj.getName());

      objectList.add(obj);
    }
    return objectList;
  }
  /**
   * Fills a product object for a product file. processFileDownload downloads the file or reuses
   * the xmap copy; when it returns null, the expected xmap path from getExternalLocation is used,
   * so EXTERNAL_LOCATION and PATH are still set. Design tables of the file are added afterwards.
   */
  protected void processProduct(IPdmTreeItem partObj, IPdmTreeItem fileObj, ObjectManager objMgr, ObjMgrObject productObj, PdmStatus statusObject) throws PdmAbortException
  {
    String externalLocation = null;

    if (isSoftAborted())
    {
      throw new PdmSoftAbortException(CoreResourceHandler.getResourceString("CMIRIIRES_AbortedByUser"));
    }
    if (fileObj == null)
    {
      return;
    }

    IPdmReferenceObject refProdObj = getRefObjForTreeItem(fileObj);
    externalLocation = processFileDownload( fileObj, objMgr, productObj, statusObject );
    if (externalLocation == null)
    {
      externalLocation = getExternalLocation(fileObj, statusObject);
    }

    // MODIFICATION_DATE_GMT and FILE_VERSION_ID both carry the last update value.
    productObj.addSlot("ID", refProdObj.getObid());
    productObj.addSlot("EXTERNAL_LOCATION", externalLocation);
    productObj.addSlot("PATH", externalLocation);
    productObj.addSlot("CLASSNAME", refProdObj.getClassName());
    productObj.addSlot("DB_NAME", refProdObj.getDbName());
    productObj.addSlot("CHANGEABLE", Utility.getBoolString(refProdObj.isChangeable()));
    productObj.addSlot("MODIFICATION_DATE_GMT", refProdObj.getCatiaLastUpdate());
    productObj.addSlot("FILE_VERSION_ID", refProdObj.getCatiaLastUpdate());

    processDesTabs(partObj, fileObj, objMgr, productObj, statusObject);
  }
  /**
   * Handles a process file without processFileDownload and without design tables. Files whose
   * class is not a CAT process class get no slots, although processModels has already linked the
   * object as CATPROCESS. Otherwise the xmap copy is reused when current and caching is on; if
   * not, the file is downloaded without forcing the model.
   */
  private void processProcess(IPdmTreeItem partObj, IPdmTreeItem fileObj, ObjectManager objMgr, ObjMgrObject processObj, PdmStatus statusObject) throws PdmAbortException
  {
    String externalLocation = null;

    if (isSoftAborted())
    {
      throw new PdmSoftAbortException(CoreResourceHandler.getResourceString("CMIRIIRES_AbortedByUser"));
    }

    IPdmReferenceObject refProdObj = getRefObjForTreeItem(fileObj);
    externalLocation = useFileInXmap( fileObj, statusObject );
    if (PdmInfoFunctions.isCatProcessClass(fileObj.getClassName()) == false)
    {
      return;
    }
    
    if ( (externalLocation != null) && (doNotUseFileCaching() == false) )
    {
      processObj.addSlot("USE_FILE_IN_EXMAP", "1");
    }
    else
    {
      externalLocation = downloadFile( fileObj, false, objMgr, processObj, statusObject );
    }
    
    if (externalLocation == null)
    {
      externalLocation = getExternalLocation(fileObj, statusObject);
    }

    processObj.addSlot("ID", refProdObj.getObid());
    processObj.addSlot("EXTERNAL_LOCATION", externalLocation);
    processObj.addSlot("PATH", externalLocation);
    processObj.addSlot("CLASSNAME", refProdObj.getClassName());
    processObj.addSlot("DB_NAME", refProdObj.getDbName());
    processObj.addSlot("CHANGEABLE", Utility.getBoolString(refProdObj.isChangeable()));
    processObj.addSlot("MODIFICATION_DATE_GMT", refProdObj.getCatiaLastUpdate());
    processObj.addSlot("FILE_VERSION_ID", refProdObj.getCatiaLastUpdate());

  }
  /**
   * Fills a document object for a model file, using the same download decision as processProduct.
   * Instance data adds the document relation slots, and archive classes also get their content
   * file name, root part number and the subclass's extra archive slots. Design tables are added
   * last.
   */
  protected void processGeometry(IPdmTreeItem partObj, IPdmTreeItem fileObj, ObjectManager objMgr, ObjMgrObject doccomObj, PdmStatus statusObject) throws PdmAbortException
  {
    String externalLocation = null;
    
    if (isSoftAborted())
    {
      throw new PdmSoftAbortException(CoreResourceHandler.getResourceString("CMIRIIRES_AbortedByUser"));
    }
    if (fileObj==null)
    {
      return;
    }

    externalLocation = processFileDownload( fileObj, objMgr, doccomObj, statusObject );
    if (externalLocation == null)
    {
      externalLocation = getExternalLocation(fileObj, statusObject);
    }

    IPdmInstanceObject instFileObj = getInstObjForTreeItem(fileObj);
    IPdmReferenceObject refObj = instFileObj;
    if (refObj == null)
    {
      refObj = getRefObjForTreeItem(fileObj);
    }
    doccomObj.addSlot("PATH", externalLocation);
    doccomObj.addSlot("EXTERNAL_LOCATION", externalLocation);
    doccomObj.addSlot("DESCRIPTION", getPartNumber(refObj));
    doccomObj.addSlot("ID", refObj.getObid());
    doccomObj.addSlot("CLASSNAME", refObj.getClassName());
    doccomObj.addSlot("DB_NAME", refObj.getDbName());
    doccomObj.addSlot("CHANGEABLE", Utility.getBoolString(refObj.isChangeable()));
    doccomObj.addSlot("MODIFICATION_DATE_GMT", refObj.getCatiaLastUpdate());
    doccomObj.addSlot("FILE_VERSION_ID", refObj.getCatiaLastUpdate());
    doccomObj.addSlot("IS_VISUALIZATION", Utility.getBoolString(refObj.isVisualization()));
    doccomObj.addSlot("OBID", fileObj.getObid());
    if (instFileObj != null)
    {
      doccomObj.addSlot("DOCREL_DESC", getInstanceName(instFileObj));
      doccomObj.addSlot("DOCREL_ID", instFileObj.getRelObid());
      doccomObj.addSlot("REL_DB_NAME", instFileObj.getRelDbName());
      doccomObj.addSlot("MATRIX", instFileObj.getMatrix());
    }
    setStdPropertiesToCmiObject(refObj, doccomObj);
    setParamAttributesToCmiObject(refObj, doccomObj);
    setUserDefPropertiesToCmiObject(refObj, doccomObj);
    if (PdmInfoFunctions.isArchiveClass(refObj.getClassName()))
    {
      doccomObj.addSlot("CONTENT_FILE_NAME", refObj.getArchiveContentFileName());
      doccomObj.addSlot("ROOT_PART_NUMBER", refObj.getArchiveRootPartNumber());
      addExtraArchiveSlots(doccomObj,refObj);
    }
    processDesTabs(partObj, fileObj, objMgr, doccomObj, statusObject);
  }
  /**
   * Turns each model child of a part into one of three objects: a process object when the part
   * itself is a process, a product object for a CAT product class file or a geometry model file
   * under a BOM part, or otherwise a document object for a checked model file. The process test
   * comes first, so a process part never gets PRODUCT. If the model children cannot be read, a
   * message is recorded without a warning status.
   */
  protected void processModels(IPdmTreeItem treeObject, ObjectManager objMgr, ObjMgrObject obj, PdmStatus statusObject) throws PdmAbortException
  {
    if (isSoftAborted())
    {
      throw new PdmSoftAbortException(CoreResourceHandler.getResourceString("CMIRIIRES_AbortedByUser"));
    }
    IPdmReferenceObject refTreeObj = getRefObjForTreeItem(treeObject);
    IPdmTreeItem[] models = null;
    try
    {
      models = treeObject.getModelChildren();
    }
    catch (PdmException e)
    {
      statusObject.addMessage( e.getMessage() );
      return;
    }
    for (int i = 0; (models != null) && (i < models.length); i++)
    {
      IPdmTreeItem fileObj = models[i];
      if (fileObj != null)
      {
        // Children of the root are processed only when the subclass's processRootChild accepts
        // them.
        if (!treeObject.isRootObject() || processRootChild(fileObj))
        {
          boolean bIsProcess = false;
          if (refTreeObj != null)
          {
            bIsProcess = refTreeObj.isProcess();
          }
          if (bIsProcess)
          {
            ObjMgrObject processObj = objMgr.addObject();
            obj.addSlot("CATPROCESS", processObj.getName());
            processProcess(treeObject, fileObj, objMgr, processObj, statusObject);
          }
          else if ((refTreeObj != null && PdmInfoFunctions.isCatProductClass(fileObj.getClassName())) || (PdmInfoFunctions.isGeometryModelClass(fileObj.getClassName()) && (refTreeObj != null) && refTreeObj.isBomPart()))
          {
            // When the part uses an embedded product, no product object is created and no PRODUCT
            // slot is set.
            if (!useEmbeddedProduct(refTreeObj))
            {
              ObjMgrObject productObj = objMgr.addObject();
              obj.addSlot("PRODUCT", productObj.getName());
              processProduct(treeObject, fileObj, objMgr, productObj, statusObject);
            }
          }
          else if ((PdmInfoFunctions.isModelClass(fileObj.getClassName())) && isObjectChecked(fileObj))
          {
            ObjMgrObject doccomObj = objMgr.addObject();
            obj.appendToSlotList("DOCCOMS", doccomObj.getName());
            processGeometry(treeObject, fileObj, objMgr, doccomObj, statusObject);
          }
        }
      }
    }
  }
  /**
   * Adds one TABLES object per checked design table child of the file, then appends the design
   * table names known to the PDM to the DT slot list. Nothing is added when
   * StatusManager.addTempWorkingState() returns true.
   */
  private void processDesTabs(IPdmTreeItem partTreeObject, IPdmTreeItem treeObject, ObjectManager objMgr, ObjMgrObject obj, PdmStatus statusObject) throws PdmAbortException
  {
    String externalLocation = null;

    if (StatusManager.addTempWorkingState())
    {
      return;
    }

    if (isSoftAborted())
    {
      throw new PdmSoftAbortException(CoreResourceHandler.getResourceString("CMIRIIRES_AbortedByUser"));
    }

    IPdmTreeItem[] desTabs = treeObject.getDesTabChildren();
    for (int i = 0; (desTabs != null) && (i < desTabs.length); i++)
    {
      IPdmTreeItem desTabObj = desTabs[i];
      if ( isObjectChecked(desTabObj) )
      {
        ObjMgrObject tableObj = objMgr.addObject();
        obj.appendToSlotList("TABLES", tableObj.getName());

        // Design tables are reused from the xmap directory when current and caching is on;
        // otherwise they are downloaded with the model forced, so the sendModels setting never
        // skips them.
        externalLocation = useFileInXmap( desTabObj, statusObject );
        if ( (externalLocation != null) && (doNotUseFileCaching() == false) )
        {
          tableObj.addSlot("USE_FILE_IN_EXMAP", "1");
        }
        else
        {
          externalLocation = downloadFile( desTabObj, true, objMgr, tableObj, statusObject );
        }
        IPdmReferenceObject refDesTabObj = getRefObjForTreeItem(desTabObj);
        tableObj.addSlot("PATH", externalLocation);
        tableObj.addSlot("EXTERNAL_LOCATION", externalLocation);
        tableObj.addSlot("DESCRIPTION", getPartNumber(refDesTabObj));
        tableObj.addSlot("ID", refDesTabObj.getObid());
        tableObj.addSlot("CLASSNAME", refDesTabObj.getClassName());
        tableObj.addSlot("DB_NAME", refDesTabObj.getDbName());
        tableObj.addSlot("NAME", refDesTabObj.getDesTabName());
        tableObj.addSlot("CHANGEABLE", Utility.getBoolString(refDesTabObj.isChangeable()));
        tableObj.addSlot("MODIFICATION_DATE_GMT", refDesTabObj.getCatiaLastUpdate());
        tableObj.addSlot("FILE_VERSION_ID", refDesTabObj.getCatiaLastUpdate());
      }
    }
    
    // Failing to read the known table names only adds a warning; the table objects already created
    // stay in place.
    try
    {
      String[] knownTableNames = PdmAdapterFunctions.getKnownDesignTableNames(partTreeObject, treeObject, statusObject);
      if (knownTableNames != null)
      {
        for (String knownTableName : knownTableNames)
        {
          obj.appendToSlotList("DT", knownTableName);
        }
      }
    }
    catch (PdmException e)
    {
      String message = CoreResourceHandler.getResourceString("CMIRIIRES_GetDesignTable", e.getMessage());
      statusObject.addMessage(message);
      statusObject.setWarningStatus();
    }
  }
  /**
   * Processes only the root or part class items: it attaches their models, then creates objects
   * for every checked part child that has an obid and recurses beneath each created copy. It
   * returns true when skipItemWithoutCadFile dropped at least one part without model children
   * anywhere below. PdmAbortException is rethrown; any other PdmException for a child only adds a
   * message, and the remaining children are still processed.
   */
  protected boolean processChildParts(IPdmTreeItem parentTreeObject, ObjectManager objMgr, ObjMgrObject parentObject, PdmStatus statusObject, boolean skipItemWithoutCadFile) throws PdmAbortException
  {
    boolean objectFiltered = false;
    if (isSoftAborted())
    {
      throw new PdmSoftAbortException(CoreResourceHandler.getResourceString("CMIRIIRES_AbortedByUser"));
    }
    String className = parentTreeObject.getClassName();
    if ( (parentTreeObject.isRootObject()) || ((className!=null) && (className.length()>0)  && (PdmInfoFunctions.isPartClass(className))) )
    {
      processModels(parentTreeObject, objMgr, parentObject, statusObject);
      IPdmTreeItem[] children = parentTreeObject.getAllDirectChildren();
      for (int i = 0; (children != null) && (i < children.length); i++)
      {
        IPdmTreeItem child = children[i];
        if ( (isObjectChecked(child)) && (child.getObid() != null) && (child.getObid().length() > 0) )
        {
          if ( (parentTreeObject.isRootObject() == false) || (processRootChild(child)) )
          {
            if (PdmInfoFunctions.isPartClass( child.getClassName() ))
            {
              try
              {
                // In skip mode, a part child with no model children is dropped together with its
                // whole subtree, and the filtered result of deeper levels is passed upward.
                if (skipItemWithoutCadFile)
                {
                  IPdmTreeItem[] models = null;
                  models = child.getModelChildren();
                
                  if ( (models != null) && (models.length > 0) )
                  {
                    Vector<ObjMgrObject> objectList = processPartObject(child, objMgr, parentObject, statusObject);
                    for (int j = 0; (objectList != null) && (j < objectList.size()); j++)
                    {
                      ObjMgrObject childObject = objectList.get(j);
                      boolean objectFilteredHelp = processChildParts(child, objMgr, childObject, statusObject, skipItemWithoutCadFile);
                      if ( objectFilteredHelp )
                      {
                        objectFiltered = objectFilteredHelp;
                      }
                    }
                  }
                  else
                  {
                    objectFiltered = true;
                  }
                }
                else
                {
                  // Without skip mode the filtered result of the recursion is ignored, so this
                  // path never reports filtering.
                  Vector<ObjMgrObject> objectList = processPartObject(child, objMgr, parentObject, statusObject);
                  for (int j = 0; (objectList != null) && (j < objectList.size()); j++)
                  {
                    ObjMgrObject childObject = objectList.get(j);
                    processChildParts(child, objMgr, childObject, statusObject, skipItemWithoutCadFile);
                  }
                }
              }
              catch (PdmAbortException e)
              {
                throw e;
              }
              catch (PdmException e)
              {
                statusObject.addMessage(e.getMessage());
              }
            }
          }
        }
      }
    }
    return objectFiltered;
  }
  /**
   * Returns the full xmap path of the file when fileList holds a timestamp for this obid that
   * equals the object's last update; otherwise it returns null, which callers read as needing a
   * download. For example, with fileList {"A1" to "T5"}, an object A1 updated at "T5" gives the
   * xmap directory plus separator plus getFileName, while "T6" gives null.
   */
  private String useFileInXmap( IPdmTreeItem modelObj, PdmStatus statusObject)
  {
    String obid = modelObj.getObid();
    if ( (obid==null) || (obid.length()==0) )
    {
      return null;
    }
    String timeStamp = (String)fileList.get( obid ); 
    IPdmReferenceObject refObj = getRefObjForTreeItem(modelObj);
    if ( (timeStamp != null) && (refObj != null) && (timeStamp.equals( refObj.getCatiaLastUpdate() ) == true ) )
    {
      String catiaFileName = Environment.getXmapFullPath();
      // The separator is appended only when missing, so the directory and file name are joined by
      // exactly one separator.
      String separator = System.getProperty("file.separator");
      if (catiaFileName.endsWith(separator) == false)
      {
        catiaFileName = catiaFileName + separator;
      }
      catiaFileName = catiaFileName + getFileName(refObj);
      String message = CoreResourceHandler.getResourceString("CMIRIIRES_FileDownloadNotNeeded", catiaFileName);
      InformationFunctions.addMessage(message);
      return catiaFileName;
    }
    else
    {
      return null;
    }
  }
  /**
   * True when cacheCgrFileList holds a non-empty timestamp for the item's obid. Only presence is
   * checked; the timestamp is not compared with any date.
   */
  private boolean isInRelMap( IPdmTreeItem modelObj, PdmStatus statusObject)
  {
    String obid = modelObj.getObid();
    if ( (obid != null) && (obid.length() > 0) )
    {
      String timeStamp = (String)cacheCgrFileList.get( obid );
      if ( (timeStamp != null) && (timeStamp.length() > 0) )
      {
        return true;
      }
    }
    return false;
  }
  /**
   * First validates the file against the session version, but only when the release, service pack
   * and hotfix values are all non-empty; a validation error just adds a warning and keeps the
   * version treated as correct. The download itself happens only while logged in and when class
   * name and obid are present; otherwise the result is null. A wrong version throws
   * PdmValidateAbortException to the caller, while other PdmExceptions become warnings and give a
   * null result.
   */
  protected String downloadFile(IPdmReferenceItem modelObj, boolean bForceSendModel, ObjectManager objMgr, ObjMgrObject fileObjMgrObject, PdmStatus statusObject) throws PdmValidateAbortException
  {
    String className = modelObj.getClassName();
    String obid = modelObj.getObid();
    String dbName = modelObj.getDbName();

    boolean correctCatiaVersion = true;
    PdmNameValueSet catiaInfos = new PdmNameValueSet();
    getCatiaVersionInfos(objMgr, catiaInfos);
    String catiaRelease = catiaInfos.getValue("CATIA_RELEASE");
    String catiaServicePack = catiaInfos.getValue("CATIA_SERVICE_PACK");
    String catiaHotfix = catiaInfos.getValue("CATIA_HOTFIX");
    if ( (catiaRelease != null) && (catiaRelease.length() > 0) &&
         (catiaServicePack != null) && (catiaServicePack.length() > 0) &&
         (catiaHotfix != null) && (catiaHotfix.length() > 0) )
    {
      try
      {
          correctCatiaVersion = PdmAdapterFunctions.validateCatiaVersion(modelObj, catiaRelease, catiaServicePack, catiaHotfix);
      }
      catch (PdmException e)
      {
        String message = CoreResourceHandler.getResourceString("CMIRIIRES_FileDownloadFailed", e.getMessage());
        statusObject.addMessage( message );
        statusObject.setWarningStatus();
      }
    }

    if ( (className != null) && (className.length() > 0) && (obid != null) && (obid.length() > 0) && (PdmAdapterFunctions.isLoggedIn()) )
    {
      String filePath = null;
      try
      {
        // The target path is the expected xmap location, and no path means no download.
        String fileFullPath = getExternalLocation(modelObj, statusObject);
        if (fileFullPath == null)
        {
          throw new PdmException(CoreResourceHandler.getResourceString("CMIRIIRES_CannotGetExternalLocation"));
        }
        // With sendModels off and no forcing, a CAT part class file is not copied: the expected
        // path is returned and COPY_MODEL_IGNORED marks the object.
        if ( (bForceSendModel == false) && (sendModels == false) && (PdmInfoFunctions.isCatPartClass(className)) )
        {
          filePath = fileFullPath;
          fileObjMgrObject.addSlot("COPY_MODEL_IGNORED", "1");
        }
        else
        {
          PdmId fileIdObject = new PdmId(className, obid, dbName);
          if (correctCatiaVersion)
          {
            filePath = PdmAdapterFunctions.downloadFile(fileIdObject, fileFullPath, statusObject);
          }
          else
          {
            // The abort message names the release stored with the file when one is known, and uses
            // a different text when none is stored.
            String storedCatiaRelease = PdmAdapterFunctions.getCatiaRelease(modelObj);
            if ( (storedCatiaRelease == null) || (storedCatiaRelease.length() <= 0) )
            {
              throw new PdmValidateAbortException(CoreResourceHandler.getResourceString("CMIRIIRES_FileDownloadInvalidCatiaVersion2", modelObj.getDisplayName()));
            }
            else
            {
              throw new PdmValidateAbortException(CoreResourceHandler.getResourceString("CMIRIIRES_FileDownloadInvalidCatiaVersion", modelObj.getDisplayName(), storedCatiaRelease ));
            }
          }
        }
      }
      catch (PdmValidateAbortException e)
      {
        throw e;
      }
      catch (PdmException e)
      {
        String message = CoreResourceHandler.getResourceString("CMIRIIRES_FileDownloadFailed", e.getMessage());
        statusObject.addMessage( message );
        statusObject.setWarningStatus();
      }
      return filePath;
    }
    return null;
  }
  /**
   * Computes where the file would lie in the xmap directory, without downloading it. The result is
   * null when the xmap path is unset or the item has no reference object.
   */
  protected String getExternalLocation(IPdmReferenceItem fileObj, PdmStatus statusObject)
  {
    String fileFullPath = Environment.getXmapFullPath();
    if ( (fileFullPath == null) || (fileFullPath.length() == 0) )
    {
      return null;
    }
    String separator = System.getProperty("file.separator");
    if (fileFullPath.endsWith(separator) == false)
    {
      fileFullPath = fileFullPath + separator;
    }

    IPdmReferenceObject refObj = getRefObjForTreeItem(fileObj);
    if (refObj==null) return null;
    fileFullPath = fileFullPath + getFileName(refObj);
    return fileFullPath;
  }
  /**
   * Takes the root of the current PDM view; the result is null when there is no view, and run then
   * skips building the document.
   */
  protected IPdmTreeItem getRootObjectForRead()
  {
    IPdmView pdmView = ExtensionHandler.getPdmView();
    IPdmTreeItem rootTreeObject = null;
    if (pdmView != null)
    {
      rootTreeObject = pdmView.getRoot();
    }
    return rootTreeObject;
  }
  /**
   * Gives every recorded relation an instance name. The first time a parent part number appears,
   * the parent is expanded in the PDM and its existing instance names are stored with their
   * relation ids; composite ids are reduced to regular ids on both sides, so they match. A failed
   * expansion skips the current entry, but the reference is already added, so later entries for
   * the same parent use it without expanding again.
   */
  protected void handleEmptyInstanceNames()
  {
    for (int i=0; ( (emptyINList!=null) && (i<emptyINList.size()) ); i++)
    {
      EmptyInstanceNameObject eo = emptyINList.get(i);
      if (eo != null)
      {
        ObjMgrObject parentObject = eo.getParentObject();
        ObjMgrObject relationObject = eo.getRelationObject();
        ObjMgrObject childObject = eo.getChildObject();
        if ( (parentObject != null) && (relationObject != null) && (childObject != null) )
        {
          String parentPartNumber = null;
          String childPartNumber = null;
          String relationObid = null;
          parentPartNumber = parentObject.getSlotValue( "DESCRIPTION" );
          childPartNumber = childObject.getSlotValue( "DESCRIPTION" );
          relationObid = relationObject.getSlotValue( "ASS_ITEM_ID" );
          if (CompositeId.isCompositeId(relationObid))
          {
            relationObid = CompositeId.getRegularIdFromCompositeId(relationObid);
          }
          String className = parentObject.getSlotValue( "CLASSNAME" );
          String obid = parentObject.getSlotValue( "EDESC_ID" );
          String dbName = parentObject.getSlotValue( "DB_NAME" );
          
          PartReference partRef = partReferences.getReference(parentPartNumber);
          if (partRef == null)
          {
            partRef = partReferences.addReference(parentPartNumber);
            PdmId parentIdObject = new PdmId(className, obid, dbName);
            PdmStatus statusObject = new PdmStatus();
            Vector<IPdmInstanceObject> children = null;

            try
            {
              children = PdmAdapterFunctions.expandPart(parentIdObject, statusObject);
            }
            catch (PdmException e)
            {
            }
            if (children != null)
            {
              for (int j = 0; (children != null) && (j < children.size()); j++)
              {
                IPdmInstanceObject child = children.get(j);
                if (child != null)
                {
                  String actInstanceName = child.getCatiaInstanceName();
                  String actRelId = child.getRelObid();
                  if (CompositeId.isCompositeId(actRelId))
                  {
                    actRelId = CompositeId.getRegularIdFromCompositeId(actRelId);
                  }
                  if ( (actInstanceName != null) && (actInstanceName.length() > 0) && (actRelId != null) && (actRelId.length() > 0) )
                  {
                    partRef.addInstName(actInstanceName, actRelId);
                  }
                }
              }
            }
            else
            {
              continue;
            }
          }

          // A name the PDM already has for this relation takes precedence; only otherwise is a new
          // name generated. Registering the chosen name keeps siblings from receiving it, and
          // S_CMI_CHANGED_POS marks the relation as renamed.
          String newInstName = partRef.getInstanceNameForRelObid(relationObid);
          if (newInstName == null)
          {
            newInstName = generateNewInstanceName(parentPartNumber, childPartNumber, relationObid, partRef);
          }
          if ( (newInstName != null) && (newInstName.length() > 0) )
          {
            partRef.addInstName(newInstName, relationObid);
            relationObject.addSlot("INSTANCE_NAME", newInstName);
            relationObject.addSlot("S_CMI_CHANGED_POS","1");
          }
        }
      }
    }
  }
  /**
   * Returns the first child part number plus "." plus a count that is not yet used, counting from
   * 1. For example, with "P.1" and "P.2" taken under the parent, the result is "P.3". The loop
   * always ends, because only finitely many names are registered.
   */
  private String generateNewInstanceName(String parentPartNumber, String childPartNumber, String relationObid, PartReference partRef)
  {
    String generatedInstName = null;
    for ( int count=1; generatedInstName==null; count++)
    {
      String newInstName = childPartNumber + "." + count;
      if (partRef.containsInstname(newInstName) == false)
      {
        generatedInstName = newInstName;
      }
    }
    return generatedInstName;
  }
  /**
   * Runs with the root of the PDM view and a new object manager read from, and written back to,
   * objMgrFullPath.
   */
  public void run()
  {
    IPdmTreeItem rootTreeObject = null;
    ObjectManager objMgr = null;
    run(rootTreeObject, objMgr);
  }
  /**
   * Shows the read dialog, calls prepareRun and creates the xmap temp directory before reading the
   * tree. Only a manager created here is read from and written back to objMgrFullPath; a manager
   * passed in is filled but not written. ACTION_SUCCESS is 1 without warnings, 3 with warnings and
   * 2 when a PdmAbortException ends the walk.
   */
  public void run(IPdmTreeItem rootTreeObject, ObjectManager objMgr)
  {
    IUserInterface userInterface = ExtensionHandler.getUserInterFace();
    if (userInterface != null)
    {
      String initialReadDialogMessageString = CoreResourceHandler.getResourceString("CMIRIIRES_InitialReadDialogMessage");
      userInterface.showReadDialog(initialReadDialogMessageString);
    }
    prepareRun();  
    Environment.createXmapTempDir();
    if (rootTreeObject == null)
    {
      rootTreeObject = getRootObjectForRead();
    }
    if (rootTreeObject != null)
    {
      boolean bWriteObjMgr = false;
      if (objMgr == null)
      {
        objMgr = new ObjectManager();
        objMgr.read(objMgrFullPath);
        bWriteObjMgr = true;
      }

      // The ROOT object's EDESC_ID "ROOT" is what processPartObject checks to avoid recording
      // empty instance names directly under the root.
      ObjMgrObject rootObject = objMgr.addObject("ROOT");
      rootObject.addSlot("EDESC_ID", "ROOT");
      rootObject.addSlot("CLASSNAME", "x0CTRtIt");
      rootObject.addSlot("PRDSUPPORT", "1");
      PdmStatus statusObject = new PdmStatus();
      try
      {
        checkCachingInCatia();
        try
        {
          // The skip preference is read once here and passed unchanged through the whole
          // recursion.
          boolean skipItemWithoutCadFile = PdmAdapterFunctions.getSkipItemWithoutCadFile();
          boolean objectFiltered = processChildParts(rootTreeObject, objMgr, rootObject, statusObject, skipItemWithoutCadFile);
          if (objectFiltered)
          {
            String message = CoreResourceHandler.getResourceString("CMIRIIRES_FilteredItemsWithoutCatiaFiles");
            statusObject.addMessage(message);
          }
        }
        catch (PdmAbortException e)
        {
          throw e;
        }
        catch (PdmException e)
        {
          statusObject.addMessage(e.getMessage());
          statusObject.setWarningStatus();
        }
        if (statusObject.getWarningStatus())
        {
          rootObject.addSlot("ACTION_SUCCESS", "3");
        }
        else
        {
          rootObject.addSlot("ACTION_SUCCESS", "1");
        }
      }
      catch (PdmAbortException e)
      {
        statusObject.addMessage( e.getMessage() );
        statusObject.setWarningStatus();
        rootObject.addSlot("ACTION_SUCCESS", "2");
      }
      // Every collected message is appended to the root's STATS slot list and also passed to the
      // information output.
      for (int j = 0; j < statusObject.getMessages().size(); j++)
      {
        rootObject.appendToSlotList("STATS", (String)statusObject.getMessages().elementAt(j));
        InformationFunctions.addMessage( (String)statusObject.getMessages().elementAt(j) );
      }
      // Empty instance names are resolved only now, after the whole tree is in the manager and
      // before prepareObjMgrSave and the write.
      handleEmptyInstanceNames();
      prepareObjMgrSave(objMgr);
      if (bWriteObjMgr)
      {
        String fullPath = objMgrFullPath;
        objMgr.write(fullPath);
      }

    }
    // postRun and hiding the dialog also run when no root was found.
    postRun();
    if (userInterface != null)
    {
      userInterface.hideReadDialog();
    }
  }

  /**
   * Decides for one model file whether the file itself and its cache CGR must be downloaded, or
   * whether the current xmap copy is reused. It returns the file location, or null when nothing
   * was downloaded or a download failed; callers then fall back to getExternalLocation.
   */
  String processFileDownload(
   IPdmTreeItem fileTreeItem
  ,ObjectManager objMgr
  ,ObjMgrObject fileObjMgrObj
  ,PdmStatus statusObject
  ) throws PdmValidateAbortException
  {
    boolean bFileIsCATPart = PdmInfoFunctions.isCatPartClass( fileTreeItem.getClassName() );
    String externalLocation = useFileInXmap( fileTreeItem, statusObject );
    IPdmTreeItem parentTreeItem = fileTreeItem.getParent(); 
    IPdmTreeItem cacheCgrTreeItem = null;
    boolean bDownloadCacheFile = false;
    boolean bDownloadFile = false;
    boolean bIsDatasetModifiable = true;

    boolean bUseCatiaFileInXmap = true;
    boolean bReleasedCacheConfigured = false;
    int cacheCgrDownloadMode = -1;
    int lastModeDateComparisonResult = -1;
    // Reuse is possible only when the xmap copy is current and file caching is on.
    if ( (externalLocation == null) || (doNotUseFileCaching()) )
    {
      bUseCatiaFileInXmap = false;
    }
    if (releaseMapPath != null)
    {
      File releaseMapPathFile = new File(releaseMapPath);
      if ( (releaseMapPathFile.exists()) && (releaseMapPathFile.isDirectory() )
        )
      {
        bReleasedCacheConfigured = true;
      }
    }

    // A cache CGR is looked up only for CAT part class files, with the released cache configured
    // and download mode 1 or 2. A read error keeps the defaults: mode -1, no CGR and a modifiable
    // dataset.
    if ( (bFileIsCATPart) && (bReleasedCacheConfigured) )
    {
      try
      {
        cacheCgrDownloadMode = PdmAdapterFunctions.getCacheCgrDownloadMode();
        if ( (cacheCgrDownloadMode == 1) || (cacheCgrDownloadMode == 2) )
        {
          cacheCgrTreeItem = PdmAdapterFunctions.getCacheCgrForCatpart(parentTreeItem);
          if (cacheCgrTreeItem != null)
          {
            IPdmReferenceObject refObj = getRefObjForTreeItem(fileTreeItem);
            if (refObj != null)
            {
              bIsDatasetModifiable = refObj.isChangeable();
            }
          }
        }
      }
      catch (PdmException e)
      {
      }
    }

    // a download is needed if there is no up-to-date file in the XMAP or file caching is switched off
    if (bUseCatiaFileInXmap == false)
    {
      // decide which of the CAT file and its cache CGR have to be downloaded
      if ( (bFileIsCATPart) && (cacheCgrTreeItem != null) && (cacheCgrDownloadMode != 0) && (cacheCgrDownloadMode != -1) )
      {
        try
        {
          // If the comparison fails, the result stays -1; in mode 1 that leads to the CGR path
          // below.
          lastModeDateComparisonResult = PdmAdapterFunctions.compareDatasetLastModDate(fileTreeItem, cacheCgrTreeItem );
        }
        catch (PdmException e)
        {
        }
        if (cacheCgrDownloadMode == 2)
        {
          // mode 2 always downloads the model
          bDownloadFile = true;
          if (lastModeDateComparisonResult == 0)
          {
            // the CGR is only downloaded as well if the date comparison result is 0
            bDownloadCacheFile = true;
          }
        }
        else if (cacheCgrDownloadMode == 1)
        {
          // mode 1: a comparison result of 1 downloads only the model
          if (lastModeDateComparisonResult == 1)
          {
            // For example, in mode 1 a result of -1 or 0 downloads the CGR, and the model as well
            // when the dataset is changeable.
            bDownloadFile = true;
          }
          else
          {
            // otherwise the CGR is downloaded
            bDownloadCacheFile = true;

            if (bIsDatasetModifiable)
            {
              // modifiable datasets need the model as well
              bDownloadFile = true;
            }
          }
        }
      }
      else
      {
        bDownloadFile = true;
      }

      // The checks below only ever switch downloading on, and each one can override the CGR
      // decision above.
      if ( doNotUseFileCaching() )
      {
        bDownloadFile = true;
      }

      boolean bForceSendModel = false;
      IPdmTreeItem parentObj = fileTreeItem.getParent();
      // Files of a top-level part, whose parent is missing or is the root, are always downloaded
      // with the model forced.
      if ( (parentObj==null) || ( (parentObj!=null) && (parentObj.isRootObject()==true) ) )
      {
        bForceSendModel = true;
        bDownloadFile = true;
      }
      if (parentObj != null)
      {
        IPdmReferenceObject parentRefObj = getRefObjForTreeItem(parentObj);
        // The same applies to a file under a BOM part that itself sits directly under the root.
        if ( (parentRefObj != null) && (parentRefObj.isBomPart()) )
        {
          IPdmTreeItem bomParent = parentObj.getParent();
          if ( (bomParent == null) || ( (bomParent!=null) && (bomParent.isRootObject()==true) ) )
          {
            bForceSendModel = true;
            bDownloadFile = true;
          }
        }
      }
  
      // With caching off in the session, or without a released cache directory, every model is
      // downloaded and forced, so the mode logic above only affects the CGR.
      if (catiaCacheOn == false)
      {
        bForceSendModel = true;
        bDownloadFile = true;
      }
      
      if (bReleasedCacheConfigured == false)
      {
        bForceSendModel = true;
        bDownloadFile = true;
      }
  
      if (bDownloadFile)
      {
        externalLocation = downloadFile( fileTreeItem, bForceSendModel, objMgr, fileObjMgrObj, statusObject );
      }
  
      boolean bCgrExistsInRelMap = false;
      // A CGR already listed in cacheCgrFileList is not downloaded again; its location in the
      // released directory is recorded instead.
      if ( (bDownloadCacheFile) && (isInRelMap( fileTreeItem, statusObject )) )
      {
        bDownloadCacheFile = false;
        bCgrExistsInRelMap = true;
      }
  
      try
      {
        if ( (bReleasedCacheConfigured) && (cacheCgrTreeItem != null) )
        {
          String cacheCgrFileName = PdmAdapterFunctions.getFileName(cacheCgrTreeItem);
          // The CGR target path is the released directory joined by one separator to the CGR file
          // name.
          String cacheCgrFileFullPath = releaseMapPath + System.getProperty("file.separator") + cacheCgrFileName;
          if (bDownloadCacheFile == true)
          {
            String downloadedCacheCgrFileFullPath = null;
            // File names shorter than two characters skip the download, and CGR_LOCATION is then
            // set with a null value.
            if ( (cacheCgrFileName!=null) && (cacheCgrFileName.length() > 1) )
            {
              downloadedCacheCgrFileFullPath = PdmAdapterFunctions.downloadCacheCgrFile(cacheCgrTreeItem, cacheCgrFileFullPath, statusObject);
            }
            fileObjMgrObj.addSlot("CGR_LOCATION" , downloadedCacheCgrFileFullPath);
          }
          if (bCgrExistsInRelMap == true)
          {
            fileObjMgrObj.addSlot("CGR_LOCATION" , cacheCgrFileFullPath);
          }
        }
      }
      catch (PdmException e)
      {
      }
    } // (bUseCatiaFileInXmap == false)
    else
    {
      // On reuse only USE_FILE_IN_EXMAP is set, and the returned location is the xmap path from
      // useFileInXmap.
      fileObjMgrObj.addSlot("USE_FILE_IN_EXMAP", "1");
    }
    return externalLocation;
  }


}
