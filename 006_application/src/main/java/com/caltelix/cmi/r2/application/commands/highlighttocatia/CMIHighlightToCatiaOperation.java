/*
 * Runs as a queued operation. Each selected node of type BaseTreeNode or BOMLineNode is rebuilt as
 * a chain of IPdmTreeItem objects, from its tree root down to the node itself. All chains are then
 * handed to the CATIA adapter in a single call, after which the Win32 adapter is asked to allow a
 * foreground window switch. The session status text is set at the start and reset to ready at the
 * end. Without a session, nothing runs except a warning.
 */
package com.caltelix.cmi.r2.application.commands.highlighttocatia;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.pse.common.BOMLineNode;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.extensions.nonguidata.DatasetTreeItem;
import com.caltelix.cmi.r2.application.extensions.guidata.cmir2data.CMIR2AppRootTreeItem;
import com.caltelix.cmi.r2.application.extensions.guidata.cmir2data.CMIR2AppTreeItem;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.r2.application.treetable.DatasetTreeLineNode;
import com.caltelix.cmi.r2.application.treetable.RootTreeLineNode;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.extensions.ToCatiaAdapterFunctions;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;
import com.caltelix.cmi.util.LogUtil;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Converts the selected tree nodes into IPdmTreeItem chains and passes them to ToCatiaAdapterFunctions.
 */
public class CMIHighlightToCatiaOperation extends AbstractAIFOperation{

	protected TreeTableNode[] nodes;
	protected TCSession session;
    private final Logger logger = Logger.getLogger(getClass());
    private final Registry registry = Registry.getRegistry( getClass() );

	public CMIHighlightToCatiaOperation (TCSession session, TreeTableNode[] nodes) {
		this.nodes = nodes;
		this.session = session;
		LogUtil.debug(logger,  this.getClass().getName() +" initialized") ;
	}
	
	@Override
	public void executeOperation () throws Exception {
	    LogUtil.debug(logger, "CMIHighlightToCatiaOperation started");
	    if(session != null){        
	        String message = registry.getString("CMIHighlightToCatia.STATUS");
	        if ( message != null ) {
	            session.setStatus( message );
	        }	    
	        Vector<IPdmTreeItem> lines = new Vector<IPdmTreeItem>();
	        // Selected nodes of any other type are skipped without a log entry.
	        for (TreeTableNode node : nodes) {
	        	if (node instanceof BaseTreeNode) {
	        		IPdmTreeItem treeItem = toTreeItem((BaseTreeNode) node);
	        		// toTreeItem returns null when the node's own type is not recognised by
	        		// createItem, and such nodes are left out.
	        		if (treeItem != null) {
	        			lines.add(treeItem);
	        		}
	        	} else if (node instanceof BOMLineNode) {
	        		IPdmTreeItem treeItem = toTreeItem(node);
	        		if (treeItem != null) {
	        			lines.add(treeItem);
	        		}
	        	}
	        }         

	        // Called even when no node yielded an item, in which case the list is empty.
	        ToCatiaAdapterFunctions.runHighlightToCatiaCommand(lines);
	        
	        // Any Throwable is caught here, so a missing or failing Win32 adapter only logs a
	        // warning and the status is still reset to ready.
	        try {
				IWin32Adapter win32adapter = ExtensionHandler.getWin32Adapter();
				if (win32adapter != null) {
					logger.info("calling allowSetForegroundWindow");
					win32adapter.allowSetForegroundWindow();
				}
			} catch (Throwable e) {
	            LogUtil.warn(logger, "Throwable: " + e.getMessage());
			}	        
	                
	        session.setReadyStatus();	        
	    } else {
            LogUtil.warn(logger, "CMIHighlightToCatiaOperation failed: no session");	        
	    }
	    LogUtil.debug(logger, "CMIHighlightToCatiaOperation finished");
	}
	
    /**
     * Walks the path root-first, creating each item with the previous one as its parent, and
     * returns the item for the last element. For a path Root, A, B, it builds the root item, then
     * an item for A under it, then an item for B under A, and returns the item for B. An
     * unrecognised element in the middle yields null, so the next item gets a null parent. A
     * non-TreeTableNode element in the path throws IllegalStateException.
     */
    protected IPdmTreeItem toTreeItem(TreeTableNode treeLine) {
        Object[] nodes = treeLine.getTreePath().getPath();
        IPdmTreeItem result = null;
        for (Object object : nodes) {
            if (!(object instanceof TreeTableNode)) {
                LogUtil.warn(logger, "Invalid tree line");
                throw new IllegalStateException(registry.getString("InvalidTreeLine"));
            }
            TreeTableNode iftl = (TreeTableNode) object;
            result = createItem(result, iftl);
        }
        return result;
    }
	    
    protected IPdmTreeItem createItem(IPdmTreeItem parent, TreeTableNode treeLine) {
        IPdmTreeItem result = null;
        if(treeLine instanceof CMITreeLineNode) {
            CMITreeLineNode node = (CMITreeLineNode) treeLine;
            result = new CMIR2AppTreeItem(parent, node);
        } else if (treeLine instanceof DatasetTreeLineNode) {
            DatasetTreeLineNode node = (DatasetTreeLineNode) treeLine;
            result = new DatasetTreeItem(parent, node);
        } else if (treeLine instanceof RootTreeLineNode) {
            RootTreeLineNode node = (RootTreeLineNode) treeLine;
            int childCount = node.getChildCount(); 
            BaseTreeNode[] pdmNodes = new BaseTreeNode[childCount];
            for (int i = 0; i < childCount; i++) {
                Object child = node.getChildAt(i);
                // Children that are not BaseTreeNode leave a null slot, so the array length always
                // equals the child count.
                if (child instanceof BaseTreeNode) {
                    pdmNodes[i] = (BaseTreeNode)child;                    
                }
            }
            result = new CMIR2AppRootTreeItem(pdmNodes);
        }else {
            // Unknown types and null both return null after a warning.
            if(treeLine != null) {
                LogUtil.warn(logger, "found wrong class: " + treeLine.getClass());
            } else {
                LogUtil.warn(logger, "treeLine is null");
            }
        }
        return result;
    }
	 	
}
