package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCException;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * Singleton container holding stored attribute names and values and the
 * "Remember Attributes" flags per CAD object type.
 */
public class CMIStoredAttributes {
	
	/** Single instance of CMIStoredAttributes (Singleton) */
    private static CMIStoredAttributes instance = null;
    
    /** HashMap that holds the values of the flags */
    private HashMap<String, String> m_rememberAttributesFlags = null;
    
    /** HashMap that holds the values of the attributes */
    private HashMap<String, Object> m_storedAttributes = null;
    
    /**
	 * Creates a single instance of CMIStoredAttributes
	 * 
	 * @return the single instance of CMIStoredAttributes
	 */
    public static CMIStoredAttributes getInstance() 
    {
        // The instance is created on first use. Later calls return the same object, so stored
        // values and flags persist for the lifetime of the class.
        if (instance == null) 
        {
            instance = new CMIStoredAttributes();
        } 
        
        return instance;
    }
    
    /**
	 * Creates a single instance of CMIStoredAttributes
	 */
    CMIStoredAttributes() {
		// Create the Map's container
		m_rememberAttributesFlags = new HashMap<String, String>();
		// Both maps start empty. Until they are filled, lookups give null and flags give false.
		m_storedAttributes = new HashMap<String, Object>();		
	}
    
    /**
     * Appends the given attribute names and values to the stored attributes
     * @param storedAttributeNamesVector the Vector with the attribute names
     * @param storedAttributeValuesVector the Vector with the attribute values
     * @throws TCException
     */
    public static void appendStoredAttributes(Vector<String> storedAttributeNamesVector, 
    										Vector<Object> storedAttributeValuesVector) 
    										throws TCException {
		CMIStoredAttributes storedAttributes = CMIStoredAttributes.getInstance();
    	if (storedAttributes != null) {
    		// Go through the stored attributes and write to HashMap
    		for (int i=0; i < storedAttributeNamesVector.size(); i++) {
    			// Names and values are paired by index. The values vector must be at least as long
    			// as the names vector, or elementAt throws. A repeated name keeps the last value.
    			String attributeName = storedAttributeNamesVector.elementAt(i);
    			Object attributeValue = storedAttributeValuesVector.elementAt(i);
    			// deleteAttributes removes only keys that start with the type followed by a dot,
    			// so a name needs that prefix to be removable per type.
    			storedAttributes.m_storedAttributes.put(attributeName, attributeValue);
    		}
		}
	}  
    
    /**
     * Returns the attribute value for the specified attributeName
     * @param attributeName the attribute name
     * @return the stored value or null
     * @throws TCException
     */
    public static Object getStoredAttributeValue(String attributeName) throws TCException {
    	CMIStoredAttributes storedAttributes = CMIStoredAttributes.getInstance();
    	if (storedAttributes != null) {
    		// Gives null both for an unknown name and for a name stored with a null value.
    		return storedAttributes.m_storedAttributes.get(attributeName);
    	}
    	return null;
    }
    
    /**
     * Deletes the Stored Attributes for a CAD object of type which is stored
     * in the HashMap
     * @param type the CAD object type
     * @throws TCException
     */
    public static void deleteAttributes(String type) throws TCException {

    	CMIStoredAttributes storedAttributes = CMIStoredAttributes.getInstance();
    	if (storedAttributes != null) {
	    	// Get all stored attribute names
	    	Set<String> keys = storedAttributes.m_storedAttributes.keySet();
	    	if (keys != null) 
	    	{
	    		// The keys are copied into an array before removing entries. Removing while
	    		// iterating the live key set would throw ConcurrentModificationException.
	    		String[] keyArray = keys.toArray(new String[0]);
	    		if (keyArray != null) 
	    		{	    			
					// Find all attribute names that have the type
					for (int i = 0; i < keyArray.length; i++) 
					{
						String key = keyArray[i];
						// This is a prefix match with a dot. Type "Part" removes "Part.x" but
						// neither "PartB.x" nor a key named just "Part".
						if (key != null)
							if (key.startsWith(type + "."))
								storedAttributes.m_storedAttributes.remove(key);
					}
				}
	    	}
    	}
    }
    
    /**
     * Returns the state of the "Remember Attributes" flag for the specified type
     * @param type the type of the active CAD object
     * @return the rememberAttributesFlag (true "true" else false)
     * @throws TCException
     */
    public static boolean getRememberAttributesFlag(String type) throws TCException {
    	
    	CMIStoredAttributes storedAttributes = CMIStoredAttributes.getInstance();
		if (storedAttributes != null) 
		{
			String value = (String)storedAttributes.m_rememberAttributesFlags.get(type);
			// Only the exact lowercase string "true" counts. "TRUE", any other value, or a missing
			// entry give false.
			if ((value != null) && (value.equals("true")))
	       		return true;
		}
		return false;
	} 
	
	/**
     * Sets the state of the "Remember Attributes" flag for the specified type.
     * The flag is stored as instance variable in the CMIStoredAttributes class.
     * ("rememberAttributesFlag" : String)
     * @param type the type of the active CAD object
     * @param state the actual state of the "Remember Attributes" button
     * ("true" / else "false")
     * @throws TCException 
     */
    public static void setRememberAttributesFlag(String type, String state) throws TCException {

    	CMIStoredAttributes storedAttributes = CMIStoredAttributes.getInstance();
		if (storedAttributes != null) {
			// The state is stored unchecked; a null or any value other than "true" reads back as
			// false.
			storedAttributes.m_rememberAttributesFlags.put(type, state);             	        
		}
	}      
}
