package com.caldazo.slm.sla.common.spi.util.clause.server;

import com.caldazo.slm.sla.common.spi.util.clause.RollupDetails;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * A server side utility that implements {@link RollupDetails}. Server side modules
 * can use this class when they need access to the base rollup level for a clause the requires
 * the evaluation of other clauses.
 */
public class BackEndRollupDetails implements RollupDetails {

    private final CachedResourceType resourceType;
    private final RollupLevel baseRollupLevel;
    private final RollupFormula rollupFormula;

    /**
     * Create a BackEndRollupDetails instance that can provide rollup details based on the KQIModel provided as an
     * input.
     *
     * @param kqiModel a KQIModel instance that describes the base rollup level, resource type and rollup formula that
     *                 should be used whenever other clauses are evaluated. This value must be not null.
     */
    public BackEndRollupDetails(KqiModelValue kqiModel) {
        if (kqiModel == null) {
            throw new IllegalArgumentException("The kqi model is null.");
        }

        // The resource type is looked up in the shared RTCache by the model's key, and its rollup
        // level is resolved from that cached type, so both must be present in the cache at
        // construction time.
        resourceType = RTCache.getInstance().getResourceType(kqiModel.extractResourceTypeKey());
        // The base rollup level is the one the KQI model names, not necessarily the lowest level
        // of the resource type.
        baseRollupLevel = resourceType.findRollupLevel(kqiModel.getRollupId());
        rollupFormula = kqiModel.extractRollupComputation();
    }

    /**
     * Create a BackEndRollupDetails instance that can provide rollup details based on the CachedResourceType provided
     * as an input.
     *
     * @param rt the resource type that identifies a rollup level. Must not be null.
     */
    public BackEndRollupDetails(CachedResourceType rt) {
        if (rt == null) {
            throw new IllegalArgumentException("The resource type is null.");
        }
        resourceType = rt;
        // With no KQI model, the first entry of getLevels() is taken as the base level; an empty
        // level array throws ArrayIndexOutOfBoundsException here.
        baseRollupLevel = resourceType.getLevels()[0];
        // No formula is known without a KQI model, so getRollupFormula() always returns null for
        // instances built this way.
        rollupFormula = null;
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
