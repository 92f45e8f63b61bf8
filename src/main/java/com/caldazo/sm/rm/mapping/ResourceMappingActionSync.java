package com.caldazo.sm.rm.mapping;

/**
 * This class is a synchronisation holder for running a bulk action in a pool of threads.
 * One instance per run is created, the size being the total number of tasks.
 * Each thread running a task sets its result on this instance and wakes up the
 * thread waiting in waitAll, which returns once all tasks have completed.
 * 
 * See ResourceMappingInitProcessor for further details.
 *
 */
public final class ResourceMappingActionSync {
    
    /**
     * Capacity of result; setResult calls beyond this many are ignored.
     */
    private final int nbTotalTasks;
    
    private int nbCompletedTasks;
    
    private final Object [] result;
    
    ResourceMappingActionSync(int totalNumberTasks) {
        nbTotalTasks = totalNumberTasks;
        result = new Object [totalNumberTasks];
        nbCompletedTasks = 0;
    }
    
    /**
     * Blocks until nbTotalTasks results are in, ignoring interrupts. With zero tasks it returns
     * the empty array at once.
     */
    final synchronized Object[] waitAll(){
        while (nbCompletedTasks < nbTotalTasks) {
            try { wait(); } catch (InterruptedException e) { ; }
        }
        return result;
    }
    
    final synchronized void setResult(Object someResult) {
        if (nbCompletedTasks < nbTotalTasks) {
            // Results are stored in completion order, not task order.
            result[nbCompletedTasks++] = someResult;
            notify();
        }
    }

}
