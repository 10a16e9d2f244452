// Stand-in for the Teamcenter rich client API: a table whose columns the column menu changes.
package com.teamcenter.rac.common.table;

public interface TableColumnCustomizationListener {
	void insertColumnAction(int index, String[] properties);

	void removeColumnAction(int index);

	void replaceColumnAction(String[] properties, String[] widths);
}
