package com.caltelix.cmi.r2.application.commands;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.treetable.BaseTreeNode;
import com.caltelix.cmi.r2.application.treetable.CMITreeLineNode;
import com.caltelix.cmi.r2.application.util.OccurrencePath;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 
 * 
 * The common methods for the search commands
 * 
 */
public abstract class CMIAbstractSearchOperation extends AbstractAIFOperation {
    /**
     * The search components collected for one BOM window
     * 
     */
    public class WindowSearchEntry {

        /**
         * This may hold the same line more than once when several added lines share packed lines
         * or parents.
         */
        Vector<TCComponent> _components = new Vector<TCComponent>();

        /** search node */
        private CMITreeLineNode rootNode   = null;

        private TCComponentBOMWindow    window     = null;

        // Capture the top most node in the tree corresponding to a node
        // we are adding to this account. Only the first captured node counts.
        void captureTopNode(CMITreeLineNode node) {
            // Only the first non-null node counts. It is walked up to its highest CMITreeLineNode
            // ancestor. Example: for root R with path A/B/C, capturing C stores A, and capturing B
            // later changes nothing.
            CMITreeLineNode topNode = null;

            if (node != null && rootNode == null) {
                CMITreeLineNode currentNode = node;
                while (currentNode.getParent() instanceof CMITreeLineNode) {
                    currentNode = (CMITreeLineNode) currentNode.getParent();
                }
                topNode = currentNode;
                rootNode = topNode;
            }
        }

        /**
         * 
         * returns all components of the Entry
         * 
         * @return TCComponent[]
         */
        public TCComponent[] getComponents() {
            return this._components.toArray(new TCComponent[this._components.size()]);
        }

        /**
         * 
         * returns the number of the components of this entry
         * 
         * @return int
         */
        int componentCount() {
            return this._components.size();
        }

        /**
         * adds a BOM line and its related packed lines to the current window
         * 
         * @param line
         *            new line
         */
        void addLine(TCComponentBOMLine line) {
            // A null line is ignored. Otherwise the line is added together with the packed lines
            // found along its parent chain.
            if (null != line) {
                for (TCComponentBOMLine bl : collectLineChain(line)) {
                    this._components.add(bl);
                }
            }
        }

        /**
         * 
         * returns the top most node captured for this window
         * 
         * @return CMITreeLineNode
         */
        public CMITreeLineNode getRootNode() {
            return this.rootNode;
        }

        /**
         * stores the window
         * 
         * @param window
         *            the new window
         */
        public void setWindow(TCComponentBOMWindow window) {
            this.window = window;
        }

        /**
         * returns the window
         * 
         * @return tcBomWindow
         */
        public TCComponentBOMWindow getWindow() {
            return this.window;
        }
    }

    /**
     * Groups search components and top nodes by BOM window.
     */
    public class WindowSearchResults {

        Vector<WindowSearchEntry> windowEntries = new Vector<WindowSearchEntry>();

        /**
         * Adds a window if necessary and ensures that the root node is correct for
         * the window.
         * 
         * @param window
         *            the window provided
         * @param node
         *            the corresponding node to be shown in the tree
         */
        public void addRootNode(TCComponentBOMWindow window, CMITreeLineNode node) {
            boolean found = false;

            for (WindowSearchEntry entry : this.windowEntries) {
                // Windows are compared by reference, so two distinct objects for the same window
                // get separate entries.
                if (entry.getWindow() == window) {
                    entry.captureTopNode(node);
                    found = true;
                }
            }
            if (!found) {
                WindowSearchEntry newEntry = new WindowSearchEntry();
                newEntry.setWindow(window);
                newEntry.captureTopNode(node);
                this.windowEntries.add(newEntry);
            }
        }

        /**
         * Find the window for the given line and update the corresponding root
         * node. The node corresponds to the performed search.
         * 
         * @param window
         *            the expected window for the componentline
         * @param line
         *            the search line
         * @param node
         *            the corresponding node to be shown in the tree
         * **/
        public void addLineWithNode(TCComponentBOMWindow window, TCComponentBOMLine line, CMITreeLineNode node) {
            boolean found = false;

            // Only one entry is created per window object, so at most one entry matches.
            for (WindowSearchEntry entry : this.windowEntries) {
                if (entry.getWindow() == window) {
                    entry.addLine(line);
                    entry.captureTopNode(node);
                    found = true;
                }
            }
            if (!found) {
                WindowSearchEntry newEntry = new WindowSearchEntry();
                newEntry.setWindow(window);
                newEntry.addLine(line);
                newEntry.captureTopNode(node);
                this.windowEntries.add(newEntry);
            }
        }

