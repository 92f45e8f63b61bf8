package com.caldazo.sen.param;

import com.caldazo.util.Enum;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * Enumeration PerceivedSeverity.
 * 
 * Enumeration of the Severity of a Notification.
 * 
 */
public final class PerceivedSeverity extends SENEnum implements Comparable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable across builds.
	 */
	private final static long serialVersionUID = 3880173565342259082L;

	/**
	 * One PerceivedSeverity possibility
	 */
	public final static PerceivedSeverity INDETERMINATE =
		new PerceivedSeverity(0, "INDETERMINATE");

	/**
	 * One PerceivedSeverity possibility
	 */
	public final static PerceivedSeverity CRITICAL =
		new PerceivedSeverity(1, "CRITICAL");

	/**
	 * One PerceivedSeverity possibility
	 */
	public final static PerceivedSeverity MAJOR = new PerceivedSeverity(2, "MAJOR");

	/**
	 * One PerceivedSeverity possibility
	 */
	public final static PerceivedSeverity MINOR = new PerceivedSeverity(3, "MINOR");

	/**
	 * One PerceivedSeverity possibility
	 */
	public final static PerceivedSeverity WARNING =
		new PerceivedSeverity(4, "WARNING");

	/**
	 * One PerceivedSeverity possibility
	 */
	public final static PerceivedSeverity CLEARED =
		new PerceivedSeverity(5, "CLEARED");

	/**
	 * Possible values.
	 */
	private final static PerceivedSeverity[] VALUES =
		new PerceivedSeverity[] {
			PerceivedSeverity.INDETERMINATE,
			PerceivedSeverity.CRITICAL,
			PerceivedSeverity.MAJOR,
			PerceivedSeverity.MINOR,
			PerceivedSeverity.WARNING,
			PerceivedSeverity.CLEARED };

	/**
	 * Private constructor.
	 * @param description The description.
	 * @param value The value.
	 */
	private PerceivedSeverity(final int value, final String description) {
		super(value, description, "PerceivedSeverity");
	}

	/**
	 * @see Comparable#compareTo(Object)
	 */
	public final int compareTo(Object o) {
		// Order follows the ordinal, so INDETERMINATE sorts first, then CRITICAL through WARNING,
		// and CLEARED last; CRITICAL compares less than MINOR. A non-PerceivedSeverity argument
		// throws ClassCastException. Reordering the values changes every sort.
		return getOrdinal() - ((PerceivedSeverity) o).getOrdinal();
	}

	/**
	 * @see Enum#iterator()
	 */
	public final Iterator iterator() {
		// A new constant must also be added to VALUES in ordinal position.
		return new EnumIterator(INDETERMINATE, VALUES);
	}

	/**
	 * @see SENEnum#readResolve()
	 */
	protected final Object readResolve() throws ObjectStreamException {
		// Returns the shared constant so == comparisons survive deserialization; an ordinal
		// outside 0..5 throws ArrayIndexOutOfBoundsException.
		return VALUES[getOrdinal()];
	}

	/**
	 * Returns the enumeration identified by the given value.
	 * @param value
	 * @return PerceivedSeverity
	 */
	public static Enum getEnumeration(int value) {
		// The lookup runs only over VALUES.
		return getEnumeration(value, VALUES);
	}
}
