package com.caltelix.cmi.r2.implementation;

import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/*******************************************************************************
 * 
 * class stores the selected Nodes from the reconnect tree
 * 
 * Additionally the information is check, if an element is selected for
 * reconnection
 * 
 * the check is made, if a node is selected for reconnection or now some of his
 * parents
 * 
 ******************************************************************************/

public class SelectedNodeHelper
{

    /*********************** attributes ****************************************/

    HashSet<String>                   treePathList = new HashSet<String>(); // stores
                                                                            // String
                                                                            // generated
                                                                            // from
                                                                            // the
                                                                            // selected
                                                                            // TreeNodes and their parents

    /*********************** methods *******************************************/

    /**
     * build a Key from a TreeNode[]
     */
    String buildKey(TreeNode[] path)
    {
        String retString = "";
        for(TreeNode tn : path)
        {
            // Each node adds "[ClassName@hex hash]" from root to leaf. DefaultMutableTreeNode does
            // not override hashCode, so two equal-looking trees give different keys.
            retString += "[" + tn.getClass().getName() + "@" + Integer.toHexString(tn.hashCode()) + "]";

        }

        return retString;
    }

    /**
     * constructor for the class
     * 
     * @param aNodes
     *            - the selected nodes (starting points and the tree)
     */
    public SelectedNodeHelper(DefaultMutableTreeNode[] aNodes)
    {
        // For each selected node, the paths of the node and of all its ancestors are stored, so
        // isSelected is true for a selected node and for every ancestor of one.
        for(DefaultMutableTreeNode node : aNodes)
        {
            // go to root node, store all nodes
            while(node != null)
            {
                // use the path of the nodes as key
                String key = buildKey(node.getPath());

                if(key != null && key.length() > 0)// be sure
                {
                    // put the node into the string list
                    treePathList.add(key);

                    // go to the parent
                    TreeNode parent = node.getParent();
                    
                    // Climbing stops at the root or at a parent that is not a
                    // DefaultMutableTreeNode.
                    if (parent instanceof DefaultMutableTreeNode)
                    {
                        node = (DefaultMutableTreeNode)parent;
                    }
                    else
                    {
                        node = null;
                    }
                    
                }
            }
        }
    }

    /**
     * method checks, wether the TreeNode is in the selected Nodes
     * 
     * @param path
     *            - path from the doublyNodes (with possible parent nodes from
     *            front)
     * @return true - if the path is in the stored selected nodes
     */
    public boolean isSelected(TreeNode[] path)
    {
        // path must run from the root, as getPath returns it; a partial path builds a different
        // key and never matches.
        String key = buildKey(path);

        if(key != null && key.length() > 0)
        {
            return treePathList.contains(key);

        }

        return false;

    }
}
