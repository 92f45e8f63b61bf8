package com.caldazo.sm.provisioning.kqitest;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes only the characters of a decimal number and gives its value as a double.
 */
class NumericField extends JTextField
{

	private static final String NUMBER_CHARS = "0123456789.-+eE";

	public NumericField()
	{
		super();
	}

	public NumericField(int value, int columns)
	{
		// The initial text goes through the filtering document too, so a negative value keeps its
		// '-'.
		super(Integer.toString(value), columns);
	}

	protected javax.swing.text.Document createDefaultModel()
	{
		return new PlainDocument() {
			public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
			{
				// Null inserts are ignored.
				if (text == null)
					return;
				for (int i = 0; i < text.length(); i++) {
					// One bad character rejects the whole insert, so pasting mixed text inserts
					// nothing. Placement isn't checked: "1-2" is accepted, and getValue then
					// throws.
					if (NUMBER_CHARS.indexOf(text.charAt(i)) < 0)
						return;
				}
				super.insertString(offset, text, attributes);
			}
		};
	}

	/**
	 * @return the value typed, 0 when the field is empty.
	 * @throws NumberFormatException if the text is not a number.
	 */
	public double getValue()
	{
		String text = getText().trim();
		if (text.length() == 0)
			return 0;
		// Exponents are accepted: "1e3" gives 1000.0.
		return Double.parseDouble(text);
	}
}
