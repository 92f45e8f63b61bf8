package com.ibm.sa.sqm.slo.service.spi.event;

import com.caldazo.jms.JMSConnectionException;
import com.caldazo.jms.JMSListener;
import com.caldazo.jms.JMSSubscriberConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;

import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * Queues the SLO change events of JMS topic "slochange" until the runtime takes them.
 */
public class SLOChangeReceiver extends JMSListener {

    private static final CTLogger   trace   =   LoggingManager.getLogger(SLOChangeReceiver.class);
    private final ArrayList<SLOChangeEvent> stack = new ArrayList<SLOChangeEvent>();
    private final JMSSubscriberConnection subscriber;

    public SLOChangeReceiver() throws JMSConnectionException {
        subscriber  =   new JMSSubscriberConnection("slochange", null, this);
    }

    /** The next queued event, or null when there is none. */
    public synchronized SLOChangeEvent getMessage() {
        return  (stack.size() > 0)  ?   stack.remove(0)  :   null;
    }

    @Override
    public void onMessage(Message message) {
        try {
            SLOChangeEvent  event   =   (SLOChangeEvent) ((ObjectMessage) message).getObject();
            synchronized (this) {
                stack.add(event);
            }
        } catch (Exception ex) {
            trace.error(ex);
        }
    }
}
