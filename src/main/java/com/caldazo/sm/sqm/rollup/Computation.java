/*
 * Gathers, for each resource, the inputs of one computed indicator and turns each set of inputs
 * into a published snapshot when flushed. The engine configures it through the setters and makes
 * its routers the constituents. Inputs arrive through getComputation, which creates one result per
 * resource with one data slot per constituent. process checks each slot against defaults, works
 * out an accuracy, binds the result through the handle holder, and evaluates the value and weight
 * formulas over the shared context. It then writes drilldown rows and the final snapshot, and
 * empties the map.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.sm.kqims.om.kqi.KQIValidator;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.resource.ResourceWrap;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.indicmgmt.kpi.KPIImpl;
import com.caldazo.sm.sqm.messaging.KQISnapshotBus;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

import java.util.Date;
import java.util.HashMap;

class Computation {

    private KQISnapshotBus kqiSnapshotBus;
    
    /**
     * Holds one result per resource wrapper for the current batch; process walks through the
     * results and then clears the map.
     */
    private HashMap<ResourceWrap, ComputationResult> map = new HashMap<ResourceWrap, ComputationResult>();

    /**
     * Holds the routers in parameter order; slot i of each result's data belongs to
     * constituents[i].
     */
    private IndicatorSnapshotRouter[] constituents;

    private static CTLogger trace = LoggingManager.getLogger(Computation.class);

    /**
     * Holds the compiled value formula, which reads its inputs from context after handles has
     * bound the current result.
     */
    private Formula wrap;
    
    private Formula weightFormula;

    private ArrayVariableContext context;

    private ComputationKQIClass ic;

    private HandleHolder handles;

    /**
     * Holds the target's base resource types and rollup levels, set by the engine's add: a
     * composite target supplies its base levels, any other target its single level.
     */
    ResourceType[] types;
    RollupLevel[] to;

    public Computation(KQISnapshotBus kqiSnapshotBus) {
        this.kqiSnapshotBus = kqiSnapshotBus;
    }
    
    public String getName() {
        return ic.getName();
    }
    
    IndicatorSnapshotRouter[] getConstituents() {
        return constituents;
    }

    /**
     * Creates the result for a resource on first use, taking a fresh snapshot key from the bus and
     * sizing data to the number of constituents, so setConstituents must run first. Later calls
     * with an equal wrapper return the same instance until process clears the map.
     */
    ComputationResult getComputation(ResourceWrap rw) {
        ComputationResult res = map.get(rw);
        if (res == null) {
            res = new ComputationResult();
            res.pkuid = kqiSnapshotBus.getKey();
            res.data = new ComputationData[constituents.length];
            res.rw = rw;
            map.put(rw, res);
        }
        return res;
    }

    void process(BatchData batch, ComputationEngine engine) {
        Date now = new Date();
        LABEL1: for (ComputationResult res : map.values()) {
            boolean hasNPE = false;
            // Accuracy starts at 100 for ordinal 4, which keeps the minimum below, and at 0
            // otherwise; ordinal 3 adds the slot accuracies and divides at the end.
            switch (engine.getAccuracyAlgorithm().getOrdinal()) {
            case 4:
                res.accuracy = 100f;
                break;
            default:
                res.accuracy = 0f;
            }
            for (int i = 0; i < res.data.length; i++) {
                // A constituent that never reported for this resource drops the whole result if it
                // has no default. Otherwise its slot is rebuilt from the default with weight 0,
                // accuracy 0 and no key, and the result is marked incomplete.
                if (res.data[i] == null) {
                    hasNPE = true;
                    // NPE for missing NE
                    if (constituents[i].getIc().getDefaultValue() == null) {
                        trace.error(6, new Object[] { ic.getName(), constituents[i].getModelName(), res.rw.toString() });
                        continue LABEL1;
                    } 
                    //rebuild
                    res.data[i] = new ComputationData(null, constituents[i].getDefaultValue(), 0.0, 0.0f);
                } else {
                    // An invalid reported value is replaced by the constituent's default, or the
                    // result is dropped when there is none; an invalid weight is only set to 0.
                    if (KQIValidator.isValidValue(res.data[i].getValue()) == false) {
                        if (constituents[i].getDefaultValue() != null) {
                            res.data[i].setValue(constituents[i].getDefaultValue());
                        } else {
                            if (trace.isDebug3On())
                                trace.debug3(ic.getName() + ": non-numeric value for " + constituents[i].getModelName()
                                        + ":" + res.rw.toString());
                            continue LABEL1;
                        }
                    }
                    if (KQIValidator.isValidValue(res.data[i].getWeight()) == false) {
                        if (trace.isDebug3On())
                            trace.debug3(ic.getName() + ": non-numeric weight for " + constituents[i].getModelName()
                                    + ":" + res.rw.toString()
                                    + " 0 weight is set");
                        res.data[i].setWeight(0);
                    }
                }
                // A negative accuracy means none is usable and marks the result incomplete, like a
                // missing slot. Example with ordinal 3 and slot accuracies 80 and 100: the sum is
                // 180, and dividing by 2 gives 90.
                float accuracy = res.data[i].getAccuracy(constituents[i].aggr);
                if (accuracy >= 0.0) {
                    switch (engine.getAccuracyAlgorithm().getOrdinal()) {
                    case 3:
                        res.accuracy += accuracy;
                        break;
                    case 4:
                        res.accuracy = Math.min(accuracy, res.accuracy);
                    default:
                    }
                } else {
                    hasNPE = true;
                }
            }
            // Any incomplete slot replaces the computed accuracy with the configured null
            // accuracy.
            if (hasNPE) {
                res.accuracy = engine.getNullAccuracy();
            } else {
                switch (engine.getAccuracyAlgorithm().getOrdinal()) {
                case 3:
                    res.accuracy /= res.data.length;
                default:
                }
            }
            // Binding must come before both formula evaluations, because both read the shared
            // context.
            handles.setComputation(res);
            res.value = (Double) wrap.calculate(context);
            // An invalid formula result falls back to the class default; with no default the
            // result is skipped and, since the map is cleared at the end, discarded.
            if (KQIValidator.isValidValue(res.value) == false) {
                if (ic.getDefaultValue() == null) {
                    if (trace.isDebug3On())
                        trace.debug3("Skipping snapshot " + ic.getName() + ":" + res.rw.toString()
                                + " as value is " + res.value);
                    continue;
                }
                res.value = ic.getDefaultValue();
            }
            if (weightFormula != null) {
                res.weight = (Double) weightFormula.calculate(context);
                if (KQIValidator.isValidValue(res.weight) == false) {
                    res.weight = 0.0d;
                    if (trace.isDebug3On()) {
                        trace.debug3("Setting snapshot weight to 0 for " + ic.getName() + ":" + res.rw.toString()
                                + " as weight is " + res.weight);
                    }
                }
            } else {
                // Without a weight formula the first constituent's weight is used, so at least one
                // constituent is needed here.
                res.weight = res.data[0].weight;
            }
            // A non-negative index selects the resource whose timezone is stored; a negative index
            // leaves tz null.
            if (ic.getResourceType().getTZIndex() >= 0) {
                TimeZone tz = res.rw.getResources()[ic
                        .getResourceType().getTZIndex()].getTimezone();
                if (tz != null) {
                    res.tz = tz.getID();
                }
            }

            // Writes one drilldown row for each aggregated constituent that has drilldown on and a
            // source key, linking that source snapshot to this result's key; slots rebuilt from
            // defaults have no key and get no row.
            for (int i = 0; i < res.data.length; i++) {
                if (constituents[i].aggr != null && constituents[i].drilldown
                        && res.data[i].pkuid != null) {
                    RollupDrilldownSnapshot s = new RollupDrilldownSnapshot(kqiSnapshotBus.getRollupEngine().getKey(), RollupEngine.RESOURCE);
                    s.setSnapshotKey(res.data[i].pkuid);
                    s.setParent_SnapshotKey(res.pkuid);
                    s.setBatch(batch);
                    s.setCalculationTime(now);
                    s.setModelName(constituents[i].getModelName());
                    s.setRollupId(constituents[i].getRollupId());
                    s.setTimeZone(res.tz);
                    s.setResource(res.rw.getResources());
                    s.setValue(res.data[i].value);
                    if (!KQIValidator.isValidValue(res.data[i].weight)){
                        s.setWeight(0.0);
                    } else {
                        s.setWeight(res.data[i].weight);
                    }
                    s.setAccuracy(res.data[i].getAccuracy(constituents[i].aggr));
                    kqiSnapshotBus.persistDirect(s);
                }
            }
            IndicatorSnapshotDetails is = new IndicatorSnapshotDetails(new KPIImpl(ic, res.rw.getResources()),
                    res.pkuid);
            is.setBatch(batch);
            is.setTimeInterval(batch.getTimeInterval());
            is.setValue(res.value);
            is.setWeight(res.weight);
            is.setAccuracy(res.accuracy);
            if (ic.getResourceType().getTZIndex() >= 0) {
                TimeZone tz = res.rw.getResources()[ic
                        .getResourceType().getTZIndex()].getTimezone();
                if (tz != null) {
                    is.setTimezone(tz.getID());
                }
            }
            if (trace.isDebug4On())
                trace.debug4("Publishing " + is.toString());
            kqiSnapshotBus.processKPI(is);
        }
        map.clear();
    }

    public void setConstituents(IndicatorSnapshotRouter[] constituents) {
        this.constituents = constituents;
    }

    public ComputationKQIClass getIc() {
        return ic;
    }

    public void setContext(ArrayVariableContext context) {
        this.context = context;
    }

    public void setFormula(Formula formula) {
        this.wrap = formula;
    }
    
    public void setIc(ComputationKQIClass ic) {
        this.ic = ic;
    }

    public void setWeightFormula(Formula weightFormula) {
        this.weightFormula = weightFormula;
    }

    public void setHandles(HandleHolder handles) {
        this.handles = handles;
    }

    public KQISnapshotBus getKqiSnapshotBus() {
        return kqiSnapshotBus;
    }

    public void setKqiSnapshotBus(KQISnapshotBus kqiSnapshotBus) {
        this.kqiSnapshotBus = kqiSnapshotBus;
    }


}
