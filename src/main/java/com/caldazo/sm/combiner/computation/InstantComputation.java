package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.server.KQI;

/**
 * Work is queued through ComputationEngine and runs on its single pool thread.
 */
public interface InstantComputation {

	/**
	 * Deactivate the computation.
	 */
	void deactivate();

	/**
	 * Run a computation.
	 * 
	 * @param kqi the kqi that the result will be persisted on
	 */
	public void calculate(KQI kqi);

}
