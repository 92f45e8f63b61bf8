package com.caldazo.sen.param;

import com.caldazo.util.Enum;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * Describes the cause of termination for the service context.
 * 
 */

public final class TerminationCause extends SENEnum {
	/**
	 * Keep this value stable or previously serialized instances cannot be read.
	 */
	private static final long serialVersionUID = 2871043201273039006L;

	/**
	 * Service termination triggered by an operator sub-system
	 */
	public static final TerminationCause OPERATOR = new TerminationCause(0,
			"OPERATOR");

	/**
	 * Service termination triggered by an SQM sub-system
	 */
	public static final TerminationCause SYSTEM = new TerminationCause(1,
			"SYSTEM");

	/**
	 * @param d
	 *            ordinal
	 * @param description
	 *            Resource key
	 */
	private TerminationCause(int d, String description) {
		// The description is the resource key, so the key must have a "<key>_OID" entry in
		// TerminationCause.
		super(d, description, "TerminationCause");
	}

	/**
	 * Get an iterator
	 * 
	 * @return The iterator
	 */
	public Iterator iterator() {
		return new EnumIterator(OPERATOR, VALUES);
	}

	/*
	 * Implementation of resolvable serializable object, we always ensure that
	 * the correct enumerated object is instantiated in all VM's
	 */
	protected Object readResolve() throws ObjectStreamException {
		// Returns the shared constant, so identity comparisons survive serialization.
		return VALUES[getOrdinal()];
	}

	/**
	 * Entry i must be the constant with ordinal i. It is declared after the constants so that
	 * neither is null.
	 */
	private static final TerminationCause[] VALUES = { OPERATOR, SYSTEM };

	/**
	 * Get the enumerated object represented by the ordinal
	 * @param enumValue Ordinal value
	 * @return The enumerated object
	 */
	public static Enum getEnumeration(int enumValue) {
		return Enum.getEnumeration(enumValue, VALUES);
	}
}
