package com.caldazo.sen.util;

import com.caldazo.sen.spi.SEN;

/**
 * Utiltity class to handle SEN Queueing.<br>
 * The BatchQueue is used as SEN container. It offers a Array of fix size where
 * SEN can be appended. There is threshold indicating when the batchQueue is
 * considered as full<br>
 * 
 */
public final class BatchQueue {

    /**
     * Package-visible so that QueueWriter can read the fill level directly.
     */
    int count = 0;

    /**
     * Only indexes below count hold entries of the current batch.
     */
    final SEN[] senPool;

    private final int batchThreshold;

    /**
     * Constuctor
     * 
     * @param senPoolSize Size of the batch (equal to the maximum allowable size
     * of the array
     * @param batchThreshold Threshold where batch is considered as full
     */
    public BatchQueue(int senPoolSize, int batchThreshold) {
        // The threshold is capped at size minus one, so the full signal comes no later than the
        // last slot. For example, size 10 with threshold 15 gives 9, and the add that makes count
        // 10 returns true.
        if (batchThreshold >= senPoolSize) {
            this.batchThreshold = senPoolSize - 1;
        } else {
            this.batchThreshold = batchThreshold;
        }

        this.senPool = new SEN[senPoolSize];

    }

    /**
     * Append a SEN in the batchQueue.
     * 
     * @param s Sen to append to this batch
     * @return True if batchQueue is considered as full with the addition of this
     * SEN
     */
    public final synchronized boolean addSen(SEN s) {
        // A null SEN is ignored and never counts toward the threshold.
        if (s == null) {
            return false;
        }

        // There is no room check here. Callers must hand the batch off once addSen returns true.
        senPool[count] = s;
        count++;

        return count > batchThreshold;
    }

    /**
     * Empty the <strong>length of the array</strong> has been reseted but not
     * his content.
     */
    public final void clear() {
        // Old references stay in the array and are overwritten by later adds.
        count = 0;
    }

    /**
     * Get the number of SENs in the batch
     * 
     * @return The number of SENs appended
     */
    public int getCount() {
        return count;
    }
}
