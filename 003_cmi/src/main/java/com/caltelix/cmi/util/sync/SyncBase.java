/*
 * Empty common supertype shared by SyncRequest and SyncObjectBase; it holds no state.
 */
package com.caltelix.cmi.util.sync;

public class SyncBase {
}
