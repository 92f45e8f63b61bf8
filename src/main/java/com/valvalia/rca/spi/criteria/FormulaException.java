package com.valvalia.rca.spi.criteria;

/**
 * A ranking formula could not aggregate the ranks it was given.
 */
public class FormulaException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message; thrown for an empty rank list or a weight total that is not
	 * positive.
	 */
	public FormulaException(String message) {
		super(message);
	}
}
