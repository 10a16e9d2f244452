package com.caltelix.cmi.r2.implementation;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * The ObjMgrSlot class contains 
 * the definition and value of the object.
 * here we say what is the name and what is the value of the slot.
 * 
 * The object itself is in the {@link ObjMgrObject}
 * 
 *
 */
public class ObjMgrSlot {
	
	private final static String CUT_TEXT = "Cuted by RII";
	private final static int MAX_SLOT_SIZE = 60000;

	private String name = null;
    private String value = null;

	/**
	 * creates the new slot object
	 * @param aName name of slot
	 * @param aValue value of slot
	 */
    protected ObjMgrSlot( String aName , String aValue){
		this.name  = aName;
		this.value = aValue;
	}
	
    /** getter for name of this slot
     * 
     * @return the name of slot
     */
	public String getName(){
		return( this.name );
	}
	
	/** getter for value of this slot
	 * 
	 * @return value of slot
	 */
	public String getValue(){
		return( this.value );
	}
	
	/**
	 * Set value of slot
	 * @param value new value of slot
	 */
	public void setValue( String value){
		this.value = value;
	}
	
	// write the slot as a single line
	protected void write ( BufferedWriter bwriter ) throws IOException {
		// Slots with a null value are not written at all.
		if( value == null ) {
			return;
		}
		
		// newlines are encoded so the slot stays on one line
		String valueOut = value.replaceAll("\n", "@EOL@");
		int maxSlotSize = 59900;

		if (valueOut.length() > maxSlotSize) {
			int iCut = -1;
			// Cuts after the first "}" at or after index 59899 if the result stays within
			// MAX_SLOT_SIZE, so a braced list element is not split. Example: with a brace at
			// 59950, 59951 chars are kept plus "{Cuted by RII}".
			iCut = valueOut.indexOf("}", maxSlotSize-1);
			if (iCut != -1 && iCut + 3 + CUT_TEXT.length() <= MAX_SLOT_SIZE) {
				valueOut = valueOut.substring(0, iCut+1);
				valueOut += "{" +CUT_TEXT +"}";
			}
			else {
				// With no such brace, a hard cut at 59900 chars, and the marker is added without
				// braces.
				valueOut = valueOut.substring(0, maxSlotSize);
				valueOut += CUT_TEXT;
			}
		}		
		
		// The name in braces matches what ObjMgrObject.readLineToSlot expects.
		bwriter.write("{" + name + "} " + valueOut);
		bwriter.newLine();
		bwriter.flush();
	}
	
	/**
     * Return this slot as a descriptive string.
     */
    @Override
    public String toString() {
        String toStringString = super.toString();

        if (this.name != null) {
        	toStringString = this.name + "=[" + this.value + "]";
        }

        return toStringString;
    }
}
