package com.caltelix.cmi.custom;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetCatiaDefinition;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetCatiaDescription;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetCatiaNomenclature;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetCatiaRelease;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetCatiaRevision;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetModelType;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetUserDefinedAttributes;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetCatiaDefinition;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetCatiaDescription;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetCatiaNomenclature;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetCatiaRevision;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetModelInfos;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetModelType;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetUserDefinedAttributes;
import com.caltelix.cmi.r2.interfaces.custom.ICustomValidateCatiaVersion;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUserDefProperties;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMIDatasetTypeUtil;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMITypeInfoUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.List;
import java.util.Vector;

/*
	This Class contains the customizing methods to handle
	CATIA attributes of item revisions and datasets.
	
	Each operation uses a custom adapter registered at its extension point
	if one exists; otherwise the default implementation below is used.
 */
public class CMICustomAttributeAdapter extends CMICustomGenericAdapter
{
	// ===================================================================================
	// Load Properties
	private static String getCadAttrFormRelation()
	{
		String value = null;
		try
		{
			// Returns null when the preference cannot be read; the error is logged only at debug
			// level. The catia info relation below behaves the same.
			value = CMIConfiguration.getStringPreferenceValue("CMICadAttrFormRelation");
		}
		catch (TCException e)
		{
			CMILogUtil.logDebugString(logger, e.toString());
		}
		return value;
	}
	private static String getCatiaInfoFormRelation()
	{
		String value = null;
		try
		{
			value = CMIConfiguration.getStringPreferenceValue("CMICatiaInfoFormRelation");
		}
		catch (TCException e)
		{
			CMILogUtil.logDebugString(logger, e.toString());
		}
		return value;
	}
	private static boolean storeCatiaInfo()
	{
		boolean value = false;
		try
		{
			// The preference defaults to 1, so catia info is stored unless the preference holds
			// another value. A read error turns storing off.
			value = CMIConfiguration.getIntPreferenceValue("CMIStoreCatiaInfos", 1) == 1;
		}
		catch (TCException e)
		{
			CMILogUtil.logDebugString(logger, e.toString());
		}
		return value;
	}
	
	/**
	 * Returns the first non-null form of formType under formRelation, or null when there is none
	 * or the lookup throws. It never creates a form, so read paths leave the dataset unchanged.
	 */
	private static TCComponentForm getAttrFormForDatasetWithoutCreate(TCComponentDataset dataset,
																					String formRelation,
																					String formType)
	{
		TCComponentForm attrForm = null;
		
		try
		{
			List<TCComponentForm> cadAttrFormList = CMIUtil.getForm(dataset, formRelation, formType);
			{
				for(TCComponentForm actForm : cadAttrFormList)
				{
					if (actForm != null)
					{
						attrForm = actForm;
						break;
					}
				}
			}
		}
		catch (TCException e)
		{
			CMILogUtil.logWarnString(logger, e.getMessage());
		}
		
		return attrForm;
	}
	
	/**
	 * Same lookup as above, but when no form exists it creates one of formType, named datasetName
	 * with an empty description, and attaches it to the dataset under formRelation.
	 */
	private static TCComponentForm getAttrFormForDataset(TCComponentDataset dataset,
																			String datasetName,
																			String formRelation,
																			String formType)
	{
		TCComponentForm attrForm = null;
		
		try
		{
			List<TCComponentForm> cadAttrFormList = CMIUtil.getForm(dataset, formRelation, formType);
			{
				for(TCComponentForm actForm : cadAttrFormList)
				{
					if (actForm != null)
					{
						attrForm = actForm;
						break;
					}
				}
			}
			
			if (attrForm == null)
			{
				// Create form
				TCSession actSession = CMIUtil.getTCSession();
				if (actSession != null)
				{
					// Get the specified form type
					TCComponentFormType tcComponentFormType = (TCComponentFormType)((Object)actSession.getTypeComponent(formType));
					// If the session or the form type is unavailable, nothing is created and null
					// is returned.
					if (tcComponentFormType != null)
					{
						// attrForm is set before the attach step. If dataset.add throws, the error
						// is logged below and the new form is still returned.
						attrForm = tcComponentFormType.create(datasetName, "", formType);
						if (attrForm != null)
						{
							// attach to dataset
							dataset.add(formRelation, attrForm);
						}
					}
				}
			}
		}
		catch (TCException e)
		{
			CMILogUtil.logWarnString(logger, e.getMessage());
		}
		
		return attrForm;
	}

	// ===================================================================================
	// Store Nomenclature
	// Extension Point constants
	 private static ICustomGetCatiaNomenclature customAdapterGetCatiaNomenclature = null;
	 private static boolean adapterGetCatiaNomenclatureAsked = false;
     private static final	String EXT_POINT_CUSTOM_POINT_GET_CATIA_NOMENCLATURE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetCatiaNomenclature";
     private static final	String ATT_CLASS_GET_CATIA_NOMENCLATURE = "class";
     
	 private static void getCustomAdapterGetCatiaNomenclature()
	 {
		 if ((customAdapterGetCatiaNomenclature == null) && (adapterGetCatiaNomenclatureAsked == false))
		 {
			 customAdapterGetCatiaNomenclature = (ICustomGetCatiaNomenclature)getAdapter(EXT_POINT_CUSTOM_POINT_GET_CATIA_NOMENCLATURE, ATT_CLASS_GET_CATIA_NOMENCLATURE);
		 }
		 // The flag is set even when no adapter is registered, so getAdapter runs at most once per
		 // extension point and later calls go straight to the default. Every extension point below
		 // follows this pattern.
		 adapterGetCatiaNomenclatureAsked = true;
	 }
	 
	 /**
	  * Get store-nomenclature for given logical item. 
	  * 
	  * @param itemRevision
	  * 		item to get the value from
	  * 
	  * @return
	  *        store nomenclature for the given object
	  */
	 public static String getCatiaNomenclature(TCComponentItemRevision itemRevision)
	 {
		getCustomAdapterGetCatiaNomenclature();
		
		if (customAdapterGetCatiaNomenclature != null)
		{
			return customAdapterGetCatiaNomenclature.getCatiaNomenclature(itemRevision);
		}
		else
		{
			String objectName = null;
			
			try
			{
				// The default item nomenclature is the object name. A read error is logged and
				// null returned.
				objectName = itemRevision.getProperty("object_name");
			}
			catch (TCException e)
			{
				CMILogUtil.logWarnString(logger, e.toString());
			}
			return objectName;
		}
	}
	 
	 /**
	  * Get store-nomenclature for given geometry dataset. 
	  * 
	  * Each geometry dataset has its own store-nomenclature. 
	  * 
	  * @param dataset
	  * 		dataset to get the value from
	  * 
	  * @return
	  * 		store-nomenclature for the given object
	  */
	 public static String getCatiaNomenclature(TCComponentDataset dataset)
	 {
		getCustomAdapterGetCatiaNomenclature();
		
		if (customAdapterGetCatiaNomenclature != null)
		{
			return customAdapterGetCatiaNomenclature.getCatiaNomenclature(dataset);
		}
		else
		{
			String objectName = null;
			try
			{
				// Reads object_desc, the property the default setCatiaNomenclature writes for
				// datasets, so the default getter and setter match.
				objectName = dataset.getProperty("object_desc");
			}
			catch (TCException e)
			{
				CMILogUtil.logWarnString(logger, e.toString());
			}
			return objectName;
		}
	  }

