package com.caldazo.slm.oss.service.queue;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.oss.service.exception.AgentException;

import java.io.IOException;
import java.util.List;

/**
 * <p>
 * Alarm queue manager provides a non-blocking thread safe interface between this thread blocked waiting for an alarm to
 * be put in the message queue and alarm producing threads.
 * <p>
 * This class handles the pause and resume methods. On every monitor connection a snapshot of the current status must
 * be sent to the client to appraise him of the current status of the system. The sequence of events should be
 * 
 * 1) Pause all alarm processing. Alarms that are received during the processing should be queued. 2) On a call from the
 * messaging manager create a snapshot of the events that currently exist on the queue. 3) Send this snapshot along with
 * a connect command to all requesting clients. 4) On successful completion, tell the alarm queue to start processing
 * alarms again.
 * 
 */
public class MessageQueueManager implements QueueManager
{

    /* ===============================================================================
     * Class Variables
     * =============================================================================== */

    /** local category for logging */
    private final CTLogger category;


    /** Local alarm queue - used to defer work in a non-blocking way to the worker */
    private final MessageQueue queue;

    /** State variable is used to indicate the pause and resume states of this queue */
    private volatile boolean isPaused;

    /** The current state of the queue */
    private volatile boolean isRunning;

    /** the message worker used to process messages from this queue */
    private final MessageQueueWorker worker;


    /* ===============================================================================
     * Constructors
     * =============================================================================== */

    /**
     * Create an instance of a alarm queue manager. The alarm queue manager typically runs within the context of a
     * single thread and hands each message taken from the queue to the worker.
     */
    public MessageQueueManager(MessageQueue queue, MessageQueueWorker worker)
    {
        // Both flags start false; run() sets isRunning itself, so shutdown() called before run()
        // starts has no lasting effect.
        this.category = LoggingManager.getLogger(getClass());
        this.isPaused = false;
        this.isRunning = false;

        this.queue = queue;
        this.worker = worker;
    }


    /**
     * This method is called in the context of the alarm queue's thread of execution - it is called whenever this manager
     * detects an abnormal shutdown of the alarm queue. The worker is notified so that it can clean up.
     */
    public void failed() throws ConfigurationException, CTException, IOException
    {

        // debug1 is logged here under its own level check, unlike pause and resume, which test
        // debug1 but log at debug2.
        if (category.isDebug1On())
            category.debug1("MessageQueueManager: failed");

        // Exceptions from the worker propagate to the caller; run() catches and discards them.
        worker.queueManagerFailed();
    }


    /**
     * This method is called by another thread of execution to pause processing on this alarm queue.
     * <p>
     * The alarm must deliver every event on it's queue to the agent queue. If this is not the case then notifications
     * will get missed, which we dont want!
     */
    public void pause()
    {

        // The level tested is debug1 but the message is written at debug2.
        if (category.isDebug1On())
            category.debug2("MessageQueueManager: pause requested");

        // First stop the processing and create events that should
        // be pushed to the clients.
        isPaused = true;
    }


    /**
     * Resumes the processing on the message queue by the calling thread of execution(message manager?). All messages in
     * the pushback list are handed to the worker before processing continues.
     * 
     * @param pushbacks the list of messages that were gathered during the pause and need to be pushed to the client
     *                sequentially
     * @throws AgentException
     * @throws CTException
     * @throws ConfigurationException
     */
    public void resume(List pushbacks) throws ConfigurationException, AgentException, CTException
    {

        // As in pause, debug1 is tested while debug2 is written.
        if (category.isDebug1On())
            category.debug2("MessageQueueManager: resume requested");

        SEN soma = null;
        int size, indx;

        // A null list is treated as nothing to push back; null entries inside it are skipped
        // rather than passed to the worker.
        if (pushbacks != null)
        {
            size = pushbacks.size();
            for (indx = 0; indx < size; indx++)
            {
                soma = (SEN) pushbacks.get(indx);

                // Pushbacks run on the caller's thread, before the flag is cleared, so they are
                // all handled ahead of any further queued message taken by run().
                if (soma != null)
                    worker.execute(soma);
            }
        }

        // start processing again on the queue
        isPaused = false;
    }


    /**
     * The main run method for the queue manager thread of execution. This method loops waiting for an alarm (in the
     * form of a SEN) to be put on the queue. The method dequeues the SEN from the queue and hands it to the worker.
     */
    public void run()
    {
        // The flag is set on the running thread, so a shutdown() that lands before this line is
        // overwritten.
        isRunning = true;
        SEN sen = null;

        try
        {
        while (isRunning)
        {

            // While paused, each iteration waits up to 5 seconds; nothing calls notify, so
            // resuming takes effect only when the wait times out.
            if (isPaused)
            {

                try
                {
                    if (category.isDebug4On())
                        category.debug4("MessageQueueManager: paused");

                    synchronized (this)
                    {
                        // wait requires holding this object's monitor, hence the synchronized
                        // block; the timeout bounds how long a resume or shutdown goes unseen.
                        this.wait(5000);
                    }
                }
                catch (InterruptedException e)
                {
                    // An interrupt is logged and the loop continues; the interrupt status is not
                    // restored.
                    category.error(e);
                }
                continue;
            }

            // Messages are taken from the queue only while not paused.
            sen = queue.getSEN();
            // An empty timed wait just loops again, which also rechecks isRunning and isPaused.
            if (sen == null)
                continue;

            try
            {
                // Worker exceptions are logged and the loop continues with the next message.
                worker.execute(sen);
            }
            catch (ConfigurationException e)
            {
                category.error(e);
            }
            catch (AgentException e)
            {
                category.error(e);
            }
            catch (CTException e)
            {
                category.error(e);
            }
        }
        }
        catch (RuntimeException e)
        {
            category.error(e);
        }

        // Reached only if isRunning is true after the loop ends; a normal exit clears the flag,
        // so the failed() path is taken only when an unchecked exception ends the loop.
        if (isRunning)
        {
            try
            {
                // Failures raised while reporting the failure are discarded so that run() can
                // return.
                failed();
            }
            catch (ConfigurationException e)
            {
            }
            catch (CTException e)
            {
            }
            catch (IOException e)
            {
            }

            return;
        }

        // Normal exit follows shutdown(), after the current message or the current timed wait
        // finishes.
        if (category.isDebug2On())
            category.debug2("MessageQueueManager: exiting");
    }


    /**
     * Requests the run loop to stop; the thread exits once the current iteration finishes.
     */

    public void shutdown()
    {
        // The run thread sees the change because the field is volatile, but only after its current
        // getSEN wait or worker call returns.
        if (category.isDebug2On())
            category.debug2("MessageQueueManager: shutdown requested");

        this.isRunning = false;
    }
}
