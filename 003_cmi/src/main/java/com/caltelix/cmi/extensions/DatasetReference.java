/*
 * Wraps a Teamcenter dataset holding a CATIA document so the integration layer can query it
 * through IPdmReferenceObject. The constructor reads the UID, display name and modify permission
 * at once. File name and last modification date are fetched lazily from the dataset's single file
 * by loadFileInfo. The first time getCatiaPartNumber, isDrawFlagSet, isModOn or getParamAttributes
 * runs, the dataset type is cached in the partNumber field. That type then decides the part number
 * rule, the drawing and ModOn flags and whether drawing parameters are copied, while most CATIA
 * attribute getters delegate to CatiaAttributes with the dataset.
 */
package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.custom.CatiaAttributes;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUserDefProperties;
import com.caltelix.cmi.util.ArchiveInfoForms;
import com.caltelix.cmi.util.CatiaAuxFileInfo;
import com.caltelix.cmi.util.DateFormats;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ModOnInfoUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A reference to a CATIA document dataset.
 * 
 */
public class DatasetReference implements IPdmReferenceObject {

    private Logger log = Logger.getLogger(getClass());



    /**
     * Set once by the constructor; every lookup in this class goes through it.
     */
    protected TCComponentDataset dataset = null;


    private boolean changeable = false;
    private String obid = null;
    private Date lastModDate = null;
    private String displayName = null;
    private String catiaFileName = null;
    /**
     * Holds the dataset type from DatasetUtil.getDatasetType, not a part number, and serves as a
     * cache for the type checks; isDrawFlagSet and isModOn clear it after a resolver failure so
     * the next call reads it again.
     */
    private String partNumber = null;

    /**
     * Becomes true after one file lookup that threw nothing, even if no single file was found, so
     * only failed lookups are repeated.
     */
    boolean filesLoaded = false;
    private String className = null;



    /**
     * Creates a reference to the given dataset and reads its basic properties.
     * 
     * @param dataset
     * @throws TCException
     */
    public DatasetReference(TCComponentDataset dataset) throws TCException, PdmException {
        this.dataset = dataset;
        loadProperties();
    }



    /**
     * A failure to read the properties is only logged and leaves displayName null; obid and
     * changeable are set either way.
     */
    private void loadProperties() throws TCException, PdmException {

        this.obid = this.dataset.getUid();

        TCProperty[] props = null;
        try {
            props = this.dataset.getTCProperties(new String[] { "object_string", "checked_out_user" });
        } catch (TCException e1) {
            LogUtil.warn(this.log, e1.toString());
        }
        if (null != props && props.length >= 2) {
            this.displayName = props[0].getStringValue();
        }

        this.changeable = DatasetUtil.isModifiableByUser(this.dataset);

    }



    private void loadFileInfo() {
        if (!this.filesLoaded) {
            try {
                TCComponentTcFile[] files = DatasetUtil.getTcFiles(this.dataset);
                // Only a dataset with exactly one file yields a file name and date; with none or
                // several files both stay null.
                if (null != files && files.length == 1) {
                    TCComponentTcFile f = files[0];
                    if (null != f) {
                        this.lastModDate = f.getDateProperty("last_mod_date");
                        this.catiaFileName = f.getStringProperty("original_file_name");
                    }
                }
                // Placed after the reads so an exception skips it and the next caller tries again.
                this.filesLoaded = true;
            } catch (TCException e) {
                LogUtil.warn(this.log, e.toString());
            } catch (PdmException e) {
                LogUtil.warn(this.log, e.toString());
            }
        }
    }



    public String getArchiveContentFileName() {
        return ArchiveInfoForms.getContentFilename(this.dataset);
    }



    public String getArchiveRootPartNumber() {
        return ArchiveInfoForms.getRootPartNumber(this.dataset);
    }



    @Override
    public String getCatiaFileName() {
        loadFileInfo();
        return this.catiaFileName;
    }



    public String getCatiaLastUpdate() {
        loadFileInfo();
        // Null when no single file was found or the lookup failed; otherwise formatted by
        // DateFormats.
        String ret = null == this.lastModDate ? null : DateFormats.formatDate(this.lastModDate);
        return ret;
    }



    public String getCatiaNomenclature() {
        return CatiaAttributes.getCatiaNomenclature(this.dataset);
    }



