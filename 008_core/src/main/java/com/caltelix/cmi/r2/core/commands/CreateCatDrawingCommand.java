/*
 * Supplies the create hooks of CreateModelCommand with createDrawing=1 set in the CATIA info set
 * for both the pre and post steps. Each step delegates to PdmAdapterFunctions and turns a
 * PdmException into a localized status message instead of letting it escape. Only a cancellation
 * in the pre step is rethrown, and createModel returns null on failure.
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

public class CreateCatDrawingCommand extends CreateModelCommand
{
	public CreateCatDrawingCommand(String rFile)
	{
		super(rFile);
	}
	
	protected void createModelPre(
			String xmapPath, 
			IPdmIdMod partIdObject, 
			String fileName, 
			IPdmNameValueSet catiaInfos, 
			IPdmNameValueSet modelInfos, 
			PdmStatus statusObject) throws PdmCancelException
	{
		try {
			// Set before the adapter call so that the pre step sees the drawing flag.
			catiaInfos.set("createDrawing", "1");
			PdmAdapterFunctions.createModelPre(xmapPath, partIdObject, fileName, catiaInfos, modelInfos, statusObject);
		} catch (PdmCancelException ec) {
			// Rethrowing lets the caller stop on cancellation. Other PdmExceptions only add a
			// message, and the method returns normally.
			throw ec;
		} catch (PdmException e) {
			String message = CoreResourceHandler.getResourceString("CMIRIIRES_ModelCreatePreFailed", e.getMessage());
			statusObject.addMessage(message); 
		}
	}

	protected IPdmReferenceObject createModel(
			String xmapPath, 
			IPdmId partIdObject, 
			String fileName, 
			IPdmNameValueSet catiaInfos, 
			IPdmNameValueSet modelInfos,
			IPdmNameValueSet userDefInfos, 
			PdmStatus statusObject)
	{
		try {
			return PdmAdapterFunctions.createModel(xmapPath, partIdObject, fileName, catiaInfos, modelInfos, userDefInfos, statusObject);
		} catch (PdmException e) {
			String message = CoreResourceHandler.getResourceString("CMIRIIRES_ModelCreateFailed", e.getMessage());
			statusObject.addMessage(message); 
			// Null tells the caller that no model exists. The reason is already in statusObject.
			return null;
		}
	}
	
	protected void createModelPost(
			IPdmId partIdObject,
			IPdmId fileObject, 
			IPdmNameValueSet catiaInfos, 
			IPdmNameValueSet modelInfos, 
			PdmStatus statusObject) throws PdmException
	{
		try {
			// Set again so the post call also sees createDrawing=1, whatever has happened to the
			// set since the pre step. A failure here is reported as a message and not thrown.
			catiaInfos.set("createDrawing", "1");
			PdmAdapterFunctions.createModelPost(partIdObject, fileObject, catiaInfos, modelInfos, statusObject);
		} catch (PdmException e) {
			String message = CoreResourceHandler.getResourceString("CMIRIIRES_ModelCreatePostFailed", e.getMessage());
			statusObject.addMessage(message); 
		}
	}
}
