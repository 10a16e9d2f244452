/*
 * Supplies the create hooks of CreateModelCommand without any extra CATIA flags. The pre and post
 * steps do nothing, and createModel passes its arguments unchanged to
 * PdmAdapterFunctions.createModel.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmIdMod;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;

public class CreateCatPartCommand extends CreateModelCommand
{
	public CreateCatPartCommand(String rFile)
	{
		super(rFile);
	}
	
	protected void createModelPre(
			String xmapPath, 
			IPdmIdMod partIdObject, 
			String fileName, 
			IPdmNameValueSet catiaInfos, 
			IPdmNameValueSet modelInfos, 
			PdmStatus statusObject)
	{
		// do nothing
	}

	/**
	 * Only this step does work in this subclass. Any model-specific settings must therefore
	 * already be in catiaInfos or modelInfos when it is called.
	 */
	protected IPdmReferenceObject createModel(
			String xmapPath, 
			IPdmId partIdObject, 
			String fileName, 
			IPdmNameValueSet catiaInfos, 
			IPdmNameValueSet modelInfos,
			IPdmNameValueSet userDefInfos, 
			PdmStatus statusObject) throws PdmCancelException
	{
		try {
			return PdmAdapterFunctions.createModel(xmapPath, partIdObject, fileName, catiaInfos, modelInfos, userDefInfos, statusObject);
		} catch (PdmCancelException e) {
			// Unlike the drawing and CGM variants, a cancellation during creation itself is passed
			// on to the caller here.
			throw e;
		} catch (PdmException e) {
			String message = CoreResourceHandler.getResourceString("CMIRIIRES_ModelCreateFailed", e.getMessage());
			statusObject.addMessage(message); 
			// Other failures give a localized ModelCreateFailed message and a null result instead
			// of an exception.
			return null;
		}
	}
	
	// do nothing
	protected void createModelPost(
			IPdmId partIdObject,
			IPdmId fileObject, 
			IPdmNameValueSet catiaInfos, 
			IPdmNameValueSet modelInfos, 
			PdmStatus statusObject)
	{
	}
}
