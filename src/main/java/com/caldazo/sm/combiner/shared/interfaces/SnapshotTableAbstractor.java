package com.caldazo.sm.combiner.shared.interfaces;

import com.caldazo.sm.shared.interfaces.kqi.KQIClass;

/**
 * Interface for mapping a Class to a Snapshot DB Table
 */
public interface SnapshotTableAbstractor
{
    /**
     * return the Snapshot Table hosting DR
     * @param theClass system KQI Class
     * @return snapshot table or null if no snapshot table defined 
     */
    public abstract String getSnapshotTable(KQIClass theClass);
}