        /**
         * 
         * returns the number of all components
         * 
         * @return int
         */
        public int totalComponentCount() {
            // Duplicate components inside an entry are counted each time.
            int total = 0;

            for (WindowSearchEntry entry : this.windowEntries) {
                total += entry._components.size();
            }
            return total;
        }

        public WindowSearchEntry[] getEntries() {
            return this.windowEntries.toArray(new WindowSearchEntry[this.windowEntries.size()]);
        }

        /**
         * 
         * collect all root nodes for the given application
         * 
         * @param app
         *            current application
         */
        public void collectRootNodes(CMIApplication app) {
            // A null application or empty root list adds nothing. A root whose window cannot be
            // read is logged and skipped.
            if (null != app) {
                BaseTreeNode[] rootNodes = app.getRootNodes();
                if (null != rootNodes && rootNodes.length > 0) {
                    for (BaseTreeNode node : rootNodes) {
                        if (node instanceof CMITreeLineNode) {
                            TCComponentBOMLine cbl = ((CMITreeLineNode) node).getBomLine();
                            if (null != cbl) {
                                try {
                                    addRootNode(cbl.window(), (CMITreeLineNode) node);
                                }
                                catch (TCException tce) {
                                    CMIAbstractSearchOperation.this.logger.warn(tce.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    protected final Logger logger = Logger.getLogger(getClass());

    /**
     * Refresh the BOMLine and its tree node. This method first refreshes all
     * parents of the given Bomline recursively. Then it refreshes the
     * {@link TCComponentBOMLine} and the corresponding {@link CMITreeLineNode},
     * unpacking it if packed. Finally, the node of the parent
     * {@link TCComponentBOMLine} is refreshed and its children reloaded with
     * {@link CMITreeLineNode#refreshAndExpandChildrenSync(boolean)}.
     * 
     * @param bomLine
     *            the Bomline to refresh
     * @param theApplication
     *            the current application
     * @param treeTable
     *            current treeTable to search the line nodes
     */
    protected void refreshLinePath(TCComponentBOMLine bomLine, CMIApplication theApplication, TreeTableNode treeTable) {
        // Each level catches its own exception. A failure at a deeper level is logged, and the
        // caller still refreshes its own line.
        try {
            if (bomLine == null || theApplication == null) {
                return;
            }

            TCComponentBOMLine parent = bomLine.parent();
            // A top-level line is not refreshed at all. Refreshing starts with the children of the
            // top line and moves downward.
            if (parent == null) {
                return;
            }
            // refresh parents first (recursively)...
            refreshLinePath(parent, theApplication, treeTable);

            // There are three cases: the line has a tree node (refresh it, and unpack it if
            // packed), the line has no node but is packed (unpack the line), or the line sits
            // inside a pack (unpack its pack master).
            CMITreeLineNode node = theApplication.getNodeInTree(bomLine, treeTable);
            if (node != null) {
                node.refresh();
                if (node.isPacked()) {
                    node.unpack();
                    node.refreshProperties();
                }
            }
            else if (bomLine.isPacked()) {
                bomLine.unpack();
                bomLine.refresh();
            }
            else {
                TCComponentBOMLine packMaster = bomLine.getPackMaster();
                if (packMaster != null) {
                    // unpack the pack master and refresh the properties of its
                    // node to make the unpack visible.
                    packMaster.unpack();
                    CMITreeLineNode node2 = theApplication.getNodeInTree(packMaster, treeTable);
                    if (node2 != null) {
                        node2.refreshProperties();
                    }

                }
            }

            node = theApplication.getNodeInTree(parent, treeTable);
            if (node == null) {
                return;
            }
            // The parent is marked as loaded before its children are reloaded and expanded.
            node.setLoaded(true);
            node.refresh();
            node.refreshAndExpandChildrenSync(false);
        }
        catch (Exception e) {
            logger.warn(e.getMessage());
        }
    }

    /**
     * start with the bom line and collect the packed lines of it and of all
     * its parents
     * 
     * @param bomLine
     *            bom line
     * @return TCComponentBOMLine[]
     */
    protected TCComponentBOMLine[] collectLineChain(TCComponentBOMLine bomLine) {
        // The line itself is always the first element. Its parents are walked up to the top. On a
        // TCException, the lines collected so far are returned.
        Vector<TCComponentBOMLine> lineChain = new Vector<TCComponentBOMLine>();
        lineChain.add(bomLine);
        try {
            TCComponentBOMLine bl = bomLine;
            while (bl != null) {
                if (bl.isPacked()) {
                    collectPackedLines(bl, lineChain);
                }
                bl = bl.parent();
            }

        }
        catch (TCException tce) {
            this.logger.warn(tce.getMessage());
        }
        return lineChain.toArray(new TCComponentBOMLine[lineChain.size()]);
    }

    /**
     * method to find for a given bom line the related packed bom lines
     * 
     * @param line
     *            current bom line
     * @param addList
     *            currently added packed lines
     * @throws TCException
     *             TC exception
     */
    protected void collectPackedLines(TCComponentBOMLine line, Vector<TCComponentBOMLine> addList) throws TCException {
        // Iterates over a snapshot, so lines added during this call are not compared against
        // again.
        TCComponentBOMLine[] existingLines = addList.toArray(new TCComponentBOMLine[addList.size()]);

        for (TCComponentBOMLine exLine : existingLines) {
            // When the line is already in the list, all its packed lines are added. For every
            // other listed line, the packed line whose occurrence path matches is searched for and
            // added.
            if (exLine.equals(line) && line.isPacked()) {

                TCComponentBOMLine[] packedLines = exLine.getPackedLines();
                if (packedLines != null) {
                    for (TCComponentBOMLine fetchedLine : packedLines) {
                        addList.add(fetchedLine);
                    }
                }
            }
            else if (line.isPacked()) {
                // We try to find the right packed line within the tree
                // by comparing the occurrence path.
                OccurrencePath olp = new OccurrencePath(line, exLine);

                TCComponentBOMLine[] pLines = line.getPackedLines();

                if (pLines != null) {
                    for (TCComponentBOMLine bomLine : pLines) {
                        TCComponentBOMLine packedLine = findPackedLine(bomLine, bomLine, olp);
                        if (packedLine != null) {
                            addList.add(packedLine);
                        }
                    }
                }
            }
        }
    }

    /**
     * find packed line in some levels of the current packed line position
     * 
     * @param searchLine
     *            line to search from
     * @param referenceLine
     *            reference line
     * @param path
     *            current occurrence path
     * @return found packed line with reference
     * @throws TCException
     *             TC exception
     */
    protected TCComponentBOMLine findPackedLine(TCComponentBOMLine searchLine, TCComponentBOMLine referenceLine, OccurrencePath path) throws TCException {
        // Depth first: children, and the packed lines of packed children, are tried before this
        // line. The first match found is returned.
        AIFComponentContext[] children = searchLine.getChildren();

        if (children != null && children.length > 0) {
            for (AIFComponentContext context : children) {
                if (context.getComponent() instanceof TCComponentBOMLine) {
                    TCComponentBOMLine childComponent = (TCComponentBOMLine) context.getComponent();
                    TCComponentBOMLine result = findPackedLine(childComponent, referenceLine, path);
                    if (result != null) {
                        return result;
                    }
                    if (childComponent.isPacked()) {
                        TCComponentBOMLine[] packedLines = childComponent.getPackedLines();
                        if (packedLines != null) {
                            for (TCComponentBOMLine fetchedLine : packedLines) {
                                result = findPackedLine(fetchedLine, referenceLine, path);
                                if (result != null) {
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Paths are measured from the reference line, so a match needs the same path from the same
        // starting line.
        if (new OccurrencePath(referenceLine, searchLine).equals(path)) {
            return searchLine;
        }
        return null;
    }

    public void printSelectedInfo(TCComponent[] selectedLines) {
        logger.debug("Selected lines");
        // A null array logs only the header line.
        for (int i = 0; selectedLines != null && i < selectedLines.length; i++) {
            TCComponent tcc = selectedLines[i];
            String debugText = "";
            if (tcc instanceof TCComponentBOMLine) {
                TCComponentBOMLine line = (TCComponentBOMLine) tcc;
                debugText = getLineDebugString(line);
            }
            logger.debug("#" + i + " " + debugText);
        }
    }

    /**
     * Builds the path from the top line down, with a trailing slash. For example, C under B under
     * A gives "A(oa)/B(ob)/C(oc)/". On a TCException, the error text is appended to the part built
     * so far.
     */
    public String getLineDebugString(TCComponentBOMLine line) {
        String debugText = "";
        try {
            while (line != null) {
                String on = line.getStringProperty("bl_occurrence_name");
                debugText = line + "(" + on + ")/" + debugText;
                line = line.parent();
            }
        }
        catch (TCException tce) {
            debugText += "Error " + tce.getMessage();
        }
        return debugText;
    }
}
