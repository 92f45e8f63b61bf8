package com.caldazo.task.queue;

import com.caldazo.queue.ThreadedNotifier;

/**
 *  This class contains special implementation of queue notifier for TasksQueue class.
 */
public final class TasksQueueNotifier extends ThreadedNotifier {

    /**
     * Implements actual functionality of the notifier thread.
     * This method just sends notification messages to message-processing threads only
     * without actually sending anything to the queue. Note: it does not check if
     * there is a task being processed, because it's pointless here. Everything is
     * handled in TasksQueue class.
     */
    public final void run () {

        // The loop checks running only between wake-ups, so a stop takes effect after the next
        // notify or interrupt.
        while (running) {

            try {
                
                // Each wake-up of this notifier triggers one notification round to the consumers.
                synchronized (this) {wait ();} 
                // Notification goes through the manager, and no message is put on the queue here.
                super.manager.notifyMessageConsumers ();
            }
            catch (InterruptedException e) {
                // Sleeping thread has been awaked by interrupt() by some external thread
                
            }

        } 
    }

    /**
     * This method can be used to find out, if this Notifier supports multiple consumers.
     * Returns false, because in this case we need only one consumer.
     */
    public final boolean supportsMultipleConsumers () {
        // Returning false tells the framework that only one consumer should take tasks from this
        // queue.
        return false;
    }

    /**
     * Returns true, because this notifier supports notify requests.
     */
    public final boolean supportsNotifyRequests () {
        return true;
    }

}
