/*
 * Routes five toolbox requests (read and write object attributes, read and write relation
 * attributes, store a supply file) to a user adapter registered on an extension point, or to
 * built-in default code when none is registered. Each operation has its own lookup method, which
 * caches the adapter in a static field and a boolean flag, so the extension registry is searched
 * once per operation. The default for object attributes resolves a component from the OBID value
 * of the first name-value set and reads or writes one named property. The relation and supply-file
 * operations have no default and return null without an adapter.
 */
package com.caltelix.cmi.custom;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.custom.ICustomToolboxAPIGetObjectAttributes;
import com.caltelix.cmi.r2.interfaces.custom.ICustomToolboxAPIGetRelationAttributes;
import com.caltelix.cmi.r2.interfaces.custom.ICustomToolboxAPIPutObjectAttributes;
import com.caltelix.cmi.r2.interfaces.custom.ICustomToolboxAPIPutRelationAttributes;
import com.caltelix.cmi.r2.interfaces.custom.ICustomToolboxAPIStoreSupplyFile;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.Vector;

@SuppressWarnings("serial")
public class CMICustomToolboxAPIAdapter extends CMICustomGenericAdapter {
	
	// get object attributes
	private static final String EXT_POINT_CUSTOM_POINT_TOOLBOX_API_GET_OBJECT_ATTRIBUTES = "com.caltelix.cmi.r2.interfaces.CMIRIICustomToolboxAPIGetObjectAttributes";
	/**
	 * Attribute name inside the extension declaration that names the adapter class, passed to
	 * getAdapter together with the extension point id.
	 */
	private static final String ATT_CLASS_TOOLBOX_API_GET_OBJECT_ATTRIBUTES = "class";
	/**
	 * Cached adapter instance; stays null when no extension is registered or the lookup yields
	 * nothing.
	 */
	private static ICustomToolboxAPIGetObjectAttributes customAdapterToolboxAPIGetObjectAttributes = null;
	/**
	 * Marks that the lookup has run, so a missing adapter is not searched for again on every call.
	 */
	private static boolean adapterToolboxAPIGetObjectAttributesAsked = false;
	
	/**
	 * The flag is set after the first call whatever getAdapter returned, so a null result sticks
	 * and every later call takes the default path while the class stays loaded.
	 */
	private static void getCustomAdapterToolboxAPIGetObjectAttributes() {
		if (customAdapterToolboxAPIGetObjectAttributes == null && !adapterToolboxAPIGetObjectAttributesAsked) {
			customAdapterToolboxAPIGetObjectAttributes = (ICustomToolboxAPIGetObjectAttributes) getAdapter (
					EXT_POINT_CUSTOM_POINT_TOOLBOX_API_GET_OBJECT_ATTRIBUTES, ATT_CLASS_TOOLBOX_API_GET_OBJECT_ATTRIBUTES);
		}
		adapterToolboxAPIGetObjectAttributesAsked = true;
	}
	
