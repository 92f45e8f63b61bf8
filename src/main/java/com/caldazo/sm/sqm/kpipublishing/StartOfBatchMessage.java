package com.caldazo.sm.sqm.kpipublishing;

import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.shared.component.KPISubscriber;

/**
 * A simple message info for the beginning of a batch.
 * 
 */
public final class StartOfBatchMessage implements Message {

    private final BatchData batch;

    /**
     * Set the batch.
     * 
     * @param batch -
     *            the batch to be injected
     */
    public StartOfBatchMessage(BatchData batch) {
        super();
        // Unlike EndOfBatchMessage, this message does not touch the batch count after publishing.
        this.batch = batch;
    }

    /**
     * @see com.caldazo.sm.sqm.kpipublishing.Message#publish(com.caldazo.sm.sqm.shared.component.KPISubscriber)
     */
    public void publish(KPISubscriber kpiSubscriber) {
        kpiSubscriber.processStartOfBatch(this.batch);
    }

    /**
     * @see com.caldazo.sm.sqm.kpipublishing.Message#postPublish()
     */
    public void postPublish() {
        // nop
    }
}
