/*
 * Routes a set of item-revision and dataset queries to optional customer extensions, and falls
 * back to built-in behavior when none is present. Each query has its own extension interface, a
 * fixed class name, a cached instance and an initialized flag. Its public method first calls its
 * init method, which asks the inherited loadExtension on the first call, and then either delegates
 * to the instance or runs the fallback. The fallbacks read Teamcenter properties:
 * check-in/check-out dialog fields are filled by key prefix, and part and dataset information
 * becomes display-name/value pairs inserted in sorted order into two parallel vectors. All state
 * is static, so a loaded extension serves every caller in the process.
 */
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
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;

import java.util.Vector;

/**
 * Holds only static members. Each extension slot is loaded on the first call of its method and is
 * not attempted again.
 */
@SuppressWarnings("deprecation")
public class CustomInfoHelper extends ExtensionLoader
{

	// isEmbedded
	private static final String embeddedApiClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomIsEmbedded";
	/**
	 * Passed to loadExtension alongside the class name; every slot in this class passes the same
	 * value.
	 */
	private static final String embeddedApiType = "class";
	
	private static ICustomIsEmbedded embeddedApi = null;
	/**
	 * Set after the first load attempt whether or not it produced an instance, so a missing
	 * extension is not looked up on every call and the fallback is used from then on.
	 */
	private static boolean embeddedApiInitialized = false;
	/**
	 * The null check together with the flag means loadExtension runs only on the first call; later
	 * calls just set the flag again.
	 */
	private static void initIsEmbedded()
	{
		if(embeddedApi == null && embeddedApiInitialized == false)
		{
			embeddedApi = (ICustomIsEmbedded) loadExtension(embeddedApiClassName, embeddedApiType);
		}
		embeddedApiInitialized = true;
	}
	/**
	 * Returns the extension's answer, or false when no extension was loaded, so without a customer
	 * class no revision is treated as embedded.
	 */
	public static boolean isEmbedded(TCComponentItemRevision item)
	{
		initIsEmbedded();
		if(embeddedApi != null)
		{
			return embeddedApi.isEmbedded(item);
		} else
		{
			return false;
		}
	}

	// isComponent
	private static final String componentApiClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomIsComponent";
	private static final String componentApiType = "class";
	
	private static ICustomIsComponent componentApi = null;
	private static boolean componentApiInitialized = false;
	private static void initIsComponent()
	{
		if(componentApi == null && componentApiInitialized == false)
		{
			componentApi = (ICustomIsComponent) loadExtension(componentApiClassName, componentApiType);
		}
		componentApiInitialized = true;
	}
	/**
	 * Unlike isEmbedded, the fallback here inspects the revision: it counts as a component when
	 * DatasetUtil reports the structure type TYPE_COMPONENT.
	 */
	public static boolean isComponent(TCComponentItemRevision item)
	{
		initIsComponent();
		if(componentApi != null){
			return componentApi.isComponent(item);
		}else{
			try {
				if(DatasetUtil.getStructureType(item) == DatasetUtil.StructureType.TYPE_COMPONENT){
					return true;
				}else{
					return false;
				}
			} catch (TCException e) {
				// Failures reading the structure type are only logged. Control then falls through
				// to the final return, so an unreadable revision counts as not a component.
				LogUtil.warn(logger, "Cannot get item Type: " + e.toString());
			} catch (PdmException e) {
				LogUtil.warn(logger, "Cannot get item Type: " + e.toString());
			}
		}
		return false;
	}

	// isProductAttachable
	private static final String productAttachableApiClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomIsProductAttachable";
	private static final String productAttachableApiType = "class";
	
	private static ICustomIsProductAttachable productAttachableApi = null;
	private static boolean productAttachableApiInitialized = false;
	private static void initIsProductAttachable()
	{
		if(productAttachableApi == null && productAttachableApiInitialized == false)
		{
			productAttachableApi = (ICustomIsProductAttachable) loadExtension(productAttachableApiClassName, productAttachableApiType);
		}
		productAttachableApiInitialized = true;
	}
	/**
	 * Defaults to true when no extension was loaded, so every revision may be attached to a
	 * product unless a customer class says otherwise.
	 */
	public static boolean isProductAttachable(TCComponentItemRevision item)
	{
		initIsProductAttachable();
		if(productAttachableApi != null)
		{
			return productAttachableApi.isProductAttachable(item);
		} else
		{
			return true;
		}
	}
	
	// checkIn/checkOut dialog: additional informations
	private static final String checkInOutInfoApiClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetCheckInOutDlgAdditionalInfo";
	private static final String checkInOutInfoApiType = "class";
	
