package com.caldazo.slm.sla.common.spi.util.clause.ui;

import com.caldazo.slm.sla.common.spi.util.clause.RollupDetails;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * A client side utility typically used by UI modules to access the base rollup level for those clauses that
 * require the evaluation of other clauses.
 */
public class UIRollupDetails implements RollupDetails {

    private final CachedResourceType resourceType;
    private final RollupLevel baseRollupLevel;
    private final RollupFormula rollupFormula;

    /**
     * Unlike the server side variant, a null model is not checked and fails with a
     * NullPointerException on the first access.
     */
    public UIRollupDetails(CachedKQIModel kqiModel) {
        resourceType = RTCache.getInstance().getResourceType(kqiModel.getResourceType());
        // The rollup level is resolved against the cached resource type, so the model's level must
        // belong to that type.
        baseRollupLevel = resourceType.findRollupLevel(kqiModel.getRollupLevel());
        rollupFormula = kqiModel.getRollupFormula();
    }

    public RollupLevel getBaseRollupLevel() {
        return baseRollupLevel;
    }

    public CachedResourceType getResourceType() {
        return resourceType;
    }

    public RollupFormula getRollupFormula() {
        return rollupFormula;
    }
}
