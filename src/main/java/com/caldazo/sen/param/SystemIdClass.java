package com.caldazo.sen.param;

import com.caldazo.util.Enum;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * System ID Class.
 * 
 */
@SuppressWarnings("serial")
public final class SystemIdClass extends SENEnum {
	/**
	 * Event generated from SQM Adapter interface
	 */
	public static final SystemIdClass SQM_ADAPTER = new SystemIdClass(0,
			"SQM_ADAPTER");

	/**
	 * Event generated from service level agreement interface
	 */
	public static final SystemIdClass SLA = new SystemIdClass(1, "SLA");

	/**
	 * Event generated from a service level agreement clause
	 */
	public static final SystemIdClass SLA_CLAUSE = new SystemIdClass(2,
			"SLA_CLAUSE");

	/**
	 * Event generated from the SQM service level objective evaluation
	 */
	public static final SystemIdClass SQMSLO = new SystemIdClass(3, "SQMSLO");

	/**
	 * Ordinals index VALUES directly, so new constants take the next ordinal and are appended
	 * there.
	 */
	private SystemIdClass(int d, String key) {
		super(d, key, "SystemIdClass");

	}

	/**
	 * Returns an iterator over the enumeration constants of this enum type.
	 * Returns: an iterator over the enumeration constants of this enum type.
	 */
	public Iterator iterator() {
		return new EnumIterator(SQM_ADAPTER, VALUES);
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
	 * Entry i must be the constant with ordinal i. It is declared after the constants so that they
	 * are already built.
	 */
	private static final SystemIdClass[] VALUES = { SQM_ADAPTER, SLA,
			SLA_CLAUSE, SQMSLO };

	/**
	 * Keep this value stable or previously serialized instances cannot be read.
	 */
	static final long serialVersionUID = -23789114770413726L;

	/**
	 * Get the enumerated object represented by the ordinal
	 * @param enumValue Ordinal value
	 * @return The enumerated object
	 */
	public static Enum getEnumeration(int enumValue) {
	    return Enum.getEnumeration(enumValue, VALUES);
	}
}