	  // ==================================================================================
	 // Extension Point constants
	 private static ICustomGetCatiaRevision customAdapterGetCatiaRevision = null;
	 private static boolean adapterGetCatiaRevisionAsked = false;
	 private static final	String EXT_POINT_CUSTOM_POINT_GET_CATIA_REVISION = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetCatiaRevision";
     private static final	String ATT_CLASS_GET_CATIA_REVISION = "class";
     private static void getCustomAdapterGetCatiaRevision()
	 {
		 if ((customAdapterGetCatiaRevision == null) && (adapterGetCatiaRevisionAsked == false))
		 {
			 customAdapterGetCatiaRevision = (ICustomGetCatiaRevision)getAdapter(EXT_POINT_CUSTOM_POINT_GET_CATIA_REVISION, ATT_CLASS_GET_CATIA_REVISION);
		 }
		 adapterGetCatiaRevisionAsked = true;
	 }
	 
	 /**
	  * Get revision information for given logical item. 
	  * 
	  * @param itemRevision
	  * 		item to get the value from
	  * 
	  * @return
	  *        revision information for the given object
	  */
	 public static String getCatiaRevision(TCComponentItemRevision itemRevision)
	 {
		getCustomAdapterGetCatiaRevision();
		
		if (customAdapterGetCatiaRevision != null)
		{
			return customAdapterGetCatiaRevision.getCatiaRevision(itemRevision);
		}
		else
		{
			String revision = null;
			try
			{
				// The default item revision value is the revision id, or null on a read error.
				revision = itemRevision.getProperty("item_revision_id");
			}
			catch (TCException e)
			{
				CMILogUtil.logWarnString(logger, e.toString());
			}
			return revision;
		}
	}
	 
	 /**
	  * Get revision information for given geometry dataset. 
	  * 
	  * Each geometry dataset has its own revision information. 
	  * 
	  * @param dataset
	  * 		dataset to get the value from
	  * 
	  * @return
	  * 		revision information for the given object
	  */
	 public static String getCatiaRevision(TCComponentDataset dataset)
	 {
		getCustomAdapterGetCatiaRevision();
		
		if (customAdapterGetCatiaRevision != null)
		{
			return customAdapterGetCatiaRevision.getCatiaRevision(dataset);
		}
		else
		{
			// Without an adapter a dataset has no revision value.
			return null;
		}
	}

	 // ==================================================================================
	 /**
	  * Get definition data for given logical item. 
	  * 
	  * @param itemRevision
	  * 		item to get the value from
	  * 
	  * @return
	  *        definition data for the given object
	  */
	 private static ICustomGetCatiaDefinition customAdapterGetCatiaDefinition = null;
	 private static boolean adapterGetCatiaDefinitionAsked = false;
	 // Extension Point constants
	 private static final	String EXT_POINT_CUSTOM_POINT_GET_CATIA_DEFINITION = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetCatiaDefinition";
     private static final	String ATT_CLASS_GET_CATIA_DEFINITION = "class";
     private static void getCustomAdapterGetCatiaDefinition()
	 {
		 if ((customAdapterGetCatiaDefinition == null) && (adapterGetCatiaDefinitionAsked == false))
		 {
			 customAdapterGetCatiaDefinition = (ICustomGetCatiaDefinition)getAdapter(EXT_POINT_CUSTOM_POINT_GET_CATIA_DEFINITION, ATT_CLASS_GET_CATIA_DEFINITION);
		 }
		 adapterGetCatiaDefinitionAsked = true;
	 }
     
     public static String getCatiaDefinition(TCComponentItemRevision itemRevision)
	 {
		getCustomAdapterGetCatiaDefinition();
		
		if (customAdapterGetCatiaDefinition != null)
		{
			return customAdapterGetCatiaDefinition.getCatiaDefinition(itemRevision);
		}
		else
		{
			String altRepName = null;
			{
				return altRepName;
			}
		}
	}
     
     /**
	  * Get definition data for given geometry dataset. 
	  * 
	  * @param dataset
	  * 		dataset to get the value from
	  * 
	  * @return
	  *        definition data for the given object
	  */
     public static String getCatiaDefinition(TCComponentDataset dataset)
	 {
		getCustomAdapterGetCatiaDefinition();
		
		if (customAdapterGetCatiaDefinition != null)
		{
			return customAdapterGetCatiaDefinition.getCatiaDefinition(dataset);
		}
		else
		{
			String altRepName = null;
			{
				return altRepName;
			}
		}
	}
     
     /**
	  * Get description for given logical item. 
	  * 
	  * @param itemRevision
	  * 		item to get the value from
	  * 
	  * @return
	  *        description for the given object
	  */
	 private static ICustomGetCatiaDescription customAdapterGetCatiaDescription = null;
	 private static boolean adapterGetCatiaDescriptionAsked = false;
	 // Extension Point constants
	 private static final	String EXT_POINT_CUSTOM_POINT_GET_CATIA_DESCRIPTION = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetCatiaDescription";
     private static final	String ATT_CLASS_GET_CATIA_DESCRIPTION = "class";
     private static void getCustomAdapterGetCatiaDescription()
	 {
		 if ((customAdapterGetCatiaDescription == null) && (adapterGetCatiaDescriptionAsked == false))
		 {
			 customAdapterGetCatiaDescription = (ICustomGetCatiaDescription)getAdapter(EXT_POINT_CUSTOM_POINT_GET_CATIA_DESCRIPTION, ATT_CLASS_GET_CATIA_DESCRIPTION);
		 }
		 adapterGetCatiaDescriptionAsked = true;
	 }
     
     public static String getCatiaDescription(TCComponentItemRevision itemRevision)
	 {
		getCustomAdapterGetCatiaDescription();
		
		if (customAdapterGetCatiaDescription != null)
		{
			return customAdapterGetCatiaDescription.getCatiaDescription(itemRevision);
		}

		return null;
	 }
     
     /**
	  * Get description for given geometry dataset. 
	  * 
	  * Each geometry dataset has its own description. 
	  * 
	  * @param dataset
	  * 		dataset to get the value from
	  * 
	  * @return
	  * 		description for the given object
	  */
	 public static String getCatiaDescription(TCComponentDataset dataset)
	 {
		getCustomAdapterGetCatiaDescription();
		
		if (customAdapterGetCatiaDescription != null)
		{
			return customAdapterGetCatiaDescription.getCatiaDescription(dataset);
		}

		return null;
	 }

	 // ==================================================================================
	private static ICustomSetCatiaNomenclature customAdapterSetCatiaNomenclature = null;
	private static boolean adapterSetCatiaNomenclatureAsked = false;
    // Extension Point constants
    private static final	String EXT_POINT_CUSTOM_POINT_SET_CATIA_NOMENCLATURE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetCatiaNomenclature";
    private static final	String ATT_CLASS_SET_CATIA_NOMENCLATURE = "class";

