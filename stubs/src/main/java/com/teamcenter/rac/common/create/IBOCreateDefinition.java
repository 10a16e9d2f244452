// Stand-in for the Teamcenter rich client API: what creating an object of a type takes.
package com.teamcenter.rac.common.create;

import com.teamcenter.rac.kernel.BOCreatePropertyDescriptor;

import java.util.List;

public interface IBOCreateDefinition {
	String getTypeName();

	List<BOCreatePropertyDescriptor> getCreatePropertyDescriptors();

	/** The definitions of the objects made with it, such as an item's "revision". */
	List<IBOCreateDefinition> getSecondaryCreateDefinition(String context);
}
