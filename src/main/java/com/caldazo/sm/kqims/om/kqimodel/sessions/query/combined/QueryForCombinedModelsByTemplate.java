package com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined;

import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

/**
 * <code>QueryForCombinedModelsByTemplate</code> Query for combined models by template.
 */
public class QueryForCombinedModelsByTemplate extends KMQueryValue
{
    /**
     * Creates a model value for accessing combined models with SQL filter.
     */
    public QueryForCombinedModelsByTemplate()
    {
        // Same entity type as the other combined-model queries.
        entityType = "CombinedKqiModel";
    }
}
