/*
 * Keeps the set of checked tree paths apart from row selection, and works out a display state per
 * path from that set and the tree model's children. Toggling sets or clears a path's whole subtree
 * and, when checking, also checks every ancestor; listeners are then asked to refresh.
 * setFlagForPath changes only one path and fires nothing, which tree nodes use while children are
 * added or removed.
 */
package com.caltelix.cmi.r2.application.treetable;

import com.caltelix.cmi.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CheckableSelectionModel {

	public final static int STATE_NONE = 0;
	public final static int STATE_CHECKED = 1;
	public final static int STATE_SELECTABLE = 2;
	public final static int STATE_PARTIAL = 3;
	private Set<TreePath> checkedPaths = new HashSet<TreePath>();

	protected TreeModel treeModel;
	
	List<Refreshable> changeListeners;

	public CheckableSelectionModel(TreeModel model) {
		this.treeModel = model;
		this.changeListeners = new ArrayList<Refreshable>();
	}

	/**
	 * Partial is tested first, so a checked node whose children are mixed reports STATE_PARTIAL.
	 * Because isSelectable always returns true, STATE_NONE comes back only for a null path.
	 */
	public int getCheckState(TreePath path) {
		int state = STATE_NONE;
		if (path != null) {
			if (isPartiallyChecked(path)) {
				state = STATE_PARTIAL;
			} else if (isChecked(path)) {
				state = STATE_CHECKED;
			} else if (isSelectable(path)) {
				state = STATE_SELECTABLE;
			} else {
				state = STATE_NONE;
			}
		}
		return state;
	}

	public boolean isSelectable(TreePath path) {
		return true;
	}

	public boolean isChecked(TreePath path) {
		if (path == null) {
			LogUtil
					.warn(null,
							"CMICheckTreeTableSelectionModel.isChecked: path == null");
			return false;
		}
		return checkedPaths.contains(path);
	}

	/**
	 * Looks only at direct children and needs at least one checked and one unchecked child. For
	 * example, 1 of 3 checked returns true, and a node without children returns false. The path
	 * must not be null.
	 */
	public boolean isPartiallyChecked(TreePath path) {
		Object lastPathComponent = path.getLastPathComponent();
		int checkedChildren = 0;
		int uncheckedChildren = 0;
		int n = treeModel.getChildCount(lastPathComponent);
		for (int i = 0; i < n; i++) {
			if (isChecked(path.pathByAddingChild(treeModel
					.getChild(lastPathComponent, i)))) {
				checkedChildren++;
			} else {
				uncheckedChildren++;
			}
		}
		return (checkedChildren > 0 && uncheckedChildren > 0);
	}

	/**
	 * Unchecking clears only the subtree; ancestors stay checked.
	 */
	public void toggleCheck(TreePath path) {
		if (path != null) {
			boolean newFlag = !isChecked(path);

			setFlagRecursive(path, newFlag);
			if (newFlag) {
				checkAncestors(path);
			}
			fireChanged();
		}
	}

	/**
	 * Walks up to the root and checks each ancestor, without notifying listeners.
	 */
	private void checkAncestors(TreePath path) {
		while (path.getParentPath() != null) {
			path = path.getParentPath();
			setFlagForPath(path, true);
		}
	}

	public void setFlagForPath(TreePath path, boolean newFlag) {
		if (path == null) {
			LogUtil
					.warn(null,
							"CMICheckTreeTableSelectionModel.setFlagForPath: path == null");
			return;
		}
		if (newFlag) {
			if (!checkedPaths.contains(path)) {
				checkedPaths.add(path);
			}
		} else if (checkedPaths.contains(path)) {
			checkedPaths.remove(path);
		}
	}

	/**
	 * Goes depth first through the children the tree model knows about now, so children loaded
	 * later are not flagged by this call.
	 */
	private void setFlagRecursive(TreePath path, boolean newFlag) {

		setFlagForPath(path, newFlag);
		Object lastPathComponent = path.getLastPathComponent();
		for (int i = 0; i < treeModel.getChildCount(lastPathComponent); i++) {
			TreePath cp = path.pathByAddingChild(treeModel.getChild(
					lastPathComponent, i));
			setFlagForPath(cp, newFlag);
			setFlagRecursive(cp, newFlag);
		}
	}

	protected void fireChanged() {
		for (Refreshable pl : this.changeListeners) {
			pl.refreshView();
		}
	}

	public void addListener(Refreshable l) {
		this.changeListeners.add(l);
	}

	public void clearChecked() {
		// Swaps in a new empty set, then notifies listeners.
		this.checkedPaths = new HashSet<TreePath>();
		fireChanged();
	}

	/**
	 * Unlike toggleCheck, this checks only the path and its ancestors, never its descendants.
	 */
	public void checkPath(TreePath currentPath) {
		if (currentPath != null) {
			boolean newFlag = true;

			setFlagForPath(currentPath, newFlag);
			if (newFlag) {
				checkAncestors(currentPath);
			}
			fireChanged();
		}
	}
}