    /**
     * The result depends on the dataset type. Auxiliary types first ask CatiaAuxFileInfo and, if
     * that gives nothing, derive the number from the file name. ModOn part and product types read
     * it with ModOnInfoUtil. Every other type, and any exception, gives null.
     */
    @Override
    public String getCatiaPartNumber() {
        try {
            if (null == this.partNumber) {
                this.partNumber = DatasetUtil.getDatasetType(this.dataset);
            }

            // The file name must be loaded before the extension rule below reads it.
            loadFileInfo();
            if (null != this.partNumber && DatasetTypeResolver.isAuxiliaryDatasetType(this.partNumber)) {
                String pn = CatiaAuxFileInfo.getPartNumber(this.dataset);
                if (null != pn && pn.length() > 0) { return pn; }
            }

            // Reached only when CatiaAuxFileInfo returned null or empty; an auxiliary type whose
            // file name is unknown falls through to the ModOn check.
            if (null != this.catiaFileName && null != this.partNumber
                && DatasetTypeResolver.isAuxiliaryDatasetType(this.partNumber)) {
                String partNumber = this.catiaFileName;

                // Known extensions are cut at their last occurrence, other names at their last
                // dot, and a name without a dot is kept whole: "A100.CATPart" gives "A100",
                // "shaft.v2.stp" gives "shaft.v2".
                if (this.catiaFileName.endsWith(".CATPart")) {
                    partNumber = this.catiaFileName.substring(0, this.catiaFileName.lastIndexOf(".CATPart"));
                }

                else if (this.catiaFileName.endsWith(".model")) {
                    partNumber = this.catiaFileName.substring(0, this.catiaFileName.lastIndexOf(".model"));
                }

                else if (this.catiaFileName.endsWith(".cgr")) {
                    partNumber = this.catiaFileName.substring(0, this.catiaFileName.lastIndexOf(".cgr"));
                }

                else if (this.catiaFileName.lastIndexOf(".") >= 0) {
                    partNumber = this.catiaFileName.substring(0, this.catiaFileName.lastIndexOf("."));
                }
                return partNumber;
            }
            else

            if (null != this.partNumber && (DatasetTypeResolver.isModOnPartDatasetType(this.partNumber)|| 
            		DatasetTypeResolver.isModOnProductDatasetType(this.partNumber))) {
                return ModOnInfoUtil.getModOnPartNumber(this.dataset);
            }
            else {
                return null;
            }
        } catch (TCException e) {
            LogUtil.warn(this.log, e.getMessage());
            return null;
        } catch (PdmException e) {
            LogUtil.warn(this.log, e.getMessage());
            return null;
        }

    }



    @Override
    public String getCatiaRevision() {
        return CatiaAttributes.getCatiaRevision(this.dataset);
    }



    public String getCatiaDefinition() {
        return CatiaAttributes.getCatiaDefinition(this.dataset);
    }



    public String getCatiaDescription() {
        return CatiaAttributes.getCatiaDescription(this.dataset);
    }



    @Override
    public String getClassName() {
        // The lookup result is kept only when it is not null, so a null result is looked up again
        // on the next call.
        if (null == this.className) {
            this.className = DatasetUtil.getFileReferenceOrNull(this.dataset);
        }
        return this.className;
    }



    @Override
    public String getDbName() {
        return "TcUP";
    }



    public String getDesTabName() {
        return null;
    }



    @Override
    public String getObid() {
        return this.obid;
    }



    public boolean isBomPart() {
        return false;
    }



    public boolean isChangeable() {
        return this.changeable;
    }



    public boolean isEmbeddedProduct() {
        return false;
    }



    public boolean isProductAttachable() {
        return false;
    }



    public String getDisplayName() {
        return this.displayName;
    }



    public void getUserDefinedProperties(IPdmUserDefProperties definedProps) {
        if (CmiPreferences.isUserDefPropsEnabled()) {
            if (null != definedProps && null != this.dataset) {

                CatiaAttributes.getUserDefinedAttributes(this.dataset, definedProps);
            }
        }
    }



    public boolean isActiveFlagSet() {
        return false;
    }



    /**
     * True only when the cached dataset type is a drawing type; a resolver failure clears the
     * cache and returns false.
     */
    public boolean isDrawFlagSet() {
        if (null == this.partNumber) {
            this.partNumber = DatasetUtil.getDatasetType(this.dataset);
        }

        if (null != this.partNumber) {
            try {
                boolean isDraw = DatasetTypeResolver.isDrawingDatasetType(this.partNumber);
                return isDraw ? true : false;
            } catch (TCException e) {
                LogUtil.warn(this.log, e.getMessage());
                this.partNumber = null;
                return false;
            } catch (PdmException e) {
                LogUtil.warn(this.log, e.getMessage());
                this.partNumber = null;
                return false;
            }
        }
        else {
            return false;
        }
    }



    /**
     * Mirrors the modify permission read at construction.
     */
    public boolean isSwapFlagSet() {
        return isChangeable();
    }