    private static void getCustomAdapterSetCatiaNomenclature()
	{
		if ((customAdapterSetCatiaNomenclature == null) && (adapterSetCatiaNomenclatureAsked == false))
		{
			customAdapterSetCatiaNomenclature = (ICustomSetCatiaNomenclature)getAdapter(EXT_POINT_CUSTOM_POINT_SET_CATIA_NOMENCLATURE, ATT_CLASS_SET_CATIA_NOMENCLATURE);
		}
		adapterSetCatiaNomenclatureAsked = true;
	}
    
    /**
	 * Set store-nomenclature for given logical item. 
	 * 
	 * Only a registered custom adapter stores the value. 
	 * 
	 * @param itemRevision
	 * 		item to store the nomenclature
	 * @param nomenclature
	 * 		store-nomenclature for this item
	 * 
	 * @return
	 *        none
	 */
    public static void setCatiaNomenclature(TCComponentItemRevision itemRevision, String nomenclature)
	{
		getCustomAdapterSetCatiaNomenclature();
		
		if (customAdapterSetCatiaNomenclature != null)
		{
			// Without an adapter the item revision keeps its nomenclature; this setter has no
			// default.
			customAdapterSetCatiaNomenclature.setCatiaNomenclature(itemRevision, nomenclature);
		}
	}
	 
	 /**
	  * Set store-nomenclature for given geometry dataset. 
	  * 
	  * Each geometry dataset has its own store-nomenclature. 
	  * 
	  * @param dataset
	  * 		dataset to load the actual nomenclature
	  * @param nomenclature
	  * 		new value to set  
	  * 
	  * @return
	  * 		none
	  */
	 public static void setCatiaNomenclature(TCComponentDataset dataset, String nomenclature)
	 {
		getCustomAdapterSetCatiaNomenclature();
		
		if (customAdapterSetCatiaNomenclature != null)
		{
			customAdapterSetCatiaNomenclature.setCatiaNomenclature(dataset, nomenclature);
		}
		else
		{
			// A null or empty nomenclature leaves the dataset unchanged.
			if (nomenclature != null && nomenclature.length() > 0)
			{
				try
				{
					// Get the dataset type
					String datasetType = CMICADUtil.getDatasetType(dataset);
					CMILogUtil.logDebugString(logger, "Dataset Type: " + datasetType);

					// Do not set Nomenclature for main geometry and product datasets
					if (CMIDatasetTypeUtil.isMainGeoDatasetType(datasetType) == false &&
						CMIDatasetTypeUtil.isProductDatasetType(datasetType)  == false)
					{
						String origNomenclature = dataset.getStringProperty("object_desc");
						// Lock, write and save happen only when the value differs, so an unchanged
						// nomenclature causes no save.
						if (nomenclature.equals(origNomenclature) == false)
						{
							try
							{
								dataset.lock();
								
								dataset.setProperty("object_desc", nomenclature);
								dataset.save();
							}
							finally
							{
								// Unlocks even when setProperty or save throws.
								dataset.unlock();
							}
						}
					}
				}
				catch (TCException e)
				{
					// Both failures are only logged; the caller gets no sign that the write did
					// not happen.
					CMILogUtil.logWarnString(logger, e.toString());
				}
				catch (PdmException e)
				{
					CMILogUtil.logWarnString(logger, e.toString());
				}
			}
		}
	}
	 
	// ===================================================================================
	/**
	 * Set new revision information for given logical item. 
	 * 
	 * @param itemRevision
	 * 		item to set the value
	 * @param revision
	 * 		new value to set  
	 * 
	 * @return
	 * 		none
	 */
	private static ICustomSetCatiaRevision customAdapterSetCatiaRevision = null;
	private static boolean adapterSetCatiaRevisionAsked = false;
	// Extension Point constants
	private static final	String EXT_POINT_CUSTOM_POINT_SET_CATIA_REVISION = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetCatiaRevision";
	private static final	String ATT_CLASS_SET_CATIA_REVISION = "class";

	private static void getCustomAdapterSetCatiaRevision()
	{
		if ((customAdapterSetCatiaRevision == null) && (adapterSetCatiaRevisionAsked == false))
		{
			customAdapterSetCatiaRevision = (ICustomSetCatiaRevision)getAdapter(EXT_POINT_CUSTOM_POINT_SET_CATIA_REVISION, ATT_CLASS_SET_CATIA_REVISION);
		}
		adapterSetCatiaRevisionAsked = true;
	}

	public static void setCatiaRevision(TCComponentItemRevision itemRevision, String revision)
	{
		getCustomAdapterSetCatiaRevision();

		// Without an adapter this setter does nothing. The same holds for the definition and
		// description setters below.
		if (customAdapterSetCatiaRevision != null)
		{
			customAdapterSetCatiaRevision.setCatiaRevision(itemRevision, revision);
		}
	}

	/**
	 * Set new revision information for given geometry dataset. 
	 * 
	 * Each geometry dataset has its own revision information. 
	 * 
	 * @param dataset
	 * 		dataset to set the value
	 * @param revision
	 * 		new value to set  
	 * 
	 * @return
	 * 		none
	 */
	public static void setCatiaRevision(TCComponentDataset dataset, String revision)
	{
		getCustomAdapterSetCatiaRevision();

		if (customAdapterSetCatiaRevision != null)
		{
			customAdapterSetCatiaRevision.setCatiaRevision(dataset, revision);
		}
	}

	// ===================================================================================
	/**
	 * Set new definition data for given logical item. 
	 * 
	 * @param itemRevision
	 * 		item to set the value
	 * @param definition
	 * 		new value to set  
	 * 
	 * @return
	 * 		none
	 */
	private static ICustomSetCatiaDefinition customAdapterSetCatiaDefinition = null;
	private static boolean adapterSetCatiaDefinitionAsked = false;
	// Extension Point constants
	private static final	String EXT_POINT_CUSTOM_POINT_SET_CATIA_DEFINITION = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetCatiaDefinition";
	private static final	String ATT_CLASS_SET_CATIA_DEFINITION = "class";
	private static final	String EXT_POINT_CUSTOM_POINT_SET_CATIA_DESCRIPTION = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetCatiaDescription";
	private static final	String ATT_CLASS_SET_CATIA_DESCRIPTION = "class";

	private static void getCustomAdapterSetCatiaDefinition()
	{
		if ((customAdapterSetCatiaDefinition == null) && (adapterSetCatiaDefinitionAsked == false))
		{
			customAdapterSetCatiaDefinition = (ICustomSetCatiaDefinition)getAdapter(EXT_POINT_CUSTOM_POINT_SET_CATIA_DEFINITION, ATT_CLASS_SET_CATIA_DEFINITION);
		}
		adapterSetCatiaDefinitionAsked = true;
	}

	public static void setCatiaDefinition(TCComponentItemRevision itemRevision, String definition)
	{
		getCustomAdapterSetCatiaDefinition();

		if (customAdapterSetCatiaDefinition != null)
		{
			customAdapterSetCatiaDefinition.setCatiaDefinition(itemRevision, definition);
		}
	}

