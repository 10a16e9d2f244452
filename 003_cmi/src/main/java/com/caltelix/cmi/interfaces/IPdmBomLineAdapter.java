/*
 * Declares a single accessor through which an implementing object exposes its Teamcenter BOM line.
 */
package com.caltelix.cmi.interfaces;

import com.teamcenter.rac.kernel.TCComponentBOMLine;

public interface IPdmBomLineAdapter {

	public TCComponentBOMLine getBomLine();

}
