package com.caltelix.cmi.util;

import java.util.HashMap;

/**
 * Class to cache multiple entries of the MappingCache-Dataset.
 * In an expand action were all children are loaded at once, there may be only one
 * dataset to be loaded. With this cache all information can be stored for retreaval.
 * 
 */
public class MappingCache {
    
    /**
     * Static map shared by all callers, with one entry per dataset name; a later put replaces the
     * earlier entry. Access is not synchronized.
     */
    static private HashMap<String, NamePair> entries = new HashMap<String, NamePair>();
    
    /**
     * Clear the cached entries
     */
    static public void clear()
    {
        entries.clear();
    }
    
    /**
     * Does the same as clear().
     */
    static public void clearAll()
    {
        entries.clear();
    }
    
    /**
     * Add a cml-mapping-info to the cache entry
     * @param dsNameKey Name of the Mapping Dataset the cached entry is from
     * @param customerPartNo Key for the cached entry (may be null)
     * @param cmiPartNo Value for the cached entry
     */
    static public void put(String dsNameKey, String customerPartNo, String cmiPartNo)
    {
        // Null or empty names are ignored.
        if (dsNameKey != null && dsNameKey.length() > 0)
        {
            entries.put(dsNameKey,  new NamePair(customerPartNo, cmiPartNo));
        }
    }
    
    /**
     * Test for containing a vaild cache object for this MappingDataset
     * @param dsNameKey the MappingDataset
     * @return True or False
     */
    static public boolean containsValidEntry(String dsNameKey)
    {
        if (dsNameKey != null && dsNameKey.length() > 0)
        {
        if (entries.containsKey(dsNameKey))
        {
            NamePair x = entries.get(dsNameKey);
            // An entry counts only if both part numbers are non-empty. put accepts a null
            // customerPartNo, so such an entry is stored but not valid.
            if (x != null && x.key != null && x.key.length() > 0 &&
                    x.value != null && x.value.length() > 0) return true;
        } 
        }
        return false;
    }
    
    /**
     * search for a matching entry in the MappingCache
     * @param dsNameKey MappingDataset key info
     * @param cmiPartNo value string for reverse-search.. 
     * @return MappingDataset key string
     */
    static public String get(String dsNameKey, String cmiPartNo)
    {
        String custPartNo = null;
        if (dsNameKey != null && dsNameKey.length() > 0)
        {
            NamePair x = entries.get(dsNameKey);
            // cmiPartNo must not be null when an entry exists. Otherwise this returns the customer
            // number only if the stored cmi number equals cmiPartNo, and null in every other case.
            if (x != null && cmiPartNo.equals(x.value))
            {
                return x.key;
            }
        }
        return custPartNo;
    }
}
