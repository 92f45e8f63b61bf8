/*
 * Inherited query whose only change is the SimpleKqiModel entity type.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

public class QueryForSimpleModelsByRT extends KMQueryValue {
	public QueryForSimpleModelsByRT ( ) {
		super();
		super.entityType = "SimpleKqiModel";
	} // QueryForSimpleModelsByRT
} // class
