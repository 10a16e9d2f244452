package com.caltelix.cmi.util.xml;

/**
 * XML object class that is the parent of all other XML objects.
 */
public abstract class CMIXmlObject {

    /**
     * Constructor.
     */
    public CMIXmlObject() {
    }

}
