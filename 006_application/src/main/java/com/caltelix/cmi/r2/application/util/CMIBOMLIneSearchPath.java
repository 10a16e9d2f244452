/*
 * Identifies a BOM line by the chain of clone stable occurrence IDs from it up to, but not
 * including, a given ancestor. Equality and hashing use only that chain.
 */
package com.caltelix.cmi.r2.application.util;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;

import org.apache.log4j.Logger;

public class CMIBOMLIneSearchPath  {
	private final static Logger logger = Logger.getLogger(CMIBOMLIneSearchPath.class);
	
	private String wayToRootId = "";
	
	public CMIBOMLIneSearchPath(TCComponentBOMLine parentLine, TCComponentBOMLine
			leafLine){
		init(parentLine, leafLine);
	}
	
	private void init(TCComponentBOMLine parentLine, TCComponentBOMLine leafLine) {
		TCComponentBOMLine actTestLine = leafLine;
		String id = null;
		try {
			while (actTestLine != null && !actTestLine.equals(parentLine)) {
				id = actTestLine.getStringProperty("bl_clone_stable_occurrence_id");
				// Each ID is prefixed with '|'. Example: leaf ID B under parent ID A under
				// parentLine gives '|B|A'. If parentLine is never reached, the walk runs until
				// parent() returns null.
				wayToRootId += "|"+id;
				actTestLine = actTestLine.parent();
			}
		} catch (TCException e) {
			// On a failure the key keeps the IDs gathered so far.
			logger.warn(e.getMessage());
		}		
	}
	
	@Override
	public boolean equals (Object paramObject) { 
		if (paramObject instanceof CMIBOMLIneSearchPath) {
			String wtr = ((CMIBOMLIneSearchPath) paramObject).wayToRootId;
			return wayToRootId.equals(wtr);
		}
		return super.equals(paramObject);
	}

	@Override
	public int hashCode() {
		return wayToRootId.hashCode();
	}

}
