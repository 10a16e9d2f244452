package com.caltelix.cmi.r2.application.util;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;

public class PackedLineResolver {
	/**
	 * 
	 * @param lineNode node of the line to be resolved
	 * @param packIndex the index by which the packed content should be resolved; -1
	 *               if the top line is obtained
	 * @return null if line not found; top line if packIndex = -1 or <=1 or line is
	 *             not packed; else the line found is returned
	 * @throws TCException
	 */
	public static TCComponentBOMLine getPackedLine(final CMITreeLineNode lineNode, final int packIndex)
			throws TCException {
		// A null node gives null.
		TCComponentBOMLine resolvedLine = null;
		if (lineNode != null) {
			resolvedLine = lineNode.getComponent();
		}

		if (resolvedLine != null) {
			// if it is a packed line and the index provided is greater than 1
			if (resolvedLine.isPacked() && packIndex > 1) {
				if (packIndex <= 1) {
					resolvedLine.unpack();
				} else {
					final TCComponentBOMLine[] packedLines = resolvedLine.getPackedLines();
					// Index 1 is the top line itself, so packed line n sits at packedLines[n-2].
					// For example, packIndex 3 picks packedLines[1], and with 4 packed lines the
					// highest accepted packIndex is 5.
					if (packedLines != null && packIndex > 0 && packedLines.length >= (packIndex - 1)) {
						resolvedLine = packedLines[packIndex - 2];
					} else {
						resolvedLine = null;
					}
				}
			}
		}

		return resolvedLine;
	}

	/**
	 * 
	 * @param lineNode for which the count should be obtained
	 * @return the pack count of the line, or 1 if the line is not packed
	 * @throws TCException
	 */
	public static int getPackCount(final CMITreeLineNode lineNode) throws TCException {

		TCComponentBOMLine topLine = null;
		if (lineNode != null && lineNode instanceof CMITreeLineNode) {
			topLine = lineNode.getComponent();
		}

		// A null node or an unpacked line counts as 1.
		if (topLine != null && topLine.isPacked()) {
			return topLine.getIntProperty("bl_pack_count");
		}

		return 1;
	}
}
