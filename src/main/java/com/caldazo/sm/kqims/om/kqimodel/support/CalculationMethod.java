/*
 * Two-value enumeration, Instant (0) and Periodic (1), that also marshals to and from a string.
 * Lookup by int falls back to Instant, while lookup by name returns null for anything unknown.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.io.ObjectStreamException;
import java.util.Iterator;

public final class CalculationMethod extends com.caldazo.util.Enum implements StringMarshallable
{

	private CalculationMethod(int ordinal, String description)
	{
		super(ordinal, description);
	}

	public static final CalculationMethod Instant =
		new CalculationMethod(0, "Instant");

	public static final CalculationMethod Periodic =
		new CalculationMethod(1, "Periodic");

	public static final int INSTANT = 0;

	public static final int PERIODIC = 1;

	private static final CalculationMethod[] values =
	{ Instant, Periodic };

	public static final CalculationMethod getCalculationMethod(int value)
	{
		if ((value < 0) || value >= values.length)
		{
			return Instant;
		}

		return values[value];
	}

	/**
	 * Matches the two names ignoring case, so "PERIODIC" gives Periodic; null gives null.
	 */
	public static final CalculationMethod getCalculationMethod(String value)
	{
		if ("Instant".equalsIgnoreCase(value))
		{
			return Instant;
		}

		if ("Periodic".equalsIgnoreCase(value))
		{
			return Periodic;
		}

		return null;
	}

	/**
	 * Returns the shared constant for the deserialized ordinal, so only the two instances exist.
	 */
	public final Object readResolve() throws ObjectStreamException
	{
		return values[ordinal];
	}

	public final Iterator iterator()
	{
		return new com.caldazo.util.Enum.EnumIterator(this, Instant, values);
	}

	public String marshal() throws OMIllegalStateException
	{
		return super.toString();
	}

	/**
	 * Ignores this instance's value and delegates to the name lookup, so an unknown string yields
	 * null rather than an exception.
	 */
	public Object unmarshal(String calcMethod)
		throws OMIllegalStateException, OMIllegalArgumentException
	{
		return getCalculationMethod(calcMethod);
	}

}
