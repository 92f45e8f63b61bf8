package com.valvalia.rca.spi.rank;

import java.io.Serializable;

/**
 * An item that criteria visit and a ranking engine ranks; rankables order by their rank.
 */
public interface Rankable extends Comparable, Serializable {

	/**
	 * The overall rank a RankingFormula aggregated for this item.
	 */
	public Rank getRank();

	public void setRank(Rank rank);
}
