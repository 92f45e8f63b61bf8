package com.caldazo.slm.oss.service.queue;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.slm.oss.service.exception.AgentException;

import java.io.IOException;
import java.util.List;

/**
 * <p>
 * A Queue manager interface, used to define a contract on which all queue managers work. 'Queues' are used by the
 * messaging manager to defer work to worker threads. Separating the 'work' in this way brings benefits and drawbacks.
 * The design becomes cleaner, more manageable and potentially more stable. However, the designed thread becomes
 * context aware and is an explicit avenue for deadlock when used poorly.
 * 
 * 
 */
public interface QueueManager extends Runnable
{

    /**
     * Notifies the current queue of a shutdown condition for this server. Typically this will cause any thread reading
     * queue entries to terminate after finishing it's current task
     */
    public abstract void shutdown();


    /**
     * Called by an external thread, to pause the sequence of execution by this implementation of the queue manager. The
     * difference between pause and shutdown is that the queue is still fully operational after it has stopped
     * processing any information.
     */
    public abstract void pause();


    /**
     * Resumes the processing on the queue by the calling thread of execution. The method must make sure that all
     * messages in the pushback list get processed before continuing with the operation.
     * 
     * @param pushbacks the list of messages that were gathered during the pause and need to be pushed to the client
     *                sequentially
     * @throws AgentException
     * @throws CTException
     * @throws ConfigurationException
     */
    public abstract void resume(List pushbacks) throws ConfigurationException, AgentException, CTException;


    /**
     * This method is called in the context of the executing queue thread - it is used whenever this manager detects an
     * abnormal shutdown of the queue's worker.
     */
    public abstract void failed() throws ConfigurationException, CTException, IOException;
}
