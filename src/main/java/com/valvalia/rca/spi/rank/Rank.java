package com.valvalia.rca.spi.rank;

import java.io.Serializable;

/**
 * The rank a criteria or a ranking formula gives to a rankable. Ranks compare by value.
 */
public interface Rank extends Comparable, Serializable {

	/**
	 * NormalizedRank.compareTo orders ranks by this value, lowest first.
	 */
	public double getValue();
}
