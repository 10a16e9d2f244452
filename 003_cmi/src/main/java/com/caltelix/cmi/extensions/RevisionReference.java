/*
 * Wraps an item revision, reached directly or through a BOM line, so the integration layer can
 * query it through IPdmReferenceObject. The constructor resolves the revision, checks a BOM line
 * for a ModOn dataset, and reads UID, permission, date, display name, item id and object type
 * once. The getters then return these cached values or delegate to CatiaAttributes,
 * CustomInfoHelper and ItemViewTypes with the revision. When a ModOn dataset was found, isModOn,
 * getCatiaPartNumber, getDbName and getModOnHostPartNumber switch to the dataset and its host.
 * BomLineInstance extends this class and runs the same constructor.
 */
package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.custom.CatiaAttributes;
import com.caltelix.cmi.custom.CustomInfoHelper;
import com.caltelix.cmi.custom.ItemViewTypes;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUserDefProperties;
import com.caltelix.cmi.util.AltRepFilter;
import com.caltelix.cmi.util.DateFormats;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ModOnInfoUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A reference to an item revision, given directly or through a BOM line of a Teamcenter product structure.
 * If the BOM line carries exactly one Modify on Structure (MoS) dataset (see {@link DatasetReference}), the reference
 * also holds this dataset together with its host revision and host part number.
 * 
 * 
 */
public class RevisionReference implements IPdmReferenceObject {

    private Logger log = Logger.getLogger(getClass());



    /**
     * Null when the constructor got neither a BOM line nor an item revision; the delegating
     * getters then pass null on.
     */
    protected TCComponentItemRevision itemRevision = null;

    /**
     * Non-null only for a BOM line whose ModOn datasets, after alt-rep filtering, number exactly
     * one; isModOn tests just this field.
     */
    protected TCComponentDataset dataset = null;

    protected String modOnHostPartNumber = null;

    protected TCComponentItemRevision hostRevision = null;

    /**
     * the object id (obid) of this <code>ItemRevision</code>in Teamcenter
     */
    private String obid;

    /**
     * signals whether the current user may modify this object
     */
    private boolean changeable;

    /**
     * the last modification date of this <code>ItemRevision</code>
     */
    private Date lastModDate;

    /** the display name (object string) of this <code>ItemRevision</code> */
    private String displayName;



    /**
     * Creates a new <code>RevisionReference</code>.
     * 
     * @param component
     *          - a <code>TCComponentBOMLine</code> or <code>TCComponentItemRevision</code>
     * @throws TCException
     */
    public RevisionReference(TCComponent component) throws TCException {

        if (component instanceof TCComponentBOMLine) {
            TCComponentBOMLine bline = (TCComponentBOMLine) component;
            this.itemRevision = bline.getItemRevision();

            List<TCComponentDataset> mapped = ModOnInfoUtil.getModOnDatasets(bline);
            mapped = AltRepFilter.getActualAltRepDatasets(mapped);
            // With zero or several datasets the line is treated as a plain revision and the host
            // fields stay null.
            if (null != mapped && mapped.size() == 1) {
                this.dataset = mapped.get(0);
                this.modOnHostPartNumber = ModOnInfoUtil.getModOnParentPartNumber(bline);
                this.hostRevision = ModOnInfoUtil.getModOnParentRevision(bline);
            }

        }
        else

        if (component instanceof TCComponentItemRevision) {
            this.itemRevision = (TCComponentItemRevision) component;
        }
        else {
            LogUtil.warn(this.log, "Argument [" + component.toString() + "] not supported!");
        }

        // These defaults are set before any read. An unsupported argument or a failed property
        // read therefore leaves obid "" and displayName "???", with part number, class name and
        // date null. They also run after the field initializers of partNumber and className.
        this.changeable = false;
        this.obid = "";
        this.lastModDate = null;
        this.displayName = "???";
        this.partNumber = null;
        this.className = null;

        if (null != this.itemRevision) {
            this.changeable = this.itemRevision.okToModify();

            this.obid = this.itemRevision.getUid();

            TCProperty[] props = null;
            try {
                props =
                        this.itemRevision.getTCProperties(new String[] { "last_mod_date", "object_string", "item_id",
                                "object_type" });
            } catch (TCException e1) {
                LogUtil.warn(this.log, e1.toString());
            }
            // The values follow the order of the requested names: last_mod_date, object_string,
            // item_id, object_type.
            if (null != props && props.length >= 4) {
                this.lastModDate = props[0].getDateValue();
                this.displayName = props[1].getStringValue();
                this.partNumber = props[2].getStringValue();
                this.className = props[3].getStringValue();
            }

        }
    }



