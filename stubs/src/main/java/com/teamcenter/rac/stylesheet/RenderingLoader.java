// Stand-in for the Teamcenter rich client API: finds the rendering of a component. The stand-in renders a
// form from its property descriptors; an XML stylesheet is found when its name is a readable file.
package com.teamcenter.rac.stylesheet;

import java.io.File;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

public class RenderingLoader {
	public static AbstractRendering load(TCComponentForm form, boolean editable, AbstractAIFDialog dialog)
			throws TCException {
		return new AutomaticRendering(form, editable);
	}

	/** The local file of the named stylesheet, null when there is none. */
	public static String getXMLFileName(String name, TCSession session) throws TCException {
		File file = new File(name);
		return file.isFile() ? file.getAbsolutePath() : null;
	}
}
