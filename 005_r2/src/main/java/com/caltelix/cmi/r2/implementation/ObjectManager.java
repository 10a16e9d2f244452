/*
 * Keeps a table of ObjMgrObject entries keyed by name and stores it as plain text. Unnamed objects
 * are named from a running counter that starts at zero, and lookups by name or by slot value
 * search the same table. write emits each object through its own write method, then two blank
 * lines. read rebuilds the table from lines where "@name" opens an object and the other lines fill
 * that object's slots. Stream transfer is handed to NetUtil together with this instance.
 */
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
import java.util.Set;

/**
 * Object manager
 */
public class ObjectManager {
	/**
	 * Next counter value for unnamed objects; read raises it past any numeric name it loads, so
	 * later generated names do not collide with loaded ones.
	 */
	private int index = 0;
	private Hashtable<String, ObjMgrObject> objectList = null;
	
	/**
	 * Constructor
	 */
	public ObjectManager() {
		init();
	}
	
	/**
	 * Get object list
	 */
	public Hashtable<String, ObjMgrObject> getObjectList() {
		// Returns the live table, so changes made by callers affect this manager. A later read
		// installs a new table instead of clearing this one.
		return objectList;
	}

	/**
	 * Initialize
	 */
	private void init() {
		objectList = new Hashtable<String, ObjMgrObject>();
		index = 0;
	}
	
	/**
	 * Add object
	 */
	public ObjMgrObject addObject() {		
		// Example: with index 3 the object is named "3" and index becomes 4. The name is not
		// checked against the table, so an existing entry under "3" is replaced.
		Integer curIndex = index;
		index++;
		String name = curIndex.toString(); 
		ObjMgrObject retObject = new ObjMgrObject(name);

		objectList.put(name, retObject);
		
		return retObject;
	}
	
	/**
	 * Add object
	 */
	public ObjMgrObject addObject(String name) {
		// Lookup comes first, so a duplicate name returns the existing object unchanged. A null or
		// empty name gets null from getObject and then a counter-generated name.
		ObjMgrObject foundObject = getObject(name);
		if (foundObject != null)
			return foundObject;
		
		if (name == null || name.length() == 0)
			return addObject();
					
		ObjMgrObject retObject = new ObjMgrObject(name);

		objectList.put(name, retObject);
		
		return retObject;
	}
	
	/**
	 * Get object
	 */
	public ObjMgrObject getObject(String key) {
		if (key == null || key.length() == 0)
			return null;		
		return objectList.get(key);
	}
	
	/**
	 * Get object by slot name and slot value
	 */
	public ObjMgrObject getObjectBySlotValue(String slotName, String slotValue) {
		if (slotName == null)
			return null;
		if (slotValue == null)
			return null;
				
		// Linear scan in Hashtable order, which is not insertion order, so when several objects
		// match, which one is returned is not fixed.
		Set<String> objectListSet = objectList.keySet();
		for (String key : objectListSet) { 	
			ObjMgrObject object = objectList.get(key);
			String slotValueComp = object.getSlotValue(slotName);
			if (slotValueComp != null && slotValueComp.equals(slotValue)) {
				return object;
			}
		}
		return null;
	}

	/**
	 * Get object by slotlist name and slotlist value
	 */
	public ObjMgrObject getObjectBySlotListValue(String slotName, String slotValue) {
		if (slotName == null)
			return null;
		if (slotValue == null)
			return null;
				
		Set<String> objectListSet = objectList.keySet();
		for (String key : objectListSet) { 	
			ObjMgrObject object = objectList.get(key);
			// Matches when any entry of the object's slot list equals the value.
			String slotListValues[] = object.getSlotListValues(slotName);
			if (slotListValues != null) {
				for (int j = 0; j < slotListValues.length; j++) {
					if (slotListValues[j].equals(slotValue)) {
						return object;	
					}
				}					
			}
		}
		return null;
	}

	/**
	 * Write object manager into file
	 * @return true if the file could be written completely
	 */
	public boolean write(String fullPath) {
		FileOutputStream os = null;
		try {
			
			os = new FileOutputStream(new File(fullPath));
			OutputStreamWriter osw = new OutputStreamWriter(os);
			BufferedWriter writer = new BufferedWriter(osw);
	
			Set<String> objectListSet = objectList.keySet();
			for (String key : objectListSet) {
				ObjMgrObject object = objectList.get(key);
				object.write(writer);
			}
			
			writer.newLine();
			writer.newLine();
	
			writer.flush();
			// On success the stream is closed here and again in finally, where a close failure is
			// ignored. Any IOException prints the trace and returns false.
			os.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Write object manager to stream
	 */
	public boolean writeStream(OutputStream outStream) {
		return NetUtil.sendObjectManager(outStream, this);
	}
	
	/**
	 * Read object manager from file
	 */
	public void read(String fullPath) {
		// The table is reset before the path is checked, so read(null) leaves an empty manager
		// with index 0.
		init();
		
		if (fullPath != null) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(new File(fullPath));
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader reader = new BufferedReader(isr);
										
				String objectName = "";
				String line = reader.readLine();
				ObjMgrObject actObject = null;
		        // Lines before the first named "@" line have no current object and are dropped.
		        while (line != null) {
		        	char firstchar = 0;
		        	if (line.length() > 0)
		        		firstchar = line.charAt(0);
		        	else
		        		firstchar = 0; 
		    		
		            // A line starting with '@' opens an object named by the trimmed rest, e.g.
		            // "@12" gives object "12" and moves index past 12; a bare "@" opens nothing, so
		            // following lines go to the previous object.
		            if (firstchar == '@') {
		            	objectName = line.substring(1).trim();
		            	if (!objectName.equals("")) {
		            		actObject = addObject(objectName);
		            		// numeric object names advance the index for unnamed objects
		            		try {
		            			// A non-numeric name throws NumberFormatException, which is
		            			// swallowed, so index stays unchanged. Math.max keeps index from
		            			// going back: reading "@5" after "@12" leaves it at 13.
		            			index = Math.max(index, Integer.parseInt(objectName) + 1);
		            		}
		            		catch (Exception e) {      			
		            		}
		            	}	        					        	        	
		            } else {
		              	if (actObject != null)
		            		actObject.readLineToSlot(line);
		            }
		            line = reader.readLine();
		        }	        
		        // If an IOException occurs partway through, the trace is printed and the objects
		        // already read are kept.
		        is.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	/**
	 * Read object manager from stream
	 */
	public boolean readStream(InputStream inStream) {		
		return NetUtil.receiveObjectmanager(inStream, this);
	}
}
