/*
 * Named sheet, stored in XmlDocument's sheet list, holding sections, groups, tables and loose
 * nodes in four independent insertion-ordered lists.
 */
package com.caltelix.cmi.util.xml;

import java.util.ArrayList;

public class XmlSheet extends XmlElement {

    String name = null;
    ArrayList<XmlSection> sections = null;
    ArrayList<XmlGroup> groups = null;
    ArrayList<XmlTable> tables = null;
    /**
     * Properties and blocks share this list, so their relative order follows the order of
     * addProperty and addBlock calls.
     */
    ArrayList<XmlNode> nodes = null;

    public XmlSheet(String name) {
        this.name = name;
        sections = new ArrayList<XmlSection>();
        groups = new ArrayList<>();
        tables = new ArrayList<>();
        nodes = new ArrayList<>();
    }

    public void addSection(XmlSection section) {
        sections.add(section);
    }

    /**
     * Getters return the live lists, so callers can change the sheet's contents through them.
     */
    public ArrayList<XmlSection> getSections() {
        return sections;
    }

    public void addGroup(XmlGroup group) {
        groups.add(group);
    }

    public ArrayList<XmlGroup> getGroups() {
        return groups;
    }

    public void addTable(XmlTable table) {
        tables.add(table);
    }

    public ArrayList<XmlTable> getTables() {
        return tables;
    }

    public void addProperty(XmlProperty property) {
        nodes.add(property);
    }

    public void addBlock(XmlBlock block) {
        nodes.add(block);
    }

    public ArrayList<XmlNode> getNodes() {
        return nodes;
    }

    public String getName() {
        return name;
    }

}
