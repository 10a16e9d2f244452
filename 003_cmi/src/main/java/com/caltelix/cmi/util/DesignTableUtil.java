/*
 * Keeps a string list in the cmi2_design_table_list property of a form attached to a dataset by a
 * named reference whose relation name the caller supplies. Adding creates and attaches the form
 * when it is absent and appends the entry once, removing filters it out, and reading returns the
 * stored array. Each write replaces the whole array and saves the form between lock and unlock,
 * with unlock in finally so a failed save does not leave the form locked. Invalid input and
 * TCExceptions are logged rather than thrown.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class DesignTableUtil {
	public static final String designTableListProp = "cmi2_design_table_list";

	private static Logger logger=Logger.getLogger(DesignTableUtil.class);
	
	/**
	 * For example, with a stored list ["A","B"], adding "B" finds a match and skips the save,
	 * while adding "C" saves ["A","B","C"].
	 */
	public static void addDesignTableEntry(TCComponentDataset dataset, String entry, String relation, String formType) {
		if(dataset == null || entry == null || entry.length() == 0) {
			LogUtil.warn(logger, "input parameter check failed");
			return;
		}
		
		try {
			TCComponent comp=dataset.getNamedRefComponent(relation);
			
			// The new form is attached before its property is written, so a later failure still
			// leaves an empty form on the dataset.
			if(comp == null) {
				TCSession session = CMIUtil.getTCSession();
				
				if(session != null) {
					TCComponentFormType formTypeObj=
						(TCComponentFormType)session.getTypeComponent(formType);
					
					if(formTypeObj != null) {
						comp=formTypeObj.create(formType, "", formType);
						
						if(comp != null) {
							dataset.addNamedReference(comp, relation);
						}
					}
				}
			}
			
			if(comp instanceof TCComponentForm) {
				TCComponentForm form=(TCComponentForm)comp;
				
				if(form != null) {
					
					TCProperty formProp=form.getFormTCProperty(designTableListProp);
					
					if(formProp != null) {
						String[] values=formProp.getStringValueArray();
						boolean isIn=false;
						
						for(int i=0; !isIn && values != null && i<values.length; i++) {
							String val=values[i];
							
							if(val != null && val.equals(entry)) {
								isIn = true;
							}
						}
						
						if(!isIn) {
							ArrayList<String> alist=new ArrayList<String>();
							
							for(int i=0; values != null && i<values.length; i++) {
								alist.add(values[i]);
							}
							alist.add(entry);
							formProp.setStringValueArray(alist.toArray(new String[0]));
							
							try {
								form.lock();
								form.setTCProperty(formProp);
								form.save();
							}
							finally {
								form.unlock();
							}
						}
					}
				}
			}
		} catch (TCException ex) {
			LogUtil.warn(logger, ex.toString());
		}
	}

	/**
	 * Every copy of the entry is dropped, and so is every null value: removing "A" from
	 * ["A",null,"A","B"] saves ["B"]. The form is saved even when nothing matched.
	 */
	public static void removeDesignTableEntry(TCComponentDataset dataset, String entry, String relation) {
		if(dataset == null || entry == null || entry.length() == 0) {
			LogUtil.warn(logger, "input parameter check failed");
			return;
		}
		
		try {
			TCComponent comp=dataset.getNamedRefComponent(relation);
			
			if(comp instanceof TCComponentForm) {
				TCComponentForm form=(TCComponentForm)comp;
				
				if(form != null) {
					
					TCProperty formProp=form.getFormTCProperty(designTableListProp);
					
					if(formProp != null) {
						String[] values=formProp.getStringValueArray();
						ArrayList<String> alist=new ArrayList<String>();
						
						for(int i=0; values != null && i<values.length; i++) {
							String val=values[i];
							
							if(val != null && !val.equals(entry)) {
								alist.add(val);
							}
						}
						formProp.setStringValueArray(alist.toArray(new String[0]));
						
						try {
							form.lock();
							form.setTCProperty(formProp);
							form.save();
						}
						finally {
							form.unlock();
						}
					}
				}
			}
		} catch (TCException ex) {
			LogUtil.warn(logger, ex.toString());
		}
	}

	/**
	 * Returns null when the dataset is null, when no form sits under the relation, when the
	 * property is missing, or on a TCException, so callers must handle null apart from an empty
	 * array.
	 */
	public static String[] getDesignTableList(TCComponentDataset dataset, String relation) {
		String[] retArr = null;
		
		if(dataset == null) {
			LogUtil.warn(logger, "input parameter check failed");
			return retArr;
		}
		
		try {
			TCComponent comp=dataset.getNamedRefComponent(relation);
			
			if(comp instanceof TCComponentForm) {
				TCComponentForm form=(TCComponentForm)comp;
				
				if(form != null) {
					
					TCProperty formProp=form.getFormTCProperty(designTableListProp);
					
					if(formProp != null) {
						retArr=formProp.getStringValueArray();
					}
				}
			}
		} catch (TCException ex) {
			LogUtil.warn(logger, ex.toString());
		}
		
		return retArr;
	}
}
