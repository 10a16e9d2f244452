package com.caltelix.cmi.util.xml;

/**
 * XML separator object.
 */
public class CMIXmlSeparator extends CMIXmlPropertyAndSeparator {

    /**
     * Constructor.
     */
    public CMIXmlSeparator() {
    }

}
