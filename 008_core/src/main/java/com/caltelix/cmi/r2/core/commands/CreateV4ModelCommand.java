package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.Utility;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmIdMod;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

/**
 * CreateV4ModelCommand provides the CATIA client with the possibility to create 
 * a model from a V4 structure.
 */
public class CreateV4ModelCommand extends CreateModelCommand  
{
	/**
	 * CreateV4ModelCommand constructor used to create an CreateV4ModelCommand object and set the 
	 * path to the objmgr xmap file
	 * @param rFile The path to the objmgr xmap file that specifies the create V4  model command
	 */
	public CreateV4ModelCommand(String rFile) 
	{
		super(rFile);
	}
	
	/**
	 * Run method used to execute the command. At first the structure specified by rootObject is 
	 * checked. If it has exactly one subassembly which is also its only doccom then the path slot is
	 * changed to the path that the published model shall have. After the path slot was changed 
	 * the run method that is inherited from CreateModelCommand is called to finish the create model process.
	 */
	@Override
	public void run()
	{
      // The xmap file is read here, changed, and written back before super.run() is called. The
      // inherited create model process therefore starts with the .model path already in the file.
      ObjectManager origObjMgr = new ObjectManager();
      origObjMgr.read(objMgrFullPath);

      ObjMgrObject rootObject = origObjMgr.getObject("ROOT");

      // check if this model creation covers the root of a V4 structure
      ObjMgrObject modelObject = null;

      // If ROOT is missing, the structure does not match, or the doccom object is missing, the
      // command does nothing. Nothing is written, no status message is set, and super.run() is not
      // called.
      if (rootObject != null)
      {
         String[] subAssList = rootObject.getSlotListValues("SUBASSEMBLIES");
         String[] docComList = rootObject.getSlotListValues("DOCCOMS");

         // Only a structure with exactly one subassembly and exactly one doccom, both naming the
         // same object, counts as a V4 root. Two subassemblies, or a doccom that differs from the
         // subassembly, skips model creation entirely.
         if (   subAssList != null && subAssList.length == 1
             && docComList != null && docComList.length == 1
             && subAssList[0].equals(docComList[0]))
         {
            // we found a model that covers the root of a V4 structure

            modelObject = origObjMgr.getObject(docComList[0]);

            if (modelObject != null)
            {
               // The new PATH is whatever Utility.getRelativePathFromFileName returns for this
               // value, with ".model" appended.
               String xmapPathCatPart = modelObject.getSlotValue("PATH");

               // for the publishing of a V4 model we use the .model file extension
               
               String xmapPathModel = Utility.getRelativePathFromFileName(xmapPathCatPart) + ".model";

               // change the path to the path that we use for the published model
               modelObject.addSlot("PATH", xmapPathModel);

               origObjMgr.write(objMgrFullPath);

               // now let the standard create model command do the actual work
               super.run();
            }
         }
      }
	}
	
	
	/**
	 * Implementation of the createModelPre method from CreateModelCommand create model hook. 
	 * This implementation does nothing.
	 * @param xmapPath The path to the objmgr xmap file that specifies the create model command
	 * @param partIdObject The pdm identifier of the created part
	 * @param fileName The file name of the created catia part
	 * @param catiaInfos The name value set containing the catia infos
	 * @param modelInfos The name value set containing the model infos
	 * @param statusObject The status object containing status information
	 */
	@Override
	protected void createModelPre(String xmapPath, IPdmIdMod partIdObject, 
								String fileName, IPdmNameValueSet catiaInfos, IPdmNameValueSet modelInfos, PdmStatus statusObject)
	{
		
	}
	/**
	 * Implementation of the createModel method from CreateModelCommand create model hook. Here this method
	 * simply uses the PdmAdapterFunctions.createModel function to create a new Pdm model
	 * @param xmapPath The path to the objmgr xmap file that specifies the create model command
	 * @param partIdObject The pdm identifier of the created part
	 * @param fileName The file name of the created catia part
	 * @param catiaInfos The name value set containing the catia infos
	 * @param modelInfos The name value set containing the model infos
	 * @param userDefInfos The name value set containing the user defined infos
	 * @param statusObject The status object containing status information
	 * @return The created model object if the creation succeded otherwise an null value is returned
	 */
	@Override
	protected IPdmReferenceObject createModel(String xmapPath, IPdmId partIdObject, 
								              String fileName, IPdmNameValueSet catiaInfos, 
								              IPdmNameValueSet modelInfos, IPdmNameValueSet userDefInfos, 
								              PdmStatus statusObject)
	{
		// Only a PdmException is turned into a status message and a null result. Any other
		// exception passes through to the caller.
		try
		{
			return PdmAdapterFunctions.createModel(xmapPath, partIdObject, fileName, catiaInfos, 
												   modelInfos, userDefInfos, statusObject);			
		}
		catch(PdmException e)
		{
			String message = CoreResourceHandler.getResourceString("CMIRIIRES_ModelCreateFailed", e.getMessage());
			statusObject.addMessage(message);	
			return null;
		}
	}
	
	
	/**
	 * Implementation of the createModelPost method from CreateModelCommand create model hook. 
	 * This implementation does nothing.
	 * @param partIdObject The pdm id identifier of the created part
	 * @param fileObject The pdm2 id object identifier of the created model.
	 * @param catiaInfos The name value set containing the catia infos
	 * @param modelInfos The name value set containing the model infos
	 * @param statusObject The status object containing status information
	 */
	@Override
	protected void createModelPost(IPdmId partIdObject, IPdmId fileObject, 
								 IPdmNameValueSet catiaInfos, IPdmNameValueSet modelInfos, PdmStatus statusObject)
	{
	
	}
}
