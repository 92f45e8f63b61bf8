/*
 * Publisher data message whose setters, publish and release all do nothing, so values written to
 * it are discarded and never published.
 */
package com.caldazo.sm.sqm.data;

import com.caldazo.sm.mediation.spi.publisher.PublisherData;

/** Null-object pattern implementation for the PublisherData interface */
public final class NullPublisherDataMessage implements PublisherData {
    
    public void set(int index, Object value) throws ArrayIndexOutOfBoundsException
    {
        ;
    }
    
    public void set(Object[] values) throws ArrayIndexOutOfBoundsException
    {
        ;
    }
    
    public void publish() {
        ;
    }
    
    public void release() {
        ;
    }
}
