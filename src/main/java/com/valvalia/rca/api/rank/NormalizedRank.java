/*
 * Mutable rank holding one double; nothing here clamps the value to the range 0 to 1.
 */
package com.valvalia.rca.api.rank;

import com.valvalia.rca.spi.rank.Rank;

/**
 * A rank between 0 and 1.
 */
public class NormalizedRank implements Rank {

	private static final long serialVersionUID = 1L;

	protected double value = 0.0;

	public NormalizedRank() {}

	public NormalizedRank(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	/**
	 * Orders by value through Double.compare; the argument must be a Rank, or the cast throws
	 * ClassCastException.
	 */
	public int compareTo(Object o) {
		return Double.compare(value, ((Rank) o).getValue());
	}

	public String toString() {
		return String.valueOf(value);
	}
}
