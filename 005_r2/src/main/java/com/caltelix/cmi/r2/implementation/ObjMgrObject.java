/*
 * Holds one named object whose slots are name/value pairs kept in a hashtable keyed by slot name.
 * addSlot and readLineToSlot set plain values, trimming them, while appendToSlotList and
 * getSlotListValues build and parse list values written as brace-wrapped elements such as " {a}
 * {b}". write emits an "@name" line, then one line per slot through ObjMgrSlot.write, and
 * readLineToSlot parses those "{name} value" lines back. Slot order in write and getAllSlots
 * follows the hashtable's unspecified key order. getSlotList hands out the live map, so callers
 * share it.
 */
package com.caltelix.cmi.r2.implementation;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class for handling of objects in Object Manager
 * 
 */
public class ObjMgrObject {
    // Fields
    private String name = null;

    private Hashtable<String, ObjMgrSlot> slotList = new Hashtable<String, ObjMgrSlot>();

    // Constructors
    protected ObjMgrObject(String aName) {
        this.name = aName;
    }

    // Adds a slot or updates the value of an existing one
    public ObjMgrSlot addSlot(String aName, String aValue) {
        // Null or empty names give null, so none of the adding methods creates a slot with an
        // empty name.
        if ((aName == null) || (aName.length() == 0)) {
            return (ObjMgrSlot) null;
        }

        if (aValue == null) {
            aValue = "";
        }

        // Updates the existing slot in place, so the same ObjMgrSlot instance is kept.
        Set<String> slotListSet = slotList.keySet();
        for (String key : slotListSet) {
            ObjMgrSlot slot = (ObjMgrSlot) slotList.get(key);
            if (slot.getName().equals(aName)) {
                // Update value
                slot.setValue(aValue.trim());

                return slot;
            }
        }

        // New values are trimmed too, so "  x " is stored as "x".
        ObjMgrSlot retSlot = new ObjMgrSlot(aName, aValue.trim());

        slotList.put(aName, retSlot);

        return retSlot;
    }
    
    // returns the raw value of the slot, or null if there is no such slot
    public String getSlotValue(String aName) {
        if ((aName == null) || (aName.length() == 0)) {
            return null;
        }

        // Returns the stored text unparsed; for a list slot that is the braced form, such as " {a}
        // {b}".
        if (this.slotList.containsKey(aName)) {
            ObjMgrSlot mySlot = (ObjMgrSlot) this.slotList.get(aName);
            return (mySlot.getValue());
        }
        else {
            return null;
        }
    }

    public String[] getSlotListValues(String aName) {

        String valuesAsString = getSlotValue(aName);
        if (valuesAsString == null){
            return null;
        }
        
        ArrayList<String> valueSet = new ArrayList<String>();

        // Braces come back as their own tokens, and blank pieces are dropped. Example: " {a} {b
        // c}" gives the tokens {, a, }, {, b c, }.
        StringTokenizer st = new StringTokenizer(valuesAsString, "{}", true);
        Vector<String> tokens = new Vector<String>();
        String token = ""; // carry

        while (st.hasMoreTokens()) {
            token = st.nextToken();
            if (!(token.trim().equals("")))
                tokens.addElement(token.trim());
        }

        String slotValue = null;
        for (int i = 0; i < tokens.size(); i++) {
            // "{" opens an element as "", text fills it, and "}" adds it. So "{}" yields "", a "}"
            // with no open element is skipped, and text outside braces is dropped.
            if (tokens.elementAt(i).equals("{")) {
                slotValue = new String("");
            } else if (tokens.elementAt(i).equals("}")) {
                if (slotValue != null) {
                    valueSet.add(slotValue);
                    slotValue = null;
                }
            } else {
                // if slotValue is null then this token contains an error (e.g. only 
                // text without surrounding braces "{}"
                if (!(slotValue == null)) {
                    slotValue = tokens.elementAt(i);
                }
            }
        }

        // A value with no braced elements gives an empty array. Null comes back only when the slot
        // is missing.
        return (valueSet.toArray(new String[valueSet.size()]));
    }

