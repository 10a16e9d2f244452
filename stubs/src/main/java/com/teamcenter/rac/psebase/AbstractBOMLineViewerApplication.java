// Stand-in for the Teamcenter rich client API: an application showing a product structure in a BOM tree
// table. open() opens a BOM window on an item or revision; the lines the user selects are the target
// contexts (each under its parent line), and setTargetContexts selects the lines given.
package com.teamcenter.rac.psebase;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.pse.AbstractPSEApplicationPanel;
import com.teamcenter.rac.pse.common.BOMLineNode;
import com.teamcenter.rac.pse.common.BOMTreeTable;
import com.teamcenter.rac.pse.common.BOMTreeTableModel;
import com.teamcenter.rac.psebase.common.AbstractViewableTreeTable;
import com.teamcenter.rac.services.IOpenService;
import com.teamcenter.rac.util.Utilities;

public abstract class AbstractBOMLineViewerApplication extends AbstractAIFUIApplication implements IOpenService {
	private static final Logger logger = Logger.getLogger(AbstractBOMLineViewerApplication.class);

	protected AbstractBOMLineViewerApplication(String applicationId, String perspectiveId) {
		setApplicationId(applicationId);
		this.perspectiveId = perspectiveId;
		setApplicationPanel(new AbstractPSEApplicationPanel((TCSession) getSession()));
	}

	public AbstractViewableTreeTable getAbstractViewableTreeTable() {
		return ((AbstractPSEApplicationPanel) getApplicationPanel()).getActiveBOMTreeTable();
	}

	private BOMTreeTable table() {
		return ((AbstractPSEApplicationPanel) getApplicationPanel()).getActiveBOMTreeTable();
	}

	/** Opens the structure of a revision (an item: its latest revision; a BOM line: its revision). */
	@Override
	public boolean open(InterfaceAIFComponent component) {
		try {
			TCComponentItem item = component instanceof TCComponentItem ? (TCComponentItem) component : null;
			TCComponentItemRevision revision = component instanceof TCComponentItemRevision
					? (TCComponentItemRevision) component
					: component instanceof TCComponentBOMLine ? ((TCComponentBOMLine) component).getItemRevision()
							: null;
			if (item == null && revision == null)
				return false;
			TCComponentBOMWindow window = TCComponentBOMWindow.open((TCSession) getSession(), null);
			final TCComponentBOMLine top = window.setWindowTopLine(item, revision, null, null);
			Utilities.onEventThread(() -> ((AbstractPSEApplicationPanel) getApplicationPanel()).getAllBOMPanels()[0].open(top));
			return true;
		} catch (Exception e) {
			logger.error("structure of " + component + " not opened", e);
			return false;
		}
	}

	@Override
	public boolean open(InterfaceAIFComponent[] components) {
		return components != null && components.length > 0 && open(components[0]);
	}

	/** The selected lines, each under its parent line. */
	@Override
	public AIFComponentContext[] getTargetContexts() {
		List<AIFComponentContext> contexts = new ArrayList<AIFComponentContext>();
		for (BOMLineNode node : table().getSelectedBOMLineNodes()) {
			Object parent = node.getParent() instanceof BOMLineNode ? ((BOMLineNode) node.getParent()).getBOMLine()
					: null;
			contexts.add(new AIFComponentContext((InterfaceAIFComponent) parent, node.getBOMLine(), null));
		}
		return contexts.toArray(new AIFComponentContext[contexts.size()]);
	}

	/** Selects the BOM lines among the contexts' components. */
	@Override
	public void setTargetContexts(final AIFComponentContext[] contexts) {
		Utilities.onEventThread(() -> {
			BOMTreeTable table = table();
			table.clearSelection();
			if (contexts == null || !(table.getTreeTableModel() instanceof BOMTreeTableModel))
				return;
			BOMTreeTableModel model = (BOMTreeTableModel) table.getTreeTableModel();
			List<TreePath> paths = new ArrayList<TreePath>();
			for (AIFComponentContext c : contexts) {
				BOMLineNode node = c.getComponent() instanceof TCComponentBOMLine
						? model.getNode((TCComponentBOMLine) c.getComponent())
						: null;
				if (node != null)
					paths.add(node.getTreePath());
			}
			table.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
		});
	}
}
