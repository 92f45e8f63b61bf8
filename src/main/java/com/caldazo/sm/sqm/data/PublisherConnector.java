/*
 * Contract for bracketing a batch, looking up publishers by name and closing the connector.
 */
package com.caldazo.sm.sqm.data;

import com.caldazo.sm.mediation.spi.publisher.Publisher;
import com.caldazo.sm.sqm.batch.BatchData;

public interface PublisherConnector {
    public void beginBatch(BatchData batch);
    public void endBatch();
    public Publisher getPublisher(String name);
    public void close();
}
