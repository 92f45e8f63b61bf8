package com.caldazo.sm.mediation.utilities.detector.diff;

import java.util.Set;

/**
 * Result of comparing the data found in the current execution with the data already recorded by a
 * data manager.
 */
public interface DataDiff {

    /**
     * Only data not available in the previous execution.
     */
    Set getNewData();

    /**
     * Data physically available in the data source but not retrieved
     * in the current execution.
     */
    Set getObsoleteData();

}
