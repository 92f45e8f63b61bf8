package com.caldazo.sm.combiner.server.actions;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Collects the results of a fixed number of parallel tasks and lets a caller
 * wait until all of them have completed.
 */
public final class CombinerParallelActionSync
{
    /** the logging manager instance */
    private final CTLogger category = LoggingManager.getLogger(CombinerParallelActionSync.class);

    /** the total number of task to wait */
    private final int nbTotalTasks;

    /** the number of task already been done */
    private int nbCompletedTasks;

    /** the tasks results */
    private final Object[] result;

    /**
     * CombinerParallelActionSync constructor
     * @param totalNumberTasks number of tasks
     */
    public CombinerParallelActionSync( int totalNumberTasks )
    {
        nbTotalTasks = totalNumberTasks;
        result = new Object[totalNumberTasks];
        nbCompletedTasks = 0;
    }

    /**
     * Wait method
     * @return an array of result, in the order the tasks completed
     */
    public final synchronized Object[] waitAll()
    {
        // Looping on the count guards against spurious wakeups; an interrupt is logged only in
        // debug mode and the wait goes on.
        while ( nbCompletedTasks < nbTotalTasks )
        {
            try
            {
                wait();
            }
            catch ( InterruptedException ex )
            {
                if (this.category.isDebug1On())
                    this.category.error(ex);
            }
        }
        // The same array is returned to every caller, filled in completion order rather than task
        // order.
        return result;
    }

    /**
     * Set the finished task result
     * @param someResult Task result
     */
    public final synchronized void setResult( Object someResult )
    {
        // Results beyond the expected total are dropped silently, so extra calls neither overflow
        // the array nor wake waiters again.
        if ( nbCompletedTasks < nbTotalTasks )
        {
            result[nbCompletedTasks++] = someResult;
            // A single notify is enough only while one thread waits; the waiter rechecks the count
            // each time.
            notify();
        }
    }

}
