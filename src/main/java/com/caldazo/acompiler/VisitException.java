/*
 * Unchecked error carrying a numeric code from the constants below, a column position and an
 * argument array; the three constructors differ only in how that array is filled.
 */
package com.caldazo.acompiler;

public final class VisitException extends RuntimeException {
	private static final long serialVersionUID = 1524182546614101756L;
	
	/**
	 * Each code constant holds a distinct value from 1 to 24, so a new code needs an unused
	 * number.
	 */
	public static final int CODE_GENERATION_ERROR = 1;
	public static final int CLASS_LOAD_ERROR = 2;
	public static final int LEXICAL_ERROR = 3;
	public static final int PARSER_ERROR = 4;
	public static final int COMPLEX_FORMULA_ERROR = 5;
	public static final int INTERNAL_ERROR = 6;

	public static final int INCORRECT_TYPE_ERROR = 7;
	public static final int INVALID_NUMBER_OF_ARGS = 8;
	public static final int INVALID_ARGUMENT_TYPE = 9;
	public static final int INVALID_REGEX = 10;
	public static final int BAD_LEFT_OPERAND = 11;
	public static final int BAD_RIGHT_OPERAND = 12;
	public static final int INCOMPATIBLE_DATA_TYPES = 13;
	
	public static final int BOOL_EXPR_EXPECTED = 14;
	public static final int SAME_TYPE_EXPR_IN = 15;
	public static final int SAME_TYPE_THREE = 16;
	public static final int ISNULL_ERROR = 17;

	public static final int FUNC_NONSTATIC_PUBLIC = 18;
	public static final int FUNC_EX_DEFINED = 19;
	public static final int FUNC_RETURN_TYPE = 20;
	public static final int FUNC_NONLAST_VECTOR = 21;
	public static final int FUNC_PARAM_TYPE = 22;

	public static final int UNDEF_FUNCTION = 23;
	public static final int UNDEF_VAR = 24;

	/**
	 * Column given when the position of the error is not known.
	 */
	public static final int NO_COLUMN_INFO = -1;

	private final int code;
	private final int column;
	/**
	 * The first constructor stores whatever array it receives, null included; the other two never
	 * leave it null.
	 */
	private final Object[] args;
	
	public VisitException(final int column, final int code, Object[] args) {
		this.code = code;
		this.column = column;
		this.args = args;
	}
	
	public VisitException(final int column, final int code) {
		this.column = column;
		this.code = code;
		// An empty array instead of null lets callers of getArgs loop without a null check.
		this.args = new Object[0];
	}
	
	public VisitException(final int column, final int code, final String arg) {
		this.column = column;
		this.code = code;
		// A null arg still yields a one-element array, holding null.
		this.args = new Object[] { arg };
	}
	
	public Object[] getArgs() {
		// The stored array itself is returned, so a caller's changes are seen by later callers.
		return args;
	}
	
	public int getCode() {
		return code;
	}

	public int getColumn() {
		return column;
	}
	
}
