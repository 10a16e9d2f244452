// Stand-in for the Teamcenter rich client API (no class of the rich client): the panel of My Teamcenter and
// Explorer in the stand-in desktop. A tree of the user's home objects and what they relate to, loaded when
// expanded; the selected nodes are the application's target contexts (each under its parent node's component).
package com.teamcenter.rac.aif;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Utilities;

public class ComponentTreePanel extends AbstractAIFUIApplicationPanel {
	private static final Logger logger = Logger.getLogger(ComponentTreePanel.class);

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree tree = new JTree(model);

	public ComponentTreePanel(final AbstractAIFApplication application) {
		super(new BorderLayout());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		add(new JScrollPane(tree), BorderLayout.CENTER);
		TCSession session = (TCSession) application.getSession();
		try {
			if (session != null)
				for (TCComponent c : session.getHomeObjects())
					root.add(new Node(c));
		} catch (Exception e) {
			logger.warn("home objects not read: " + e);
		}
		model.reload();
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillExpand(TreeExpansionEvent e) {
				((Node) e.getPath().getLastPathComponent()).load();
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});
		tree.addTreeSelectionListener(e -> {
			List<AIFComponentContext> contexts = new ArrayList<AIFComponentContext>();
			TreePath[] paths = tree.getSelectionPaths();
			for (int i = 0; paths != null && i < paths.length; i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
				Object parent = ((DefaultMutableTreeNode) node.getParent()).getUserObject();
				contexts.add(new AIFComponentContext((InterfaceAIFComponent) parent,
						(InterfaceAIFComponent) node.getUserObject(), null));
			}
			application.setTargetContexts(contexts.toArray(new AIFComponentContext[contexts.size()]));
		});
	}

	public JTree getTree() {
		return tree;
	}

	/** Shows the components at the top of the tree and selects them. */
	public void open(final InterfaceAIFComponent[] components) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				List<TreePath> paths = new ArrayList<TreePath>();
				for (InterfaceAIFComponent c : components) {
					Node node = null;
					for (int i = 0; i < root.getChildCount() && node == null; i++)
						if (((Node) root.getChildAt(i)).getUserObject() == c)
							node = (Node) root.getChildAt(i);
					if (node == null) {
						node = new Node(c);
						root.add(node);
						model.nodesWereInserted(root, new int[] { root.getChildCount() - 1 });
					}
					paths.add(new TreePath(node.getPath()));
				}
				tree.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
			}
		};
		Utilities.onEventThread(r);
	}

	/** A component; its children are the components it relates to, read on the first expansion. */
	private class Node extends DefaultMutableTreeNode {
		private boolean loaded;

		Node(InterfaceAIFComponent component) {
			super(component);
		}

		@Override
		public boolean isLeaf() {
			return loaded && getChildCount() == 0;
		}

		void load() {
			if (loaded)
				return;
			loaded = true;
			try {
				for (AIFComponentContext c : ((TCComponent) getUserObject()).getChildren())
					add(new Node(c.getComponent()));
			} catch (Exception e) {
				logger.warn("children of " + getUserObject() + " not read: " + e);
			}
			model.nodeStructureChanged(this);
		}
	}
}
