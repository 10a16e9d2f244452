/*
 * Resolves links between CMI datasets and several customization hooks, using an optional extension
 * class per hook with a built-in fallback when none is loaded. updateDependencies brings a
 * dataset's dependent-dataset relation in line with a list of secondary datasets supplied by the
 * caller: it adds missing links and removes links that the list no longer names.
 * getDependentObjects follows that relation forward from a primary dataset. getDependentByObjects
 * searches backward for the datasets that link to a given one. The relation name comes from the
 * CMIDependendDatasetRelation preference. Each hook keeps its extension in static fields shared by
 * every caller.
 */
package com.caltelix.cmi.custom;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetDependentByObjects;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetDependentObjects;
import com.caltelix.cmi.r2.interfaces.custom.ICustomProcessDependency;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.BraceTokenizer;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.text.MessageFormat;
import java.util.Vector;

public class DatasetDependencies extends ExtensionLoader {
	//Dependencies
	private static String getDependentRelationName() {
		String retValue = null;

		try {
			retValue = CmiPreferences.getStringPreference(
					"CMIDependendDatasetRelation");
		} catch (TCException e) {
			LogUtil.debug(logger, e.toString());
		}
		
		return retValue;
	}

	// constants for CMIRIICustomProcessDependency
	private static final String processDependencyImplName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomProcessDependency";
	private static final String processDependencyImplType = "class";
	/**
	 * Holds the loaded extension. While it is null, updateDependencies runs the built-in
	 * add/remove logic.
	 */
	private static ICustomProcessDependency processDependencyImpl = null;
	/**
	 * Is set after the first init attempt, so loadExtension runs at most once for this hook even
	 * when it yields null.
	 */
	private static boolean processDependencyInitDone = false;

	/**
	 * Loads the extension lazily on first use. After the flag is set, a null result is kept and
	 * the load is not retried.
	 */
	private static void initProcessDependency() {

		if ((processDependencyImpl == null) && (processDependencyInitDone == false)) {

			Object impl = loadExtension(processDependencyImplName,
					processDependencyImplType);
			processDependencyImpl = (ICustomProcessDependency) impl;
		}

		processDependencyInitDone = true;
	}


