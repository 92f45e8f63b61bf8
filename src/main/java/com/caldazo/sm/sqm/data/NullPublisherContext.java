/*
 * Inactive publisher context that accepts every call and does nothing, with empty batch, queue and
 * persistence hooks.
 */
package com.caldazo.sm.sqm.data;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.sm.mediation.spi.publisher.PublisherData;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.persist.Persistence;

import java.util.Map;

/** Null-object pattern implementation for the PublisherContext interface */
public final class NullPublisherContext extends PublisherContextBase {
    
    /**
     * One shared do-nothing message, returned by every allocate call, so allocation never creates
     * objects.
     */
    private final NullPublisherDataMessage msg = new NullPublisherDataMessage();
    
    public NullPublisherContext(Relation relation) {
        super(relation);
    }
    
    void registerPersistence(Persistence persistence) {;}
    
    public PublisherData allocate() {
        return msg;
    }
    
    public void process(Object[] dataRow) {;}
    
    /**
     * Always false, because this context never becomes active.
     */
    public boolean isActive() {
        return false;
    }
    
    void beginBatch(BatchData batch) {;}
    
    void endBatch(Persistence persistence) {;}
    
    void processBatch(Persistence persistence) {;}
    
    void persistBatch(Persistence persistence, Map tableWrites) {;}
    
    void setQueue(PublisherQueue queue) {;}
}
