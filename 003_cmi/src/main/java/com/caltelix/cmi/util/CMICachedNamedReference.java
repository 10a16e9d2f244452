/*
 * Pairs a file name with a named-reference string; both public fields may stay null.
 */
package com.caltelix.cmi.util;

public class CMICachedNamedReference {
	

	public String fileName = null;
	public String namedReference = null;
	
	public CMICachedNamedReference(String aFileName, String aNamedReference)
	{
		fileName = aFileName;
		namedReference = aNamedReference;
	}

}
