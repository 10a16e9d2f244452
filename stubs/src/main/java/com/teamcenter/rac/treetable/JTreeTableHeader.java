// Stand-in for the Teamcenter rich client API: the header of a tree table. A right click asks
// postCustomizationMenu for the column menu, the end of a column drag calls moveFinished.
package com.teamcenter.rac.treetable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class JTreeTableHeader extends JTableHeader {
	public JTreeTableHeader(TableColumnModel model) {
		super(model);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger())
					postCustomizationMenu(e.getX(), e.getY(), columnAtPoint(e.getPoint()));
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (getDraggedColumn() != null && getDraggedDistance() != 0)
					moveFinished();
			}
		});
	}

	protected void postCustomizationMenu(int x, int y, int viewIndex) {
	}

	protected void moveFinished() {
	}
}
