/*
 * Filters input for a percentage field the same way as the double field but also accepts '%';
 * after each insertion the text, minus its first '%' when it ends with one, must parse as a double
 * or the insertion is removed.
 */
package com.caldazo.sm.provisioning.ui.text;

import com.caldazo.gui.control.text.CTSizeDocument;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class PercentageDocument extends CTSizeDocument {

    private boolean acceptSigned = false;
    public PercentageDocument() {

    }
    public PercentageDocument(boolean signed) {
        acceptSigned = signed;
    }

    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {

        if (str != null) {
            StringBuffer buf = new StringBuffer();
            str = str.toLowerCase();
            for (int i = 0; i < str.length(); i++) {
                // '-' passes only at offset 0 when acceptSigned is true, and 'E' has already been
                // lowered to 'e'.
                if (Character.isDigit(str.charAt(i)) || str.charAt(i) == '-' && offset == 0 && acceptSigned
                    || str.charAt(i) == '%' || str.charAt(i) == 'e' || str.charAt(i) == '.')
                    buf.append(str.charAt(i));
            }
            str = buf.toString();
        }

        super.insertString(offset, str, attr);

        // A lone leading sign or decimal point is allowed while typing
        if (str == null || (str.equals(".") || str.equals("-")) && offset == 0 && getLength() < 2)
            return;

        try {
            String val = getText(0, getLength());
            // For example, "12.5%" is checked as "12.5", while "1%2" does not end with '%', keeps
            // its '%', and fails parsing.
            if (val.endsWith("%"))
                val = val.replaceFirst("%", "");

            Double.parseDouble(val);
        } catch (NumberFormatException nfe) {
            remove(offset, str.length());
        }

    }
}
