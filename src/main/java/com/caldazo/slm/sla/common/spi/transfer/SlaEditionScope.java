package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.util.LocalResource;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * This enum holds constants for the different levels of SLA edition depending on the type of SLA.
 */
public final class SlaEditionScope extends com.caldazo.util.Enum
{
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 4641764758506245422L;

	private static final LocalResource resource = new LocalResource("slm/sla/common/enums/SlaEditionScope");

	/**
	 * Full access to the SLA/T (create/modify/publish).
	 */
	public static final SlaEditionScope FULL_ACCESS = new SlaEditionScope(0, "FULL_ACCESS");

	/**
	 * Only the variables can be modified.
	 */
	public static final SlaEditionScope VARIABLES_ONLY = new SlaEditionScope(1, "VARIABLES_ONLY");

	/**
	 * Entries must sit at the index equal to their ordinal, because readResolve and getEnumeration
	 * look them up by ordinal.
	 */
	private static final SlaEditionScope[] VALUES =
	{
		FULL_ACCESS,
		VARIABLES_ONLY, 
	};

	/**
	 * Creates an edition scope.
	 * 
	 * @param ordinal
	 *            the enum ordinal
	 * 
	 * @param description
	 *            a fixed String describing the enum ordinal.
	 */
	private SlaEditionScope(final int ordinal, final String description)
	{
		super(ordinal, description, resource);
	}

	/**
	 * Produces the iterator for this enum.
	 * 
	 * @return an iterator over the edition scopes.
	 */
	public Iterator<SlaEditionScope> iterator()
	{
		// FULL_ACCESS is passed as the first value to iterate from.
		return new EnumIterator(this, FULL_ACCESS, VALUES);
	}

	/*
	 * Resolves enum on deserialization to ensure equality.
	 */
	protected Object readResolve() throws ObjectStreamException
	{
		// The deserialized copy is swapped for the shared constant, so identity comparison keeps
		// working after deserialization.
		return VALUES[getOrdinal()];
	}

	/**
	 * Returns the enum value that has the given int value.
	 * 
	 * @param enumValue
	 *            the int value of the enum
	 * 
	 * @return the enum type
	 */
	public static com.caldazo.util.Enum getEnumeration(final int enumValue)
	{
		return getEnumeration(enumValue, VALUES);
	}

}
