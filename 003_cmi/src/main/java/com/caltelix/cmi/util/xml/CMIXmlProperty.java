package com.caltelix.cmi.util.xml;

import com.teamcenter.rac.kernel.TCPropertyDescriptor;

/**
 * XML property object.
 */
public class CMIXmlProperty extends CMIXmlPropertyAndSeparator {

    // Teamcenter property descriptor object
    TCPropertyDescriptor tcPropertyDescriptorObject = null;

    // property name
    String name = null;

    // property rendering hint
    String renderingHint = null;

    /**
     * Constructor.
     */
    public CMIXmlProperty(TCPropertyDescriptor tcPropertyDescriptor, String propertyDescriptorName, String propertyDescriptorRenderingHint) {
        // Values are stored without checks; sections and views built from descriptor lists pass a
        // null rendering hint, so callers must allow null.
        tcPropertyDescriptorObject = tcPropertyDescriptor;
        name = propertyDescriptorName;
        renderingHint = propertyDescriptorRenderingHint;
    }

    /**
     * Get Teamcenter property descriptor for this property object.
     */
    public TCPropertyDescriptor getTcPropertyDescriptor() {
        return tcPropertyDescriptorObject;
    }

    /**
     * Get name of Teamcenter property descriptor for this property object
     */
    public String getName() {
        // This is the name passed to the constructor, not one read from the descriptor.
        return name;
    }

    /**
     * Get rendering hint of Teamcenter property descriptor for this property object
     */
    public String getRenderingHint() {
        return renderingHint;
    }

}