	/**
	 * create and remove file-dependencies according to CMI-Settings
	 */
	public static void updateDependencies(TCComponentItemRevision component,
			TCComponentDataset dataset,
			Vector<String> nameList,
			Vector<String> uidList,
			Vector<String> docNameList, 
			Vector<String> typeList,
			IPdmStatus status) {

		
		// Must run before the null check below, or the extension would never be consulted.
		initProcessDependency();
	
		if(processDependencyImpl != null)
		{
			processDependencyImpl.processDependency(component, dataset, nameList, uidList, docNameList, typeList, status);
		}
		else
		{
			try {
				String relationTypeName = getDependentRelationName();
				// Collects the links that exist now. Each one that survives the matching below is
				// deleted at the end.
				TCComponent[] dependentList = dataset.getRelatedComponents(relationTypeName);
				// These two vectors are kept index-aligned: relatedDocuments holds file names and
				// relatedDocumentObjects holds the matching datasets.
				Vector relatedDocuments = new Vector();
				Vector relatedDocumentObjects = new Vector ();
				
				for (int ii = 0; ii < dependentList.length; ii ++) {
					TCComponent comp = dependentList[ii];
					if (comp instanceof TCComponentDataset) {
						TCComponentDataset dset = (TCComponentDataset) comp;
						String dType = DatasetUtil.getDatasetType(dset);
						if (dType != null) {
							if (DatasetTypeResolver.isGeometryType(dType) || DatasetTypeResolver.isAuxiliaryDatasetType(dType)) {
								String docFileName = DatasetUtil.getDatasetFileName(dset);
								// Only geometry or auxiliary datasets with a non-empty file name
								// are tracked. Any other dataset on this relation is neither
								// matched nor removed.
								if ((docFileName != null) && (docFileName.length() > 0)) {
									relatedDocuments.add(docFileName);
									relatedDocumentObjects.add(dset);
								}
							}
						}
					}
				}


				LogUtil.logVector(logger, "Existing Related Documents:", relatedDocuments);
				
				//loop over all secondary datasets
				if ((uidList != null) && (docNameList != null) && (typeList != null)) {
					if (  (uidList.size() == docNameList.size()) 
							&&  (docNameList.size() == typeList.size())  ) {
						for (int ii = 0; ii < uidList.size(); ii ++) {
							String uid = (String) uidList.get(ii);
							TCComponent refComp = null;

							// A null or empty uid leaves refDataset null. A new link then cannot
							// be created, but a matching docName still keeps an existing link.
							if (uid != null && uid.length() > 0) {
								refComp = CMIUtil.getComponent(uid);
							}

							
							TCComponentDataset refDataset = null;
							if (refComp instanceof TCComponentDataset) {
								refDataset = (TCComponentDataset) refComp;							
							}

							String docName = (String) docNameList.get(ii);
							
							Vector dataUsageCatTypes = null;
							
							String dataUsageCatTypeStr = (String) typeList.get(ii);
							if (dataUsageCatTypeStr != null && dataUsageCatTypeStr.length() > 0) {
								// A null or empty type string leaves dataUsageCatTypes null, so
								// this entry never matches.
								dataUsageCatTypes = BraceTokenizer.splitBracesToVector(dataUsageCatTypeStr);
							}
			
							/**
							 * These are the types to search for
							 */
			
							String typeListPref[] = CmiPreferences.getStringArrayPreference("CMIDependentTypeList");
			
							boolean matchOfTypes = false;
							
							// The entry counts as dependent if any configured type appears among
							// its tokens. For example, with preference types {X, Y} and entry
							// tokens {Y, Z}, the match on Y sets matchOfTypes to true.
							for (int j = 0; j < typeListPref.length; j++) {
								String preference = typeListPref[j];
			
								if (dataUsageCatTypes != null && (preference != null)) {
									if (dataUsageCatTypes.contains(preference)) {
										matchOfTypes = true;
									}
								}
							}
			
							
							if (matchOfTypes) {
								//the dataset is considered as dependable
								if ((docName != null) && (docName.length() > 0) && relatedDocuments.contains(docName)) {
									//already linked, keep it
									LogUtil.debug(logger, "Found document: " + docName);
									// indexOf finds only the first occurrence. Removing the same
									// index from both vectors keeps them aligned. For example,
									// with existing [a, b], a match on "a" leaves [b], which is
									// removed later.
									int index = relatedDocuments.indexOf(docName);
									relatedDocuments.remove(index);
									relatedDocumentObjects.remove(index);
								} else {
									//create relation
									if (refDataset != null) {
										LogUtil.debug(logger, "link " + dataset.toString() + " with dependend " + refDataset.toString());
										try {
											// The referenced dataset is type-checked like the
											// existing links, so only geometry or auxiliary
											// datasets are linked.
											String dType = DatasetUtil.getDatasetType(refDataset);	
											// A PdmException from the type check is not caught
											// here. It ends the whole update at the outer catch
											// and skips the removal pass.
											if (DatasetTypeResolver.isGeometryType(dType) || DatasetTypeResolver.isAuxiliaryDatasetType(dType)) {
												dataset.add (relationTypeName, refDataset);
												
												status.addMessage(MessageFormat.format(registry.getString("DependentFileAdded"), //$NON-NLS-1$
														refDataset.toString(), dataset.toString()));
											}
										} catch (TCException e) {
											// A failed link only logs a warning. The loop goes on
											// and the status is not set to warning.
											LogUtil.warn(logger, e.toString());
										}
									}
								}
							}
						}
						LogUtil.logVector(logger, "Related Documents for remove:", relatedDocuments);
						// Whatever is left was not claimed by any matching entry, so its link is
						// removed and reported.
						for (int ii = 0; ii < relatedDocumentObjects.size(); ii ++) {
							TCComponentDataset dsObj = (TCComponentDataset) relatedDocumentObjects.get(ii);
							dataset.remove(relationTypeName, dsObj);
							
							status.addMessage(MessageFormat.format(registry.getString("DependentFileRemoved"), //$NON-NLS-1$
									dsObj.toString(), dataset.toString()));
						}
					}
				}
			} catch (TCException e) {
				// Either exception sets warning status and records the message. Links already
				// added or removed in this call are not undone.
				LogUtil.warn(logger, e.toString());
				status.setWarningStatus();
				status.addMessage(e.toString());
			} catch (PdmException e) {
				LogUtil.warn(logger, e.toString());
				status.setWarningStatus();
				status.addMessage(e.toString());
			} 
		}
		
		
		
	}

	// constants for CMIRIICustomGetDependentObjects
	private static final String getDependentObjectsImplName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetDependentObjects";
	private static final String getDependentObjectsImplType = "class";
	private static ICustomGetDependentObjects getDependentObjectsImpl = null;
	private static boolean getDependentObjectsInitDone = false;

	private static void initGetDependentObjects() {
		if ((getDependentObjectsImpl == null) && (getDependentObjectsInitDone == false)) {
			Object impl = loadExtension(getDependentObjectsImplName,
					getDependentObjectsImplType);
			getDependentObjectsImpl = (ICustomGetDependentObjects) impl;
		}
		getDependentObjectsInitDone = true;
	}

