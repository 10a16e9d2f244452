/*
 * Leaf pairing a property descriptor with a display label and a value.
 */
package com.caltelix.cmi.util.xml;

import com.teamcenter.rac.kernel.TCPropertyDescriptor;

public class XmlProperty extends XmlNode {

    TCPropertyDescriptor descriptor = null;
    String value = null;
    String label = null;

    /**
     * Argument order is label then value; descriptor-built sections and tables pass null as the
     * value.
     */
    public XmlProperty(TCPropertyDescriptor descriptor, String label, String value) {
        this.descriptor = descriptor;
        this.value = value;
        this.label = label;
    }

    public TCPropertyDescriptor getDescriptor() {
        return descriptor;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
