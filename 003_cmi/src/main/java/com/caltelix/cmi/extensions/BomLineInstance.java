/*
 * Captures one occurrence in a product structure for the integration layer: its quantity, a
 * 16-value transformation string, the occurrence name, an archive flag and the relation
 * identifiers. One constructor reads these from a generic component plus its item revision; the
 * other reads them from a BOM line, where RevisionReference fills the revision side and the line's
 * own properties fill the occurrence side. A BOM line whose parent carries exactly one ModOn
 * dataset takes its matrix, relation class and composite obid from that dataset. After
 * construction the values are fixed, and the getters only return them, apart from getMatrix
 * scaling the matrix on each call.
 */
package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.implementation.CompositeId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.util.AltRepFilter;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ModOnInfoUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * An occurrence in some product structure. Basically it holds the quantity and the transformation matrix
 * of the occurrence.
 * 
 */
public class BomLineInstance extends RevisionReference implements IPdmInstanceObject {

	private static Logger log2 = Logger.getLogger(BomLineInstance.class);

	private String componentUid = null;

	private String datasetUid = null;

	private String matrix = null;

	private String instanceName = null;

	private boolean archiveBomChild = false;

	private boolean relChangeable = false;
	
	private String relQuantity = null;

	/**
	 * Default relation class; the BOM line constructor replaces it with "ModOn" when the parent
	 * line has exactly one ModOn dataset after filtering.
	 */
	private String relClassName = "CMIInstanceRelClassName";



	public BomLineInstance(TCComponent component, TCComponentItemRevision rev) throws TCException {
		super(rev);
		this.relChangeable = component.okToModify();
		this.componentUid = component.getUid();

		// Formatted by Double.toString, so a quantity of 2 becomes "2.0".
		this.relQuantity = Double.valueOf(component.getDoubleProperty("qty_value")).toString();

		// The 16 values are read row by row: for each of the three rows, three rot values and then
		// one per value, followed by the three tra values and finally invscale.
		double[] matrixd = new double[16];
		matrixd[0] = component.getDoubleProperty("ext_transform_rot00");
		matrixd[1] = component.getDoubleProperty("ext_transform_rot01");
		matrixd[2] = component.getDoubleProperty("ext_transform_rot02");
		matrixd[3] = component.getDoubleProperty("ext_transform_per0");
		matrixd[4] = component.getDoubleProperty("ext_transform_rot10");
		matrixd[5] = component.getDoubleProperty("ext_transform_rot11");
		matrixd[6] = component.getDoubleProperty("ext_transform_rot12");
		matrixd[7] = component.getDoubleProperty("ext_transform_per1");
		matrixd[8] = component.getDoubleProperty("ext_transform_rot20");
		matrixd[9] = component.getDoubleProperty("ext_transform_rot21");
		matrixd[10] = component.getDoubleProperty("ext_transform_rot22");
		matrixd[11] = component.getDoubleProperty("ext_transform_per2");
		matrixd[12] = component.getDoubleProperty("ext_transform_tra0");
		matrixd[13] = component.getDoubleProperty("ext_transform_tra1");
		matrixd[14] = component.getDoubleProperty("ext_transform_tra2");
		matrixd[15] = component.getDoubleProperty("ext_transform_invscale");

		// Each value is appended with a trailing space and the final trim removes the last one, so
		// values 1, 0, 0 and so on give "1.0 0.0 0.0 ..." with single spaces and no trailing
		// blank.
		this.matrix = "";
		for (int i = 0; i < 16; i++) {
			this.matrix += Double.valueOf(matrixd[i]).toString() + " ";
		}
		this.matrix = this.matrix.trim();
		this.instanceName = component.getStringProperty("occurrence_name");
	}



