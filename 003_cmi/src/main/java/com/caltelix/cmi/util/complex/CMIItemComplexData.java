package com.caltelix.cmi.util.complex;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCTypeService;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.util.CMIUIUtil;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.xml.CMIXmlRendering;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Class CMIItemComplexData is a value class holding the types, property descriptors, default values and dialog values of an item and its revision.
 * 
 */
public class CMIItemComplexData {

    /** The type item. */
    public String typeItem = null;

    /** The type item revision. */
    public String typeItemRevision = null;

    /** The type item form. */
    public String typeItemForm = null;

    /** The type item revision form. */
    public String typeItemRevisionForm = null;

    /** The property descriptors for item. */
    public List<TCPropertyDescriptor> propertyDescriptorsForItem = null;

    /** The property descriptors for item revision. */
    public List<TCPropertyDescriptor> propertyDescriptorsForItemRevision = null;

    /** The form property descriptors for item. */
    public HashMap<String, List<TCPropertyDescriptor>> formPropertyDescriptorsForItem = null;

    /** The form property descriptors for item revision. */
    public HashMap<String, List<TCPropertyDescriptor>> formPropertyDescriptorsForItemRevision = null;

    /** The property descriptors for stylesheet for creation. */
    public List<TCPropertyDescriptor> propertyDescriptorsForXmlStylesheet = null;

    /** The default values for item creation. */
    public HashMap<String, String> defaultValuesForItem = null;

    /** The default values for item revision creation. */
    public HashMap<String, String> defaultValuesForItemRevision = null;

    /** The default values for stylesheet creation. */
    public HashMap<String, String> defaultValuesForXmlStylesheet = null;

    /** The form default values for item creation. */
    public HashMap<String, HashMap<String, String>> formDefaultValuesForItem = null;

    /** The form default values for item revision creation. */
    public HashMap<String, HashMap<String, String>> formDefaultValuesForItemRevision = null;

    /** The dialog values for item creation. */
    public HashMap<String, Object> dialogValuesForItem = null;

    /** The dialog values for itemRevision creation. */
    public HashMap<String, Object> dialogValuesForItemRevision = null;

    /** The dialog values for xmlStylesheet creation. */
    public HashMap<String, Object> dialogValuesForXmlStylesheet = null;

    /** The form dialog values for item creation. */
    public HashMap<String, HashMap<String, Object>> formDialogValuesForItem = null;

    /** The form dialog values for itemRevision creation. */
    public HashMap<String, HashMap<String, Object>> formDialogValuesForItemRevision = null;

    /** The form dialog values for xmlStylesheet creation. */
    public HashMap<String, HashMap<String, Object>> formDialogValuesForXmlStylesheet = null;

    /** The cmi xml rendering object. */
    public CMIXmlRendering cmiXmlRendering = null;

    /**
     * Instantiates a new CMI item complex data for each modes.
     * 
     */
    public CMIItemComplexData() {
        // do nothing
    }

