package com.caldazo.sen.spi;

import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.SystemIdClass;
import com.caldazo.util.CTExternalizable;

/**
 * Service event notification base interface. This interface is tag interface.
 * For serialisation issue the interface supports the externalisable contract.
 * 
 * 
 */
public interface SEN extends CTExternalizable {
	/**
	 * Time of the event.
	 * 
	 * @return number of millis seconds from EPOCH (January 1, 1970 00:00:00.000 GMT)
	 */
	long getEventTime();

	/**
	 * Type of event
	 * 
	 * @return The event type
	 */
	EventType getEventType();

	/**
	 * Identifier of the management interface which is at the origin of the
	 * event
	 * 
	 * @return The event source
	 */
	EventSourceId getEventSourceId();

	/**
	 * System identifier class
	 * 
	 * @return System identifier class
	 */
	SystemIdClass getSystemIdClass();

	/**
	 * System identifier.
	 * 
	 * @return the system identifier
	 */
	String getSystemId();

	/**
	 * Sub system identifier.
	 * 
	 * @return Identifier of sub system
	 */
	String getSubSystemId();

	/**
	 * Offset in minutes of the time zone the time is transmitted in.
	 * 
	 * @return Timezone offset in mins
	 */
	int getTimezone();
}
