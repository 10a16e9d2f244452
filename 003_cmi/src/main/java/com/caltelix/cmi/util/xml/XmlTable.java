/*
 * Named table mirroring XmlSection: a mixed node list of properties and blocks plus a group list,
 * optionally pre-filled from property descriptors.
 */
package com.caltelix.cmi.util.xml;

import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.caltelix.cmi.util.PdmCreationHelper;

import java.util.ArrayList;
import java.util.List;

public class XmlTable extends XmlElement {

    String name = null;
    ArrayList<XmlNode> nodes = null;
    ArrayList<XmlGroup> groups = null;

    public XmlTable(String name) {
        this.name = name;
        nodes = new ArrayList<XmlNode>();
        groups = new ArrayList<>();
    }


    /**
     * Three descriptors, for example, give three value-less properties in that order and append
     * all three to the document's descriptor list; a null document throws NullPointerException
     * once any descriptor is present.
     */
    public XmlTable(XmlDocument document, String name, List<TCPropertyDescriptor> descriptors) {
        this.name = name;
        nodes = new ArrayList<XmlNode>();
        groups = new ArrayList<>();
        if (descriptors != null && descriptors.size() > 0) {
            for(TCPropertyDescriptor desc : descriptors) {
                String label = PdmCreationHelper.getQualifiedPropertyName(desc);
                addProperty(new XmlProperty(desc, label, null));
                document.addDescriptor(desc);
            }
        }
    }

    public void addProperty(XmlProperty prop) {
        nodes.add(prop);
    }

    public ArrayList<XmlNode> getNodes() {
        return nodes;
    }

    /**
     * Blocks go into the same list as properties, keeping the call order.
     */
    public void addBlock(XmlBlock block) {
        nodes.add(block);
    }

    public String getName() {
        return name;
    }

    public void addGroup(XmlGroup group) {
        groups.add(group);
    }

    public ArrayList<XmlGroup> getGroups() {
        return groups;
    }
}
