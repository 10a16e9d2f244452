package com.caltelix.cmi.util.xml;

/**
 * XML object that can either be a property or a separator object.
 */
public abstract class CMIXmlPropertyAndSeparator extends CMIXmlObject {

    /**
     * Constructor.
     */
    public CMIXmlPropertyAndSeparator() {
    }

}
