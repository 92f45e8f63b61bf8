package com.caldazo.sm.sqm.messaging;

import com.caldazo.concurrent.AbstractPoolableConsumer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.queue.Message;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.shared.component.IndicatorReader;
import com.caldazo.sm.sqm.tuningparams.ParameterManager;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;

/**
 * Message subscriber.
 * Manages a single {@link IndicatorReader}.
 * When an end of batch is posted, or when the number of queued messages reaches
 * the processing threshold, a thread is requested to run the subscriber.
 * 
 */
public class MessageSubscriber extends AbstractPoolableConsumer implements InboxMessageProcessor {

	
    protected CTLogger category = null;
    
    
    /**
     * The indicator snapshot reader.
     * Set by the constructor.
     */
    private IndicatorReader indicatorReader = null;
    
    
    /**
     * The maximum number of messages dequeued in a single call to process.
     * Set by {@link #process()} and displayed by {@link #processEndOfBatchMessage(EndOfBatchMessage)}. 
     */
    private int maxDequeuedMsg = 0;
    
    /**
     * The message queue to read from.
     * Set by the constructor.
     */
	private Inbox inbox;
    
    /**
     * Max number of messages enqueued before calling process for this
     * indicator.
     * This is to allow a lot of indicator modifications to be managed together.
     * Set by the constructor.
     */
    private int nbMsgInQueueBeforeHandling = 10;
    
	/**
	 * Constructor for MessageSubscriber.
	 * @param indicatorReader The indicator reader to manage.
	 */
    MessageSubscriber(IndicatorReader indicatorReader) {
        // The default threshold of 10 applies unless the parameter manager returns a value.
        super();
        category = LoggingManager.getLogger(getClass());
        this.indicatorReader = indicatorReader;
        try {
            
            ParameterManager pm = ParameterManagerImpl.getParameterManager();
            // Any failure reading the threshold leaves the default in place; a zero or negative
            // value from it makes every post request a thread.
            nbMsgInQueueBeforeHandling = pm.getMessagingProcessingThreshold();
        } catch (Exception ex) {
            // for some reason, we couldn't find the param manager: keep the default threshold
        }
        if (category.isDebug1On()) {
            category.debug1("Message subscriber " + indicatorReader + ": message processing threshold is " + nbMsgInQueueBeforeHandling);
        }
        inbox = new Inbox();
    }
	/**
	 * Retrieve up to the processing threshold of messages from the inbox (nothing to do on a null response).
	 * Process each retrieved message by calling the {@link InboxMessage#process(InboxMessageProcessor)} method.
	 */
	public void process()  {
		// At most the threshold count of messages is taken per call; the thread pool calls again
		// while moreToProcess reports queued messages.
		Message[] retrieved = inbox.retrieve(nbMsgInQueueBeforeHandling);
		InboxMessage message = null;
		if (retrieved == null) {
			return;
		}
        // Tracks the largest dequeue since the last end of batch, only for the debug log below.
        if (maxDequeuedMsg < retrieved.length) {
            maxDequeuedMsg = retrieved.length;
        }
		for (int i = 0; i < retrieved.length; i++) {
			message = (InboxMessage) retrieved[i];
			message.process(this);
		}
	}

    /**
     * @see com.caldazo.concurrent.AbstractPoolableConsumer#moreToProcess()
     */
    public boolean moreToProcess() {
        return inbox.isMessageAvailable();
    }
	/**
	 * Process a snapshot message.
	 * Call the indicator snapshot reader {@link IndicatorReader#processIndicator(com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot)} method with the indicator snapshot in the message.
	 * Implements {@link InboxMessageProcessor#processSnapshotMessage(SnapshotMessage)}.
	 * @see com.caldazo.sm.sqm.messaging.InboxMessageProcessor#processSnapshotMessage(com.caldazo.sm.sqm.messaging.SnapshotMessage)
	 */
	public void processSnapshotMessage(SnapshotMessage message) {
		IndicatorSnapshot indicatorSnapshot = message.getIndicatorSnapshot();
		indicatorReader.processIndicator(indicatorSnapshot);
	}
    /**
     * Process an end of batch message.
     * Call the indicator snapshot reader {@link IndicatorReader#processEndOfBatch(BatchData)} method.
     * Implements {@link InboxMessageProcessor#processEndOfBatchMessage(EndOfBatchMessage)}.
     * Reset the maximum number of dequeued messages (see {@link #process()}).
     * @see com.caldazo.sm.sqm.messaging.InboxMessageProcessor#processEndOfBatchMessage(com.caldazo.sm.sqm.messaging.EndOfBatchMessage)
     */
	public void processEndOfBatchMessage(EndOfBatchMessage message) {
        BatchData batch = message.getBatch();
        indicatorReader.processEndOfBatch(batch);
        if (category.isDebug1On()) { 
            category.debug1("Message subscriber " + indicatorReader + ": max dequeued=" + maxDequeuedMsg);
        }
        // Reset per batch, so the next log shows the peak for that batch alone.
        maxDequeuedMsg = 0;
	}

	/**
	 * Post a message to the inbox.
	 * If the message is an end of batch, or if we have reached the threshold,
	 * request a thread so that the messages get processed.
	 * @param message The message to post.
	 */
	public void post(InboxMessage message) {
		// The size is taken atomically with the append, so two posters cannot both miss the
		// threshold.
		int currentNbMessages = inbox.appendGetSize(message);
		// End of batch always triggers processing so a partial tail smaller than the threshold is
		// not left waiting in the inbox.
		if (message.getType() == InboxMessage.END_OF_BATCH || currentNbMessages >= nbMsgInQueueBeforeHandling) {
			requestThread();
		}
	}
}
