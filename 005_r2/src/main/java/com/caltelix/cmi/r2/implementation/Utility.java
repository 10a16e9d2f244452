/*
 * Static helpers for file paths and names, a brace-delimited list format, newline escaping and
 * scaling of 4x4 matrix strings. The two path helpers join a directory taken from Environment with
 * only the file-name part of the given path.
 */
package com.caltelix.cmi.r2.implementation;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

public class Utility {
			
	public static String getXmapFullPath(String path) {
		String xmap = Environment.getXmapFullPath();
				
		if (xmap==null) {
			return null;
		}
		String separator = System.getProperty("file.separator");
		// The platform separator is added only when missing: "/x/map" and "a/b.CATPart" give
		// "/x/map/b.CATPart".
		if (!xmap.endsWith(separator)) {
			xmap = xmap + separator;  
		}		
		String fileName = getFileNameFromPath(path);		
		String fullPath = xmap + fileName;
		
		return fullPath;
	}
	
	public static String getV4XmapFullPath(String path) {
		String xmap = Environment.getV4XmapRC();
				
		if (xmap == null) {
			return null;
		}
		String separator = System.getProperty("file.separator");
		if (!xmap.endsWith(separator)) {
			xmap = xmap + separator;  
		}		
		String fileName = getFileNameFromPath(path);		
		String fullPath = xmap + fileName;
		
		return fullPath;
	}

	/**
	 * Known extensions are removed exactly, and any other name is cut at its last dot. A name
	 * without a dot gives lastIndexOf -1, and substring then throws.
	 */
	public static String getRelativePathFromFileName(String fileName){
		String relativePath = fileName;
		
		if (fileName.endsWith(".CATPart"))
		{
			relativePath = fileName.substring(0, fileName.lastIndexOf(".CATPart"));
		}
		else if (fileName.endsWith(".CATProduct"))
		{
			relativePath = fileName.substring(0, fileName.lastIndexOf(".CATProduct"));
		}
		else if (fileName.endsWith(".CATDrawing"))
		{
			relativePath = fileName.substring(0, fileName.lastIndexOf(".CATDrawing"));
		}		
		else if (fileName.endsWith(".model"))
		{
			relativePath = fileName.substring(0, fileName.lastIndexOf(".model"));
		}
		else if (fileName.endsWith(".cgm"))
		{
			relativePath = fileName.substring(0, fileName.lastIndexOf(".cgm"));
		}
		else if (fileName.endsWith(".cgr"))
		{
			relativePath = fileName.substring(0, fileName.lastIndexOf(".cgr"));
		}
		else if (fileName.endsWith(".txt"))
		{
			relativePath = fileName.substring(0, fileName.lastIndexOf(".txt"));
		}
		else if (fileName.endsWith(".xls"))
		{
			relativePath = fileName.substring(0, fileName.lastIndexOf(".xls"));
		}
		else if (fileName.endsWith(".xlsx"))
		{
			relativePath = fileName.substring(0, fileName.lastIndexOf(".xlsx"));
		}
		else if (fileName.endsWith(".xlsm"))
		{
			relativePath = fileName.substring(0, fileName.lastIndexOf(".xlsm"));
		}
		else if (fileName.endsWith(".catalog"))
		{
			relativePath = fileName.substring(0, fileName.lastIndexOf(".catalog"));
		}
		else
		{
			relativePath = fileName.substring(0, fileName.lastIndexOf("."));
		}
		return relativePath;
	}	
	
	public static String getExtensionWDFromFileName(String fileName){
		if (fileName == null)
			return null;
		
		// The result keeps the dot, so "a.b.cgm" gives ".cgm". A name without a dot throws.
		String extension = fileName.substring(fileName.lastIndexOf("."));
		return extension;
	}
	
	public static String getFileNameFromPath(String pathName) {
		if (pathName==null) {
			return null;
		}
		File aFile = new File(pathName);
		String fileName = null;
		if (aFile != null) {
			fileName = aFile.getName();
		}
		
		return fileName;
	}	
	
	public static String getBoolString(boolean value) {
		if (value)
			return "1";
		else
			return "0";
	}
	
	public static String getElementFromList(String listString, int index) {
		// Braces come back as tokens of their own, and blank tokens are dropped, so "{a} {} {b c}"
		// becomes {, a, }, {, }, {, b c, }.
		StringTokenizer st = new StringTokenizer(listString, "{}", true);
		    
		Vector<String> tokens = new Vector<String>(); 
		String token = "";
		while (st.hasMoreTokens()) {
		    token = st.nextToken();
		    if (!token.trim().equals("")) {    
		    	tokens.addElement(token.trim());
		    }
		}
	       
		String elementString = "";
		int actIndex = 0;
		// A filled element takes three tokens and an empty one takes two, which is why i steps
		// back one before the +3. In the example, index 0 gives "a", 1 gives "", 2 gives "b c",
		// and any higher index gives "".
		for (int i = 1; i < tokens.size(); i = i + 3) {
			elementString = "";
			if (tokens.elementAt(i-1).equals("{") && tokens.elementAt(i).equals("}")) {
				elementString = "";
				i = i - 1;
			}
			else if (tokens.elementAt(i-1).equals("{") && tokens.elementAt(i+1).equals("}")) {
				elementString = tokens.elementAt(i);
			}
			
			if (actIndex == index) {
				return elementString;
			}
			
			actIndex++;
		}
		
		return "";	
	}
	
	public static String unQuoteString(String input) {
		// Reverses quoteString, so text sent on one line gets its line breaks back.
		return input.replaceAll("@EOL@", "\n"); 
	}
	
	public static String quoteString(String input) {
		return input.replaceAll("\n", "@EOL@"); 
	}

	public static String convertMatrixToMM(String origMatrix, String unit) {
		double eps = 0.0000000001;
		double dUnit = 0;
		double dX = 0;
		double dY = 0;
		double dZ = 0;
		String value[] = new String[16];
		dUnit = Double.parseDouble(unit); 
		// A unit factor within 1e-10 of 1 needs no scaling. A unit that does not parse as a number
		// throws NumberFormatException.
		if ((dUnit>0.9999999999) && (dUnit<1.0000000001)) {
			return origMatrix;
		}
		
		StringTokenizer st = new StringTokenizer(origMatrix);		
		if (16 != st.countTokens()) {
			return origMatrix;			
		}
		
		for (int i=0; i<16; i++) {
			value[i] = st.nextToken();
		}

		// scale the translation part of the matrix
		dX = Double.parseDouble(value[12]);
		// Only elements 12 to 14, the translation, are scaled: with unit "25.4", a value[12] of
		// "2" becomes "50.8".
		dX = dX * dUnit;		
		value[12] = ""+dX;
		
		dY = Double.parseDouble(value[13]);
		dY = dY * dUnit;		
		value[13] = ""+dY;
		
		dZ = Double.parseDouble(value[14]);
		dZ = dZ * dUnit;		
		value[14] = ""+dZ;

		StringBuffer newMatrix = new StringBuffer();
		// Every value, including the last, is followed by two spaces.
		for(int i=0; i<16; i++){
			newMatrix.append(value[i] + "  ");
		}
		
		return newMatrix.toString();
	}	
}
