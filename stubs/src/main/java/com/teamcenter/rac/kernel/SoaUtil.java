// Stand-in for the Teamcenter rich client API: reports the partial errors of a service call.
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.AbstractAIFOperation;

public class SoaUtil {
	private SoaUtil() {
	}

	/** Throws the first partial error as a TCException, so the operation ends with it. */
	public static void handlePartialErrors(ServiceData data, AbstractAIFOperation operation) throws TCException {
		if (data != null && data.sizeOfPartialErrors() > 0) {
			throw new TCException(String.join("\n", data.getPartialError(0).getMessages()));
		}
	}
}
