package com.caldazo.sm.sqm.messaging;

/**
 * Inbox message processor.
 * Implemented by concrete components that process messages from an Inbox. 
 * Implemented by message subscribers (see {@link MessageSubscriber}).
 */
public interface InboxMessageProcessor {

	/**
	 * Process a snapshot message.
	 * @param message The snapshot message to process.
	 */
	public void processSnapshotMessage(SnapshotMessage message);
	/**
	 * Process an end of batch message.
	 * @param message The end of batch message to process.
	 */
	public void processEndOfBatchMessage(EndOfBatchMessage message);

}
