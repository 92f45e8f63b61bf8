package com.valvalia.rca.api.criteria;

import com.valvalia.rca.api.rank.NormalizedRank;
import com.valvalia.rca.api.rank.NormalizedWeightedRank;
import com.valvalia.rca.spi.rank.Rank;

/**
 * A criteria whose rank is a logistic curve of its sample:
 * rank = 1 / (1 + e^(k * (sample - inflection))), k being the decay conditioner.
 */
public abstract class LogisticCriteria extends AbstractCriteria {

	/**
	 * Defaults to 1.0. It is passed on only when a weighted rank is asked for.
	 */
	protected double weight = 1.0;

	public abstract double getDecayConditioner();

	public abstract double getInflectionPoint();

	public abstract double getSample();

	public Rank calculateRank(boolean weighted) {
		// The rank is 0.5 at the inflection point. With k = 1 and the sample 2 above it, the rank
		// is about 0.12; for k > 0 the rank falls as the sample grows.
		double value = 1.0 / (1.0 + Math.exp(getDecayConditioner() * (getSample() - getInflectionPoint())));
		if (weighted) {
			NormalizedWeightedRank rank = new NormalizedWeightedRank();
			rank.setWeight(weight);
			rank.setValue(value);
			return rank;
		}
		return new NormalizedRank(value);
	}
}
