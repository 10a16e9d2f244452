/*
 * Builds a Swing panel with a scrollable tree table, a status label and a search panel, and keeps
 * the tree in step with Teamcenter component events. initPanel creates the model, checkable
 * selection model and view, lays them out, and then registers the panel as an AIF component
 * listener on the session. processComponentEvents hands each event batch to a single-thread
 * executor, where handleEvents picks refreshNodes, loadChildren, refreshChildren or removeNodes by
 * event type. Those methods do the Teamcenter work on the worker thread and post model
 * notifications to the Swing event thread with invokeLater. closeSignaled unregisters the
 * listener, stops the executor and closes the components of the top-level nodes.
 */
package com.caltelix.cmi.r2.application.applications;

import com.teamcenter.rac.aif.kernel.AIFComponentAddChildEvent;
import com.teamcenter.rac.aif.kernel.AIFComponentChildCountChangeEvent;
import com.teamcenter.rac.aif.kernel.AIFComponentDeleteEvent;
import com.teamcenter.rac.aif.kernel.AIFComponentEvent;
import com.teamcenter.rac.aif.kernel.AIFComponentPropertyChangeEvent;
import com.teamcenter.rac.aif.kernel.AIFComponentRemoveChildEvent;
import com.teamcenter.rac.aif.kernel.AIFComponentSaveEvent;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponentEventListener;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.tcservices.TcApplicationService;
import com.teamcenter.rac.util.InterfaceSignalOnClose;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.CheckableSelectionModel;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeTableModel;
import com.caltelix.cmi.r2.application.treetable.RootTreeLineNode;
import com.caltelix.cmi.r2.application.treetable.TreeTableView;
import com.caltelix.cmi.r2.application.treetable.search.SearchPanel;
import com.caltelix.cmi.r2.application.util.ComponentCloser;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.LogUtil;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;

/**
 * Panel showing the CMI tree table together with a search panel and a status line.
 * 
 */

public class CMIApplicationPanel extends JPanel implements IAdaptable, InterfaceSignalOnClose, InterfaceAIFComponentEventListener {

    private static final long         SERIAL_VERSION  = 4630514952912849875L;

    private final Logger              logger          = Logger.getLogger(getClass());

    private final Registry            registry        = Registry.getRegistry(getClass());

    /**
     * Created in initPanel together with treeTableModel; the layout code and the event handlers
     * reach the view through getCMITreeTable, so it must be set before the listener is registered.
     */
    protected TreeTableView           treeTable       = null;

    protected CMITreeTableModel       treeTableModel  = null;

    private SearchPanel               searchPanel     = null;

    private JLabel                    statusLabel     = null;

    protected boolean                 pending;

    /**
     * Constructor
     * @param theApp
     * @throws TCException
     */
    public CMIApplicationPanel(CMIApplication theApp) throws TCException {
        // Field initializers, including eventExecutor, run before this body, so the executor
        // already exists when initPanel registers the listener and events start to arrive.
        initPanel(theApp);
    }

