/*
 * Common, stateless base type for every element of this tree.
 */
package com.caltelix.cmi.util.xml;

public abstract class XmlElement {

    public XmlElement() {
    }
}
