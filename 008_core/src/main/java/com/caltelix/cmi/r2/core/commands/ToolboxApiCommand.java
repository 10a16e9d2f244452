/*
 * Template for Toolbox API commands: run reads the rc file at objMgrFullPath, copies the COMMAND
 * object's parameters into the protected fields, gathers the chained DATA objects into name-value
 * sets, then calls the subclass's runApiCommand. The subclass reports through resultMessage and
 * resultSuccess, which run writes into COMMAND as RETURN_CODE and RETURN_SUCCESS before rewriting
 * the file with the status messages. writeResultToDataFile and readValueFromDataFile exchange a
 * value through the file named by DATAFILE, so they rely on run having set dataFilePath first.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjMgrSlot;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base Class for all Toolbox commands
 */
public abstract class ToolboxApiCommand extends GenericObjMgrCommand
{
  /**
   * One name-value set per object in the DATA chain, in chain order; rebuilt on each run.
   */
  protected Vector<IPdmNameValueSet> data;
  protected String attributeName;
  protected String fileName;
  protected String infoFromCad;
  protected String dataFilePath;

  /**
   * Defaults mean failure with no message; subclasses set "1" only after their call returns, and
   * any exception resets it to "0".
   */
  protected String resultMessage = "";
  protected String resultSuccess = "0";
  
  /**
   * Constructor
   * @param rcFile Toolbox rcFile
   */
  public ToolboxApiCommand(String rcFile)
  {
    super(rcFile);
  }

  /**
   * Read all values from Toolbox rcFile and execute the API-Command and write the result to Toolbox rc-File
   */
  public void run()
  {
    // When not logged in nothing is read or written, so the rc file stays unchanged.
    if (PdmAdapterFunctions.isLoggedIn())
    {
      ObjectManager origObjMgr = new ObjectManager();
      origObjMgr.read(objMgrFullPath);
      
      ObjMgrObject rootObject = origObjMgr.getObject("ROOT");          
      ObjMgrObject commandObject = origObjMgr.getObject("COMMAND");
        
      if ((rootObject != null) && (commandObject != null))
      {
        PdmStatus statusObject = new PdmStatus();
        
        try {
          fileName      = commandObject.getSlotValue("FILENAME");
          infoFromCad   = commandObject.getSlotValue("INFOFROMCAD");
          attributeName = commandObject.getSlotValue("ATTRIBUTE_NAME");
          dataFilePath  = commandObject.getSlotValue("DATAFILE");
          data = new Vector<IPdmNameValueSet>();  

          ObjMgrObject dataObject = null;
          ObjMgrObject searchObject = commandObject;
          
          String dataRef = searchObject.getSlotValue("DATA");
          // Follows DATA references from COMMAND: COMMAND.DATA names object A, A.DATA names B, and
          // so on. The chain ends at a null or blank reference or at a key with no object.
          while ((dataRef != null) && (dataRef.trim().length() > 0) && ((dataObject = origObjMgr.getObject(dataRef)) != null))
          {
            Hashtable<String, ObjMgrSlot> list = dataObject.getSlotList(); 
            PdmNameValueSet nvSet = new PdmNameValueSet();
            
            for (String key : list.keySet())
            {	
              // The DATA slot is only the link to the next object, so it is kept out of the
              // values.
              if ("DATA".equals(key))
                continue;

              nvSet.put(list.get(key).getName(),list.get(key).getValue());
            }          
            data.add(nvSet);  
            dataRef = dataObject.getSlotValue("DATA");
          }
          
          runApiCommand(statusObject);
        }
        catch (Exception ex) {
          // Any exception, from reading the slots or from runApiCommand, becomes the return
          // message with success "0", and the file is still written below.
          String message = CoreResourceHandler.getResourceString("CMIRIIRES_ToolboxApiFailed", ex.getMessage());
          statusObject.addMessage(message);
          resultMessage = message;
          resultSuccess = "0"; 
        }
        // ACTION_SUCCESS is 1 whenever this point is reached; the API outcome itself is carried by
        // RETURN_SUCCESS.
        rootObject.addSlot("ACTION_SUCCESS", "1");
        commandObject.addSlot("RETURN_CODE", resultMessage);
        commandObject.addSlot("RETURN_SUCCESS", resultSuccess);

        for (int j = 0; j < statusObject.getMessages().size(); j++)
        {
          rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
          InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
        }
        origObjMgr.write(objMgrFullPath);
      }
      else
      {
        DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_CouldNotFindROOTObject"));
      }
    }
  }
  
  /**
   * Implementation of API-Function
   * @param statusObject PdmStatus
   * @throws PdmException anError
   */
  abstract void runApiCommand(PdmStatus statusObject) throws PdmException;
  
  /**
   * Write result data to the data file
   * @param dataValue result
   * @throws PdmException anError
   */
  protected void writeResultToDataFile(String dataValue) throws PdmException 
  {
    PrintStream out = null;
    try {
      // Overwrites any existing file at dataFilePath.
      out = new PrintStream(new FileOutputStream(dataFilePath));
      out.print(dataValue);
    }
    catch (Exception e) {
      String message = CoreResourceHandler.getResourceString("CMIRIIRES_ToolboxApiFailed", e.getMessage());
      throw new PdmException(message);
    }
    finally {
      if (out != null) {
        out.close();
      }
    }    
  }

  /**
   * Read value from the data file
   * @throws PdmException anError
   */
  protected String readValueFromDataFile() throws PdmException 
  {
    try
    {
      BufferedReader br = null;
      try
      {
        br = new BufferedReader(new FileReader(dataFilePath));
        StringBuilder sb = new StringBuilder();
        String line = br.readLine();

        // Lines are joined with the platform separator but none is added after the last line, so a
        // file "a\nb\n" reads as "a", separator, "b" with no trailing break.
        while (line != null)
        {
          sb.append(line);
          line = br.readLine();
          if (line != null)
          {
            sb.append(System.lineSeparator());
          }
        }
        return sb.toString();
      }
      finally
      {
        if (br != null)
          br.close();
      }
    }
    catch (Exception e)
    {
      String message = CoreResourceHandler.getResourceString("CMIRIIRES_ToolboxApiFailed", e.getMessage());
      throw new PdmException(message);
    }
  }

}
