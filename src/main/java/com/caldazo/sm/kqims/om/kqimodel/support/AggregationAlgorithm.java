/*
 * Fixed set of aggregation algorithms built on the project's Enum base class, each with an ordinal
 * and a description. The values table lets callers look them up by ordinal or by case-insensitive
 * name, and getSql maps some of them to SQL names.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import java.io.ObjectStreamException;
import java.util.Iterator;

public final class AggregationAlgorithm extends com.caldazo.util.Enum
{

	private AggregationAlgorithm(int ordinal, String description)
	{
		super(ordinal, description);
	}

	public static final AggregationAlgorithm None = new AggregationAlgorithm(0, "None");

	public static final AggregationAlgorithm Sum = new AggregationAlgorithm(1, "Sum");

	public static final AggregationAlgorithm Product = new AggregationAlgorithm(2, "Product");

	public static final AggregationAlgorithm Mean = new AggregationAlgorithm(3, "Mean");

	public static final AggregationAlgorithm Min = new AggregationAlgorithm(4, "Min");

	public static final AggregationAlgorithm Max = new AggregationAlgorithm(5, "Max");

	public static final AggregationAlgorithm LastValue = new AggregationAlgorithm(6, "LastValue");

	/**
	 * Ordinals do not follow declaration order. WMean is 8 because NotApplicable, declared last,
	 * holds 7, and OWCMean (11) is declared before OWMean (10).
	 */
	public static final AggregationAlgorithm WMean = new AggregationAlgorithm(8, "WMean");

	public static final AggregationAlgorithm WCMean = new AggregationAlgorithm(9, "WCMean");

	public static final AggregationAlgorithm OWCMean = new AggregationAlgorithm(11, "OWCMean");

	public static final AggregationAlgorithm OWMean = new AggregationAlgorithm(10, "OWMean");

	public static final AggregationAlgorithm NotApplicable = new AggregationAlgorithm(7, "NotApplicable");

	/**
	 * These int codes repeat the ordinals so they can serve as switch case labels, as getSql does.
	 */
	public static final int NONE = 0;

	public static final int SUM = 1;

	public static final int PRODUCT = 2;

	public static final int MEAN = 3;

	public static final int MIN = 4;

	public static final int MAX = 5;

	public static final int LAST_VALUE = 6;

	public static final int NOT_APPLICABLE = 7;
	
	public static final int WMEAN = 8;
	
	public static final int WCMEAN = 9;
	
	public static final int OWMEAN = 10;
	
	public static final int OWCMEAN = 11;

	/**
	 * Listed in ordinal order so that values[n] has ordinal n; both lookups and readResolve depend
	 * on this.
	 */
	private static final AggregationAlgorithm[] values =
	{ None, Sum, Product, Mean, Min, Max, LastValue, NotApplicable, WMean, WCMean, OWMean, OWCMean };

	public static final AggregationAlgorithm getAggregationAlgorithm(int value)
	{
		// Out-of-range codes fall back to None, so 12 and -1 both give None.
		if ((value < 0) || value >= values.length)
		{
			return None;
		}

		return values[value];
	}

	/**
	 * Compares against each constant's toString() ignoring case; a null or unknown name gives
	 * None.
	 */
	public static final AggregationAlgorithm getAggregationAlgorithm(String value)
	{
		for (int i = 0; i < values.length; i++)
		{
			if (values[i].toString().equalsIgnoreCase(value))
			{
				return values[i];
			}
		}

		return None;
	}

	/**
	 * The name the rollup SQL generator uses for this algorithm: an SQL aggregate function, or
	 * "wmean"/"owmean" for the weighted means it writes out; null where there is no SQL version.
	 */
	public final String getSql()
	{
		switch (ordinal)
		{
		case SUM: return "sum";
		case MEAN: return "avg";
		case MIN: return "min";
		case MAX: return "max";
		case WMEAN: return "wmean";
		case OWMEAN: return "owmean";
		// Product, LastValue, WCMean, OWCMean, None and NotApplicable have no SQL name.
		default: return null;
		}
	}

	/**
	 * Replaces a deserialized copy with the shared constant of the same ordinal, so identity
	 * comparisons keep working.
	 */
	public final Object readResolve() throws ObjectStreamException
	{
		return values[ordinal];
	}

	public final Iterator iterator()
	{
		return new com.caldazo.util.Enum.EnumIterator(this, None, values);
	}

}
