/*
 * Defines the two condition kinds, primary (0) and additional (1), as shared constants with
 * localized descriptions. appendXML in Condition uses them to label adaptive conditions.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.util.Enum;
import com.caldazo.util.LocalResource;

import java.io.ObjectStreamException;
import java.util.Iterator;

public class ConditionType extends Enum
{
	private static final long serialVersionUID = -7794790027871410323L;

	private static final LocalResource resource =
		new LocalResource("slm/sla/common/enums/ConditionTypes");

	public static final ConditionType PRIMARY = new ConditionType(0, "primary");
	public static final ConditionType ADDITIONAL = new ConditionType(1, "additional");

	private static final ConditionType[] VALUES = {
		PRIMARY,
		ADDITIONAL};

	public ConditionType(int ordinal, String description)
	{
		super(ordinal, description, resource);
	}

	/**
	 * Maps a deserialized instance back onto the constant with the same ordinal, so identity
	 * comparisons keep working after a round trip.
	 */
	protected Object readResolve() throws ObjectStreamException
	{
		return VALUES[this.getOrdinal()];
	}

	public Iterator<ConditionType> iterator()
	{
		return new EnumIterator(this, PRIMARY, VALUES);
	}

	public static Enum getEnumeration(int enumValue)
	{
		return getEnumeration(enumValue, VALUES);
	}

	public static Iterator listAll()
	{
		return VALUES[0].iterator();
	}

	int compare(Operand another)
	{
		return this.getOrdinal() - another.getOrdinal();
	}

}
