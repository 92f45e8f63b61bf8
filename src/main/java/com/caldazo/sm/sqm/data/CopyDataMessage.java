/*
 * Message whose publish hands itself to the context queue's copyPublish; release does nothing.
 */
package com.caldazo.sm.sqm.data;

final public class CopyDataMessage extends PublisherDataMessage {
    
    public CopyDataMessage(PublisherContext context) {
        super(context);
    }

    public void publish() {
        context.queue.copyPublish(this);
    }
    
    public void release() {
        // noop
    }
}
