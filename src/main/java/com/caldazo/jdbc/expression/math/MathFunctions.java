package com.caldazo.jdbc.expression.math;

/**
 * All possible functions on a math expression.
 * <p>
 * 
 */
public interface MathFunctions {
	// Arithmetic
	/** Addition */
	public static final String PLUS = "+";

	/** Subtraction */
	public static final String SUBTRACT = "-";

	/** Division */
	public static final String DIVIDE = "/";

	/** Remainder */
	public static final String MODULUS = "%";

	/** Multiplication */
	public static final String MULTIPLY = "*";

	// math functions
	/** The function ABS */
	public static final String ABS = "ABS";

	/** The function CEIL */
	public static final String CEIL = "CEIL";

	/** The function FLOOR */
	public static final String FLOOR = "FLOOR";

	/** The function POWER */
	public static final String POWER = "POWER";

	/** The function ROUND */
	public static final String ROUND = "ROUND";

	/** The function SIGN */
	public static final String SIGN = "SIGN";

	/** The function SQRT */
	public static final String SQRT = "SQRT";
}
