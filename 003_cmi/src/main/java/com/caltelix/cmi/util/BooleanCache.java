/*
 * Process-wide static map from non-empty names to boolean values; null or empty names are never
 * stored and read back as false.
 */
package com.caltelix.cmi.util;

import java.util.HashMap;

/**
 * Cache for boolean values.
 */
public class BooleanCache
{
  
  private static HashMap<String, Boolean> cache =
    new HashMap<String, Boolean>();

  public static void clear()
  {
    cache.clear();
  }
  
  public static boolean isCached(String name)
  {
    if (name != null && name.length() > 0)
    {
      return cache.containsKey(name);
    } else {
      return false;
    }
  }

  public static void setCached(String name, boolean value)
  {
    if (name != null && name.length() > 0)
    {
      cache.put(name, value);
    }
  }

  /**
   * Call isCached first: for a missing name get returns null, and unboxing that throws.
   */
  public static boolean getCached(String name)
  {
    if (name != null && name.length() > 0)
    {
      return cache.get(name).booleanValue();
    } else {
      return false;
    }
  }

}
