/*
 * Unweighted ranking formula that averages the criteria rank values into one NormalizedRank.
 */
package com.valvalia.rca.api;

import com.valvalia.rca.api.rank.NormalizedRank;
import com.valvalia.rca.spi.criteria.FormulaException;
import com.valvalia.rca.spi.rank.Rank;
import com.valvalia.rca.spi.rank.RankingFormula;

/**
 * The overall rank is the mean of the criteria ranks.
 */
public class MeanFormula implements RankingFormula {

	/**
	 * False tells callers the criteria should hand out plain ranks, because no weight is read
	 * here.
	 */
	public boolean isWeighted() {
		return false;
	}

	public Rank calculateAggreate(Rank[] ranks) throws FormulaException {
		// A null or empty array is refused rather than dividing by zero.
		if (ranks == null || ranks.length == 0) {
			throw new FormulaException("No ranks to aggregate");
		}
		double sum = 0.0;
		for (int i = 0; i < ranks.length; i++) {
			sum += ranks[i].getValue();
		}
		// Plain arithmetic mean: ranks 0.2, 0.5 and 0.8 sum to 1.5 and give 0.5.
		return new NormalizedRank(sum / ranks.length);
	}
}