    /**
     * Instantiates a new CMI item complex data for creation.
     * 
     * @param type the item type
     * @param partNumber the part number
     * @param revision the revision
     * @param name the name
     * @param description the description
     * @param definition the definition
     * 
     * @throws PdmException the PDM exception
     * @throws TCException the TC exception
     */
    public CMIItemComplexData(final String type, final String partNumber, final String revision, final String name, final String description,
            final String definition) throws TCException, PdmException {

        final TCSession session = CMIUtil.getTCSession();

        // The type must name an item type, or the cast throws ClassCastException. The item type is
        // passed to the dialog value builders in both branches.
        final TCComponentItemType componentItemType = (TCComponentItemType) session.getTypeService().getTypeComponent(type);

        this.typeItem = type;
        this.typeItemRevision = CMIUtil.getRevisionType(this.typeItem);
        // The two branches fill different fields. Without XML rendering, the item, item revision
        // and form fields are set, while the XmlStylesheet fields and form types stay null. With
        // it, only the form types, the rendering and the XmlStylesheet fields are set. Readers
        // must check the same configuration flag.
        if (!CMIConfiguration.useXmlRenderingStylesheets()) {
            this.propertyDescriptorsForItem = CMIUIUtil.getPropertyDescriptors(this.typeItem);
            this.propertyDescriptorsForItemRevision = CMIUIUtil.getPropertyDescriptors(this.typeItemRevision);
            // The same preference lists are read again for the form default values, so descriptors
            // and defaults cover the same forms.
            this.formPropertyDescriptorsForItem = CMIUIUtil.getFormPropertyDescriptors(this.typeItem, CMIConfiguration
                    .getStringArrayPreferenceValue("CMICreateItemItemFormList"));
            this.formPropertyDescriptorsForItemRevision = CMIUIUtil.getFormPropertyDescriptors(this.typeItemRevision, CMIConfiguration
                    .getStringArrayPreferenceValue("CMICreateItemItemRevisionFormList"));

            this.defaultValuesForItem = CMIUIUtil.getDefaultValuesFromDataModel(this.typeItem);
            this.defaultValuesForItemRevision = CMIUIUtil.getDefaultValuesFromDataModel(this.typeItemRevision);
            this.formDefaultValuesForItem = CMIUIUtil.getFormDefaultValuesFromDataModel(this.typeItem, CMIConfiguration
                    .getStringArrayPreferenceValue("CMICreateItemItemFormList"));
            this.formDefaultValuesForItemRevision = CMIUIUtil.getFormDefaultValuesFromDataModel(this.typeItemRevision, CMIConfiguration
                    .getStringArrayPreferenceValue("CMICreateItemItemRevisionFormList"));

            this.dialogValuesForItem = CMIUIUtil.getDialogValuesForItem(this.typeItem, partNumber, revision, name, description, definition,
                    componentItemType);
            this.dialogValuesForItemRevision = CMIUIUtil.getDialogValuesForItemRevision(this.typeItemRevision, partNumber, revision, name,
                    description, definition, componentItemType);

            // Form dialog values are built from the form descriptors fetched above, so these lines
            // must stay after them.
            this.formDialogValuesForItem = CMIUIUtil.getFormDialogValues(this.typeItem, this.formPropertyDescriptorsForItem);
            this.formDialogValuesForItemRevision = CMIUIUtil.getFormDialogValues(this.typeItemRevision, this.formPropertyDescriptorsForItemRevision);
        }
        else {
            this.typeItemForm = CMIUtil.getFormType(this.typeItem);
            this.typeItemRevisionForm = CMIUtil.getFormRevisionType(this.typeItem);

            this.cmiXmlRendering = CMIUtil.getXmlRendering(this.typeItem, this.typeItemRevision, this.typeItemForm, this.typeItemRevisionForm, false);
            // The rendering supplies one descriptor list in place of the separate item, revision
            // and form lists. A null rendering would fail here.
            this.propertyDescriptorsForXmlStylesheet = this.cmiXmlRendering.getPropertyDescriptorList();

            // Defaults of the item, revision and both form types are merged into one map. Later
            // putAll calls overwrite earlier ones, so on a shared property name the item revision
            // form wins over the item form, the revision and the item. If the item and revision
            // both default object_desc, the revision's value is kept. Null results are skipped.
            this.defaultValuesForXmlStylesheet = new HashMap<String, String>();
            final HashMap<String, String> defaultValuesHelp1 = CMIUIUtil.getDefaultValuesFromDataModel(this.typeItem);
            if (defaultValuesHelp1 != null) {
                this.defaultValuesForXmlStylesheet.putAll(defaultValuesHelp1);
            }
            final HashMap<String, String> defaultValuesHelp2 = CMIUIUtil.getDefaultValuesFromDataModel(this.typeItemRevision);
            if (defaultValuesHelp2 != null) {
                this.defaultValuesForXmlStylesheet.putAll(defaultValuesHelp2);
            }
            final HashMap<String, String> defaultValuesHelp3 = CMIUIUtil.getDefaultValuesFromDataModel(this.typeItemForm);
            if (defaultValuesHelp3 != null) {
                this.defaultValuesForXmlStylesheet.putAll(defaultValuesHelp3);
            }
            final HashMap<String, String> defaultValuesHelp4 = CMIUIUtil.getDefaultValuesFromDataModel(this.typeItemRevisionForm);
            if (defaultValuesHelp4 != null) {
                this.defaultValuesForXmlStylesheet.putAll(defaultValuesHelp4);
            }

            this.dialogValuesForXmlStylesheet = CMIUIUtil.getDialogValuesForXmlStylesheet(this.typeItem, this.typeItemRevision, partNumber, revision,
                    name, description, definition, componentItemType);
            this.formDialogValuesForXmlStylesheet = CMIUIUtil.getFormDialogValuesForXmlStylesheet(this.typeItemForm, this.typeItemRevisionForm);
        }
    }

