/*
 * Submits translation requests for a dataset. startTranslation resolves the dataset from its id
 * and checks its type, which decides whether a request is made. It then finds an item revision,
 * either from the given part id or from the one revision that references the dataset. Next it
 * reads numbered sets of provider, translator and priority preferences, and each complete set
 * yields one createRequest call. createRequest reaches a request factory by reflection.
 */
package com.caltelix.cmi.r2.translation;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.translation.ITranslationManager;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TranslationManager implements ITranslationManager
{
	/**
	 * The logger is keyed by the runtime class, so a subclass logs under its own name.
	 */
	private Logger logger = Logger.getLogger(getClass());

	/**
	 * starts translation for given Dataset
	 * 
	 * @param fileIdObject
	 *            the id of Translation Dataset
	 * @param partIdObject
	 *            the id of Part
	 * @param statusObject
	 *            not used
	 */
	public void startTranslation(IPdmId fileIdObject, IPdmId partIdObject, IPdmStatus statusObject)
	{
		// A missing or empty object id returns before any lookup is done.
		if (fileIdObject == null || fileIdObject.getObid() == null || fileIdObject.getObid().length() == 0)
		{
			LogUtil.warn(logger, "startTranslation: fileIdObject empty");
			return;
		}

		String fileDatasetId = fileIdObject.getObid();
		TCComponentDataset fileDataset = null;
		try
		{
			// The cast assumes the id names a dataset. Any other component raises
			// ClassCastException, which the catch below logs before returning.
			fileDataset = (TCComponentDataset) CMIUtil.getComponent(fileDatasetId);
			if (fileDataset == null)
			{
				LogUtil.warn(logger, "cannot resolve dataset: " + fileDatasetId);
				return;
			}
			if (fileDataset != null)
			{
				String datasetType = DatasetUtil.getDatasetType(fileDataset);
				if (datasetType == null)
				{
					LogUtil.warn(logger, "cannot examine dataset type");
					return;
				}
				// The geometry, auxiliary, archive, drawing and CGM branches only log and then
				// fall through to request creation.
				if (DatasetTypeResolver.isGeometryType(datasetType) || DatasetTypeResolver.isAuxiliaryDatasetType(datasetType)
						|| DatasetTypeResolver.isArchiveDatasetType(datasetType))
				{
					LogUtil.debug(logger, "Found " + datasetType + " dataset type " + fileDataset.toString());
				}
				else if (DatasetTypeResolver.isModOnPartDatasetType(datasetType))
				{
					// resolve the item revision from the dataset's references instead of the given part
					partIdObject = null;
					LogUtil.debug(logger, "Found " + datasetType + " dataset type " + fileDataset.toString());
				}
				else if (DatasetTypeResolver.isDrawingDatasetType(datasetType))
				{
					LogUtil.debug(logger, "Found " + datasetType + " dataset type " + fileDataset.toString());
				}
				else if (DatasetTypeResolver.isCgmDatasetType(datasetType))
				{
					LogUtil.debug(logger, "Found " + datasetType + " dataset type " + fileDataset.toString());
				}
				else if (DatasetTypeResolver.isProductDatasetType(datasetType) || DatasetTypeResolver.isModOnProductDatasetType(datasetType))
				{
					// Product and mod-on-product datasets are recognised but never get a
					// translation request.
					LogUtil.debug(logger, "Found " + datasetType + " dataset type " + fileDataset.toString());
					return;
				}
				else
				{
					LogUtil.warn(logger, "unsupported dataset type: " + datasetType);
					return;
				}
			}
		}
		catch (Exception e)
		{
			// Any failure while resolving or classifying the dataset aborts with just a warning.
			LogUtil.warn(logger, e.toString());
			return;
		}

		TCComponent itemRevision = null;
		try
		{
			// A usable part id takes precedence over the dataset's references.
			if (partIdObject != null && partIdObject.getObid() != null && partIdObject.getObid().length() > 0)
			{
				itemRevision = CMIUtil.getComponent(partIdObject.getObid());
			}
			if (itemRevision == null)
			{
				// The fallback is accepted only when exactly one revision references the dataset.
				// With none or with several, itemRevision stays null and the method returns below.
				List<TCComponentItemRevision> list = DatasetUtil.getReferencingRevisions(fileDataset);
				if (list != null && list.size() == 1)
				{
					itemRevision = (TCComponent) list.get(0);
				}
			}
		}
		catch (Exception e)
		{
			LogUtil.warn(logger, e.toString());
			// A lookup failure is treated like a missing revision.
			itemRevision = null;
		}

		if (itemRevision == null)
		{
			LogUtil.warn(logger, "Could not get Item Revision");
			return;
		}

		// count picks the preference suffix. A count of 1 reads the base name, and 2 reads the
		// name plus "_2", and so on.
		int count = 1;

		// Each pass submits one request. The loop stops at the first count whose provider or
		// translator is empty or whose priority is zero. Example: if Provider, Translator and
		// Priority are set along with their _2 variants but no _3, two requests are made.
		while (true)
		{
			TCComponent[] primaryComponents = new TCComponent[]
			{
				fileDataset
			};

			TCComponent[] secondaryComponents = new TCComponent[]
			{
				itemRevision
			};

			String provider = null;
			String translator = null;
			// The default of 3 is replaced by the preference whenever the dataset type is known.
			int priority = 3;

			String fileDatasetType = fileDataset.getType();
			if (fileDatasetType != null)
			{
				String preferenceName = "CMI_" + fileDatasetType + "_Provider";

				provider = getStringPreferenceForCount(preferenceName, count);

				// The warning fires only for the first set, because running out of numbered sets
				// is the normal way the loop ends.
				if (provider == null || provider.length() == 0)
				{
					if (count == 1)
					{
						LogUtil.warn(logger, "Cannot get provider from preferences: " + preferenceName);
					}
					return;
				}

				preferenceName = "CMI_" + fileDatasetType + "_Translator";

				translator = getStringPreferenceForCount(preferenceName, count);

				if (translator == null || translator.length() == 0)
				{
					if (count == 1)
					{
						LogUtil.warn(logger, "Cannot get translator from preferences: " + preferenceName);
					}
					return;
				}

				preferenceName = "CMI_" + fileDatasetType + "_Priority";

				priority = getIntPreferenceForCount(preferenceName, count);

				// Zero is both the default for an unset priority and the stop signal, so a set
				// cannot request priority zero.
				if (priority == 0)
				{
					if (count == 1)
					{
						LogUtil.warn(logger, "translation priority is zero: " + preferenceName);
					}
					return;
				}
			}

			// The request is unscheduled: no start or end time, a zero interval, and the ONDEMAND
			// type.
			String startTime = null;
			int interval = 0;
			String endTime = null;
			String type = "ONDEMAND";

			String logMessage = ("Starting Translator for " + fileDataset.toString() + ", " + itemRevision.toString() + " Translator: " + provider + "." + translator + ", prio: " + priority);
			LogUtil.debug(logger, logMessage);

			// createRequest logs its own failures, so a failed submission does not stop later sets
			// from being tried.
			createRequest(provider, translator, priority, primaryComponents, secondaryComponents, startTime, interval, endTime, type);

			count++;
		}
	}

	/**
	 * The parameters are forwarded positionally to whichever factory method is found, in the order
	 * each signature requires.
	 */
	private void createRequest(String provider, String translator, int priority, TCComponent[] primaryComponents, TCComponent[] secondaryComponents, String startTime, int interval, String endTime, String type)
	{
		/*
		 * Tries the Teamcenter 8 DispatcherRequestFactory first and falls back to the Teamcenter 2007 TranslationRequestFactory. Both are accessed via reflection.
		 */

		// try Teamcenter 8 interface
		try
		{
			Class dispatcherRequestFactoryClass = Class.forName("com.teamcenter.rac.ets.external.DispatcherRequestFactory");
			if (dispatcherRequestFactoryClass != null)
			{
				// The parameter types must match exactly. Otherwise NoSuchMethodException is
				// caught below and the second factory is tried.
				Method createDispatcherRequestMethod = dispatcherRequestFactoryClass.getMethod("createDispatcherRequest", new Class[]
				{
						String.class, String.class, int.class, TCComponent[].class, TCComponent[].class, String.class, int.class, String.class, String.class, Map.class
				});

				if (createDispatcherRequestMethod != null)
				{
					// The factory method is static, so the target is null. The trailing Map
					// argument is passed as null.
					createDispatcherRequestMethod.invoke(null, new Object[]
					{
							provider, translator, priority, primaryComponents, secondaryComponents, startTime, interval, endTime, type, null
					});

					LogUtil.debug(logger, "Request (tc 8) created for translator: " + translator);
					// Returning here keeps the second factory from submitting a duplicate request.
					return;
				}
			}
		}
		catch (Exception tiat7e)
		{
			// A failure here is only logged, and control moves on to the second factory.
			LogUtil.warn(logger, "Could not instantiate TranslationService class: " + tiat7e.getMessage());
		}

		// try Teamcenter 2007 interface

		try
		{
			Class translationRequestFactoryClass = Class.forName("com.teamcenter.rac.ets.external.TranslationRequestFactory");
			if (translationRequestFactoryClass == null)
			{
				return;
			}

			// This signature takes the components first and has no schedule arguments, so
			// startTime, interval and endTime are not passed.
			Method createTranslationRequestMethod = translationRequestFactoryClass.getMethod("createTranslationRequest", new Class[]
			{
					TCComponent[].class, TCComponent[].class, int.class, String.class, String.class, String.class, String[].class
			});

			if (createTranslationRequestMethod == null)
			{
				return;
			}

			// The trailing String[] argument is passed as null.
			createTranslationRequestMethod.invoke(null, new Object[]
			{
					primaryComponents, secondaryComponents, priority, provider, translator, type, null
			});
			LogUtil.debug(logger, "Request (tc 2007) created for translator: " + translator);
		}
		catch (Exception tiatcc)
		{
			LogUtil.warn(logger, "Could not instantiate TranslationService class: " + tiatcc.getMessage());
		}
	}

	/**
	 * For example, count 2 with "CMI_X_Provider" reads "CMI_X_Provider_2". A TCException yields
	 * null, which the caller treats like an unset preference.
	 */
	private String getStringPreferenceForCount(String preferenceName, int count)
	{
		String retVal = null;
		try
		{
			if (count == 1)
			{
				retVal = CmiPreferences.getStringPreference(preferenceName);
			}
			else
			{
				retVal = CmiPreferences.getStringPreference(preferenceName + "_" + Integer.valueOf(count).toString());
			}
		}
		catch (TCException e)
		{
			LogUtil.warn(logger, "Could not get String Preference: " + e.getMessage());
			retVal = null;
		}

		return retVal;
	}

	/**
	 * Returns 0 when the preference is unset or cannot be read, and the caller takes 0 as the end
	 * of the numbered sets.
	 */
	private int getIntPreferenceForCount(String preferenceName, int count)
	{
		int retVal = 0;
		try
		{
			if (count == 1)
			{
				retVal = CmiPreferences.getIntPreference(preferenceName, 0);
			}
			else
			{
				retVal = CmiPreferences.getIntPreference(preferenceName + "_" + Integer.valueOf(count).toString(), 0);
			}
		}
		catch (TCException e)
		{
			LogUtil.warn(logger, "Could not get Int Preference: " + e.getMessage());
			retVal = 0;
		}

		return retVal;
	}
}
