package com.caltelix.cmi.util;

import java.util.HashMap;

/**
 * This class refers to a hashmap, which maps itemId to the information of the condition
 * version = null. These information are kept statically until they are cleared.
 */
public class CMIVersionNullHashMap
{

    //this hashmap contains itemIds which map from version = null
    private static HashMap<String, Boolean> version0HashMap = new HashMap<String, Boolean>();
    
    /**
     * Constructor
     */
    public CMIVersionNullHashMap()
    {
		super();
    }
    
    
    /**
     * Cleared the cached infos
     */
    public static void clearCachedInfos()
    {        
        // The map is static, so clearing affects every caller; entries otherwise remain until
        // cleared.
        version0HashMap.clear();
    }
    
    
    /**
     * Checks if a given itemId exists in this hashmap
     * @param itemId
     * 		Key to check in the hashmap
     * @return
     * 		Does the bom-line with the given itemId map from version = null
     */
    public static boolean containsKey(String itemId)
    {
        
        // Null and empty ids are never stored, so they always report absent.
        if ((itemId != null) && (itemId.length() > 0))
        {
            return version0HashMap.containsKey(itemId);
        }
        
        return false;
    }
    
    /**
     * Puts an entry into this hashmap
     * @param itemId
     *      The key for the new hashmap-entry
     * @param isVersion0
     *      The value for the new hashmap-enty, meaning here : is a version = null or not
     */
    public static void put (String itemId, boolean isVersion0)
    {
        // Putting an existing id overwrites its value.
        if ((itemId != null) && (itemId.length() > 0))
                version0HashMap.put(itemId,isVersion0);
    }
    
    /**
     * Get a value from the hashmap
     * @param itemId
     *      The key from which you need to get the corresponding value
     * @return
     *      The corresponding value to key = itemId in the hashmap. Returns false, when key is not found
     */
    public static boolean get (String itemId)
    {
        
        if ((itemId != null) && (itemId.length() > 0))
        {
            Boolean value = version0HashMap.get(itemId);
            // A missing key and a stored false both give false; use containsKey to tell them
            // apart.
            return value != null && value.booleanValue();
        }
        
        return false;
    }
}
