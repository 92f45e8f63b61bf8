/*
 * Defines the condition operands, KQI_VALUE (0) and ACCURACY (1), as shared constants. The ordinal
 * is what Condition writes to a stream and reads back through getEnumeration, so the order of
 * these constants is part of the stored format.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.util.Enum;
import com.caldazo.util.LocalResource;

import java.io.ObjectStreamException;
import java.util.Iterator;

public class Operand extends Enum
{
	private static final long serialVersionUID = -7794790027871410323L;
	
	private static final LocalResource resource =
		new LocalResource("slm/sla/common/enums/Operands");

	// -------------------------------------------------------------------------------------
	// DO NOT CHANGE THE ORDER OF THIS LIST
	// -------------------------------------------------------------------------------------
	
	public static final Operand KQI_VALUE = new Operand(0, "value");
	public static final Operand ACCURACY = new Operand(1, "accuracy");
	
	private static final Operand[] VALUES = {
		KQI_VALUE,
		ACCURACY};

	// -------------------------------------------------------------------------------------
	
	public Operand(int ordinal, String description)
	{
		super(ordinal, description, resource);
	}

	/**
	 * Returns the shared constant for the ordinal, so deserialized operands compare equal by
	 * identity in Condition.equals.
	 */
	protected Object readResolve() throws ObjectStreamException
	{
		return VALUES[this.getOrdinal()];
	}

	public Iterator<Operand> iterator()
	{
		return new EnumIterator(this, KQI_VALUE, VALUES);
	}

	public static Enum getEnumeration(int enumValue)
	{
		return getEnumeration(enumValue, VALUES);
	}

	public static Iterator listAll()
	{
		return VALUES[0].iterator();
	}

	/**
	 * Orders by ordinal; KQI_VALUE compared with ACCURACY gives 0 - 1 = -1.
	 */
	int compare(Operand another)
	{
		return this.getOrdinal() - another.getOrdinal();
	}

}
