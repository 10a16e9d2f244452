/*
 * Declares one hook for objects that release held resources on request.
 */
package com.caltelix.cmi.r2.interfaces.view;

public interface IPdmResource {
	void releaseResources();
}
