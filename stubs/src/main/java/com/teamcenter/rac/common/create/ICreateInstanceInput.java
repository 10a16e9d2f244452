// Stand-in for the Teamcenter rich client API: the values for one object to create.
package com.teamcenter.rac.common.create;

import java.util.Map;

public interface ICreateInstanceInput {
	IBOCreateDefinition getCreateDefinition();

	Map<String, Object> getValues();
}