	/**
	 * @param data
	 * @param attributeName
	 * @param statusObject
	 * @return
	 * @throws PdmException
	 */
	public static String[] toolboxGetObjectAttributes(Vector<IPdmNameValueSet> data, String attributeName, IPdmStatus statusObject) throws PdmException{
		// Input is logged before the branch, so it appears in the log for both the adapter and the
		// default path.
		CMILogUtil.logVector(logger, "Input for toolboxGetObjectAttributes: "+attributeName, data);
		String[] returnValues = null;
		
		// check if adapter was implemented
		getCustomAdapterToolboxAPIGetObjectAttributes();
		
		// With an adapter present its result is returned unchanged and the default code below is
		// skipped; its exceptions propagate to the caller as declared PdmException.
		if (customAdapterToolboxAPIGetObjectAttributes != null) {
			// The final debug log reads indexes 0 and 1 of a non-null result, so an adapter must
			// return at least two elements or null.
			returnValues = customAdapterToolboxAPIGetObjectAttributes.toolboxGetObjectAttributes(data, attributeName, statusObject);
		} else {
			try {
				// Null or empty data leaves returnValues null, so the caller gets null instead of
				// an exception.
				if (data != null && data.size() > 0){
					// Only the first name-value set counts; its OBID value identifies the
					// component, and further entries are ignored.
					TCComponent component = CMIUtil.getComponent(data.get(0).getValue("OBID"));
					if (component != null){
						// An unknown property name is not an error; the method then returns null.
						if (component.isValidPropertyName(attributeName)){
							String value = component.getPropertyDisplayableValue(attributeName);							
							if (value != null){
								// Result layout: index 0 holds the displayable value and index 1
								// an empty string, for example {"A", ""} for a property showing
								// "A".
								returnValues = new String[2];
								returnValues[0] = value;
								returnValues[1] = "";
							}
						}
					} 
				}
			} catch (TCException e) {
				// A non-blank details message from the kernel exception is preferred; a details
				// message of only spaces falls through to the plain message.
				if (e.getDetailsMessage() != null && e.getDetailsMessage().trim().length() != 0) {
					throw new PdmException (e.getDetailsMessage());
				}
				throw new PdmException (e.getMessage());
			} catch (Exception e) {
				// Any other failure is also wrapped, so callers only have to handle PdmException;
				// only the message is kept.
				throw new PdmException (e.getMessage());
			}
		}
		
		// log
		CMILogUtil.logDebugString(logger,
				"toolboxGetObjectAttributes returns [" 
						+ (returnValues == null ? "null]" : returnValues[0] + "][" + returnValues[1]) + "]");
		// Null means no value could be read, either from the adapter or from the default path.
		return returnValues;
	}
	
	// put object attributes
	private static final String EXT_POINT_CUSTOM_POINT_TOOLBOX_API_PUT_OBJECT_ATTRIBUTES = "com.caltelix.cmi.r2.interfaces.CMIRIICustomToolboxAPIPutObjectAttributes";
	private static final String ATT_CLASS_TOOLBOX_API_PUT_OBJECT_ATTRIBUTES = "class";
	private static ICustomToolboxAPIPutObjectAttributes customAdapterToolboxAPIPutObjectAttributes = null;
	/**
	 * Marks that the put-object lookup has run, so an absent adapter is looked up only once.
	 */
	private static boolean adapterToolboxAPIPutObjectAttributesAsked = false;
	
	private static void getCustomAdapterToolboxAPIPutObjectAttributes() {
		if (customAdapterToolboxAPIPutObjectAttributes == null && !adapterToolboxAPIPutObjectAttributesAsked) {
			customAdapterToolboxAPIPutObjectAttributes = (ICustomToolboxAPIPutObjectAttributes) getAdapter (
					EXT_POINT_CUSTOM_POINT_TOOLBOX_API_PUT_OBJECT_ATTRIBUTES, ATT_CLASS_TOOLBOX_API_PUT_OBJECT_ATTRIBUTES);
		}
		adapterToolboxAPIPutObjectAttributesAsked = true;
	}
	
	/**
	 * @param data
	 * @param attributeName
	 * @param attributeValue
	 * @param statusObject
	 * @return
	 * @throws PdmException
	 */
	public static String toolboxPutObjectAttributes(Vector<IPdmNameValueSet> data, String attributeName, String attributeValue, IPdmStatus statusObject) throws PdmException{
		// Two log lines: the name-value sets, then the attribute name and the value to write.
		CMILogUtil.logVector(logger, "Input for toolboxPutObjectAttributes: "+attributeName, data);
		CMILogUtil.logDebugString(logger, "Input for toolboxPutObjectAttributes: "+attributeName + ": " + attributeValue);
		String returnValue = null;
		
		// check if adapter was implemented
		getCustomAdapterToolboxAPIPutObjectAttributes();
		
		// An adapter fully replaces the default write; its return value is passed back unchanged.
		if (customAdapterToolboxAPIPutObjectAttributes != null) {
			returnValue = customAdapterToolboxAPIPutObjectAttributes.toolboxPutObjectAttributes(data, attributeName, attributeValue, statusObject);
		} else {
			try {
				if (data != null && data.size() > 0){
					// The same first-entry OBID rule as the read path picks the component to
					// write.
					TCComponent component = CMIUtil.getComponent(data.get(0).getValue("OBID"));
					if (component != null){
						if (component.isValidPropertyName(attributeName)){
							// attributeValue is written as given, so a null value goes straight to
							// setProperty.
							component.setProperty(attributeName, attributeValue);
							// Empty string signals a successful default write; null means nothing
							// was written because data was empty, the component was not found or
							// the property name was invalid.
							returnValue = "";
						}
					}
				}
			} catch (TCException e) {
				// Same error mapping as the read path: a non-blank details message wins, else the
				// plain message.
				if (e.getDetailsMessage() != null && e.getDetailsMessage().trim().length() != 0) {
					throw new PdmException (e.getDetailsMessage());
				}
				throw new PdmException (e.getMessage());
			} catch (Exception e) {
				throw new PdmException (e.getMessage());
			}
		}
		
		// log
		CMILogUtil.logDebugString(logger, "toolboxPutObjectAttributes returns [" 
				+ (returnValue == null ? "null]" : returnValue) + "]");
		// The caller can tell success ("") from no write (null) only by comparing against null.
		return returnValue;
	}
	
