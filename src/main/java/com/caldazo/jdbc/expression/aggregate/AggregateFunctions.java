/*
 * Names of the aggregate functions; Aggregate writes the given name before its parenthesised
 * argument, so SUM yields "SUM(...)".
 */
package com.caldazo.jdbc.expression.aggregate;

/**
 *
 * An enumeration of valid aggregate functions.
 */
public interface AggregateFunctions
{
public final static String AVG   = "AVG";
public final static String COUNT = "COUNT";
public final static String MAX   = "MAX";
public final static String MIN   = "MIN";
public final static String SUM   = "SUM";
}
