/*
 * A column header for the CMI tree table. Its popup customizes BOMLine columns of the owning
 * TreeTableView, and finishing a column move saves that view's column preferences.
 */
package com.caltelix.cmi.r2.application.treetable;

import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.treetable.JTreeTableHeader;
import com.caltelix.cmi.r2.application.treetable.popup.TreeTableColumnsPopupMenu;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.LogUtil;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class CMITreeTableHeader extends JTreeTableHeader {

	private static final long serialVersionUID = -8429579497154088432L;

	public CMITreeTableHeader(TableColumnModel columnModel1) {
		super(columnModel1);
	}

	@SuppressWarnings("deprecation")
	protected void postCustomizationMenu(int xcord, int ycord, int viewIndex) {
		TableColumnModel tcm = getColumnModel();
		TreeTableColumnsPopupMenu popupMenu = new TreeTableColumnsPopupMenu(
				CMIUtil.getTCSession(), "BOMLine", true, true);
		popupMenu.addTableColumnCustomizationListener(getCmiTable());
		popupMenu.show(this, xcord, tcm.getColumnCount(), ycord, viewIndex);
	}

	public TreeTableView getCmiTable() {
		return (TreeTableView) super.getTable();
	}

	/**
	 * Runs after a header drag; a failure to save is only logged, and the new column order stays
	 * on screen.
	 */
	protected void moveFinished() {
		TreeTableView cmiTable = getCmiTable();
		if (cmiTable != null) {
			try {
				cmiTable.saveColumnPreferences();
			} catch (TCException localTCException) {
				LogUtil.warn(null, "CMITreeTableHeader.moveFinished: "
						+ localTCException.getMessage());
			}
		}
	}

	/**
	 * Casts the header's table to TreeTableView, so a header attached to any other table type
	 * causes a ClassCastException.
	 */
	@Override
	public JTable getTable() {
		return getCmiTable();
	}
}
