/*
 * Carries a BatchData through subscriber inboxes to mark the end of a batch run. Each post
 * increments the batch before queuing, and process decrements it only after the processor has
 * handled the message.
 */
package com.caldazo.sm.sqm.messaging;

import com.caldazo.sm.sqm.batch.BatchData;

/**
 * Message to mark the end of a batch run.
 * 
 */
public class EndOfBatchMessage extends InboxMessage {
	private BatchData batch = null;
	public EndOfBatchMessage(BatchData batch) {
        this.batch = batch;
	}
    public void post(MessageSubscriber messageSubscriber) {
        // Incremented before queuing, so the count is raised before any consumer thread can
        // decrement it.
        batch.increment();
        super.post(messageSubscriber);
    }
    /**
     * @see com.caldazo.sm.sqm.messaging.InboxMessage#process(com.caldazo.sm.sqm.messaging.InboxMessageProcessor)
     */
    public void process(InboxMessageProcessor messageProcessor) {
        messageProcessor.processEndOfBatchMessage(this);
        batch.decrement();
	}
    public BatchData getBatch() {
        return batch;
    }
    /**
     * @see com.caldazo.sm.sqm.messaging.InboxMessage#getType()
     */
    protected final int getType() {
        return END_OF_BATCH;
    }
}