    // Appends a value in braces to the slot, creating the slot if needed
    public ObjMgrSlot appendToSlotList(String aName, String aValue) {
        if ((aName == null) || (aName.length() == 0)) {
            return (ObjMgrSlot) null;
        }

        if (this.slotList.containsKey(aName)) {
            ObjMgrSlot myslot = (ObjMgrSlot) this.slotList.get(aName);
            String origValue = myslot.getValue();
            // Example: " {a}" plus "b" becomes " {a} {b}". This form is not trimmed, so the
            // leading space remains.
            myslot.setValue(origValue + " {" + aValue.trim() + "}");
            return (myslot);
        } else {
            ObjMgrSlot retSlot = new ObjMgrSlot(aName, " {" + aValue.trim()
                    + "}");

            this.slotList.put(aName, retSlot);
            return (retSlot);
        }
    }

    // Instance Property Access methods
    public String getName() {
        return this.name;
    }

    public Hashtable<String, ObjMgrSlot> getSlotList() {
        return this.slotList;
    }

    /**
     * Fills a new PdmNameValueSet with each slot's name and value.
     */
    public PdmNameValueSet getAllSlots() {
        PdmNameValueSet retSet = new PdmNameValueSet();
        if (retSet != null) {
            Set<String> slotListSet = this.slotList.keySet();
            for (String key : slotListSet) {
                ObjMgrSlot slot = (ObjMgrSlot) this.slotList.get(key);
                retSet.set(slot.getName(), slot.getValue());
            }
        }

        return (retSet);
    }

    // write the object name and all its slots
    protected void write(BufferedWriter bwriter) throws IOException {
        // The object ends with an empty line after its slot lines.
        bwriter.write("@" + this.name);
        bwriter.newLine();
        bwriter.flush();

        Set<String> slotListSet = this.slotList.keySet();
        for (String key : slotListSet) {
            ObjMgrSlot slot = (ObjMgrSlot) this.slotList.get(key);
            slot.write(bwriter);
        }
        bwriter.newLine();
        bwriter.flush();
    }

    // read a single line into a slot
    protected void readLineToSlot(String aLine) {
        // Example: "{Color} {red} {blue}" gives the name Color and the value "{red}{blue}".
        StringTokenizer st = new StringTokenizer(aLine, "{}", true);
        Vector<String> tokens = new Vector<String>();
        String token = ""; // carry

        while (st.hasMoreTokens()) {
            token = st.nextToken();
            if (!(token.trim().equals("")))
                tokens.addElement(token.trim());
        }

        String slotName = null;
        String slotValue = null;

        // Lines not opening with "{name}", such as an "@name" header or a blank line, add nothing.
        if ((tokens.size() >= 3) && (tokens.elementAt(0).equals("{"))
                && (tokens.elementAt(2).equals("}"))) {
            slotName = tokens.elementAt(1);

            slotValue = "";
            // Tokens are joined without separators, so the spaces between list elements are lost;
            // getSlotListValues still splits "{a}{b}" correctly.
            for (int i = 3; i < tokens.size(); i++) {
                // slotValues of arrays put back together 
                // (whitespace around the tokens is dropped)
                slotValue = slotValue + tokens.elementAt(i);
            }

            // Goes through addSlot, so a repeated name replaces the earlier value.
            this.addSlot(slotName, slotValue);
        }
    }

    public void removeSlot(String aName) {
        if ((aName == null) || (aName.length() == 0)) {
            return;
        }

        // Removing a name that is not present leaves the map unchanged.
        this.slotList.remove(aName);
    }

    /**
     * Return this object as a descriptive string.
     */
    @Override
    public String toString() {
        // Object's default text is kept only when the name is null.
        String toStringString = super.toString();

        if (this.name != null) {
            toStringString = "@" + this.name;
        }

        return toStringString;
    }
}
