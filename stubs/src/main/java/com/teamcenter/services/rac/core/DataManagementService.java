// Stand-in for the Teamcenter rich client API: the service that creates objects.
package com.teamcenter.services.rac.core;

import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateIn;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateInput;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateOut;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataManagementService {
	private final TCSession session;

	private DataManagementService(TCSession session) {
		this.session = session;
	}

	public static DataManagementService getService(TCSession session) {
		return new DataManagementService(session);
	}

	/** Makes each input's object; an input that fails is a partial error under its client id. */
	public CreateResponse createObjects(CreateIn[] inputs) throws TCException {
		CreateResponse response = new CreateResponse();
		response.serviceData = new ServiceData();
		List<CreateOut> outputs = new ArrayList<CreateOut>();
		for (CreateIn in : inputs) {
			try {
				CreateOut out = new CreateOut();
				out.clientId = in.clientId;
				out.objects = create(session, in.data);
				outputs.add(out);
			} catch (TCException e) {
				response.serviceData.addPartialError(in.clientId, e.getMessage());
			}
		}
		response.output = outputs.toArray(new CreateOut[0]);
		return response;
	}

	/** Makes the object of the input (an item with the revision of its "revision" input). */
	public static TCComponent[] create(TCSession session, CreateInput input) throws TCException {
		TCComponentType type = session.getTypeComponent(input.boName);
		if (type == null) {
			throw new TCException("Unknown type " + input.boName + ".");
		}
		CreateInput[] revision = input.compoundCreateInput.get("revision");
		Map<String, Object> revisionValues = revision != null && revision.length > 0 ? revision[0].propertyValues : null;
		return type.createObject(input.propertyValues, revisionValues);
	}
}
