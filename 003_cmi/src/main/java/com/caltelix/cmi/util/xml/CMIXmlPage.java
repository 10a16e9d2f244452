package com.caltelix.cmi.util.xml;

import java.util.ArrayList;

/**
 * XML page object.
 */
public class CMIXmlPage extends CMIXmlObject {

    // page title
    String title = null;

    // lists with section objects, column objects, view objects and property objects inside a page
    ArrayList<CMIXmlSection> sectionList = null;
    ArrayList<CMIXmlColumn> columnList = null;
    ArrayList<CMIXmlView> viewList = null;
    ArrayList<CMIXmlPropertyAndSeparator> propertyList = null;

    /**
     * Constructor.
     */
    public CMIXmlPage(String pageTitle) {
        // The title is stored as given; a null title is kept and returned by getTitle.
        title = pageTitle;
        sectionList = new ArrayList<CMIXmlSection>();
        columnList = new ArrayList<CMIXmlColumn>();
        viewList = new ArrayList<CMIXmlView>();
        propertyList = new ArrayList<CMIXmlPropertyAndSeparator>();
    }

    /**
     * Add section to this page object.
     */
    public void addSection(CMIXmlSection cmiXmlSection) {
        // No check for null or duplicates: the same section added twice appears twice.
        sectionList.add(cmiXmlSection);
    }

    /**
     * Get list with section objects linked to this page object.
     */
    public ArrayList<CMIXmlSection> getSectionList() {
        // Returns the live list, not a copy; the same holds for the other getters of this page.
        return sectionList;
    }

    /**
     * Add column to this page object.
     */
    public void addColumn(CMIXmlColumn cmiXmlColumn) {
        columnList.add(cmiXmlColumn);
    }

    /**
     * Get list with column objects linked to this page object.
     */
    public ArrayList<CMIXmlColumn> getColumnList() {
        return columnList;
    }

    /**
     * Add view to page.
     */
    public void addView(CMIXmlView cmiXmlView) {
        viewList.add(cmiXmlView);
    }

    /**
     * Get list with view objects linked to this page object.
     */
    public ArrayList<CMIXmlView> getViewList() {
        return viewList;
    }

    /**
     * Add property to this page object.
     */
    public void addProperty(CMIXmlProperty cmiXmlProperty) {
        // Properties and separators share one list, so their relative order is the order of the
        // addProperty calls.
        propertyList.add(cmiXmlProperty);
    }

    /**
     * Add separator to this page object.
     */
    public void addProperty(CMIXmlSeparator cmiXmlSeparator) {
        propertyList.add(cmiXmlSeparator);
    }

    /**
     * Get list with property objects linked to this page object.
     */
    public ArrayList<CMIXmlPropertyAndSeparator> getPropertyList() {
        return propertyList;
    }

    /**
     * Get page title.
     */
    public String getTitle() {
        return title;
    }
}
