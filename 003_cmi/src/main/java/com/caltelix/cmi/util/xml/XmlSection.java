/*
 * Named section whose node list mixes properties and blocks in insertion order, alongside a
 * separate group list. The descriptor constructor builds one property per descriptor, labelled by
 * PdmCreationHelper, and registers each descriptor on the given document.
 */
package com.caltelix.cmi.util.xml;

import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.caltelix.cmi.util.PdmCreationHelper;

import java.util.ArrayList;
import java.util.List;

public class XmlSection extends XmlElement {

    String name = null;
    ArrayList<XmlNode> nodes = null;
    ArrayList<XmlGroup> groups = null;

    public XmlSection(String name) {
        this.name = name;
        nodes = new ArrayList<XmlNode>();
        groups = new ArrayList<>();
    }

    /**
     * document must be non-null whenever descriptors is non-empty, since each descriptor is also
     * added to it; a null or empty list yields an empty section and leaves the document untouched.
     */
    public XmlSection(XmlDocument document, String name, List<TCPropertyDescriptor> descriptors) {
        this.name = name;
        this.nodes = new ArrayList<XmlNode>();
        this.groups = new ArrayList<>();
        if (descriptors != null && descriptors.size()>0) {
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
