package com.caldazo.sm.historical.drilldown.om.query;

import com.caldazo.om.common.QueryValue;

/**
 * The SQL format interface provides an interface to all sql queries.
 * This is to allow different repositories to apply their own SQL format.
 */
public interface SQLQueryValue extends QueryValue
{
	/**
	 * Method which formats the data to represent the SQL query.
	 * @return String (immutable) representing the SQL query as an SQL string.
	 */
	String format();
}
