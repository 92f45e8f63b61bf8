package com.caldazo.task.queue;

import com.caldazo.queue.Message;
import com.caldazo.queue.MessagingException;
import com.caldazo.queue.ThreadedMessageQueue;
import com.caldazo.task.producer.TaskProducerManager;

/**
 * This class is a special implementation of ThreadedMessageQueue. It redefines methods append () and prepend ()
 * in the way allowing two things:
 * - sending notifications to particular consumer only
 * - ensuring, that if new task is appended to queue, there is no task being processed
 * at the moment.
 */
public final class TasksQueue extends ThreadedMessageQueue {


    /**
     * Pointer to "parent" component represented by instance of class TaskProducerManager
     */
    private TaskProducerManager taskProducer = null;

    /**
     * Constructor. Allows to choose the "parent" component and sets
     * new custom notifier.
     *
     * @param manager to associate this queue instance with.
     * @exception MessagingException if instance of TasksQueueNotifier cannot be used as notifier
     * in the constructor of superclass because of exception thrown by the superclass constructor.
     */
    public TasksQueue (TaskProducerManager manager) throws MessagingException {
        // The custom notifier is handed to the superclass before the manager is set, so any
        // request made during construction would see a null taskProducer.
        super (new TasksQueueNotifier ());

        taskProducer = manager;
    }

    /**
     * This method is redefined in this class, because it must use the redefined method request ().
     *
     * @return true if task was added to queue, false otherwise.
     * @param msg object to be added to queue; null is silently ignored.
     */
    public final boolean append (Message msg) {
        boolean result = false;

        /* null messages are ignored
         */
        if (msg==null) return false;

        /**
         * We assume, that only TaskMessageWrapper instances can be added to the queue.
         */
        synchronized (messages) {result = messages.add (msg);}

        // Consumers are only asked to wake after a successful add, and request still skips the
        // wake-up while a task is running.
        if (result) {request ();}

        return result;
    }

    /**
     * Inserts new message into queue at the beginning. Redefinition of this method is needed,
     * because it must use the redefined method request ().
     * @param msg object to be added to queue.
     */
    public final boolean prepend (Message msg) {

        /* null messages are ignored.
         */
        if (msg==null) return false;

        /* Add the task into the list at index 0.
         */
        synchronized (messages) {
            // Insertion at index 0 puts the message ahead of everything already queued, so it is
            // taken next.
            messages.add (0, msg);
        }

        /**
         * If consumers are sleeping when 'prepend ()' is called
         * request () method must awake them.
         */
        request ();

        // The result is always true for a non-null message because add at an index returns
        // nothing.
        return true;
    }

    /**
     * This method is redefined to explicitly check if we have any running tasks
     * at the moment. The consumer is woken up only if no task is being processed.
     */
    public final void request () {

        // While a task is being processed the wake-up is dropped, not deferred; queued messages
        // wait until a later append, prepend or request call arrives once processing has finished.
        if (!taskProducer.isTaskBeingProcessed ()) { 
          super.request ();
        }
    }

}
