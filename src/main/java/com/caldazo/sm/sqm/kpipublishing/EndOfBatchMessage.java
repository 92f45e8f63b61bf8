package com.caldazo.sm.sqm.kpipublishing;

import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.shared.component.KPISubscriber;

/**
 * A message informing the end of a batch processing.
 * 
 */
public class EndOfBatchMessage implements Message {

    /**
     * The asociated batch data.
     */
    private BatchData batch;

    /**
     * Creates a new <code>EndOfBatchMessage</code>.
     * 
     * @param batch
     *            the batch data
     */
    public EndOfBatchMessage(BatchData batch) {
        this.batch = batch;
    }

    /**
     * Implements the method declared in {@link Message} {@link Message#publish(KPISubscriber)} method.
     * 
     * @see com.caldazo.sm.sqm.kpipublishing.Message#publish(com.caldazo.sm.sqm.shared.component.KPISubscriber)
     */
    public void publish(KPISubscriber kpiSubscriber){
        // The batch is not passed to the subscriber here, only at start of batch.
        kpiSubscriber.processEndOfBatch();
    }

    /**
     * Implements the method declared in {@link Message} {@link Message#postPublish()} method.
     * 
     * @see com.caldazo.sm.sqm.kpipublishing.Message#postPublish()
     */
    public void postPublish() {
        // Runs once per message after all subscribers are called, not once per subscriber.
        batch.decrement();
    }

}