	/**
	 * Set new definition data for given geometry dataset. 
	 * Each geometry dataset has its own definition data. 
	 * 
	 * @param dataset
	 * 		dataset to set the value
	 * @param definition
	 * 		new value to set  
	 * 
	 * @return
	 * 		none
	 */
	public static void setCatiaDefinition(TCComponentDataset dataset, String definition)
	{
		getCustomAdapterSetCatiaDefinition();

		if (customAdapterSetCatiaDefinition != null)
		{
			customAdapterSetCatiaDefinition.setCatiaDefinition(dataset, definition);
		}
	}

	// ===================================================================================
	/**
	 * Set new description for given logical item. 
	 * 
	 * @param itemRevision
	 * 		item to set the value
	 * @param description
	 * 		new value to set  
	 * 
	 * @return
	 * 		none
	 */
	private static ICustomSetCatiaDescription customAdapterSetCatiaDescription = null;
	private static boolean adapterSetCatiaDescriptionAsked = false;
	// Extension Point constants
	private static final	String EXT_POINT_CUSTOM_POINT_GET_USER_DEFINED_ATTRIBUTES = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetUserDefinedAttributes";
	private static final	String ATT_CLASS_GET_USER_DEFINED_ATTRIBUTES = "class";

	private static void getCustomAdapterSetCatiaDescription()
	{
		if ((customAdapterSetCatiaDescription == null) && (adapterSetCatiaDescriptionAsked == false))
		{
			// Uses the description extension point constants declared with the definition
			// constants above.
			customAdapterSetCatiaDescription = (ICustomSetCatiaDescription)getAdapter(EXT_POINT_CUSTOM_POINT_SET_CATIA_DESCRIPTION, ATT_CLASS_SET_CATIA_DESCRIPTION);
		}
		adapterSetCatiaDescriptionAsked = true;
	}

	public static void setCatiaDescription(TCComponentItemRevision itemRevision, String description)
	{
		getCustomAdapterSetCatiaDescription();

		if (customAdapterSetCatiaDescription != null)
		{
			customAdapterSetCatiaDescription.setCatiaDescription(itemRevision, description);
		}
	}

	/**
	 * Set new description for given geometry dataset. 
	 * 
	 * Each geometry dataset has its own data. 
	 * 
	 * @param dataset
	 * 		dataset to set the value
	 * @param description
	 * 		new value to set  
	 * 
	 * @return
	 * 		none
	 */
	public static void setCatiaDescription(TCComponentDataset dataset, String description)
	{
		getCustomAdapterSetCatiaDescription();

		if (customAdapterSetCatiaDescription != null)
		{
			customAdapterSetCatiaDescription.setCatiaDescription(dataset, description);
		}
	 }

	// ===================================================================================
	/**
	 * Get User Defined Attributes from given logical item. 
	 * 
	 * @param itemRevision
	 * 		item to get the value from
	 * @param userDefProps
	 * 		PropertyMap with all UserDefinedAttributes
	 * 
	 * @return
	 *        none
	 */
    // Extension Point constants
	private static ICustomGetUserDefinedAttributes customAdapterGetUserDefinedAttributes = null;
	private static boolean adapterGetUserDefinedAttributesAsked = false;
    private static final	String EXT_POINT_CUSTOM_POINT_SET_USER_DEFINED_ATTRIBUTES = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetUserDefinedAttributes";
    private static final	String ATT_CLASS_SET_USER_DEFINED_ATTRIBUTES = "class";

    private static void getCustomAdapterGetUserDefinedAttributes()
	{
		if ((customAdapterGetUserDefinedAttributes == null) && (adapterGetUserDefinedAttributesAsked == false))
		{
			// Uses the extension point constants declared in the description section above.
			customAdapterGetUserDefinedAttributes = (ICustomGetUserDefinedAttributes)getAdapter(EXT_POINT_CUSTOM_POINT_GET_USER_DEFINED_ATTRIBUTES, ATT_CLASS_GET_USER_DEFINED_ATTRIBUTES);
		}
		adapterGetUserDefinedAttributesAsked = true;
	}
    
    public static void getUserDefinedAttributes(TCComponentItemRevision itemRevision, IPdmUserDefProperties userDefProps)
	{
		getCustomAdapterGetUserDefinedAttributes();

		if (customAdapterGetUserDefinedAttributes != null)
		{
			customAdapterGetUserDefinedAttributes.getUserDefinedAttributes(itemRevision, userDefProps);
		}
		else
		{
			try
			{
				// Reads from the item revision master form. A revision without one adds nothing to
				// userDefProps.
				TCComponentForm itemRevMasterForm = (TCComponentForm)itemRevision.getRelatedComponent("IMAN_master_form_rev");
				if (itemRevMasterForm != null)
				{
					TCProperty[] itemRevFormProperty = itemRevMasterForm.getFormTCProperties();
					for (int i=0; ((itemRevFormProperty != null) && (i < itemRevFormProperty.length)); i++)
					{
						if (itemRevFormProperty[i] != null)
						{
							TCPropertyDescriptor descriptor = itemRevFormProperty[i].getDescriptor();
							// Only string properties are copied, each with its internal name,
							// display name and value. Null entries and other property types are
							// skipped.
							if (descriptor != null && descriptor.getType() == 8) // STRING_PROP_TYPE
							{
								String name = descriptor.getName();
								String display = descriptor.getDisplayName();
								String value = itemRevFormProperty[i].getStringValue();
								// userDefProps must be non-null once the form has a string
								// property.
								userDefProps.set(name, display, value);
							}
						}
					}
				}
			}
			catch (TCException e)
			{
				CMILogUtil.logWarnString(logger, e.getMessage());
			}
		}
	}
     
    /**
	 * Get User Defined Attributes from given geometry dataset. 
	 * 
	 * @param dataset
	 * 		dataset to get the value
	 * @param userDefProps
	 * 		PropertyMap with all UserDefinedAttributes  
	 * 
	 * @return
	 * 		none
	 */
	public static void getUserDefinedAttributes(TCComponentDataset dataset, IPdmUserDefProperties userDefProps)
	{
		logInput(userDefProps, "getUserDefinedAttributes_TCComponentDataset");

		getCustomAdapterGetUserDefinedAttributes();
		
		if (customAdapterGetUserDefinedAttributes != null)
		{
			customAdapterGetUserDefinedAttributes.getUserDefinedAttributes(dataset, userDefProps);
		}
		else
		{
			// Do nothing
			// The user defined properties are stored only at the logical item.
			// The implementation for the logical item is done above
		}
	}
	
	// ===================================================================================
	/**
	 * Set User Defined Attributes on given logical item. 
	 * 
	 * @param itemRevision
	 * 		item to set the value
	 * @param userDefProps
	 * 		PropertyMap with all UserDefinedAttributes
	 * 
	 * @return
	 *        true if the item was updated
	 */
	private static ICustomSetUserDefinedAttributes customAdapterSetUserDefinedAttributes = null;
	private static boolean adapterSetUserDefinedAttributesAsked = false;
    // Extension Point constants
    private static final	String EXT_POINT_CUSTOM_POINT_SET_MODEL_INFOS = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetModelInfos";
    private static final	String ATT_CLASS_SET_MODEL_INFOS = "class";

