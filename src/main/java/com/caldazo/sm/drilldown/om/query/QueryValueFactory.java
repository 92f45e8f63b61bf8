package com.caldazo.sm.drilldown.om.query;

import com.caldazo.om.common.QueryValue;

import java.io.Serializable;

/**
 * Query factory is responsible to populate queries.
 */
public interface QueryValueFactory extends Serializable{
	
	/**
	 * Creates a query based on his canonical type.
	 * 
	 * @param queryType
	 *	 			Query type.
	 * 
	 * @return Query.
	 */
	public QueryValue makeQueryValue(String queryType);
	
}
