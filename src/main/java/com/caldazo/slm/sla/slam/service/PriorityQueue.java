package com.caldazo.slm.sla.slam.service;

import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class used for holding time-ordered list of objects.
 */
class PriorityQueue {

    private static final com.caldazo.log.spi.CTLogger LOGGER =
        com.caldazo.log.manager.LoggingManager.getLogger(PriorityQueue.class);

    //the list should hold Sla objects
    private final List queue = new ArrayList();

    public PriorityQueue() {
    }

    /**
     * Add an object to the priority queue. The deadlines of all objects in the queue must not change for their ordering
     * to be preserved.
     */
    public synchronized void add(Sla sla) {
        //binary search for the insertion point by deadline
        long slaTime = sla.getDeadline();
        // A lower-bound binary search over deadlines. If an equal deadline is found, the new entry
        // goes before that match. For example, inserting deadline 20 into 10, 20, 30 places it at
        // index 1.
        int first = 0;
        int len = queue.size();

        while (len > 0) {
            int half = len / 2;
            int middle = first + half;
            Sla other = (Sla) queue.get(middle);
            long diff = other.getDeadline() - slaTime;
            if (diff == 0) {
                first = middle;
                break;
            } else if (diff > 0)
                len = half;
            else {
                first = middle + 1;
                len = len - half - 1;
            }
        }
        queue.add(first, sla);
        // Only a new head can shorten the wait in get, so waiters are woken only when the entry
        // lands at index 0.
        if (first == 0) {
            //notify the waiting thread if the new object is the next to be popped
            notify();
        }
        if (LOGGER.isDebug4On())
            LOGGER.debug4("PriorityQueue: added: " + sla + " to " + queue);
    }

    /**
     * Obtain a Sla object from the queue. If there are no objects in the queue, the calling method will wait monitor.
     * The objects are ordered by their deadline.
     * @throws InterruptedException
     */
    public synchronized Sla get() throws InterruptedException {
        long timeout = 0L;
        while (true) {
            if (queue.isEmpty()) {
                wait();
                continue;
            }
            Sla sla = (Sla) queue.get(0);
            // A zero deadline is never treated as due. It makes get wait with no timeout until a
            // notify arrives.
            if (sla.getDeadline() != 0) {
                timeout = sla.getDeadline() - System.currentTimeMillis();
                if (timeout <= 0) {
                    //remove the sla from the queue
                    queue.remove(0);
                    return sla;
                }
            }
            if (LOGGER.isDebug3On())
                LOGGER.debug3("PriorityQueue: waiting "
                   + (timeout == 0 ? "indefinitely for " : timeout + "ms for ") + sla);
            // A timeout of 0 waits with no limit. Timed waits end early on add or remove, and then
            // the head is checked again.
            wait(timeout);
            timeout = 0;
        }
    }

    /**
     * Remove the object from the queue.
     */
    public synchronized boolean remove(Sla sla) {
        // Removal uses equals and does not look at the deadline. notify wakes a waiter so it can
        // re-check what is now at the head.
        if (queue.remove(sla)) {
            if (LOGGER.isDebug1On()) {
                StringBuffer sb = new StringBuffer();
                sb.append("PriorityQueue: removed: ").append(sla);
                LOGGER.debug1(sb.toString());
            }
            notify();
            return true;
        }
        else if (LOGGER.isDebug1On())
            LOGGER.debug1("Failed to remove the sla, not present: " + sla);
        
        return false;
    }

    synchronized void debug(PrintWriter out) {
        out.println("Current time: " + new Date());
        for (int i = 0; i < queue.size(); i++) {
            Sla sla = (Sla) queue.get(i);
            out.println(i + " " + new Date(sla.getDeadline()) + " " + sla.toString());
        }
    }
}
