package com.caltelix.cmi.util.xml;

import java.util.ArrayList;

/**
 * XML column object.
 */
public class CMIXmlColumn extends CMIXmlObject {

    // lists with section and property objects inside a column
    ArrayList<CMIXmlSection> sectionList = null;
    ArrayList<CMIXmlProperty> propertyList = null;

    /**
     * Constructor.
     */
    public CMIXmlColumn() {
        // Both lists are created here, so a new column returns empty lists rather than null.
        sectionList = new ArrayList<CMIXmlSection>();
        propertyList = new ArrayList<CMIXmlProperty>();
    }

    /**
     * Add section to this column object.
     */
    public void addSection(CMIXmlSection cmiXmlSection) {
        sectionList.add(cmiXmlSection);
    }

    /**
     * Get list with section objects linked to this column object.
     */
    public ArrayList<CMIXmlSection> getSectionList() {
        // Returns the list itself, not a copy, so changes made by the caller show up in this
        // column.
        return sectionList;
    }

    /**
     * Add property to this column object.
     */
    public void addProperty(CMIXmlProperty cmiXmlProperty) {
        propertyList.add(cmiXmlProperty);
    }

    /**
     * Get list with property objects linked to this column object.
     */
    public ArrayList<CMIXmlProperty> getPropertyList() {
        return propertyList;
    }

}
