/*
 * Root of the tree: it holds sheets in insertion order and a flat list of property descriptors
 * registered as sections and tables are built from descriptors.
 */
package com.caltelix.cmi.util.xml;

import com.teamcenter.rac.kernel.TCPropertyDescriptor;

import java.util.ArrayList;

public class XmlDocument extends XmlElement {

    /**
     * Filled by the XmlSection and XmlTable descriptor constructors; the same descriptor may
     * appear more than once.
     */
    private ArrayList<TCPropertyDescriptor> descriptors = null;
    private ArrayList<XmlSheet> sheets = null;

    public XmlDocument() {
        descriptors = new ArrayList<>();
        sheets = new ArrayList<>();
    }

    public void addSheet(XmlSheet sheet) {
        sheets.add(sheet);
    }

    public ArrayList<XmlSheet> getSheets() {
        return sheets;
    }

    public void addDescriptor(TCPropertyDescriptor property) {
        descriptors.add(property);
    }

    public ArrayList<TCPropertyDescriptor> getDescriptors() {
        return descriptors;
    }

}
