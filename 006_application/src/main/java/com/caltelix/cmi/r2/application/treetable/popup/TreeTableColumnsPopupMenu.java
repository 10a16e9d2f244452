/*
 * Popup menu for customizing the CMI tree table's columns. It removes the enableColumnSelect entry
 * and keeps the shown columns and their widths in CMI preferences.
 */
package com.caltelix.cmi.r2.application.treetable.popup;

import com.teamcenter.rac.common.table.TableColumnCustomizationPopupMenu;
import com.teamcenter.rac.kernel.TCSession;

public class TreeTableColumnsPopupMenu extends TableColumnCustomizationPopupMenu
{

    private static final long serialVersionUID = 6992148147865172047L;
    
    public TreeTableColumnsPopupMenu(TCSession session, String label, boolean showMouseOverColumnSelect, boolean showWidthButtons)
    {
        super(session, label, showMouseOverColumnSelect, showWidthButtons);
        this.remove(this.enableColumnSelect);
        this.setTablePreference("CMITreeTableColumnsShownPref");
        // The table and table-type settings share one preference name, so both read and write
        // CMITreeTableColumnsShownPref.
        this.setTableTypePreference("CMITreeTableColumnsShownPref");
        this.setTableWidthPreference("CMITreeTableShownColumnWidthsPref");
    }

}
