// Stand-in for the Teamcenter rich client API: records translation requests for the dispatcher as PDM objects.
package com.teamcenter.rac.ets.external;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request is an object of type DispatcherRequest holding its provider, translator, priority,
 * primary_objects, secondary_objects, times, request_type and state "INITIAL"; nothing runs it.
 */
public class DispatcherRequestFactory {
	private DispatcherRequestFactory() {
	}

	public static TCComponent createDispatcherRequest(String provider, String translator, int priority, TCComponent[] primary,
			TCComponent[] secondary, String startTime, int interval, String endTime, String type, Map<?, ?> arguments)
			throws TCException {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("object_name", provider + "/" + translator);
		values.put("provider_name", provider);
		values.put("service_name", translator);
		values.put("priority", Integer.valueOf(priority));
		values.put("primary_objects", new ArrayList<Object>(Arrays.asList(primary == null ? new TCComponent[0] : primary)));
		values.put("secondary_objects", new ArrayList<Object>(Arrays.asList(secondary == null ? new TCComponent[0] : secondary)));
		values.put("start_time", startTime);
		values.put("interval", Integer.valueOf(interval));
		values.put("end_time", endTime);
		values.put("request_type", type);
		values.put("state", "INITIAL");
		return TCSession.getCurrent().getTypeComponent("DispatcherRequest").createObject(values, null)[0];
	}
}
