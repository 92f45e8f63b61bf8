package com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined;

import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

/**
 * <code>QueryForCombinedModelsByRT</code> Query for combined models by resource type.
 */
public class QueryForCombinedModelsByRT extends KMQueryValue
{
    /**
     * Creates a model value for accessing combined models with SQL filter.
     */
    public QueryForCombinedModelsByRT()
    {
        // Same entity type as the other combined-model queries.
        entityType = "CombinedKqiModel";
    }
}
