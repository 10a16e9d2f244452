/*
 * Abstract base for leaf entries, properties and blocks, kept in node lists.
 */
package com.caltelix.cmi.util.xml;

public abstract class XmlNode extends XmlElement {

    public XmlNode() {
        super();
    }

}