    private static void getCustomAdapterSetUserDefinedAttributes()
	{
		if ((customAdapterSetUserDefinedAttributes == null) && (adapterSetUserDefinedAttributesAsked == false))
		{
			// Its extension point constants are declared in the getter section above.
			customAdapterSetUserDefinedAttributes = (ICustomSetUserDefinedAttributes)getAdapter(EXT_POINT_CUSTOM_POINT_SET_USER_DEFINED_ATTRIBUTES, ATT_CLASS_SET_USER_DEFINED_ATTRIBUTES);
		}
		adapterSetUserDefinedAttributesAsked = true;
	}
    
    public static boolean setUserDefinedAttributes(TCComponentItemRevision itemRevision, IPdmNameValueSet userDefProps)
	{
		logInput(userDefProps, "setUserDefinedAttributes_TCComponentItemRevision");

		boolean bItemUpdated = false;
		
		getCustomAdapterSetUserDefinedAttributes();

		if (customAdapterSetUserDefinedAttributes != null)
		{
			// The adapter's result is returned as is.
			return customAdapterSetUserDefinedAttributes.setUserDefinedAttributes(itemRevision, userDefProps);
		}
		else
		{
			// userDefProps must be non-null. A null or empty name list returns false without
			// touching the form.
			Vector<String> names = userDefProps.getNames(); 
			if (names != null && names.size() > 0)
			{
				try
				{
					TCComponentForm itemRevMasterForm = (TCComponentForm)itemRevision.getRelatedComponent("IMAN_master_form_rev");
					if (itemRevMasterForm != null)
					{
						// Without write access the form is left as is and false is returned; only
						// a warning is logged.
						if (itemRevMasterForm.okToModify())
						{
							try
							{
								itemRevMasterForm.lock();
								
								for (int i=0; i < names.size(); i++)
								{
									String propName = names.get(i);
									// Every listed name is written, including names whose value is
									// null.
									String propValue = userDefProps.getValue(propName);
									itemRevMasterForm.setProperty(propName, propValue);
								}
								// Saved once after all properties are set. True is returned only
								// when the save completes.
								itemRevMasterForm.save();
								bItemUpdated = true;
							}
							finally
							{
								itemRevMasterForm.unlock();
							}
						}
						else
						{
							CMILogUtil.logWarnString(logger, "Failed to update user defined properties. No write access.");
						}
					}
				}
				catch (TCException e)
				{
					CMILogUtil.logWarnString(logger, e.getMessage());
				}
			}
		}
		
		return bItemUpdated;
	}
	
    /**
	 * Set User Defined Attributes on given geometry dataset. 
	 * 
	 * @param dataset
	 * 		geomtry data to store the attributes
	 * @param userDefProps
	 * 		PropertyMap with all UserDefinedAttributes
	 * 
	 * @return
	 *        true if the dataset was updated
	 */
	public static boolean setUserDefinedAttributes(TCComponentDataset dataset, IPdmNameValueSet userDefProps)
	{
		 logInput(userDefProps, "setUserDefinedAttributes_TCComponentDataset");

		 boolean bDatasetUpdated = false;
		 getCustomAdapterSetUserDefinedAttributes();
		 
		 if (customAdapterSetUserDefinedAttributes != null)
		 {
			 return customAdapterSetUserDefinedAttributes.setUserDefinedAttributes(dataset, userDefProps);
		 }

		// Without an adapter datasets carry no user defined attributes, so this is always false.
		return bDatasetUpdated;
	 }

	 // ===================================================================================
	/**
	 * Set information about used model in the CAD system. 
	 * 
	 * The CATIA release information is stored in the catia info form and
	 * the inertia values in the CAD attribute form of the dataset.
	 * Design table and mapping datasets are skipped.
	 * 
	 * @param revision
	 * 		revision of the ItemRevision object
	 * @param dataset
	 * 		dataset the forms are attached to
	 * @param modelInfos
	 * 		Model Infos from dataset
	 * @param statusObject
	 * 		receives error messages
	 * 
	 * @return
	 *        none
	 */
    private static ICustomSetModelInfos customAdapterSetModelInfos = null;
    private static boolean adapterSetModelInfosAsked = false;

    private static void getCustomAdapterSetModelInfos()
	{
		if ((customAdapterSetModelInfos == null) && (adapterSetModelInfosAsked == false))
		{
			// Its extension point constants are declared in the user defined attributes setter
			// section above.
			customAdapterSetModelInfos = (ICustomSetModelInfos)getAdapter(EXT_POINT_CUSTOM_POINT_SET_MODEL_INFOS, ATT_CLASS_SET_MODEL_INFOS);
		}
		adapterSetModelInfosAsked = true;
	}
	
