package com.caltelix.cmi.util.complex;

import com.teamcenter.rac.kernel.TCComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Class CMIComplexData is a value class to transfer CMICreate data and resulting objects for complex dataset relationship.
 * 
 */
public class CMIComplexData {

    /**
     * The Enum CMIComplexDataMode is an enum to specify the complex data mode.
     * 
     */
    public static enum CMIComplexDataMode {

        /** The main dataset in the complex dataset relationship. */
        MAIN,

        /** The auxiliary dataset in the complex dataset relationship. */
        AUX;
    }

    /** The order number for complex relationships. */
    private int orderNumber;

    /** The complex data mode, main or auxiliary dataset. */
    private CMIComplexDataMode mode;

    /** The item type for the dataset for which the complex data should be added. */
    private String typeItem;

    /** The type for the dataset for which the complex data should be added. */
    private String typeDataset;

    /** The property values for item. */
    private HashMap<String, Object> dialogValuesForItem;

    /** The property values for item revision. */
    private HashMap<String, Object> dialogValuesForItemRevision;

    /** The form property values for item forms. */
    private HashMap<String, HashMap<String, Object>> formDialogValuesForItem;

    /** The form property values for item revision forms. */
    private HashMap<String, HashMap<String, Object>> formDialogValuesForItemRevision;

    /** The property values for dataset. */
    private HashMap<String, Object> dialogValuesForDataset;

    /** The created objects. */
    private List<TCComponent> createdObjects;

    /** The error array. */
    private String[] errorArray;

    /**
     * Instantiates a new CMIComplexData object with dataset values only.
     * 
     * @param orderNumber the order number for complex relationships
     * @param mode the complex data mode, main or auxiliary dataset
     * @param typeDataset the type of the dataset
     * @param dialogValuesForDataset the property values for the dataset.
     */
    public CMIComplexData(final int orderNumber, final CMIComplexDataMode mode, final String typeDataset, final HashMap<String, Object> dialogValuesForDataset) {
        // This constructor leaves the item, item revision and form values null, so their getters
        // return null for dataset-only data.
        this.orderNumber = orderNumber;
        this.mode = mode;
        this.typeDataset = typeDataset;
        this.dialogValuesForDataset = dialogValuesForDataset;
    }

    /**
     * Instantiates a new CMIComplexData object with item, item revision, form and dataset values.
     * 
     * @param orderNumber the order number for complex relationships
     * @param mode the complex data mode, main or auxiliary dataset
     * @param typeItem the item type for the dataset for which the complex data should be added.
     * @param typeDataset the type of the dataset
     * @param dialogValuesForItem the property values for the item.
     * @param dialogValuesForItemRevision the property values for the item revision.
     * @param formDialogValuesForItem the form property values for item forms
     * @param formDialogValuesForItemRevision the form property values for item revision forms
     * @param dialogValuesForDataset the property values for the dataset.
     */
    public CMIComplexData(final int orderNumber, final CMIComplexDataMode mode, final String typeItem, final String typeDataset,
            final HashMap<String, Object> dialogValuesForItem, final HashMap<String, Object> dialogValuesForItemRevision,
            final HashMap<String, HashMap<String, Object>> formDialogValuesForItem,
            final HashMap<String, HashMap<String, Object>> formDialogValuesForItemRevision, final HashMap<String, Object> dialogValuesForDataset) {
        this.orderNumber = orderNumber;
        this.mode = mode;
        this.typeItem = typeItem;
        this.typeDataset = typeDataset;

        // The maps are stored by reference, not copied, so later changes made through the caller's
        // own reference show up here and in the getters.
        this.dialogValuesForItem = dialogValuesForItem;
        this.dialogValuesForItemRevision = dialogValuesForItemRevision;
        this.formDialogValuesForItem = formDialogValuesForItem;
        this.formDialogValuesForItemRevision = formDialogValuesForItemRevision;
        this.dialogValuesForDataset = dialogValuesForDataset;
    }

    /**
     * Gets the order number of a complex data addition.
     * 
     * @return the order number of a complex data addition.
     */
    public int getOrderNumber() {
        return this.orderNumber;
    }

    /**
     * Gets the complex data mode.
     * 
     * @return the complex data mode.
     */
    public CMIComplexDataMode getMode() {
        return this.mode;
    }

    /**
     * Gets the item type.
     * 
     * @return the item type.
     */
    public String getTypeItem() {
        return this.typeItem;
    }

