package com.valvalia.rca.spi.criteria;

import com.valvalia.rca.spi.rank.Rank;
import com.valvalia.rca.spi.rank.Rankable;

/**
 * One ranking criteria: it visits a rankable to read its sample, then gives it a rank.
 */
public interface Criteria {

	public void visit(Rankable rankable);

	/**
	 * Pass the formula's isWeighted, so that a weighted formula receives ranks carrying weights.
	 */
	public Rank calculateRank(boolean weighted);
}
