/*
 * Extends Subscriber with a maximum window length in milliseconds and the base date of the next
 * interval.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.sm.combiner.shared.exceptions.CombinerException;

import java.util.Date;

public interface PeriodicSubscriber extends Subscriber {
    public abstract Long getMaxWindowLengthInMillis();
    public abstract Date getNextIntervalBase() throws CombinerException;
}