    /**
     * this method initializes itself
     */
    protected void initPanel(CMIApplication theApp) throws TCException {
        TCSession session = theApp.getSession();
        try {
            // A failure here is only logged; the panel is still built and registered.
            TcApplicationService.initApplication(session, 1);
        }
        catch (Exception ex) {
            logger.error("CMIApplicationPanel(CMIApplication theApp=" + theApp + ")", ex);
        }
        BorderLayout layout_1 = new BorderLayout();
        setLayout(layout_1);

        // The model, the selection model bound to it and the view are created together, so the
        // lines below see a non-null treeTable whenever this branch ran.
        if (this.treeTableModel == null) {
            // create and set new treeTableModel
            this.treeTableModel = new CMITreeTableModel();

            // create CheckableSelectionModel
            CheckableSelectionModel selectionModel = new CheckableSelectionModel(this.treeTableModel);

            // create treeTable
            this.treeTable = new TreeTableView(theApp.getSession(), this.treeTableModel, selectionModel);
        }
        JScrollPane scrollPane = new JScrollPane(treeTable);
        // Giving the viewport the table's background makes the empty area below the last row look
        // like part of the table.
        scrollPane.getViewport().setBackground(treeTable.getBackground());

        statusLabel = new JLabel("");
        searchPanel = new SearchPanel(treeTable);
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        JPanel bottomRightPanel = new JPanel();
        bottomRightPanel.setLayout(new BorderLayout());
        bottomRightPanel.add(searchPanel, BorderLayout.BEFORE_LINE_BEGINS);
        // The bottom strip puts the status text on the leading side and the search panel on the
        // trailing side.
        bottomPanel.add(statusLabel, BorderLayout.BEFORE_LINE_BEGINS);
        bottomPanel.add(bottomRightPanel, BorderLayout.AFTER_LINE_ENDS);
        this.add(scrollPane, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
        // With the root hidden, its children show as the first visible rows; closeSignaled walks
        // those same children.
        this.treeTable.setRootVisible(false);

        // Registration comes last so no event is handled before the model and view exist.
        theApp.getSession().addAIFComponentEventListener(this);
        LogUtil.debug(logger, this.getClass().getName() + " initialized");
    }

    @Override
    public void closeSignaled() {
        LogUtil.debug(logger, "CMI Close Signaled");
        // Cleanup runs only while the application flag is set; the flag is cleared below in every
        // case, so a second close signal skips the cleanup.
        if (CMIApplication.getApplicationPanelIsInstanciated()) {
            TCSession session = CMIUtil.getTCSession();
            if (session != null && treeTableModel != null) {
                // The listener is removed before the executor is shut down, so no new batch is
                // submitted to a stopped executor.
                session.removeAIFComponentEventListener(this);
                // shutdown lets batches already queued finish but accepts no new ones; it does not
                // wait for them.
                eventExecutor.shutdown();
                // close the components of all top level nodes
                RootTreeLineNode root = (RootTreeLineNode) treeTableModel.getRoot();
                if (root != null) {
                    // Only direct children of the root are passed to ComponentCloser; deeper nodes
                    // are left to that helper.
                    Enumeration<?> enu = root.children();
                    while (enu != null && enu.hasMoreElements()) {
                        Object node = enu.nextElement();
                        if (node instanceof BaseTreeNode) {
                            if (node != null) {
                                ComponentCloser.closeNodeComponent(this, (BaseTreeNode) node);
                            }
                        }
                    }
                }
            }
        }
        CMIApplication.setApplicationPanelIsInstanciated(false);
    }

    /**
     * Returns the current tree table model
     * @return CMITreeTableModel
     */
    public CMITreeTableModel getCMITreeTableModel() {
        return treeTableModel;
    }

    /**
     * Returns the current {@link TreeTableView}.
     * @return TreeTableView
     */
    public TreeTableView getCMITreeTable() {
        return treeTable;
    }

    /**
     * A single worker thread means batches are handled one at a time in the order they were
     * submitted, so the refresh and remove methods never run concurrently with each other.
     */
    private final ExecutorService eventExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void processComponentEvents(final AIFComponentEvent[] events) {
        // Make handling of events async to non-blocking TC framework
        Runnable r = new Runnable() {
            @Override
            public void run() {
                handleEvents(events);
            }
        };
        // submit returns at once, so the Teamcenter caller is not held up by node refreshes or
        // server calls.
        eventExecutor.submit(r);
    }

    /**
     * common method to handle the events in on way
     */
    private void handleEvents(AIFComponentEvent[] events) {
        // Column property names are read once per batch and reused for every property-change event
        // in it.
        String[] additionalProperties = treeTableModel.getPropertyNames();
        for (int i = 0; i < events.length; i++) {
            // A runtime exception in one event is logged, and the rest of the batch is still
            // handled.
            try {
                AIFComponentEvent event = events[i];
                if (event instanceof AIFComponentPropertyChangeEvent) {
                    AIFComponentPropertyChangeEvent propEvent = (AIFComponentPropertyChangeEvent) event;
                    InterfaceAIFComponent component = propEvent.getComponent();
                    // An update-all event refreshes the nodes whatever properties it names.
                    if (propEvent.isUpdateAll()) {
                        // Do simple refresh of all loaded nodes.
                        refreshNodes(component);
                    }
                    else {
                        // there are many properties specific for bomline, which
                        // have to be observed
                     // @formatter:off
                        if ( propEvent.isChangedProperty("bl_formatted_title")
                          || propEvent.isChangedProperty("object_name")
                          || propEvent.isChangedProperty("object_string")) {
                            // @formatter:on

                            refreshNodes(component);
                        }
                        else {
                            // The first changed column property triggers one refresh and the loop
                            // stops, so an event that changes two column properties still
                            // refreshes the nodes only once.
                            for (String additionalProperty : additionalProperties) {
                                if (propEvent.isChangedProperty(additionalProperty)) {
                                    // This includes all derived column properties
                                    refreshNodes(component);
                                    break;
                                }
                            }
                        }
                    }
                }
                else if (event instanceof AIFComponentAddChildEvent) {
                    AIFComponentAddChildEvent addChildEvent = (AIFComponentAddChildEvent) event;
                    InterfaceAIFComponent component = addChildEvent.getComponent();
                    // loadChildren acts only on BOM lines and marks not-yet-loaded nodes as loaded
                    // before refreshChildren rebuilds their children; item revisions get only the
                    // refresh.
                    loadChildren(component);
                    refreshChildren(component);
                }
                else if (event instanceof AIFComponentRemoveChildEvent) {
                    AIFComponentRemoveChildEvent removeChildEvent = (AIFComponentRemoveChildEvent) event;
                    InterfaceAIFComponent component = removeChildEvent.getComponent();
                    // Removing a child and a change in child count both rebuild the children of
                    // every node showing the component.
                    refreshChildren(component);
                }
                else if (event instanceof AIFComponentSaveEvent) {
                    // nothing to do for save events
                }
                else if (event instanceof AIFComponentChildCountChangeEvent) {
                    AIFComponentChildCountChangeEvent countEvent = (AIFComponentChildCountChangeEvent) event;
                    InterfaceAIFComponent component = countEvent.getComponent();
                    refreshChildren(component);
                }
                else if (event instanceof AIFComponentDeleteEvent) {
                    AIFComponentDeleteEvent deleteEvent = (AIFComponentDeleteEvent) event;
                    InterfaceAIFComponent component = deleteEvent.getComponent();
                    // Deletion removes the nodes instead of refreshing them.
                    removeNodes(component);
                }
                else {
                    logger.debug("unhandled event");
                }

            }
            catch (RuntimeException ex) {
                // A runtime exception is logged per event, and the loop continues with the next
                // event.
                logger.error("handleEvents(AIFComponentEvent[] events)", ex);
            }
            finally {
                logger.debug("Finished handling event");
            }
        }

    }

    /**
     * Refreshes the properties of all nodes showing the given component.
     * @param component
     *          the Component (dataset, model object , ... ) to refresh it nodes
     */
    protected void refreshNodes(final InterfaceAIFComponent component) {
        // Only BOM lines, datasets and item revisions have nodes refreshed; any other component
        // type is ignored.
        if (component instanceof TCComponentBOMLine ||//
                component instanceof TCComponentDataset ||//
                component instanceof TCComponentItemRevision) {
            final TreeTableView ttv = getCMITreeTable();
            if (ttv != null) {
                final CMITreeTableModel model = (CMITreeTableModel) ttv.getTreeTableModel();
                if (model != null) {
                    // One component can be shown by several nodes, for example the same BOM line
                    // under two expanded parents, so every matching node is refreshed.
                    final List<BaseTreeNode> nodes = model.getNodesForComponent(component);
                    if (nodes == null || nodes.size() == 0) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("no nodes to update: " + component);
                        }
                        return;// nothing to update
                    }
                    else {
                        logger.debug("refreshing " + (nodes != null ? nodes.size() : null) + " nodes for component: " + component);
                    }
                    for (BaseTreeNode node : nodes) {
                        TCComponent comp = node.getComponent();
                        // Clearing the BOM line cache first keeps refreshProperties from returning
                        // cached values.
                        if (comp instanceof TCComponentBOMLine) {
                            // clear the cached properties...
                            comp.clearCache();
                        }
                        // Property refresh runs on the worker thread; only the model notification
                        // is moved to the Swing thread.
                        node.refreshProperties();
                    }

                    // make sure we do visual update in the UI thread only
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            for (BaseTreeNode node : nodes) {
                                model.fireNodeUpdated(node);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Completely remove the node(s) if the bomline (or whatever component) for
     * them has been deleted.
     * @param component
     *          the Component (dataset, model object , ... ) to remove it nodes
     */
    protected void removeNodes(final InterfaceAIFComponent component) {
        // Accepts the same three component types as refreshNodes.
        if (component instanceof TCComponentBOMLine ||//
                component instanceof TCComponentDataset ||//
                component instanceof TCComponentItemRevision) {

            final TreeTableView ttv = getCMITreeTable();
            if (ttv != null) {
                final CMITreeTableModel model = (CMITreeTableModel) ttv.getTreeTableModel();
                List<BaseTreeNode> nodesToRemove = model.getNodesForComponent(component);

                for (BaseTreeNode n : nodesToRemove) {
                    if (n != null) {
                        TreeNode parentNode = n.getParent();
                        // Only nodes whose parent is a CMITreeLineNode are removed.
                        if (parentNode != null && parentNode instanceof CMITreeLineNode) {
                            CMITreeLineNode parent = (CMITreeLineNode) parentNode;
                            // This one is enough to set the parent to an
                            // "initial state"
                            // so it (re-)loads it's children on expansion.
                            if (parent.getChildCount() <= 1) {
                                parent.setLoaded(false);
                            }
                            // The node is taken out of the model later on the Swing thread, not
                            // here on the worker thread.
                            reloadNode(model, n);
                        }
                    }
                }
            }
        }
    }

    /**
     * Asynchronously invoke event delivery to AWT thread to refresh the children
     * of the nodes corresponding to the passed component.
     * @param component
     *          the component to refresh the children
     */
    protected void refreshChildren(final InterfaceAIFComponent component) {

        // Datasets are not handled here, unlike in refreshNodes; only BOM line and item revision
        // nodes have children rebuilt.
        if (component instanceof TCComponentBOMLine ||//
                component instanceof TCComponentItemRevision) {
            final TreeTableView ttv = getCMITreeTable();
            if (ttv != null) {
                final CMITreeTableModel model = (CMITreeTableModel) ttv.getTreeTableModel();
                List<BaseTreeNode> nodes = model.getNodesForComponent(component);
                logger.debug("refreshing children for " + (nodes != null ? nodes.size() : null) + " nodes for component: " + component);
                for (BaseTreeNode node : nodes) {
                    try {
                        // If one node fails, the error is shown in a message box, that node is
                        // still notified and the remaining nodes are still processed.
                        node.refreshChildren();
                    }
                    catch (Exception ex) {
                        LogUtil.warn(logger, ex.toString());
                        MessageBox.post(ex);
                    }
                    // Each node gets its own Swing task, so updates fire in the order the nodes
                    // were processed.
                    notifyNodeUpdated(model, node);
                }// for all nodes for component
            }
        }
    }

    /**
     * Asynchronously invoke event delivery to AWT thread to load the children of
     * the nodes corresponding to the passed component.
     * @param component
     *          the component to load the children
     */
    protected void loadChildren(InterfaceAIFComponent component) {
        // Only BOM line nodes are switched to loaded; removeNodes does the reverse with
        // setLoaded(false).
        if (component instanceof TCComponentBOMLine) {
            TreeTableView ttv = getCMITreeTable();
            if (ttv != null) {
                CMITreeTableModel model = (CMITreeTableModel) ttv.getTreeTableModel();
                List<BaseTreeNode> nodes = model.getNodesForComponent(component);
                for (BaseTreeNode node : nodes) {
                    try {
                        // Nodes already loaded are left alone and are only notified.
                        if (!node.isLoaded()) {
                            node.setLoaded(true);
                        }
                    }
                    catch (Exception e) {
                        LogUtil.warn(logger, e.toString());
                        MessageBox.post(e);
                    }
                    notifyNodeUpdated(model, node);
                }// for all nodes for component
            }
        }
    }

    /**
     * Can be called from any thread. The catch covers only the scheduling; an exception thrown
     * later inside fireNodeUpdated on the Swing thread is not caught here.
     */
    protected void notifyNodeUpdated(final CMITreeTableModel model, final BaseTreeNode node) {
        try {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    model.fireNodeUpdated(node);
                }
            });
        }
        catch (Exception e) {
            LogUtil.warn(logger, e.toString());
            MessageBox.post(e);
        }
    }

    /**
     * Removal and the update notification run in the same Swing task, removal first, so no repaint
     * runs between them.
     */
    protected void reloadNode(final CMITreeTableModel model, final BaseTreeNode node) {
        try {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    model.removeNode(node);
                    model.fireNodeUpdated(node);
                }
            });
        }
        catch (Exception e) {
            LogUtil.warn(logger, e.toString());
            MessageBox.post(e);
        }
    }

    /**
     * Safe to call from the worker thread, because the label text is set on the Swing thread.
     */
    public void setStatusText(final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                CMIApplicationPanel.this.statusLabel.setText(text);
            }
        });
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Object getAdapter(Class adapter) {
        // Hands the request to the Eclipse adapter manager, which asks the adapter factories
        // registered for this panel's type.
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }
}
