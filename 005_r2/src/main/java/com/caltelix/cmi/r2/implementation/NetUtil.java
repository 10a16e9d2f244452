package com.caltelix.cmi.r2.implementation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Set;

/**
 * 
 * The NetUtil class contain mostly static methods for the 
 * data transport from and to the server.  
 *
 */
public class NetUtil {

	
	/**
	 * receive 1 byte from Socket
	 * @param inStream open Socketinputstream
	 * @param oByte array of byte 
	 * @return true on success
	 */
	private static boolean receive1byte( InputStream inStream , byte[] oByte )
	{
		// read returns -1 at end of stream, which gives false here.
		int iRev = 0;
		
		try {
			iRev = inStream.read( oByte, 0, 1 );
		} catch ( IOException e ) {
			e.printStackTrace();
			return false;
		}
		if( iRev != 1 ) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * send 1 byte to Socket
	 * @param outStream open Socketoutputstream
	 * @param iByte list with byte to send
	 * @return true on success
	 */
	private static boolean send1byte( OutputStream outStream , byte[] iByte )
	{
		try {
			outStream.write( iByte, 0, 1 );
		} catch ( IOException e ) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * send 2 byte's to Socket
	 * @param outStream
	 * @param iByte list of byte to send. length must be 2
	 * @return true on success
	 */
	private static boolean 	send2byte( OutputStream outStream , byte[] iByte )
	{
		try {
			outStream.write( iByte, 0, 2 );
		} catch ( IOException e ) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Read a String from the Socket
	 * 
	 * first we read 2 byte, their are the length of the string.
	 * them we read then the String
	 * 
	 * @param inStream open Socketinputstream
	 * @return String with the Message
	 */
	public static String receiveString( InputStream inStream )
	{
		byte[] bSize = new byte[2];
		
		try {
			// A single read. If it yields fewer than 2 bytes, null is returned.
			int iRev = inStream.read( bSize, 0, 2 );
	
			if( iRev != 2 ) {
				// test if we have a Dataerror (end of Socketdata)
				return (String)null;
			}
			
			// Berechnen der Laenge der Folgenden Message
			int iSize0 = ( ( int ) 0xff & bSize[0] );
			int iSize1 = ( ( int ) 0xff & bSize[1] );
			// The length is sent low byte first. Example: bytes 44, 1 give 1*256+44 = 300. The
			// maximum is 65535.
			int iSize =  ( iSize1 * 256 + iSize0 );
			
			// return empty String
			if( iSize == 0 ) {
				// Length 0 gives an empty string, distinct from null, which signals an error.
				return new String();
			}
			
			byte[] bMessage = new byte[iSize];
					
			// a stream may deliver the message in several parts
			int iRead = 0;
			while( iRead < iSize ) {
				iRev = inStream.read( bMessage, iRead, iSize - iRead );
				// A negative result means end of stream. An incomplete message then returns null
				// below.
				if( iRev <= 0 ) {
					break;
				}
				iRead += iRev;
			}
			
			if ( iRead != iSize ) {
				return (String)null;
			}
				
			// Decoded with the platform default charset. sendString encodes with getBytes() the
			// same way, so both ends must share it.
			String text = new String( bMessage, 0, iSize ); 
			return( text );

		} catch ( IOException e ) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	
	/**
	 * sends a String to the Socket
	 * 
	 * @param outStream open Socketoutputstream
	 * @param Message string to send
	 * @return boolean = true on success 
	 */
	public static boolean sendString( OutputStream outStream , String Message ) 
	{
		
		int iMessagelen = 0;		
		byte[] bMessage = null;
		// A null message is sent as length 0, so the receiver gets an empty string, not null.
		if( Message != null )
		{
			// The length counts encoded bytes, not characters.
			bMessage = Message.getBytes();	// Converts String in Bytearray
			iMessagelen = bMessage.length;	// length of bytearray
		}
		byte[] bSize = new byte[2];			// the datasize must be transmitt first
		
		// the 2 byte length header holds at most 65535
		if( iMessagelen > 65535 )
		{
			return( false );
		}
		
		// compute the 2 byte of datalength
		bSize[0] = ( byte ) ( iMessagelen % 256 );
		bSize[1] = ( byte ) ( iMessagelen / 256 );
		
		// sending the datalength
		if( false == send2byte( outStream , bSize ) )
		{
			return( false );
		}
		
		// if no data, send only the datalength = 0
		if( iMessagelen == 0 )
		{
			return( true );
		}
		
		try {
			if( bMessage != null )
			{
				// analyzing again length of datapackage (only for debug)
				int iSize0 = ( ( int ) 0xff & bSize[0] );
				int iSize1 = ( ( int ) 0xff & bSize[1] );
				if( ( iSize0 + iSize1 * 256 ) != iMessagelen )
				{
					System.out.println( "XXX" );
				}
				// Write bytearray to Socketstream
				outStream.write( bMessage , 0 , iMessagelen ); 
			}
		} catch ( IOException e ) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * sends a codenumber and a String to the Socket
	 * 
	 * the Code (offset by 8192) is sent in 2 bytes of 7 bit each,
	 * followed by the String.
	 * 
	 * 
	 * @param outStream open Socketoutputstream
	 * @param Code Code-number
	 * @param Message String to send
	 * @return boolean = true on success 
	 */
	public static boolean sendCodeString( OutputStream outStream , int Code , String Message ) 
	{
		
		byte[] bCode = new byte[2];
		
		// Code+8192 is split into its low 7 bits and the remainder. Example: Code 5 gives 8197,
		// sent as 5, 64.
		bCode[0] = ( byte )( ( Code + 8192 ) % 128 );
		bCode[1] = ( byte )( ( Code + 8192 ) / 128 );
		
		// send the 2 Byte
		if( false == send2byte( outStream , bCode ) )
		{
			return( false );
		}
		
		// send the Message
		if( false == sendString( outStream , Message ) ) 
		{
			return( false );
		}
		
		return true;
	}
	
	/**
	 * receive an object from the socketstream
	 * 
	 * analystes and reads the coming data and fills the object list
	 * 
	 * @param inStream open socket inputstream
	 * @param oObject new objmgrobject
	 * @param bReadFirst boolean wich say, that first a byte with
	 *		value 1 must read
	 * @return boolean = true on sucess
	 * 
	 */
	private static boolean receiveObject( InputStream inStream , ObjMgrObject oObject , boolean bReadFirst )
	{
		// Control bytes: 1 object begin, 2 object end, 3 slot, 4 manager begin, 5 manager end, 6
		// named object.
		byte[] bControl = new byte[1];
		
		// if first byte of object must read 
		if( bReadFirst ) {
			// read the byte and test if have it the value 1(object begin)
			if( ( false == receive1byte( inStream , bControl ) ) 
			   || ( bControl[0] != 1 ) ) {
				return false;
			}
		}
		
		do 
		{
			// read the control-byte
			if( false == receive1byte( inStream , bControl ) ) 
			{ 
				return false;
			}
		
  			// Any unknown byte fails. Slots already added to oObject stay there.
  			switch( bControl[0] ) 
  			{
  				case 2:		// objectstop
  					return true;
  				case 3:		// start of value of the object
  					// receive a value with the actual control-byte
  					String SlotName = receiveString( inStream );
  					if( SlotName == null ) {
  						return false;
  					}
  					String SlotValue = receiveString( inStream );
  					if( SlotValue == null ) {
  						return false;
  					}
  					// set the slot
  					oObject.addSlot( SlotName , SlotValue );
  					break;
  				default:
  					return false;
  			}
		} 
  		while( bControl[0] != 2 );
		
		return true;
	}
	
	/**
	 * send object to socket stream
	 * @param outStream open socket outputstream
	 * @param object object to send to socket
	 * @return boolean = true on sucess
	 * 
	 */
	private static boolean sendObject( OutputStream outStream , ObjMgrObject object ) 
	{
		byte[] bControl = new byte[1];
		
		// Always sent, so receiveObjectmanager reads it with bReadFirst true after byte 6.
		bControl[0] = 1;	// send a begin object
		if( false == send1byte( outStream , bControl ) ) {
			return false;
		}
		
		// get all the slots
		Hashtable<String, ObjMgrSlot> slotList = object.getSlotList();
		if( slotList != null ) 
		{
			Set<String> slotListSet = slotList.keySet();
			for (String key : slotListSet) 
			{
				// Slot order follows Hashtable key iteration, not insertion order.
				ObjMgrSlot Slot = ( ObjMgrSlot ) slotList.get( key );
				if( Slot == null ) 
				{
					return false;
				}
				bControl[0] = 3;	// begin of slot
				if( false == send1byte( outStream , bControl ) ) {
					return false;
				}
				
				// send slotname
				if( false == sendString( outStream , Slot.getName() ) ) {
					return false;
				}
				
				// send slotvalue
				if( false == sendString( outStream , Slot.getValue() ) ) {
					return false;
				}
			}
		}
		
		bControl[0] = 2; // send end of object
		if( false == send1byte( outStream , bControl ) ) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * Read the Data from the Socket and fills the Objectmanager.
	 * analyze and read out the incomming datastream and creates
	 * the objects with the slots and fills the object list in the ObjectManager
	 * @param inStream open socket inputstream
	 * @param objMgr Object manager to fill up with data from socket
	 * @return true on success
	 */
	public static boolean receiveObjectmanager( InputStream inStream , ObjectManager objMgr )
	{
		byte[] bControl = new byte[1];
		
		// read the first byte. first byte must be 4 (Obectmanagerstart)
		// or 1, if you want to transport only one object.
		if( false == receive1byte( inStream , bControl ) ){
			return false;
		}
		// With 1, the stream holds one object without a manager frame. Its leading 1 is consumed
		// here, so receiveObject is told not to read it again.
		if( ( bControl[0] != 4 ) && ( bControl[0] != 1 ) ) {
			return false;
		}
		
		if( bControl[0] == 4 ) 
		{
			do 
			{
				if( false == receive1byte( inStream , bControl ) ) { 
					return false;
				}
			
	  			switch( bControl[0] ) 
	  			{
	  				case 5:		// end of Objectmanager reached 
	  					return true;
	  				case 6:		// start of object
	  					// read objectname
	  					String ObjectName = receiveString( inStream );
	  					if( ObjectName == null ) {
	  						return false;
	  					}
	  					// add the object to Objectmanager
	  					ObjMgrObject obj = objMgr.addObject( ObjectName );
	  					// fill the object with the slots and it's values
	  					if( ! receiveObject( inStream , obj , true ) ) {
	  						return false;
	  					}
	  					break;
	  				default:
	  					return false;
	  			}
			} 
	  		while( bControl[0] != 5 );
		}
		
		else
		{
			ObjMgrObject obj = objMgr.addObject();
			
			if( ! receiveObject( inStream , obj , false ) ) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Send the data of ObjectManager to the Socket
	 * 
	 * @param outStream open Socketoutputstream
	 * @param objMgr Objectamanager with data to send
	 * 
	 * @return  boolean true = valid, false = inavlid
	 */
	public static boolean sendObjectManager( OutputStream outStream , ObjectManager objMgr ) 
	{
		byte[] bControl = new byte[1];
		
		// Always sends the framed form 4 … 5, never the single-object form 1.
		bControl[0] = 4;	// send begin of objectmanager
		if( false == send1byte( outStream , bControl ) ) {
			return false;
		}
		
		Hashtable<String, ObjMgrObject> objectslist = objMgr.getObjectList();
		if( objectslist != null ) 
		{
			Set<String> objectslistSet = objectslist.keySet();
			for (String key : objectslistSet) 
			{
				ObjMgrObject object = ( ObjMgrObject ) objectslist.get( key );
				bControl[0] = 6;	// send begin of object
				if( false == send1byte( outStream , bControl ) ) {
					return false;
				}
				
				// send object-name
				String objectName = object.getName();
				if( false == sendString( outStream , objectName ) ) {
					return false;
				}
				
				// send object-defintion (Slot-Name,Slot-Value)
				if( false == sendObject( outStream , object ) ) {
					return false;
				}
			}
		}
		
		bControl[0] = 5; // send end of ObjectManager
		if( false == send1byte( outStream , bControl ) ) {
			return false;
		}
		return true;
	}
}
