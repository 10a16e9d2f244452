package com.caltelix.cmi.r2.implementation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Binary reader/writer for PropertyStore objects.
 * <br>
 * Format:<br>
 *   store: 4 [list of {6 key group}] 5, or a single unnamed group<br>
 *   group: 1 [list of {3 name value}] 2<br>
 *   string: two byte length (low byte first) followed by the bytes
 */
public class StoreSerializer {

    /**
    * Reads a single byte.
    * @param istr source of the data
    * @param buf buffer for the byte read, must be an array of length 1
    * @return true if one byte could be read
    */
    private static boolean readByte(
            InputStream istr, byte[] buf) {
        try {
            // A return of -1 at end of stream counts as failure, so callers cannot tell end of
            // data from a read error; either one ends the parse.
            final int eff = istr.read(buf, 0, 1);
            if (eff != 1) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
    * Writes a single byte.
    * @param ostr target for data written
    * @param buf buffer holding the byte to write, must be an array of length 1
    * @return true if one byte could be written
    */
    private static boolean writeByte(
            OutputStream ostr, byte[] buf) {
        try {
            ostr.write(buf, 0, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
    * Writes two bytes.
    * @param ostr target for data written
    * @param buf buffer holding the bytes to write, must be an array of length 2
    * @return true if two bytes could be written
    */
     private static boolean writeTwoBytes(
             OutputStream ostr, byte[] buf) {
         try {
             ostr.write(buf, 0, 2);
         } catch (IOException e) {
             e.printStackTrace();
             return false;
         }
         return true;
     }

    
    /**
     * Reads a single string for an istream.
     * @param istr inputstream following the xmap format
     * @return String - null if the stream could not be read according to format.
     */
    public static String readString(InputStream istr) {
        try {
            byte[] buf = new byte[2];
            // read string length
            if (2 != istr.read(buf, 0, 2)) {
                return null;
            }
            // Masking with 0xFF undoes Java's signed bytes; without it a low byte of 200 would
            // read as -56.
            int chars1 = (buf[0] & 0xFF);
            int chars2 = (buf[1] & 0xFF);            
            int chars = chars1 + 256 * chars2;
            // A zero length returns "" without a second read, so null and "" written by
            // writeString both read back as "".
            if (chars == 0) {
                return new String();
            }
            
            buf = new byte[chars];
            // read string
            int off = 0;
            while (off < chars) {
                int n = istr.read(buf, off, chars - off);
                if (n < 0) {
                    return null;
                }
                off += n;
            }
            // Decodes with the platform default charset, matching getBytes() in writeString, so
            // both ends must share that charset.
            return (new String(buf, 0, chars));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Write a string to the ostream.
     * Equals(null) and Equals("") have the same representation.
     * @param ostr outputstream the string should be written to
     * @param s String to store - may be null or empty.
     * @return true if the string could be written
     */
    public static boolean writeString(
            OutputStream ostr, String s) {        
        byte[] bytes = null;
        int chars = 0;
        if (s != null) {
            // The prefix counts encoded bytes, not characters, so multi-byte characters use up
            // more of the two-byte length.
            bytes = s.getBytes();
            chars = bytes.length;
        }
        byte[] buf = new byte[2];
        // Low and high byte of the length: 300 gives 44 and 1. Lengths above 65535 do not fit this
        // two-byte prefix.
        if (chars > 0xFFFF) {
            return false;
        }
        buf[0] = (byte) (chars % 256);
        buf[1] = (byte) (chars / 256);
        if (false == writeTwoBytes(ostr, buf)) {
            return false;
        }
        if (chars == 0) {
            return true;
        }
        if (bytes != null) {
            try {
                int check = (buf[0] & 0xFF) + 256*(buf[1] & 0xFF);
                if (check != chars) {
                    System.out.println("XXX");
                }
                ostr.write(bytes, 0, chars);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
    
    /**
     * Write an indexed string to the ostream.
     * @param ostr outputstream the string should be written to
     * @param index index written in front of the string
     * @param s String to store - may be null or empty.
     * @return true if the string could be written
     */
    public static boolean writeIndexedString(OutputStream ostr, int index, String s) {
        byte[] buf = new byte[2];
        // The index is offset by 0x2000 and split at 128: index 5 gives 8197, written as 5 and 64.
        index = index + 0x2000;
        buf[0] = (byte) (index % 128);
        buf[1] = (byte) (index / 128);
        if (false == writeTwoBytes(ostr, buf)) {
            return false;
        }
        if (false == writeString(ostr, s)) {
            return false;
        }
        return true;
    }

    //------- store data in and out

    /**
     * Loads a configuration group from istr.<br>
     * The format is as follows:<br>
     *   [1] [list of {3 key value}] 2<br>
     *   where the leading 1 is only expected if namedGroup is set.
     * @param istr input stream to read from
     * @param group group to add the read values to
     * @param namedGroup flag if the group starts with the group start byte
     * @return true if the group could be read completely
     */ 
    private static boolean readGroup(
            InputStream istr, ConfigSection group, boolean namedGroup) {
        byte[] buf = new byte[1];
        // The caller passes false when the leading 1 has already been consumed, as readStore does
        // for an unnamed group.
        if (namedGroup) {
        	 if (false == readByte(istr, buf)) {
        		 return false;
        	 }
        	 // group start
        	 if (buf[0] != 1) {
        		 return false;
        	 }
        }
        while (true) {        
            if (false == readByte(istr, buf)) {
                return false;
            }
            // Only 3 (entry) and 2 (end) are valid here; any other byte fails the read, and
            // entries read so far stay in the group.
            switch (buf[0]) {
                case 3: { // entry start
                    String key = readString(istr);
                    if (key == null) {
                        return false;
                    }
                    String val = readString(istr);
                    if (val == null) {
                        return false;
                    }
                    group.putEntry(key, val);
                    break;
                }
                case 2: { // group end
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
    }

   /**
    * Writes a configuration group to ostr.<br>
    * The format is as follows:<br>
    *   1 [list of {3 key value}] 2<br>
    * Each string may not be longer than 64k in bytes.
    * @param ostr output stream to write to
    * @param group group to read from
    * @return true if write was successful
    */  
    private static boolean writeGroup(
            OutputStream ostr, ConfigSection group) {        
        byte[] buf = new byte[1];
        // group start
        buf[0] = 1;
        if (false == writeByte(ostr, buf)) {
            return false;
        }
        Hashtable<String, PropertyEntry> map = group.getEntries();
        if (map != null) {
            // Hashtable order is unspecified, so entries need not come out in insertion order;
            // readers must not depend on it.
            for (String key : map.keySet()) {
                PropertyEntry entry = map.get(key);
                if (entry == null) {
                    // Returning here leaves a partly written group on the stream.
                    return false;
                }
                // entry start
                buf[0] = 3;
                if (false == writeByte(ostr, buf)) {
                    return false;
                }
                if (false == writeString(ostr, entry.getName())) {
                    return false;
                }
                if (false == writeString(ostr, entry.getValue())) {
                    return false;
                }
            }
        }
        // group end
        buf[0] = 2;
        if (false == writeByte(ostr, buf)) {
            return false;
        }
        return true;
    }

    /**
     * Loads a PropertyStore from istr.<br>
     * The format is as follows:<br>
     *   4 [list of {6 key group}] 5<br>
     * If the first byte is 1 instead of 4, a single unnamed group is read
     *   into the store.<br>
     * The groups are appended (and not replaced) !<br>
     * @param istr input steam to read data from
     * @param store target store
     * @return true if the store could be read completely
     */ 
    public static boolean readStore(
                    InputStream istr, PropertyStore store) {
        byte[] buf = new byte[1];
        if (false == readByte(istr, buf)) {
            return false;
        }
        // 4 opens a store of named groups; 1 opens a bare group as written by writeGroup, and that
        // byte is consumed here.
        if (buf[0] != 4
        		&& buf[0] != 1) {
            return false;
        }
        if (buf[0] == 4) {
            // 1) store with named groups
            while (true) {        
                if (false == readByte(istr, buf)) {
                    return false;
                }
                switch (buf[0]) {
                    case 6: { // named group
                        String key = readString(istr);
                        if (key == null) {
                            return false;
                        }
                        // An existing group with this key receives the new entries, which is why
                        // reading appends rather than replaces. An empty key gets a new generated
                        // key.
                        ConfigSection group = store.getOrCreate(key);
                        if (!readGroup(istr, group, true)) {
                            return false;
                        }                    
                        break;
                    }
                    case 5: { // store end
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        }
        else {
            // 2) single unnamed group
            ConfigSection group = store.createEntry();
            // The bare group goes under a generated numeric key; false is passed because its start
            // byte 1 was already read above.
            if (false == readGroup(istr, group, false)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Writes a PropertyStore to ostr.<br>
     * The format is as follows:<br>
     *   4 [list of {6 key group}] 5<br>
     * Each string may not be longer than 64k in bytes.
     * @param ostr output stream to write to
     * @param store source store
     * @return true if the store could be written completely
     */  
    public static boolean writeStore(
            OutputStream ostr, PropertyStore store) {
        byte[] buf = new byte[1];
        // store start
        buf[0] = 4;
        if (false == writeByte(ostr, buf)) {
            return false;
        }
        Hashtable<String, ConfigSection> map = store.getEntries();
        if (map != null) {
            // Groups are written in Hashtable order, which is unspecified.
            for (String key : map.keySet()) {
                ConfigSection group = map.get(key);
                // named group
                buf[0] = 6;
                if (false == writeByte(ostr, buf)) {
                    return false;
                }
                // A null or empty header is written with length 0 and reads back under a generated
                // key, not under its old one.
                if (false == writeString(ostr, group.getHeader())) {
                    return false;
                }
                if (false == writeGroup(ostr, group)) {
                    return false;
                }
            }
        }
        // store end
        buf[0] = 5;
        if (false == writeByte(ostr, buf)) {
            return false;
        }
        return true;
    }
}
