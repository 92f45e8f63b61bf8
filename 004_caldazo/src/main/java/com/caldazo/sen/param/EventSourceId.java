package com.caldazo.sen.param;

import com.caldazo.util.Enum;

import java.io.ObjectStreamException;
import java.util.Iterator;

public class EventSourceId extends SENEnum {

	static final long serialVersionUID = -1;

	public final static EventSourceId SQM_ADAPTER =
		new EventSourceId(0, "SQM_ADAPTER");
	public final static EventSourceId SLA = new EventSourceId(1, "SLA");

	private final static EventSourceId[] VALUES =
		new EventSourceId[]{
			EventSourceId.SQM_ADAPTER,
			EventSourceId.SLA};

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
