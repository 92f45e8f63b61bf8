package com.valvalia.rca.api.rank;

/**
 * A normalized rank with the weight of the criteria that gave it, for weighted formulas.
 */
public class NormalizedWeightedRank extends NormalizedRank {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 1.0, the same weight WeightedMeanFormula gives ranks that carry none.
	 */
	private double weight = 1.0;

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
