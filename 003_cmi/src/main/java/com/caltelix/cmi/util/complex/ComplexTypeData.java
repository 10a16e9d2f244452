/*
 * Holds one type name with its property descriptors, default string values and a value map for
 * creating an object of that type. Both filling constructors load descriptors and defaults for the
 * type. The name-and-description constructor seeds the value map from the given name and
 * description. The dataset constructor seeds it from an existing dataset's property values.
 */
package com.caltelix.cmi.util.complex;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.caltelix.cmi.util.PdmCreationHelper;

import java.util.HashMap;
import java.util.List;

public class ComplexTypeData {

	public String typeName;
	public List<TCPropertyDescriptor> propertyDescriptors;
	public HashMap<String, String> stringValues;
	public HashMap<String, Object> values;
	
	public ComplexTypeData() {
		
		typeName = null;
		propertyDescriptors = null;
		stringValues = null;
		values = null;		
	}
	
	public ComplexTypeData(String typeName, String name, String description) throws TCException {
		
		this.typeName = typeName;
		this.propertyDescriptors = PdmCreationHelper.getPropertyDescriptors(this.typeName);
		this.stringValues = PdmCreationHelper.getDefaultValues(this.typeName);
		this.values = PdmCreationHelper.createNameDescriptionMap(typeName, name, description, this.propertyDescriptors);
	}
	
	public ComplexTypeData(String typeName, TCComponentDataset tc, String description) throws TCException {
		
		this.typeName = typeName;
		this.propertyDescriptors = PdmCreationHelper.getPropertyDescriptors(this.typeName);
		this.stringValues = PdmCreationHelper.getDefaultValues(this.typeName);
		this.values = PdmCreationHelper.getComponentPropertyValues(this.propertyDescriptors, tc);
		// A non-null description is written over any object_desc read from the dataset; null
		// leaves the read values unchanged.
		if (description != null) {
			this.values.put("object_desc", description);
		}
	}
	
}
