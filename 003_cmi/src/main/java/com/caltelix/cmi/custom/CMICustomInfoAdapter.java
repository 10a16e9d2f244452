package com.caltelix.cmi.custom;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCTextService;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetCheckInOutDlgAdditionalInfo;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetDatasetInfo;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetItemRelInfo;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetPartInfo;
import com.caltelix.cmi.r2.interfaces.custom.ICustomIsComponent;
import com.caltelix.cmi.r2.interfaces.custom.ICustomIsEmbedded;
import com.caltelix.cmi.r2.interfaces.custom.ICustomIsProductAttachable;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMILogUtil;

import java.util.Vector;

/**
 * This class enables customizing of specific information.
 * <p>
 * Customers can provide their own implementations of the interfaces in
 * com.caltelix.cmi.r2.interfaces.custom through the corresponding extension points.
 * If no custom implementation is registered, a default behaviour is used.
 */
public class CMICustomInfoAdapter extends CMICustomGenericAdapter {

	// ################################################################### //
	//  CUSTOM IS EMBEDDED
	// ################################################################### //
	/** this is the extension point id for the adapter */
	private static final String EXT_POINT_CUSTOM_POINT_IS_EMBEDDED = "com.caltelix.cmi.r2.interfaces.CMIRIICustomIsEmbedded"; //$NON-NLS-1$
	/** this is the attribute which holds the class name */
	private static final String ATT_CLASS_IS_EMBEDDED = "class"; //$NON-NLS-1$
	/** hold instance which implements the custom isEmbedded */
	private static ICustomIsEmbedded customAdapterIsEmbedded = null;
	/** true once the adapter has been looked up */
	private static boolean adapterIsEmbeddedAsked = false;

	/**
	 * Looks up the custom adapter implementing ICustomIsEmbedded once
	 */
	private static void getCustomAdapterIsEmbedded () {
		// The flag, not only the null check, ends the lookup: when no extension is registered,
		// getAdapter gives null and without the flag every call would search the registry again.
		// Once asked, the result stays fixed for the lifetime of the class, so an extension
		// contributed later is not picked up.
		if( customAdapterIsEmbedded != null || adapterIsEmbeddedAsked == true ) {
			return;
		}
		customAdapterIsEmbedded = (ICustomIsEmbedded) getAdapter(EXT_POINT_CUSTOM_POINT_IS_EMBEDDED, ATT_CLASS_IS_EMBEDDED);
		// Set even when the lookup returned null, so the default below is used from now on without
		// another lookup.
		adapterIsEmbeddedAsked = true;
	}

	/**
	 *	Checks if the specified object is embedded.
	 * @param itemRevision (TCComponentItemRevision) the ItemRevision
	 * @return true if the item is embedded
	 */
	public static boolean isEmbedded(TCComponentItemRevision itemRevision) {
		getCustomAdapterIsEmbedded();
		// Without a registered extension every item revision counts as not embedded.
		if (customAdapterIsEmbedded != null) {
			return customAdapterIsEmbedded.isEmbedded(itemRevision);
		} else {
			return false;
		}
	}

	// ################################################################### //
	//  CUSTOM IS COMPONENT
	// ################################################################### //
	/** this is the extension point id for the adapter */
	private static final String EXT_POINT_CUSTOM_POINT_IS_COMPONENT = "com.caltelix.cmi.r2.interfaces.CMIRIICustomIsComponent"; //$NON-NLS-1$
	/** this is the attribute which holds the class name */
	private static final String ATT_CLASS_IS_COMPONENT = "class"; //$NON-NLS-1$
	/** hold instance which implements the custom isComponent */
	private static ICustomIsComponent customAdapterIsComponent = null;
	/** true once the adapter has been looked up */
	private static boolean adapterIsComponentAsked = false;

	/**
	 * Looks up the custom adapter implementing ICustomIsComponent once
	 */
	private static void getCustomAdapterIsComponent () {
		// Same one-time lookup rule as for isEmbedded: a null result is remembered through the
		// asked flag.
		if( customAdapterIsComponent != null || adapterIsComponentAsked == true ) {
			return;
		}
		customAdapterIsComponent = (ICustomIsComponent) getAdapter(EXT_POINT_CUSTOM_POINT_IS_COMPONENT, ATT_CLASS_IS_COMPONENT);
		adapterIsComponentAsked = true;
	}

