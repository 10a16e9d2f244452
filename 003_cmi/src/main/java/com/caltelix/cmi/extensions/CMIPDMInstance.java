/*
 * Builds an instance object, one placed occurrence of an item revision, either from a raw
 * occurrence component or from a BOM line. At construction it copies the relation uid, quantity,
 * placement matrix, occurrence name, changeability and an archive-BOM-child flag into fields. The
 * getters then only return those fields, with two exceptions. getMatrix converts the stored
 * Teamcenter matrix string on each call. getRelObid combines a ModOn dataset uid with the relation
 * uid when the BOM line's parent has exactly one ModOn dataset left after filtering.
 */
package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.r2.implementation.CompositeId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.util.CMIAltRepFilter;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIModOnUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.List;

import org.apache.log4j.Logger;

public class CMIPDMInstance extends CMIPDMReference implements
		IPdmInstanceObject
{

	private static Logger logger = Logger.getLogger(CMIPDMInstance.class);
	private String relUid = null;
	private String modOnUid = null;
	private String matrix = null;
	private String instanceName = null;
	private boolean bIsArchiveBomChild = false;
	private boolean relIsChangeable = false;
	private String quantity = null;
	/**
	 * Default relation class; the BOM line constructor replaces it with "ModOn" when a ModOn
	 * dataset of the parent line is found.
	 */
	private String relClassName = "CMIInstanceRelClassName";

	/**
	 * Reads every value straight from the occurrence; on this path the archive-BOM-child flag
	 * stays false and no ModOn lookup is done.
	 */
	public CMIPDMInstance(TCComponent psOccurrence,
			TCComponentItemRevision revision) throws TCException
	{
		super(revision);

		relIsChangeable = psOccurrence.okToModify();
		relUid = psOccurrence.getUid();
		quantity = Double.valueOf(psOccurrence.getDoubleProperty("qty_value"))
				.toString();

		// Sixteen values in row order: each of the first three rows holds three rotation terms and
		// one per term, and the last row holds three translation terms and the inverse scale.
		double[] dblMatrix = new double[16];
		dblMatrix[0] = psOccurrence.getDoubleProperty("ext_transform_rot00");
		dblMatrix[1] = psOccurrence.getDoubleProperty("ext_transform_rot01");
		dblMatrix[2] = psOccurrence.getDoubleProperty("ext_transform_rot02");
		dblMatrix[3] = psOccurrence.getDoubleProperty("ext_transform_per0");

		dblMatrix[4] = psOccurrence.getDoubleProperty("ext_transform_rot10");
		dblMatrix[5] = psOccurrence.getDoubleProperty("ext_transform_rot11");
		dblMatrix[6] = psOccurrence.getDoubleProperty("ext_transform_rot12");
		dblMatrix[7] = psOccurrence.getDoubleProperty("ext_transform_per1");

		dblMatrix[8] = psOccurrence.getDoubleProperty("ext_transform_rot20");
		dblMatrix[9] = psOccurrence.getDoubleProperty("ext_transform_rot21");
		dblMatrix[10] = psOccurrence.getDoubleProperty("ext_transform_rot22");
		dblMatrix[11] = psOccurrence.getDoubleProperty("ext_transform_per2");

		dblMatrix[12] = psOccurrence.getDoubleProperty("ext_transform_tra0");
		dblMatrix[13] = psOccurrence.getDoubleProperty("ext_transform_tra1");
		dblMatrix[14] = psOccurrence.getDoubleProperty("ext_transform_tra2");
		dblMatrix[15] = psOccurrence
				.getDoubleProperty("ext_transform_invscale");

		// Values are joined with single spaces and the trailing space is trimmed, e.g. an identity
		// transform gives "1.0 0.0 0.0 0.0 0.0 1.0 0.0 0.0 0.0 0.0 1.0 0.0 0.0 0.0 0.0 1.0".
		matrix = "";
		for (int i = 0; i < 16; i++)
		{
			matrix = matrix + Double.valueOf(dblMatrix[i]).toString() + " ";
		}
		matrix = matrix.trim();

		instanceName = psOccurrence.getStringProperty("occurrence_name");
	}

	public CMIPDMInstance(TCComponentBOMLine line) throws TCException
	{
		super(line);
		relIsChangeable = line.okToModify();

		TCProperty[] props = null;
		try
		{
			props = line.getTCProperties(new String[]
			{ "bl_real_occurrence", "bl_plmxml_occ_xform",
					"bl_occurrence_name" });
			// If the batch read returns null or any of the three entries is null, the line is
			// refreshed and read once more; a second incomplete result is not retried.
			if (props == null || props[0] == null || props[1] == null
					|| props[2] == null)
			{
				CMILogUtil.logWarnString(logger, "retrying getTCProperties for " + line);
			
				line.refresh();
				props = line.getTCProperties(new String[]
				{ "bl_real_occurrence", "bl_plmxml_occ_xform",
						"bl_occurrence_name" });
			}
		} catch (Throwable t)
		{
			// A failure is printed and passed on to the caller.
			t.printStackTrace();
			// TCException is rethrown unchanged to fit the declared signature, and any other
			// throwable is wrapped in RuntimeException.
			if (t instanceof TCException)
			{
				throw (TCException) t;
			}
			throw new RuntimeException(t);
		}

		
		//Sometimes result may not be complete
		if (props != null && props.length >= 3)
		{
			// Reached only with at least three properties; otherwise relUid, quantity, matrix and
			// instanceName all stay null.
			TCComponent occurrence = props[0] != null ? props[0].getReferenceValue() : null;
			// Without a real occurrence there is no relation uid, and quantity defaults to "1".
			if(occurrence == null)
			{
				relUid = null;
				quantity = "1";
			}
			else
			{
				relUid = occurrence.getUid();
				quantity = String.valueOf(CMIUtil.getQuantityForLine(line));
				
				// Read the archive BOM child flag from the occurrence notes
				try 
				{
					// Any note type named CMI2_ARC_BOM_CHILD sets the flag; a missing notes_ref or
					// a failed read leaves it false because every throwable is swallowed.
					TCComponent tcPsOccurrenceNotes = occurrence.getReferenceProperty("notes_ref");
					TCComponent[] noteTypes = tcPsOccurrenceNotes.getReferenceListProperty("note_types");
					if (noteTypes != null)
					{
						for (TCComponent note : noteTypes)
						{
							String noteName = note.getProperty("name");
							if (noteName != null && noteName.equals("CMI2_ARC_BOM_CHILD"))
							{
								bIsArchiveBomChild = true;
							}
						}
					}
				}
				catch (Throwable e)
				{
					// ignore any exception when getting the arc.bom.child flag

				}
			}

			matrix = props[1] != null ? props[1].getStringValue() : null;
			instanceName = props[2] != null ? props[2].getStringValue() : null;

			// Falls back to the catiaOccurrenceName property only when the occurrence name is
			// empty and the CMITCICSupport preference equals 1 (default 0).
			if ((instanceName == null || instanceName.length() == 0)
					&& 1 == CMIConfiguration
							.getIntPreferenceValue("CMITCICSupport", 0))
			{
				try
				{
					instanceName = line.getProperty("catiaOccurrenceName");
				} catch (Throwable e)
				{
					// ignore any exception when getting the occurrence name

				}
			}
		}

		// ModOn instance update
		TCComponentBOMLine parentLine = line.parent();
		// This lookup runs even when the property read above was incomplete, in which case
		// instanceName passed below is null.
		if (null != parentLine)
		{
			// Find relevant ModOn dataset of the instance
			List<TCComponentDataset> parentModOnDatasets = CMIModOnUtil
					.getModOnForBomLine(parentLine);

			// Remove old versions of the dataset
			parentModOnDatasets = CMIAltRepFilter
					.getFilteredDatasetsForAltReps(parentModOnDatasets);

			// Only a single remaining ModOn dataset is used
			if (null != parentModOnDatasets && parentModOnDatasets.size() == 1)
			{
				TCComponentDataset parentModOnDataset = parentModOnDatasets
						.get(0);
				if (null != parentModOnDataset)
				{
					// Apply matrix if the dataset is ModOn
					String modOnMatrix = CMIModOnUtil
							.getMatrixForInstanceChild(parentModOnDataset,
									instanceName);
					// A ModOn matrix for this instance name replaces the BOM line matrix; when
					// none is found the BOM matrix is kept, but relClassName and modOnUid are
					// still set.
					if (null != modOnMatrix)
					{
						matrix = modOnMatrix;
					}
					relClassName = "ModOn";
					// the ModOn UID marks that the instance is ModOn
					modOnUid = parentModOnDataset.getUid();
				}
			}
		}
	}

	@Override
	public String getCatiaInstanceName()
	{
		return instanceName;
	}

	public String getCatiaInstanceName(int index)
	{
		return getCatiaInstanceName();
	}

	public String getMatrix()
	{
		// The field keeps the Teamcenter form; conversion runs on every call and nothing is
		// cached.
		return CMICADUtil.convertMatrixTcUPToCatia(matrix);
	}

	public String getMatrix(int index)
	{
		return getMatrix();
	}

    public String getRelClassName() {
        return relClassName;
    }

    public String getRelDbName() {
        return "TcUP";
    }

    /**
     * For ModOn instances the id joins the ModOn dataset uid and the relation uid through
     * CompositeId; otherwise it is the plain relation uid, possibly null.
     */
    public String getRelObid() {
        if (modOnUid != null) {
            return new CompositeId(modOnUid, relUid).getCompositeId();
        }
        return relUid;
    }

    public String getRelQuantity() {
        return quantity;
    }

	public String getUnit()
	{
		return "1.0";
	}

	public boolean hasTrafo()
	{
		return true;
	}

	public boolean isRelChangeable()
	{
		return relIsChangeable;
	}
	
	public boolean getCatiaArchiveBomChild()
	{
		return bIsArchiveBomChild;
	}
}
