// Stand-in for the Teamcenter rich client API: reads an XML rendering stylesheet.
package com.teamcenter.rac.viewer.stylesheet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.teamcenter.rac.kernel.TCException;

public class StylesheetRenderingService {
	public Document getXMLDocument(InputSource source, String name) throws TCException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
		} catch (Exception e) {
			throw new TCException("Stylesheet " + name + " not read: " + e.getMessage());
		}
	}
}
