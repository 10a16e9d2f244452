// Stand-in for the Teamcenter rich client API: the structure service that packs and unpacks BOM lines.
package com.teamcenter.services.rac.structuremanagement;

import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

public class StructureService {
	private StructureService() {
	}

	public static StructureService getService(TCSession session) {
		return new StructureService();
	}

	/** Packs (0) or unpacks (otherwise) each line; the lines and their parents are the updated objects. */
	public ServiceData packOrUnpack(TCComponentBOMLine[] lines, int flag) {
		ServiceData data = new ServiceData();
		for (TCComponentBOMLine line : lines) {
			try {
				if (flag == 0) {
					line.pack();
				} else {
					line.unpack();
				}
				data.addUpdatedObject(line);
			} catch (TCException e) {
				data.addPartialError(line.getUid(), e.getMessage());
			}
		}
		return data;
	}
}
