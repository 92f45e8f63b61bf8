/*
 * Owns every computed indicator and routes incoming snapshots to it. add compiles a definition's
 * value and weight formulas and builds one router per parameter, mapping source resources to the
 * target. It then registers those routers under their source indicator class. processKPI forwards
 * each matching snapshot to the registered routers. processStartOfBatch must run before flush,
 * which processes the computations of one dependency value with the stored batch, and the accuracy
 * settings for all computations are read once in the constructor.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.Formula;
import com.caldazo.acompiler.VisitException;
import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.framework.AdapterFramework;
import com.caldazo.sm.sqm.messaging.KQISnapshotBus;
import com.caldazo.sm.sqm.shared.component.KPISubscriber;

import java.util.ArrayList;
import java.util.HashMap;

public class ComputationEngine implements KPISubscriber {

    private BatchData batch;

    /**
     * Holds every computation that was added successfully, in the order added, which is also the
     * order flush processes them.
     */
    private final ArrayList<Computation> formulas = new ArrayList<Computation>();

    /**
     * Maps each source indicator class to the routers that consume it; several computations may
     * share one class.
     */
    private final HashMap<IndicatorClass, ArrayList<IndicatorSnapshotRouter>> map = new HashMap<IndicatorClass, ArrayList<IndicatorSnapshotRouter>>();

    private static CTLogger trace = LoggingManager.getLogger(ComputationEngine.class);

    private final KQISnapshotBus kqiSnapshotBus;

    private final float nullAccuracy;

    private final AggregationAlgorithm accuracyAlgorithm;

    public ComputationEngine(KQISnapshotBus bus) {
        kqiSnapshotBus = bus;
        ComponentManager mgr = ComponentManager.getInstance();
        AdapterFramework af = (AdapterFramework) mgr.tryGetImplementation(AdapterFramework.class);
        // Sets the accuracy used when a result has an incomplete input; it defaults to -1.
        this.nullAccuracy = af.getAdapterConfig()
                .getDouble("data.accuracy.nullvalue", Double.valueOf(-1)).floatValue();
        String algorithmName = af.getAdapterConfig().getString("data.accuracy.algorithm",
                AggregationAlgorithm.Mean.toString());
        AggregationAlgorithm algorithm = AggregationAlgorithm.getByXML(algorithmName);
        // Only ordinals 3 and 4 are handled by Computation.process; any other configured name is
        // logged and replaced by Mean.
        switch (algorithm.getOrdinal()) {
        case 3:
        case 4:
            accuracyAlgorithm = algorithm;
            break;
        default:
            trace.error(13, new Object[] { algorithmName });
            accuracyAlgorithm = AggregationAlgorithm.Mean;
        }
    }

    /**
     * Runs process on each computation whose class dependency equals the argument, using the batch
     * stored by processStartOfBatch.
     */
    public void flush(int dependency) {
        int processed = 0;
        for (int i = 0; i < formulas.size(); i++) {
            Computation f = formulas.get(i);
            if (f.getIc().getDependency() == dependency) {
                f.process(batch, this);
                processed++;
            }
        }
        if (processed > 0 && trace.isDebug3On())
            trace.debug3("Computation engine: end of batch is processed for " + processed + " formulas: iteration "
                    + dependency);
    }

    @Override
    public void processEndOfBatch() {
    }

    /**
     * If indicatorsnapshot belongs to the Class which is the source
     * for some paramater of the formulas, the list l is > 0 for this covered indicator IndicatorSnapshotRouter
     * 
     */
    @Override
    public void processKPI(IndicatorSnapshot indicatorSnapshot) {
        // Snapshots of classes that no formula uses are ignored; otherwise each router for the
        // class receives the snapshot in registration order.
        ArrayList<IndicatorSnapshotRouter> list = map.get(indicatorSnapshot.getIndicator().getIndicatorClass());
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).processIndicator(kqiSnapshotBus, indicatorSnapshot);
        }
    }

    @Override
    public void processStartOfBatch(BatchData batchData) {
        this.batch = batchData;
    }

    /**
     * @return true if configuration was valid 
     */
    public boolean add(ComputationKQIClass target, String formula, String weightFormula, ComputationParameter[] parameters, boolean hasRollup) {
        // When a check fails, the computation is dropped and false is returned, leaving formulas
        // and map unchanged.
        Computation computation = new Computation(kqiSnapshotBus);
        computation.setIc(target);
        ArrayVariableBuilder builder = new ArrayVariableBuilder();
        // The handle holder and both formulas use one builder, and its context is stored only
        // after both compilations.
        computation.setHandles(new HandleHolder(builder, parameters));
        try {
            Formula compiled = builder.compileFormula(formula);
            // A compiled type other than 2 is rejected with error 7, and a compilation failure
            // with error 8; the weight formula below follows the same rules with errors 9 and 10.
            if (compiled.getType() != 2) {
                trace.error(7, new Object[] {
                        target.getName(),
                        formula
                });
                return false;
            }
            computation.setFormula(compiled);
        } catch (VisitException ex) {
            trace.error(8, new Object[] {
                    target.getName(),
                    builder.getMessage(ex)
            });
            return false;
        }

        try {
            Formula compiled = builder.compileFormula(weightFormula);
            if (compiled.getType() != 2) {
                trace.error(9, new Object[] {
                        target.getName(),
                        weightFormula
                });
                return false;
            }
            computation.setWeightFormula(compiled);
        } catch (VisitException ex) {
            trace.error(10, new Object[] {
                    target.getName(),
                    builder.getMessage(ex)
            });
            return false;
        }

        
        computation.setContext(builder.getContext());

        IndicatorSnapshotRouter[] routers = new IndicatorSnapshotRouter[parameters.length];


        ResourceType targetType = target.getResourceType();
        RollupLevel targetLevel = target.getRollupLevel();
        
        // A composite target maps to its base levels; each router gets one index slot and one
        // source level for each entry.
        computation.to = targetType.isCompositeType() ? targetLevel.getBaseLevels() :  new RollupLevel[]{targetLevel};
        computation.types = targetType.getBaseResourceTypes();      

        computation.setConstituents(routers);
        for (int i = 0; i < parameters.length; i++) {
            routers[i] = new IndicatorSnapshotRouter(kqiSnapshotBus);


            routers[i].setIc(parameters[i].getIndicatorClass());
            routers[i].aggr = parameters[i].getAggr();

            routers[i].index = i;
            routers[i].subscriber = computation;
            routers[i].ndx = new int[computation.to.length];
            routers[i].from = new RollupLevel[routers[i].ndx.length];
            // Drilldown rows are written only when both the source class and the target class are
            // persisted.
            routers[i].drilldown = parameters[i].getIndicatorClass().isPersisted() && target.isPersisted();

            ResourceType sourceType = parameters[i].getIndicatorClass().getResourceType();
            RollupLevel sourceLevel = parameters[i].getIndicatorClass().getRollupLevel();
            
            // The same type and level means no conversion, so ndx is cleared and any configured
            // aggregation is dropped, and values pass through unaggregated.
            if (sourceType.equals(targetType) && (sourceLevel.getId() == targetLevel.getId())) {
                routers[i].ndx = null;
                if (routers[i].aggr != null) {
                    if (trace.isDebug2On()) {
                        trace.debug2(target.getName() + ": Skipping aggregation for the node "
                                + routers[i].getModelName() + " as there is no resource type conversion");
                    }
                    routers[i].aggr = null;
                }
            } else {
                // When asking the matcher for a mapping, ordinals 0, 6 and 7 count as no
                // aggregation; a failed match rejects the whole definition.
                boolean aggrIsSet = false;
                switch (routers[i].aggr.getOrdinal()) {
                case 0:
                case 6:
                case 7:
                    break;
                default:
                    aggrIsSet = true;
                    break;
                }
                RTMatcher rtMatcher = new RTMatcher();
                boolean matched = rtMatcher.init(sourceType, sourceLevel, targetType, targetLevel, true, false,
                        aggrIsSet);
                if (!matched)
                	return false;
                routers[i].ndx = rtMatcher.getDownIndex();
                routers[i].from = rtMatcher.getChildLevels();

            }
        }

        // Registration happens only after every parameter has matched, so a rejected definition
        // leaves no routers in map; a class used twice gets two routers.
        for (int i = 0; i < parameters.length; i++) {

            /* indicator class is predecessor of certain calculations: map Indicator Class and routers */
            ArrayList<IndicatorSnapshotRouter> list = map.get(parameters[i].getIndicatorClass());
            if (list == null) {
                list = new ArrayList<IndicatorSnapshotRouter>();
                map.put(parameters[i].getIndicatorClass(), list);
            }
            list.add(routers[i]);
        }

        formulas.add(computation);
        return true;

    }

    public float getNullAccuracy() {
        return nullAccuracy;
    }

    public AggregationAlgorithm getAccuracyAlgorithm() {
        return accuracyAlgorithm;
    }

}
