package com.caldazo.sm.kqims.om.kqi;

/**
 * A Validator to check the overflow of KQI values
 */
public class KQIValidator {

	/**
	 * Min absolute value for KQI
	 */
	public static final double MIN = 1e-37;
	/**
	 * Max absolute value for KQI
	 */
	public static final double MAX = 1E38;

	/**
	 * 
	 * @param value
	 *            input number to be validated
	 * @return true if it is a valid value ( absolute value strictly between 1e-37 and 1E38, or 0 )
	 */
	public static boolean isValidValue(double value) {
		double res = Math.abs(value);
		// Zero is accepted explicitly; otherwise both bounds are exclusive, so 1e-37 and 1E38
		// themselves are rejected, and NaN fails both comparisons and is rejected.
		return ((res == 0) || ((res > MIN) && (res < MAX)));
	}

}
