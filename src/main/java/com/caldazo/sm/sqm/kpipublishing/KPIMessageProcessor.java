package com.caldazo.sm.sqm.kpipublishing;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.sqm.shared.component.KPISubscriber;

/**
 * Accepts {@link com.caldazo.sm.sqm.kpipublishing.Message KPIMessages} from KPI Processors and publishes them to
 * the registered subscribers of a data source.
 * 
 */
public final class KPIMessageProcessor implements KPIProcessingStatistics {
    protected final CTLogger category;

    private long messagesProcessed = 0l;
    /**
     * Starts empty so process() works before any registration; the array is replaced, never
     * resized in place.
     */
    private KPISubscriber subscribers[] = new KPISubscriber[0];

    private final DataSource dataSource;

    /**
     * Create the message processor for a given data source.
     * 
     * @param dataSource
     *            the data source.
     */
    public KPIMessageProcessor(DataSource dataSource) {
        this.category = LoggingManager.getLogger(getClass());
        this.dataSource = dataSource;
    }

    /**
     * Registers a KPISubscriber to receive messages; a subscriber already registered is ignored.
     * 
     * @param subscriber
     *            the subscriber to register
     */
    public void register(KPISubscriber subscriber) {

        // The array is one slot longer; if a duplicate is found it is discarded and the old array
        // is kept.
        KPISubscriber s[] = new KPISubscriber[this.subscribers.length + 1];

        for (int i = 0; i < this.subscribers.length; i++) {
            // Duplicates are detected with equals(), so two equal subscribers count as one.
            if (subscriber.equals(this.subscribers[i])) {
                if (category.isDebug2On()) {
                    category.debug2(new StringBuffer().append(
                            "Duplicate subscriber to ").append(this.dataSource).append(
                            " datasource").toString());
                }
                return;
            }
            s[i] = this.subscribers[i];
        }

        s[this.subscribers.length] = subscriber;
        // Swapping in a new array means a process() loop already running keeps iterating the old
        // array.
        this.subscribers = s;

        if (category.isDebug2On()) {
            category.debug2(new StringBuffer().append("Added subscriber to ")
                    .append(this.dataSource).append(" datasource").toString());
        }
    }

    /**
     * Receives a KPIMessage from the KPIProcessor and sends that message to the registered subscribers.
     * 
     * @param message
     *            a KPIMessage from the KPIProcessor
     */
    public void process(Message message) {
        // Subscribers are published to in registration order.
        for (int i = 0; i < subscribers.length; i++) {
           message.publish(this.subscribers[i]);
        }
        // Called even when no subscriber is registered, so the batch count still goes down.
        message.postPublish();
        // Incremented without synchronization.
        this.messagesProcessed++;
    }

    /**
     * Get the current number of messages processed.
     * 
     * @return the current number of messages processed.
     * @see com.caldazo.sm.sqm.kpipublishing.KPIProcessingStatistics#getMessagesProcessed()
     */
    public long getMessagesProcessed() {
        return messagesProcessed;
    }

}
