package com.caldazo.sen.param;

import com.caldazo.util.Enum;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * Enumeration EventType.
 * 
 * Enumeration of the EventTypes of a Notification.
 * 
 */
public final class EventType extends SENEnum {
	
	/**
	 * A fixed serialVersionUID keeps serialized forms readable across builds.
	 */
	private final static long serialVersionUID = -7858715612328132463L;

	/**
	 * One event type possibility
	 */
	public final static EventType COMMUNICATIONS_ALARM =
		new EventType(0, "COMMUNICATIONS_ALARM");

	/**
	 * One event type possibility
	 */
	public final static EventType QUALITY_OF_SERVICE_ALARM =
		new EventType(1, "QUALITY_OF_SERVICE_ALARM");

	/**
	 * One event type possibility
	 */
	public final static EventType PROCESSING_ERROR_ALARM =
		new EventType(2, "PROCESSING_ERROR_ALARM");

	/**
	 * One event type possibility
	 */
	public final static EventType EQUIPMENT_ALARM =
		new EventType(3, "EQUIPMENT_ALARM");

	/**
	 * One event type possibility
	 */
	public final static EventType ENVIRONMENTAL_ALARM =
		new EventType(4, "ENVIRONMENTAL_ALARM");

	/**
	 * Possible values.
	 */
	private final static EventType[] VALUES =
		{
			EventType.COMMUNICATIONS_ALARM,
			EventType.QUALITY_OF_SERVICE_ALARM,
			EventType.PROCESSING_ERROR_ALARM,
			EventType.EQUIPMENT_ALARM,
			EventType.ENVIRONMENTAL_ALARM }; 

	/**
	 * Private constructor.
	 */
	private EventType(final int value, String description) {
		super(value, description, "EventType");
	}

	/**
	 * @see Enum#iterator()
	 */
	public final Iterator iterator() {
		// A new constant must also be added to VALUES, or the iterator, readResolve and
		// getEnumeration will not see it.
		return new EnumIterator(COMMUNICATIONS_ALARM, VALUES);
	}

	/**
	 * @see SENEnum#readResolve()
	 */
	protected final Object readResolve() throws ObjectStreamException {
		// Replaces a deserialized copy with the shared constant so == comparisons hold. An ordinal
		// outside 0..4 throws ArrayIndexOutOfBoundsException.
		return VALUES[getOrdinal()];
	}

	/**
	 * Returns the enumeration identified by the given value.
	 * @param value
	 * @return EventType
	 */
	public static Enum getEnumeration(int value) {
		// The lookup runs only over VALUES.
		return getEnumeration(value, VALUES);
	}

}