	/**
	 *	Checks if the specified object is a component.
	 * @param itemRevision (TCComponentItemRevision) the ItemRevision
	 * @return true if the item is a component
	 */
	public static boolean isComponent(TCComponentItemRevision itemRevision) {
		CMICADUtil.CMI_ITEM_TYPE itemType;
		getCustomAdapterIsComponent();
		if(customAdapterIsComponent != null) {
			return customAdapterIsComponent.isComponent(itemRevision);
		} else {
			try {
				// The default decides by the item type from CMICADUtil; only TYPE_COMPONENT counts
				// as a component.
				itemType = CMICADUtil.getItemType(itemRevision);
				if (itemType == CMICADUtil.CMI_ITEM_TYPE.TYPE_COMPONENT) {
					return true;
				} else {
					return false;
				}
			} catch (TCException tce) {
				CMILogUtil.logWarnString(logger, "Cannot get item Type: " + tce.toString());
				return false;
			} catch (PdmException pdme) {
				CMILogUtil.logWarnString(logger, "Cannot get item Type: " + pdme.toString());
				return false;
			}
		}
	}

	// ################################################################### //
	//  CUSTOM IS PRODUCT ATTACHABLE
	// ################################################################### //
	/** this is the extension point id for the adapter */
	private static final String EXT_POINT_CUSTOM_POINT_IS_PRODUCT_ATTACHABLE = "com.caltelix.cmi.r2.interfaces.CMIRIICustomIsProductAttachable"; //$NON-NLS-1$
	/** this is the attribute which holds the class name */
	private static final String ATT_CLASS_IS_PRODUCT_ATTACHABLE = "class"; //$NON-NLS-1$
	/** hold instance which implements the custom isProductAttachable */
	private static ICustomIsProductAttachable customAdapterIsProductAttachable = null;
	/** true once the adapter has been looked up */
	private static boolean adapterIsProductAttachableAsked = false;

	/**
	 * Looks up the custom adapter implementing ICustomIsProductAttachable once
	 */
	private static void getCustomAdapterIsProductAttachable () {
		if( customAdapterIsProductAttachable != null || adapterIsProductAttachableAsked == true ) {
			return;
		}
		customAdapterIsProductAttachable = (ICustomIsProductAttachable) getAdapter(EXT_POINT_CUSTOM_POINT_IS_PRODUCT_ATTACHABLE, ATT_CLASS_IS_PRODUCT_ATTACHABLE);
		adapterIsProductAttachableAsked = true;
	}

	/**
	 *	Checks if the specified object is attachable to a product.
	 * @param itemRevision (TCComponentItemRevision) the ItemRevision
	 * @return true if the object is attachable to a product; true by default
	 */
	public static boolean isProductAttachable(TCComponentItemRevision itemRevision) {
		getCustomAdapterIsProductAttachable();
		if(customAdapterIsProductAttachable != null) {
			return customAdapterIsProductAttachable.isProductAttachable(itemRevision);
		} else {
			// return default value
			return true;
		}
	}

	// ################################################################### //
	//  CUSTOM GET CHECK IN OUT DLG ADDITIONAL INFO
	// ################################################################### //
	/** this is the extension point id for the adapter */
	private static final String EXT_POINT_CUSTOM_POINT_GET_CHECK_IN_OUT_DLG_ADDITIONAL_INFO = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetCheckInOutDlgAdditionalInfo"; //$NON-NLS-1$
	/** this is the attribute which holds the class name */
	private static final String ATT_CLASS_GET_CHECK_IN_OUT_DLG_ADDITIONAL_INFO = "class"; //$NON-NLS-1$
	/** hold instance which implements the custom getCheckInOutDlgAdditionalInfo */
	private static ICustomGetCheckInOutDlgAdditionalInfo customAdapterGetCheckInOutDlgAdditionalInfo = null;
	/** true once the adapter has been looked up */
	private static boolean adapterGetCheckInOutDlgAdditionalInfoAsked = false;

	/**
	 * Looks up the custom adapter implementing ICustomGetCheckInOutDlgAdditionalInfo once
	 */
	private static void getCustomAdapterGetCheckInOutDlgAdditionalInfo () {
		if( customAdapterGetCheckInOutDlgAdditionalInfo != null || adapterGetCheckInOutDlgAdditionalInfoAsked == true ) {
			return;
		}
		customAdapterGetCheckInOutDlgAdditionalInfo = (ICustomGetCheckInOutDlgAdditionalInfo) getAdapter(EXT_POINT_CUSTOM_POINT_GET_CHECK_IN_OUT_DLG_ADDITIONAL_INFO, ATT_CLASS_GET_CHECK_IN_OUT_DLG_ADDITIONAL_INFO);
		adapterGetCheckInOutDlgAdditionalInfoAsked = true;
	}

