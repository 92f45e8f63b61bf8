/*
 * Query value that only sets its inherited entity type to SimpleKqiModel.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

public class QueryForSimpleModelsByPackage extends KMQueryValue {

	public QueryForSimpleModelsByPackage() {
		super();
		super.entityType="SimpleKqiModel";
	}
	
	
}
