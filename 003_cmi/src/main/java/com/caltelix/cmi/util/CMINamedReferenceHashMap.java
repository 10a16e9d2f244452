/*
 * Caches one file name and its named reference per dataset id, in a static map shared by all
 * callers; a later update for the same id replaces the earlier entry.
 */
package com.caltelix.cmi.util;

import java.util.HashMap;

public class CMINamedReferenceHashMap {
	private static HashMap<String, CMICachedNamedReference> referenceInfos = new HashMap<String, CMICachedNamedReference>();
	
	
	public static void initCachedInfos() {
		referenceInfos.clear();
	}
	
	public static void clearCachedInfos() {
		referenceInfos.clear();
	}

	/**
	 * Null or empty ids are ignored, so they can never be found later.
	 */
	public static void updateCachedInfos(String dsObid, String fileName, String namedReference) {
		if (dsObid != null && dsObid.length() > 0) {
			referenceInfos.put(dsObid, new CMICachedNamedReference(fileName, namedReference));
		}		
	}

	/**
	 * An entry counts only when both its file name and its named reference are non-empty.
	 */
	public static boolean containsKey(String dsObid) {
		if (dsObid != null && dsObid.length() > 0 && referenceInfos.containsKey(dsObid)) {
			CMICachedNamedReference reference = referenceInfos.get(dsObid); 
			if (reference != null && reference.fileName != null && reference.fileName.length() > 0 &&
				reference.namedReference != null && reference.namedReference.length() > 0) {
				return true;
			}
		}
		return false;
	}
	
	public static String getFileNameFromCache(String dsObid, String namedRef) {
		if (dsObid != null && dsObid.length() > 0) {
			CMICachedNamedReference reference = referenceInfos.get(dsObid);
			if (reference != null) {
				// namedRef must not be null; a cached entry for a different named reference yields
				// null.
				if (namedRef.equals(reference.namedReference)) {
					return reference.fileName;
				}
			}
		}
		return null;
	}
}
