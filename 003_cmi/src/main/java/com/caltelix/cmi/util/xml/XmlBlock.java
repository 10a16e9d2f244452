/*
 * Concrete node with no content of its own, placed among node lists.
 */
package com.caltelix.cmi.util.xml;

public class XmlBlock extends XmlNode {

    public XmlBlock() {
        super();
    }
}
