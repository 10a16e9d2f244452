/*
 * Stores a CMIBoundingBox on a dataset as six coordinate properties of a form attached under a
 * fixed named-reference name, reads it back, copies it to another dataset, and removes it.
 * setBoundingBox creates and attaches the form on first use through the session's form type, then
 * writes the values under lock and save with unlock in a finally block; getBoundingBox reads them
 * back as doubles. The item-revision overload picks datasets by type and either takes the single
 * main-geometry box or folds several boxes together with addBB. Errors are mostly logged as
 * warnings; only isBoundingBoxAttached lets them reach the caller.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.caltelix.cmi.r2.exception.PdmException;

import java.util.List;

import org.apache.log4j.Logger;

public class CMIBoundingBoxUtil
{

	private static Logger logger = Logger.getLogger(CMIBoundingBoxUtil.class);
	/**
	 * The named-reference name links the dataset to its form. The form type is used to look up the
	 * type and to create the form. The six property names hold the corner coordinates.
	 */
	public static final String BOUNDING_BOX_FORMNAME = "CMI2BBInfo";
	public static final String BOUNDING_BOX_FORMTYPE = "CMI2BoundingBoxForm";
	public static final String BOUNDING_BOX_X1_PROPERTY = "cmi2_bb_x1";
	public static final String BOUNDING_BOX_Y1_PROPERTY = "cmi2_bb_y1";
	public static final String BOUNDING_BOX_Z1_PROPERTY = "cmi2_bb_z1";
	public static final String BOUNDING_BOX_X2_PROPERTY = "cmi2_bb_x2";
	public static final String BOUNDING_BOX_Y2_PROPERTY = "cmi2_bb_y2";
	public static final String BOUNDING_BOX_Z2_PROPERTY = "cmi2_bb_z2";


	/**
	 * The dataset is dereferenced at once, so it must not be null. bb is read only once a writable
	 * form is found or created, and must then be non-null.
	 */
	public static void setBoundingBox(
			TCComponentDataset boundingBoxDataset, CMIBoundingBox bb)
	{
		try
		{
			TCComponent boundingBoxComp =
				boundingBoxDataset.getNamedRefComponent(BOUNDING_BOX_FORMNAME);
			// Creating the form needs a session and the form type. Without them boundingBoxComp
			// stays null and nothing is written.
			if (boundingBoxComp == null)
			{
				TCSession actSession = CMIUtil.getTCSession();
				if (actSession != null)
				{
					TCComponentFormType tcComponentFormType =
						(TCComponentFormType) actSession
						.getTypeComponent(BOUNDING_BOX_FORMTYPE);
					if (tcComponentFormType != null)
					{
						boundingBoxComp =
							tcComponentFormType.create(
									BOUNDING_BOX_FORMTYPE, "",
									BOUNDING_BOX_FORMTYPE);
						if (boundingBoxComp != null)
						{
							// The form is attached before the values are written, so a failed
							// write leaves the dataset with the new form but without these values.
							boundingBoxDataset.addNamedReference(
									boundingBoxComp, BOUNDING_BOX_FORMNAME);
						}
					}
				}
			}

			if (boundingBoxComp instanceof TCComponentForm)
			{
				TCComponentForm boundingBoxForm =
					(TCComponentForm) boundingBoxComp;
				if (boundingBoxForm != null)
				{
					// Without write access the form is left unchanged and a warning names it.
					if (boundingBoxForm.okToModify())
					{
						try
						{
							boundingBoxForm.lock();

							// Each coordinate is written as its Double string; for example, 0.25
							// is written as "0.25".
							boundingBoxForm.setProperty(
									BOUNDING_BOX_X1_PROPERTY, (Double
											.valueOf(bb.x1).toString()));
							boundingBoxForm.setProperty(
									BOUNDING_BOX_Y1_PROPERTY, (Double
											.valueOf(bb.y1).toString()));
							boundingBoxForm.setProperty(
									BOUNDING_BOX_Z1_PROPERTY, (Double
											.valueOf(bb.z1).toString()));

							boundingBoxForm.setProperty(
									BOUNDING_BOX_X2_PROPERTY, (Double
											.valueOf(bb.x2).toString()));
							boundingBoxForm.setProperty(
									BOUNDING_BOX_Y2_PROPERTY, (Double
											.valueOf(bb.y2).toString()));
							boundingBoxForm.setProperty(
									BOUNDING_BOX_Z2_PROPERTY, (Double
											.valueOf(bb.z2).toString()));

							boundingBoxForm.save();
						}
						finally
						{
							boundingBoxForm.unlock();
						}
					}
					else
					{
						CMILogUtil.logWarnString(logger, "No Write access to "
								+ boundingBoxForm);
					}
				}
			}
		}
		catch (TCException e)
		{
			CMILogUtil.logWarnString(logger, e.toString());
		}
	}

	/**
	 * Returns a new box with all six values taken from the form. Returns null when no form is
	 * attached or a TCException was logged.
	 */
	public static CMIBoundingBox getBoundingBox(TCComponentDataset boundingBoxDataset)
	{
		try
		{
			TCComponent boundingBoxComp = boundingBoxDataset.getNamedRefComponent(BOUNDING_BOX_FORMNAME);
			if  ( boundingBoxComp instanceof TCComponentForm )
			{
				TCComponentForm boundingBoxForm = (TCComponentForm)boundingBoxComp;
				if ( boundingBoxForm != null )
				{
					CMIBoundingBox bb = new CMIBoundingBox();
					bb.x1 = boundingBoxForm.getDoubleProperty ( BOUNDING_BOX_X1_PROPERTY );
					bb.y1 = boundingBoxForm.getDoubleProperty ( BOUNDING_BOX_Y1_PROPERTY );
					bb.z1 = boundingBoxForm.getDoubleProperty ( BOUNDING_BOX_Z1_PROPERTY );

					bb.x2 = boundingBoxForm.getDoubleProperty ( BOUNDING_BOX_X2_PROPERTY );
					bb.y2 = boundingBoxForm.getDoubleProperty ( BOUNDING_BOX_Y2_PROPERTY );
					bb.z2 = boundingBoxForm.getDoubleProperty ( BOUNDING_BOX_Z2_PROPERTY );
					return bb;
				}
			}
		}
		catch ( TCException e )
		{
			CMILogUtil.logWarnString ( logger, e.toString() );
		}
		return null;
	}


	/**
	 * True only for a dataset whose type is main geometry, auxiliary geometry or product and that
	 * has the form attached. A null dataset gives false, and exceptions from the type lookups
	 * reach the caller.
	 */
	public static boolean isBoundingBoxAttached(TCComponentDataset boundingBoxDataset)
			throws TCException, PdmException
			{
		if (boundingBoxDataset != null)
		{
			String datasetType = boundingBoxDataset.getType();
			if ((datasetType != null) &&
					(CMIDatasetTypeUtil.isMainGeoDatasetType(datasetType) ||
							CMIDatasetTypeUtil.isAuxGeoDatasetType(datasetType) ||
							CMIDatasetTypeUtil.isProductDatasetType(datasetType)) )
			{
				TCComponent boundingBoxComp = boundingBoxDataset.getNamedRefComponent(BOUNDING_BOX_FORMNAME);
				if  ( boundingBoxComp instanceof TCComponentForm )
				{
					return true;
				}
			}
		}
		return false;

			}

	/**
	 * Copies the six property objects from the source form onto a newly created form and attaches
	 * that form to the target. Nothing happens when either dataset is null or the source has no
	 * form.
	 */
	public static void addBoundingBoxFormFromExisting( TCComponentDataset sourceDataset,
			TCComponentDataset targetDataset )
	{
		if ( ( sourceDataset != null ) && ( targetDataset != null ) )
		{
			try
			{
				TCComponent origBoundingBoxComp = sourceDataset.getNamedRefComponent(BOUNDING_BOX_FORMNAME);
				if  ( origBoundingBoxComp instanceof TCComponentForm )
				{
					TCComponentForm origBoundingBoxForm = (TCComponentForm)origBoundingBoxComp;
					if ( origBoundingBoxForm != null )
					{
						TCProperty formX1Property = origBoundingBoxForm.getFormTCProperty ( BOUNDING_BOX_X1_PROPERTY );
						TCProperty formY1Property = origBoundingBoxForm.getFormTCProperty ( BOUNDING_BOX_Y1_PROPERTY );
						TCProperty formZ1Property = origBoundingBoxForm.getFormTCProperty ( BOUNDING_BOX_Z1_PROPERTY );
						TCProperty formX2Property = origBoundingBoxForm.getFormTCProperty ( BOUNDING_BOX_X2_PROPERTY );
						TCProperty formY2Property = origBoundingBoxForm.getFormTCProperty ( BOUNDING_BOX_Y2_PROPERTY );
						TCProperty formZ2Property = origBoundingBoxForm.getFormTCProperty ( BOUNDING_BOX_Z2_PROPERTY );
						TCComponentForm tcComponentForm = null;

						TCSession actSession = CMIUtil.getTCSession();
						if  ( actSession != null )
						{
							TCComponentFormType tcComponentFormType =
								(TCComponentFormType)actSession.getTypeComponent(BOUNDING_BOX_FORMTYPE);

							if ( tcComponentFormType != null )
							{
								tcComponentForm =
									tcComponentFormType.create(
											BOUNDING_BOX_FORMTYPE, "",
											BOUNDING_BOX_FORMTYPE);

								// The form is attached only after a successful save. If any step
								// throws, the finally unlocks, the catch logs, and the target gets
								// no form.
								if ( tcComponentForm != null && tcComponentForm.okToModify() )
								{
									try
									{
										tcComponentForm.lock();
										tcComponentForm.setTCProperty ( formX1Property );
										tcComponentForm.setTCProperty ( formY1Property );
										tcComponentForm.setTCProperty ( formZ1Property );
										tcComponentForm.setTCProperty ( formX2Property );
										tcComponentForm.setTCProperty ( formY2Property );
										tcComponentForm.setTCProperty ( formZ2Property );

										tcComponentForm.save();
									}
									finally
									{
										tcComponentForm.unlock();
									}
									targetDataset.addNamedReference( tcComponentForm, BOUNDING_BOX_FORMNAME );
								}
							}
						}
					}
				}
			}
			catch ( TCException e )
			{
				CMILogUtil.logWarnString ( logger, e.toString() );
			}
		}
	}

	/**
	 * Returns null for a null revision or when no box is found. For a BOM part it also returns
	 * null unless exactly one main-geometry dataset remains after the alternate-representation
	 * filter.
	 */
	public static CMIBoundingBox getBoundingBox(TCComponentItemRevision revision)
	{
		CMIBoundingBox itemBb = null;

		if (revision != null)
		{
			try {
				if (CMICADUtil.isItemBomPart(revision))
				{
					List<TCComponentDataset> datasets = CMICADUtil
							.getMainGeoDatasets(revision);
					datasets = CMIAltRepFilter
							.getFilteredDatasetsForAltReps(datasets);

					if (datasets != null && datasets.size() == 1)
					{
						itemBb = getBoundingBox(datasets.get(0));
					}
				}
				else
				{
					// combine the boxes of all archive, auxiliary geometry and product datasets
					List<TCComponentDataset> datasets = CMICADUtil.getDatasets(revision);
					// Each box found is merged with the running result, and the first merge
					// against null just copies it. For example, boxes spanning x 0..1 and 2..3
					// yield 0..3.
					for (TCComponentDataset dataset : datasets) {
						String datasetType = CMICADUtil.getDatasetType(dataset);
						if (CMIDatasetTypeUtil.isArchiveDatasetType(datasetType) ||
								CMIDatasetTypeUtil.isAuxGeoDatasetType(datasetType) ||
								CMIDatasetTypeUtil.isProductDatasetType(datasetType)) {
							CMIBoundingBox bb = getBoundingBox(dataset);
							if (bb != null)
							{
								itemBb = bb.addBB(itemBb);
							}
						}
					}
				}

			} catch (Exception e) {
				// Any exception ends the loop and is only logged, so the boxes merged before it
				// are still returned.
				logger.warn("CMIBoundingBoxUtil.getBoundingBox: " + e.getMessage());
			}
		}
		return itemBb;
	}




	/**
	 * For each form found under the name, the named reference is removed from the dataset by its
	 * name. Non-form entries trigger no removal.
	 */
	public static void deleteBoundingBox(TCComponentDataset boundingBoxDataset)
	{
		try
		{
			TCComponent[] boundingBoxCompArray = boundingBoxDataset.getNamedRefComponents(BOUNDING_BOX_FORMNAME);
			if  ( boundingBoxCompArray != null )
			{
				for ( int i = 0; i < boundingBoxCompArray.length; i++ )
				{
					Object boundingBoxComp = boundingBoxCompArray[i];
					if  ( ( boundingBoxComp != null ) && ( boundingBoxComp instanceof TCComponentForm ) )
					{
						boundingBoxDataset.removeNamedReference(BOUNDING_BOX_FORMNAME);
					}
				}
			}
		}
		catch ( TCException e )
		{
			CMILogUtil.logWarnString ( logger, e.toString() );
		}
	}

}
