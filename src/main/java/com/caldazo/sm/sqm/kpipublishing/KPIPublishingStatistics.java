package com.caldazo.sm.sqm.kpipublishing;

/**
 * Provides a interface for collecting and exposing statistics associated with the publishing of KPIs. The
 * implementing classes (KPI*Processor) track system statistics and will provide an interface for cumulative
 * statistics.
 * 
 * 
 */
public interface KPIPublishingStatistics {

    /**
     * The number of messages published.
     * 
     * @return the number of published KPIs.
     */
    public abstract long getMessagesPublished();

}
