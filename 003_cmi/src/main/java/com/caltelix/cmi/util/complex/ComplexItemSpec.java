/*
 * Gathers what is needed to create or revise an item: types, property and form descriptors,
 * default values and attribute maps, all kept in public fields that callers read directly. The
 * type-name constructor branches on CmiPreferences.isUseXmlRenderingStylesheets(). Without XML
 * rendering it fills the separate item and revision fields. With it, it fills the XML document,
 * merged defaults, combined attributes and shared form data, and the other group stays null. The
 * revision constructor instead reads current values from an existing revision, using
 * collectDescriptors to limit item and revision properties to a few identifying fields.
 */
package com.caltelix.cmi.util.complex;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCTypeService;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.util.PdmCreationHelper;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.xml.XmlDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComplexItemSpec {
	public String itemType;
	public String revisionType;
	public String itemId;
	public String revisionId;
	
	public List<TCPropertyDescriptor> itemProperties;
	public List<TCPropertyDescriptor>  revisionProperties;
	
	public HashMap<String, List<TCPropertyDescriptor>> itemForms;
	public HashMap<String, List<TCPropertyDescriptor>> revisionForms;
	
	public List<TCPropertyDescriptor> descriptors;
	
	public HashMap<String, String> itemDefaults;
	public HashMap<String, String> revisionDefaults;
	public HashMap<String, String> mergedDefaults;
	public HashMap<String, HashMap<String, String>> itemFormValues;
	public HashMap<String, HashMap<String, String>> revisionFormValues;
	
	public HashMap<String, Object> itemAttributes;
	public HashMap<String, Object> revisionAttributes;
	public HashMap<String, Object> attributes;
	
	public HashMap<String, HashMap<String, Object>> itemFormData;
	public HashMap<String, HashMap<String, Object>> revisionFormData;
	public HashMap<String, HashMap<String, Object>> extraFormData;
	
	public XmlDocument xmlDocument;
	
	/**
	 * Every field starts null, so callers using this constructor must fill whatever they need.
	 */
	public ComplexItemSpec() {
		itemType = null;
		revisionType = null;
		itemId = null;
		revisionId = null;
	
		itemProperties = null;
		revisionProperties = null;
		
		itemForms = null;
		revisionForms = null;
		
		descriptors = null;
			
		itemDefaults = null;
		revisionDefaults = null;
		mergedDefaults = null;
		
		itemFormValues = null;
		revisionFormValues = null;
		
		itemAttributes = null;
		revisionAttributes = null;
		attributes = null;
		
		itemFormData = null;
		revisionFormData = null;
		extraFormData = null;
		
		xmlDocument = null;

	}
	
	public ComplexItemSpec(String itemType, String itemListName, String itemRevisionListName, String name, String description, String revision) throws TCException, PdmException {
		TCSession session = CMIUtil.getTCSession();
		TCTypeService ts = session.getTypeService();
		// The cast throws ClassCastException if the type service returns a type that is not an
		// item type. The item type component is passed on to the attribute map builders below.
		TCComponentItemType tcItemType = (TCComponentItemType)ts.getTypeComponent(itemType);
		
		this.itemType = itemType;		
		revisionType = CMIUtil.getRevisionType(this.itemType);
		
		if (!CmiPreferences.isUseXmlRenderingStylesheets()) {
			itemProperties = PdmCreationHelper.getPropertyDescriptors(itemType);			
			revisionProperties = PdmCreationHelper.getPropertyDescriptors(revisionType);			
		
			// Item and revision forms come from two separate preference lists. The same lists feed
			// the form default values below, so a form named in only one list is read only for
			// that type.
			itemForms = PdmCreationHelper.getDescriptorsByTypes(itemType, CmiPreferences.getStringArrayPreference("CMICreateItemItemFormList")); //$NON-NLS-1$
			revisionForms = PdmCreationHelper.getDescriptorsByTypes(revisionType, CmiPreferences.getStringArrayPreference("CMICreateItemItemRevisionFormList")); //$NON-NLS-1$
	          		
			itemDefaults = PdmCreationHelper.getDefaultValues(itemType);
			revisionDefaults = PdmCreationHelper.getDefaultValues(revisionType);
			itemFormValues = PdmCreationHelper.getFormDefaultValues(itemType, CmiPreferences.getStringArrayPreference("CMICreateItemItemFormList")); //$NON-NLS-1$
			revisionFormValues = PdmCreationHelper.getFormDefaultValues(revisionType, CmiPreferences.getStringArrayPreference("CMICreateItemItemRevisionFormList")); //$NON-NLS-1$
			
			itemAttributes = PdmCreationHelper.createItemIdMap(
					itemType, itemListName, itemRevisionListName, name, description, revision, tcItemType);
						 
			revisionAttributes = PdmCreationHelper.createItemRevisionIdMap(
					revisionType, itemListName, itemRevisionListName, name, description, revision, tcItemType);

			itemFormData = PdmCreationHelper.createEmptyFormMap(itemType, itemForms);
			revisionFormData = PdmCreationHelper.createEmptyFormMap(revisionType, revisionForms);
			
		} else {
			// In XML mode itemId and revisionId are assigned the form type names CMIUtil derives
			// from the item type. They select the XML rendering and two of the default sources
			// below.
			itemId = CMIUtil.getFormType(this.itemType);
			revisionId = CMIUtil.getFormRevisionType(this.itemType);
			
			xmlDocument = CMIUtil.getXmlRendering(itemType, revisionType, itemId, revisionId, false);
			
			descriptors = xmlDocument.getDescriptors();
			
			// The four putAll calls run in a fixed order: item type, revision type, item form
			// type, revision form type. A later source overrides an earlier one, so a key
			// defaulting to "a" on the item type and "b" on the revision type ends as "b". A null
			// result from any source is skipped.
			mergedDefaults = new HashMap<String, String>();
			
			HashMap<String, String> defaults; 
			defaults = PdmCreationHelper.getDefaultValues(itemType);
			if (defaults != null) {
				mergedDefaults.putAll(defaults);
			}	
			defaults = PdmCreationHelper.getDefaultValues(revisionType);
			if (defaults != null) {
				mergedDefaults.putAll(defaults);
			}
			
			defaults = PdmCreationHelper.getDefaultValues(itemId);
			if (defaults != null) {
				mergedDefaults.putAll(defaults);
			}	
			defaults = PdmCreationHelper.getDefaultValues(revisionId);
			if (defaults != null) {
				mergedDefaults.putAll(defaults);
			}
			
			attributes = PdmCreationHelper.createItemAttributeMap(
					itemType, revisionType, itemListName, itemRevisionListName, name, description, revision, tcItemType);
			
			extraFormData = PdmCreationHelper.createSharedFormMap(itemId, revisionId);
			
		}
	}
	
	/**
	 * Returns only descriptors whose names are in a fixed list: item_id for Item types, and
	 * object_name, object_desc and item_revision_id for ItemRevision types. A null session, type
	 * service or type, or a type of neither kind, gives an empty list rather than null.
	 */
	private List<TCPropertyDescriptor> collectDescriptors(String type) throws TCException {
		List<TCPropertyDescriptor> result = new ArrayList<TCPropertyDescriptor>();
		TCSession session = CMIUtil.getTCSession();
		if (session != null) {
			TCTypeService ts = session.getTypeService();
			if (ts != null) {
				List<String> ids = new ArrayList<String>();
				TCComponentType componentType = ts.getTypeComponent(type);
				if (componentType != null && componentType.isTypeOf("Item")) { //$NON-NLS-1$
					ids.add("item_id"); //$NON-NLS-1$
					for (TCPropertyDescriptor descriptor : componentType.getPropertyDescriptors()) {
						String name = descriptor.getName();
						if (name != null) {
							if (ids.contains(name)) {
								result.add(descriptor);
							}
						}
					}
				}				
				else if (componentType != null && componentType.isTypeOf("ItemRevision")) { //$NON-NLS-1$
					ids.add("object_name"); //$NON-NLS-1$
					ids.add("object_desc"); //$NON-NLS-1$
					ids.add("item_revision_id"); //$NON-NLS-1$
					for (TCPropertyDescriptor descriptor : componentType.getPropertyDescriptors()) {
						String name = descriptor.getName();
						if (name != null) {
							if (ids.contains(name)) {
								result.add(descriptor);
							}
						}
					}
				}
			}
		}			
		return result;
	}

	public ComplexItemSpec(TCComponentItemRevision previousRevision)
			throws TCException, PdmException {

		this.itemType = previousRevision.getItem().getType();
		this.revisionType = previousRevision.getType();

		String[] revisionFormList;
		if (CmiPreferences.isUseXmlRenderingStylesheets()) {
			// In XML mode the only form type used is the revision form type that CMIUtil gives for
			// the item type.
			revisionFormList = new String[] { CMIUtil.getFormRevisionType(itemType) };
		} else {
			revisionFormList = CmiPreferences
					.getStringArrayPreference("CMICreateItemItemRevisionFormList");
		}

		itemProperties = collectDescriptors(itemType);
		revisionProperties = collectDescriptors(revisionType);					
		revisionForms = PdmCreationHelper.getDescriptorsByTypes(this.revisionType, revisionFormList);
		
		// Values are read from the existing item and revision for the restricted descriptors only.
		// The matching default maps are left empty on this path.
		itemAttributes = PdmCreationHelper.getComponentPropertyValues(itemProperties, previousRevision.getItem());
		itemDefaults = new HashMap<String, String>();
		
		revisionAttributes = PdmCreationHelper.getComponentPropertyValues(revisionProperties, previousRevision);
		revisionDefaults = new HashMap<String, String>();
		
		revisionFormData = PdmCreationHelper.getFormPropertyValues(previousRevision, revisionForms);
		// Each revision form gets an empty default map, so revisionFormValues has the same keys as
		// revisionForms.
		revisionFormValues = new HashMap<String, HashMap<String, String>>();
		for (String form : revisionForms.keySet())
			revisionFormValues.put(form, new HashMap<String, String>());
	}
	
	/**
	 * Only object_name and object_desc are written. A spec built in XML mode by the type-name
	 * constructor has a null revisionAttributes, so the call changes nothing for it.
	 */
	public void setNameAndDescription(String name, String description, String newRevisionId) {
		if (revisionAttributes != null) {
			revisionAttributes.put("object_name", name);
			revisionAttributes.put("object_desc", description);
		}
	}	

}
