// Stand-in for the Teamcenter rich client API: the values for one object to create.
package com.teamcenter.rac.common.create;

import java.util.LinkedHashMap;
import java.util.Map;

public class CreateInstanceInput implements ICreateInstanceInput {
	private final IBOCreateDefinition definition;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public CreateInstanceInput(IBOCreateDefinition definition) {
		this.definition = definition;
	}

	public void add(String name, Object value) {
		values.put(name, value);
	}

	@Override
	public IBOCreateDefinition getCreateDefinition() {
		return definition;
	}

	@Override
	public Map<String, Object> getValues() {
		return values;
	}
}
