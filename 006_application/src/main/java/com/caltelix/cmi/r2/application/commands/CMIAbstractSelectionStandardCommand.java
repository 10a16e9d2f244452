/*
 * Resolves the tree-table rows selected in the hosting application and keeps them for subclasses.
 * The constructor calls findSelectedNodes once and stores the result in selectedNodes, so that
 * field is a snapshot taken when the command is created. Subclasses can call findSelectedNodes
 * again to read the selection later. Each application type is reached through its own panel or
 * table.
 */
package com.caltelix.cmi.r2.application.commands;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.AbstractAIFUIApplicationPanel;
import com.teamcenter.rac.pse.AbstractPSEApplication;
import com.teamcenter.rac.pse.AbstractPSEApplicationPanel;
import com.teamcenter.rac.pse.common.BOMTreeTable;
import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;
import com.teamcenter.rac.psebase.common.AbstractViewableTreeTable;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.commands.CMIAbstractStandardCommand;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.util.ReflectionHelper;
import com.caltelix.cmi.util.LogUtil;

public abstract class CMIAbstractSelectionStandardCommand extends CMIAbstractStandardCommand
{
    /**
     * Null when nothing was selected at construction time, otherwise a non-empty array; nothing in
     * this class refreshes it.
     */
    protected TreeTableNode[] selectedNodes;
    
    public CMIAbstractSelectionStandardCommand(AbstractAIFApplication app)
    {
        super(app);
        
        selectedNodes = findSelectedNodes(app);
    }

    /**
     * Picks the selection source by application type, checking CMIApplication first, then PSE,
     * then the BOM and BOM-viewer types ReflectionHelper recognises. Never returns an empty array:
     * no selection gives null.
     */
    protected TreeTableNode[] findSelectedNodes(AbstractAIFApplication app)
    {
        TreeTableNode[] ce = null;
        
        if (app instanceof CMIApplication)
        {
            ce = ((CMIApplication)app).getSelectedNodes();
        }
        else if (app instanceof AbstractPSEApplication)
        {
            // The panel is cast to the PSE panel type; the && short-circuit in the following
            // condition calls getActiveBOMTreeTable only when a panel exists.
            AbstractPSEApplicationPanel ap = (AbstractPSEApplicationPanel)((AbstractPSEApplication)app).getApplicationPanel();
            BOMTreeTable table;
            if (
                  (ap != null) &&
                  ((table = ap.getActiveBOMTreeTable()) != null)
                )
            {
                ce = table.getSelectedNodes();
            }
        }
        else if (   ReflectionHelper.isCcApplication(app) || 
                    ReflectionHelper.isMppApplication(app))
        {
            // Casting to AbstractAIFUIApplication requires both ReflectionHelper-recognised types
            // to be UI applications; their active table is found through ReflectionHelper rather
            // than a typed panel call.
            AbstractAIFUIApplicationPanel ap = (AbstractAIFUIApplicationPanel)((AbstractAIFUIApplication)app).getApplicationPanel();
            
            if (ap != null)
            {
                BOMTreeTable table = ReflectionHelper.getActiveBomTreeTable(ap);
                if (table != null)
                {
                    ce = table.getSelectedNodes();
                }
            }
            else if (app instanceof AbstractBOMLineViewerApplication)
            {
                // Reached only for the two ReflectionHelper-recognised types when they have no
                // application panel; the viewable tree table is then the fallback source.
                AbstractViewableTreeTable v = ((AbstractBOMLineViewerApplication)app).getAbstractViewableTreeTable();
                
                if (v != null)
                {
                    ce = v.getSelectedNodes();
                }
            }
        }
        
        if ((ce == null) || (ce.length == 0))
        {
            // logger is the field inherited from the base command.
            LogUtil.debug(logger, "Nothing selected");
            ce = null;
        }
        
        return ce;
    }
}
