package com.caldazo.sm.sqm.kpipublishing;

import com.caldazo.sm.sqm.shared.component.KPISubscriber;

/**
 * The message managed by a {@link KPIMessageProcessor}.
 * <p>
 * 
 */
public interface Message {

    /**
     * Publish the message. It delegates to the {@link KPISubscriber} the publishing.
     * <p>
     * 
     * @param kpiSubscriber a subscriber
     * 
     */
    void publish(KPISubscriber kpiSubscriber);

    /**
     * Performs the actions needed after a message is published.
     * <p>
     * 
     */
    void postPublish();
}
