package com.caldazo.compiler.formula;

import com.caldazo.compiler.CompilerException;
import com.caldazo.compiler.formula.parser.ParseException;

public class FormulaCompilerException extends CompilerException {

	private static final long serialVersionUID = 1421587510650402116L;
	/**
	 * Null unless built from a parse failure; when set it overrides the message and text.
	 */
	private ParseException parseException = null;

	public FormulaCompilerException(String message) {
		super(message);
	}

	/**
	 * Constructor that wraps a parse exception
	 * 
	 * @param message
	 *            exception message
	 * @param pe
	 *            parse exception that causes this exception to be raised
	 */
	public FormulaCompilerException(String message, ParseException pe) {
		// The given message is kept by the superclass but hidden by getMessage() whenever pe is
		// non-null.
		super(message);
		this.parseException = pe;
	}

	public ParseException getParseException() {
		return this.parseException;
	}

	public String getMessage() {
		if (parseException != null) {
			// Reports the parser's own message, which locates the failure in the expression.
			return this.parseException.getMessage();
		}
		return super.getMessage();
	}

	public String toString() {
		if (parseException != null) {
			return this.parseException.toString();
		}
		return super.toString();
	}
}
