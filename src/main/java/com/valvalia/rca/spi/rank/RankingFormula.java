package com.valvalia.rca.spi.rank;

import com.valvalia.rca.spi.criteria.FormulaException;

/**
 * Aggregates the ranks the criteria give one rankable into its overall rank.
 */
public interface RankingFormula {

	/** true when the formula reads the criteria weights, so the criteria hand out weighted ranks */
	public boolean isWeighted();

	/**
	 * MeanFormula and WeightedMeanFormula throw FormulaException when given null or no ranks.
	 */
	public Rank calculateAggreate(Rank[] ranks) throws FormulaException;
}
