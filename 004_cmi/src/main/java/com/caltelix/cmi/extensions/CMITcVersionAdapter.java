package com.caltelix.cmi.extensions;

import com.teamcenter.rac.commands.newitem.NamingRule;
import com.teamcenter.rac.commands.newitem.NamingRulesHelper;
import com.teamcenter.rac.common.create.BOCreateDefinitionFactory;
import com.teamcenter.rac.common.create.CreateInstanceInput;
import com.teamcenter.rac.common.create.IBOCreateDefinition;
import com.teamcenter.rac.common.create.ICreateInstanceInput;
import com.teamcenter.rac.common.create.SOAGenericCreateHelper;
import com.teamcenter.rac.kernel.BOCreatePropertyDescriptor;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCTypeService;
import com.teamcenter.rac.util.ConfirmDialog;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.interfaces.ITcVersionAdapter;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.CMIOperationType;
import com.caltelix.cmi.r2.interfaces.information.IUserInterface;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMISOAUtil;
import com.caltelix.cmi.util.PdmCreationHelper;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.sync.DatasetSyncLogger;
import com.caltelix.cmi.util.sync.ItemRevisionSyncLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CMITcVersionAdapter implements ITcVersionAdapter {
	/**
	 * Logger and registry are both keyed on CMIUtil, not on this class.
	 */
	private static Logger logger = Logger.getLogger(CMIUtil.class);
	private static Registry registry = Registry.getRegistry(CMIUtil.class);
	

	/**
	 * Method to create a dataset
	 * 
	 * @param type the type ID used of the new dataset
	 * @param dialogValuesForDataset a list with dialog values for dataset
	 * @return a list with created dataset
	 * @throws TCException if something went wrong during creation
	 */
	@SuppressWarnings("deprecation")
	public List<TCComponent> createDataset(String type, HashMap<String, Object> dialogValuesForDataset)
			throws TCException {       
        List paramList = new ArrayList();
        
        // get session
        TCSession session = CMIUtil.getTCSession();
        
        // Obtain the BusinessObject's specification
        IBOCreateDefinition createDefinitionDataset = BOCreateDefinitionFactory.getInstance().getCreateDefinition(session, type);
        CreateInstanceInput createInstanceInputDataset = new CreateInstanceInput(createDefinitionDataset);
        // A null map throws NullPointerException here. An empty map sends an input with no values
        // set.
        String[] keysDataset = dialogValuesForDataset.keySet().toArray(new String[0]);
        for (int i = 0; i < keysDataset.length; i++) {
            String key = keysDataset[i];
            Object value = dialogValuesForDataset.get(key);
            createInstanceInputDataset.add(key, value);
        }
        // A single input produces a single dataset, and createDefinitionDataset is its primary
        // definition.
        paramList.add(createInstanceInputDataset);
        
        // invoke the AIF generic create helper to create the dataset
        List<TCComponent> createdComponents = SOAGenericCreateHelper.create(CMIUtil.getTCSession(), createDefinitionDataset, paramList);
        
		return createdComponents;
	}
	
	/**
	 * Method to create an item with one item revision
	 * 
	 * @param type the type ID used of the new item
	 * @param dialogValuesForItem a list with dialog values for item
	 * @param dialogValuesForItemRevision a list with dialog values for item revision
	 * @param statusObject the status object to add messages
	 * @return a list with created item and item revision
	 * @throws TCException if something went wrong during creation
	 * 
	 */
	@SuppressWarnings("deprecation")
	public List<TCComponent> createItem(String type, HashMap<String, Object> dialogValuesForItem,
			HashMap<String, Object> dialogValuesForItemRevision, IPdmStatus statusObject) throws TCException {
		// Returns null, not an empty list, when either map is missing, and nothing is created.
		if(dialogValuesForItem == null || dialogValuesForItemRevision == null)
		{
			return null;
		}
		
        List paramList = new ArrayList();
        
        // get session
        TCSession session = CMIUtil.getTCSession();
        
        // Obtain the BusinessObject's specification
        IBOCreateDefinition createDefinitionItem = BOCreateDefinitionFactory.getInstance().getCreateDefinition(session, type);
        CreateInstanceInput createInstanceInputItem = new CreateInstanceInput(createDefinitionItem);
        String[] keysItem = dialogValuesForItem.keySet().toArray(new String[0]);
        for (int i = 0; i < keysItem.length; i++) {
            String key = keysItem[i];
            Object value = dialogValuesForItem.get(key);
            createInstanceInputItem.add(key, value);
        }
        paramList.add(createInstanceInputItem);
	    
        IBOCreateDefinition createDefinitionItemRevision = null;
        CreateInstanceInput createInstanceInputItemRevision = null;
        List<IBOCreateDefinition> secondaryDefinitions = 
        	createDefinitionItem.getSecondaryCreateDefinition("revision");
        // Without a revision secondary definition only the item input is sent, and the revision
        // values are ignored.
        if(secondaryDefinitions != null && secondaryDefinitions.size() > 0)
        {
        	createDefinitionItemRevision = (IBOCreateDefinition) secondaryDefinitions.get(0);
        	if(createDefinitionItemRevision != null)
        	{        		
        		createInstanceInputItemRevision = new CreateInstanceInput(createDefinitionItemRevision);
        		String[] keysItemRevision = dialogValuesForItemRevision.keySet().toArray(new String[0]);
        		
        		// Add the secondary definition to actual object (primary definition)
        		for (int i = 0; i < keysItemRevision.length; i++) {
        			String key = keysItemRevision[i];
                    Object value = dialogValuesForItemRevision.get(key);
                    createInstanceInputItemRevision.add(key, value);
                }
            	paramList.add(createInstanceInputItemRevision);
        	}
        }
                
	    // invoke the AIF generic create helper to create the ItemRevision
        List<TCComponent> createdComponents = SOAGenericCreateHelper.create(CMIUtil.getTCSession(), createDefinitionItem, paramList);
        
		return createdComponents;
	}	
	
	
	/**
	 * Method to create items with one item revision
	 * 
	 * @param itemDataList a list of items to create
	 * @param statusObject the status object to add messages
	 * @throws TCException if something went wrong during creation
	 */	
	public void createItems(List<ItemRevisionSyncLogger> itemDataList, IPdmStatus statusObject) throws TCException
	{
		// Collects the order numbers, create definitions and inputs for one batched createObjects
		// call instead of one call per item.
		List<String> orderNumbersList = new ArrayList<String>();
		List<IBOCreateDefinition> createDefinitionObjectList = new ArrayList<IBOCreateDefinition>();		
		List<List<ICreateInstanceInput>> paramListList = new ArrayList<List<ICreateInstanceInput>>();
		
		Iterator<ItemRevisionSyncLogger> itemIterator = itemDataList.iterator();
		while(itemIterator.hasNext())
		{
			ItemRevisionSyncLogger itemData = itemIterator.next();
			CMIOperationType operation = itemData.getStatus();
			
			// Process only items with action create
			if(CMIOperationType.CREATE == operation)
			{
				// Get the order number as a key value for mapping the items created!
				String orderNumber = itemData.getSessionName();
	
				// Only process items with an order number
				if(orderNumber != null)
				{
					List paramList = new ArrayList(); 
					
			        // Create the item first
					String typeItem = itemData.getItemId();
			        IBOCreateDefinition createDefinitionItem = BOCreateDefinitionFactory.getInstance().getCreateDefinition(CMIUtil.getTCSession(), typeItem);
			        CreateInstanceInput createInstanceInputItem = new CreateInstanceInput(createDefinitionItem);
			        HashMap<String, Object> dialogValuesForItem = itemData.getItemAttributes();
			        if(dialogValuesForItem != null)
			        {
			        	String[] keysItem = dialogValuesForItem.keySet().toArray(new String[0]);
			        	if(keysItem != null && keysItem.length > 0)
			        	{
				        	for (int j = 0; j < keysItem.length; j++) {
				        		String key = keysItem[j];
				                Object value = dialogValuesForItem.get(key);
				                createInstanceInputItem.add(key, value);
				            }        	
			        	}
			        }
				    // The item input is always first in paramList. The revision input is second,
				    // and it is present only when the type defines a "revision" secondary
				    // definition.
				    paramList.add(createInstanceInputItem);
				    
				    // Create the item revision below
			        IBOCreateDefinition createDefinitionItemRevision = null;
			        CreateInstanceInput createInstanceInputItemRevision = null;
			        List<IBOCreateDefinition> secondaryDefinitions = 
			        	createDefinitionItem.getSecondaryCreateDefinition("revision");
			        if(secondaryDefinitions != null && secondaryDefinitions.size() > 0)
			        {
			        	// Only the first secondary definition is used for the revision.
			        	createDefinitionItemRevision = (IBOCreateDefinition) secondaryDefinitions.get(0);
			        	if(createDefinitionItemRevision != null)
			        	{        		
			    			createInstanceInputItemRevision = new CreateInstanceInput(createDefinitionItemRevision);	   
			    			HashMap<String, Object> dialogValuesForItemRevision = itemData.getRevisionAttributes();
			    			if(dialogValuesForItemRevision != null)
			    			{
			    	        	String[] keysItemRevision = dialogValuesForItemRevision.keySet().toArray(new String[0]);
			    	        	if(keysItemRevision != null && keysItemRevision.length > 0)
			    	        	{   	        		
					        		// Add the secondary definition to actual object (primary definition)
					        		for (int j = 0; j < keysItemRevision.length; j++) {
					        			String key = keysItemRevision[j];
					                    Object value = dialogValuesForItemRevision.get(key);
					                    createInstanceInputItemRevision.add(key, value);
					                }
			    	        	}
			    			}
		                	paramList.add(createInstanceInputItemRevision);
			        	}
			        }
			                    
			        // These three lists are parallel and must stay the same length. Entry i of
			        // each describes the same object when passed to createObjects, so add to all
			        // three together or to none.
			        createDefinitionObjectList.add(createDefinitionItem);
					// The order number is the key that maps the SOA results and errors back to the
					// entries in itemDataList.
					orderNumbersList.add(String.valueOf(orderNumber));
					paramListList.add(paramList);
				}
			}
		}
		
		// Set up hash maps for SOA results and call create objects method
		HashMap<String, List<TCComponent>> createdObjects = new HashMap<String, List<TCComponent>>();
		// Filled by createObjects with each key's error messages. Keys without errors are expected
		// to be absent.
		HashMap<String, String[]> errors = new HashMap<String, String[]>();
		CMISOAUtil.createObjects(CMIUtil.getTCSession(), orderNumbersList, createDefinitionObjectList, 
									paramListList, createdObjects, errors);
		
		// Set the results into the item data and provide error messages
		Iterator<String> orderNumbersIterator = orderNumbersList.iterator();
		while(orderNumbersIterator.hasNext())
		{
			String orderNumber = orderNumbersIterator.next();
			
			// Every entry whose key equals this order number is updated. If two entries share an
			// order number, both receive the same results, once for each occurrence in
			// orderNumbersList.
			Iterator<ItemRevisionSyncLogger> itemDataIterator = itemDataList.iterator();
			while(itemDataIterator.hasNext())
			{
				ItemRevisionSyncLogger itemData = itemDataIterator.next();
				String actOrderNumber = itemData.getSessionName();
				
				if(actOrderNumber != null && actOrderNumber.equals(orderNumber))
				{
					List<TCComponent> returnList = createdObjects.get(orderNumber);
					if(returnList != null)
					{
						Iterator<TCComponent> returnListIterator = returnList.iterator();
						while(returnListIterator.hasNext())
						{
							TCComponent component = returnListIterator.next();
							// Only revisions update the entry. The item is reached through
							// getItem(), so a result without a revision sets no item data and no
							// success flag.
							if(component instanceof TCComponentItemRevision)
							{
								// Set the created item revision in the object to get the item data via the interface
								TCComponentItemRevision itemRevision = (TCComponentItemRevision) component;
								itemData.attachRevision(itemRevision);
								
	    						CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
	    						TCComponentItem item = itemRevision.getItem();
	    						// Without an adapter no message is added, but the item is still
	    						// filed and marked successful.
	    						if(adapter != null)
	    						{
	    							String message = adapter.getMessageString("ItemCreated", new Object[] { item.getDisplayType(), item.toString() });
	    							LogUtil.debug(logger, message);
	    							itemData.logMessage(message);
	    						}
	    						
	    						// Add object to New Stuff folder
	    						CMIUtil.addObjectToNewstuffFolder(item);
	    						
	    						// Set success for action and add info message
	    						itemData.markSuccessful();
							}
						}
					}
					
					// Iterate errors and append to item data
					String[] errorList = errors.get(orderNumber);
					if(errorList != null && errorList.length > 0)
					{
						itemData.addMessages(errorList);
					}	
				}
			}
		}	
	}
	
	
	/**
	 * Method to create datasets
	 * 
	 * @param datasetDataList a list of datasets to create
	 * @throws TCException if something went wrong during creation
	 */	
	public void createDatasets(List<DatasetSyncLogger> datasetDataList) throws TCException
	{
		List<String> orderNumbersList = new ArrayList<String>();
		List<IBOCreateDefinition> createDefinitionObjectList = new ArrayList<IBOCreateDefinition>();		
		List<List<ICreateInstanceInput>> paramListList = new ArrayList<List<ICreateInstanceInput>>();
		
		Iterator<DatasetSyncLogger> datasetIterator = datasetDataList.iterator();
		while(datasetIterator.hasNext())
		{
			DatasetSyncLogger datasetData = datasetIterator.next();
			CMIOperationType operation = datasetData.getStatus();
			
			// Process only datasets with action create
			if(CMIOperationType.CREATE == operation)
			{
				// Get the order number as a key value for mapping the datasets created!
				String orderNumber = datasetData.getSessionName();

				// Only process datasets with an order number
				if(orderNumber != null)
				{
					// The dataset input is the only element of its paramList.
					List paramList = new ArrayList(); 
					
			        // Create the dataset below
					String typeDataset = datasetData.getName();
					// A CREATE entry with a key but a null type is skipped without any message.
					if(typeDataset != null)
					{
				        IBOCreateDefinition createDefinitionDataset = BOCreateDefinitionFactory.getInstance().getCreateDefinition(CMIUtil.getTCSession(), typeDataset);
		    			CreateInstanceInput createInstanceInputDataset = new CreateInstanceInput(createDefinitionDataset);
		    			HashMap<String, Object> dialogValuesForDataset = datasetData.getAttributes();
		    			if(dialogValuesForDataset != null)
		    			{
		    	        	String[] keysDataset = dialogValuesForDataset.keySet().toArray(new String[0]);
		    	        	if(keysDataset != null && keysDataset.length > 0)
		    	        	{   	        		
				        		// Add the dialog values to the dataset input
				        		for (int j = 0; j < keysDataset.length; j++) {
				        			String key = keysDataset[j];
				                    Object value = dialogValuesForDataset.get(key);
				                    createInstanceInputDataset.add(key, value);
				                }
		    	        	}
		    			}
	                	paramList.add(createInstanceInputDataset);

				        createDefinitionObjectList.add(createDefinitionDataset);
						orderNumbersList.add(String.valueOf(orderNumber));
						paramListList.add(paramList);					
					}
				}
			}
		}
		
		// Set up hash maps for SOA results and call create objects method
		HashMap<String, List<TCComponent>> createdObjects = new HashMap<String, List<TCComponent>>();
		HashMap<String, String[]> errors = new HashMap<String, String[]>();
		CMISOAUtil.createObjects(CMIUtil.getTCSession(), orderNumbersList, createDefinitionObjectList, 
									paramListList, createdObjects, errors);
		
		// Set the results into the dataset data and provide error messages
		Iterator<String> orderNumbersIterator = orderNumbersList.iterator();
		while(orderNumbersIterator.hasNext())
		{
			String orderNumber = orderNumbersIterator.next();
			
			Iterator<DatasetSyncLogger> datasetDataIterator = datasetDataList.iterator();
			while(datasetDataIterator.hasNext())
			{
				DatasetSyncLogger datasetData = datasetDataIterator.next();
				String actOrderNumber = datasetData.getSessionName();
				
				if(actOrderNumber != null && actOrderNumber.equals(orderNumber))
				{
					List<TCComponent> returnList = createdObjects.get(orderNumber);
					if(returnList != null)
					{
						Iterator<TCComponent> returnListIterator = returnList.iterator();
						while(returnListIterator.hasNext())
						{
							TCComponent component = returnListIterator.next();
							// Only TCComponentDataset results are assigned. Any other returned
							// component is ignored.
							if(component instanceof TCComponentDataset)
							{
								// Set the created dataset in the object to get the dataset data via the interface
								TCComponentDataset dataset = (TCComponentDataset) component;
								boolean attached = datasetData.attachDataset(dataset);
								
	    						CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
	    						if(adapter != null)
	    						{
	    							String message = adapter.getMessageString("DatasetCreated", new Object[] { dataset.getDisplayType(), dataset.toString() });
	    							LogUtil.debug(logger, message);
	    							datasetData.logMessage(message);
	    						}
	    						
	    						// Add object to New Stuff folder
	    						CMIUtil.addObjectToNewstuffFolder(dataset);
	    						
	    						// Set success for action unless the reference could not be attached
	    						if (attached)
	    						{
	    							datasetData.markSuccessful();
	    						}
							}
						}
					}
					
					// Iterate errors and append to dataset data
					String[] errorList = errors.get(orderNumber);
					// Errors are appended independently of whether a dataset was returned for this
					// key.
					if(errorList != null && errorList.length > 0)
					{
						datasetData.addMessages(errorList);
					}	
				}
			}
		}	
	}	
	
	/**
	 * Method to get the default values of creation definition
	 * 
	 * @param type the type ID used of the new item revision
	 * @return a hash map containing property names and their default values
	 */
	@SuppressWarnings("deprecation")
	public HashMap<String, String> getDefaultValuesFromDataModel(String type) {
		// A null type returns null. Otherwise the result is never null, but it may be empty.
		if(type == null)
		{
			return null;
		}
		
        // get session
        TCSession session = CMIUtil.getTCSession();
        
        // Obtain the BusinessObject's specification
        IBOCreateDefinition createDefinition = BOCreateDefinitionFactory.getInstance().getCreateDefinition(session, type);
        
        // Get the property descriptors of the type
        List<BOCreatePropertyDescriptor> createPropertyDescriptorList = createDefinition.getCreatePropertyDescriptors();
        
        HashMap<String, String> defaultHashMap = new HashMap<String, String>();
        
        if(createPropertyDescriptorList != null && createPropertyDescriptorList.size() > 0)
        {
        	Iterator<BOCreatePropertyDescriptor> iterator = createPropertyDescriptorList.iterator();
        	while(iterator.hasNext())
        	{
        		BOCreatePropertyDescriptor boCreatePropertyDescriptor = iterator.next();
        		String name = boCreatePropertyDescriptor.getPropertyDescriptor().getName();
        		String defaultValue = boCreatePropertyDescriptor.getDefaultValue();
        		
        		// Add only the properties with default values to the list
        		if(defaultValue != null)
        		{
        			defaultHashMap.put(name, defaultValue);
        		}
        	}
        }
        
        return defaultHashMap;		
	}	
	
	/**
	 * Method to get the default values of form
	 * 
	 * @param type the type ID used of the new item
	 * @param formsArray a string array with form types
	 * @return a hash map containing form type string as key and a nested hash map with property names and their default values as value
	 * @throws PdmException if something went wrong
	 */
	@SuppressWarnings("deprecation")
	public HashMap<String, HashMap<String, String>> getFormDefaultValuesFromDataModel(String type, String[] formsArray) 
		throws PdmException {
		HashMap<String, HashMap<String, String>> hashMap = new HashMap<String, HashMap<String, String>>();
		
        // get session
        TCSession session = CMIUtil.getTCSession();
        // A null session or forms array returns an empty map, not null.
        if(session != null && formsArray != null)
        {
        	String[] formAndItemTypes = PdmCreationHelper.extractTypeNames(formsArray);
        	if(formAndItemTypes != null)
        	{
        		for(int i=0;i<formAndItemTypes.length;i++)
        		{
        			String formAndItemType = formAndItemTypes[i];
        			if(formAndItemType != null && formAndItemType.length() > 0)
        			{
						String formType = null;
						String itemType = null;
						
						// Check if item type is set
						if(formAndItemType.contains("@"))
						{
							// String.split drops trailing empty strings. "F@T" gives form F for
							// item type T only. "F@" gives ["F"], so itemType becomes "" and F
							// applies to every item type. "@T" gives an empty form type, which is
							// skipped below. "@" alone gives an empty array, so formType stays
							// null. In "F@A@B" only A is compared.
							String[] array = formAndItemType.split("@");
							if(array.length > 0)
							{
								formType = array[0];
								itemType = array.length > 1 ? array[1] : "";
							}
						}
						else
						{
							formType = formAndItemType;
						}
	
						if (formType != null && formType.length() > 0) {
							// The form defaults are collected when the entry names this item type,
							// names an empty item type, or names no item type at all.
							if ((itemType != null && itemType.equals(type)) ||
								(itemType != null && itemType.length() == 0) || // not set item type
								(itemType == null)) // no item type specified
							{
            					// Check if type exists at the teamcenter server and throw exception if not!
            					TCTypeService tcTypeService = session.getTypeService();
            					if(tcTypeService != null)
            					{
            						String serviceType = null;
            						// A lookup failure is handled like an unknown type.
            						// PdmException is thrown only when the registry message is
            						// non-empty; otherwise the create definition is requested
            						// anyway.
            						try
            						{
            							serviceType = tcTypeService.findType(formType);
            						}
            						catch(Exception e)
            						{
            							// Handled below as an unknown type
            						}
            						if(serviceType == null || serviceType.length() == 0)
            						{
            							// The InvalidType text is looked up in the registry of
            							// CMIUtil, as the static fields at the top use that class.
            							String message = MessageFormat.format(registry.getString("InvalidType"), formType); 
            							if(message != null && message.length() > 0)
            							{
            								throw new PdmException(message);
            							}
            						}
            					}	    	

								// Obtain the BusinessObject's specification
								IBOCreateDefinition createDefinition = BOCreateDefinitionFactory
										.getInstance().getCreateDefinition(
												session, formType);

								// Get the property descriptors of the type
								List<BOCreatePropertyDescriptor> createPropertyDescriptorList = createDefinition
										.getCreatePropertyDescriptors();

								HashMap<String, String> defaultHashMap = new HashMap<String, String>();

								if (createPropertyDescriptorList != null
										&& createPropertyDescriptorList.size() > 0) {
									Iterator<BOCreatePropertyDescriptor> iterator = createPropertyDescriptorList
											.iterator();
									while (iterator.hasNext()) {
										BOCreatePropertyDescriptor boCreatePropertyDescriptor = iterator
												.next();
										String name = boCreatePropertyDescriptor
												.getPropertyDescriptor()
												.getName();
										String defaultValue = boCreatePropertyDescriptor
												.getDefaultValue();

										// Add only the properties with default values to the list
										if (defaultValue != null) {
											defaultHashMap.put(name,
													defaultValue);
										}
									}
									// A form type gets an entry only when it has create
									// descriptors. If it has descriptors but no defaults, it gets
									// an empty map. A form type listed twice keeps the map from
									// its last entry.
									hashMap.put(formType, defaultHashMap);
								}
							}
						}
        			}
        		}		
        	}	
        }
		
		return hashMap;
	}	
	
	/**
	 * Method to get all property descriptors of a type and its creation definition
	 * 
	 * @param type the type ID used of the new item
	 * @return a list of property descriptors of the type and its creation definition
	 */
	public List<TCPropertyDescriptor> getPropertyDescriptors(String type) {
        // get session
        TCSession session = CMIUtil.getTCSession();
        
        // Obtain the BusinessObject's specification
        IBOCreateDefinition createDefinition = BOCreateDefinitionFactory.getInstance().getCreateDefinition(session, type);
        
        // Get the property descriptors of the type
        List<BOCreatePropertyDescriptor> createPropertyDescriptorList = createDefinition.getCreatePropertyDescriptors();
        
        // Use a hash map to prevent duplicate same names for properties
        HashMap<String, TCPropertyDescriptor> tcPropertyDescriptorMap = new HashMap<String, TCPropertyDescriptor>();
        
        if(createPropertyDescriptorList != null && createPropertyDescriptorList.size() > 0)
        {
        	Iterator<BOCreatePropertyDescriptor> iterator = createPropertyDescriptorList.iterator();
        	while(iterator.hasNext())
        	{
        		BOCreatePropertyDescriptor boCreatePropertyDescriptor = iterator.next();
        		
        		// Keyed by property name, so a name listed twice keeps the last descriptor.
        		tcPropertyDescriptorMap.put(boCreatePropertyDescriptor.getPropertyDescriptor().getName(), 
        				boCreatePropertyDescriptor.getPropertyDescriptor());
        	}
        }
        
        // The list order follows the HashMap, not the order of the create descriptors.
        List<TCPropertyDescriptor> tcPropertyDescriptorArrayList = new ArrayList<TCPropertyDescriptor>(tcPropertyDescriptorMap.values());
		
        return tcPropertyDescriptorArrayList;
	}


	/**
	 * Method to get a property descriptor of a type by name
	 * 
	 * @param typeItem the item type used of the new item
	 * @param typeItemRevision the item revision type used of the new item revision
	 * @param typeItemForm the form type used for item properties
	 * @param typeItemRevisionForm the form type used for item revision properties
	 * @param propertyName the property name
	 * @return a property descriptor of the type
	 * @throws TCException if something went wrong during fetching the property
	 */
	public TCPropertyDescriptor getPropertyDescriptorByName(String typeItem, String typeItemRevision, 
																String typeItemForm, String typeItemRevisionForm,
																String propertyName)
		throws TCException
	{
		boolean revision = false;
		boolean form = false;
		String name = null;
		// Prefix rules: "n" looks in the item type, and "revision:n" looks in the item revision
		// type. Any other single prefix, as in "x:n", looks in the item form. Any two prefixes, as
		// in "a:b:n", look in the revision form. Any other part count leaves name null with both
		// flags false, so the item type is searched with a null name. A null propertyName throws
		// NullPointerException.
		if(!propertyName.contains(":"))
		{
			name = propertyName;
		}
		else
		{
        	String[] nameArray = propertyName.split(":");
        	if(nameArray.length == 2)
        	{
        		name = nameArray[1];
            	if(nameArray[0].equals("revision"))
            	{
            		revision = true;
            	}
            	else
            	{
            		form = true;
            	}
        	}
        	else if(nameArray.length == 3)
        	{
        		name = nameArray[2];
        		form = true;
        		revision = true;
        	}
        }
		
		TCPropertyDescriptor tcPropertyDescriptor = null;
		if(!form)
		{
			if(!revision)
			{
				// Item
				tcPropertyDescriptor = getPropertyDescriptorByName(typeItem, name);
			}
			else
			{
				// Item revision
				tcPropertyDescriptor = getPropertyDescriptorByName(typeItemRevision, name);
			}
		}
		else
		{
			// Form property
			if(!revision)
			{
				// Item
				tcPropertyDescriptor = getFormPropertyDescriptorByName(typeItemForm, name);
			}
			else
			{
				// Item revision
				tcPropertyDescriptor = getFormPropertyDescriptorByName(typeItemRevisionForm, name);
			}
		}		
		
		return tcPropertyDescriptor;
	}
	
	/**
	 * Method to get a form property descriptor by name
	 * 
	 * @param type the type used of the new item or item revision
	 * @param propertyName the property name
	 * @return a property descriptor of a form type
	 * @throws TCException if something went wrong during fetching the property
	 */
	@SuppressWarnings("deprecation")
	private TCPropertyDescriptor getFormPropertyDescriptorByName(String type, String propertyName)
		throws TCException
	{
        // get session
        TCSession session = CMIUtil.getTCSession();
        if(session == null)
        {
        	return null;
        }
        
        // Get the form type component
        TCComponentFormType componentType = (TCComponentFormType) session.getTypeComponent(type);
        if(componentType == null)
        {
        	return null;
        }
        
        TCPropertyDescriptor propertyDescriptor = null;
        try
        {
        	// A failed lookup returns null instead of throwing. Only failures from
        	// getTypeComponent reach the caller as TCException.
        	propertyDescriptor = componentType.getFormPropertyDescriptor(propertyName);
        }
        catch(TCException e)
        {
        	// not further information needed here
        	return null;
        }
        
        return propertyDescriptor;
	}	
	
	/**
	 * Method to get a property descriptor of a type by name
	 * 
	 * @param type the type used of the new item, item revision or form
	 * @param propertyName the property name
	 * @return a property descriptor of the type
	 * @throws TCException if something went wrong during fetching the property
	 */
	@SuppressWarnings("deprecation")
	private TCPropertyDescriptor getPropertyDescriptorByName(String type, String propertyName)
		throws TCException
	{
        // get session
        TCSession session = CMIUtil.getTCSession();
        if(session == null)
        {
        	return null;
        }
        
        // Get the type component
        TCComponentType componentType = session.getTypeComponent(type);
        if(componentType == null)
        {
        	return null;
        }
        
        TCPropertyDescriptor propertyDescriptor = null;
        try
        {
        	// A property unknown to the type returns null, the same as a missing type or session.
        	propertyDescriptor = componentType.getPropertyDescriptor(propertyName);
        }
        catch(TCException e)
        {
        	// not further information needed here
        	return null;
        }
        
        return propertyDescriptor;
	}

	
	
	/**
	 * Method to get a preference value of the naming rules preference
	 * 
	 * @param session the current session instance
	 * @param selectedPattern the pattern string selected
	 * @param typeItem the item type used of the new item
	 * @param attribute the preference key
	 * @return the preference value as a string
	 */
	public String getPreferenceValue(TCSession session, String selectedPattern, String typeItem, String attribute) {

		String[] types = new String[] { typeItem };
		String[] attributes = new String[] { attribute };
		NamingRule[] namingRules = NamingRulesHelper.getInstance().getNamingRules(session, types, attributes);

		String preferenceValueItemId = null;
		// namingRules[0] is read without a check. An empty array throws
		// ArrayIndexOutOfBoundsException, and a null element throws NullPointerException.
		boolean namingRulePatternPresentItemId = namingRules[0].patternPresent(selectedPattern);
		if (namingRulePatternPresentItemId) {
			String namingRulePatternConditionItemId = namingRules[0].getCondition();
			if (namingRulePatternConditionItemId == null) {
				namingRulePatternConditionItemId = "";
			}
			// Format is condition:type:attribute:pattern. With no condition, type T, attribute A
			// and pattern P, the result is ":T:A:P".
			preferenceValueItemId = new String(namingRulePatternConditionItemId + ":" + typeItem + ":" + attribute + ":" + selectedPattern);
		}

		// Null when the selected pattern is not part of the naming rule.
		return preferenceValueItemId;
	}
	
	/**
	 * Method to get the patterns from the naming rules
	 * 
	 * @param session the current session instance
	 * @param typeItem the item type used of the new item
	 * @param attribute the preference key
	 * @return string array with patterns
	 */	
	public String[] getPatterns(TCSession session,	String typeItem, String attribute)
	{
		String[] types = new String[] { typeItem };
		String[] attributes = new String[] { attribute };
		NamingRulesHelper namingRulesHelper = NamingRulesHelper.getInstance();
		if (namingRulesHelper != null) {
			NamingRule[] namingRules = namingRulesHelper.getNamingRules(session, types, attributes);
			// Null when the helper or the rule is missing. An empty rule array would still throw
			// on index 0.
			if (namingRules != null && namingRules[0] != null) {
				return namingRules[0].getPatterns();
			}
		}
		
		return null;
	}

	/**
	 * Method to get the preferred pattern from the naming rules
	 * 
	 * @param session the current session instance
	 * @param typeItem the item type used of the new item
	 * @param attribute the preference key
	 * @return the preferred pattern as a string
	 */	
	public String getPreferredPattern(TCSession session, String typeItem, String attribute)
	{
		String[] types = new String[] { typeItem };
		String[] attributes = new String[] { attribute };
		NamingRulesHelper namingRulesHelper = NamingRulesHelper.getInstance();
		if (namingRulesHelper != null) {
			NamingRule[] namingRules = namingRulesHelper.getNamingRules(session, types, attributes);
			// Null when the helper or the rule is missing. An empty rule array would still throw
			// on index 0.
			if (namingRules != null && namingRules[0] != null) {
				return namingRules[0].getPreferredPattern();
			}
		}
		
		return null;
	}

	
	/**
	 * Returning flag if the user wants to use dataset item revision id and revision instead of item id and revision
	 * 
	 * @return if to use dataset item revision id and revision instead of item id and revision
	 */
	public boolean useDatasetIdAndRev() {
		// Delegates to the global configuration, so the answer does not depend on this instance.
		return CmiPreferences.isDatasetIdUsageOn();
	}

	/**
	 * Holds the answer outside the Runnable because the anonymous class cannot assign to a local
	 * of askYesNo. Concurrent calls on one instance share this field.
	 */
	IUserInterface.YesNo returnValue = IUserInterface.YesNo.No;
	public IUserInterface.YesNo askYesNo(final String title, final String message) {
		// Reset on every call so an earlier Yes does not carry over to this question.
		returnValue = IUserInterface.YesNo.No;
		Display defaultDisplay = Display.getDefault();
		if (defaultDisplay != null) {
			// syncExec blocks until run() has finished on the UI thread, so returnValue is final
			// by the time it is returned. The result stays No when there is no display, workbench
			// or active window, or when the dialog is not confirmed with OK.
			defaultDisplay.syncExec(new Runnable() {
				public void run() {
					IWorkbench wb = PlatformUI.getWorkbench();
					if (wb != null) {
						IWorkbenchWindow wbw = wb.getActiveWorkbenchWindow();
						if (wbw != null) {
							Shell shell = wbw.getShell();
							ConfirmDialog confirmdialog = new ConfirmDialog(shell, title, message);
							confirmdialog.open();
							if (confirmdialog.isOkayClicked()) {
								returnValue = IUserInterface.YesNo.Yes;
							}
						}
					}
				}
			});
		}
		return returnValue;
	}

	
}
