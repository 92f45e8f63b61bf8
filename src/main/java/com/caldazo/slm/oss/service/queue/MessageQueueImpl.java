package com.caldazo.slm.oss.service.queue;

import com.caldazo.sen.spi.SEN;

/**
 * <p>
 * A circular buffer queue implementation for SEN messages. Messages are put on and taken off the underlying queue by
 * the calling threads; the Queue implemented here is abstracted from the caller.
 * 
 * 
 */
public class MessageQueueImpl extends GenericQueue implements MessageQueue
{

    /**
     * Default constructor for the SEN queue class. Creates a queue that is kept at a fixed specified capacity.
     */
    public MessageQueueImpl()
    {
    }


    /**
     * Inserts the specified SEN into this queue.<br>
     * <br>
     * We do check to see if the required capacity (configured capacity from the server configuration file) has been
     * reached and, if so, push off the old message and put the next one on the queue.
     * <p>
     * <b>Parameters</b><br>
     * <b>sen</b> the object to add
     */
    public void put(SEN sen)
    {
        // Room is made before inserting; doing it after would let the queue briefly exceed
        // capacity. The synchronized check does not cover the put below, so two producers may both
        // pass the check before either inserts.
        ensureCapacity();
        queue.put(sen);

        // The level check keeps the string concatenation off the path when debug4 is disabled.
        if (category.isDebug4On())
            category.debug4(this + ": put: " + sen);
    }


    /**
     * Retrieves and removes the head of this queue, waiting up to the configured queue wait time, or returns null if
     * no SEN became available.
     * 
     * @return the head of this queue, or null if this queue is empty
     */
    public SEN getSEN()
    {
        // Waits at most queueWait for an entry, so the caller regains control periodically even
        // when nothing arrives.
        SEN sen = (SEN) queue.get(queueWait);

        // A null return means the wait ended without a message, not an error; callers must be
        // prepared to loop.
        if (sen == null && category.isDebug4On())
            category.debug4(this + ": empty");

        return sen;
    }

}
