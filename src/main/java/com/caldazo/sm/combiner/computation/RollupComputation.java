package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.computation.exceptions.DuplicateConstituentException;
import com.caldazo.sm.combiner.computation.exceptions.MissingConstituentException;
import com.caldazo.sm.combiner.server.CombinedResourceIdentifier;
import com.caldazo.sm.combiner.server.CombinerSnapshot;
import com.caldazo.sm.combiner.server.KQI;
import com.caldazo.sm.combiner.server.ModelSnapshotContainer;
import com.caldazo.sm.combiner.server.ResourceIdentifier;
import com.caldazo.sm.combiner.server.ResourceSnapshotContainer;
import com.caldazo.sm.combiner.server.RollupResourceIdentifier;
import com.caldazo.sm.combiner.server.WrapperCombinedKqiModel;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceWrap;

/**
 * Computes rollup KQIs by aggregating the relevant snapshots of their constituent.
 */
public class RollupComputation extends PeriodicPerResourceComputation {

    /**
     * Creates a rollup computation for model.
     *
     * @param model WrapperCombinedKqiModel
     * @throws CombinerException
     */
    public RollupComputation(WrapperCombinedKqiModel model) throws CombinerException {
        super(model);
	}

    /**
     * Get constituent models for rollup KQI. If it is not a roll-up of base only,
     * one single constituent model -- the base model, otherwise as super class.
     *
     * @param kqiModel WrapperCombinedKqiModel
     * @return KQIConstituents "list"
     * @throws MissingConstituentException when a constituent model can't be resolved
     * @throws DuplicateConstituentException when a constituent model is added more than once
     */
    @Override
    protected KQIConstituents getKQIConstituents(WrapperCombinedKqiModel kqiModel) throws MissingConstituentException,
            DuplicateConstituentException {
        KQIConstituents kqiConstituents;
        // A rollup that is not base-only has exactly one constituent, the base model at the base
        // level, with weight 0.0.
        if (!kqiModel.isBaseRollupOnly()) {
            kqiConstituents = new KQIConstituents();
            String constituentName = kqiModel.getBaseName();
            KQIConstituent constituent = new KQIConstituent("algebraicName", constituentName, 0.0, kqiModel
                .getBaseLevel().getId());
            kqiConstituents.addConstituent(constituent);
        } else {
            // Base-only rollups fall back to the inherited constituent resolution.
            kqiConstituents = super.getKQIConstituents(kqiModel);
        }
        return kqiConstituents;
    }

