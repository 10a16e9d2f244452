/*
 * Builds a string key for a BOM line's position beneath a root line and compares by that string,
 * so equal positions match as hash keys.
 */
package com.caltelix.cmi.r2.application.util;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;

import org.apache.log4j.Logger;

public class OccurrencePath {
	
	private static final Logger logger = Logger.getLogger(OccurrencePath.class);
	private String occurrencePath = "";
	
	public OccurrencePath(TCComponentBOMLine rootLine, TCComponentBOMLine childLine) {
		buildPath(rootLine, childLine);	
	}
	
	private void buildPath(TCComponentBOMLine rootLine, TCComponentBOMLine childLine) {
		try {
			TCComponentBOMLine bomLine = childLine;
			// Walks from the child up to, but not including, the root, so the child's stable id
			// comes first: root R > A > C gives "|idC|idA". A TCException keeps the partial path.
			while (bomLine != null && !bomLine.equals(rootLine)) {
				String stableID = bomLine.getStringProperty("bl_clone_stable_occurrence_id");
				occurrencePath += "|" + stableID;
				bomLine = bomLine.parent();
			}
		} catch (TCException e) {
			logger.warn(e.getMessage());
		}
	}
	
	public boolean equals(Object object) {
		if (object instanceof OccurrencePath) {
			String c = ((OccurrencePath) object).occurrencePath;
			return occurrencePath.equals(c);
		}
		else {
			return super.equals(object);
		}
	}
	
	public int hashCode() {
		return occurrencePath.hashCode();
	}
}
