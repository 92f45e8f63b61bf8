package com.caldazo.sm.sqm.messaging;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;

/**
 * Message to encapsulate an indicator snapshot.
 */
public class SnapshotMessage extends InboxMessage {

	/**
	 * The indicator snapshot.
	 */
	private IndicatorSnapshot indicatorSnapshot = null;

	/**
	 * Constructor for SnapshotMessage.
	 * @param indicatorSnapshot The indicator snapshot to be sent by this message.
	 */
	protected SnapshotMessage(IndicatorSnapshot indicatorSnapshot) {
		super();
		// Goes through the public setter, so a subclass override of it also applies during
		// construction.
		setIndicatorSnapshot(indicatorSnapshot);
	}

	/**
	 * Set the indicator snapshot.
	 * @param indicatorSnapshot The indicator snapshot to send by this message.
	 */
	public void setIndicatorSnapshot(IndicatorSnapshot indicatorSnapshot) {
		// The snapshot can be replaced after the message is posted; subscribers read whatever
		// value is present when they process it.
		this.indicatorSnapshot = indicatorSnapshot;
	}

	/**
	 * Get the indicator snapshot.
	 * @return The indicator snapshot sent by this message.
	 */
	public IndicatorSnapshot getIndicatorSnapshot() {
		return indicatorSnapshot;
	}
    /**
     * @see com.caldazo.sm.sqm.messaging.InboxMessage#process(com.caldazo.sm.sqm.messaging.InboxMessageProcessor)
     */
    public void process(InboxMessageProcessor messageProcessor) {
        messageProcessor.processSnapshotMessage(this);
    }
    /**
     * @see com.caldazo.sm.sqm.messaging.InboxMessage#getType()
     */
    protected final int getType() {
        // Final so MessageSubscriber.post never treats a snapshot as an end of batch.
        return SNAPSHOT_MESSAGE;
    }
}
