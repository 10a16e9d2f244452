// Stand-in for the Teamcenter rich client API: opens BOM windows and expands BOM lines.
package com.teamcenter.rac.kernel.tcservices;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentRevisionRule;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

public class TcBOMService {
	private TcBOMService() {
	}

	/**
	 * Opens a BOM window on the revision (or the item's configured revision) among the arguments,
	 * configured by the revision rule among them; returns the window and its top line. The callers
	 * pass item, revision, BOM view, BOM view revision, rules … in different orders, so the
	 * arguments are told apart by their kind.
	 */
	public static TcResponseHelper openBOMWindow(TCSession session, TCComponent a1, TCComponent a2, TCComponent a3,
			TCComponent a4, TCComponent a5, TCComponent a6, TCComponent a7) throws TCException {
		TCComponentItem item = null;
		TCComponentItemRevision revision = null;
		TCComponentRevisionRule rule = null;
		for (TCComponent c : new TCComponent[] { a1, a2, a3, a4, a5, a6, a7 }) {
			if (c instanceof TCComponentItemRevision r && revision == null) {
				revision = r;
			} else if (c instanceof TCComponentItem i && item == null) {
				item = i;
			} else if (c instanceof TCComponentRevisionRule r && rule == null) {
				rule = r;
			}
		}
		TCComponentBOMWindow window = TCComponentBOMWindow.open(session, rule);
		TCComponentBOMLine top = window.setWindowTopLine(item, revision, null, null);
		return new TcResponseHelper(new TCComponent[] { window, top });
	}

	/** Loads the child lines of the lines. */
	public static void expandOneLevel(TCSession session, TCComponent[] lines) throws TCException {
		for (TCComponent c : lines) {
			if (c instanceof TCComponentBOMLine line) {
				line.getChildren();
			}
		}
	}
}