    /**
     * Gets the property descriptors for update.
     * 
     * @param itemRevisionType the item revision type
     * 
     * @return the property descriptors for update
     * 
     * @throws TCException the TC exception
     */
    @SuppressWarnings("unchecked")
    private List<TCPropertyDescriptor> getPropertyDescriptorsForUpdate(final String itemRevisionType) throws TCException {

        // This always returns a list. It is empty when there is no session or type service, when
        // the type is unknown, or when it is neither an Item nor an ItemRevision type.
        final List<TCPropertyDescriptor> returnList = new ArrayList<TCPropertyDescriptor>();

        final TCSession session = CMIUtil.getTCSession();
        if (session != null) {
            final TCTypeService tcTypeService = session.getTypeService();
            if (tcTypeService != null) {
                final List relevantPropertyNamesList = new ArrayList();

                final TCComponentType componentType = tcTypeService.getTypeComponent(itemRevisionType);
                // Item is tested before ItemRevision, and isTypeOf also accepts subtypes. For
                // items only item_id is kept.
                if ((componentType != null) && componentType.isTypeOf("Item")) {
                    relevantPropertyNamesList.add("item_id");

                    final TCPropertyDescriptor[] tcPropDescriptors = componentType.getPropertyDescriptors();
                    // Descriptors come back in the order the type lists them, not the order of the
                    // names above. Names the type does not define are simply missing.
                    for (TCPropertyDescriptor tcPropertyDescriptor : tcPropDescriptors) {
                        final String propertyName = tcPropertyDescriptor.getName();
                        if ((propertyName != null) && relevantPropertyNamesList.contains(propertyName)) {
                            returnList.add(tcPropertyDescriptor);
                        }
                    }
                }
                else if ((componentType != null) && componentType.isTypeOf("ItemRevision")) {
                    relevantPropertyNamesList.add("object_name");
                    relevantPropertyNamesList.add("object_desc");
                    relevantPropertyNamesList.add("item_revision_id");

                    final TCPropertyDescriptor[] tcPropDescriptors = componentType.getPropertyDescriptors();
                    for (TCPropertyDescriptor tcPropertyDescriptor : tcPropDescriptors) {
                        final String propertyName = tcPropertyDescriptor.getName();
                        if ((propertyName != null) && relevantPropertyNamesList.contains(propertyName)) {
                            returnList.add(tcPropertyDescriptor);
                        }
                    }
                }
            }
        }
        return returnList;
    }

    /**
     * Instantiates a new update CMI item complex data.
     * 
     * @param itemRevision the itemRevision from which the dialog values are taken
     * 
     * @throws PdmException the PDM exception
     * @throws TCException the TC exception
     */
    public CMIItemComplexData(final TCComponentItemRevision itemRevision) throws TCException, PdmException {

        // Both types are taken from the live objects rather than from the configuration, so
        // subtypes are preserved.
        this.typeItem = itemRevision.getItem().getType();
        this.typeItemRevision = itemRevision.getType();
        // if XMLRendering is enabled we use the item revision form type of the item type for determining the property descriptors
        // otherwise we use all pre-defined forms for the property descriptors
        final String[] formsArray;
        if (CMIConfiguration.useXmlRenderingStylesheets()) {
            final String typeItemRevisionForm = CMIUtil.getFormRevisionType(this.typeItem);
            formsArray = new String[] { typeItemRevisionForm };
        }
        else {
            formsArray = CMIConfiguration.getStringArrayPreferenceValue("CMICreateItemItemRevisionFormList");
        }

        // get all property descriptors for item and item revision
        this.propertyDescriptorsForItem = getPropertyDescriptorsForUpdate(this.typeItem);
        this.propertyDescriptorsForItemRevision = getPropertyDescriptorsForUpdate(this.typeItemRevision);
        // Only revision forms are loaded in update mode. Item forms with their descriptors and
        // dialog values, and all XmlStylesheet fields, stay null.
        this.formPropertyDescriptorsForItemRevision = CMIUIUtil.getFormPropertyDescriptors(this.typeItemRevision, formsArray);

        // create dialog values
        this.dialogValuesForItem = CMIUIUtil.getUpdateDialogValues(this.propertyDescriptorsForItem, itemRevision.getItem());
        // Update mode has no data model defaults, but the default maps are set empty rather than
        // null.
        this.defaultValuesForItem = new HashMap<String, String>();
        this.dialogValuesForItemRevision = CMIUIUtil.getUpdateDialogValues(this.propertyDescriptorsForItemRevision, itemRevision);
        this.defaultValuesForItemRevision = new HashMap<String, String>();
        // Form dialog values are read from the revision itself, for the forms chosen above.
        this.formDialogValuesForItemRevision = CMIUIUtil.getFormUpdateDialogValues(itemRevision, this.formPropertyDescriptorsForItemRevision);
    }

    /**
     * Sets the update dialog values for item revision.
     * 
     * @param nomenclature the nomenclature
     * @param description the description
     * @param definition the definition
     */
    public void setUpdateDialogValuesForItemRevision(final String nomenclature, final String description, final String definition) {
        // Nothing is set when the revision dialog values are missing. Null arguments are stored as
        // null values, which HashMap allows, and they overwrite the values read from the revision.
        if (this.dialogValuesForItemRevision != null) {
            this.dialogValuesForItemRevision.put("object_name", nomenclature);
            this.dialogValuesForItemRevision.put("object_desc", description);
        }
    }
}