    /**
     * Calculates the indicator value.
     * <p>
     * It uses the rollup algorithm from the model to calculate the indicator value.
     * @param k KQI to be calculated
     */
    @Override
    public synchronized void calculate(KQI k) {
        // Synchronized so concurrent calculations on this computation do not interleave snapshot
        // fetching, KQI updates and publishing.
        ModelSnapshotContainer snapshots = null;
        try {
            if (category.isDebug4On()) {
                ResourceWrap rw = new ResourceWrap(k.getResource());
                category.debug4("RollupComputation: Calculating rollup KQI " + k.getName() + " Resources="
                                + rw.toString());
            }
            // Fetching relevant (sourceKqi) snapshots for aggretion
            snapshots = getRelevantSnapshots(k, timeInterval);
            // With no relevant snapshots the KQI keeps its previous value and nothing is persisted
            // or published.
            if (snapshots.size() == 0) {
                if (category.isDebug3On()) {
                    category.debug3("RollupComputation: No relevant snapshots found for " + k.getName() + ":"
                                    + new ResourceWrap(k.getResource()).toString());
                }
                return;
            }
            // Aggregating relevant (sourceKqi) snapshots
            // If it is not a roll-up of base only, aggregate using a combined resource identifier.
            ResourceIdentifier id = null;
            // A null identifier is passed for base-only rollups; otherwise aggregation is keyed by
            // the KQI resource at the model's rollup level.
            if (!model.isBaseRollupOnly()) {
                id = new CombinedResourceIdentifier(k.getResource(),model.getResourceType(),model.getRollupLevel());
            }
            // Only the first container is aggregated, matching the single constituent model named
            // below.
            ResourceSnapshotContainer container = (ResourceSnapshotContainer) snapshots.iterator().next();
            CombinerSnapshot rollup = (CombinerSnapshot) container.aggregate(super.model.getRollupAlgorithm(), id);           
            // A failed aggregation leaves the KQI untouched, as with the empty case above.
            if (rollup == null) {
                if (category.isDebug3On()) {
                    category.debug3("RollupComputation: Snapshot aggregation failed for " + k.getName() + ":"
                                    + new ResourceWrap(k.getResource()).toString());
                }
                return;
            }
            // Value, accuracy and weight are copied onto the KQI before its snapshot is read, so
            // the snapshot reflects the new aggregate.
            rollup.setIndicator(k);
            k.setValue(rollup.getValue(), timeInterval);
            k.setAccuracy(rollup.getAccuracy());
            k.setWeight(rollup.getWeight());
            CombinerSnapshot snapshot = k.getIndicatorSnapshot();
            snapshot.setBatch(currentBatch);
            IndicatorSnapshot[] aggregates = new IndicatorSnapshot[] { rollup };
            // Drilldown records only the first constituent's model name, consistent with the
            // single aggregate.
            String[] models = new String[] { super.constituents[0].getModel().getName() };
            if (category.isDebug4On()) {
                Float accTmp = snapshot.getAccuracy();
                if (accTmp != null) {
                    category.debug4("RollupComputation: accuracy for " + k.getName() + ":"
                                    + new ResourceWrap(k.getResource()).toString() + " =" + accTmp.floatValue());
                } else {
                    category.debug3("RollupComputation: Null accuracy for " + k.getName() + ":"
                                    + new ResourceWrap(k.getResource()).toString());
                }
            }
            // Persist, hand to collectors, record drilldown, then publish; publishing comes last
            // so it follows the stored state.
            super.persistSnapshot(snapshot);
            collectorManager.addSnapshot(snapshot);
            if (super.recordDrilldown) {
                super.recordDrillDown(snapshot.getSnapshotKey(), aggregates, models, snapshots);
            }
            super.publishSnapshot(snapshot);
        } catch (Exception ex) {
            Object[] contextData = new Object[] { k.getName(), ex.getMessage() };
            category.warn(20, contextData);
            if (category.isDebug1On()) {
                category.error(ex);
            }
        }
    }

    /**
     * Returns the CollectorIdentifier for the given resources and source level.
     * <p>
     * The CollectorIdentifier is a unique identifier used to match incoming snapshots and established collectors
     *
     * @param resources - Resource[]
     * @param sourceLevel - RollupLevel
     * @return rollup resource identifier at the model's rollup level
     */
    @Override
    public ResourceIdentifier getCollectorIdentifer(Resource[] resources, RollupLevel sourceLevel) {
        // Rollup resource identifier is based on rolled up level
        RollupLevel targetLevel = getModel().getRollupLevel();
        // The target base levels are computed but not used further in this method.
        RollupLevel[] targetLevels = targetLevel.getBaseLevels();
        if (targetLevels == null) {
            targetLevels = new RollupLevel[] { targetLevel };
        }

        // TODO: check if this resource can be cached
        RollupResourceIdentifier resId = new RollupResourceIdentifier(getModel().getResourceType(), targetLevel);

        // The input rollup levels needs to be set
        RollupLevel[] sourceLevels = sourceLevel.getBaseLevels();
        // As with the target, a source level without base levels stands for itself.
        if (sourceLevels == null) {
            sourceLevels = new RollupLevel[] { sourceLevel };
        }
        resId.setInputLevels(sourceLevels);
        resId.setResource(resources);
        return resId;
    }
}
