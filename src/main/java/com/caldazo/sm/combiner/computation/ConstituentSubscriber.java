package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;

/**
 * Subscriber of the constituents collected for a KQI Calculation.
 * 
 */
public interface ConstituentSubscriber {

	/**
	 * @param snapshot to process
	 */
	public void processSnapshot(IndicatorSnapshot snapshot);

	/**
	 * @param computation the computation that is unsubscribing
	 */
	public void unsubscribe(KQIComputation computation);

}
