/*
 * Holds number-formatting settings as a plain Serializable bean, with no formatting logic of its
 * own. It stores a rounding name, a precision and paired "from" and "to" decimal and thousand
 * separators, plus two flags. Until set, the flags are false, precision is 0 and every string is
 * null.
 */
package com.ibm.flex.ui.service.i18n;

import java.io.Serializable;

public class NumberFormatter implements Serializable{

	private static final long serialVersionUID = -1124369484950781695L;

	/**
	 * Kept as free text; nothing here checks it against a set of rounding modes.
	 */
	private String rounding;
	/**
	 * Any int is accepted, including negative values; nothing here limits the range.
	 */
	private int precision;
	private boolean useThousandSeparator = false;
	/**
	 * Separators are strings, so one may hold more than one character or be empty.
	 */
	private String decimalSeparatorFrom;
	private String thousandSeparatorFrom;
	private String decimalSeparatorTo;
	private String thousandSeparatorTo;
	private boolean useNegativeSign = false;
	
	/**
	 * Leaves every field at its default, so each setting must be set before it is used.
	 */
	public NumberFormatter(){
	}

	public String getDecimalSeparatorFrom() {
		return decimalSeparatorFrom;
	}

	public void setDecimalSeparatorFrom(String decimalSeparatorFrom) {
		this.decimalSeparatorFrom = decimalSeparatorFrom;
	}

	public String getDecimalSeparatorTo() {
		return decimalSeparatorTo;
	}

	public void setDecimalSeparatorTo(String decimalSeparatorTo) {
		this.decimalSeparatorTo = decimalSeparatorTo;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public String getRounding() {
		return rounding;
	}

	public void setRounding(String rounding) {
		this.rounding = rounding;
	}

	public String getThousandSeparatorFrom() {
		return thousandSeparatorFrom;
	}

	public void setThousandSeparatorFrom(String thousandSeparatorFrom) {
		this.thousandSeparatorFrom = thousandSeparatorFrom;
	}

	public String getThousandSeparatorTo() {
		return thousandSeparatorTo;
	}

	public void setThousandSeparatorTo(String thousandSeparatorTo) {
		this.thousandSeparatorTo = thousandSeparatorTo;
	}

	public boolean isUseNegativeSign() {
		return useNegativeSign;
	}

	public void setUseNegativeSign(boolean useNegativeSign) {
		this.useNegativeSign = useNegativeSign;
	}

	public boolean isUseThousandSeparator() {
		return useThousandSeparator;
	}

	public void setUseThousandSeparator(boolean useThousandSeparator) {
		this.useThousandSeparator = useThousandSeparator;
	}

}
