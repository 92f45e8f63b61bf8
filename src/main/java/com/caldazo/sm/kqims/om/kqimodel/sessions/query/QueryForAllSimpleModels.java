/*
 * Base query fixed to entity type SimpleKqiModel, adding no criteria.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

public class QueryForAllSimpleModels extends KMQueryValue {
	public QueryForAllSimpleModels ( ) {
		super();
		super.entityType = "SimpleKqiModel";
	} // QueryForAllSimpleModels
} // class