	// get relation attributes
	private static final String EXT_POINT_CUSTOM_POINT_TOOLBOX_API_GET_RELATION_ATTRIBUTES = "com.caltelix.cmi.r2.interfaces.CMIRIICustomToolboxAPIGetRelationAttributes";
	private static final String ATT_CLASS_TOOLBOX_API_GET_RELATION_ATTRIBUTES = "class";
	private static ICustomToolboxAPIGetRelationAttributes customAdapterToolboxAPIGetRelationAttributes = null;
	private static boolean adapterToolboxAPIGetRelationAttributesAsked = false;
	
	private static void getCustomAdapterToolboxAPIGetRelationAttributes() {
		if (customAdapterToolboxAPIGetRelationAttributes == null && !adapterToolboxAPIGetRelationAttributesAsked) {
			customAdapterToolboxAPIGetRelationAttributes = (ICustomToolboxAPIGetRelationAttributes) getAdapter (
					EXT_POINT_CUSTOM_POINT_TOOLBOX_API_GET_RELATION_ATTRIBUTES, ATT_CLASS_TOOLBOX_API_GET_RELATION_ATTRIBUTES);
		}
		adapterToolboxAPIGetRelationAttributesAsked = true;
	}
	
	/**
	 * @param data
	 * @param attributeName
	 * @param statusObject
	 * @return
	 * @throws PdmException
	 */
	public static String[] toolboxGetRelationAttributes(Vector<IPdmNameValueSet> data, String attributeName, IPdmStatus statusObject) throws PdmException{
		CMILogUtil.logVector(logger, "Input for toolboxGetRelationAttributes: "+attributeName, data);
		String[] returnValues = new String[2];
		
		// check if adapter was implemented
		getCustomAdapterToolboxAPIGetRelationAttributes();
		
		if (customAdapterToolboxAPIGetRelationAttributes != null) {
			// The adapter's array is returned as is; a non-null result needs two elements because
			// the log below reads indexes 0 and 1.
			returnValues = customAdapterToolboxAPIGetRelationAttributes.toolboxGetRelationAttributes(data, attributeName, statusObject);
		} else {
			// There is no default relation read, so without an adapter the caller always receives
			// null.
			returnValues = null;
		}
		
		// log
		CMILogUtil.logDebugString(logger,
				"toolboxGetRelationAttributes returns [" 
						+ (returnValues == null ? "null]" :  returnValues[0] + "][" + returnValues[1]) + "]");
		return returnValues;
	}
	
	// put relation attributes
	private static final String EXT_POINT_CUSTOM_POINT_TOOLBOX_API_PUT_RELATION_ATTRIBUTES = "com.caltelix.cmi.r2.interfaces.CMIRIICustomToolboxAPIPutRelationAttributes";
	private static final String ATT_CLASS_TOOLBOX_API_PUT_RELATION_ATTRIBUTES = "class";
	private static ICustomToolboxAPIPutRelationAttributes customAdapterToolboxAPIPutRelationAttributes = null;
	private static boolean adapterToolboxAPIPutRelationAttributesAsked = false;
	
	private static void getCustomAdapterToolboxAPIPutRelationAttributes() {
		if (customAdapterToolboxAPIPutRelationAttributes == null && !adapterToolboxAPIPutRelationAttributesAsked) {
			customAdapterToolboxAPIPutRelationAttributes = (ICustomToolboxAPIPutRelationAttributes) getAdapter (
					EXT_POINT_CUSTOM_POINT_TOOLBOX_API_PUT_RELATION_ATTRIBUTES, ATT_CLASS_TOOLBOX_API_PUT_RELATION_ATTRIBUTES);
		}
		// Set after the first lookup so a missing put-relation adapter is not searched for again.
		adapterToolboxAPIPutRelationAttributesAsked = true;
	}
	
