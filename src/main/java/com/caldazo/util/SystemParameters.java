package com.caldazo.util;

import com.caldazo.log.spi.CTLogger;

/**
 * The {@code SystemParameters} gather the reading of the java system properties
 * deleting the handling of the exceptions from outside.
 */
public class SystemParameters {

	/** String TRUE. */
	private static final String TRUE = "TRUE"; //$NON-NLS-1$
	/** String FALSE. */
	private static final String FALSE = "FALSE"; //$NON-NLS-1$

	/** Category to trace data. */
	protected CTLogger category = null;

	/**
	 * Constructor of the instance of the {@code SystemParameters}.
	 * 
	 * @param category category to trace the possible errors of the component.
	 * @throws IllegalArgumentException In case the category is null
	 */
	public SystemParameters(CTLogger category) {
		super();

		// Every getter logs through the category without a null check, so a null one is refused up
		// front.
		if (category == null) {
			throw new IllegalArgumentException("The trace category is null"); //$NON-NLS-1$
		}
		this.category = category;
	}

	/**
	 * It provides the String value associated to the property.
	 * 
	 * @param property system property name to be read.
	 * @return String
	 * @throws SystemParametersException The {@code SystemParametersException}
	 *                                   encompass the SecurityException of the
	 *                                   method System.getProperty, a null or empty
	 *                                   property name, and the case that the value
	 *                                   of the system property read is empty or null.
	 */
	public String getString(String property) throws SystemParametersException {
		String result = null;

		// The private lookup rejects a null or empty name and wraps a SecurityException, so every
		// failure reaching the caller is a SystemParametersException.
		result = this.getProperty(property);
		// An unset property and an empty value both count as failures here, so the defaulting
		// overloads fall back in either case.
		if (result == null) {
			throw new SystemParametersException("Value of " + property + " is null"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (result.length() == 0) {
			throw new SystemParametersException("Value of " + property + " is empty"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			if (this.category.isDebug1On()) {
				StringBuffer sb = new StringBuffer();
				sb.append("Value of "); //$NON-NLS-1$
				sb.append(property);
				sb.append("="); //$NON-NLS-1$
				sb.append(result);
				this.category.debug1(sb.toString());
			}
		}
		return result;
	}

	/**
	 * Gets the string value of a system property. If the property system does't
	 * exist or it returns a null value or an SecurityException it is returned
	 * defaultString.
	 * 
	 * @param property      system property name to be read.
	 * @param defaultString default string to be returned in case of problem.
	 * @return String
	 */
	public String getString(String property, String defaultString) {
		String result = null;

		try {
			// Any failure of the strict read, whether a bad name, denied access, an unset property
			// or an empty value, is turned into the default; nothing is thrown to the caller.
			result = this.getString(property);
			if (this.category.isDebug1On()) {
				StringBuffer sb = new StringBuffer();
				sb.append("Value of "); //$NON-NLS-1$
				sb.append(property);
				sb.append("="); //$NON-NLS-1$
				sb.append(result);
				this.category.debug1(sb);
			}
		} catch (SystemParametersException e) {
			if (this.category.isDebug1On()) {
				StringBuffer sb = new StringBuffer();
				sb.append("Using default \"");//$NON-NLS-1$
				sb.append(defaultString);
				sb.append("\" for property "); //$NON-NLS-1$
				sb.append(property);
				sb.append(" ("); //$NON-NLS-1$
				sb.append(e.getMessage());
				sb.append(")"); //$NON-NLS-1$
				this.category.debug1(sb.toString());
			}
			result = defaultString;
		}
		return result;
	}

	/**
	 * It provides the long value associated to the property.
	 * 
	 * @param property system property name to be obtained.
	 * @return long
	 * @throws SystemParametersException encompass the possible errors
	 */
	public long getLong(String property) throws SystemParametersException {
		long result = 0;
		String str = null;

		// Null and empty values are already rejected by getString, so parseLong only ever sees a
		// non-empty string.
		str = this.getString(property);
		try {
			// Leading or trailing spaces and values outside the long range make parseLong fail and
			// surface as "Bad value".
			result = Long.parseLong(str);
		} catch (NumberFormatException e) {
			if (this.category.isDebug1On()) {
				this.category.debug1("Cannot parse " + str + " as long"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			throw new SystemParametersException("Bad value for " + property); //$NON-NLS-1$
		}
		if (this.category.isDebug1On()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Value of ");
			sb.append(property);
			sb.append("=");
			sb.append(result);
			this.category.debug1(sb.toString());
		}

		return result;
	}

	/**
	 * Gets the long value from the system property. If
	 * {@link SystemParameters#getLong(String)} throws a
	 * {@link SystemParametersException} or it returns a problem of parsing with the
	 * obtained string value it returns defaultLong
	 * 
	 * @param property    system property to be obtained
	 * @param defaultLong it is the default long value to be used in the case of
	 *                    problems
	 * @return long
	 */
	public long getLong(String property, long defaultLong) {
		long result = 0;

		try {
			// A value that does not parse falls back to the default just like a missing one, e.g.
			// "12x" with default 5 gives 5.
			result = this.getLong(property);
			if (this.category.isDebug1On()) {
				StringBuffer sb = new StringBuffer();
				sb.append("Value of "); //$NON-NLS-1$
				sb.append(property);
				sb.append("="); //$NON-NLS-1$
				sb.append(result);
				this.category.debug1(sb.toString());
			}
		} catch (SystemParametersException e) {
			if (this.category.isDebug1On()) {
				StringBuffer sb = new StringBuffer();
				sb.append("Using default \"");//$NON-NLS-1$
				sb.append(defaultLong);
				sb.append("\" for property "); //$NON-NLS-1$
				sb.append(property);
				sb.append(" ("); //$NON-NLS-1$
				sb.append(e.getMessage());
				sb.append(")"); //$NON-NLS-1$
				this.category.debug1(sb.toString());
			}
			result = defaultLong;
		}
		return result;
	}

	/**
	 * It provides the int value associated to the property.
	 * 
	 * @param property system property name to be obtained.
	 * @return int
	 * @throws SystemParametersException encompass the possible errors
	 */
	public int getInt(String property) throws SystemParametersException {
		int result = 0;
		String str = this.getString(property);

		try {
			// Values beyond the int range, such as "3000000000", fail here although getLong would
			// accept them.
			result = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			if (this.category.isDebug1On()) {
				this.category.debug1("Cannot parse " + str + " as int"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			throw new SystemParametersException("Bad value for " + property); //$NON-NLS-1$
		}
		if (this.category.isDebug1On()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Value of ");
			sb.append(property);
			sb.append("=");
			sb.append(result);
			this.category.debug1(sb.toString());
		}
		return result;
	}

	/**
	 * Gets int value from the defined system property. If an exception occurs to
	 * obtain this property it returns defaultInt.
	 * 
	 * @param property   system property to be obtained
	 * @param defaultInt it is the default int value to be used in the case of
	 *                   problems
	 * @return int
	 */
	public int getInt(String property, int defaultInt) {
		int result = 0;
		try {
			result = this.getInt(property);
			if (this.category.isDebug1On()) {
				StringBuffer sb = new StringBuffer();
				sb.append("Value of "); //$NON-NLS-1$
				sb.append(property);
				sb.append("="); //$NON-NLS-1$
				sb.append(result);
				this.category.debug1(sb.toString());
			}
		} catch (SystemParametersException e) {
			if (this.category.isDebug1On()) {
				StringBuffer sb = new StringBuffer();
				sb.append("Using default \"");//$NON-NLS-1$
				sb.append(defaultInt);
				sb.append("\" for property "); //$NON-NLS-1$
				sb.append(property);
				sb.append(" ("); //$NON-NLS-1$
				sb.append(e.getMessage());
				sb.append(")"); //$NON-NLS-1$
				this.category.debug1(sb.toString());
			}
			result = defaultInt;
		}
		return result;
	}

	/**
	 * Gets boolean value from the defined system property. If an exception occurs
	 * to obtain this property it returns defaultValue.
	 * 
	 * @param property     system property to be obtained
	 * @param defaultValue it is the default boolean value to be used in the case
	 *                     of problems
	 * @return boolean, the default value if some exception occurs in obtaining the
	 *         property.
	 */
	public boolean getBoolean(String property, boolean defaultValue) {
		// Starting from the default means any exception thrown below leaves the default as the
		// result.
		boolean result = defaultValue;
		String str = null;

		try {
			str = this.getString(property);
			// Only "true" and "false" in any letter case are accepted; "1", "yes" or " true" throw
			// and so yield the default.
			if (str.equalsIgnoreCase(FALSE)) {
				result = false;
			} else if (str.equalsIgnoreCase(TRUE)) {
				result = true;
			} else {
				throw new SystemParametersException(str + " not a valid boolean"); //$NON-NLS-1$
			}
			if (this.category.isDebug1On()) {
				StringBuffer sb = new StringBuffer();
				sb.append("Value of "); //$NON-NLS-1$
				sb.append(property);
				sb.append("="); //$NON-NLS-1$
				sb.append(str);
				this.category.debug1(sb.toString());
			}
		} catch (SystemParametersException e) {
			if (this.category.isDebug1On()) {
				StringBuffer sb = new StringBuffer();
				sb.append("Using default \"");//$NON-NLS-1$
				sb.append(defaultValue);
				sb.append("\" for property "); //$NON-NLS-1$
				sb.append(property);
				sb.append(" ("); //$NON-NLS-1$
				sb.append(e.getMessage());
				sb.append(")"); //$NON-NLS-1$
				this.category.debug1(sb.toString());
			}
		}
		return result;
	}

	/**
	 * Provides the value of a system property.
	 * 
	 * @param property system property to be obtained
	 * @return String
	 * @throws SystemParametersException if the name is null or empty, or access is denied
	 */
	private String getProperty(String property) throws SystemParametersException {
		String result = null;

		if (property == null) {
			throw new SystemParametersException("The name of the property is null."); //$NON-NLS-1$
		} else {
			if (property.length() == 0) {
				throw new SystemParametersException("The name of the property is empty."); //$NON-NLS-1$
			} else {
				try {
					// A property that is not set gives null here, which getString then reports as
					// a failure.
					result = System.getProperty(property);
				} catch (SecurityException e) {
					if (this.category.isDebug1On()) {
						this.category.debug1("The security manager denies access to: " + property); //$NON-NLS-1$
					}
					throw new SystemParametersException(e);
				}
			}
		}
		return result;
	}

}
