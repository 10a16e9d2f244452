/*
 * Applies a PDM save-as result to the sub-assembly recorded in rfile.cmi in the xmap directory,
 * then tells the CMI sender that the save-as is finished. run reads the file, requires exactly one
 * SUBASSEMBLIES entry and gathers CATIA, user-defined and model infos from that entry. When the
 * saved-as object is a BOM part with exactly one PART_MODEL file, that file is updated in PDM from
 * the sub-assembly's old location, and the entry's slots are rewritten to describe the new model
 * and part. A result message is added to ROOT's STATS and to the caller's status, the file is
 * written, and the sender is started with METAPHASE_SAVEAS_READY.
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
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

import java.io.IOException;
import java.util.Vector;

public class SaveAsBomPartToCatiaCommand extends UpdateCommand
{
	// Updates the model of the single sub-assembly in the rfile with the saved-as BOM part
	// and notifies the CMI sender when done.
	
	public void run(IPdmId saveAsObject, IPdmStatus statusObject)
	{
		// A separator is appended only when it is missing, so /data/xmap and /data/xmap/ both lead
		// to /data/xmap/rfile.cmi.
		String xmapWithSlash = Environment.getXmapFullPath();
		String separator = System.getProperty("file.separator");
		if (!xmapWithSlash.endsWith(separator))
		{
			xmapWithSlash += separator;
		}		
		// This replaces the inherited objMgrFullPath, so the later write goes to rfile.cmi.
		objMgrFullPath = xmapWithSlash + "rfile.cmi";
		
		ObjectManager objMgr = new ObjectManager();
		objMgr.read(objMgrFullPath);
		ObjMgrObject rootObject = objMgr.getObject("ROOT");
		
		if (rootObject != null)
		{		
			String subAssList[] = rootObject.getSlotListValues("SUBASSEMBLIES");
			// With no sub-assembly or more than one, nothing is written and the sender is not
			// started; only the working state is reset at the end.
			if (subAssList != null && subAssList.length == 1)
			{
				String childKey = subAssList[0];
				ObjMgrObject subAssObject = objMgr.getObject(childKey);
				if (subAssObject != null)
				{
					String newClassName = saveAsObject.getClassName();
					String newObid      = saveAsObject.getObid();
					String newDbName    = saveAsObject.getDbName();
					
					// Read before the update, because EXTERNAL_LOCATION is overwritten with the
					// new model file name below.
					String origExternalLocation = subAssObject.getSlotValue("EXTERNAL_LOCATION");
					
					PdmNameValueSet catiaInfos = new PdmNameValueSet();
					PdmNameValueSet modelInfos = new PdmNameValueSet();
					PdmNameValueSet userDefInfos = new PdmNameValueSet();
					getNameValueFromInfos(subAssObject, catiaInfos, userDefInfos);
					
					// modelInfos stays empty when MODEL_INFO is absent or names no object.
					String modelInfoKey = subAssObject.getSlotValue("MODEL_INFO");
					if (modelInfoKey != null)
					{
						ObjMgrObject modelInfoObject = objMgr.getObject(modelInfoKey);
						if (modelInfoObject != null)
						{
							getNameValueFromModelInfo(objMgr, modelInfoObject, modelInfos);
						}
					}

					// Stays empty when no model file was updated; on a failure the exception text
					// replaces the saved-as message.
					String relativePath = "";
					String message = null;
					try
					{
						PdmId partIdObject = new PdmId(newClassName, newObid, newDbName);
						
						IPdmReferenceObject partObject = PdmAdapterFunctions.getObjectById(partIdObject, statusObject);
						if (partObject.isBomPart())
						{
							Vector<IPdmInstanceObject> modelList = PdmAdapterFunctions.expandFiles(partIdObject, "PART_MODEL", statusObject);
							// With zero or several models nothing is updated and ACTION_SUCCESS is
							// not set, yet the saved-as message is still written with an empty
							// path.
							if (modelList != null && modelList.size() == 1)
							{
								IPdmId modelId = modelList.get(0);
								
								// Passed to updateFile inside catiaInfos, alongside the values
								// taken from the sub-assembly.
								catiaInfos.set("BuildSaveAsFileName", "1");
								
								IPdmReferenceObject modelObject = PdmAdapterFunctions.updateFile(modelId, origExternalLocation, partIdObject,
									catiaInfos, modelInfos, userDefInfos, statusObject);
								if (modelObject != null)
								{
								    String modelFileName = modelObject.getCatiaFileName();
								    subAssObject.addSlot("EXTERNAL_LOCATION", modelFileName);
								    subAssObject.addSlot("PATH", modelFileName);
									
								    // This relative path is the one shown in the saved-as message
								    // below.
								    relativePath = Utility.getRelativePathFromFileName(modelFileName);
									subAssObject.addSlot("RELATIVE_PATH", relativePath);
									subAssObject.addSlot("OBID", modelObject.getObid());
									subAssObject.addSlot("CLASSNAME", modelObject.getClassName());
									subAssObject.addSlot("DB_NAME", modelObject.getDbName());
									subAssObject.addSlot("CHANGEABLE", Utility.getBoolString(modelObject.isChangeable()));
									
									subAssObject.addSlot("MODIFICATION_DATE_GMT", modelObject.getCatiaLastUpdate());
									subAssObject.addSlot("FILE_VERSION_ID", modelObject.getCatiaLastUpdate());
								
									setStdPropertiesToCmiObject(partObject, subAssObject);
									
									subAssObject.addSlot("PARTNUMBER", partObject.getCatiaPartNumber());
									subAssObject.addSlot("DESCRIPTION", partObject.getCatiaPartNumber());
									subAssObject.addSlot("CMPONENT_DB_NAME", partObject.getDbName());
									subAssObject.addSlot("CMPONENTCLASSNAME", partObject.getClassName());
									subAssObject.addSlot("CMPONENTCHANGEABLE", Utility.getBoolString(partObject.isChangeable()));
									subAssObject.addSlot("CMPONENTOBID", partObject.getObid());
									subAssObject.addSlot("ISCOMPONENT", "1");
									
									setStdPropertiesToCmiObject(partObject, subAssObject);
									
									setUserDefPropertiesToCmiObject(partObject, subAssObject);
									
									IPdmView pdmView = ExtensionHandler.getPdmView();
									if (pdmView != null)
									{
										pdmView.setStatusMessage("");
									}
									
									rootObject.addSlot("ACTION_SUCCESS", "1");
								}
							}
						}
						else
						{
							DebugOutFunctions.addDebugInfo("Dropped item [" + partObject.getDisplayName() + "] is no BOM Part");
						}
					}
					catch (PdmException e)
					{
						// ACTION_SUCCESS becomes 0 and the exception text is kept as the message,
						// so the saved-as message is not used.
						rootObject.addSlot("ACTION_SUCCESS", "0");
						message = e.getMessage();
					}
					
					if (message == null)
					{
						message = CoreResourceHandler.getResourceString("CMIRIIRES_DocumentSavedAs", relativePath);
					}
					rootObject.appendToSlotList("STATS", message);
					statusObject.addMessage(message);
					
					// Written before the sender is started, so the file already holds the result
					// when the notification goes out.
					objMgr.write(objMgrFullPath);
		
					String cmiSenderCommand = Environment.getCmiSender();
					if (cmiSenderCommand != null)
					{
						// The quoted command line only feeds the failure message; exec gets the
						// sender path and the argument as separate array elements.
						cmiSenderCommand = "\"" + cmiSenderCommand + "\"";
						cmiSenderCommand += " METAPHASE_SAVEAS_READY";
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
		// Runs on every path, including a missing ROOT or sub-assembly, so the working state is
		// always reset.
		StatusManager.setStandardWorkingState();
		StatusFunctions.updateStatus();
	}
		
}
