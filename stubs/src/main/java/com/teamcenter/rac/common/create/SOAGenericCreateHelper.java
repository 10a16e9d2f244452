// Stand-in for the Teamcenter rich client API: creates objects from create definitions and their inputs.
package com.teamcenter.rac.common.create;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.services.rac.core.DataManagementService;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SOAGenericCreateHelper {
	private SOAGenericCreateHelper() {
	}

	/**
	 * The create input of the definition: the values of the inputs made for it, and, as
	 * "revision", those of the inputs made for its revision definition.
	 */
	public static CreateInput getCreateInput(IBOCreateDefinition definition, List<ICreateInstanceInput> inputs) {
		CreateInput input = new CreateInput();
		input.boName = definition.getTypeName();
		List<CreateInput> revisions = new ArrayList<CreateInput>();
		for (ICreateInstanceInput in : inputs) {
			if (in.getCreateDefinition() == definition || in.getCreateDefinition().getTypeName().equals(definition.getTypeName())) {
				input.propertyValues.putAll(in.getValues());
			} else {
				CreateInput revision = new CreateInput();
				revision.boName = in.getCreateDefinition().getTypeName();
				revision.propertyValues.putAll(in.getValues());
				revisions.add(revision);
			}
		}
		if (!revisions.isEmpty()) {
			input.compoundCreateInput.put("revision", revisions.toArray(new CreateInput[0]));
		}
		return input;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List<TCComponent> create(TCSession session, IBOCreateDefinition definition, List inputs) throws TCException {
		return new ArrayList<TCComponent>(Arrays.asList(DataManagementService.create(session, getCreateInput(definition, inputs))));
	}
}
