/*
 * Inherited query that only sets the entity type to SimpleKqiModel, adding nothing else.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

public class QueryForSimpleModelsByTemplate extends KMQueryValue {
	public QueryForSimpleModelsByTemplate ( ) {
		super();
		super.entityType = "SimpleKqiModel";
	} // QueryForSimpleModelsByTemplate
} // class
