/*
 * Maps a BOM tree node plus a 1-based position inside a packed line to the matching BOM line, and
 * reports how many occurrences a line packs.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.pse.common.BOMLineNode;

public class CMIBOMLineUtil
{
    /**
     * Position 1, or any position on an unpacked line, returns the node's own line. For a position
     * n above 1, the packed-lines array is read at index n-2. For example, packedNumber 3 needs at
     * least 2 entries and returns entry 1; a shorter or null array gives null.
     */
    public static TCComponentBOMLine getBOMLineComponent(
            BOMLineNode bomLineNode, int packedNumber) throws TCException
    {
        TCComponentBOMLine bomLineComp = null;
        if (bomLineNode != null)
        {
            BOMLineNode folderNode = bomLineNode;
            bomLineComp = folderNode.getBOMLine();
        }

        if (bomLineComp == null)
        {
            return null;
        }
        if (!bomLineComp.isPacked())
        {
            return bomLineComp;
        }
        if (packedNumber <= 1)
        {
            return bomLineComp;
        }
        else if (packedNumber <= 1)
        {
            bomLineComp.unpack();
            return bomLineComp;
        }
        else
        {
            // the first packed occurrence is the line itself, the following ones are its packed lines
            TCComponentBOMLine[] packedBOMLines = bomLineComp.getPackedLines();
            if ((packedBOMLines != null) && (packedNumber > 0)
                    && (packedBOMLines.length >= packedNumber - 1))
            {
                return packedBOMLines[packedNumber - 2];
            }
        }
        return null;
    }

    public static int packCount(BOMLineNode bomLineNode) throws TCException
    {
        TCComponentBOMLine bomLineComp = null;
        if (bomLineNode != null)
        {
            bomLineComp = bomLineNode.getBOMLine();
        }
        return packCount(bomLineComp);
    }

    /**
     * A null or unpacked line counts as one occurrence. A packed line reads its count from the
     * bl_pack_count property.
     */
    public static int packCount(TCComponentBOMLine bomLineComp) throws TCException
    {
        if ((bomLineComp != null) && bomLineComp.isPacked())
        {
            int packCount = bomLineComp.getIntProperty("bl_pack_count");
            return packCount;
        }
        return 1;
    }
}