    public static void setModelInfos(TCComponentItemRevision revision, TCComponentDataset dataset, IPdmNameValueSet modelInfos, IPdmStatus statusObject)
    {
    	logInput(modelInfos, "setModelInfos");
    	
 		getCustomAdapterSetModelInfos();
		
		if (customAdapterSetModelInfos != null)
		{
			// The custom adapter receives no statusObject, so it cannot report messages through
			// it.
			customAdapterSetModelInfos.setModelInfos(revision, dataset, modelInfos);
		}
		else
		{
			// revision is only checked for null here; both forms hang off the dataset. A null
			// modelInfos skips the default path entirely.
			if (revision != null && modelInfos != null)
			{
				// Get the dataset type
				String datasetType = CMICADUtil.getDatasetType(dataset);
				
				// Don't store model infos for design table and mapping datasets.
				try
				{
					// Design table and mapping datasets return before any form is looked up or
					// created. If the type check itself throws, the error is logged and both forms
					// are still processed.
					if (CMIDatasetTypeUtil.isDesignTableDatasetType(datasetType) ||
						CMIDatasetTypeUtil.isMappingDatasetType(datasetType))
					{
						return;
					}
				}
				catch (Exception e)
				{
					CMILogUtil.logWarnString(logger, e.getMessage());
				}
				
				// Used as the name of any form created below.
				String datasetName = CMIUtil.getDatasetName(dataset);
							
				// Following are information from inertia
				// ('cmi2_inertia_area', 	= 'INERTIA_AREA'),
				String inertiaArea													= modelInfos.getValue("INERTIA_AREA");
				// ('cmi2_inertia_density', = 'INERTIA_DENSITY'),
				String inertiaDensity 											= modelInfos.getValue("INERTIA_DENSITY");
				// ('cmi2_inertia_mass', 	= 'INERTIA_MASS'),
				String inertiaMass 												= modelInfos.getValue("INERTIA_MASS");
				// ('cmi2_inertia_volume',	= 'INERTIA_VOLUME'),	
				String inertiaVolume 												= modelInfos.getValue("INERTIA_VOLUME");
				// ('cmi2_inertia_position_0', 	= 'INERTIA_POSITION_0'),
				String inertiaPosition0 										= modelInfos.getValue("INERTIA_POSITION_0");
				// ('cmi2_inertia_position_1', 	= 'INERTIA_POSITION_1'),
				String inertiaPosition1 										= modelInfos.getValue("INERTIA_POSITION_1");
				// ('cmi2_inertia_position_2', 	= 'INERTIA_POSITION_2'),
				String inertiaPosition2 										= modelInfos.getValue("INERTIA_POSITION_2");
				// ('cmi2_inertia_matrix_0',				= 'INERTIA_MATRIX_0'),
				String inertiaMatrix0 												= modelInfos.getValue("INERTIA_MATRIX_0");
				// ('cmi2_inertia_matrix_1',				= 'INERTIA_MATRIX_1'),
				String inertiaMatrix1 												= modelInfos.getValue("INERTIA_MATRIX_1");
				// ('cmi2_inertia_matrix_2',				= 'INERTIA_MATRIX_2'),
				String inertiaMatrix2 												= modelInfos.getValue("INERTIA_MATRIX_2");
				// ('cmi2_inertia_matrix_3',				= 'INERTIA_MATRIX_3'),
				String inertiaMatrix3 												= modelInfos.getValue("INERTIA_MATRIX_3");
				// ('cmi2_inertia_matrix_4',				= 'INERTIA_MATRIX_4'),
				String inertiaMatrix4 												= modelInfos.getValue("INERTIA_MATRIX_4");
				// ('cmi2_inertia_matrix_5',				= 'INERTIA_MATRIX_5'),
				String inertiaMatrix5 												= modelInfos.getValue("INERTIA_MATRIX_5");
				// ('cmi2_inertia_matrix_6',				= 'INERTIA_MATRIX_6'),
				String inertiaMatrix6 												= modelInfos.getValue("INERTIA_MATRIX_6");
				// ('cmi2_inertia_matrix_7',				= 'INERTIA_MATRIX_7'),
				String inertiaMatrix7 												= modelInfos.getValue("INERTIA_MATRIX_7");
				// ('cmi2_inertia_matrix_8',				= 'INERTIA_MATRIX_8'),
				String inertiaMatrix8 												= modelInfos.getValue("INERTIA_MATRIX_8");
				// ('cmi2_inertia_values_0',				= 'INERTIA_VALUES_0'),
				String inertiaValues0 												= modelInfos.getValue("INERTIA_VALUES_0");
				// ('cmi2_inertia_values_1',				= 'INERTIA_VALUES_1'),
				String inertiaValues1 												= modelInfos.getValue("INERTIA_VALUES_1");
				// ('cmi2_inertia_values_2',				= 'INERTIA_VALUES_2'),
				String inertiaValues2 												= modelInfos.getValue("INERTIA_VALUES_2");
				// ('cmi2_inertia_components_0',		= 'INERTIA_COMPONENTS_0'),
				String inertiaComponents0 						= modelInfos.getValue("INERTIA_COMPONENTS_0");
				// ('cmi2_inertia_components_1',		= 'INERTIA_COMPONENTS_1'),
				String inertiaComponents1 						= modelInfos.getValue("INERTIA_COMPONENTS_1");
				// ('cmi2_inertia_components_2',		= 'INERTIA_COMPONENTS_2'),
				String inertiaComponents2 						= modelInfos.getValue("INERTIA_COMPONENTS_2");
				// ('cmi2_inertia_components_3',		= 'INERTIA_COMPONENTS_3'),
				String inertiaComponents3 						= modelInfos.getValue("INERTIA_COMPONENTS_3");
				// ('cmi2_inertia_components_4',		= 'INERTIA_COMPONENTS_4'),
				String inertiaComponents4 						= modelInfos.getValue("INERTIA_COMPONENTS_4");
				// ('cmi2_inertia_components_5',		= 'INERTIA_COMPONENTS_5'),
				String inertiaComponents5 						= modelInfos.getValue("INERTIA_COMPONENTS_5");
				// ('cmi2_inertia_components_6',		= 'INERTIA_COMPONENTS_6'),
				String inertiaComponents6 						= modelInfos.getValue("INERTIA_COMPONENTS_6");
				// ('cmi2_inertia_components_7',		= 'INERTIA_COMPONENTS_7'),
				String inertiaComponents7 						= modelInfos.getValue("INERTIA_COMPONENTS_7");
				// ('cmi2_inertia_components_8',		= 'INERTIA_COMPONENTS_8')}
				String inertiaComponents8 						= modelInfos.getValue("INERTIA_COMPONENTS_8");
				
				// ('cmi2_catia_release',					= 'CATIA_RELEASE'),
				// ('cmi2_catia_servicepack',			= 'CATIA_SERVICE_PACK'),
				// ('cmi2_catia_hotfix',					= 'CATIA_HOTFIX')}
				
				boolean bInertiaInfoExist = false;
				// Only INERTIA_AREA decides whether inertia data is present. Once it is non-empty,
				// all other inertia values are written as read, including null ones.
				if (inertiaArea != null && inertiaArea.length() > 0)
				{
					bInertiaInfoExist = true;
					// inertia info exist
				}

				String catiaRelease = modelInfos.getValue("CATIA_RELEASE");
				String catiaServicePack = modelInfos.getValue("CATIA_SERVICE_PACK");
				String catiaHotfix = modelInfos.getValue("CATIA_HOTFIX");
				
				boolean bStoreCatiaInfo = false;
				// Release data is stored only with a non-empty CATIA_RELEASE and the
				// CMIStoreCatiaInfos preference enabled. The preference is read only when a
				// release is present.
				if (catiaRelease != null && catiaRelease.length() > 0)
				{
					bStoreCatiaInfo = storeCatiaInfo();
				}
				
				// Store the CATIA release information in the catia info form of the dataset
				String catiaAttrFormType		= "CMI2CatiaInfoForm";
				String catiaAttrFormRelation = getCatiaInfoFormRelation();
				TCComponentForm catiaAttrForm = null;
				if (bStoreCatiaInfo)
				{
					// Creates and attaches the catia info form on first use, named after the
					// dataset.
					catiaAttrForm = getAttrFormForDataset(dataset, datasetName, catiaAttrFormRelation, catiaAttrFormType);
					if (catiaAttrForm != null)
					{
						try
						{
							// A form without write access is skipped silently, with no message on
							// statusObject.
							if (catiaAttrForm.okToModify())
							{
								try
								{
									catiaAttrForm.lock();
									catiaAttrForm.setStringProperty("cmi2_catia_release"			, catiaRelease);
									catiaAttrForm.setStringProperty("cmi2_catia_servicepack"		, catiaServicePack);
									catiaAttrForm.setStringProperty("cmi2_catia_hotfix"		, catiaHotfix);
									catiaAttrForm.save();
								}
								finally
								{
									// Runs whenever the try block was entered, so the form is
									// unlocked even when a set or the save throws.
									catiaAttrForm.unlock();
								}
							}
						}
						catch (TCException e)
						{
							// A failure here goes to statusObject and the log but does not stop
							// the inertia step below, so one form can be updated while the other
							// is not. statusObject must be non-null on this path.
							String message = e.getMessage();
							statusObject.addMessage(message);
							CMILogUtil.logWarnString(logger, message);
						}
					}
				}

				// Store the inertia values in the CAD attribute form of the dataset
				String cadAttrFormType		= "CMI2CadAttrForm";
				String cadAttrFormRelation	= getCadAttrFormRelation();
				TCComponentForm cadAttrForm = null;
				if (bInertiaInfoExist)
				{
					// Creates and attaches the CAD attribute form on first use, so a dataset
					// without inertia data never gets one.
					cadAttrForm = getAttrFormForDataset(dataset, datasetName, cadAttrFormRelation, cadAttrFormType);
					if (cadAttrForm != null)
					{
						try
						{
							if (cadAttrForm.okToModify())
							{
								try
								{
									cadAttrForm.lock();
									cadAttrForm.setProperty("cmi2_inertia_area"					, inertiaArea);
									cadAttrForm.setProperty("cmi2_inertia_density"					, inertiaDensity);
									cadAttrForm.setProperty("cmi2_inertia_mass"					, inertiaMass);
									cadAttrForm.setProperty("cmi2_inertia_volume"					, inertiaVolume);
									cadAttrForm.setProperty("cmi2_inertia_position_0"					, inertiaPosition0);
									cadAttrForm.setProperty("cmi2_inertia_position_1"					, inertiaPosition1);
									cadAttrForm.setProperty("cmi2_inertia_position_2"					, inertiaPosition2);
									cadAttrForm.setProperty("cmi2_inertia_matrix_0"					, inertiaMatrix0);
									cadAttrForm.setProperty("cmi2_inertia_matrix_1"					, inertiaMatrix1);
									cadAttrForm.setProperty("cmi2_inertia_matrix_2"					, inertiaMatrix2);
									cadAttrForm.setProperty("cmi2_inertia_matrix_3"					, inertiaMatrix3);
									cadAttrForm.setProperty("cmi2_inertia_matrix_4"					, inertiaMatrix4);
									cadAttrForm.setProperty("cmi2_inertia_matrix_5"					, inertiaMatrix5);
									cadAttrForm.setProperty("cmi2_inertia_matrix_6"					, inertiaMatrix6);
									cadAttrForm.setProperty("cmi2_inertia_matrix_7"					, inertiaMatrix7);
									cadAttrForm.setProperty("cmi2_inertia_matrix_8"					, inertiaMatrix8);
									cadAttrForm.setProperty("cmi2_inertia_values_0"					, inertiaValues0);
									cadAttrForm.setProperty("cmi2_inertia_values_1"					, inertiaValues1);
									cadAttrForm.setProperty("cmi2_inertia_values_2"					, inertiaValues2);
									cadAttrForm.setProperty("cmi2_inertia_components_0"				, inertiaComponents0);
									cadAttrForm.setProperty("cmi2_inertia_components_1"				, inertiaComponents1);
									cadAttrForm.setProperty("cmi2_inertia_components_2"				, inertiaComponents2);
									cadAttrForm.setProperty("cmi2_inertia_components_3"				, inertiaComponents3);
									cadAttrForm.setProperty("cmi2_inertia_components_4"				, inertiaComponents4);
									cadAttrForm.setProperty("cmi2_inertia_components_5"				, inertiaComponents5);
									cadAttrForm.setProperty("cmi2_inertia_components_6"				, inertiaComponents6);
									cadAttrForm.setProperty("cmi2_inertia_components_7"				, inertiaComponents7);
									cadAttrForm.setProperty("cmi2_inertia_components_8"				, inertiaComponents8);
									cadAttrForm.save();
								}
								finally
								{
									cadAttrForm.unlock();
								}
							}
						}
						catch (TCException e)
						{
							// Reported the same way as the catia info failure above; it is the
							// last step, so nothing else is skipped.
							String message = e.getMessage();
							statusObject.addMessage(message);
							CMILogUtil.logWarnString(logger, message);
						}
					}
				}
			}
		}
	}
    