	/**
	 *	Returns additional information for the CheckInOutDlg
	 * @param dataset (TCComponentDataset) the dataset
	 * @param itemRevision (TCComponentItemRevision) the item revision
	 * @param additionalAttributes (IPdmNameValueSet) the name value set with the requested information to get
	 */
	public static void getCheckInOutDlgAdditionalInfo(TCComponentDataset dataset, TCComponentItemRevision itemRevision, IPdmNameValueSet additionalAttributes) {
		getCustomAdapterGetCheckInOutDlgAdditionalInfo();
		if (customAdapterGetCheckInOutDlgAdditionalInfo != null) {
			customAdapterGetCheckInOutDlgAdditionalInfo.getCheckInOutDlgAdditionalInfo(dataset, itemRevision, additionalAttributes);
		} else {
			if (additionalAttributes != null) {
				// Only names already present in the set are filled; the set is both the request
				// and the result.
				Vector<String> names = additionalAttributes.getNames();
				if (names != null) {
					try {
						TCProperty tcProperty;
						for (int i=0; i<names.size(); i++){
							String  name = (String)names.elementAt(i);
							// "LockedBy" is answered from the dataset's checked_out_user display
							// value and needs a dataset; with a null dataset it stays as it was.
							if (name.equals("LockedBy")) {
								if (dataset != null) {
									tcProperty = dataset.getTCProperty("checked_out_user");
									// A missing property or a null display value leaves the entry
									// unchanged instead of clearing it.
									if (tcProperty != null) {
										String owner = tcProperty.getUIFValue();
										if (owner != null) {
											additionalAttributes.set(name, owner);
										}
									}
								}
							} else {
								// we provide a prefix name before the property name
								// D# for a dataset property
								// I# for a item_revision property
								String datasetPrefix = "D#";
								String itemPrefix = "I#";
								// A name like "D#object_name" reads property "object_name" of the
								// dataset, and the value is stored back under the full prefixed
								// name "D#object_name". Names with neither prefix nor "LockedBy"
								// are left untouched.
								if (name.startsWith(datasetPrefix)) {
									if (dataset != null) {
										tcProperty = dataset.getTCProperty(name.substring(datasetPrefix.length()));
										if (tcProperty != null) {
											String propertyValue = tcProperty.getUIFValue();
											if (propertyValue != null) {
												additionalAttributes.set(name, propertyValue);
											}
										}
									}
								} else if (name.startsWith(itemPrefix)) {
									if (itemRevision != null) {
										tcProperty = itemRevision.getTCProperty(name.substring(itemPrefix.length()));
										if (tcProperty != null) {
											String propertyValue = tcProperty.getUIFValue();
											if (propertyValue != null) {
												additionalAttributes.set(name, propertyValue);
											}
										}
									}					
								}
							}
						}
					} catch (TCException e) {
						CMILogUtil.logWarnString(logger, "Failed to get property " + e.toString());
					}
				}
			}
		}
	}

	// ################################################################### //
	//  CUSTOM GET PART INFO
	// ################################################################### //
	/** this is the extension point id for the adapter */
	private static final String EXT_POINT_CUSTOM_POINT_GET_PART_INFO = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetPartInfo"; //$NON-NLS-1$
	/** this is the attribute which holds the class name */
	private static final String ATT_CLASS_GET_PART_INFO = "class"; //$NON-NLS-1$
	/** hold instance which implements the custom getPartInfo */
	private static ICustomGetPartInfo customAdapterGetPartInfo = null;
	/** true once the adapter has been looked up */
	private static boolean adapterGetPartInfoAsked = false;

	/**
	 * Looks up the custom adapter implementing ICustomGetPartInfo once
	 */
	private static void getCustomAdapterGetPartInfo () {
		if( customAdapterGetPartInfo != null || adapterGetPartInfoAsked == true ) {
			return;
		}
		customAdapterGetPartInfo = (ICustomGetPartInfo) getAdapter(EXT_POINT_CUSTOM_POINT_GET_PART_INFO, ATT_CLASS_GET_PART_INFO);
		adapterGetPartInfoAsked = true;
	}

