package com.caldazo.sm.sqm.tuningparams;

/**
 * Parameter manager interface, definining the means to obtain the current settings
 * for most of the tunable parameters that drive the behavior of the KQI Toolkit.
 * 
 * TODO Expand this list and define how to save the obtained settings across sessions
 *
 */
public interface ParameterManager {

    /**
     * @return The number of threads to use for the KQI Values Persistence Manager.
     */
    public int getKQIPersistenceThreads();
    
    /**
     * @return The number of threads to use for the Functional Element Computation Manager.
     */
    public int getComputationThreads();

    /**
     * @return The number of threads to use for the KQI Indicator Management.
     */
    public int getKQIManagementThreads();
    
    /**
     * @return The number of threads to use for the historical cache.
     * (It could be equal to 0)
     */
    public int getHistoricalValueCacheThreads();
    
    /**
     * @return The number of threads to use for saving entries loaded in the historical cache.
     * (It could be equal to 0)
     */
    public int getHistoricalValueCacheSavingThreads();
    
    
    /**
     * @return The expected number of resources to be used as an indicator in the toolkit.
     * This value should be no less than 1000 and can be bigger. 
     * This value may drive several collection sizes creation and/or populations.
     * Underestimating this value may enhance resizing costs; overestimating it may
     * create wasteful objects.
     * This value should match up with the ResourceCache maximum size
     */
    public int getExpectedNumberOfResources();
    
    /**
     * @return The expected number of resource types that will be used as an indicator in the toolkit.
     * This value should be a number bigger than zero. 
     * This value may drive several collection sizes creation and/or populations.
     * Underestimating this value may enhance resizing costs; overestimating it may
     * create wasteful objects.
     * This value should match up with the ResourceTypeCache maximum size
     */
    public int getExpectedNumberOfTypes();
    
    /**
     * @return The expected number of resource groups that will be used 
     * by the Toolkit’s dynamic indicators.
     * This value should be a number bigger than zero. 
     * This value may drive several collection sizes creation and/or populations.
     * Underestimating this value may enhance resizing costs; overestimating it may
     * create wasteful objects.
     * This value should match up with the ResourceGroupCache maximum size
     */
    public int getExpectedNumberOfGroups();

    /**
     * @return Whether the KPI cache must be cleared after the computation
     * of aggregated KQIs is done. If false, the agg. KPI cache is never cleared,
     * making subsequent calculations of the same KPI much faster.
     */
    public boolean getKPICachingPolicy();
    
    /**
     * @return A boolean value which instructs the Toolkit's computation manager
     * whether to compute the Application Variable (m) as an index or as a rate.
     */
    public boolean getRateAsIndex();
    
    /**
     * @return Number of KQI-set messages to process at a time by the KQI related managers.
     */
    public int getNumberOfKpiMessages();

    /**
     * @return Number of idle seconds to wait for before invoke the massive process of KQI-set messages
     */
    public int getNumberOfKpiMessagesThreshold();

    /**
     * @return Number of seconds to wait for if the RC message queue is empty by the Msg Mgmt. manager
     */
    public int getMessagingProcessingThreshold();

    /**
     * @return Whether to enable or disable the KQI persistence module.
     */
    public boolean getKPIPersistenceEnabled();

    /**
     * @return Percentage of low bindings to load on NMS swap state.
     */
    public int getSnapshotsBatchesThreshold();

    /**
     * @return Number of snapshot batches to retrieve on NMS leave swap.
     */
    public int getSnapshotsMinBatchesToKeep();

    /**
     * @return TTL (secs) for uncleaned possibles in snapshots.
     */
    public long getCombinedSnapshotsTTL();

    /**
     * @return the number of audit util objects that are kept in the pool
     */
    public int getAuditUtilPoolSize();
}
