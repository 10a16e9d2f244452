/*
 * Creates several objects in one Teamcenter DataManagement createObjects call, built from three
 * parallel lists where index i pairs an order number with a create definition and its instance
 * inputs. The order number becomes each request's client id, so results can be matched back to it.
 * Afterwards the caller's maps are filled: partial-error messages and created objects, each keyed
 * by order number. If the session is null or the lists are empty or of unequal length, nothing is
 * sent and both maps are left untouched.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.common.create.IBOCreateDefinition;
import com.teamcenter.rac.common.create.ICreateInstanceInput;
import com.teamcenter.rac.common.create.SOAGenericCreateHelper;
import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.services.rac.core.DataManagementService;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateIn;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateInput;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateOut;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateResponse;
import com.teamcenter.soa.client.model.ErrorStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CMISOAUtil 
{
	/**
	 * Creates objects in one service call; results and partial errors are keyed by order number.
	 */
	public static void createObjects(TCSession tcSession, List<String> orderNumbers, List<IBOCreateDefinition> createDefinitionList, List<List<ICreateInstanceInput>> paramListList,HashMap<String, List<TCComponent>> createdObjects,HashMap<String, String[]> errors) throws TCException
	{
		//check input params...
		if (tcSession != null && orderNumbers != null && orderNumbers.size() > 0 && createDefinitionList != null && createDefinitionList.size() > 0 && paramListList != null && paramListList.size() > 0 && (orderNumbers.size() == createDefinitionList.size() && createDefinitionList.size() == paramListList.size()))
		{
			//get the service
			DataManagementService dataManagementService = DataManagementService.getService(tcSession);
			// A null service ends the method silently, with no exception and no map entries.
			if (dataManagementService != null) 
			{
				//create CreateIn List
				List<CreateIn> createInList = new ArrayList<CreateIn>();
				
				for (int i = 0; i < createDefinitionList.size(); i++) 
				{
					IBOCreateDefinition createDefinition = createDefinitionList.get(i);
					List<ICreateInstanceInput> paramList = paramListList.get(i);
					
					// Null entries are skipped rather than failing the batch, and indexing stays
					// aligned because the order number is read with the same i; a skipped order
					// number appears in neither map.
					if (createDefinition != null && paramList != null) 
					{
						// create input
						CreateInput createInput = SOAGenericCreateHelper.getCreateInput(createDefinition, paramList);
						
						if (createInput != null) 
						{
							CreateIn createIn = new CreateIn();
							// Duplicate order numbers share a client id, so a later result would
							// overwrite an earlier one in the maps.
							createIn.clientId = orderNumbers.get(i);
							createIn.data = createInput;							
							createInList.add(createIn);
						}
					}
				}
				
				try 
				{
					//construct CreateIn array...
					CreateIn[] createInArray = createInList.toArray(new CreateIn[] {});
					// If every entry was skipped, the service is not called at all.
					if (createInArray != null && createInArray.length > 0) 
					{
						//call the service...
					    CreateResponse createResponse = dataManagementService.createObjects(createInArray);
					    if (createResponse != null) 
					    {
					    	ServiceData serviceData = createResponse.serviceData;
					    	if (serviceData != null) 
					    	{
					    		for (int i = 0; i < serviceData.sizeOfPartialErrors(); i++) 
								{
								     ErrorStack errorStack = serviceData.getPartialError(i);
								     if (errorStack != null) 
								     {
								    	 String orderNumber = errorStack.getClientId();
								    	 String[] messages = errorStack.getMessages();
								    	 // An error stack with no messages is not recorded, so
								    	 // that order number simply has no entry in errors.
								    	 if (orderNumber != null && messages.length > 0) 
								    	 {
								    		 errors.put(orderNumber, messages);
								    	 }
								    }
								}							
					    	}
					    	
					    	// Outputs are read even when partial errors exist, so the successful
					    	// entries of a partly failed batch still reach createdObjects.
					    	CreateOut[] createOutArray = createResponse.output;
					    	if (createOutArray != null && createOutArray.length > 0) 
					    	{
								for (int i = 0; i < createOutArray.length; i++) 
								{
									CreateOut createOut = createOutArray[i];
					    			if (createOut != null) 
					    			{
					    				String ordNum = createOut.clientId;
					    				TCComponent[] createdObjectArray = createOut.objects;
					    				if (ordNum != null && createdObjectArray.length > 0) 
					    				{
					    					//add the created objects to the collection
											createdObjects.put(ordNum, Arrays.asList(createdObjectArray));
										}
									}
								}
							}
					    	
					    	
					    }
					}
				} 
				catch (Exception e) 
				{
					// Only failures from the call and result handling are wrapped here;
					// getCreateInput runs before this try block.
					throw new TCException(e);
				}
			}
		}		
	}
}