	/**
	 * Get part information. Per default, all non-empty properties of the item revision
	 * having a text in the text service will be returned, sorted by their text.
	 *  
	 * @param itemRevision (TCComponentItemRevision) the item revision
	 * @param infoNames (Vector<String>) the vector containing the names of the properties found
	 * @param infoValues (Vector<String>) the vector containing the values of the properties found
	 * @throws TCException if there was an exception thrown
	 */
	public static void getPartInfo(TCComponentItemRevision itemRevision, Vector<String> infoNames, Vector<String> infoValues) throws TCException {
		getCustomAdapterGetPartInfo();
		if (customAdapterGetPartInfo != null) {
			customAdapterGetPartInfo.getPartInfo(itemRevision, infoNames, infoValues);
		} else {
			// The default path needs a non-null item revision and non-null, equally long name and
			// value vectors; refresh and getAllTCProperties failures go to the caller.
			itemRevision.refresh();
			TCProperty[] allProps = itemRevision.getAllTCProperties();
			String actName, textValue, actValue, jName;
			
			TCSession session = itemRevision.getSession();
			if(session != null) {
				TCTextService textService = session.getTextService();
				if(textService != null) {
					boolean bAdded;
					int j;
					for(int i = 0; (allProps != null) && (allProps.length > i); i++) {
						try {
							actName = allProps[i].getName();
							// A null display value makes trim throw; the catch then skips the
							// property, so only non-empty trimmed values reach the text lookup.
							actValue = allProps[i].getUIFValue().trim();
						} catch (Exception e) {
							continue;
						}
						if((actValue != null) && (actValue.length() > 0)) {
							try {
								// Here an error within the resource bundle may happen => TCException
								textValue = textService.getTextValue(actName);
								if((textValue != null) && (textValue.length() > 0)) {
									bAdded = false;
									// Insertion sort on the display text: the entry goes before
									// the first existing name that sorts after it. With names
									// ["Date", "Owner"] and text "Name", it is inserted at index
									// 1, giving ["Date", "Name", "Owner"]. Entries already in the
									// vectors are kept, and the order only holds if they were
									// sorted.
									for(j = 0; (j < infoNames.size()) && (bAdded == false); j++){
										jName = infoNames.get(j);
										// The comparison is strict, so an equal name is placed
										// after the existing ones; duplicates are kept, not
										// merged.
										if(jName.compareTo(textValue) > 0) {
											// Names and values are inserted at the same index so
											// both vectors stay parallel.
											infoNames.add(j, textValue);
											// Line feeds are removed so each value shows on one
											// line; other characters such as carriage returns are
											// kept.
											infoValues.add(j, actValue.replaceAll("\n", ""));
											bAdded = true;
										}
									}
									// if infoNames is empty or the value must be added at the end of the vectors
									if(((infoNames.size() == 0) || (bAdded != true))) {
										infoNames.add(textValue);
										infoValues.add(actValue.replaceAll("\n", ""));
									}
								}
							}  catch (TCException e) {
								CMILogUtil.logWarnString(logger, e.toString());
								// do nothing => the property will not be shown
							}
						}
					}
				}
			}
		}
	}

	// ################################################################### //
	//  CUSTOM GET DATASET INFO
	// ################################################################### //
	/** this is the extension point id for the adapter */
	private static final String EXT_POINT_CUSTOM_POINT_GET_DATASET_INFO = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetDatasetInfo"; //$NON-NLS-1$
	/** this is the attribute which holds the class name */
	private static final String ATT_CLASS_GET_DATASET_INFO = "class"; //$NON-NLS-1$
	/** hold instance which implements the customAdapterGetDatasetInfo */
	private static ICustomGetDatasetInfo customAdapterGetDatasetInfo = null;
	/** true once the adapter has been looked up */
	private static boolean adapterGetDatasetInfoAsked = false;

	/**
	 * Looks up the custom adapter implementing ICustomGetDatasetInfo once
	 */
	private static void getCustomAdapterGetDatasetInfo () {
		if( customAdapterGetDatasetInfo != null || adapterGetDatasetInfoAsked == true ) {
			return;
		}
		customAdapterGetDatasetInfo = (ICustomGetDatasetInfo) getAdapter(EXT_POINT_CUSTOM_POINT_GET_DATASET_INFO, ATT_CLASS_GET_DATASET_INFO);
		adapterGetDatasetInfoAsked = true;
	}

