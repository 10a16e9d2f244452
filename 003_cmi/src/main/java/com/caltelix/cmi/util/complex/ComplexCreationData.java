/*
 * Bundles a level, a MAIN or AUX role, a name, a description, attribute maps and options passed in
 * by a caller. It also holds component and name lists that can be set or grown after construction.
 * The maps and arrays are stored as passed, not copied, so later changes made through the caller's
 * references show through the getters.
 */
package com.caltelix.cmi.util.complex;

import com.teamcenter.rac.kernel.TCComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ComplexCreationData {

	public enum ComplexRole{ MAIN, AUX }
	
	private int level;
	private ComplexRole role;
	private String name;
	private String description;
	private HashMap<String, Object> attributes;
	private HashMap<String, Object> extraAttributes;
	private HashMap<String, HashMap<String, Object>> formAttributes;
	private HashMap<String, HashMap<String, Object>> auxFormAttributes;
	private HashMap<String, Object> options;
	private List<TCComponent> components;
	private String [] names;
	
	public ComplexCreationData(int level, ComplexRole role, String name,
			String description, HashMap<String, Object> attributes,
			HashMap<String, Object> extraAttributes,
			HashMap<String, HashMap<String, Object>> formAttributes,
			HashMap<String, HashMap<String, Object>> auxFormAttributes,
			HashMap<String, Object> options) {
		
		this.level = level;
		this.role = role;
		this.name = name;
		this.description = description;
		this.attributes = attributes;
		this.extraAttributes = extraAttributes;
		this.formAttributes = formAttributes;
		this.auxFormAttributes = auxFormAttributes;
		this.options = options;
		
	}

	/**
	 * Fields not set here, including name and all attribute maps, stay null. The name argument is
	 * stored as the description.
	 */
	public ComplexCreationData(int level, ComplexRole role, String name,
			HashMap<String, Object> options) {
		
		this.level = level;
		this.role = role;
		this.description = name;
		this.options = options;
		
	}

	public int getLevel() {
		return level;
	}
	
	public ComplexRole getRole() {
		return role;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public HashMap<String, Object> getAttributes() {
		return attributes;
	}
	
	public HashMap<String, Object> getExtraAttributes() {
		return this.extraAttributes;
	}
	
	public HashMap<String, HashMap<String, Object>> getFormAttributes() {
		return formAttributes;
	}
	
	public HashMap<String, HashMap<String, Object>> getAuxFormAttributes() {
		return auxFormAttributes;
	}
	
	public HashMap<String, Object> getOptions() {
		return options;
	}
	
	public List<TCComponent> getComponents() {
		return components;
	}
	
	public void setComponents(List<TCComponent> components) {
		this.components = components;
	}
	
	/**
	 * A null current list adopts the given list object itself. Otherwise a new list keeps the
	 * existing entries not in addComponents, in their order, then appends addComponents, so [A, B,
	 * C] plus [B, D] gives [A, C, B, D] with a single B. A null addComponents with existing
	 * components changes nothing.
	 */
	public void addComponents(List<TCComponent> addComponents) {
		if (components == null) {
			components = addComponents;
		} else if (addComponents != null) {
			List<TCComponent> comps = getComponents();
			List<TCComponent> total = new ArrayList<TCComponent>();
	        total.addAll(comps);		        
	        total.removeAll(addComponents);
	        total.addAll(addComponents);
	        setComponents(total);
		}
	}
	
	public String[] getNames() {
		return names;
	}
	
	public void setNames(String[] names) {
		this.names = names;
	}
	
	/**
	 * Unlike addComponents, names are concatenated without removing repeats, so ["a", "b"] plus
	 * ["b"] gives ["a", "b", "b"]. With no names yet, the given array is adopted as is, even if
	 * null.
	 */
	public void addNames(String[] addNames) {
		if (names == null) {
			names = addNames;
		} else if (addNames != null) {
			List<String> namesList = new ArrayList<String>();
	        namesList.addAll(Arrays.asList(names));		        
	        namesList.addAll(Arrays.asList(addNames));
	        names = new String[namesList.size()];
	        names = namesList.toArray(names);
		}
	}

}
