package com.caltelix.cmi.util.xml;

import com.teamcenter.rac.kernel.TCPropertyDescriptor;

import java.util.ArrayList;

/**
 * Internal XML rendering object with all information to render a page in the Teamcenter user interface.
 */
public class CMIXmlRendering extends CMIXmlObject {

    // lists with property descriptor and page objects inside a rendering
    private ArrayList<TCPropertyDescriptor> propertyDescriptorList = null;
    private ArrayList<CMIXmlPage> pageList = null;

    /**
     * Constructor.
     */
    public CMIXmlRendering() {
        propertyDescriptorList = new ArrayList<TCPropertyDescriptor>();
        pageList = new ArrayList<CMIXmlPage>();
    }

    /**
     * Add page to rendering object.
     */
    public void addPage(CMIXmlPage cmiXmlPage) {
        pageList.add(cmiXmlPage);
    }

    /**
     * Get list with page objects linked to this rendering object.
     */
    public ArrayList<CMIXmlPage> getPageList() {
        return pageList;
    }

    /**
     * Add Teamcenter property descriptor to rendering object.
     *
     * @param propertyDescriptor Teamcenter property descriptor
     */
    public void addPropertyDescriptor(TCPropertyDescriptor propertyDescriptor) {
        // Descriptors are appended without a duplicate check; the same descriptor used in two
        // sections or views is listed twice.
        propertyDescriptorList.add(propertyDescriptor);
    }

    /**
     * Get list with all property descriptors from this rendering object.
     */
    public ArrayList<TCPropertyDescriptor> getPropertyDescriptorList() {
        // Returns the live list; its order follows the order in which sections and views added
        // their descriptors.
        return propertyDescriptorList;
    }
}
