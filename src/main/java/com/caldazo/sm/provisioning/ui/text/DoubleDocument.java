/*
 * Filters text inserted into a numeric field: disallowed characters are stripped, the rest is
 * inserted, and the insertion is undone if the whole text no longer parses as a double.
 */
package com.caldazo.sm.provisioning.ui.text;

import com.caldazo.gui.control.text.CTSizeDocument;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class DoubleDocument extends CTSizeDocument {

	private boolean acceptSigned = false;
	public DoubleDocument() {

	}
	public DoubleDocument(boolean signed) {
		acceptSigned = signed;
	}

	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {

		if (str != null) {
			StringBuffer buf = new StringBuffer();
			str = str.toLowerCase();
			for (int i = 0; i < str.length(); i++) {
				// Keeps digits, 'e' and '.', and keeps '-' only at offset 0 when acceptSigned is
				// set; lowercasing first lets 'E' through.
				if (Character.isDigit(str.charAt(i)) || str.charAt(i) == '-' && offset == 0 && acceptSigned
						|| str.charAt(i) == 'e' || str.charAt(i) == '.')
					buf.append(str.charAt(i));
			}
			str = buf.toString();
		}

		super.insertString(offset, str, attr);
		
		// A lone leading sign or decimal point is allowed while typing
		if (str == null || (str.equals(".") || str.equals("-")) && offset == 0 && getLength() < 2)
			return;

		try {
			Double.parseDouble(getText(0, getLength()));
		} catch (NumberFormatException nfe) {
			// If parsing fails, for example after typing a second '.' into "1.5", the filtered
			// text just inserted is removed again.
			remove(offset, str.length());
		}

	}
}
