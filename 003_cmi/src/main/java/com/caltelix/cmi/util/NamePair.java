package com.caltelix.cmi.util;

/**
 * The Class NamePair is a key/value pair.
 */
public class NamePair
{

  /** The key. */
  public String key = null;

  /** The value. */
  public String value = null;

  /**
   * Instantiates a new name pair.
   * 
   * @param key the key
   * @param value the value
   */
  public NamePair(String key, String value)
  {
    // Values are stored as given, including null. Both fields stay public and can be changed
    // later.
    this.key = key;
    this.value = value;
  }
}