	public BomLineInstance(TCComponentBOMLine bline) throws TCException {
		super(bline);

		this.relChangeable = bline.okToModify();

		TCProperty[] props = null;
		try {
			props = bline.getTCProperties(new String[] { "bl_real_occurrence", "bl_plmxml_occ_xform", "bl_occurrence_name" });
			// If any property comes back null, the BOM line is refreshed and read once more. If
			// that read throws, the error is passed on to the caller.
			if (null == props || null == props[0] || null == props[1] || null == props[2]) {
				LogUtil.warn(BomLineInstance.log2, "retrying " + "getTCProperties" + " for " +  bline);
				bline.refresh();
				props = bline.getTCProperties(new String[] { "bl_real_occurrence", "bl_plmxml_occ_xform", "bl_occurrence_name" });
			}	
		} catch (Throwable e) {
			// Errors other than TCException are wrapped in a RuntimeException, so callers only
			// ever see TCException or an unchecked exception.
			e.printStackTrace();
			if (e instanceof TCException) {
				throw (TCException) e;
			}
			throw new RuntimeException(e);
		}
		if (null != props && props.length >= 3) {
			TCComponent componentRef = null == props[0] ? null : props[0].getReferenceValue();
			// Without a real occurrence the relation has no UID and the quantity falls back to
			// "1".
			if (componentRef == null) {
				this.componentUid = null;
				this.relQuantity="1";
			}
			else {
				this.componentUid = componentRef.getUid();
				this.relQuantity = String.valueOf(CMIUtil.getQuantityForLine(bline));
				try {
				// The notes_ref reference of the occurrence leads to its list of note types; any
				// entry named CMI2_ARC_BOM_CHILD sets the archive flag, and any failure along this
				// path leaves the flag false.
				TCComponent nt[] = componentRef.getReferenceProperty("notes_ref").getReferenceListProperty("note_types");
				if (nt != null) {
					for ( TCComponent tcc : nt) {
						String name = tcc.getProperty("name");
						if (name != null && name.equals("CMI2_ARC_BOM_CHILD")) {
							this.archiveBomChild = true;
						}
					}
				}
				} catch (Throwable t) {
					// neglect that
				}
			}
			this.matrix = null == props[1] ? null : props[1].getStringValue();
			this.instanceName = null == props[2] ? null : props[2].getStringValue();
			if (this.instanceName == null || this.instanceName.length() == 0) {  
				// with TCIC support enabled, fall back to the CATIA occurrence name of the BOM line
				if (1 == CmiPreferences.getIntPreference("CMITCICSupport", 0)) {
					try {
						this.instanceName = bline.getProperty("catiaOccurrenceName");
					} catch (Throwable e) {
						// neglect
					}
				}
			}
		}

		// The ModOn check looks at the parent line. When the parent has exactly one ModOn dataset
		// after alt-rep filtering, the child matrix stored there under this occurrence name
		// replaces the BOM transform. Relation class and dataset UID switch even if no child
		// matrix is found. This step relies on instanceName having been set above.
		TCComponentBOMLine parent = bline.parent();
		if (null != parent) {
			List<TCComponentDataset> mapped = ModOnInfoUtil.getModOnDatasets(parent);
			mapped = AltRepFilter.getActualAltRepDatasets(mapped);
			if (null != mapped && mapped.size() == 1) {
				TCComponentDataset modOnDataset = mapped.get(0);
				if (null != modOnDataset) {
					String childMatrix = ModOnInfoUtil.getChildMatrixValue(modOnDataset, this.instanceName);
					if (null!=childMatrix) {
						this.matrix = childMatrix;
					}
					this.relClassName = "ModOn";
					this.datasetUid = modOnDataset.getUid();
				}
			}
		}

	}


	public String getMatrix() {
		// The stored string is left unchanged; scaling is applied anew on every call.
		return DatasetUtil.scaleMatrixUp(this.matrix);
	}


	public String getMatrix(int af) {		
		return getMatrix();
	}

	public String getRelClassName() {
		return this.relClassName;
	}



	public String getRelDbName() {
		return "TcUP";
	}



	/**
	 * With a ModOn dataset the obid is the CompositeId built from the dataset UID and the
	 * component UID; otherwise it is the component UID alone, which is null when the BOM line had
	 * no real occurrence.
	 */
	public String getRelObid() {
		String ret = this.componentUid;
		if (null != this.datasetUid) {
			CompositeId resolver = new CompositeId(this.datasetUid, this.componentUid);
			ret = resolver.getCompositeId();
			return ret;
		}
		return ret;
	}



	public String getRelQuantity() {
		return this.relQuantity;
	}



	public String getUnit() {
		return "1.0";
	}



	public boolean hasTrafo() {
		return true;
	}



	public boolean isRelChangeable() {
		return this.relChangeable;
	}



	@Override
	public String getCatiaInstanceName() {
		return this.instanceName;
	}



	/**
	 * Same as {@link BomLineInstance#getCatiaInstanceName()}; the argument is ignored.
	 */
	public String getCatiaInstanceName(int af) {
	    return getCatiaInstanceName();
	}


	/**
	 * Whether the occurrence notes mark this occurrence as an archive BOM child.
	 */
	public boolean getCatiaArchiveBomChild() {
		return this.archiveBomChild;
	}





}
