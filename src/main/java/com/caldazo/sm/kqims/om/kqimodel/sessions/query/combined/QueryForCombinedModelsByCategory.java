package com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined;

import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

/**
 * <code>QueryForCombinedModelsByCategory</code> Query for combined models by category.
 */
public class QueryForCombinedModelsByCategory extends KMQueryValue
{
    /**
     * Creates a model value for accessing combined models with SQL filter.
     */
    public QueryForCombinedModelsByCategory()
    {
        // Same entity type as the other combined-model queries.
        entityType = "CombinedKqiModel";
    }
}
