/*
 * Implements the PDM view interface for the CATIA exchange by forwarding most calls to a view
 * implementation found in the Eclipse extension registry, and doing nothing when none is
 * registered. findDelegate creates that implementation lazily and caches it in the delegate field,
 * which every forwarding method reads first. Highlighting parts has its own fallback when there is
 * no delegate. The active PSE, CC or MPP application supplies a root node, occurrence-id chains
 * are walked down from it into TreePaths, and those paths are selected and scrolled into view in
 * the application's BOM tree table. The CATIA command methods update the StatusManager working
 * state, post an information dialog, and open the structure view only when the current application
 * is not PSE, CC, MPP or Explorer.
 */
package com.caltelix.cmi.extensions;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.pse.common.BOMLineNode;
import com.teamcenter.rac.pse.common.BOMTreeTable;
import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;
import com.teamcenter.rac.psebase.common.AbstractViewableTreeTable;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.extensions.StatusFunctions;
import com.caltelix.cmi.r2.implementation.CompositeId;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ReflectionHelper;
import com.caltelix.cmi.util.CMIUtil;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class CMIPDMView implements IPdmView
{
  private Logger logger = Logger.getLogger(CMIPDMView.class);
  /**
   * Resource lookup keyed by this class; it supplies the dialog titles and messages posted by the
   * CATIA command methods.
   */
  protected Registry registry = Registry.getRegistry(CMIPDMView.class);
  
  /**
   * Cached view implementation. It stays null while the extension point has no single contribution
   * or its creation failed, and callers then fall back or do nothing.
   */
  IPdmView delegate = null;
  /**
   * findDelegate reads this flag but never sets it, so while delegate is null each call queries
   * the extension registry again.
   */
  boolean  delegateLookedUp = false;
  
  
  /**
   * Returns the cached delegate, or tries to create it. Exactly one configuration element must
   * exist for the extension point, and its class attribute is instantiated as the IPdmView. With
   * zero or several elements, or a CoreException (whose stack trace is printed), the result stays
   * null.
   */
  private IPdmView findDelegate()
  {
    final String pluginID = "com.caltelix.cmi.r2.rac.CMIRIIPdmApplicationView";
    final String EXTENSION_POINT_ATTRIBUTE_NAME = "class";

    
    if(delegate == null && !delegateLookedUp)
    {
      // This local shadows the resource registry field; it is the Eclipse extension registry.
      IExtensionRegistry registry = Platform.getExtensionRegistry();
      IConfigurationElement[] elements = registry.getConfigurationElementsFor(pluginID);
      // Zero contributions or several contributions leave the delegate null.
      if(elements.length == 1)
      {   
        IConfigurationElement element = elements[0];
        
              
        if(element != null)
        {
          try
          {
            delegate = (IPdmView)element.createExecutableExtension(EXTENSION_POINT_ATTRIBUTE_NAME);
          }
          catch(CoreException e)
          {
            e.printStackTrace();
          }
        }
      }
    }

    return delegate;
  }
  
  
  @Override
  public void addChildObjectToTreeView(IPdmId parentId, IPdmId relationId, IPdmId childId)
  {
    // Like the other forwarding methods, this does nothing when no delegate can be created.
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.addChildObjectToTreeView(parentId, relationId, childId);
    }
  }

  
  @Override
  public void removeChildObjectFromTreeView(IPdmId parentId, IPdmId relationId, IPdmId childId)
  {
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.removeChildObjectFromTreeView(parentId, relationId, childId);
    }
  }

  
  @Override
  public void addTopLevelObjectToTreeView(IPdmId topLevelId)
  {
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.addTopLevelObjectToTreeView(topLevelId);
    }
  }

  
  @Override
  public void clearSelection()
  {
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.clearSelection();
    }
  }

  
  @Override
  public IPdmTreeItem getRoot()
  {
    IPdmView delegate = findDelegate();
    if (delegate != null)
      return delegate.getRoot();
    // Without a delegate there is no tree to expose, so callers must handle a null root.
    return null;
  }

  
  @Override
  public void highlightModelInTreeView(String treePath, String modelLineId, String[] lineIds, String partid)
  {
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.highlightModelInTreeView(treePath, modelLineId, lineIds, partid);
    }
  }

    
  @Override
  public void processModelForCreateTable(IPdmId modelId)
  {
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.processModelForCreateTable(modelId);
    }
  }

  
  @Override
  public void processPartForCreateModel(IPdmId productModelId)
  {
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.processPartForCreateModel(productModelId);
    }
  }

  
  @Override
  public void setStatusMessage(String message)
  {
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.setStatusMessage(message);
    }
  }

  
  @Override
  public void showStructureView()
  {
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.showStructureView();
    }
  }

  
  @Override
  public void updateObjectData(IPdmId pdmId, IPdmId topLevelId)
  {
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.updateObjectData(pdmId, topLevelId);
    }
  }

  
  @Override
  public void updateRelationData(IPdmId primaryId, IPdmId secondaryId, IPdmId topLevelId)
  {
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.updateRelationData(primaryId, secondaryId, topLevelId);
    }
  }

  
  @Override
  public void removeAllTempChildren()
  {
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.removeAllTempChildren();
    }
  }

  
  @Override
  public void highlightPartInTreeView(Vector<String> ppPaths, Vector<String[]> referenceIds)
  {
    // Paths and reference-id arrays are paired by index. Unequal sizes are therefore rejected with
    // a warning before either the delegate or the local fallback runs.
    if(ppPaths.size() != referenceIds.size())
    {
      LogUtil.warn(logger, "Vector size is different");
      return;
    }
    
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.highlightPartInTreeView(ppPaths, referenceIds);
    }
    else
    {
      // highlight in tree view
      TreeTableNode pRootNodes[];
      Iterator<String[]> myIdsIterator;
      Iterator<String> myPathsIterator;
      
      myIdsIterator = null;
      myPathsIterator = null;
      // Local fallback. Roots come only from a PSE, CC or MPP application. For any other
      // application the roots are null, findMatchingPaths finds nothing, and selectPaths receives
      // an empty array.
      AbstractAIFApplication topL = getActiveApplication();
      pRootNodes = getRootNodes(topL);
      Iterator<String> tempPathsIterator = ppPaths.iterator();
      Iterator<String[]> tempIdsIterator = referenceIds.iterator();
      myIdsIterator = tempIdsIterator;
      myPathsIterator = tempPathsIterator;
      highlightPaths(myPathsIterator, myIdsIterator, pRootNodes, topL);
    }
  }

  
  protected AbstractAIFApplication getActiveApplication()
  {
    AbstractAIFApplication topApp = null;

    AbstractAIFUIApplication activeCmiApp = CMIUtil.getCurrentApplication();

    if (activeCmiApp != null && ReflectionHelper.isPseApplication(activeCmiApp))
    {
      topApp = activeCmiApp;
    }
    else if (activeCmiApp != null && ReflectionHelper.isCcApplication(activeCmiApp))
    {
      topApp = activeCmiApp;
    }
    else if (activeCmiApp != null && ReflectionHelper.isMppApplication(activeCmiApp))
    {
      topApp = activeCmiApp;
    }
    else
    {
      topApp = null;
    }

    return topApp;
  }

  
  /**
   * Returns a one-element array with the root node of the active application's structure. Returns
   * null for other application kinds, for a null application, or when the root lookup throws
   * PdmException, which is logged.
   */
  protected TreeTableNode[] getRootNodes(AbstractAIFApplication topLevelApplication)
  {
    if(topLevelApplication != null)
    {
      try
      {
        if (ReflectionHelper.isPseApplication(topLevelApplication))
        {
          // Each root lookup gets a fresh PdmStatus. A lookup failure arrives as a PdmException,
          // caught below.
          TreeTableNode pseRootNode = CMIUtil.getRootTreeTableNodeFromPse(new PdmStatus());
          TreeTableNode rootNodes[] = {pseRootNode};
          return rootNodes;
        }
        else if (ReflectionHelper.isCcApplication(topLevelApplication))
        {
        TreeTableNode ccRootNode = CMIUtil.getRootTreeTableNodeFromCmeCc(new PdmStatus());
        TreeTableNode rootNodes[] = {ccRootNode};
        return rootNodes;
        }
        else if (ReflectionHelper.isMppApplication(topLevelApplication))
        {
          TreeTableNode mppRootNode = CMIUtil.getRootTreeTableNodeFromCmeMpp(new PdmStatus());
          TreeTableNode rootNodes[] = {mppRootNode};
          return rootNodes;
        }
        else
        {
          return null;
        }
      }
      catch(PdmException e)
      {
        LogUtil.warn(logger, e.toString());
        return null;
      }
    }
    else
    {
      return null;
    }
  }

  
  /**
   * Consumes both iterators in step, taking one id array and one path string per round, and stops
   * as soon as either runs out. Matches from all rounds go into a HashSet, so a node hit by
   * several references is selected once. selectPaths then applies all of them in a single call.
   */
  protected void highlightPaths(Iterator<String> myPartsIterator, Iterator<String[]> myIdsIterator, TreeTableNode pRootNodes[], AbstractAIFApplication topLevelApp)
  {
    Set<TreePath> pathListSet;
    
    pathListSet = new HashSet<TreePath>();
    
    while(myPartsIterator.hasNext() && myIdsIterator.hasNext())
    {
      String resultPath[] = myIdsIterator.next();
      
      // resolve ids that need to be resolved before the lookup
      for(int i = 0; i < resultPath.length; i++)
      {
        String item = resultPath[i];
        
        // Composite ids are replaced in place by their regular form, so the caller's arrays are
        // changed too. Null entries are left as they are.
        if(item != null && CompositeId.isCompositeId(item))
        {
          resultPath[i] = CompositeId.getRegularIdFromCompositeId(item);
        }
      }
      // The id array is the occurrence chain to walk. The path string is only compared against a
      // root's item revision UID when the chain is empty.
      List<TreePath> mathcingPaths = findMatchingPaths(pRootNodes, resultPath, myPartsIterator.next());

      if(mathcingPaths != null)
      {
        pathListSet.addAll(mathcingPaths);
      }
    }
    
    selectPaths(topLevelApp, pathListSet.toArray(new TreePath[pathListSet.size()]));
  }
  
  
  /**
   * True only when the current application is a PSE application.
   */
  protected boolean isFirstAppKind()
  {
    boolean isAppOfFirstKind = false;

    AbstractAIFUIApplication activeCmiApp = CMIUtil.getCurrentApplication();

    if (activeCmiApp != null && ReflectionHelper.isPseApplication((AbstractAIFApplication)activeCmiApp))
    {
      isAppOfFirstKind = true;
    }
    
    return isAppOfFirstKind;
  }

  
  protected boolean isSecondAppKind()
  {
   return ReflectionHelper.isCcApplication(CMIUtil.getCurrentApplication());
  }

  
  protected boolean isThirdAppKind()
  {
    AbstractAIFUIApplication currentApp = CMIUtil.getCurrentApplication();
    return ReflectionHelper.isMppApplication(currentApp);
  }

  
  /**
   * True for an Explorer or a PSE application, so a PSE application satisfies both this check and
   * isFirstAppKind.
   */
  protected boolean isAppKindAOrB()
  {
    boolean isAppOfFirstKind = false;

    AbstractAIFUIApplication activeCmiApp = CMIUtil.getCurrentApplication();

    if (activeCmiApp != null)
    {
      if(ReflectionHelper.isExplorerApplication(activeCmiApp) || ReflectionHelper.isPseApplication(activeCmiApp))
          isAppOfFirstKind = true;
    }

    return isAppOfFirstKind;
  }

  
  public void addTempFromCatia(String dataToSend)
  {
    boolean isAppOfFirstKind = isFirstAppKind();
    boolean isAppOfSecondKind = isSecondAppKind();
    boolean isAppOfThirdKind = isThirdAppKind();
    boolean isAppOfFourthKind = isAppKindAOrB();

    // Stores dataToSend as the add-temp working state and refreshes status before the dialog is
    // posted. CMIPropertyTester gates the temp and cancel commands on StatusManager's add-temp
    // state.
    StatusManager.setAddTempWorkingState(dataToSend);


    StatusFunctions.updateStatus();

    String messText = registry.getString("SendToCatia");

    String dialogTitle;
    dialogTitle = registry.getString("CMIAddTemp.TITLE");

    MessageBox.post(messText, dialogTitle, MessageBox.INFORMATION);

    
    // The structure view opens only when the current application is none of PSE, CC, MPP or
    // Explorer.
    if( !isAppOfFirstKind &&  !isAppOfSecondKind &&  !isAppOfThirdKind && !isAppOfFourthKind )
    {
      showStructureView();
    }
  }


  /**
   * Unlike addTempFromCatia, this sets no working state and does not read data; it only informs
   * the user and may open the structure view.
   */
  public void compareFromCatia(String data)
  {
    boolean isAppOfFirstKind = isFirstAppKind();
    boolean isAppOfSecondKind = isSecondAppKind();
    boolean isAppOfThirdKind = isThirdAppKind();
    boolean isAppOfFourthKind = isAppKindAOrB();

    String messText = registry.getString("CompareToCatia");

    String dialogTitle;
    dialogTitle = registry.getString("CMICompare.TITLE");

    MessageBox.post(messText, dialogTitle, MessageBox.INFORMATION);

    if( !isAppOfFirstKind &&  !isAppOfSecondKind && !isAppOfThirdKind &&  !isAppOfFourthKind )
    {     
      showStructureView();
    }
  }  
  

  public void usePdmStructureFromCatia(String dataToSend)
  {
    boolean isAppOfFirstKind = false;
    boolean isAppOfSecondKind = false;
    boolean isAppOfThirdKind = false;
    boolean isAppOfFourthKind = false;

    isAppOfFirstKind = isFirstAppKind();
    isAppOfSecondKind = isSecondAppKind();
    isAppOfThirdKind = isThirdAppKind();
    isAppOfFourthKind = isAppKindAOrB();

    StatusManager.setUsePdmStructureWorkingState(dataToSend);

    StatusFunctions.updateStatus();

    boolean replace = false;

    // Parses dataToSend to tell a replace request from an insert. Only a COMMAND object whose
    // COMMAND slot equals CMIReplacePdmStructureCmd, ignoring case, selects the replace title. A
    // missing object, a missing slot or any other text gives the insert title.
    ObjectManager commandParser = new ObjectManager();
    commandParser.read(dataToSend);

    ObjMgrObject commandNode = commandParser.getObject("COMMAND");

    if (commandNode != null)
    {
      String commandText = commandNode.getSlotValue("COMMAND");

      if (commandText != null)
      {
        if (commandText.equalsIgnoreCase("CMIReplacePdmStructureCmd"))
        {
          replace = true;
        }
      }
    }

    String dialogTitle = "";

    if (replace)
    {      
      dialogTitle = registry.getString("CMIReplaceFromTeamcenter.TITLE");
    }
    else
    {
      dialogTitle = registry.getString("CMIInsertFromTeamcenter.TITLE");
    }

    String messText = registry.getString("SendToCatia");
    MessageBox.post(messText, dialogTitle, MessageBox.INFORMATION);

    if( !isAppOfFirstKind &&  !isAppOfSecondKind &&  !isAppOfThirdKind &&  !isAppOfFourthKind )
    {      
      showStructureView();
    }  

    return;
  }


  @Override
  public void saveAsFromCatia(boolean bomPart, boolean catPart, boolean drawing, boolean cgm)
  {
    boolean isAppOfFourthKind = false;

    String messText = "";
    String dialogTitle;

    isAppOfFourthKind = isAppKindAOrB();


    // Outside Explorer and PSE, the delegate performs the whole save-as. If there is no delegate,
    // the Explorer perspective is shown and the local handling below runs.
    if (!isAppOfFourthKind)
    {
      IPdmView delegate = findDelegate();
      if(delegate != null)
      {
        delegate.saveAsFromCatia(bomPart, catPart, drawing, cgm);
        return;
      }
      else
      {
        ReflectionHelper.showExplorerPerspective();
      }
    }

    // Each flag is handled on its own: a true flag sets its working state and refreshes status.
    // Only the message of the last true flag, in the order BOM part, CATPart, drawing, CGM, is
    // shown. For example, bomPart and drawing both true set two states and show
    // DropCATDrawingMessage; all flags false posts an empty message.
    if (bomPart)
    {
      StatusManager.setSaveAsBomPartWorkingState();

      StatusFunctions.updateStatus();

      messText = registry.getString("DropBOMPartMessage");
    }

    if (catPart)
    {
      StatusManager.setSaveAsCatPartWorkingState();

      StatusFunctions.updateStatus();

      messText = registry.getString("DropCATPartMessage");
    }
    if (drawing)
    {
      StatusManager.setSaveAsCatDrawingWorkingState();

      StatusFunctions.updateStatus();

      messText = registry.getString("DropCATDrawingMessage");
    }
    if (cgm)
    {
      StatusManager.setSaveAsCgmWorkingState();

      StatusFunctions.updateStatus();

      messText = registry.getString("DropCgmMessage");
    }

    dialogTitle = registry.getString("CMISaveAs.TITLE");

    MessageBox.post(messText, dialogTitle, MessageBox.INFORMATION);


  }

  
  /**
   * Builds at most one TreePath per root and returns null when there are no roots. An empty id
   * array means the target is the root itself, accepted when its item revision UID equals
   * typeAndId. Otherwise the array is read from its last entry to its first, each entry naming a
   * child occurrence of the node found before it. For ids {C, B}, child B of the root is found
   * first, then its child C. A missing link drops that root.
   */
  protected List<TreePath> findMatchingPaths(TreeTableNode pRootNodes[], String resultPath[], String typeAndId)
  {
    TreeTableNode rootNode;
    List<TreePath> solutionSet;
    
    if(pRootNodes == null)
    {
      return null;
    }
    
    solutionSet = new ArrayList<TreePath>();
    
    for (int i = 0; i < pRootNodes.length; i++)
    {
      rootNode = pRootNodes[i];

      if(rootNode != null && resultPath != null && resultPath.length == 0)
      {
        String tempId = getNodeUid(rootNode);

        if(tempId != null &&
            // if typeAndId equals the root's UID
            tempId.equals(typeAndId))
        {
          solutionSet.add(rootNode.getTreePath());
        }
      }
      else
      {
        TreeTableNode tempNode = rootNode;
        for(int j = resultPath.length - 1; j >= 0; j--)
        {
          tempNode = findChildNode(tempNode, resultPath[j]);

          // A null root or any missing occurrence ends the walk here, so no partial path is added.
          if(tempNode == null)
          {
            break;
          }
        }

        if (tempNode != null)
        {
          solutionSet.add(tempNode.getTreePath());
        }
      }
    }

    return solutionSet;
  }
  

  /**
   * Returns the first child whose BOM line's bl_real_occurrence reference has the given UID, or
   * null. A null parent fails the instanceof check and yields null. Every non-null child is cast
   * to BOMLineNode, and a TCException on one child is logged while the scan moves on to the next.
   */
  protected TreeTableNode findChildNode(TreeTableNode parentTreeNode, String nodeUid)
  {
    TreeTableNode returnVal;
    int numberOfChildren;
    TreeNode treeNode;
    BOMLineNode bomLineNode;
    TCComponentBOMLine bomLine;
    TCComponent occurrenceReference;
    
    returnVal = null;
    
    if(parentTreeNode instanceof TreeTableNode)
    {
      numberOfChildren = parentTreeNode.getChildCount();

      for(int i = 0; i < numberOfChildren; i++)
      {
        treeNode = parentTreeNode.getChildAt(i);

        if(treeNode != null)
        {
          bomLineNode = (BOMLineNode)treeNode;

          if(bomLineNode != null)
          {
            bomLine = bomLineNode.getBOMLine();

            if(bomLine != null)
            {
              try
              {
                occurrenceReference = bomLine.getReferenceProperty("bl_real_occurrence");
                
                if(occurrenceReference != null && occurrenceReference.getUid().equals(nodeUid))
                {
                  return (TreeTableNode)treeNode;
                }
              }
              catch (TCException e)
              {
                LogUtil.warn(logger, e.toString());
              }

            }
          }
        }
      }
    }

    return returnVal;
  }
  

  /**
   * Gives the UID of the item revision behind a BOM line node. Other node types, a missing
   * revision or a TCException give null.
   */
  protected String getNodeUid(TreeTableNode node)
  {
    BOMLineNode bomLineNode;
    TCComponentBOMLine bomLine;
    TCComponentItemRevision itemRevision;
    
    if(node instanceof BOMLineNode)
    {
      bomLineNode = (BOMLineNode)node;
      
      if(bomLineNode != null)
      {
        bomLine = bomLineNode.getBOMLine();
        
        if(bomLine != null)
        {
          try
          {
            itemRevision = bomLine.getItemRevision();
            
            if(itemRevision == null)
            {
              return null;
            }
            else
            {
              return itemRevision.getUid();
            }
          }
          catch (TCException e)
          {
            LogUtil.warn(logger, e.toString());
            return null;
          }
        }
      }
      
    }
    
    return null;
  }


  /** returns a TreeTable to a given application
   *
   * @param app an application where a treetable is demanded
   * @return treetable
   */
  protected Object getTreeTable(AbstractAIFApplication app)
  {

    if (ReflectionHelper.isPseApplication(app) || ReflectionHelper.isCcApplication(app) || ReflectionHelper.isMppApplication(app))
    {

      // get the panel of the application
      JPanel appPanel = null;
      AbstractAIFUIApplication uiApp = (AbstractAIFUIApplication)app;
      if (uiApp != null)
      {
        appPanel = uiApp.getApplicationPanel();
        if (appPanel != null)
        {
          // look for a treetable
          return ReflectionHelper.getActiveBomTreeTable(appPanel);
        }
      }
    }
    // Also reached when a PSE, CC or MPP application has no panel, so a BOM line viewer
    // application can still supply its own viewable tree table.
    if (app instanceof AbstractBOMLineViewerApplication)
    {
      AbstractBOMLineViewerApplication topLev = (AbstractBOMLineViewerApplication)app;

      if (topLev != null)
      {
        AbstractViewableTreeTable currentTreeTab = topLev.getAbstractViewableTreeTable();
        return currentTreeTab;
      }
    }

    return null;
  }


  /**
   * Returns the PSE, CC or MPP application's own panel. When an MPP application reports no panel,
   * the nearest JPanel ancestor of its viewable tree table is used instead. Other application
   * kinds get null.
   */
  protected JPanel getApplicationPanel(AbstractAIFApplication app)
  {
    if (ReflectionHelper.isPseApplication(app) || ReflectionHelper.isCcApplication(app) || ReflectionHelper.isMppApplication(app))
    {
      // get the panel of the application
      JPanel appPanel = null;
      AbstractAIFUIApplication uiApp = (AbstractAIFUIApplication)app;
      if (uiApp != null)
      {
        appPanel = uiApp.getApplicationPanel();
        if (appPanel == null)
        {
          if (ReflectionHelper.isMppApplication(app))
          {
            if (app instanceof AbstractBOMLineViewerApplication)
            {
              AbstractBOMLineViewerApplication topLev = (AbstractBOMLineViewerApplication)app;

              if (topLev != null)
              {
                AbstractViewableTreeTable treeTab = topLev.getAbstractViewableTreeTable();

                if (treeTab != null)
                {
                  Container parent = treeTab.getParent();

                  while (parent != null)
                  {
                    if (parent instanceof JPanel)
                    {
                      return (JPanel)parent;
                    }
                    parent = parent.getParent();
                  }
                }

              }

            }

          }

        }

        return appPanel;

      }

      return null;

    }
    return null;
  }

  
  /**
   * Only a BOMTreeTable is handled; any other tree-table object leaves the selection untouched.
   * Each path is made visible first so its ancestors are expanded and its row exists when the
   * table selects it.
   */
  protected void selectPaths(AbstractAIFApplication topLevelApp, TreePath invocation[])
  {
    Object activeTreeTableObj;
    BOMTreeTable activeTreeTable;
    JPanel openAppPanel = null;
    
    activeTreeTable = null;
    activeTreeTableObj = getTreeTable(topLevelApp);

    if(activeTreeTableObj instanceof BOMTreeTable)
    {
      activeTreeTable = (BOMTreeTable)activeTreeTableObj;
    }

    openAppPanel = getApplicationPanel(topLevelApp);

    if(activeTreeTable != null)
    {
      JTree tree = activeTreeTable.getTree();
      for (TreePath item : invocation)
      {
        tree.makeVisible(item);
      }
      activeTreeTable.setSelectionPaths(invocation);
      
      // With a single target, the selection is narrowed to the last selected row, that row is
      // scrolled into view and the panel is redrawn. Several targets are selected without
      // scrolling.
      if(invocation.length == 1)
      {
        int rowToSelect = activeTreeTable.getSelectedRows()[activeTreeTable.getSelectedRowCount() - 1];
        activeTreeTable.getSelectionModel().setSelectionInterval(rowToSelect, rowToSelect);
        activeTreeTable.scrollRectToVisible(activeTreeTable.getCellRect(rowToSelect, 0, true));
        
        if(openAppPanel != null)
        {
          openAppPanel.updateUI();
        }
      }
    }
  }



  @Override
  public void removeAllModelLinesWithType(String idCompany)
  {
    IPdmView delegate = findDelegate();
    if(delegate != null)
    {
      delegate.removeAllModelLinesWithType(idCompany);
    }
  }
}
