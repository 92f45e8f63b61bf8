package com.caldazo.sm.sqm.kpipublishing;

/**
 * Provides a interface for collecting and exposing statistics associated with the KPIPublishing Queue(s). The
 * implementing classes (KPI*Processor) track system statistics and will provide an interface for cumulative statistics.
 * 
 *  
 */
public interface QueueStatistics {

    /**
     * The current size of the queue in number of messages.
     * 
     * @return the size of the queue.
     */
    public abstract long getQueueSize();

}
