package com.caldazo.sm.sqm.indicmgmt;

/**
 * public interface for indicator management related constants, such as sizes for specific UCs
 */
public interface IndicmgmtConstants {
    /**
     * Number of threads dedicated to KQI service indicator management.
     */
    public static final int KQI_INDICMGMT_POOL_SIZE = 5;

    /**
     * Number of threads dedicated to cache management
     */
    public static final int HISTORICAL_CACHE_MGMT_POOL_SIZE = 1;

    /**
     * Number of threads dedicated to saving entries to DB
     */
    public static final int HISTORICAL_CACHE_SAVE_POOL_SIZE = 1;
}
