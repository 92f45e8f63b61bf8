package com.caldazo.sm.gui.monitor.sqm.query;

import com.caldazo.gui.control.text.CTSizeDocument;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * a <CODE>Document</CODE> for editing the value of a resource clause. <BR>
 * 
 */
class ClauseValueDocument extends CTSizeDocument {

	/**
	 * Containing panel
	 */
	private QueryBuilderPanel panel = null;

	/**
	 * Creates a document. <BR>
	 */
	public ClauseValueDocument(QueryBuilderPanel panel) {
		this.panel = panel;
		// Caps the clause value at 80 characters.
		setSizeConstraint(80);
	}

	/**
	 * Inserts the string, then revalidates the query. <BR>
	 * 
	 * @param offset
	 *            the offset at which editing occurs (0 indexed)
	 * @param str
	 *            the string to insert
	 * @param attributes
	 *            the set of attributes associated with the insertion
	 */
	@Override
	public void insertString(int offset, String str, AttributeSet attributes)
			throws BadLocationException {
		// The query is revalidated after every insert so the query button tracks the field content
		// as the user types.
		super.insertString(offset, str, attributes);
		panel.validateQuery();
	}

	/**
	 * Removes the text, then revalidates the query. <BR>
	 * 
	 * @param offset
	 *            the offset at which removal occurs
	 * @param length
	 *            the number of characters to remove
	 */
	@Override
	public void remove(int offset, int length) throws BadLocationException {
		// Removal also revalidates, so clearing a field disables the query button.
		super.remove(offset, length);
		panel.validateQuery();
	}
}
