package com.caltelix.cmi.util.xml;

import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.caltelix.cmi.util.CMIUIUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * XML view object.
 */
public class CMIXmlView extends CMIXmlObject {

    // view name
    String name = null;

    // lists with property objects and column objects inside a view
    ArrayList<CMIXmlPropertyAndSeparator> propertyList = null;
    ArrayList<CMIXmlColumn> columnList = null;

    /**
     * Constructor that creates an empty view.
     */
    public CMIXmlView(String viewName) {
        name = viewName;
        propertyList = new ArrayList<CMIXmlPropertyAndSeparator>();
        columnList = new ArrayList<CMIXmlColumn>();
    }

    /**
     * Constructor that creates a view with properties for the given Teamcenter property descriptors.
     */
    public CMIXmlView(CMIXmlRendering cmiXmlRendering, String viewName, List<TCPropertyDescriptor> propertyDescriptorList) {
        name = viewName;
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

                // add property to view
                addProperty(property);

                // add property descriptor to rendering
                cmiXmlRendering.addPropertyDescriptor(tcPropertyDescriptor);
            }
        }
    }

    /**
     * Add property to this view.
     */
    public void addProperty(CMIXmlProperty property) {
        propertyList.add(property);
    }

    /**
     * Get list with property objects linked to this view object.
     */
    public ArrayList<CMIXmlPropertyAndSeparator> getPropertyList() {
        return propertyList;
    }

    /**
     * Add separator to this view.
     */
    public void addProperty(CMIXmlSeparator separator) {
        // Shares the list with properties, so a separator sits between them in call order.
        propertyList.add(separator);
    }

    /**
     * Get view name.
     */
    public String getName() {
        return name;
    }

    /**
     * Add column to this view object.
     */
    public void addColumn(CMIXmlColumn column) {
        columnList.add(column);
    }

    /**
     * Get list with column objects linked to this view object.
     */
    public ArrayList<CMIXmlColumn> getColumnList() {
        return columnList;
    }
}
