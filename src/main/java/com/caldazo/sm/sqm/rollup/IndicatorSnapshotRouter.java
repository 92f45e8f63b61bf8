/*
 * Routes a snapshot of one indicator class into its slot of a shared computation. processIndicator
 * maps the snapshot's resources to the subscriber's target levels and fetches the
 * ComputationResult for that target key. It then seeds or aggregates the ComputationData at
 * position index, and can also persist a drilldown record. ndx, from, index, aggr, subscriber and
 * drilldown are set from outside the class; a null ndx keeps the source resources unchanged.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceWrap;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.messaging.KQISnapshotBus;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.util.UidGenerator;

public class IndicatorSnapshotRouter {

	/**
	 * ndx[i] is the source dimension that feeds target dimension i. from holds the rollup level of
	 * each source dimension.
	 */
	int[] ndx;
	RollupLevel[] from;
	int index;
	private IndicatorClass ic;
	AggregationAlgorithm aggr;
	Computation subscriber;
	boolean drilldown;
	private final UidGenerator uidGenerator = UidGenerator.getInstance();
	private static ResourceManagerFacade facade = 
			ResourceManagerFacade.getInstance();
	private static CTLogger trace = 
			LoggingManager.getLogger(IndicatorSnapshotRouter.class);
	
	private final KQISnapshotBus kqiSnapshotBus;

	public IndicatorSnapshotRouter(KQISnapshotBus bus) {
		kqiSnapshotBus = bus;
	}

	public IndicatorClass getIc() {return ic;}
	public void setIc(IndicatorClass ic) {this.ic = ic;}

	public void processEndOfBatch(BatchData batch) {
	}

	public void processIndicator(KQISnapshotBus bus, IndicatorSnapshot indicatorSnapshot) {

		Resource[] source = indicatorSnapshot.getIndicator().getResource();
		Resource[] target;
		
		if (ndx==null) {
			target = source;
		} else {
			// For each target dimension, level 100 takes the type's total resource and an equal
			// level id copies the source resource. Any other level is resolved upward through the
			// hierarchy. If that lookup finds nothing, the whole snapshot is dropped with a
			// warning.
			target = new Resource[subscriber.to.length];
			for (int i=0; i<subscriber.to.length; i++) {
				// total level
				if (subscriber.to[i].getLevel()==100) 
					target[i] = subscriber.types[i].getTotalResource();
				else {
					if (from[ndx[i]].getId() == subscriber.to[i].getId())
						target[i] = source[ndx[i]];
					else {
						target[i] = facade.getHierarchicalGroup(
								source[ndx[i]], from[ndx[i]], subscriber.to[i]);
						if (target[i] == null) {
							trace.warn(5, new Object[]{subscriber.to[i], source[ndx[i]]});
							return;
						}
					}
				}
			}
		}
		ResourceWrap rw = new ResourceWrap(target);
		ComputationResult result = subscriber.getComputation(rw);
		ComputationData data = result.data[index];
		double value = indicatorSnapshot.getValue().doubleValue();
		// a missing weight counts as 1
		Double w = indicatorSnapshot.getWeight();
		// For example, a value of 5 with no weight enters as 5 with weight 1.
		double weight = w==null?1:w.doubleValue();
		// The first snapshot for this slot seeds it. A later snapshot needs an aggregation
		// algorithm; without one it is logged as an error and dropped, and the slot keeps the
		// first value.
		if (data==null) {
			data = new ComputationData(uidGenerator.generateKey(), 
					value, weight, indicatorSnapshot.getAccuracy());
			result.data[index] = data;
		} else {
			if (aggr==null) {
				trace.error(36, new Object[]{
						subscriber.getName(),
						indicatorSnapshot.getIndicator().getIndicatorClass().getName(), 
						new ResourceWrap(source).toString(), 
						rw.toString()
				});
				return;
			}
			data.aggregate(
					aggr, value, weight, indicatorSnapshot.getAccuracy());
			if (trace.isDebug4On())
				trace.debug4("Aggregate "+getModelName()+":"+rw.toString()+" for "+
						subscriber.getName()+" value="+value+",weight="+weight+",acc="+indicatorSnapshot.getAccuracy()+
						" to value="+data.getValue()+",weight="+data.getWeight()+",acc="+data.getAccuracy(aggr));
		}
        if (drilldown) {
        	// Without an algorithm the drilldown parent is the computation result's key; with one
        	// it is the slot's own key.
        	if (aggr==null)
				kqiSnapshotBus.persistDrilldown(
						uidGenerator.generateKey(), result.pkuid, getModelName(),
						source, value, weight, indicatorSnapshot.getAccuracy(), indicatorSnapshot, RollupEngine.TERMINAL);
        	else
				kqiSnapshotBus.persistDrilldown(
						uidGenerator.generateKey(), data.pkuid, getModelName(),
						source, value, weight, indicatorSnapshot.getAccuracy(), indicatorSnapshot, RollupEngine.TERMINAL);
        }
	}

	/**
	 * These read the indicator class, so setIc must be called first.
	 */
	public int getRollupId() {return ic.getRollupLevel().getId();}
	public String getModelName() {return ic.getName();}
	public Double getDefaultValue() {return ic.getDefaultValue();}
}
