/*
 * Resolves the BOM line for a pack position of a tree node and counts the packs of that node's
 * line.
 */
package com.caltelix.cmi.r2.application.util;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;

public class CMIBOMLineUtil {

	public static TCComponentBOMLine getBOMLineComponent(CMITreeLineNode treeLine, int packNumber) throws TCException{
		TCComponentBOMLine bomLine = null;	
		if (treeLine!=null) {
			bomLine = treeLine.getComponent();
		}
		if (bomLine!=null) {
			// Positions are 1-based: position 1 or below, or an unpacked line, returns the line
			// itself.
			if (!bomLine.isPacked()  || packNumber <= 1) {
				return bomLine;
			}

			if(packNumber<=1) {
            	bomLine.unpack();
            	return bomLine;
            } else {
            	TCComponentBOMLine[] lines = bomLine.getPackedLines();
            	// Position n maps to packed line n - 2, and the length check keeps that index in
            	// range. Example: position 3 needs at least two packed lines and returns lines[1].
            	// Other cases give null.
            	if (lines!=null && packNumber>0 && lines.length >= packNumber - 1) {
            		return lines[packNumber-2];
            	}	
            }				
		}
		return null;
	}
	
	public static int packCount(CMITreeLineNode treeLine) throws TCException {
		TCComponentBOMLine bomLine = null;
		if (treeLine!=null && treeLine instanceof CMITreeLineNode) {
			bomLine = treeLine.getComponent();
		}
		if (bomLine!=null && bomLine.isPacked()) {
			int packCount = bomLine.getIntProperty("bl_pack_count");
            return packCount;           
		}
		// Null nodes and unpacked lines count as one.
		return 1;
	}	
}
