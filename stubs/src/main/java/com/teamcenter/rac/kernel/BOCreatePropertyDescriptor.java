// Stand-in for the Teamcenter rich client API: a property offered when an object of a type is created.
package com.teamcenter.rac.kernel;

public class BOCreatePropertyDescriptor {
	private final TCPropertyDescriptor descriptor;

	public BOCreatePropertyDescriptor(TCPropertyDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public TCPropertyDescriptor getPropertyDescriptor() {
		return descriptor;
	}

	public String getDefaultValue() {
		return descriptor.getDefaultValue();
	}
}
