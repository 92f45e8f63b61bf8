package com.caldazo.sen.param;

import com.caldazo.util.Enum;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * Problem identifier.
 * 
 */
public final class SpecificProblem extends SENEnum {
	/**
	 * Problem relating to the processing of an event is occurring.
	 */
	public static final SpecificProblem ERROR_PROCESSING = new SpecificProblem(
			0, "ERROR_PROCESSING");

	/**
	 * Invalid or incorrect type of data input to the processing system
	 */
	public static final SpecificProblem UNKNOWN_INPUT_DATA = new SpecificProblem(
			1, "UNKNOWN_INPUT_DATA");

	/**
	 * The processing element involved in an association cannot be contacted
	 */
	public static final SpecificProblem FAIL_CLIENT_CONNECTION = new SpecificProblem(
			2, "FAIL_CLIENT_CONNECTION");

	/**
	 * Failure with repository connection
	 */
	public static final SpecificProblem FAIL_SQL_CONNECTION = new SpecificProblem(
			3, "FAIL_SQL_CONNECTION");

	/**
	 * Invalid input data received in processing system
	 */
	public static final SpecificProblem INVALID_INPUT_DATA = new SpecificProblem(
			4, "INVALID_INPUT_DATA");

	/**
	 * An SLA clause has been violated
	 */
	public static final SpecificProblem SLA_CLAUSE_VIOLATED = new SpecificProblem(
			5, "SLA_CLAUSE_VIOLATED");

	/**
	 * Some failure not specified
	 */
	public static final SpecificProblem NOT_SPECIFIED = new SpecificProblem(6,
			"NOT_SPECIFIED");

	/**
	 * Changing this value makes streams written with the old value unreadable.
	 */
	private static final long serialVersionUID = 3532106433376272045L;

	/**
	 * Ordinals are indexes into VALUES, so a new constant takes the next free ordinal and is
	 * appended there too.
	 */
	private SpecificProblem(int d, String key) {
		super(d, key, "SpecificProblem");
	}

	/**
	 * Returns an iterator over the enumeration constants of this enum type.
	 * Returns: an iterator over the enumeration constants of this enum type.
	 */
	public Iterator iterator() {
		// ERROR_PROCESSING only supplies the type; VALUES supplies the constants that are
		// iterated.
		return new EnumIterator(ERROR_PROCESSING, VALUES);
	}

	/*
	 * Implementation of resolvable serializable object, we always ensure that
	 * the correct enumerated object is instantiated in all VM's
	 */
	protected Object readResolve() throws ObjectStreamException {
		// Returns the shared constant instead of the deserialized copy, so == comparisons still
		// hold after transfer.
		return VALUES[getOrdinal()];
	}

	/**
	 * The order must match the ordinals 0 to 6, because readResolve and getEnumeration index this
	 * array by ordinal. It is declared after the constants so that none of them is null when the
	 * array is built.
	 */
	private static final SpecificProblem[] VALUES = { ERROR_PROCESSING,
			UNKNOWN_INPUT_DATA, FAIL_CLIENT_CONNECTION, FAIL_SQL_CONNECTION,
			INVALID_INPUT_DATA, SLA_CLAUSE_VIOLATED, NOT_SPECIFIED };

	/**
	 * Get the enumerated object represented by the ordinal.
	 * @param enumValue Ordinal value
	 * @return The enumerated object
	 */
	public static Enum getEnumeration(int enumValue) {
		// Lookup is by position in VALUES, so an ordinal's index must equal its value.
		return Enum.getEnumeration(enumValue, VALUES);
	}
}
