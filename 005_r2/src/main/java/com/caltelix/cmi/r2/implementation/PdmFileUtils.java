package com.caltelix.cmi.r2.implementation;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

public class PdmFileUtils {

	/** Datendatei-Pfadsuche.
	 * Aus einem (absoluten) Verweis auf einen Windows-Pfad wird der Dateiname verwendet,
	 * um eine imlizite Kopie im Datenverzeichnis zu referenzieren.
	 * 
	 * @param absolutePath Pfad, dessen Dateiname verwendet wird.
	 * @return Vollstaendiger Pfad zur gewuenschten Datei, oder null, falls die Umgebung nicht
	 * 	konfiguriert ist.
	 */
	
	static public String resolveDataFile(String absolutePath) {
		
		// Only the file name of absolutePath is kept, and a separator is appended to the directory
		// if missing. Example on Windows: "D:\data" and "C:\x\p.model" give "D:\data\p.model".
		String cmi_xmap = CmiEnvironment.getCmiXmap();

		if (cmi_xmap == null)
			return null;

		String replace = System.getProperty("file.separator");
		String cmi_xmap_path = cmi_xmap;
		
		if (cmi_xmap_path.endsWith(replace) != true) {
			cmi_xmap_path += replace;
		}
		
		return cmi_xmap_path + getFileName(absolutePath);
		
	}

	/**
	 * Same as resolveDataFile, but based on the V4 xmap directory.
	 */
	static public String resolveWorkspaceFile(String absolutePath) {
		
		String v4xmap = CmiEnvironment.getV4Xmap();
		
		if (v4xmap == null)
			return null;
		
		String replace = System.getProperty("file.separator");
		String v4xmap_path = v4xmap;

		if (v4xmap_path.endsWith(replace) != true) {
			v4xmap_path += replace;
		}
		
		return v4xmap_path + getFileName(absolutePath);
	}

	
	/** Pfad um ggf. vorhandene Erweiterungen bereinigen. 
	 * Es werden bekannte Dateierweiterungen bzw. die letzte Erweiterung entfernt.
	 * 
	 * @param filePath      der mit Erweiterung
	 * @return              der um Erweiterung bereinigte Name.
	 */
	static public String stripExtension (String filePath) {
		String strippedPath = "";
		// Example: "a.b.CATPart" gives "a.b", and "x.tar.gz" gives "x.tar". A path with no dot
		// makes the final substring throw StringIndexOutOfBoundsException.
		if(filePath.endsWith(".CATPart")) {
			strippedPath = filePath.substring(0, filePath.lastIndexOf(".CATPart"));
		} else if(filePath.endsWith(".CATProduct")) {
			strippedPath = filePath.substring(0, filePath.lastIndexOf(".CATProduct"));
		} else if(filePath.endsWith(".CATDrawing")) {
			strippedPath = filePath.substring(0, filePath.lastIndexOf(".CATDrawing"));
		} else if(filePath.endsWith(".model")) {
			strippedPath = filePath.substring(0, filePath.lastIndexOf(".model"));
		} else if(filePath.endsWith(".cgm")) {
			strippedPath = filePath.substring(0, filePath.lastIndexOf(".cgm"));
		} else if(filePath.endsWith(".cgr")) {
			strippedPath = filePath.substring(0, filePath.lastIndexOf(".cgr"));
		} else if(filePath.endsWith(".txt")) {
			strippedPath = filePath.substring(0, filePath.lastIndexOf(".txt"));
		} else if(filePath.endsWith(".xls")) {
			strippedPath = filePath.substring(0, filePath.lastIndexOf(".xls"));
		} else if(filePath.endsWith(".xlsx")) {
			strippedPath = filePath.substring(0, filePath.lastIndexOf(".xlsx"));
		} else if(filePath.endsWith(".xlsm")) {
			strippedPath = filePath.substring(0, filePath.lastIndexOf(".xlsm"));
		} else if(filePath.endsWith(".catalog")) {
			strippedPath = filePath.substring(0, filePath.lastIndexOf(".catalog"));
		} else {
			strippedPath = filePath.substring(0, filePath.lastIndexOf("."));
		}
		return strippedPath;
	}

	/**
	 * Liefert die Dateierweiterung zu einem als Zeichenkette gegebenen Dateinamen.
	 *  
	 * @param filePath Dateipfad
	 * @return	Dateierweiterung
	 */
	static public String getExtension (String filePath) {
		if (filePath == null) {
			return null;
		}
		// The result keeps the dot: "a.txt" gives ".txt". A dot only in a directory name yields
		// the rest of the path, and no dot throws StringIndexOutOfBoundsException.
		return filePath.substring(filePath.lastIndexOf("."));
	}