	/**
	 * This is the adapter method to get additional dataset information.
	 * Per default, all properties with a cmi text will be added to the attachment.
	 * 
	 * @param dataset (TCComponentDataset) the dataset
	 * @param infoNames (Vector<String>) the vector containing the names of the properties found
	 * @param infoValues (Vector<String>) the vector containing the values of the properties found
	 * @throws TCException 
	 */
	public static void getDatasetInfo(TCComponentDataset dataset, Vector<String> infoNames, Vector<String> infoValues) throws TCException{
		getCustomAdapterGetDatasetInfo();
		if (customAdapterGetDatasetInfo != null) {
			customAdapterGetDatasetInfo.getDatasetInfo(dataset, infoNames, infoValues);
		} else {
			// by default we returning all properties which have a cmi text
			dataset.refresh();
			TCSession session = dataset.getSession();
			if(session != null) {
				TCTextService textService = session.getTextService();
				if(textService != null) {
					TCProperty[] allProps = dataset.getAllTCProperties();
					String actName, textValue, actValue, jName;
					boolean bAdded;
					int j;
					for(int i=0; (allProps != null) && (allProps.length > i); i++) {
						try {
							actName = allProps[i].getName();
							// This property is never listed in the dataset information.
							if(actName.equals("cmi2_is_v0") == true) {
								continue;
							}
							actValue = allProps[i].getUIFValue().trim();
						} catch (Exception e) {
							continue;
						}
						if((actValue != null) && (actValue.length() > 0)) {
							try {
								// Here an error within the resource bundle may happen. Handled with TCException
								textValue = textService.getTextValue(actName);
								if((textValue != null) && (textValue.length() > 0)) {
									// The prefix keeps dataset entries apart from item revision
									// entries when both share the vectors, and groups them
									// together in the sort. A text "Owner" becomes "ds Owner".
									textValue = "ds " + textValue;
									bAdded = false;
									// Same sorted, parallel insertion as in getPartInfo, compared
									// on the prefixed text.
									for(j = 0; (j < infoNames.size()) && (bAdded != true); j++) {
										jName = (String) infoNames.get(j);
										if(jName.compareTo(textValue) > 0) {
											infoNames.add(j, textValue);
											infoValues.add(j, actValue.replaceAll("\n", ""));
											bAdded = true;
										}
									}
									// Appended when nothing sorts after it, including the empty
									// case.
									if(((infoNames.size() == 0) || (bAdded != true))) {
										infoNames.add(textValue);
										infoValues.add(actValue.replaceAll("\n", ""));
									}
								}
							} catch (TCException e) {
								CMILogUtil.logWarnString(logger, e.toString());
								// do nothing => the property will not be shown
							}
						}
					}
				}
			}
		}
	}

	// ################################################################### //
	//  CUSTOM GET ITEM REL INFO
	// ################################################################### //
	/** this is the extension point id for the adapter */
	private static final String EXT_POINT_CUSTOM_POINT_GET_ITEM_REL_INFO = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetItemRelInfo"; //$NON-NLS-1$
	/** this is the attribute which holds the class name */
	private static final String ATT_CLASS_GET_ITEM_REL_INFO = "class"; //$NON-NLS-1$
	/** hold instance which implements the customAdapterGetItemRelInfo */
	private static ICustomGetItemRelInfo customAdapterGetItemRelInfo = null;
	/** true once the adapter has been looked up */
	private static boolean adapterGetItemRelInfoAsked = false;

	/**
	 * Looks up the custom adapter implementing ICustomGetItemRelInfo once
	 */
	private static void getCustomAdapterGetItemRelInfo () {
		if( customAdapterGetItemRelInfo != null || adapterGetItemRelInfoAsked == true ) {
			return;
		}
		customAdapterGetItemRelInfo = (ICustomGetItemRelInfo) getAdapter(EXT_POINT_CUSTOM_POINT_GET_ITEM_REL_INFO, ATT_CLASS_GET_ITEM_REL_INFO);
		adapterGetItemRelInfoAsked = true;
	}

	/**
	 * Get additional information of the item revision and its item.
	 * Only a custom implementation provides this information; per default nothing is added.
	 * 
	 * @param comp (TCComponent) an item revision component
	 * @param infoNames (Vector<String>) the vector containing the names of the information
	 * @param infoValues (Vector<String>) the vector containing the values of the information
	 * @throws TCException
	 */
	public static void getItemRelInfo(TCComponent comp, Vector<String> infoNames, Vector<String> infoValues) throws TCException {
		getCustomAdapterGetItemRelInfo();
		// Without a registered extension the vectors are left exactly as passed in.
		if (customAdapterGetItemRelInfo != null) {
			customAdapterGetItemRelInfo.getItemRelInfo(comp, infoNames, infoValues);
		}
	}
}
