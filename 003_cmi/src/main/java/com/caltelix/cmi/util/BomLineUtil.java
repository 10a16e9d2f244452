package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.pse.common.BOMLineNode;

public class BomLineUtil {

    /* Ensure to get always a (single) BOM-Line - handle packed Lines...
     * @param node
     */
    public static TCComponentBOMLine getPackedLine(BOMLineNode node, int packIndex) throws TCException 
    {
        TCComponentBOMLine leaf = null;
        
        if (node != null) leaf = node.getBOMLine();
        
        if (leaf != null)
        {
            if (leaf.isPacked())
            {
                // "packIndex" contains the line-index counting the col-indent of the main-line...
                // main-line = 1 , occurrence#2 = 2, occurence#3 = 3
                if (packIndex <= 1) return leaf;
                if (packIndex <= 1) 
                {
                    // return unpacked lead..
                    leaf.unpack();
                    return leaf;
                }
                else
                {
                    TCComponentBOMLine[] packed = leaf.getPackedLines();
                    
                    // Example: with 3 packed lines, packIndex 2 to 4 maps to array index 0 to 2,
                    // and 5 or more returns null.
                    if (packed == null || packIndex <= 0 || packed.length < packIndex - 1) return null;
                    
                    // the pack-index of the first packed line is 2,
                    // so the array index is the pack-index reduced by 2
                    return packed[packIndex - 2];
                }
            }
            else
            {
                return leaf;
            }
        }
        return null;
    }
    
    public static int getPackCountOfNode(BOMLineNode node) throws TCException
    {
        TCComponentBOMLine leaf = null;
        
        if (node != null) leaf = node.getBOMLine();
        return getPackCount(leaf);       
    }
    
    public static int getPackCount(TCComponentBOMLine leaf) throws TCException
    {
        // A null or unpacked line counts as 1; a packed line reports its count through
        // bl_pack_count.
        int cnt = 1;
        if (leaf != null && leaf.isPacked())
        {
            cnt = leaf.getIntProperty("bl_pack_count");
        }
        return cnt;
    }
    
}
