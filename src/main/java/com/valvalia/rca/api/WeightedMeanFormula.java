/*
 * Weighted ranking formula: each rank value counts by its criteria's weight, and the sum is
 * divided by the total weight.
 */
package com.valvalia.rca.api;

import com.valvalia.rca.api.rank.NormalizedRank;
import com.valvalia.rca.api.rank.NormalizedWeightedRank;
import com.valvalia.rca.spi.criteria.FormulaException;
import com.valvalia.rca.spi.rank.Rank;
import com.valvalia.rca.spi.rank.RankingFormula;

/**
 * The overall rank is the mean of the criteria ranks, each counted by its criteria's weight.
 */
public class WeightedMeanFormula implements RankingFormula {

	public boolean isWeighted() {
		return true;
	}

	public Rank calculateAggreate(Rank[] ranks) throws FormulaException {
		if (ranks == null || ranks.length == 0) {
			throw new FormulaException("No ranks to aggregate");
		}
		double sum = 0.0;
		double weights = 0.0;
		for (int i = 0; i < ranks.length; i++) {
			// Ranks that carry no weight, such as a plain NormalizedRank, count with weight 1, so
			// both kinds can be mixed in one array.
			double weight = 1.0;
			if (ranks[i] instanceof NormalizedWeightedRank) {
				weight = ((NormalizedWeightedRank) ranks[i]).getWeight();
			}
			// Value 0.8 with weight 3 and value 0.2 with weight 1 give a sum of 2.6 over weights
			// of 4, a rank of 0.65.
			sum += weight * ranks[i].getValue();
			weights += weight;
		}
		// A zero total would divide by zero and a negative one would flip the sign, so both are
		// rejected.
		if (weights <= 0.0) {
			throw new FormulaException("The criteria weights add up to " + weights);
		}
		return new NormalizedRank(sum / weights);
	}
}
