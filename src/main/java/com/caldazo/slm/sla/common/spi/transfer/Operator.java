/*
 * Defines the six comparison operators as shared constants whose ordinals index three parallel
 * tables: short names, evaluation rank and direction. Condition serializes an operator by its
 * ordinal, so the order is part of the stored format. Each table must be extended in step with
 * VALUES.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.util.Enum;
import com.caldazo.util.LocalResource;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * Main operator used by conditions
 */
public class Operator extends Enum implements Iterable<Operator>
{
	private static final long serialVersionUID = -7794790027871410323L;
	
	private static final LocalResource resource =
		new LocalResource("slm/sla/common/enums/Operators");

	// -------------------------------------------------------------------------------------
	// DO NOT CHANGE THE ORDER OF THIS LIST
	// -------------------------------------------------------------------------------------
	
	public static final Operator LT = new Operator(0, "<");
	public static final Operator GT = new Operator(1, ">");
	public static final Operator EQ = new Operator(2, "=");
	public static final Operator GE = new Operator(3, ">=");
	public static final Operator LE = new Operator(4, "<=");
	public static final Operator NEQ = new Operator(5, "<>");
	
	private static final Operator[] VALUES = {
		LT, GT, EQ, GE, LE, NEQ};
	
	private static final String[] SHORT_NAMES = {
		"lt", "gt", "eq", "gte", "lte", "neq"};
		
	private static final int[] EVALUATION_ORDER0 = {1, 1, 0, 1, 1, 2};  	// EQ first, NEQ last
	private static final int[] DIRECTIONS = {-1, 1, 0, 1, -1, 0};  			// -1 below, 1 above, 0 none
	
	// -------------------------------------------------------------------------------------
	
	private Operator(int ordinal, String symbol)
	{
		// Private, so the six constants are the only instances.
		super(ordinal, symbol, resource);
	}
	
	/**
	 * Indexed by ordinal; GE (3) gives gte.
	 */
	public String getShortName()
	{
		return SHORT_NAMES[ordinal];
	}
	
	/**
	 * Returns the shared constant for the ordinal, so deserialized operators stay identical to LT
	 * through NEQ.
	 */
	protected Object readResolve() throws ObjectStreamException
	{
		return VALUES[this.getOrdinal()];
	}
	
	public Iterator<Operator> iterator()
	{
		return new EnumIterator(this, LT, VALUES);
	}
	
	public static Enum getEnumeration(int enumValue)
	{
		return getEnumeration(enumValue, VALUES);
	}	
	
	public static Iterator<Operator> listAll()
	{
		return VALUES[0].iterator();
	}	
	
	/**
	 * Ranks by evaluation order, not by ordinal: EQ against GT gives 0 - 1 = -1, so EQ sorts
	 * first, while NEQ, ranked 2, sorts after all others.
	 */
	int compare0(Operator another)
	{
		return EVALUATION_ORDER0[this.getOrdinal()] - EVALUATION_ORDER0[another.getOrdinal()];
    }
	
	/**
	 * LT and LE give -1, GT and GE give 1, and EQ and NEQ give 0.
	 */
	int getDirection()
	{
		return DIRECTIONS[this.getOrdinal()];
	}	

}
