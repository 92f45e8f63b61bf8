package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;

/**
 * Subscriber for snapshots of legacy collectors.
 * 
 */
public interface LegacySubscriber {

    /**
     * Handles a snapshot received from a collectee.
     * 
     * @param proxySnap
     *            the received snapshot
     */
    public void processSnapshot(IndicatorSnapshot proxySnap);
}
