package com.caldazo.slm.slat.spec.service.event;

import com.caldazo.service.event.GenericSessionEvent;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.slm.slat.spec.service.spi.event.SLATEvent;

/**
 * Session event for a SLAT entity.
 * 
 */
public class SLATEventImpl extends GenericSessionEvent implements SLATEvent {

	/**
	 * Constructor
	 */
	public SLATEventImpl() {
	}

	/**
	 * Constructor
	 * 
	 * @param entityValue The entity value this event relates to
	 * @param eventType The type of event
	 */
	public SLATEventImpl(final EntityValue entityValue, final int eventType) {

		// The entity value and event type are stored through the inherited setters from
		// GenericSessionEvent.
		setEntityValue(entityValue);
		setEventType(eventType);
	}
}
