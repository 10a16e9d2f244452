package com.caltelix.cmi.r2.implementation;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Section of a R2 Configuration file
 * containing a header ('@' + header) 
 * and collection of PropertyEntry objects  
 */
public class ConfigSection
{
	/**
	 * Written after '@' as the section's first line; toString falls back to Object's text when it
	 * is null.
	 */
	private String  					header  = null;
	/**
	 * Keyed by property name; iteration follows Hashtable order, not insertion order.
	 */
	private Hashtable< String, PropertyEntry >  entries = null;

	/**
	 * Constructor
	 * @param header  String containing section's header
	 */
	protected ConfigSection( String header )
	{
		super();

		this.header = header;
		entries = new Hashtable< String, PropertyEntry >(); 
	}
	
	/**
	 * Put property entry (replaces the value of an existing entry)
	 * @param name  name of the property
	 * @param value
	 */
	public PropertyEntry putEntry( String name, String value )
	{
		// Null or empty names are rejected with null. A null value is stored as an empty string,
		// and values are always trimmed.
		if( name == null || name.length() == 0 ) return( null );
		
		if( value == null ) value = "";

		// Matches on each entry's own name, so an existing entry is updated in place and keeps its
		// identity.
		for( String id : entries.keySet() )
		{
			PropertyEntry entry = (PropertyEntry)entries.get( id );
			if( entry.getName().equals( name ) )
			{
				entry.setValue( value.trim() );
				return( entry );
			}
		}
		
		// Create new PropertyEntry
		//
		PropertyEntry entry = new PropertyEntry( name, value.trim() );
		entries.put( name, entry );
		
		return( entry );
	}
	
	/**
	 * Get Property Value
	 *
	 * @param name    String Containing name of the searched property
	 * @return String containing the value of the searched property.
	 *         The method returns 'null' if there is no PropertyEntry contained
	 *         under 'name' in this collection
	 */
	public String getValue( String name )
	{
		if( name == null || name.length() == 0 ) return( null );

		PropertyEntry entry = null;
		
		if( entries.containsKey( name ) )
			entry = (PropertyEntry)entries.get( name);

		if( entry != null ) 
			return( entry.getValue() );
		else 
			return( null );
	}

	/**
	 * Parse Property Value Consisting of Blocks
	 *
	 * @param name    String Containing name of the searched property
	 * @return array of the blocks contained in the value of the searched property.
	 *          'null' is returned if there is no PropertyEntry contained
	 *          under 'name' in this collection.
	 */
	public String[] parseBlocks( String name )
	{
		String value = getValue( name );
		if( value == null ) return( null ); 
		
		// Now we are ready to do some parsing 
		//  '{' means the beginning of a Block
		//  '}' means the end of a block 
		//
		ArrayList<String> blocks = new ArrayList<String>();

		int location = 0;
		// Braces come back as tokens, and blank pieces are dropped. For example, ' {a} x {b c} {}'
		// gives the blocks a, b c and the empty string, and text outside braces is ignored.
		StringTokenizer stringtokenizer = new StringTokenizer( value, "{}", true );

		Vector<String> elements= new Vector<String>();
		String token  = "";
		String block  = null;

		// The trimmed text between '{' and '}' becomes a block element;
		//	an empty pair of braces yields an empty block.
		
		while( stringtokenizer.hasMoreTokens() )
		{
			token = stringtokenizer.nextToken();
			if( !token.trim().equals("") ) elements.addElement( token.trim() );
		} 
		
		// A '}' with no open block is ignored. A '{' restarts and discards an unfinished block,
		// and an unclosed block at the end is dropped.
		for( location = 0; location < elements.size(); location++ )
		{
			if( elements.elementAt(location).equals("{") )
			{
				block = new String("");
			}
			else if( elements.elementAt(location).equals("}") )
			{
				if( block!= null )
				{
					blocks.add( block );
					block = null;
				}
			}
			else
			{
				if( block != null ) block = elements.elementAt(location);
			}
		} 
			
		// Returns an empty array, not null, when the value holds no complete block.
		return (String[])blocks.toArray(new String[blocks.size()]);
	}
	
