package com.caldazo.slm.oss.service.queue;

import com.caldazo.concurrent.Queue;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.oss.service.config.ServerConfiguration;

/**
 * <p>
 * Provides core functionality that is common to all queues in the messaging manager. This class defines the capacity
 * of all the queues in the system and the time to wait for a message before checking again to see if a different
 * thread has shutdown.
 * <p>
 * Note :- This class is not thread safe and it is the responsibility of the sub-classes to provide this synchronization
 * where necessary.
 * 
 */
class GenericQueue
{

    /* ===============================================================================
     * Class Variables
     * =============================================================================== */


    /** Capacity of all queues in the application from configuration file */
    protected final int capacity;

    /** Thread safe circular buffer queue */
    protected final Queue queue;

    /** Queue wait time property from the configuration file */
    protected final long queueWait;

    /** Local logging category for this manager */
    protected final CTLogger category = LoggingManager.getLogger(getClass());


    /* ===============================================================================
     * Constructors
     * =============================================================================== */

    /**
     * Default constructor for the generic queue class. Constructor is <code>protected</code> to oblige sub classing to
     * enforce or provide the required thread safety.
     */
    protected GenericQueue()
    {
        // Any failure reading the configuration ends construction with an Error, so no subclass
        // instance ever exists without a capacity, a wait time and a backing queue.
        try
        {

            // Read the server configuration file to read the capacity
            // of the queues from the configuration file
            ServerConfiguration conf = new ServerConfiguration();

            // Both values are read from the same configuration instance before the queue is built,
            // because the queue size is fixed at construction from this capacity.
            capacity = conf.getQueueCapacity();
            queueWait = conf.getQueueWait();

            queue = new Queue(capacity);

        }
        catch (CTException e)
        {

            // The queue cannot work without its configuration - log and throw.
            category.fatal(e);
            // Error is unchecked, so subclass constructors need no throws clause, and callers
            // catching only Exception will not absorb the failure.
            throw new Error(e);
        }
    }


    /* ===============================================================================
     * Class Methods
     * =============================================================================== */

    /**
     * This method is synchronized to ensure that the queue does not overflow in a multiple client environment. When the
     * queue is full the oldest entry is removed and its removal is logged.
     */
    protected synchronized void ensureCapacity()
    {
        // Only one entry is dropped per call, so this keeps the bound only while every insert goes
        // through here first; with capacity 3 and three entries held, one is removed and the put
        // that follows leaves three again.
        if (queue.size() >= capacity)
        {

            // Log the removal of the object
            Object obj = queue.get();
            // The array is created as String[] to hold the class name, the capacity as text and
            // the dropped entry's text; obj.toString() throws if the removed entry is null.
            Object[] arr = new String[]
            { getClass().getName(), Integer.toString(capacity), obj.toString(), };
            // The numeric argument selects a logger message code and the array fills its
            // parameters.
            category.error(1, arr);
        }
    }
}