	private static ICustomGetCheckInOutDlgAdditionalInfo checkInOutInfoApi = null;
	private static boolean checkInOutInfoApiInitialized = false;
	private static void initCheckInOutInfo()
	{
		if(checkInOutInfoApi == null && checkInOutInfoApiInitialized == false)
		{
			checkInOutInfoApi = (ICustomGetCheckInOutDlgAdditionalInfo) loadExtension(checkInOutInfoApiClassName, checkInOutInfoApiType);
		}
		checkInOutInfoApiInitialized = true;
	}
	/**
	 * The names already present in InfoObject decide which values are looked up. The fallback only
	 * overwrites those entries and never adds new names, and a lookup that yields null leaves the
	 * entry as it was.
	 */
	public static void fillCheckInOutInfo( TCComponentDataset dataset, TCComponentItemRevision revision, IPdmNameValueSet InfoObject )
	{
		initCheckInOutInfo();
		if(checkInOutInfoApi != null)
		{
			checkInOutInfoApi.getCheckInOutDlgAdditionalInfo(dataset, revision, InfoObject);
		} else
		{
			// A null InfoObject is only checked on the fallback path; the extension receives it
			// unchanged.
			if ( InfoObject == null )
				return;
	
			Vector <String> name = InfoObject.getNames();
			if ( name != null )
			{
				// A single try covers the whole loop, so a TCException on one key stops the
				// remaining keys from being filled, while values already set stay.
				try{
					for ( int a=0; a < name.size(); a++ )
					{
						String key = name.elementAt(a);
						// LockedBy is the one fixed key: it takes the dataset's checked_out_user
						// display value and is left as is when there is no dataset.
						if ( key.equals("LockedBy") )
						{
				            if ( dataset != null )
				            {
					    		TCProperty prop = dataset.getTCProperty("checked_out_user");
								if ( prop != null )
								{
									final String s = prop.getUIFValue();
									if ( s != null )
										InfoObject.set(key, s);
								}
				            }
						}
						else
						{
							// Other keys name a property directly: D# reads it from the dataset
							// and I# from the revision. Keys with neither prefix are ignored.
							String Dprefix = "D#";
							String Iprefix = "I#";
							if ( key.startsWith(Dprefix)==true )
							{
					            if ( dataset != null )
					            {
						    		// Strips the two-character prefix, so the key D#object_desc
						    		// reads the dataset property object_desc and stores the result
						    		// back under the full key D#object_desc.
						    		TCProperty prop = dataset.getTCProperty(key.substring(Dprefix.length()));
						    		if ( prop != null )
						    		{
						    			final String s = prop.getUIFValue();
						    			if ( s != null )
						    				InfoObject.set(key, s);
						    		}
					            }
							}
							else if ( key.startsWith(Iprefix)==true )
							{
					            if ( revision != null )
					            {
									TCProperty tcp1 = revision.getTCProperty(key.substring(Iprefix.length()));
						    		if ( tcp1 != null )
						    		{
						    			final String s = tcp1.getUIFValue();
						    			if ( s != null )
						    				InfoObject.set(key, s);
						    		}
					            }
							}				
						}
					}
				} catch (TCException ex)
				{
					LogUtil.warn(logger, "Failed to get property " + ex.toString());
				}
			}
		}
	}

	// getPartInfo
	private static final String partInfoApiClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetPartInfo";
	private static final String partInfoApiType = "class";
	
	private static ICustomGetPartInfo partInfoApi = null;
	private static boolean partInfoApiInitialized = false;
	private static void initPartInfo()
	{
		if(partInfoApi == null && partInfoApiInitialized == false)
		{
			partInfoApi = (ICustomGetPartInfo)loadExtension(partInfoApiClassName, partInfoApiType);
		}
		partInfoApiInitialized = true;
	}

	/**
	 * Without an extension, fills the caller's parallel vectors with every non-empty property of
	 * the revision, labelled by its display name and kept sorted by that label. dataKeys and
	 * dataValues must start with equal length and dataKeys already in order, since each pair is
	 * inserted at the same index in both.
	 */
	public static void getPartInfo(TCComponentItemRevision item, Vector<String> dataKeys, Vector<String> dataValues) 
						throws TCException
	{
		initPartInfo();
		if(partInfoApi != null)
		{
			partInfoApi.getPartInfo(item, dataKeys, dataValues);
		} else
		{
			item.refresh();
			TCProperty[] properties = item.getAllTCProperties();
			TCSession sess = item.getSession();
			// A missing session or text service leaves both vectors untouched, as no display names
			// can be looked up.
			if (sess != null)
			{
				TCTextService textSvc = sess.getTextService();
				if ( textSvc != null )
				{
			        for (int ii=0; properties != null && properties.length > ii; ++ii)
			        {
			            // read properties
			            String propName;
			            String propValue;
			            try
			            {
			                propName = properties[ii].getName();
						    // Any exception from reading a property, including one from trimming a
						    // null display value, skips just that property.
						    propValue = properties[ii].getUIFValue().trim();
			            }
			            catch (Exception ex)
			            {
			                // this property is not proceeded, surrender it
			                continue;
			            }
						// insert sorted by key
						if ( propValue != null && propValue.length() > 0 )
		            	{
							try {
								// The text service maps the internal property name to its display
								// label; properties without a non-empty label are left out.
								String displayName = textSvc.getTextValue(propName);
								if ( displayName != null && displayName.length() > 0 )
								{
									// insert sorted
									boolean inserted = false;
									// Linear insertion before the first key that compares greater.
									// Example: with keys [Date, Owner] and the new label Name,
									// Date.compareTo(Name) is negative and Owner.compareTo(Name)
									// positive, so Name goes to index 1. compareTo is
									// case-sensitive, and an equal label does not compare greater,
									// so duplicates are kept and land after the earlier copies.
									for (int idx=0; idx < dataKeys.size() && !inserted; idx++)
									{
										if (dataKeys.get(idx).compareTo(displayName) > 0)
										{
											dataKeys.add(idx, displayName);
											// Only \n characters are removed from the value, \r is
											// kept; using the same index keeps each value aligned
											// with its key.
											dataValues.add(idx, propValue.replaceAll("\n", ""));
											inserted = true;
										}
									}
									// Reached when the vector is empty or every existing key sorts
									// at or before the new label, so the pair is appended.
									if (dataKeys.size() == 0 || !inserted)
									{
										// add at end
										dataKeys.add(displayName);
										dataValues.add(propValue.replaceAll("\n", ""));
									}
								}
							} catch (TCException ex1) {
								LogUtil.warn(logger, ex1.toString());
							}
		            	}
			        }
				}
			}
		}
	}
	
