/*
 * Buffers updates delivered through the "batch" subscription, in arrival order, until other
 * threads poll them. onMessage runs on the delivery side: it unpacks each object message and
 * appends the update to the list. getMessage removes updates from the head, either at once or
 * after waiting up to a timeout. Both sides share the list under this object's monitor, and
 * shutdown closes the subscription.
 */
package com.caldazo.sm.rm.ds;

import com.caldazo.jms.JMSConnectionException;
import com.caldazo.jms.JMSListener;
import com.caldazo.jms.JMSSubscriberConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.ds.spi.DSUpdate;

import java.util.ArrayList;

import javax.jms.Message;
import javax.jms.ObjectMessage;

public class DSUpdateReceiver extends JMSListener {
    
    private static final CTLogger   trace   =   LoggingManager.getLogger(DSUpdateReceiver.class);
    /**
     * FIFO queue: onMessage appends at the tail and getMessage removes index 0; every access is
     * made while holding this object's monitor.
     */
    private final ArrayList<DSUpdate> stack = new ArrayList<DSUpdate>();
    private final JMSSubscriberConnection subscriber;
    
    
    public DSUpdateReceiver() throws JMSConnectionException {
        // Passes this receiver to the subscriber connection as its listener, so deliveries reach
        // onMessage.
        subscriber  =   new JMSSubscriberConnection("batch", null, this);
    }
    
    
    public void shutdown() {
        try {
            subscriber.shutdown();
        } catch (Exception ex) {
            trace.error(ex);
        }
    }
    
    
    public synchronized DSUpdate getMessage() {
        return  (stack.size() > 0)  ?   stack.remove(0)  :   null;
    }
    
    
    /**
     * Waits against a fixed deadline and recomputes the remaining time after each wake, so
     * spurious wakeups and swallowed interrupts never stretch the total wait. For example, with a
     * timeout of 500 ms and an empty wake at 200 ms, the next wait is about 300 ms. A timeout of
     * zero waits until the next notify and then returns.
     */
    public synchronized DSUpdate getMessage(long timeout) {
        long    until;
        long    sleep;
        
        if (stack.size() > 0) {
            return  stack.remove(0);
        }
        
        until   =   System.currentTimeMillis() + timeout;
        sleep   =   timeout;
        do {
            try {
                this.wait(sleep);
            } catch (InterruptedException ex) {}
            if (stack.size() > 0) {
                return  stack.remove(0);
            } else {
                sleep   =   until - System.currentTimeMillis();
            }
        } while (sleep > 0);
        return  null;
    }
    
    
    @Override
    public void onMessage(Message message) {
        try {
            ObjectMessage   msg =   (ObjectMessage) message;
            DSUpdate        ds  =   (DSUpdate) msg.getObject();

            synchronized (this) {
                stack.add(ds);
                // Notifies only when the queue goes from empty to one entry, since a waiter can
                // only be blocked while the queue is empty.
                if (stack.size() == 1) {
                    this.notify();
                }
            }
        } catch (Exception ex) {
            trace.error(ex);
        }
    }
}
