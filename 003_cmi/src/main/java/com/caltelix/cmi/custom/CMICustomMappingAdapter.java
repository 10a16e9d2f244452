/*
 * Resolves the mapping dataset for a part number or item revision, the export naming schema, and
 * the export reference and instance properties for CAD export. Each public method first looks up
 * an optional custom implementation through an extension point and uses it alone when one is
 * registered; otherwise it runs the built-in logic, which may query the PDM, open a selection
 * dialog, or add a message to the status object. Each section holds its own static cached adapter
 * and an "asked" flag, so each extension point is looked up at most once while the class is
 * loaded. The schema names offered by the default naming dialog are the same strings that the
 * default reference-property branch checks for.
 */
package com.caltelix.cmi.custom;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.extensions.CMIPDMAdapter;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.custom.ICustomFetchMappingFile;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetExportInstanceProperties;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetExportNamingSchema;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetExportReferenceProperties;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetMappingFile;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.dialogs.CMIMappingDialog;
import com.caltelix.cmi.ui.dialogs.CMINamingSchemaDialog;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

/**
 * Only static members are declared. Each section caches its adapter in static fields, so one
 * lookup result is shared by every caller in the class loader.
 */
public class CMICustomMappingAdapter 
	extends
		CMICustomGenericAdapter
{

	// ************************************************************************
	// -----------------------------------------------------------------------
	// EXTENSION POINT : getMappingFile
	// -----------------------------------------------------------------------
	// ************************************************************************
	
	/**
	  * Extension point ID and attribute name to get CAD adapter for method getMappingFile 
	  */
	private static final String EXT_POINT_CUSTOM_POINT_GET_MAPPING_FILE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetMappingFile";			// $NON-NLS-1$
	/**
	 * Passed to getAdapter together with the extension point ID. Every section in this class uses
	 * the same "class" attribute name.
	 */
	private static final String ATT_CLASS_GET_MAPPING_FILE = "class";	// $NON-NLS-1$
	
	/**
	 * Holds the custom implementation once it has been found. It stays null when no implementation
	 * is registered.
	 */
	private static ICustomGetMappingFile customAdapterGetMappingFile = null;
	/**
	 * Set after the first lookup, so a missing implementation is not searched for again on every
	 * call.
	 */
	private static boolean adapterGetMappingFileAsked = false;

	/**
	 * Get adapter for method getMappingFile
	 */
    private static void getCustomAdapterGetMappingFile()
	{
    	// A second call skips the lookup in both cases: the adapter was found, or the flag shows
    	// that a lookup already returned null.
    	if (customAdapterGetMappingFile == null && adapterGetMappingFileAsked == false)
		{
    		customAdapterGetMappingFile = (ICustomGetMappingFile)getAdapter(EXT_POINT_CUSTOM_POINT_GET_MAPPING_FILE, ATT_CLASS_GET_MAPPING_FILE);
		}
		// This is set even when getAdapter returned null. That null result is therefore final for
		// the life of the class.
		adapterGetMappingFileAsked = true;
	}
    
    /**
     * Returns mapping dataset for an original part number
     * This method check if a custom mapping function exists, otherwise the default mapping action is performed
     * 
     * @param originalPartNumber	original part number
     * @param statusObject		The object for status
     * 
     * @return the mapping dataset
     * 
     * @exception TCException
     * @throws PdmException 
     */
    public static TCComponentDataset getMappingDataset(String originalPartNumber, IPdmStatus statusObject) throws TCException, PdmException
    {
    	// Stays null when the custom adapter returns something that is not a dataset, when no PDM
    	// adapter instance exists, or when the user closes the dialog without a selection.
    	TCComponentDataset mappingDataset = null;
    	getCustomAdapterGetMappingFile();
    	
    	if( customAdapterGetMappingFile != null )
		{
    	    // When a custom adapter exists, its answer is final. A result that is not a
    	    // TCComponentDataset gives null, and the default search is not tried.
    	    Object object = customAdapterGetMappingFile.getMappingFile( originalPartNumber );
    	    
    	    if( object instanceof TCComponentDataset )
    	    {
    	        mappingDataset = (TCComponentDataset)object;
    	    }
		}
    	else 
    	{
    	    // The default search needs the PDM adapter singleton. Without it the method returns
    	    // null and adds no status message.
    	    CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
    	    
    		if( adapter != null )	
    		{
    			Vector<TCComponentDataset> returnObjects = new Vector<TCComponentDataset>();
    	        
    			// Query the mapping info forms for the original part number
    			String className = "Form";
    	    	// This pairs with attributeValues by index. It selects forms whose type is
    	    	// CMI2MappingInfoForm and whose storage attribute cmi2_original_partnumber equals
    	    	// the given part number.
    	    	String[] attributeNames = { "object_type", "CMI2MappingInfoFormStorage:data_file.cmi2_original_partnumber" };
    	    	String[] attributeValues = { "CMI2MappingInfoForm", originalPartNumber };
    			// At most 1000 forms are returned by the query, so only datasets that reference
    			// those forms are considered.
    			int maxItemsToRetrieve = 1000;
    			
    			TCComponent[] mappingDatasetFormArray = CMIUtil.queryObjects( className, attributeNames, attributeValues, maxItemsToRetrieve, statusObject );
    			if( mappingDatasetFormArray != null ) 
    			{
    				for( int i=0; i<mappingDatasetFormArray.length; i++ )
    				{
    					TCComponent aComponent = mappingDatasetFormArray[i];
    					if( aComponent != null && aComponent instanceof TCComponentForm )
    					{
    						TCComponentForm aComponentForm = (TCComponentForm)aComponent;
    						if( aComponentForm != null )
    						{
    							// The datasets are reached backwards from each form.
    							// whereReferenced lists the objects that point at the form, and
    							// only dataset entries among them are kept below.
    							AIFComponentContext[] datasets = aComponentForm.whereReferenced();
    							if( datasets != null )
    							{
    								for( int j=0; j<datasets.length; j++ )
    								{
    									TCComponent component = (TCComponent)datasets[j].getComponent();
    									if( component != null && component instanceof TCComponentDataset )
    									{
    										TCComponentDataset dataset = (TCComponentDataset)component;
    										// Only datasets for which CMIUtil.isVersion0 returns
    										// true become candidates.
    										if( dataset != null && CMIUtil.isVersion0( dataset ) )
    										{
    											returnObjects.add( dataset );
    										}
    									}
    								}
    							}
    						}
    					}
    				}
    			}
    	    	
    	    	if( returnObjects != null )
    	    	{
    				// Check the size of the dataset vector to see if there are more than 1 mapping
    				if( returnObjects.size() > 1 )
    				{
    					//  display existing mapping information in a dialog
    					Vector<String> mappingNameVector = new Vector<String>();
    					// The display names and UIDs are parallel lists, so entry i in each
    					// describes the same dataset. The dialog needs both to report which
    					// dataset the user picked.
    					Vector<String> mappingObidVector = new Vector<String>();
    					for( int i=0; i<returnObjects.size(); i++ )
    					{
    						TCComponent mappingDatasetHelp = (TCComponent)returnObjects.get(i);
    						if( mappingDatasetHelp != null && mappingDatasetHelp instanceof TCComponentDataset ) 
    						{
    							String displayName = mappingDatasetHelp.toString();
    							// The UID is what comes back from the dialog. It is used to
    							// resolve the chosen dataset again through CMIUtil.getComponent.
    							String obid = mappingDatasetHelp.getUid();
    							
    							mappingNameVector.add( displayName ); 
    							mappingObidVector.add( obid );
    						}
    					}
    
    					// The dialog is used only when two or more candidates were found. The
    					// user's choice decides the result.
    					CMIMappingDialog mappingDialog = new CMIMappingDialog( mappingNameVector, mappingObidVector );
    					mappingDialog.run();
    					
    					String selectedMappingName = mappingDialog.getSelectedMappingName();
    					String selectedMappingObid = mappingDialog.getSelectedMappingObid();
    					// If either selection value is null, for example because the user made no
    					// choice, the result stays null and no status message is added.
    					if( selectedMappingName != null && selectedMappingObid != null )
    					{
    						// The selected UID is resolved back into a component. The result is
    						// accepted only if that component is a dataset.
    						TCComponent component = CMIUtil.getComponent( selectedMappingObid );
    						if( component instanceof TCComponentDataset )
    						{
    							mappingDataset = (TCComponentDataset)component;
    						}
    					}
    				}
    				else if( returnObjects.size() == 1 ) 
    				{
    					// With exactly one candidate, it is returned directly and no dialog is
    					// shown.
    					TCComponent mappingDatasetHelp = (TCComponent)returnObjects.get(0);
    					if( mappingDatasetHelp != null && mappingDatasetHelp instanceof TCComponentDataset ) 
    					{
    						mappingDataset = (TCComponentDataset)mappingDatasetHelp;
    					}
    				}
    				else if( returnObjects.size() == 0 ) 
    				{
    					// With no candidate, the method returns null and records a localized
    					// message, with the part number as format argument {0}. statusObject must
    					// not be null on this path.
    					statusObject.addMessage( MessageFormat.format( registry.getString( "NoMappingFileFoundForPartNumber" ), originalPartNumber ) );
    				}
    	    	}
    		}
    	}
    
    	// Callers must handle null, since several paths above leave mappingDataset unset.
    	return mappingDataset;
    }

    

	// ************************************************************************
	// -----------------------------------------------------------------------
	// EXTENSION POINT : fetchMappingFile
	// -----------------------------------------------------------------------
	// ************************************************************************
	
	/**
	  * Extension point ID and attribute name to get CAD adapter for method fetchMappingFile 
	  */
	private static ICustomFetchMappingFile customAdapterFetchMappingFile = null;
	private static boolean adapterFetchMappingFileAsked = false;
	private static final String EXT_POINT_CUSTOM_POINT_FETCH_MAPPING_FILE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomFetchMappingFile";			// $NON-NLS-1$
	private static final String ATT_CLASS_FETCH_MAPPING_FILE = "class";	// $NON-NLS-1$

	/**
	 * Get adapter for method fetchMappingFile
	 */
    private static void getCustomAdapterFetchMappingFile()
	{
    	if (customAdapterFetchMappingFile == null && adapterFetchMappingFileAsked == false)
		{
    		customAdapterFetchMappingFile = (ICustomFetchMappingFile)getAdapter(EXT_POINT_CUSTOM_POINT_FETCH_MAPPING_FILE, ATT_CLASS_FETCH_MAPPING_FILE);
		}
    	adapterFetchMappingFileAsked = true;
	}
    
    /**
     * Returns mapping dataset for item revision
     * This method check if a custom mapping function exists, otherwise the default mapping action is performed
     * 
     * @param itemRevision	item revision
     * @param statusObject		The object for status
     * 
     * @return the mapping dataset
     * 
     * @exception TCException
     * @throws PdmException 
     */
    public static TCComponentDataset fetchMappingDataset(TCComponentItemRevision itemRevision, IPdmStatus statusObject) throws TCException, PdmException
    {
    	// Null is returned unless one of the branches below finds a dataset.
    	TCComponentDataset mappingDataset = null;
    	// The lookup is lazy and happens on the first call to this method.
    	getCustomAdapterFetchMappingFile();
    	
    	if( customAdapterFetchMappingFile != null )
		{
    	    // The custom implementation receives the item revision unchanged. Only a
    	    // TCComponentDataset result is used; any other result gives null.
    	    Object object = customAdapterFetchMappingFile.fetchMappingFile( itemRevision );
    	    
    	    if( object instanceof TCComponentDataset )
    	    {
    	        mappingDataset = (TCComponentDataset)object;
    	    }
		}
    	else 
    	{
			// Only TCException from the default search is caught and rethrown as PdmException. Any
			// other exception propagates unchanged.
			try 
			{
		    	// A null item revision skips the search, so null is returned with no status
		    	// message.
		    	if( itemRevision != null )
				{
		    		// Unlike getMappingDataset, the candidates come straight from the item
		    		// revision through CMICADUtil rather than from a form query.
		    		List<TCComponentDataset> mappingDatasetList = CMICADUtil.getMappingDatasets( itemRevision );
		        	if( mappingDatasetList != null ) 
		        	{
						// Check the size of the dataset vector to see if there are more than 1 mapping
						if( mappingDatasetList.size() > 1 )
						{
							//  display existing mapping information in a dialog
							Vector<String> mappingNameVector = new Vector<String>();
							// These are parallel name and UID lists for the selection dialog,
							// filled by the same index i.
							Vector<String> mappingObidVector = new Vector<String>();
							for( int i=0; i<mappingDatasetList.size(); i++ )
							{
								TCComponentDataset mappingDatasetHelp = mappingDatasetList.get(i);
								// Null entries in the list are skipped. They then never appear in
								// the dialog.
								if( mappingDatasetHelp != null )
								{
									String displayName = mappingDatasetHelp.toString();
									String obid = mappingDatasetHelp.getUid();
		
									mappingNameVector.add( displayName ); 
									mappingObidVector.add( obid );
								}
							}
							
							// More than one candidate lets the user choose. The chosen UID is
							// resolved again below.
							CMIMappingDialog mappingDialog = new CMIMappingDialog( mappingNameVector, mappingObidVector );
							mappingDialog.run();
		
							String selectedMappingName = mappingDialog.getSelectedMappingName();
							String selectedMappingObid = mappingDialog.getSelectedMappingObid();
							// A dialog closed with no selection leaves the result null and adds no
							// status message.
							if( selectedMappingName != null && selectedMappingObid != null )
							{
								TCComponent component = CMIUtil.getComponent( selectedMappingObid );
								if( component instanceof TCComponentDataset )
								{
									mappingDataset = (TCComponentDataset)component;
								}
							}
						}
						else if( mappingDatasetList.size() == 1 )
						{
							// The single candidate is used directly, with a type check kept before
							// the cast.
							TCComponent component = (TCComponent)mappingDatasetList.get(0);
							if( component instanceof TCComponentDataset )
							{
								mappingDataset = (TCComponentDataset)component;
							}
						}
						else if( mappingDatasetList.size() == 0 )
						{
							// The message names the item revision by its toString text, as format
							// argument {0}.
							statusObject.addMessage( MessageFormat.format( registry.getString( "NoMappingFileFoundForItemRevision" ), itemRevision.toString() ) );
						}
		        	}
				}
			}
			catch( TCException e ) 
			{
				// Only the message text of the TCException is carried into the PdmException.
				throw new PdmException( e.getMessage() );
			}
    	}

		// Logged on every path that returns normally, including the custom-adapter path and a null
		// result.
		CMILogUtil.logDebugString( logger, "getMappingFile returns [" + mappingDataset + "]" );

		// The value may be null; see the cases above.
		return mappingDataset;
	}
	
	

	// ************************************************************************
	// -----------------------------------------------------------------------
	// EXTENSION POINT : getExportNamingSchema
	// -----------------------------------------------------------------------
	// ************************************************************************
	
	/**
	  * Extension point ID and attribute name to get CAD adapter for method getNamingSchema 
	  */
	private static ICustomGetExportNamingSchema customAdapterGetNamingSchema = null;
	private static boolean adapterGetNamingSchemaAsked = false;
	private static final String EXT_POINT_CUSTOM_POINT_GET_NAMING_SCHEMA = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetNamingSchema";			// $NON-NLS-1$
	private static final String ATT_CLASS_GET_NAMING_SCHEMA = "class";	// $NON-NLS-1$

	/**
	 * Get adapter for method getNamingSchema
	 */
    private static void getCustomAdapterGetNamingSchema()
	{
    	if (customAdapterGetNamingSchema == null && adapterGetNamingSchemaAsked == false)
		{
    		customAdapterGetNamingSchema = (ICustomGetExportNamingSchema)getAdapter(EXT_POINT_CUSTOM_POINT_GET_NAMING_SCHEMA, ATT_CLASS_GET_NAMING_SCHEMA);
		}
    	adapterGetNamingSchemaAsked = true;
	}
    
    /**
     * Returns naming schema
     * This method check if a custom naming schema function exists, otherwise the default action is performed
     * 
     * @param rootPartNumber	root part number
     * @param rootPdmId	pdm id of the root
     * @param mappingPdmId	pdm id of the mapping
     * @param statusObject		The object for status
     * 
     * @return the naming schema
     * 
     * @exception TCException
     * @throws PdmException 
     */
    public static String getExportNamingSchema( String rootPartNumber, IPdmId rootPdmId, IPdmId mappingPdmId, IPdmStatus statusObject ) throws TCException, PdmException
    {
    	// Stays null when the custom adapter returns something that is not a String, when no PDM
    	// adapter instance exists, or when the naming dialog returns no selection.
    	String namingSchema = null;
    	getCustomAdapterGetNamingSchema();

    	if( customAdapterGetNamingSchema != null )
		{
    		// All four arguments, including the status object, go to the custom implementation.
    		// Only a String result is used.
    		Object object = customAdapterGetNamingSchema.getExportNamingSchema(rootPartNumber, rootPdmId, mappingPdmId, statusObject);
    		if( object instanceof String )
    		{
    			namingSchema = (String)object;
    		}
		}
    	else  
    	{
    		// Without a PDM adapter instance no schema is chosen and null is returned.
    		CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
    		if( adapter != null )
    		{
    			// Only the preference value 1 shows the dialog. The default 0, or any other value,
    			// selects "NONE" without asking the user.
    			if( CMIConfiguration.getIntPreferenceValue( "CMIUseNamingSchemaDialog", 0 ) == 1 )
    			{
    				// The first list holds the internal schema names that are returned. The second
    				// holds the labels shown to the user, matched by index.
    				Vector<String> namingSchemaVector = new Vector<String>();
    				Vector<String> namingSchemaDisplayVector = new Vector<String>();
    				String schemaName = "";
    				
    				// Add entry for NONE
    				schemaName = "NONE";
    				// Each label is looked up under the schema name plus ".LABEL". For example,
    				// the "NONE" entry reads the registry key "NONE.LABEL".
    				namingSchemaVector.add( schemaName );
    				namingSchemaDisplayVector.add( registry.getString( schemaName + ".LABEL" ) );
    				
    				// The remaining three names are the ones getExportReferenceProperties
    				// recognizes when it builds renamed file names and part numbers.
    				schemaName = "FileName_Revision";
    				namingSchemaVector.add( schemaName );
    				namingSchemaDisplayVector.add( registry.getString( schemaName + ".LABEL" ) );

    				schemaName = "PartNumber_Revision";
    				namingSchemaVector.add( schemaName );
    				namingSchemaDisplayVector.add( registry.getString( schemaName + ".LABEL" ) );

    				schemaName = "FileName_Revision_and_PartNumber_Revision";
    				namingSchemaVector.add( schemaName );
    				namingSchemaDisplayVector.add( registry.getString( schemaName + ".LABEL" ) );
    				
    				CMINamingSchemaDialog namingSchemaDialog = new CMINamingSchemaDialog( namingSchemaVector, namingSchemaDisplayVector );
    				namingSchemaDialog.run();
    				
    				String selectedNamingSchema = namingSchemaDialog.getSelectedNamingSchema();
    				// A null selection is not replaced with "NONE", so the caller receives null.
    				if( selectedNamingSchema != null )
    				{
    					namingSchema = selectedNamingSchema;
    				}
    			}
    			else
    			{
    				// "NONE" makes the default getExportReferenceProperties branch add no
    				// properties.
    				namingSchema = "NONE";
    			}
    		}
    	}

    	// This is one of the four schema strings, a custom value, or null.
    	return namingSchema;
    }


	// ************************************************************************
	// -----------------------------------------------------------------------
	// EXTENSION POINT : getExportReferenceProperties
	// -----------------------------------------------------------------------
	// ************************************************************************
	
	/**
	  * Extension point ID and attribute name to get CAD adapter for method getExportReferenceProperties 
	  */
	private static ICustomGetExportReferenceProperties customAdapterGetExportReferenceProperties = null;
	private static boolean adapterGetExportReferencePropertiesAsked = false;
	private static final String EXT_POINT_CUSTOM_POINT_GET_EXPORT_REFERENCE_PROPERTIES = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetExportReferenceProperties";			// $NON-NLS-1$
	private static final String ATT_CLASS_GET_EXPORT_REFERENCE_PROPERTIES = "class";	// $NON-NLS-1$

	/**
	 * Get adapter for method getExportReferenceProperties
	 */
    private static void getCustomAdapterGetExportReferenceProperties()
	{
    	if (customAdapterGetExportReferenceProperties == null && adapterGetExportReferencePropertiesAsked == false)
		{
    		customAdapterGetExportReferenceProperties = (ICustomGetExportReferenceProperties)getAdapter(EXT_POINT_CUSTOM_POINT_GET_EXPORT_REFERENCE_PROPERTIES, ATT_CLASS_GET_EXPORT_REFERENCE_PROPERTIES);
		}
    	adapterGetExportReferencePropertiesAsked = true;
	}
    
    /**
     * Returns export reference properties
     * This method check if a custom function exists, otherwise the default action is performed
     * 
     * @param namingSchema	naming schema
     * @param pdmId	pdm id
     * @param properties	exported properties
     * @param statusObject		The object for status
     * 
     * @return the export reference properties
     * 
     * @exception TCException
     * @throws PdmException 
     */
    public static IPdmNameValueSet getExportReferenceProperties( String namingSchema, IPdmId pdmId, IPdmNameValueSet properties, IPdmStatus statusObject ) throws TCException, PdmException
    {
    	// The result starts as an empty set. Callers therefore get an empty set, never null, when
    	// no rule applies or a precondition fails.
    	IPdmNameValueSet receivedReferenceProperties = new PdmNameValueSet();
    	getCustomAdapterGetExportReferenceProperties();

    	if( customAdapterGetExportReferenceProperties != null )
		{
    		Object object = customAdapterGetExportReferenceProperties.getExportReferenceProperties( namingSchema, pdmId, properties, statusObject );
    		// The custom result must be the concrete PdmNameValueSet class. Any other
    		// IPdmNameValueSet implementation is dropped, and the empty set is returned.
    		if( object instanceof PdmNameValueSet )
    		{
    			receivedReferenceProperties = (PdmNameValueSet)object;
    		}
		}
    	else  
    	{
    		CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
    		// The default rules need a PDM adapter, a schema, and a PDM id. If any is null, the
    		// empty set is returned.
    		if( adapter != null && namingSchema != null && pdmId != null )
    		{
    			// The PDM id is resolved through its obid. The result is used only when it names
    			// an item revision.
    			String obid = pdmId.getObid();
    			if( obid != null )
    			{
    				TCComponent component = CMIUtil.getComponent( obid );
    				if( component != null && component instanceof TCComponentItemRevision ) 
    				{
    					TCComponentItemRevision itemRevision = (TCComponentItemRevision)component;
    					// The revision ID is appended to the names built below. For example,
    					// revision "B" yields the suffix "_B".
    					String revision = itemRevision.getProperty( "item_revision_id" );
    					
    					String catPartNumber = null;
    					String catFileName = null;
    					
						// The properties argument must not be null on this path, since
						// containsName is called on it directly.
						if( properties.containsName( "CatPartNumber" ) )
						{
							catPartNumber = properties.getValue( "CatPartNumber" );
						}
						if( properties.containsName( "CatFileName" ) )
						{
							catFileName = properties.getValue( "CatFileName" );
						}
    					
    					// Example: CatFileName "bracket.CATPart" with revision "B" gives FileName
    					// "bracket_B.CATPart".
    					if( namingSchema.equals( "FileName_Revision" ) ) 
    					{
    						if( catFileName != null && revision != null )
    						{
    		   	    	        // Because lastIndexOf is used, only the last extension is kept
    		   	    	        // apart. "a.b.CATPart" with revision "B" gives "a.b_B.CATPart".
    		   	    	        int extIndex = catFileName.lastIndexOf("."); 
    		   	    	        String extension = "";
    		   	    	        String fileName = "";
    		   	    			// A file name with no dot yields no FileName entry at all, rather
    		   	    			// than a name with only the suffix.
    		   	    			if( extIndex != -1 ) 
    		   	    	        {
    		   	    	        	extension = catFileName.substring( extIndex );
    		   	    	        	fileName = catFileName.substring( 0, extIndex );
    		   	        	        String newFileName = fileName + "_" + revision + extension;
    		   	        	        receivedReferenceProperties.set( "FileName", newFileName );
    		   	    	        } 
    						}
    					}
    					else if( namingSchema.equals( "PartNumber_Revision") ) 
    					{
    						if( catPartNumber != null && revision != null )
    						{
    							// Example: CatPartNumber "P100" with revision "B" gives PartNumber
    							// "P100_B".
    							receivedReferenceProperties.set( "PartNumber", catPartNumber + "_" + revision );
    						}
    					}
    					else if( namingSchema.equals( "FileName_Revision_and_PartNumber_Revision" ) ) 
    					{
    						// The combined schema applies the file-name rule and the part-number
    						// rule independently. Either entry can be present without the other.
    						if( catFileName != null && revision != null )
    						{
    		   	    	        int extIndex = catFileName.lastIndexOf("."); 
    		   	    	        String extension = "";
    		   	    	        String fileName = "";
    		   	    			if( extIndex != -1 ) 
    		   	    	        {
    		   	    	        	extension = catFileName.substring( extIndex );
    		   	    	        	fileName = catFileName.substring( 0, extIndex );
    		   	        	        String newFileName = fileName + "_" + revision + extension;
    		   	        	        receivedReferenceProperties.set( "FileName", newFileName );
    		   	    	        }
    						}
    						// This runs even if no FileName entry was set above.
    						if( catPartNumber != null && revision != null )
    						{
    							receivedReferenceProperties.set( "PartNumber", catPartNumber + "_" + revision );
    						}
    					}
    					else if( namingSchema.equals( "NONE") ) 
    					{
    						// Do nothing
    					}
    				}
    			}
    		}
    	}

    	// The set holds zero, one, or two entries: FileName and/or PartNumber. A schema not listed
    	// above leaves it empty.
    	return receivedReferenceProperties;
    }
    

	// ************************************************************************
	// -----------------------------------------------------------------------
	// EXTENSION POINT : getExportInstanceProperties
	// -----------------------------------------------------------------------
	// ************************************************************************
	
	/**
	  * Extension point ID and attribute name to get CAD adapter for method getExportInstanceProperties 
	  */
	private static ICustomGetExportInstanceProperties customAdapterGetExportInstanceProperties = null;
	private static boolean adapterGetExportInstancePropertiesAsked = false;
	private static final String EXT_POINT_CUSTOM_POINT_GET_EXPORT_INSTANCE_PROPERTIES = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetExportInstanceProperties";			// $NON-NLS-1$
	private static final String ATT_CLASS_GET_EXPORT_INSTANCE_PROPERTIES = "class";	// $NON-NLS-1$

	/**
	 * Get adapter for method getExportInstanceProperties
	 */
    private static void getCustomAdapterGetExportInstanceProperties()
	{
    	if( customAdapterGetExportInstanceProperties == null && adapterGetExportInstancePropertiesAsked == false)
		{
    		customAdapterGetExportInstanceProperties = (ICustomGetExportInstanceProperties)getAdapter(EXT_POINT_CUSTOM_POINT_GET_EXPORT_INSTANCE_PROPERTIES, ATT_CLASS_GET_EXPORT_INSTANCE_PROPERTIES);
		}
    	adapterGetExportInstancePropertiesAsked = true;
	}
    
    /**
     * Returns export instance properties
     * This method check if a custom function exists, otherwise the default action is performed
     * 
     * @param namingSchema	naming schema
     * @param properties	exported properties
     * @param statusObject		The object for status
     * 
     * @return the export instance properties
     * 
     * @exception TCException
     * @throws PdmException 
     */
    public static IPdmNameValueSet getExportInstanceProperties( String namingSchema, IPdmNameValueSet properties, IPdmStatus statusObject ) throws TCException, PdmException
    {
    	// As with reference properties, the result starts empty and is never null on the default
    	// path.
    	IPdmNameValueSet receivedInstanceProperties = new PdmNameValueSet();
		getCustomAdapterGetExportInstanceProperties();

    	if( customAdapterGetExportInstanceProperties != null )
		{
    		// The naming schema, the exported properties, and the status object go unchanged to
    		// the custom implementation.
    		Object object = customAdapterGetExportInstanceProperties.getExportInstanceProperties( namingSchema, properties, statusObject );
    		// Only a result of the concrete PdmNameValueSet class replaces the empty set.
    		if( object instanceof PdmNameValueSet )
    		{
    			receivedInstanceProperties = (PdmNameValueSet)object;
    		}
		}
    	else  
    	{
    		CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
    		// The default branch needs a PDM adapter and a non-null schema. Otherwise the empty
    		// set is returned.
    		if( adapter != null && namingSchema != null )
    		{
    	    	// Neither branch of this test adds an entry, so without a custom adapter the
    	    	// returned set is always empty.
    	    	if( !namingSchema.equals( "FileName_Revision" ) &&
    	    		!namingSchema.equals( "PartNumber_Revision" ) &&
    	    		!namingSchema.equals( "FileName_Revision and PartNumber_Revision" ) ) 
    	    	{
    	    		// Do nothing
    	    	}
    			else if( namingSchema.equals( "NONE" ) ) 
    			{
    				// Do nothing
    			}
    		}
    	}

    	// The result is the custom implementation's set when it was accepted, and otherwise the
    	// empty set.
    	return receivedInstanceProperties;
    }
}