	//  ===================================================================================
	/**
	* Validate the current catia release against the release stored
	* on the dataset. The validation passes if the stored release
	* is not newer than the current release. 
	* 
	* @param dataset
	* 		dataset to get the version
	* @param catiaRelease
	* 		catia release
	* @param catiaServicePack
	* 		catia service pack
	* @param catiaHotfix
	* 		catia hotfix
	* 
	* @return
	*        true  - current version => version
	*        false - version > currentVersion 
	*/
	private static ICustomValidateCatiaVersion customAdapterValidateCatiaVersion = null;
	private static boolean adapterValidateCatiaVersionAsked = false;
	// Extension Point constants
	private static final	String EXT_POINT_CUSTOM_POINT_VALIDATE_CATIA_VERSION = "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateCatiaVersion";
	private static final	String ATT_CLASS_VALIDATE_CATIA_VERSION = "class";
	private static final	String EXT_POINT_CUSTOM_POINT_GET_CATIA_RELEASE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetCatiaRelease";
	private static final	String ATT_CLASS_GET_CATIA_RELEASE = "class";

	private static void getCustomAdapterValidateCatiaVersion()
	{
		if ((customAdapterValidateCatiaVersion == null) && (adapterValidateCatiaVersionAsked == false))
		{
			customAdapterValidateCatiaVersion = (ICustomValidateCatiaVersion)getAdapter(EXT_POINT_CUSTOM_POINT_VALIDATE_CATIA_VERSION, ATT_CLASS_VALIDATE_CATIA_VERSION);
		}
		adapterValidateCatiaVersionAsked = true;
	}
	
	public static boolean validateCatiaVersion(TCComponentDataset dataset, String catiaRelease, String catiaServicePack, String catiaHotfix)
	{
 		getCustomAdapterValidateCatiaVersion();
		
		if (customAdapterValidateCatiaVersion != null)
		{
			return customAdapterValidateCatiaVersion.validateCatiaVersion(dataset, catiaRelease, catiaServicePack, catiaHotfix);
		}
		else
		{
			// Test if the stored version less equal current version
			try
			{
				if (dataset != null && dataset != null)
				{
					String catiaAttrFormType		= "CMI2CatiaInfoForm";
					String catiaAttrFormRelation = getCatiaInfoFormRelation();
					TCComponentForm catiaAttrForm = null;

					// Uses the non-creating lookup, so validating a dataset never attaches a new
					// catia info form to it.
					catiaAttrForm = getAttrFormForDatasetWithoutCreate(dataset, catiaAttrFormRelation, catiaAttrFormType);
					if (catiaAttrForm != null)
					{
						String storedCatiaRelease = catiaAttrForm.getStringProperty("cmi2_catia_release");
						// A null or empty current release, an empty stored release or a missing
						// form all fall through to true. The check fails only when both sides hold
						// a release.
						if (catiaRelease != null && catiaRelease.length() > 0)
						{
							if (storedCatiaRelease != null && storedCatiaRelease.length() > 0)
							{
								// May throw NumberFormatException
								int catiaReleaseInt				= Integer.valueOf(catiaRelease).intValue();
								int storedCatiaReleaseInt	= Integer.valueOf(storedCatiaRelease).intValue();
								// Only the release numbers are compared, as integers; service pack
								// and hotfix are ignored here. Example: a stored "6" against a
								// current "5" fails, while a stored "5" against a current "5" or
								// "6" passes.
								if (storedCatiaReleaseInt > catiaReleaseInt)
								{
									return false;
								}
							}
						}
					}
				}
			}
			catch (TCException e)
			{
				CMILogUtil.logWarnString(logger, e.toString());
			}
			// Reached on every path except a newer stored release. A TCException while reading the
			// form is logged and treated as a pass.
			return true;
		 }
	 }