	/**
	 * Append an Entry in the section in blocks 
	 * 
	 * @param name
	 * @param value
	 */
	public PropertyEntry appendEntry( String name, String value )
	{
		if( name == null || name.length() == 0 ) return( null );

		// Each call adds ' {value}', so appending a and then b gives ' {a} {b}', which parseBlocks
		// splits back into a and b. A null value throws NullPointerException at trim.
		if( entries.containsKey( name ) )
		{
			PropertyEntry entry = (PropertyEntry)entries.get( name );
			entry.setValue( entry.getValue() + " {" + value.trim() + "}" );
			return( entry );
		}
		else
		{
		    PropertyEntry entry = new PropertyEntry( name, " {" + value.trim() + "}" );
		    entries.put( name, entry );
		    return( entry );
		}
	}

	/**
	 * Get Section Header
	 * @return Reference of Header String
	 */
	public String getHeader()
	{
		return header;
	}
	
	/**
	 * Get Reference of Property Collection
	 * @return Reference of Property Collection
	 */
	public Hashtable< String, PropertyEntry >  getEntries()
	{
		// The live table is returned, so changes made by the caller alter this section.
		return entries;
	}

	/**
	 * Return properties as PdmNameValueSet
	 * 
	 * @return PdmNameValueSet
	 */
	public PdmNameValueSet toNameValueSet()
	{
		PdmNameValueSet valueset = new PdmNameValueSet();

		if( valueset != null )
		{
			for( String id : entries.keySet() )
		    {
				PropertyEntry entry = (PropertyEntry)entries.get( id );
		    	valueset.set( entry.getName(), entry.getValue() );
		    }
		}
		return( valueset );
	}

    /**
     * Write section to an open stream  
     * 
     * @param bufferedwriter output stream (must be open already)
     * @exception IOException
     */
	protected void write( BufferedWriter bufferedwriter ) throws IOException
	{
		PropertyEntry entry = null;

		// The layout is the '@header' line, then each entry as written by PropertyEntry.writeTo,
		// then a blank line that closes the section.
		bufferedwriter.write("@" + header );
		bufferedwriter.newLine();
		bufferedwriter.flush();

		// Write all entries
		//
		for( String id : entries.keySet() )
		{
			entry = (PropertyEntry)entries.get( id );
			entry.writeTo( bufferedwriter );
		}
		
		bufferedwriter.newLine();
		bufferedwriter.flush();
	}
	
	/**
	 * Parse and add line to section 
	 * 
	 * @param line string containing a property entry including {}
	 */
	protected void parseLine( String line )
	{
		int location = 0;
		// Expects '{name} value'. Tokens are trimmed and joined without separators, so '{color}
		// red {x}' stores color with the value 'red{x}'. Lines not starting with '{name}' are
		// ignored.
		StringTokenizer stringtokenizer = new StringTokenizer( line,"{}",true );
		Vector<String> elements = new Vector<String>();
		String value = "";
		String token = "";
		String id = null;

		while( stringtokenizer.hasMoreTokens() )
		{
			token = stringtokenizer.nextToken();
			if( !token.trim().equals("") ) elements.addElement( token.trim() );
		} 

		// At least there must be three elements to be considered as being valid 
		
		if( elements.size() >= 3 )
		{
			if( elements.elementAt(0).equals("{") )
			{
				if( elements.elementAt(2).equals("}") )
				{
					id = (String)elements.elementAt(1);
					value = "";

					for( location = 3; location < elements.size(); location++ )
					{
						value	+= (String)elements.elementAt(location);
					}
					// An existing property of the same name is overwritten.
					putEntry( id, value );
				}
			}
		}
	}

	/**
	 * Delete property entry
	 * 
	 * @param name
	 */
	public void removeEntry( String name )
	{
		// Null, empty or unknown names are a no-op.
		if( name == null || name.length() == 0 ) return;

		entries.remove( name );
	}

	/**
	 * Get Object as String
	 * 
	 * @see java.lang.Object#toString()
	 * @return String containing Section Header
	 */
	@Override
	public  String toString()
	{
		String string = super.toString();
		if( header != null ) string = "@" + header;
		return( string );
	}
}
