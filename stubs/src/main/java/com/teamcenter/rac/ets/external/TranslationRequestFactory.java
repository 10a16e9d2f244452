// Stand-in for the Teamcenter rich client API: records translation requests (the older factory) as PDM objects.
package com.teamcenter.rac.ets.external;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;

public class TranslationRequestFactory {
	private TranslationRequestFactory() {
	}

	/** Records the request as {@link DispatcherRequestFactory} does. */
	public static TCComponent createTranslationRequest(TCComponent[] primary, TCComponent[] secondary, int priority,
			String provider, String translator, String type, String[] arguments) throws TCException {
		return DispatcherRequestFactory.createDispatcherRequest(provider, translator, priority, primary, secondary, null, 0, null,
				type, null);
	}
}
