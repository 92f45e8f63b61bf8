package com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined;

import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

/**
 * <code>QueryForAllCombinedModels</code> Query for all combined models.
 */
public class QueryForAllCombinedModels extends KMQueryValue
{
    /**
     * Creates a model value for accessing combined models with SQL filter.
     */
    public QueryForAllCombinedModels()
    {
        // This entity type name is the same string CompressedModelSet compares against to choose
        // the combined-model factory.
        entityType = "CombinedKqiModel";
    }
}
