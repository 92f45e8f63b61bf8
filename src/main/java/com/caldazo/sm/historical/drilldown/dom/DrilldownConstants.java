package com.caldazo.sm.historical.drilldown.dom;

/**
 * Interface to hold all of the DrilldownDomain Constants
 */
public interface DrilldownConstants {
    /** component name */
    final String ENTITY_NAME = "DRILLDOWN";
    /** session type */
    final String SESSIONTYPE = "Management";
    /** constant for live db resource */
    final int LIVE_DB = 1;
    /** constant for report db resource */
    final int REPORT_DB = 2;
    /** embedded connection pool jdbc driver, default size */
    final int MAX_POOL_CONNECTIONS = 5;
    /** live db resource name */
    final String LIVE_DB_NAME = "resources/sm/drilldown/dom/liveConnection.xml";
    /** report db resource name */
    final String REPORT_DB_NAME = "resources/sm/drilldown/dom/reportConnection.xml";
    /** number of kqi attributes */
    final int NUM_KQI_ATTRIBUTES = 5;
    /** number of snapshot attributes */
    final int NUM_SNAPSHOT_ATTRIBUTES = 8;
}