	/**
	 * Liefert den Dateinamen zu einem als Zeichenkette gegebenen Dateipfad.
	 *  
	 * @param filePath Dateipfad
	 * @return	Dateiname
	 */
	static public String getFileName (String filePath) {
		String fileName = null;

		if (filePath == null) {
			return fileName;
		}
		// java.io.File splits on the platform separator, so backslash paths are not split on other
		// systems. The File is never null, so null is returned only for null input.
		File f = new File(filePath);
		
		if (f != null) {
			fileName = f.getName();
		}
		
		return fileName;
	}
	
	/**
	 * Uebersetzung eines Wahrheitswerts in eine Kennzeichenfolge '1' oder '0'.
	 * 
	 * @param isFlag   Wahrheitswert, der uebersetzt werden soll.
	 * @return         '1' oder '0' entspechend dem Wert isFlag.
	 */
	static public String booleanToFlag (boolean isFlag) {

		if (isFlag) {
			return "1";
		} else {
			return "0";
		}
	}
	
	/**
	 * Reads entry pos (zero-based) from a "{a}{b}{c}" list; pos 1 gives "b", an empty "{}" gives
	 * "", and an out-of-range pos gives "".
	 */
	public static String getTokenAt(String str, int pos) {
		
		int valuepos = 0;
		String result = "";
		StringTokenizer tokenizer = new StringTokenizer(str, "{}", true);
		Vector<String> tokenVector = new Vector<String>();
		String token = "";
		
			//  Spaces entfernen
			while (tokenizer.hasMoreTokens()) {
		        token = tokenizer.nextToken();
		        
		        if (!token.trim().equals("")) {
		        	tokenVector.addElement(token.trim());
		        }
		    } 
		    //  Tokens an Klammer-Konstrukten splitten
			for (int i = 1; i < tokenVector.size(); i=i+3) {
				String value = "";
				
				if (tokenVector.elementAt(i - 1).equals("{") && tokenVector.elementAt(i).equals("}")) {
		    		value = ""; 
		    		i = i - 1;
		    	 } else if (tokenVector.elementAt(i - 1).equals("{") && tokenVector.elementAt(i + 1).equals("}")) {
		    		value = tokenVector.elementAt(i);
		    	 }
				 
				if (valuepos == pos) return value; 
				valuepos++;
			}
		
		return result;
	}
	
	static public String unescapeEol(String str) {
		// A literal "@EOL@" already in the text also becomes a newline.
		return str.replaceAll("@EOL@", "\n");
	}
	
	static public String escapeEol(String str) {
		// Only "\n" is replaced, so "\r\n" becomes "\r@EOL@".
		return str.replaceAll("\n", "@EOL@");
	}
	
	/**
	 * Scales elements 12 to 14 of a 16-number matrix, the translation part. Example: "1 0 0 0 0 1
	 * 0 0 0 0 1 0 10 20 30 1" with "2" gives "... 20.0 40.0 60.0 1", each number followed by two
	 * spaces. A factor within 1e-10 of 1, or any other token count, returns the input unchanged.
	 */
	static public String scaleTranslation(String str, String fac) {
		
		double eps = 1e-10;
		
		String[] compStr = new String[16];
		// A non-numeric fac throws NumberFormatException before any other check.
		double factor = Double.parseDouble(fac);
		
		if(factor > 0.9999999999 && factor < 1.0000000001) {
			return str;
		}
		
		StringTokenizer stringTokenizer = new StringTokenizer(str);
		
		if(4*4 != stringTokenizer.countTokens()) {
			return str;
		}
		
		for(int i = 0; i < 16; i++) {
			compStr[i] = stringTokenizer.nextToken();
		}
		
		//scaling translation part of mx-matrix
		double d = Double.parseDouble(compStr[12]) * factor;
		// Scaled values take Double.toString form, while untouched ones keep their original text.
		compStr[12] = d + "";
		d = Double.parseDouble(compStr[12+1]) * factor;
		compStr[12+1] = d + "";
		d = Double.parseDouble(compStr[12+2]) * factor;
		compStr[12+2] = d + "";
		
		
		StringBuffer stringBuffer = new StringBuffer();
		for(int i = 0; i < 16; i++) {
			stringBuffer.append(compStr[i] + "  ");
		}
		
		return stringBuffer.toString();
	}
}
