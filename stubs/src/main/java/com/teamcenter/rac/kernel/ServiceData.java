// Stand-in for the Teamcenter rich client API: the objects a service call changed and the errors it met.
package com.teamcenter.rac.kernel;

import com.teamcenter.soa.client.model.ErrorStack;

import java.util.ArrayList;
import java.util.List;

public class ServiceData {
	private final List<TCComponent> updated = new ArrayList<TCComponent>();
	private final List<ErrorStack> errors = new ArrayList<ErrorStack>();

	public void addUpdatedObject(TCComponent component) {
		updated.add(component);
	}

	public void addPartialError(String clientId, String message) {
		errors.add(new ErrorStack(clientId, new String[] { message }));
	}

	public int sizeOfUpdatedObjects() {
		return updated.size();
	}

	public TCComponent getUpdatedObject(int index) {
		return updated.get(index);
	}

	public int sizeOfPartialErrors() {
		return errors.size();
	}

	public ErrorStack getPartialError(int index) {
		return errors.get(index);
	}
}
