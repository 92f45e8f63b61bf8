package com.caldazo.sm.sqm.tuningparams;

import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;
import com.caldazo.sm.sqm.kpiprocessing.LocalConfigurationParameters;

/**
 * Implementation of {@link ParameterManager}
 *
 * TODO Expand this list and define how to save the obtained settings across sessions
 */
public class ParameterManagerImpl implements ParameterManager {
    
    /**
     * The configuration parameters prefix
     */
    public static final String PREFIX = "toolkit.config";
    public static final String CONFIG_DIR = "resources/sm/adapter/config";
    public static final String CONFIG_FILE = "Toolkit";
    
    /**
     * Lazily created in getParameterManager with no synchronisation, so concurrent first calls may
     * each build an instance.
     */
    private static ParameterManagerImpl manager = null;
    
    private LocalConfigurationParameters helper = null;

    /**
     * Exposes the underlying parameters so callers can read keys not covered by this interface.
     */
    public ConfigurationParameters getConfigurationParameters() {
        return helper;
    }

    /**
     * Creates the manager backed by the toolkit configuration file.
     */
    private ParameterManagerImpl() {
        /*
         * create a new resource using the system's configuration directory
         */
        this.helper = 
            new LocalConfigurationParameters(CONFIG_DIR, CONFIG_FILE);
    }
    
    /**
     * @return The singleton parameter manager instance.
     */
    public static ParameterManagerImpl getParameterManager() {
        // The configuration file is read through the helper built in the constructor, only once
        // per singleton.
        if (manager == null)
            manager = new ParameterManagerImpl();
        return manager;
    }
    
    
    /**
     * @return The number of threads to use for the Functional Element Computation Manager.
     */
    public int getComputationThreads() {
        // Key expands to toolkit.config.computation.threads.computation; default 5 threads when
        // unset.
        return this.helper.getInt(PREFIX + ".computation" + ".threads" 
                + ".computation", 5);
    }
    
    /**
     * @return The number of threads to use for the KQI Indicator Management.
     */
    public int getKQIManagementThreads() {
        // Key expands to toolkit.config.indicatormgt.threads.kqiindicatormanagement; default 5.
        return this.helper.getInt(PREFIX + ".indicatormgt" + ".threads" 
                + ".kqiindicatormanagement", 5);
    }
    
    /**
     * @return The number of threads to use for the historical cache.
     * (It could be equal to 0)
     */
    public int getHistoricalValueCacheThreads() {
        // Default 1; per the interface a configured 0 is allowed.
        return this.helper.getInt(PREFIX + ".indicatormgt" + ".threads" 
                + ".historicalcache", 1);
    }
    
    /**
     * @return The number of threads to use for saving entries loaded in the historical cache.
     * (It could be equal to 0)
     */
    public int getHistoricalValueCacheSavingThreads() {
        // Key is toolkit.config.indicatormgt.threads.historicalcache.save, sharing the prefix of
        // the cache thread key above; default 1.
        return this.helper.getInt(PREFIX + ".indicatormgt" + ".threads" 
                + ".historicalcache.save", 1);
    }
    
    /**
     * @return The number of threads to use for the KQI Values Persistence Manager.
     */
    public int getKQIPersistenceThreads() {
        return this.helper.getInt(PREFIX + ".persistence" + ".threads" 
                + ".kqithreads", 5);
    }
    
    
    /**
     * @return The expected number of resource groups to be used by the toolkit
     * @see ParameterManager
     */
    public int getExpectedNumberOfGroups() {
        // Default 500 groups; the interface expects this to match the ResourceGroupCache maximum
        // size.
        return helper.getInt(PREFIX + ".managedobject" + ".group" + ".count", 500);
    }

    /**
     * @return The expected number of resources to be used as an indicator in the toolkit
     * @see ParameterManager
     */
    public int getExpectedNumberOfResources() {
        // Default 5000, above the minimum of 1000 the interface asks for; should match the
        // ResourceCache maximum size.
        return helper.getInt(PREFIX + ".managedobject" + ".resource" + ".count", 5000);
    }

    /**
     * @return The expected number of resource types that will be used as an indicator in the toolkit
     * @see ParameterManager
     */
    public int getExpectedNumberOfTypes() {
        // Default 100 types; should match the ResourceTypeCache maximum size.
        return helper.getInt(PREFIX + ".managedobject" + ".type" + ".count", 100);
    }
    
    /**
     * @return A boolean value which instructs the Toolkit's computation manager
     * whether to compute the Application Variable (m) as an index or as a rate.
     */
    public boolean getRateAsIndex() {
        return helper.getBoolean(PREFIX + ".computation" + ".rate" + ".asindex", false); 
    }
    
    /**
     * @return Whether the KPI cache must be cleared after the computation
     * of aggregated KQIs is done. If false, the agg. KPI cache is never cleared,
     * making subsequent calculations of the same KPI much faster.
     */
    public boolean getKPICachingPolicy() {
        // Default false, so by the interface's description the aggregated KPI cache is never
        // cleared unless configured.
        return helper.getBoolean(PREFIX + ".kpi" + ".caching", false); 
    }
    
    /**
     * @return Number of KQI-set messages to process at a time by the KQI related managers.
     */
    public int getNumberOfKpiMessages() {
        // Default batch of 10000 KQI-set messages.
        return this.helper.getInt(PREFIX + ".indicatormgt" + ".numkpimessages", 10000);
    }
    
    /**
     * @return Number of idle seconds to wait for before invoke the massive process of KQI-set messages
     */
    public int getNumberOfKpiMessagesThreshold() {
        // Idle seconds before batch processing; default 1.
        return this.helper.getInt(PREFIX + ".indicatormgt" + ".numkpimessages"
            + ".threshold", 1);
    }

    /**
     * @return Number of seconds to wait for if the RC message queue is empty by the Msg Mgmt. manager
     */
    public int getMessagingProcessingThreshold() {
        return this.helper.getInt(PREFIX + ".messaging" + ".processing"
            + ".threshold", 10);
    }

    
    /**
     * @return Whether to enable or disable the KQI persistence module.
     * 
     * @see ParameterManager
     */
    public boolean getKPIPersistenceEnabled() {
        // Persistence is on unless explicitly disabled.
        return helper.getBoolean(PREFIX + ".persistence" + ".kpi" + ".enable", true); 
    }
    
    /**
     * @return Percentage of low bindings to load on NMS swap state.
     * 
     * @see ParameterManager
     */
    public int getSnapshotsBatchesThreshold() {
    	// A percentage, default 75.
    	return helper.getInt(PREFIX + ".snapshots" + ".batches" + ".threshold", 75);
    }

    /**
     * @return Number of snapshot batches to retrieve on NMS leave swap.
     * 
     * @see ParameterManager
     */
    public int getSnapshotsMinBatchesToKeep() {
    	return helper.getInt(PREFIX + ".snapshots" + ".batches" + ".keep", 50);
    }

    /**
     * @return TTL (secs) for uncleaned possibles in snapshots.
     * 
     * @see ParameterManager
     */
	public long getCombinedSnapshotsTTL() {
		// Read as a time offset rather than a plain number, in seconds per the interface; default
		// 0.
		return helper.getTimeOffset(
				  PREFIX + ".combinedsnapshots" + ".ttl"
		        , 0L
				);
	}

    /**
     * @see com.caldazo.sm.sqm.tuningparams.ParameterManager#getAuditUtilPoolSize()
     */
    public int getAuditUtilPoolSize() {
        // Default pool of 500 audit util objects.
        return helper.getInt(PREFIX + ".auditutil" + ".poolsize", 500); 
    }
}
