/*
 * Pairs a display label, shown through toString, with one of the NONE, CONSTITUENT_VALUE or
 * CONSTITUENT_WEIGHT codes.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner;

public final class WeightItem {
	public static final int NONE = 0;
	public static final int CONSTITUENT_VALUE = 1;
	public static final int CONSTITUENT_WEIGHT = 2;
	
	private int enumval = -1;
	
	private String text = null;
	
	/** Creates a new instance of WeightItem */
	public WeightItem(String text, int enumval) {
		this.text = text;
		this.enumval = enumval;
	}

	public String toString() {
		return text;
	}
	
	public int enumValue() {
		return enumval;
	}
}
