/*
 * Inherited query fixed to entity type SimpleKqiModel, with no extra criteria or checks.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

public class QueryForSimpleModelsByCategory extends KMQueryValue {
	public QueryForSimpleModelsByCategory ( ) {
		super();
		super.entityType = "SimpleKqiModel";
	} // QueryForSimpleModelsByCategory
} // class