    /**
     * Gets the dataset type.
     * 
     * @return the dataset type.
     */
    public String getTypeDataset() {
        return this.typeDataset;
    }

    /**
     * Gets the property values for item.
     * 
     * @return the property values for item.
     */
    public HashMap<String, Object> getDialogValuesForItem() {
        return this.dialogValuesForItem;
    }

    /**
     * Gets the property values for item revision.
     * 
     * @return the property values for item revision.
     */
    public HashMap<String, Object> getDialogValuesForItemRevision() {
        return this.dialogValuesForItemRevision;
    }

    /**
     * Gets the form property values for item forms.
     * 
     * @return the form property values for item forms.
     */
    public HashMap<String, HashMap<String, Object>> getFormDialogValuesForItem() {
        return this.formDialogValuesForItem;
    }

    /**
     * Gets the form property values for item revision forms.
     * 
     * @return the form property values for item revision forms.
     */
    public HashMap<String, HashMap<String, Object>> getFormDialogValuesForItemRevision() {
        return this.formDialogValuesForItemRevision;
    }

    /**
     * Gets the property values for datasets.
     * 
     * @return the property values for datasets.
     */
    public HashMap<String, Object> getDialogValuesForDataset() {
        return this.dialogValuesForDataset;
    }

    /**
     * Gets the value for createdObjects.
     * 
     * @return the value for createdObjects.
     */
    public List<TCComponent> getCreatedObjects() {
        return this.createdObjects;
    }

    /**
     * Sets the value for createdObjects.
     * 
     * @param createdObjectsTemp the value for createdObjects
     */
    public void setCreatedObjects(final List<TCComponent> createdObjectsTemp) {
        // This replaces the list outright. Passing null clears it, and the next
        // addCreatedObjectsUnique call then takes its argument as is.
        this.createdObjects = createdObjectsTemp;
    }

    /**
     * Adds a value for createdObjects unique.
     * 
     * @param createdObjectsTemp the value for createdObjects
     */
    public void addCreatedObjectsUnique(final List<TCComponent> createdObjectsTemp) {
        // With no list yet, the argument itself is stored without copying, so any duplicates
        // inside it are kept. A null argument on an existing list changes nothing.
        if (this.createdObjects == null) {
            this.createdObjects = createdObjectsTemp;
        }
        else if (createdObjectsTemp != null) {
            final List<TCComponent> componentList = getCreatedObjects();
            // Merging into a new list leaves the current list untouched, which matters because
            // that list may be one a caller handed in.
            final List<TCComponent> newComponentList = new ArrayList<TCComponent>();
            newComponentList.addAll(componentList);
            // Removing before adding moves objects already present to the end, in the order of the
            // new list, so each appears once. For example, [A, B, C] merged with [B, D] gives [A,
            // C, B, D]. Equality is decided by equals.
            newComponentList.removeAll(createdObjectsTemp);
            newComponentList.addAll(createdObjectsTemp);
            setCreatedObjects(newComponentList);
        }
    }

    /**
     * Gets the value for errors.
     * 
     * @return the value for errors.
     */
    public String[] getErrors() {
        return this.errorArray;
    }

    /**
     * Sets the value for errors.
     * 
     * @param errorArray the value for errors
     */
    public void setErrors(final String[] errorArray) {
        this.errorArray = errorArray;
    }

    /**
     * Adds a value for errors.
     * 
     * @param errorArrayTemp the value for errors
     */
    public void addErrors(final String[] errorArrayTemp) {
        // With no errors yet, the given array itself is stored, not copied. A null argument leaves
        // the existing errors as they are.
        if (this.errorArray == null) {
            this.errorArray = errorArrayTemp;
        }
        else if (errorArrayTemp != null) {
            // Errors are appended in order and duplicates are kept. For example, ["a"] plus ["a",
            // "b"] gives ["a", "a", "b"].
            final List<String> errorList = new ArrayList<String>();
            for (int i = 0; i < this.errorArray.length; i++) {
                errorList.add(this.errorArray[i]);
            }
            for (int i = 0; i < errorArrayTemp.length; i++) {
                errorList.add(errorArrayTemp[i]);
            }
            // A fresh array replaces the old one, so arrays returned earlier by getErrors are not
            // changed.
            this.errorArray = errorList.toArray(new String[errorList.size()]);
        }
    }
}
