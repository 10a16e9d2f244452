// Stand-in for the Teamcenter rich client API: the menu of a table header that inserts and removes columns.
// The preferences it is given name where the table keeps its columns (the table saves them itself).
package com.teamcenter.rac.common.table;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import com.teamcenter.rac.kernel.TCSession;

public class TableColumnCustomizationPopupMenu extends JPopupMenu {
	protected final TCSession session;
	protected JMenuItem enableColumnSelect;
	protected String tablePreference, tableTypePreference, tableWidthPreference;
	private final List<TableColumnCustomizationListener> listeners = new ArrayList<TableColumnCustomizationListener>();
	private int viewIndex;

	public TableColumnCustomizationPopupMenu(TCSession session, String label, boolean showMouseOverColumnSelect,
			boolean showWidthButtons) {
		super(label);
		this.session = session;
		JMenuItem insert = new JMenuItem("Insert Column(s)...");
		insert.addActionListener(e -> {
			String names = JOptionPane.showInputDialog(getInvoker(), "Properties to show (separated by commas):");
			if (names != null && !names.trim().isEmpty())
				for (TableColumnCustomizationListener l : listeners)
					l.insertColumnAction(viewIndex + 1, names.trim().split("\\s*,\\s*"));
		});
		add(insert);
		JMenuItem remove = new JMenuItem("Remove This Column");
		remove.addActionListener(e -> {
			for (TableColumnCustomizationListener l : listeners)
				l.removeColumnAction(viewIndex);
		});
		add(remove);
		enableColumnSelect = new JCheckBoxMenuItem("Select Column on Mouse Over");
		if (showMouseOverColumnSelect)
			add(enableColumnSelect);
	}

	public void addTableColumnCustomizationListener(TableColumnCustomizationListener listener) {
		listeners.add(listener);
	}

	public void setTablePreference(String name) {
		tablePreference = name;
	}

	public void setTableTypePreference(String name) {
		tableTypePreference = name;
	}

	public void setTableWidthPreference(String name) {
		tableWidthPreference = name;
	}

	/** Shows the menu for the column at viewIndex of a table with columnCount columns. */
	public void show(Component invoker, int x, int columnCount, int y, int viewIndex) {
		this.viewIndex = viewIndex;
		show(invoker, x, y);
	}
}
