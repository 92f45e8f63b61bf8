/*
 * Defines the event source identifiers as SENEnum constants with ordinals 0 to 4. VALUES is
 * indexed by ordinal, so lookups by int and deserialization both resolve to these shared
 * constants.
 */
package com.caldazo.sen.param;

import com.caldazo.util.Enum;

import java.io.ObjectStreamException;
import java.util.Iterator;

public class EventSourceId extends SENEnum {

	static final long serialVersionUID = -1;

	public final static EventSourceId SQM_ADAPTER =
		new EventSourceId(0, "SQM_ADAPTER");
	public final static EventSourceId SLA = new EventSourceId(1, "SLA");

	public final static EventSourceId SQMSLO = new EventSourceId(2, "SQMSLO");

	public final static EventSourceId BATCH_DATA = new EventSourceId(3, "BATCH_DATA");

	public final static EventSourceId EXTERNAL = new EventSourceId(4, "EXTERNAL");

	private final static EventSourceId[] VALUES =
		new EventSourceId[]{
			EventSourceId.SQM_ADAPTER,
			EventSourceId.SLA,
			EventSourceId.SQMSLO,
			EventSourceId.BATCH_DATA,
			EventSourceId.EXTERNAL};

	/**
	 * Constructor.
	 */
	public EventSourceId(int value, String description) {
		super(value, description, "EventSourceId");
	}

	/**
	 * @see SENEnum#readResolve()
	 */
	protected Object readResolve() throws ObjectStreamException {
		// Indexes VALUES by ordinal, so each constant's ordinal must equal its position in the
		// array.
		return VALUES[getOrdinal()];
	}

	/**
	 * @see Enum#iterator()
	 */
	public Iterator iterator() {
		return new EnumIterator(SQM_ADAPTER, VALUES);
	}

	/**
	 * Returns the enumeration identified by the given value.
	 * @param value
	 * @return EventSourceId
	 */
	public static Enum getEnumeration(int value) {
		return getEnumeration(value, VALUES);
	}
}
