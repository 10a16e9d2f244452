/*
 * Declares string lookup by id, with an overload taking extra string values.
 */
package com.caltelix.cmi.r2.interfaces.resourcehandler;

public interface IResourceHandler {
	String getResourceString(String id);
	String getResourceString(String id, String... values);
}
