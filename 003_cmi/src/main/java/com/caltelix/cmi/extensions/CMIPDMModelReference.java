/*
 * Wraps one dataset as a reference object. The constructor reads the uid, display name and
 * modifiable flag once, while file name, last-modified date, dataset type and class name are
 * fetched on first use and kept in fields. Part number, drawing, ModOn and parameter queries share
 * the cached dataset type, and attributes such as nomenclature or revision are delegated to
 * CMICustomAttributeAdapter on each call. Most checked errors after construction are logged and
 * turned into null, false or an empty result instead of being thrown. CMIPDMDesTabInstance and
 * CMIPDMModelInstance extend it.
 */
package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.custom.CMICustomAttributeAdapter;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUserDefProperties;
import com.caltelix.cmi.util.CMIArchiveUtil;
import com.caltelix.cmi.util.CMIAuxFileUtil;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMIDatasetTypeUtil;
import com.caltelix.cmi.util.CMIDateUtil;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIModOnUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class CMIPDMModelReference implements IPdmReferenceObject
{

	/**
	 * Created per object with the runtime class, so subclasses log under their own class name.
	 */
	private Logger logger = Logger.getLogger(this.getClass());
	protected TCComponentDataset dataset = null;
	private boolean isChangeable = false;
	private String uid = null;
	private Date lastModifiedDate = null;
	private String displayName = null;
	private String fileName = null;
	private String datasetType = null;
	/**
	 * Set only when the file lookup finishes without exception, so a failed lookup is tried again
	 * on the next getter call.
	 */
	boolean bFileInfoFetched = false;
	private String className = null;

	public CMIPDMModelReference(TCComponentDataset aDataset)
			throws TCException, PdmException
	{
		dataset = aDataset;
		init();
	}

	/**
	 * Runs once from the constructor; a failed property read is only logged and leaves displayName
	 * null, while exceptions from the other calls propagate out of the constructor.
	 */
	private void init() throws TCException, PdmException
	{
		uid = dataset.getUid();

		TCProperty[] props = null;
		try
		{
			props = dataset.getTCProperties(new String[]
			{ "object_string", "checked_out_user" });
		} catch (TCException e)
		{
			CMILogUtil.logWarnString(logger, e.toString());
		}
		
		//Sometimes result may not be complete
		if (props != null && props.length >= 2)
		{
			// Only the object_string entry is used, as the display name.
			displayName = props[0].getStringValue();
		}

		isChangeable = CMICADUtil.getModifyableFlag(dataset);
	}

	private void retrieveFileInfo()
	{
		if (!bFileInfoFetched)
		{

			try
			{
				TCComponentTcFile[] tcFiles = CMICADUtil
						.getFilesForDataset(dataset);

				// File data is taken only when the dataset has exactly one file; with zero or
				// several files the flag is still set and fileName and lastModifiedDate stay null.
				if (tcFiles != null && tcFiles.length == 1)
				{
					// additional information...
					TCComponentTcFile tcFile = tcFiles[0];
					if (tcFile != null)
					{
						lastModifiedDate = tcFile
								.getDateProperty("last_mod_date");
						fileName = tcFile.getStringProperty("original_file_name");
					}
				}
				bFileInfoFetched = true;
			} catch (TCException e)
			{
				CMILogUtil.logWarnString(logger, e.toString());
			} catch (PdmException e)
			{
				CMILogUtil.logWarnString(logger, e.toString());
			}
		}

	}

	/**
	 * Archive data is read by CMIArchiveUtil on every call, without caching.
	 */
	public String getArchiveContentFileName()
	{
		String archiveContentFileName = CMIArchiveUtil
				.getArchiveContentFileName(dataset);
		return archiveContentFileName;
	}

	public String getArchiveRootPartNumber()
	{
		String rootPartNumber = CMIArchiveUtil.getArchiveRootPartNumber(dataset);
		return rootPartNumber;
	}

	@Override
	public String getCatiaFileName()
	{
		// get only on demand...
		retrieveFileInfo();
		return this.fileName;
	}

	/**
	 * Null when no single file or no modification date was found; otherwise the date formatted as
	 * GMT by CMIDateUtil.
	 */
	public String getCatiaLastUpdate()
	{
		// get only on demand...
		retrieveFileInfo();
		String result;
		if (lastModifiedDate == null)
		{
			result = null;
		} else
		{
			result = CMIDateUtil.getFormatedGMTTime(lastModifiedDate);
		}
		return result;
	}

	/**
	 * Nomenclature, revision, definition and description are all read through the adapter on each
	 * call.
	 */
	public String getCatiaNomenclature()
	{
		return CMICustomAttributeAdapter.getCatiaNomenclature(this.dataset);
	}

	/**
	 * Part number sources in order: for auxiliary-geometry types, the aux object's part number and
	 * then the file name without its extension; for ModOn part or product types, CMIModOnUtil; for
	 * any other type, or on error, null.
	 */
	@Override
	public String getCatiaPartNumber()
	{
		try
		{
			if (null == datasetType)
			{
				datasetType = CMICADUtil.getDatasetType(this.dataset);
			}

			retrieveFileInfo();

			if (null != datasetType
					&& CMIDatasetTypeUtil.isAuxGeoDatasetType(datasetType))
			{
				String partNumber = CMIAuxFileUtil
						.getCatiaPartNumber(this.dataset);
				if (null != partNumber && partNumber.length() > 0)
				{
					return partNumber;
				}
			}

			// if AUX object does not contain the part number, try the file name
			if (null != fileName && null != datasetType
					&& CMIDatasetTypeUtil.isAuxGeoDatasetType(datasetType))
			{
				// the file extension is stripped from the part number
				String partNumber = fileName;

				// Known suffixes are removed first, otherwise whatever follows the last dot:
				// "Bracket.CATPart" gives "Bracket", "a.b.cgr" gives "a.b", "Pin.stp" gives "Pin",
				// and a name without a dot is returned whole.
				if (fileName.endsWith(".CATPart"))
				{
					partNumber = fileName.substring(0,
									fileName.lastIndexOf(".CATPart"));
				} else if (fileName.endsWith(".model"))
				{
					partNumber = fileName.substring(0,
									fileName.lastIndexOf(".model"));
				} else if (fileName.endsWith(".cgr"))
				{
					partNumber = fileName.substring(0,
							fileName.lastIndexOf(".cgr"));
				} else if (fileName.lastIndexOf(".") >= 0)
				{
					partNumber = fileName.substring(0,
							fileName.lastIndexOf("."));
				}
				return partNumber;

			} else if (null != datasetType
					&& (CMIDatasetTypeUtil.isModOnPartDatasetType(datasetType) || CMIDatasetTypeUtil
							.isModOnProductDatasetType(datasetType)))
			{
				return CMIModOnUtil.getPartNumber(this.dataset);
			} else
			{
				return null;
			}
		} catch (TCException e)
		{
			CMILogUtil.logWarnString(logger, e.getMessage());
			return null;
		} catch (PdmException e)
		{
			CMILogUtil.logWarnString(logger, e.getMessage());
			return null;
		}

	}

	@Override
	public String getCatiaRevision()
	{
		return CMICustomAttributeAdapter.getCatiaRevision(this.dataset);
	}

	public String getCatiaDefinition()
	{
		return CMICustomAttributeAdapter.getCatiaDefinition(this.dataset);
	}
	
	public String getCatiaDescription() {
		return CMICustomAttributeAdapter.getCatiaDescription(this.dataset);
	}

	@Override
	public String getClassName()
	{
		// Resolved once and cached; a null result is looked up again on the next call.
		if (className == null)
		{
			className = CMICADUtil.getClassNameForDataset(this.dataset);
		}
		return className;
	}

	@Override
	public String getDbName()
	{
		return "TcUP";
	}

	public String getDesTabName()
	{
		// not yet supported.
		return null;
	}

	@Override
	public String getObid()
	{
		return uid;
	}

	public boolean isBomPart()
	{
		return false;
	}

	public boolean isChangeable()
	{
		return isChangeable;
	}

	public boolean isEmbeddedProduct()
	{
		return false;
	}

	public boolean isProductAttachable()
	{
		return false;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * Copies attributes only when user-defined properties are enabled in the configuration and
	 * both target and dataset are non-null.
	 */
	public void getUserDefinedProperties(
			IPdmUserDefProperties userDefinedProperties)
	{
		if ((CMIConfiguration.userDefinedPropertiesEnabled())
				&& (userDefinedProperties != null) && (dataset != null))
		{
			CMICustomAttributeAdapter.getUserDefinedAttributes(dataset,
					userDefinedProperties);
		}
	}

	public boolean isActiveFlagSet()
	{
		return false;
	}

	/**
	 * Reads and caches the dataset type; a failed type test clears the cache so the next call
	 * reads the type again.
	 */
	public boolean isDrawFlagSet()
	{
		if (null == datasetType)
		{
			// only to pre-read type to speed up upcoming routines
			datasetType = CMICADUtil.getDatasetType(this.dataset);
		}

		if (null != datasetType)
		{
			try
			{
				if (CMIDatasetTypeUtil.isDrawingDatasetType(datasetType))
				{
					return true;
				} else
				{
					return false;
				}
			} catch (TCException e)
			{
				CMILogUtil.logWarnString(logger, e.getMessage());
				datasetType = null;
				return false;
			} catch (PdmException e)
			{
				CMILogUtil.logWarnString(logger, e.getMessage());
				datasetType = null;
				return false;
			}
		} else
		{
			return false;
		}
	}

	/**
	 * Swapping is allowed exactly when the dataset was found modifiable at construction.
	 */
	public boolean isSwapFlagSet()
	{
		boolean bIsChangeable = isChangeable();
		return bIsChangeable;
	}

	/**
	 * Shares the cached type with isDrawFlagSet and returns true for both ModOn part and ModOn
	 * product types.
	 */
	public boolean isModOn()
	{
		if (null == datasetType)
		{
			// only to pre-read type to speed up upcoming routines
			datasetType = CMICADUtil.getDatasetType(this.dataset);
		}

		if (null != datasetType)
		{
			try
			{
				if (CMIDatasetTypeUtil.isModOnPartDatasetType(datasetType)
						|| CMIDatasetTypeUtil
								.isModOnProductDatasetType(datasetType))
				{
					return true;
				} else
				{
					return false;
				}
			} catch (TCException e)
			{
				CMILogUtil.logWarnString(logger, e.getMessage());
				datasetType = null;
				return false;
			} catch (PdmException e)
			{
				CMILogUtil.logWarnString(logger, e.getMessage());
				datasetType = null;
				return false;
			}
		} else
		{
			return false;
		}
	}

	/**
	 * @return the ModOn host part number - returns "" (empty String) if the
	 *         dataset is not ModOn or on error, and null if no single
	 *         referencing ItemRevision is found.
	 */
	public String getModOnHostPartNumber()
	{
		String partNumber = "";

		if (isModOn())
		{
			try
			{
				List<TCComponentItemRevision> revList = CMICADUtil
						.getDatasetReferencingItemRevisions(this.dataset);
				if (null == revList || revList.isEmpty())
				{
					CMILogUtil.logWarnString(logger, "Unable to determine dataset parent object (ItemRevision).");
					return null;
				} else if (revList.size() > 1)
				{
					CMILogUtil.logWarnString(logger, "More than one ItemRevision is referencing this dataset.");
					return null;
				} else
				{
					TCComponentItemRevision itemRevision = revList.get(0);

					// A null single entry leaves the empty string as the result.
					if (null != itemRevision)
					{
						partNumber = CMICADUtil.getPartNumber(itemRevision);
					}

				}

			} catch (TCException e)
			{
				partNumber = "";
				CMILogUtil.logWarnString(logger, e.toString());
			} catch (PdmException e)
			{
				partNumber = "";
				CMILogUtil.logWarnString(logger, e.toString());
			}
		}

		return partNumber;
	}

	/**
	 * Fills paramAttributes only for drawing datasets, pairing two preference lists by position.
	 * Entry i of CMIDrawingParameterAttributesTC names the dataset property to read, and entry i
	 * of CMIDrawingParameterAttributesCATIA names the key it is stored under.
	 */
	public void getParamAttributes(IPdmNameValueSet paramAttributes)
	{
		if (null != dataset)
		{
			try
			{
				if (null == datasetType)
				{
					// only to pre-read type to speed up upcoming routines
					datasetType = CMICADUtil.getDatasetType(this.dataset);
				}

				if (null != datasetType
						&& CMIDatasetTypeUtil.isDrawingDatasetType(datasetType))
				{
					// TODO only for Drawings at the moment. how do we deal with
					// Models, Disciplines and Aux. Geometry.

					String[] confParamAttributesTC = CMIConfiguration
							.getStringArrayPreferenceValue("CMIDrawingParameterAttributesTC");
					String[] confParamAttributesCATIA = CMIConfiguration
							.getStringArrayPreferenceValue("CMIDrawingParameterAttributesCATIA");

					// A missing list, or lists of different length, add nothing; pairs with a null
					// or empty name are skipped.
					if (null != confParamAttributesTC
							&& null != confParamAttributesCATIA
							&& confParamAttributesTC.length == confParamAttributesCATIA.length)
					{

						for (int i = 0; confParamAttributesTC.length > i; i++)
						{
							String nameInTc = confParamAttributesTC[i];
							String nameInCatia = confParamAttributesCATIA[i];

							if (null != nameInTc && null != nameInCatia
									&& nameInTc.length() > 0
									&& nameInCatia.length() > 0)
							{
								// only return the attribute if we have both
								// names
								// in the properties file.
								try
								{

									// set paramAttributes.set(CATIAname, value)
									TCProperty propertyValue = dataset
											.getTCProperty(nameInTc);
									// The stored value is the property's toString text; a failure
									// on one attribute is logged and the loop goes on with the
									// next.
									String value = propertyValue.toString();
									paramAttributes.set(nameInCatia, value);
								} catch (Exception e)
								{
									CMILogUtil.logWarnString(logger, e.toString());
								}
							}
						}
					}
				}
			} catch (PdmException e)
			{
				CMILogUtil.logWarnString(logger, e.toString());
			} catch (TCException e)
			{
				CMILogUtil.logWarnString(logger, e.toString());
			}

		}
	}

	public boolean isProcess()
	{
		return false;
	}

	public boolean isProductView()
	{
		return false;
	}

	public boolean isResourceView()
	{
		return false;
	}

	/**
	 * True only when the adapter reports exactly "VISUALIZATION"; the adapter gets a null first
	 * argument and a fresh PdmStatus that is not read afterwards.
	 */
	public boolean isVisualization()
	{
		boolean bIsVisuModel = false;
		String modelType = CMICustomAttributeAdapter.getModelType(null, this.dataset,
				new PdmStatus());
		if (null != modelType && modelType.equals("VISUALIZATION"))
		{
			bIsVisuModel = true;
		}
		return bIsVisuModel;
	}

}