	// getDatasetInfo
	private static final String datasetInfoApiClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetDatasetInfo";
	private static final String datasetInfoApiType = "class";
	
	private static ICustomGetDatasetInfo datasetInfoApi = null;
	private static boolean datasetInfoApiInitialized = false;
	private static void initDatasetInfo()
	{
		if(datasetInfoApi == null && datasetInfoApiInitialized == false)
		{
			datasetInfoApi = (ICustomGetDatasetInfo)loadExtension(datasetInfoApiClassName, datasetInfoApiType);
		}
		datasetInfoApiInitialized = true;
	}

	/**
	 * Same fallback as getPartInfo applied to a dataset, with two differences: the cmi2_is_v0
	 * property is never listed, and each label gets a ds prefix.
	 */
	public static void getDatasetInfo(TCComponentDataset item, Vector<String> dataKeys, Vector<String> dataValues) 
						throws TCException
	{
		initDatasetInfo();
		if(datasetInfoApi != null)
		{
			datasetInfoApi.getDatasetInfo(item, dataKeys, dataValues);
		} else
		{
			item.refresh();
			TCSession sess = item.getSession();
			if (sess != null)
			{
				TCTextService textSvc = sess.getTextService();
				if ( textSvc != null )
				{
					TCProperty[] properties = item.getAllTCProperties();
			        for (int ii=0; properties != null && properties.length > ii; ++ii)
			        {
			            // read properties
			            String propName;
			            String propValue;
			            try
			            {
			                propName = properties[ii].getName();
			                if ( propName.equals("cmi2_is_v0") == true )
			                	continue;
						    propValue = properties[ii].getUIFValue().trim();
			            }
			            catch (Exception ex)
			            {
			                // this property is not proceeded, surrender it
			                continue;
			            }
						// insert sorted by key
						if ( propValue != null && propValue.length() > 0 )
		            	{
							try {
								String displayName = textSvc.getTextValue(propName);
								if ( displayName != null && displayName.length() > 0 )
								{
									// prepend type indicator
									displayName = "ds " + displayName;
									// insert sorted
									boolean inserted = false;
									// If the vectors also hold other labels, the prefix decides
									// placement: Date stays before ds Name because D sorts before
									// d.
									for (int idx=0; idx < dataKeys.size() && !inserted; idx++)
									{
										if (dataKeys.get(idx).compareTo(displayName) > 0)
										{
											dataKeys.add(idx, displayName);
											dataValues.add(idx, propValue.replaceAll("\n", ""));
											inserted = true;
										}
									}
									if (dataKeys.size() == 0 || !inserted)
									{
										// add at end
										dataKeys.add(displayName);
										dataValues.add(propValue.replaceAll("\n", ""));
									}
								}
							} catch (TCException ex1) {
								LogUtil.warn(logger, ex1.toString());
							}
		            	}
			        }
				}
			}
		}
	}

	// getItemRelInfo
	private static final String itemRelInfoApiClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetItemRelInfo";
	private static final String itemRelInfoApiType = "class";
	
	private static ICustomGetItemRelInfo itemRelInfoApi = null;
	private static boolean itemRelInfoApiInitialized = false;
	private static void initItemRelInfo()
	{
		if(itemRelInfoApi == null && itemRelInfoApiInitialized == false)
		{
			itemRelInfoApi = (ICustomGetItemRelInfo)loadExtension(itemRelInfoApiClassName, itemRelInfoApiType);
		}
		itemRelInfoApiInitialized = true;
	}

	/**
	 * There is no fallback here: without an extension the vectors are left as they were.
	 */
	public static void getItemRelInfo(TCComponent item, Vector<String> dataKeys, Vector<String> dataValues) 
						throws TCException
	{
		initItemRelInfo();
		if(itemRelInfoApi != null)
		{
			itemRelInfoApi.getItemRelInfo(item, dataKeys, dataValues);
		}
	}
}
