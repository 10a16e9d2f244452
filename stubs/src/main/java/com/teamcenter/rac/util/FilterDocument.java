// Stand-in for the Teamcenter rich client API: a text document that takes no more than a maximum length,
// counted in bytes of the server's encoding when one is given.
package com.teamcenter.rac.util;

import java.nio.charset.Charset;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FilterDocument extends PlainDocument {
	private final int maxLength;
	private final Charset charset;

	/** maxLength 0 or less: no limit */
	public FilterDocument(int maxLength, String encoding) {
		this.maxLength = maxLength;
		Charset cs = null;
		try {
			if (encoding != null && !encoding.isEmpty())
				cs = Charset.forName(encoding);
		} catch (Exception e) {
			cs = null;
		}
		charset = cs;
	}

	private int length(String s) {
		return charset == null ? s.length() : s.getBytes(charset).length;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		if (maxLength > 0) {
			int room = maxLength - length(getText(0, getLength()));
			while (!str.isEmpty() && length(str) > room)
				str = str.substring(0, str.length() - 1);
		}
		super.insertString(offs, str, a);
	}
}
