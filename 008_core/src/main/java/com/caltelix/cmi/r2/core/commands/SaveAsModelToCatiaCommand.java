/*
 * Reads the rfile.cmi command file in the xMap directory, saves its one sub assembly in PDM under
 * the identity given by saveAsObject, writes the saved file and PDM data back onto that sub
 * assembly and rewrites the file. The outcome goes to ROOT as ACTION_SUCCESS and a STATS entry,
 * and to statusObject. Then the CMI sender, if configured, is started with METAPHASE_SAVEAS_READY.
 * Inherited helpers turn the sub assembly's info slots into name-value sets before the save and
 * copy the saved object's properties back after it.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.extensions.StatusFunctions;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

import java.io.IOException;

/**
 * Handles the saveAs command.
 */

public class SaveAsModelToCatiaCommand extends UpdateCommand
{
  /**
   * Constructor
   */
  public SaveAsModelToCatiaCommand()
  {
    super();
  }
  
  /**
   * Saves the single sub assembly of the xMap rfile as the given object
   * and notifies the CMI sender.
   */
  public void run(IPdmId saveAsObject, IPdmStatus statusObject)
  {
    String xmapWithSlash = Environment.getXmapFullPath();
    
    // The platform separator is added only when missing, so "/x/xmap" and "/x/xmap/" both give
    // "/x/xmap/rfile.cmi". The path goes into the inherited objMgrFullPath for the later write.
    String separator = System.getProperty("file.separator");
    if (!xmapWithSlash.endsWith(separator))
      xmapWithSlash = xmapWithSlash + separator;
    
    objMgrFullPath = xmapWithSlash + "rfile.cmi";

    ObjectManager objMgr = new ObjectManager();
    objMgr.read(objMgrFullPath);
    ObjMgrObject rootObject = objMgr.getObject("ROOT");
    if (rootObject != null)
    {
      String[] subAssList = rootObject.getSlotListValues("SUBASSEMBLIES");
      // Only a ROOT with exactly one SUBASSEMBLIES entry is handled; none or several skip to the
      // status reset, and the file is not rewritten.
      if ((subAssList != null) && (subAssList.length == 1))
      {
        String childKey = subAssList[0];
        ObjMgrObject subAssObject = objMgr.getObject(childKey);
        if (subAssObject != null)
        {
          String newClassName = saveAsObject.getClassName();
          String newObid = saveAsObject.getObid();
          String newDbName = saveAsObject.getDbName();
          // The location held before the save is handed to updateFile together with the new
          // identity.
          String origExternalLocation = subAssObject.getSlotValue("EXTERNAL_LOCATION");
          
          PdmNameValueSet catiaInfos = new PdmNameValueSet();
          PdmNameValueSet modelInfos = new PdmNameValueSet();
          PdmNameValueSet userDefInfos = new PdmNameValueSet();
          
          // Fills catiaInfos and userDefInfos from the sub assembly; modelInfos stays empty unless
          // MODEL_INFO names an existing object.
          getNameValueFromInfos(subAssObject, catiaInfos, userDefInfos);
          
          
          String modelInfoKey = subAssObject.getSlotValue("MODEL_INFO");
          if (modelInfoKey != null)
          {
            ObjMgrObject modelInfoObject = objMgr.getObject(modelInfoKey);
            if (modelInfoObject != null)
            {
              getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);
            }
          }
          
          String relativePath = "";
          String message = "";
          try
          {
            PdmId newIdObject = new PdmId(newClassName, newObid, newDbName);
            // A null result leaves ACTION_SUCCESS unset and the message empty, yet the STATS
            // append and file write below still run. A PdmException instead sets ACTION_SUCCESS to
            // 0 and records its text.
            IPdmReferenceObject newObject = PdmAdapterFunctions.updateFile(newIdObject, origExternalLocation, null, catiaInfos, modelInfos, userDefInfos, statusObject);
            if (newObject != null)
            {
              String modelFileName = newObject.getCatiaFileName();
              
              // These overwrite the old slots so the sub assembly points at the saved file and the
              // new PDM identity; EXTERNAL_LOCATION and PATH get the same file name.
              subAssObject.addSlot("EXTERNAL_LOCATION", modelFileName);
              subAssObject.addSlot("PATH", modelFileName);
              relativePath = Utility.getRelativePathFromFileName(modelFileName);
              subAssObject.addSlot("RELATIVE_PATH", relativePath);
              subAssObject.addSlot("DESCRIPTION", newObject.getCatiaPartNumber());
              subAssObject.addSlot("OBID", newObject.getObid());
              subAssObject.addSlot("CLASSNAME", newObject.getClassName());
              subAssObject.addSlot("DB_NAME", newObject.getDbName());
              subAssObject.addSlot("CHANGEABLE", Utility.getBoolString(newObject.isChangeable()));
              // The modification date and the file version id both take the same last update
              // value.
              subAssObject.addSlot("MODIFICATION_DATE_GMT", newObject.getCatiaLastUpdate());
              subAssObject.addSlot("FILE_VERSION_ID", newObject.getCatiaLastUpdate());
              
              setStdPropertiesToCmiObject(newObject, subAssObject);
              setParamAttributesToCmiObject(newObject, subAssObject);
              
              IPdmView pdmView = ExtensionHandler.getPdmView();
              if (pdmView != null)
                pdmView.setStatusMessage("");
              
              rootObject.addSlot("ACTION_SUCCESS", "1");
              message = CoreResourceHandler.getResourceString("CMIRIIRES_DocumentSavedAs", relativePath);
            }
          } catch (PdmException e)
          {
            rootObject.addSlot("ACTION_SUCCESS", "0");
            message = e.getMessage();
          }
          // Runs after success and after PdmException alike, so the message is recorded and the
          // file written before the sender starts.
          rootObject.appendToSlotList("STATS", message);
          
          statusObject.addMessage(message);
          
          objMgr.write(objMgrFullPath);
          
          String cmiSenderCommand = Environment.getCmiSender();
          if (cmiSenderCommand != null)
          {
            // METAPHASE_SAVEAS_READY is passed as the sender's single argument; the quoted path
            // only appears in the failure message.
            cmiSenderCommand = "\"" + cmiSenderCommand + "\"";
            
            cmiSenderCommand = cmiSenderCommand + " METAPHASE_SAVEAS_READY";
            try
            {
              Runtime.getRuntime().exec(new String[] { Environment.getCmiSender(), "METAPHASE_SAVEAS_READY" });
            }
            catch (IOException e)
            {
              DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CommandFailed", cmiSenderCommand, e.getMessage()));
            }
          }
        }
      }
    }
    // Reached on each normal return, including when ROOT or the sub assembly is missing, so the
    // working state is reset in every such case.
    StatusManager.setStandardWorkingState();
    StatusFunctions.updateStatus();
  }
}
