package com.caldazo.slm.oss.service.queue;

import com.caldazo.sen.spi.SEN;

/**
 * Implementations drop the oldest entry rather than block or reject when full, so a producer never
 * waits on a slow consumer.
 */
public interface MessageQueue
{

    /**
     * Inserts the specified SEN into this queue. If the queue has reached its capacity the oldest entry is dropped to
     * make room.
     * 
     * @param smm the SEN to add
     */
    public abstract void put(SEN smm);


    /**
     * Retrieves and removes the head of this queue, waiting up to the configured queue wait time, or returns null if
     * no SEN became available.
     * 
     * @return the head of this queue, or null if this queue is empty
     */
    public abstract SEN getSEN();
}