    /**
     * Uses the same caching as isDrawFlagSet; true for ModOn part or ModOn product types.
     */
    public boolean isModOn() {
        if (null == this.partNumber) {
            this.partNumber = DatasetUtil.getDatasetType(this.dataset);
        }

        if (null != this.partNumber) {
            try {
                boolean isModOn = DatasetTypeResolver.isModOnPartDatasetType(this.partNumber) || 
                		DatasetTypeResolver.isModOnProductDatasetType(this.partNumber);
                return isModOn ? true : false;
            } catch (TCException e) {
                LogUtil.warn(this.log, e.getMessage());
                this.partNumber = null;
                return false;
            } catch (PdmException e) {
                LogUtil.warn(this.log, e.getMessage());
                this.partNumber = null;
                return false;
            }
        }
        else {
            return false;
        }
    }



    /**
     * Returns "" when the dataset is not ModOn, when the lookup throws, or when the single host is
     * null. Returns null when no revision or more than one revision references the dataset.
     * Otherwise it returns the item id of the only referencing revision.
     */
    public String getModOnHostPartNumber() {
        String hostPartNumber = "";

        if (isModOn()) {
            try {
                List<TCComponentItemRevision> hosts = DatasetUtil.getReferencingRevisions(this.dataset);
                if (null == hosts || hosts.isEmpty()) {
                    LogUtil.warn(this.log, "Unable to determine dataset parent object (ItemRevision).");
                    return null;
                }
                else

                if (hosts.size() > 1) {
                    LogUtil.warn(this.log, "More than one ItemRevision is referencing this dataset.");
                    return null;
                }
                else {
                    TCComponentItemRevision hostRevision = hosts.get(0);
                    if (null != hostRevision) {
                        hostPartNumber = DatasetUtil.getItemId(hostRevision);
                    }
                }
            } catch (TCException e) {
                LogUtil.warn(this.log, e.toString());
            } catch (PdmException e) {
                LogUtil.warn(this.log, e.toString());
            }
        }
        return hostPartNumber;
    }



    public void getParamAttributes(IPdmNameValueSet parameterList) {
        if (null != this.dataset) {
            try {

                if (null == this.partNumber) {
                    this.partNumber = DatasetUtil.getDatasetType(this.dataset);
                }

                // Only drawing datasets contribute parameters.
                if (null != this.partNumber && DatasetTypeResolver.isDrawingDatasetType(this.partNumber)) {

                    // get attributes from preferences
                    final String[] attributesTc =
                            CmiPreferences.getStringArrayPreference("CMIDrawingParameterAttributesTC");
                    final String[] attributesCatia =
                            CmiPreferences.getStringArrayPreference("CMIDrawingParameterAttributesCATIA");
                    // The two preference arrays are paired by index and used only when both exist
                    // with equal length. For example, TC {"a","b"} with CATIA {"x","y"} sets x
                    // from property a and y from property b. Pairs with a null or empty name on
                    // either side are skipped.
                    if (null != attributesTc && null != attributesCatia && attributesTc.length == attributesCatia.length) {
                        for (int i = 0; attributesTc.length > i; i++) {

                            String nameTB = attributesTc[i];
                            String nameCatia = attributesCatia[i];
                            if (null != nameTB && null != nameCatia && nameTB.length() > 0 && nameCatia.length() > 0) {
                                try {
                                    TCProperty tcp = this.dataset.getTCProperty(nameTB);
                                    // The value is the TCProperty's toString; a failure for one
                                    // attribute is logged and the loop goes on with the next.
                                    parameterList.set(nameCatia, tcp.toString());
                                } catch (Exception e) {
                                    LogUtil.warn(this.log, e.toString());
                                }
                            }
                        }
                    }
                }

            } catch (PdmException e) {
                LogUtil.warn(this.log, e.toString());
            } catch (TCException e) {
                LogUtil.warn(this.log, e.toString());
            }

        }
    }



    /**
     * @see com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject#isProcess()
     */
    public boolean isProcess() {
        return false;
    }



    /**
     * @see com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject#isProductView()
     */
    public boolean isProductView() {
        return false;
    }



    /**
     * @see com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject#isResourceView()
     */
    public boolean isResourceView() {
        return false;
    }
    
    public boolean isVisualization() {
    	boolean ret = false;
    	// The model type is read with no item revision and a new PdmStatus; only the exact string
    	// VISUALIZATION counts.
    	String modelType = com.caltelix.cmi.custom.CatiaAttributes.getModelType(null, dataset, new PdmStatus());
    	if (null != modelType && modelType.equals("VISUALIZATION")) {
    		ret = true;
    	}
    	return ret;
    }

}
