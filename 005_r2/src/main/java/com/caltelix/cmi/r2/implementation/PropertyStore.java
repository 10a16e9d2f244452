package com.caltelix.cmi.r2.implementation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

/**
 * Store for ConfigSections. Essentially a Map of String to ConfigSection.
 */
public class PropertyStore {

    /**
     * Next number createEntry uses for generated keys; reset to 0 together with the map.
     */
    private int nextId = 0;
    private Hashtable<String, ConfigSection> entries = null;

    /**
      * Creates entry-map.
      */
    public PropertyStore() {
        reset();
    }

    /**
     * Returns the live map; changes by the caller affect this store and what gets serialized.
     */
    public Hashtable<String, ConfigSection> getEntries() {
        return entries;
    }

    /**
     * Empties entry-map.
     */
    private void reset() {
        this.entries = new Hashtable<String, ConfigSection>();
        this.nextId = 0;
    }

    /**
     * Creates a new entry: A new ConfigSection will be created without dedicated
     *   key, and succeeding calls may access the group if you hold the reference
     *   to the returned group.
     * @return the new group
     */
    public ConfigSection createEntry() {
        // Generated keys are "0", "1", ... An entry already stored under the same key is replaced
        // by put unless load has moved nextId past it.
        String myHeader = Integer.toString(nextId++);
        ConfigSection entry = new ConfigSection(myHeader);
        this.entries.put(myHeader, entry);
        return entry;
    }

    /**
     * Returns a ConfigSection having the specified key.<br>
     * If no such ConfigSection exists one will be created.<br>
     * If you pass an empty key (null or length=0) an entry with a generated
     *    key is created.
     * @return the found or new ConfigSection
     */
    public ConfigSection getOrCreate(String header) {        
        ConfigSection entry = get(header);
        if (entry != null) {
            return entry;
        }
        // Reached only when no entry exists, since get returns null for empty keys; each call with
        // an empty key creates a new group.
        if (header == null || header.length() == 0) {
            // create an unnamed entry
            return createEntry();
        }
        entry = new ConfigSection(header);
        this.entries.put(header, entry);
        return entry;
    }
    
    /**
     * Returns a ConfigSection having the specified key.<br>
     * If no such ConfigSection exists, null will be returned.<br>
     * If you pass an empty key (null or length=0) null will be returned.
     * @param header unique id of the entry
     * @return the found ConfigSection - null if none was found
     */
    public ConfigSection get(String header) {        
        if (header == null || header.length() == 0) {
            return null;
        }
        return this.entries.get(header);
    }
    
    /**
     * Find the ConfigSection having the specified property.<br>
     * If no such ConfigSection exists, null will be returned.<br>
     * If you pass a null key or value no property will be found.
     * @return the found ConfigSection - null if no ConfigSection was found.
     */
    public ConfigSection findByProperty(String key, String value) {
        if (key == null) {
            return null;
        }
        if (value == null) {
            return null;
        }
        // Hashtable order is unspecified, so when several groups match, which one is returned is
        // not fixed.
        for (String header : entries.keySet()) {
            ConfigSection group = entries.get(header);
            String tmp = group.getValue(key);
            if (tmp != null && tmp.equals(value)) {
                return group;
            }
        }
        return null;
    }
    
    /**
     * Find the ConfigSection having the specified property as list.<br>
     * If no such ConfigSection exists, null will be returned.<br>
     * If you pass a null key or value no property will be found.
     * @return the found ConfigSection - null if no ConfigSection was found.
     */
    public ConfigSection findByValues(String key, String value) {
        if (key == null) {
            return null;
        }
        if (value == null) {
            return null;
        }
        for (String header : entries.keySet()) {
            ConfigSection group = entries.get(header);
            // A null result means the key is absent in that group, which is then skipped.
            String[] tmp = group.parseBlocks(key);
            if (tmp == null) {
                continue;
            }
            for (int i = 0; i < tmp.length; i++) {
                if (tmp[i].equals(value)) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Saves the current information in this store 
     * to the plain text format file.
     * @param inifile complete pathname of .ini file
     * @return true if the file could be written completely
     */
    public boolean save(String inifile) {
        FileOutputStream p = null;
        try {
            p = new FileOutputStream(new File(inifile));
            OutputStreamWriter o = new OutputStreamWriter(p);
            BufferedWriter bw = new BufferedWriter(o);
            for (String header : entries.keySet()) {
                ConfigSection group = entries.get(header);
                group.write(bw);
            }
            bw.newLine();
            bw.newLine();
            bw.flush();
            p.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (p != null) {
                try {
                    p.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Writes a PropertyStore to ostr.
     * After writing ostr is not flushed.<br>
     * The format is described in StoreSerializer.
     * @param ostr output stream to write to
     * @return true if the store could be written completely
     */    
    public boolean writeTo(OutputStream ostr) {
        return StoreSerializer.writeStore(ostr, this);
    }

    /**
     *   This function loads an XMAP  into the PropertyStore<br>
     * use get to retrieve the values.
     * The xmap file may contain more than one group.<br>
     * Note: The store is reset before loading.
     * @param xmapFileName pathname of the xmap file
     */
    public void load(String xmapFileName) {
        // Reset comes first, so a null name or an unreadable file leaves an empty store.
        reset();
        if (xmapFileName == null) {
            return;
        }
        FileInputStream p = null;
        try {
            p = new FileInputStream(new File(xmapFileName));
            InputStreamReader o = new InputStreamReader(p);
            BufferedReader bw = new BufferedReader(o);
            String line = "";
            line = bw.readLine();
            ConfigSection curr = null;
            while (null != line) {
                char c = 0;
                if (line.length() > 0) {
                    c = line.charAt(0);
                }
                // A line starting with '@' opens or reopens a section. Lines before the first one
                // are ignored, and a bare '@' keeps the current section.
                if (c == '@') {
                    String newId = line.substring(1).trim();
                    if (!newId.equals("")) {
                        curr = getOrCreate(newId);
                        // A numeric header such as "@7" moves nextId to 8, so createEntry does not
                        // generate "7" again. Non-numeric headers leave it unchanged, and the
                        // highest numeric header counts.
                        try {
                            // ensure that this id is not reused for another entry
                        	nextId = Math.max(nextId, Integer.parseInt(newId) + 1);
                        }
                        catch (Exception e) {
        		        }
                    }
                }
                else if (curr != null) {
                    // Empty lines are passed on as well.
                    curr.parseLine(line);
                }
                line = bw.readLine();
            }
            p.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                try {
                    p.close();
                } catch (IOException e) {
                }
            }
        }
    }
 
   /**
    * Reads a PropertyStore from istr.
    * The format is described in StoreSerializer.<br>
    * The groups are appended (and not replaced) !<br>
    * @param istr input stream to read from
    * @return true if the store could be read completely
    */  
    public boolean readFrom(InputStream istr) {
        // Unlike load this does not reset; groups read are merged into existing ones.
        return (StoreSerializer.readStore(istr, this));
    }
    
}
