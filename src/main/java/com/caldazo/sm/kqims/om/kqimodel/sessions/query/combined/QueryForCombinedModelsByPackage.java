/*
 * Query value for combined KQI models; it only sets the inherited entity type to CombinedKqiModel.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined;

import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

public class QueryForCombinedModelsByPackage extends KMQueryValue {

	public QueryForCombinedModelsByPackage() {
		super();
		
		super.entityType="CombinedKqiModel";
	}
	
}
