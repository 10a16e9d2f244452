/*
 * Adds a Teamcenter component to the workbench tree as one or two root nodes. executeOperation
 * resolves the component to a top-level BOM line and to a dataset, refreshing it and retrying once
 * when neither is found, then hands each hit to addRootLine or addRootDataset. Both methods build
 * a node bound to the tree's check-selection model and schedule its expansion through
 * treeContainer, and opening events go out through ComponentEventFirer. The session shows a
 * registry message while this runs and is reset to ready at the end.
 */
package com.caltelix.cmi.r2.application.commands.addroot;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.r2.application.treetable.TreeTableView;
import com.caltelix.cmi.r2.application.treetable.DatasetTreeLineNode;
import com.caltelix.cmi.r2.application.util.ComponentEventFirer;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import org.apache.log4j.Logger;

public class CMIAddRootOperation extends AbstractAIFOperation
{
    private final Logger logger = Logger.getLogger(getClass());
    private final Registry registry = Registry.getRegistry(getClass());

    protected TCComponent component;
    protected TCSession session;
    protected TreeTableView treeContainer;
    
    public CMIAddRootOperation(TCSession session, TCComponent component, TreeTableView treeContainer)
    {
        super();
        
        this.component = component;
        this.session = session;
        this.treeContainer = treeContainer;
        
        LogUtil.debug(logger, getClass().getName()+" initialized");
    }

    public void executeOperation() throws Exception
    {
        LogUtil.debug(logger, "CMIAddRootOperation started");
        
        if (session != null)
        {
            // The message comes from the registry keyed by this class; a null result leaves the
            // status unchanged.
            String msg = registry.getString("CMIAddRoot.STATUS");
            
            if (msg != null)
            {
                session.setStatus(msg);
            }

            // The field is declared TCComponent, so this test only rejects null.
            if (component instanceof TCComponent)
            {
                TCComponentBOMLine bomLine = CMIUtil.getTopLevelBOMLineFromComponent(session, component);
                TCComponentDataset dataSet = CMIUtil.getDatasetFromComponent(session, (InterfaceAIFComponent)component);
                
                // The component is refreshed and resolved again, once, only when both lookups
                // fail; a second failure is logged and nothing is added.
                if ((bomLine == null) && (dataSet == null))
                {
                    component.refresh();
                    
                    bomLine = CMIUtil.getTopLevelBOMLineFromComponent(session, component);
                    dataSet = CMIUtil.getDatasetFromComponent(session, (InterfaceAIFComponent)component);
                    
                    if ((bomLine == null) && (dataSet == null))
                    {
                        LogUtil.warn(logger, "Unsupported type : "+component.getType());
                    }
                }
                
                // The two checks are independent, so a component that yields both a BOM line and a
                // dataset gets two root nodes.
                if (bomLine != null)
                {
                    addRootLine(bomLine);
                }
                if (dataSet != null)
                {
                    addRootDataset(dataSet);
                }
            }

            session.setReadyStatus();
        }
        else
        {
            LogUtil.warn(logger, "CMIAddRootOperation failed: no session");
        }
        LogUtil.debug(logger, "CMIAddRootOperation finished");
    }

    protected CMITreeLineNode addRootLine(TCComponentBOMLine bomLine)
    {
        CMITreeLineNode node = new CMITreeLineNode(bomLine, treeContainer.getCheckSelectionModel(), false);

        // When either StatusManager flag is set no open event is fired; otherwise the item
        // revision is opened, and a TCException there is ignored so the node is still expanded.
        if (StatusManager.addTempWorkingState() || StatusManager.usePdmStructureWorkingState())
        {
        }
        else
        {
            try {
            ComponentEventFirer.openComponent(this, bomLine.getItemRevision());
            } catch (TCException ex) {}
        }
        treeContainer.expandNodeLater(node);
        
        return node;
    }
    
    protected DatasetTreeLineNode addRootDataset(TCComponentDataset component)
    {
        DatasetTreeLineNode node = new DatasetTreeLineNode(component, treeContainer.getCheckSelectionModel());
        
        treeContainer.expandNodeLater(node);
        
        // Unlike addRootLine, the dataset is always opened, and only after its expansion has been
        // scheduled.
        ComponentEventFirer.openComponent(this, component);

        return node;
    }
}
