/*
 * Adapts the platform's column customization menu for the CMI tree table by removing its
 * column-select toggle and binding its settings to CMI preference names.
 */
package com.caltelix.cmi.r2.application.treetable.popup;

import com.teamcenter.rac.common.table.TableColumnCustomizationPopupMenu;
import com.teamcenter.rac.kernel.TCSession;

public class CMITableColumnCustomizationPopupMenu extends TableColumnCustomizationPopupMenu {

    private static final long serialVersionUID = 6992148147865172047L;

    public CMITableColumnCustomizationPopupMenu(TCSession tcsession, String type, boolean flag, boolean showOthers) {
        super(tcsession, type, flag, showOthers);
        remove(enableColumnSelect);
        // The table and table-type settings share one preference name, so both read and write the
        // same shown-columns list.
        setTablePreference("CMITreeTableColumnsShownPref");
        setTableTypePreference("CMITreeTableColumnsShownPref");
        setTableWidthPreference("CMITreeTableShownColumnWidthsPref");
    }
}
