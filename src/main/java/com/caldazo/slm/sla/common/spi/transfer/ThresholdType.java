package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.util.LocalResource;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * This enum defines the static type for the {@link ThresholdValue}s. A threshold value can be static (FIXED) or adaptive
 * (ADAPTIVE),
 * 
 */
public class ThresholdType extends com.caldazo.util.Enum
{
	/**
	 * see {@link java.io.Serializable}
	 */
	private static final long serialVersionUID = -7794790027871410323L;

	private static final LocalResource resource = new LocalResource("slm/sla/common/enums/ThresholdTypes");

	/**
	 * the 'FIXED' constant for a threshold.
	 */
	public static final ThresholdType FIXED = new ThresholdType(0, "static");

	/**
	 * the 'ADAPTIVE' constant for a threshold.
	 */
	public static final ThresholdType ADAPTIVE = new ThresholdType(1, "adaptive");

	/**
	 * All values, indexed by ordinal.
	 */
	private static final ThresholdType[] VALUES =
	{
		FIXED,
		ADAPTIVE, 
	};

	/**
	 * Creates a threshold type with the specified value a description.
	 * 
	 * @param ordinal
	 *            the enum value.
	 * 
	 * @param description
	 *            a description for the enum value.
	 */
	public ThresholdType(int ordinal, String description)
	{
		// The constructor is public, so extra instances can exist outside VALUES. After
		// serialization such an instance resolves to whichever constant has its ordinal.
		super(ordinal, description, resource);
	}

	/*
	 * Resolves the deserialized instance to the matching entry of VALUES.
	 */
	protected Object readResolve() throws ObjectStreamException
	{
		// This swaps the deserialized copy for the shared constant, which keeps identity equality.
		// VALUES must stay in ordinal order.
		return VALUES[getOrdinal()];
	}

	/*
	 * Iterator over all threshold types.
	 */
	public Iterator<ThresholdType> iterator()
	{
		return new EnumIterator(this, FIXED, VALUES);
	}

	/**
	 * Gets a threshold type from its ordinal value
	 * 
	 * @param enumValue
	 *            the ordinal value of the enum
	 * @return the enum value matching the ordinal
	 */
	public static com.caldazo.util.Enum getEnumeration(int enumValue)
	{
		return getEnumeration(enumValue, VALUES);
	}

	/**
	 * Returns the enumerator that holds all the enum values.
	 * 
	 * @return list of the enum available
	 */
	public static Iterator listAll()
	{
		// This iterates starting from FIXED, the first entry.
		return VALUES[0].iterator();
	}

	/**
	 * Compares the ordinal of this enum with the one of another operand.
	 * 
	 * @param another
	 * @return &lt;0 if this ordinal is lower than the one of <code>another</code>, 0 if equal, &gt;0 otherwise.
	 */
	int compare(Operand another)
	{
		// Only the ordinals are compared: a negative result means this one is lower.
		return this.getOrdinal() - another.getOrdinal();
	}

}