	// ===================================================================================
	/**
	 * Get information about used catia version in the CAD system. 
	 * 
	 * @param dataset
	 * 		geometry dataset to get the version
	 * 
	 * @return
	 *        stored catia release of the dataset, or null
	 */
	private static ICustomGetCatiaRelease customAdapterGetCatiaRelease = null;
	private static boolean adapterGetCatiaReleaseAsked = false;
	// Extension Point constants
	private static final	String EXT_POINT_CUSTOM_POINT_SET_MODEL_TYPE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetModelType";
	private static final	String ATT_CLASS_SET_MODEL_TYPE = "class";

	private static void getCustomAdapterGetCatiaRelease()
	{
		if ((customAdapterGetCatiaRelease == null) && (adapterGetCatiaReleaseAsked == false))
		{
			// Its extension point constants are declared in the validation section above.
			customAdapterGetCatiaRelease = (ICustomGetCatiaRelease)getAdapter(EXT_POINT_CUSTOM_POINT_GET_CATIA_RELEASE, ATT_CLASS_GET_CATIA_RELEASE);
		}
		adapterGetCatiaReleaseAsked = true;
	}

	public static String getCatiaRelease(TCComponentDataset dataset)
	{
		getCustomAdapterGetCatiaRelease();

		if (customAdapterGetCatiaRelease != null)
		{
			return customAdapterGetCatiaRelease.getCatiaRelease(dataset);
		}
		else
		{
			// Read the stored release from the catia info form
			try
			{
				if (dataset != null && dataset != null)
				{
					String catiaAttrFormType		= "CMI2CatiaInfoForm";
					String catiaAttrFormRelation = getCatiaInfoFormRelation();
					TCComponentForm catiaAttrForm = null;

					catiaAttrForm = getAttrFormForDatasetWithoutCreate(dataset, catiaAttrFormRelation, catiaAttrFormType);
					if (catiaAttrForm != null)
					{
						// Null when no catia info form exists; the non-creating lookup never adds
						// one.
						return catiaAttrForm.getStringProperty("cmi2_catia_release");
					}
				}
			}
			catch (TCException e)
			{
				CMILogUtil.logWarnString(logger, e.toString());
			}
			return null;
		 }
	}

	// ===================================================================================
	/**
	 * Set CAD-Model type. 
	* 
	* @param revision
	* 		Engineering revision for this item
	* @param dataset
	* 		Root geometry dataset from CAD application
	* @param modelType
	* 		New value of the model type
	* 
	* @return
	 *        none
	 */
	private static ICustomSetModelType customAdapterSetModelType = null;
	private static boolean adapterSetModelTypeAsked = false;
	// Extension Point constants
	private static final	String EXT_POINT_CUSTOM_POINT_GET_MODEL_TYPE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetModelType";
    private static final	String ATT_CLASS_GET_MODEL_TYPE = "class";
	
    private static void getCustomAdapterSetModelType()
	{
		if ((customAdapterSetModelType == null) && (adapterSetModelTypeAsked == false))
		{
			// Its extension point constants are declared in the catia release section above.
			customAdapterSetModelType = (ICustomSetModelType)getAdapter(EXT_POINT_CUSTOM_POINT_SET_MODEL_TYPE, ATT_CLASS_SET_MODEL_TYPE);
		}
		adapterSetModelTypeAsked = true;
	}

    public static void setModelType(TCComponentItemRevision revision, TCComponentDataset dataset, String modelType, IPdmStatus statusObject)
    {
    	getCustomAdapterSetModelType();
		
		if (customAdapterSetModelType != null)
		{
			customAdapterSetModelType.setModelType(revision, dataset, modelType);
		}
		else
		{
			if (dataset != null)
			{
				String datasetName = CMIUtil.getDatasetName(dataset);
				logger.info("set model type ["+ modelType + "] to ["+ datasetName +"]");
				// statusObject is not used by the default. A null dataset is a no-op.
				CMITypeInfoUtil.setType(dataset, modelType);
			}
		}
	}

	// ===================================================================================
	/**
	 * Get CAD-Model type. 
	* 
	* @param revision
	* 		Engineering revision for this item
	* @param dataset
	* 		Root geometry dataset from CAD application
	* 
	* @return
	 *        String with the model type
	 */
	private static ICustomGetModelType customAdapterGetModelType = null;
	private static boolean adapterGetModelTypeAsked = false;

	private static void getCustomAdapterGetModelType()
	{
		if ((customAdapterGetModelType == null) && (adapterGetModelTypeAsked == false))
		{
			// Its extension point constants are declared in the set model type section above.
			customAdapterGetModelType = (ICustomGetModelType)getAdapter(EXT_POINT_CUSTOM_POINT_GET_MODEL_TYPE, ATT_CLASS_GET_MODEL_TYPE);
		}
		adapterGetModelTypeAsked = true;
	}

	public static String getModelType(TCComponentItemRevision revision, TCComponentDataset dataset, IPdmStatus statusObject)
	{
		getCustomAdapterGetModelType();
		String modelType = null;

		if (customAdapterGetModelType != null)
		{
			return customAdapterGetModelType.getModelType(revision, dataset);
		}
		else
		{
			// Returns null when dataset is null.
			if (dataset != null)
			{
				String datasetName = CMIUtil.getDatasetName(dataset);
				modelType = CMITypeInfoUtil.getType(dataset);
				logger.info("get model type ["+ modelType + "] from ["+ datasetName +"]");
			}
		}
		return modelType;
	}
	
	/**
	 * True as soon as one auxiliary geometry dataset has a model type of exactly "VISUALIZATION",
	 * matched case-sensitively. No datasets, a null list or a lookup error give false.
	 */
	public static boolean isVisualisationItem(TCComponentItemRevision rev, IPdmStatus statusObject)
	{
		try
		{
			List<TCComponentDataset> auxDsList = CMICADUtil.getAuxGeoDatasets(rev);
			if (auxDsList != null)
			{
				for(TCComponentDataset auxDs : auxDsList)
				{
					// Goes through getModelType, so a registered model type adapter decides the
					// type here too.
					String modelType = CMICustomAttributeAdapter.getModelType(rev, auxDs, statusObject);
					if (modelType != null && modelType.equals("VISUALIZATION"))
					{
						return true;
					}
				}
			}
		}
		catch (TCException e)
		{
			logger.warn(e.getMessage());
		}
		catch (PdmException e)
		{
			logger.warn(e.getMessage());
		}
		return false;
	}
}
