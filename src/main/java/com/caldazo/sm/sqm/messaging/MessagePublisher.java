package com.caldazo.sm.sqm.messaging;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.shared.component.SnapshotPublisher;

import java.util.Iterator;
import java.util.Set;

/**
 * Message publisher.
 * Publishes messages to {@link MessageSubscriber}s targeted by an {@link com.caldazo.sm.shared.interfaces.indicator.IndicatorClass}.
 */
public class MessagePublisher implements SnapshotPublisher {

    protected CTLogger category = null;
    
    /**
     * The list of subscribers.
     */
	private MessageSubscriber[] subscribers;
    
    /** 
     * The indicator type.
     * Set by the constructor.
     */
	private IndicatorClass indicatorClass = null;

	/**
	 * Constructor for MessagePublisher.
	 * Initialize this indicator publisher for a given indicator class and 
     * a set of message subscribers.  
     * Transforms the subscriber set into an array.
     * 
     * Instantiates a logging category.
	 * @param indicatorClass The indicator type.
     * @param subscribers The subscribers interested to receive
     *            this publisher messages.                
	 */
	public MessagePublisher(IndicatorClass indicatorClass, Set subscribers) {
		super();
        // The logger is taken from the runtime class, so subclasses log under their own name.
        category = LoggingManager.getLogger(getClass());
		this.indicatorClass = indicatorClass;
        // transform in array for efficiency
        this.subscribers = new MessageSubscriber[subscribers.size()];
        // The iterator is read exactly size() times; the set must not change while the constructor
        // copies it.
        Iterator it = subscribers.iterator();
        for (int i = 0; i < this.subscribers.length; i++) {
            this.subscribers[i] = (MessageSubscriber) it.next();
        }
	}
    
    /**
     * Add a message subscriber to the set of subscribers.
     * If the subscriber already exists: do nothing.
     * Synchronized.
     * @param subscriber The subscriber to add.
     * @return true if the subscriber was added or false if the subscriber already existed.
     */
    protected boolean addSubscriber(MessageSubscriber subscriber) {
        // Null subscribers are refused so that the equals check in the loop below never meets a
        // null array entry added here.
        if (subscriber == null) {
            return false;
        }
        // Copy-on-write: a new array replaces the old one, so a distribute loop already running
        // keeps iterating over the array it started with.
        synchronized (this) {
            for (int i = 0; i < subscribers.length; i++) {
                if (subscribers[i].equals(subscriber)) {
                    // subscriber already exists: return false
                    if (category.isDebug1On()) { 
                        category.debug1("Subscriber already subscribed for " + indicatorClass);
                    }
                    return false;
                }
            }
            // add to array
            MessageSubscriber[] s = new MessageSubscriber[subscribers.length + 1];
            System.arraycopy(subscribers, 0, s, 0, subscribers.length);
            s[subscribers.length] = subscriber;
            // Growth is by one element per add, so adding n subscribers copies O(n squared)
            // entries in total.
            subscribers = s;
            return true;
        }
    }

	/**
	 * Publish a snapshot.
	 * Call {@link #distribute(InboxMessage)} to publish.
	 * @see com.caldazo.sm.sqm.shared.component.SnapshotPublisher#publish(com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot)
	 */
	public void publish(IndicatorSnapshot indicatorSnapshot) {
        if (category.isDebug4On()) {
            if (category.isDebug4On()) {
                category.debug4("Publishing " + indicatorSnapshot);
            }
        }
		SnapshotMessage message = new SnapshotMessage(indicatorSnapshot);
        // The constructor already stores the same snapshot; this second set has no further effect.
        message.setIndicatorSnapshot(indicatorSnapshot);
		distribute(message);
	}

	/**
	 * Publish a snapshot message.
	 * Call {@link #distribute(InboxMessage)} to publish.
	 */
	public void publish(SnapshotMessage message) {
		distribute(message);
	}
    
    /**
     * Publish an end of batch.
     * Call {@link #distribute(InboxMessage)} to publish.
     */
    public void endOfBatch(BatchData batch) {
        if (category.isDebug4On()) {
            category.debug4("End of batch " + batch);
        }
        EndOfBatchMessage message = new EndOfBatchMessage(batch);
        distribute(message);
    }

	/**
	 * Distribute a given message to the set of subscribers.
	 * @param message The message to distribute.
	 */
	public void distribute(InboxMessage message) {
		// The array field is read once per iteration; a concurrent addSubscriber may or may not be
		// seen by a distribution in progress.
		for (int i = 0; i < subscribers.length; i++) {
			message.post(subscribers[i]);
		}
	}
}
