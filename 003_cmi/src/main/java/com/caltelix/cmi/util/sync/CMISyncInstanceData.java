/*
 * Empty common base for the item and dataset instance records.
 */
package com.caltelix.cmi.util.sync;

public class CMISyncInstanceData {}