    public String getArchiveContentFileName() {
        return null;
    }



    public String getArchiveRootPartNumber() {
        return null;
    }



    @Override
    public String getCatiaFileName() {
        return null;
    }



    public String getCatiaLastUpdate() {
        String ret = null == this.lastModDate ? null : DateFormats.formatDate(this.lastModDate);
        return ret;
    }



    public String getCatiaNomenclature() {
        return CatiaAttributes.getCatiaNomenclature(this.itemRevision);
    }



    @Override
    public String getCatiaPartNumber() {
        // For ModOn the part number comes from the dataset; otherwise it is the revision's item_id
        // read in the constructor.
        if (null != this.dataset) {
            return ModOnInfoUtil.getModOnPartNumber(this.dataset);
        }
        else {
            return this.partNumber;
        }
    }



    @Override
    public String getCatiaRevision() {
        return CatiaAttributes.getCatiaRevision(this.itemRevision);
    }



    public String getCatiaDefinition() {
        return CatiaAttributes.getCatiaDefinition(this.itemRevision);
    }



    public String getCatiaDescription() {
        return CatiaAttributes.getCatiaDescription(this.itemRevision);
    }

    private String className = null;



    @Override
    public String getClassName() {
        // The revision's object_type, or null when it could not be read.
        return this.className;
    }



    @Override
    public String getDbName() {
        // For ModOn the host revision's UID follows "MODON_HOST="; otherwise the fixed name "TcUP"
        // is returned.
        if (isModOn()) {
            return "MODON_HOST=" + this.hostRevision.getUid();
        }
        else {
            return "TcUP";
        }
    }



    public String getDesTabName() {
        return null;
    }



    @Override
    public String getObid() {
        return this.obid;
    }



    public boolean isBomPart() {
        return DatasetUtil.isCmiRevision(this.itemRevision);
    }



    public boolean isChangeable() {
        return this.changeable;
    }



    public boolean isEmbeddedProduct() {
        return CustomInfoHelper.isEmbedded(this.itemRevision);
    }



    public boolean isProductAttachable() {
        return CustomInfoHelper.isProductAttachable(this.itemRevision);
    }



    public String getDisplayName() {
        return this.displayName;
    }



    public void getUserDefinedProperties(IPdmUserDefProperties definedProps) {
        if (CmiPreferences.isUserDefPropsEnabled()) {
            if (null != definedProps && null != this.itemRevision) {

                CatiaAttributes.getUserDefinedAttributes(this.itemRevision, definedProps);
            }
        }
    }



    public boolean isActiveFlagSet() {
        return false;
    }



    public boolean isDrawFlagSet() {
        return false;
    }



    public boolean isSwapFlagSet() {
        return false;
    }



    public boolean isModOn() {
        return null != this.dataset;
    }



    public String getModOnHostPartNumber() {
        return this.modOnHostPartNumber;
    }



    /**
     * Revisions contribute no parameters, so the list is left as given.
     */
    public void getParamAttributes(IPdmNameValueSet parameterList) {
    }



    private String partNumber = null;



    /**
     * @see com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject#isProcess()
     */
    public boolean isProcess() {
        return ItemViewTypes.isProcessItem(this.itemRevision);
    }



    /**
     * @see com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject#isProductView()
     */
    public boolean isProductView() {
        return ItemViewTypes.isProductViewItem(this.itemRevision);
    }



    /**
     * @see com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject#isResourceView()
     */
    public boolean isResourceView() {
        return ItemViewTypes.isResourceViewItem(this.itemRevision);
    }



    public boolean isVisualization() {
        return false;
    }

}
