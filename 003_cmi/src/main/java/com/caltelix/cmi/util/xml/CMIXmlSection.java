package com.caltelix.cmi.util.xml;

import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.caltelix.cmi.util.CMIUIUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * XML section object.
 */
public class CMIXmlSection extends CMIXmlObject {

    // section title
    String title = null;

    // lists with property/separator objects and column objects inside a section
    ArrayList<CMIXmlPropertyAndSeparator> propertyList = null;
    ArrayList<CMIXmlColumn> columnList = null;

    /**
     * Constructor that creates an empty section.
     */
    public CMIXmlSection(String sectionTitle) {
        title = sectionTitle;
        propertyList = new ArrayList<CMIXmlPropertyAndSeparator>();
        columnList = new ArrayList<CMIXmlColumn>();
    }

    /**
     * Constructor that creates a section with properties for the given Teamcenter property descriptors.
     */
    public CMIXmlSection(CMIXmlRendering cmiXmlRendering, String sectionTitle, List<TCPropertyDescriptor> propertyDescriptorList) {
        title = sectionTitle;
        propertyList = new ArrayList<CMIXmlPropertyAndSeparator>();
        columnList = new ArrayList<CMIXmlColumn>();

        // loop over all property descriptors
        if ((propertyDescriptorList != null) && (propertyDescriptorList.size() > 0)) {
            for (Iterator<TCPropertyDescriptor> iterator = propertyDescriptorList.iterator(); iterator.hasNext();) {
                TCPropertyDescriptor tcPropertyDescriptor = iterator.next();

                // create property descriptor key for property
                String componentKey = CMIUIUtil.getComponentKey(tcPropertyDescriptor);

                // create property
                CMIXmlProperty property = new CMIXmlProperty(tcPropertyDescriptor, componentKey, null);

                // add property to section
                addProperty(property);

                // add property descriptor to rendering
                cmiXmlRendering.addPropertyDescriptor(tcPropertyDescriptor);
            }
        }
    }

    /**
     * Add property to this section.
     */
    public void addProperty(CMIXmlProperty property) {
        propertyList.add(property);
    }

    /**
     * Get list with property objects linked to this section object.
     */
    public ArrayList<CMIXmlPropertyAndSeparator> getPropertyList() {
        return propertyList;
    }

    /**
     * Add separator to this section.
     */
    public void addProperty(CMIXmlSeparator separator) {
        // Separators go into the same list as properties, keeping their position among them.
        propertyList.add(separator);
    }

    /**
     * Get section title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Add column to this section object.
     */
    public void addColumn(CMIXmlColumn column) {
        columnList.add(column);
    }

    /**
     * Get list with column objects linked to this section object.
     */
    public ArrayList<CMIXmlColumn> getColumnList() {
        return columnList;
    }
}
