package com.caldazo.sm.combiner.computation;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.combiner.computation.exceptions.MissingConstituentException;
import com.caldazo.sm.combiner.server.CombinerServer;
import com.caldazo.sm.combiner.server.DataCacheManager;
import com.caldazo.sm.combiner.server.ModelLagTimeMapper;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;

/**
 * KQIConstituent - Represents a single constituent or collectee of a
 * CombinedKQIModel, identified by the constituent's name and the indicator
 * class it's derived from.
 *
 */
public final class KQIConstituent {

    /**
     * the name of the constituent indicator
     */
    private final String name;

    /**
     * the <code>IndicatorClass</code> on which this constituent's data is based
     */
    private final IndicatorClass model;

    /**
     * the weight of the constituent indicator's significance
     */
    private final double weight;

    /**
     * the aggregation algorithm for temporal aggregation
     */
    private AggregationAlgorithm temporalAggregationAlgorithm = null;

    /**
     * the aggregation algorithm for resource aggregation
     */
    private AggregationAlgorithm resourceAggregationAlgorithm = null;

    /**
     * This constructor is never usable from outside the class; instances always come from the
     * public constructor.
     */
    private KQIConstituent() {
        super();
        name = null;
        model = null;
        weight = 0;
    }

    /**
     * Creates a new <code>KQIConstituent</code> based on the given constituent
     * name, containing model name and weight. The model is looked up among the
     * combined models first, then among the simple models.
     */
    public KQIConstituent(String name, String modelName, double weight)
    throws MissingConstituentException {
        this.name = name;
        this.weight = weight;
        ComponentManager componentManager = ComponentManager.getInstance();
        ModelLagTimeMapper simpleModelLookup = (ModelLagTimeMapper) componentManager.getImplementation(ModelLagTimeMapper.class);
        DataCacheManager combinedModelLookup = CombinerServer.getDataCacheManager();
        // Combined models take precedence over simple models that have the same name.
        IndicatorClass indicatorClass = combinedModelLookup.getIndicatorClass(modelName);
        if ( indicatorClass == null )  {
            indicatorClass = simpleModelLookup.getModel(modelName);
        }
        // A name found in neither lookup fails construction, so model is never null on a built
        // instance.
        if (indicatorClass == null) {
            throw new MissingConstituentException(modelName);
        }
        this.model = indicatorClass;
    }

    /**
     * @return the constituent name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the constituent's indicator class model
     */
    public IndicatorClass getModel() {
        return model;
    }

    /**
     * @return the constituent's weight
     */
    public double getWeight() {
        return weight;
    }

    /**
     * Both aggregation algorithms are optional and stay null until they are set.
     */
    public void setTemporalAggregationAlgorithm(AggregationAlgorithm algorithm) {
        this.temporalAggregationAlgorithm = algorithm;
    }

    public AggregationAlgorithm getTemporalAggregationAlgorithm() {
        return temporalAggregationAlgorithm;
    }

    /**
     * @param algorithm
     */
    public void setResourceAggregationAlgorithm(AggregationAlgorithm algorithm) {
        this.resourceAggregationAlgorithm = algorithm;
    }

    public AggregationAlgorithm getResourceAggregationAlgorithm() {
        return resourceAggregationAlgorithm;
    }
}
