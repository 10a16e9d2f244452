/*
 * Container holding sections and properties in separate insertion-ordered lists; sheets, sections
 * and tables can each hold groups.
 */
package com.caltelix.cmi.util.xml;

import java.util.ArrayList;

public class XmlGroup extends XmlElement {

    ArrayList<XmlSection> sections = null;
    ArrayList<XmlProperty> properties = null;

    public XmlGroup() {
        sections = new ArrayList<XmlSection>();
        properties = new ArrayList<XmlProperty>();
    }

    public void addSection(XmlSection section) {
        sections.add(section);
    }

    /**
     * Returns the live list, so changes made by the caller alter this group.
     */
    public ArrayList<XmlSection> getSections() {
        return sections;
    }

    public void addProperty(XmlProperty property) {
        properties.add(property);
    }

    public ArrayList<XmlProperty> getProperties() {
        return properties;
    }

}
