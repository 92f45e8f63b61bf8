package com.valvalia.rca.spi.rank;

import com.valvalia.rca.spi.criteria.FormulaException;

/**
 * Ranks rankables one at a time and hands back the best ranked ones.
 */
public interface RankingEngine {

	/**
	 * Call this before ranking a new set, since results gather across rank calls.
	 */
	public void reset();

	public void rank(Rankable rankable) throws FormulaException;

	public Rankable[] getCurrentDiagnosisResult();
}
