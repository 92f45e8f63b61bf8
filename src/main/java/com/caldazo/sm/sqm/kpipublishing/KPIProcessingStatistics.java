package com.caldazo.sm.sqm.kpipublishing;

/**
 * Provides a interface for collecting and exposing statistics associated with the KPIPublishing KPIProcessor hierarchy.
 * The implementing classes (KPI*Processor) track system statistics and will provide an interface for cumulative
 * statistics.
 * 
 *  
 */
public interface KPIProcessingStatistics {

    /**
     * The current number of messages processed from this Queue
     * 
     * @return the current number of messages processed from this Queue.
     */
    public abstract long getMessagesProcessed();

}