	/**
	 * Returns the datasets linked from primaryDataset. When an extension is loaded, its result is
	 * filtered down to TCComponentDataset instances.
	 */
	public static TCComponentDataset[] getDependentObjects(TCComponentDataset primaryDataset, IPdmStatus status) {
		initGetDependentObjects();

		if(getDependentObjectsImpl != null)
		{
			Vector<TCComponentDataset> vector = new Vector<TCComponentDataset>();
			Object[] dependentObjects = getDependentObjectsImpl.getDependentObjects(primaryDataset, status);
			
			for(Object object : dependentObjects)
			{
				if(object instanceof TCComponentDataset)
					vector.add( (TCComponentDataset) object );
			}
			
			return vector.toArray(new TCComponentDataset[vector.size()]);
		}
		
		// Built-in path: a null primaryDataset yields an empty array.
		String relationTypeName = getDependentRelationName();

		Vector<TCComponentDataset> vector = new Vector<TCComponentDataset>();
		if (primaryDataset != null) {
			TCComponent[] dependentList = null;
			try {
				dependentList = primaryDataset.getRelatedComponents(relationTypeName);
				for (int ii = 0; ii < dependentList.length; ii ++) {
					TCComponent comp = dependentList[ii];
					if (comp instanceof TCComponentDataset) {
						TCComponentDataset dset = (TCComponentDataset) comp;
						String dType = DatasetUtil.getDatasetType(dset);;
						try {
							if (DatasetTypeResolver.isGeometryType(dType) || DatasetTypeResolver.isAuxiliaryDatasetType(dType)) {
								vector.add(dset);
							}	
						} catch (PdmException e) {
							LogUtil.debug(logger, e.toString());
						}

					}
				}
			} catch (TCException e) {
				LogUtil.debug(logger, e.toString());
			} 
		}

		LogUtil.logVector(logger, "Found related Datasets", vector);
		return  vector.toArray(new TCComponentDataset[vector.size()]);
	}



	// constants for CMIRIICustomGetDependentByObjects
	private static final String getDependentByObjectsImplName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetDependentByObjects";
	private static final String getDependentByObjectsImplType = "class";
	private static ICustomGetDependentByObjects getDependentByObjectsImpl = null;
	private static boolean getDependentByObjectsInitDone = false;

	private static void initGetDependentByObjects() {
		if ((getDependentByObjectsImpl == null) && (getDependentByObjectsInitDone == false)) {

			Object impl = loadExtension(getDependentByObjectsImplName,
					getDependentByObjectsImplType);
			getDependentByObjectsImpl = (ICustomGetDependentByObjects) impl;
		}

		getDependentByObjectsInitDone = true;
	}

	/**
	 * Reverse lookup: returns every dataset that holds secondaryDataset under the dependent
	 * relation. The extension result, if any, is filtered like getDependentObjects.
	 */
	public static TCComponentDataset[] getDependentByObjects(TCComponentDataset secondaryDataset, IPdmStatus status) {
		initGetDependentByObjects();

		if(getDependentByObjectsImpl != null)
		{
			Vector<TCComponentDataset> vector = new Vector<TCComponentDataset>();
			Object[] dependentObjects = getDependentByObjectsImpl.getDependentByObjects(secondaryDataset, status);
			
			for(Object object : dependentObjects)
			{
				if(object instanceof TCComponentDataset)
					vector.add( (TCComponentDataset) object );
			}
			
			return vector.toArray(new TCComponentDataset[vector.size()]);
		}
	
		Vector<TCComponentDataset> vector = new Vector<TCComponentDataset>();
		try {
			// Unknown dataset types and null input skip the search and return an empty array.
			if ((secondaryDataset != null) && (DatasetUtil.isKnownDatasetType(secondaryDataset))) {
				AIFComponentContext[] compC_references = secondaryDataset.whereReferenced();
				if (compC_references != null) {
					String relationName = getDependentRelationName();
					for (AIFComponentContext compC_context : compC_references) {
						InterfaceAIFComponent cmp = compC_context.getComponent();
						if ((cmp != null) && (cmp instanceof TCComponentDataset)) {
							TCComponentDataset aDataset = (TCComponentDataset) cmp;
							// Each referencing dataset's own relation list is checked, because
							// whereReferenced also returns referencers linked through other
							// relations.
							AIFComponentContext[] dependentList = aDataset.getRelated(relationName);
							if ((dependentList != null) && (dependentList.length > 0)) {
								for (AIFComponentContext aDependent : dependentList) {
									InterfaceAIFComponent depComp = aDependent.getComponent();
									if ((depComp != null)&&(depComp instanceof TCComponentDataset)) {
										TCComponentDataset dependentDataset = (TCComponentDataset) depComp;
										// A referencer is added once for each time
										// secondaryDataset appears in its list, so duplicates are
										// possible.
										if (secondaryDataset.equals(dependentDataset)) {
											vector.add(aDataset);
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (TCException e) {
			LogUtil.debug(logger, e.toString());
		} catch (PdmException e) {
			LogUtil.debug(logger, e.toString());
		}
		
		return vector.toArray(new TCComponentDataset[vector.size()]);
	}
}
