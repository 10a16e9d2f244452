// Stand-in for the Teamcenter rich client API: the data structures of the create service.
package com.teamcenter.services.rac.core._2008_06;

import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponent;

import java.util.LinkedHashMap;
import java.util.Map;

public interface DataManagement {
	/** What to make: a type, its property values and the inputs of its secondary objects. */
	class CreateInput {
		public String boName;
		public Map<String, Object> propertyValues = new LinkedHashMap<String, Object>();
		public Map<String, CreateInput[]> compoundCreateInput = new LinkedHashMap<String, CreateInput[]>();
	}

	class CreateIn {
		public String clientId;
		public CreateInput data;
	}

	class CreateOut {
		public String clientId;
		public TCComponent[] objects;
	}

	class CreateResponse {
		public CreateOut[] output;
		public ServiceData serviceData;
	}
}