	/**
	 * @param data
	 * @param attributeName
	 * @param attributeValue
	 * @param statusObject
	 * @return
	 * @throws PdmException
	 */
	public static String toolboxPutRelationAttributes(Vector<IPdmNameValueSet> data, String attributeName, String attributeValue, IPdmStatus statusObject) throws PdmException{
		CMILogUtil.logVector(logger, "Input for toolboxPutRelationAttributes: "+attributeName, data);
		CMILogUtil.logDebugString(logger, "Input for toolboxPutRelationAttributes: "+attributeName + ": " + attributeValue);
		String returnValue = null;
		
		// check if adapter was implemented
		getCustomAdapterToolboxAPIPutRelationAttributes();
		
		if (customAdapterToolboxAPIPutRelationAttributes != null) {
			// Relation writes happen only through an adapter; its string result is passed back
			// unchanged.
			returnValue = customAdapterToolboxAPIPutRelationAttributes.toolboxPutRelationAttributes(data, attributeName, attributeValue, statusObject);
		} else {
			// Without an adapter nothing is written and null is returned.
			returnValue = null;
		}
		
		// log
		CMILogUtil.logDebugString(logger, "toolboxPutRelationAttributes returns [" 
				+ (returnValue == null ? "null]" : returnValue) + "]");
		return returnValue;
	}
	
	// store supply file
	private static final String EXT_POINT_CUSTOM_POINT_TOOLBOX_API_STORE_SUPPLY_FILE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomToolboxAPIStoreSupplyFile";
	private static final String ATT_CLASS_TOOLBOX_API_STORE_SUPPLY_FILE = "class";
	private static ICustomToolboxAPIStoreSupplyFile customAdapterToolboxAPIStoreSupplyFile = null;
	private static boolean adapterToolboxAPIStoreSupplyFileAsked = false;
	
	private static void getCustomAdapterToolboxAPIStoreSupplyFile() {
		if (customAdapterToolboxAPIStoreSupplyFile == null && !adapterToolboxAPIStoreSupplyFileAsked) {
			customAdapterToolboxAPIStoreSupplyFile = (ICustomToolboxAPIStoreSupplyFile) getAdapter (
					EXT_POINT_CUSTOM_POINT_TOOLBOX_API_STORE_SUPPLY_FILE, ATT_CLASS_TOOLBOX_API_STORE_SUPPLY_FILE);
		}
		adapterToolboxAPIStoreSupplyFileAsked = true;
	}
	
	/**
	 * @param data
	 * @param fileName
	 * @param infoFromCad
	 * @param statusObject
	 * @return
	 * @throws PdmException
	 */
	public static String toolboxStoreSupplyFile(Vector<IPdmNameValueSet> data, String fileName, String infoFromCad, IPdmStatus statusObject) throws PdmException{
		// Data, file name and CAD info are logged separately before delegation.
		CMILogUtil.logVector(logger, "Input data for toolboxStoreSupplyFile", data);
		CMILogUtil.logDebugString(logger, "Input fileName for toolboxStoreSupplyFile: " + fileName);
		CMILogUtil.logDebugString(logger, "Input infoFromCad for toolboxStoreSupplyFile: " + infoFromCad);
		String returnValue = null;
		
		// check if adapter was implemented
		getCustomAdapterToolboxAPIStoreSupplyFile();
		
		if (customAdapterToolboxAPIStoreSupplyFile != null) {
			// Storing the supply file is left entirely to the adapter, which gets all four
			// arguments.
			returnValue = customAdapterToolboxAPIStoreSupplyFile.toolboxStoreSupplyFile(data, fileName, infoFromCad, statusObject);
		} else {
			// No default store exists, so null is returned when no adapter is registered.
			returnValue = null;
		}
		
		// log
		CMILogUtil.logDebugString(logger, "toolboxStoreSupplyFile returns [" 
				+ (returnValue == null ? "null]" : returnValue) + "]");
		return returnValue;
	}
	
}
