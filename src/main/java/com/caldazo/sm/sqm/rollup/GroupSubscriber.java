/*
 * Accumulates one group-aggregation class's snapshots into buckets keyed by group-resource
 * combination, then publishes one aggregated snapshot per bucket. getBucket creates a bucket or
 * folds the snapshot into an existing one. When drilldown is enabled, it also persists a record
 * linking the input snapshot to its bucket's key. flush validates each bucket's value and weight,
 * builds an indicator snapshot carrying the engine's batch and an optional timezone, sends it to
 * the bus, and then clears all buckets.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.sm.kqims.om.kqi.KQIValidator;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceWrap;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.batch.time.TimeAggregationKqiClass;
import com.caldazo.sm.sqm.indicmgmt.kpi.KPIImpl;
import com.caldazo.sm.sqm.messaging.KQISnapshotBus;
import com.caldazo.sm.sqm.model.IndicatorClassImpl;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;
import com.caldazo.sm.sqm.util.UidGenerator;

import java.util.HashMap;
import java.util.Map;

public class GroupSubscriber {

	private final GroupAggregationKqiClass ic;
	/**
	 * Buckets for the current round, filled by getBucket and emptied by flush.
	 */
	private final HashMap<ResourceWrap, ComputationData> map = 
			new HashMap<ResourceWrap, ComputationData>();
	private final UidGenerator uidGenerator = UidGenerator.getInstance();
	private static final CTLogger trace = 
			LoggingManager.getLogger(GroupSubscriber.class);
	private final int drilldownType;
	
	public GroupSubscriber(GroupAggregationKqiClass ic) {
		this.ic = ic;
		// Terminal is the default. A source at dependency 0 that is time-aggregated gives type 1,
		// and a source at any other dependency gives the resource type. A source that is not an
		// IndicatorClassImpl stays terminal.
		int type = RollupEngine.TERMINAL;
		if (ic.getSource() instanceof IndicatorClassImpl) {
			IndicatorClassImpl src = (IndicatorClassImpl)ic.getSource();
			if (src.getDependency() == 0) {
				// time aggregated source
				if (src instanceof TimeAggregationKqiClass)
					type = 1;				
			} else
				type = RollupEngine.RESOURCE;
		}
		drilldownType=type;
	}
		
	public String getName() {return ic.getName();}
	public int getDimension() {return ic.getDimension();}
	public AggregationAlgorithm getAa() {return ic.getAa();}
	public Tags getLookupTags() {return ic.getLookupTags();}
	public int getDependency() {return ic.getDependency();}
	
	/**
	 * The first snapshot for a key seeds the bucket with its value, weight and accuracy. Later
	 * snapshots for the same key are folded in with the class's aggregation algorithm.
	 */
	public ComputationData getBucket(GroupEngine engine, ResourceWrap key, IndicatorSnapshot s) {
		ComputationData bucket = map.get(key);
		//
		// retrieve value and weight in the final format to use
		// in calculations
		//
		double value = s.getValue().doubleValue();
		double weight = s.getWeight();
		float accuracy = s.getAccuracy();
		//
		// if this is a first call with the key create a new
		// bucket, aggregate otherwise.
		//
		if (bucket==null) {
			bucket = new ComputationData(uidGenerator.generateKey(),
					value, weight, accuracy);
			map.put(key, bucket);
		} else {
			bucket.aggregate(ic.getAa(), value, weight, accuracy);
		}
        // Every contributing snapshot is persisted with its bucket's key as parent, so a published
        // group value can be traced back to its inputs. The model name and rollup id are taken
        // from the source class, not from the group class.
        if (ic.isHasDrilldown()) {
	        	RollupDrilldownSnapshot snapshot = new RollupDrilldownSnapshot(uidGenerator.generateKey(), drilldownType);
				snapshot.setSnapshotKey(s.getSnapshotKey());
	        	snapshot.setParent_SnapshotKey(bucket.getPkuid());
	        	snapshot.setBatch(engine.getBatch());
	        	snapshot.setCalculationTime(engine.getBatchStartTime());
	        	snapshot.setModelName(ic.getSource().getName());
	        	snapshot.setRollupId(ic.getSource().getRollupLevel().getId());
	        	snapshot.setTimeZone(s.getTimezone());
				snapshot.setResource(s.getIndicator().getResource());
				snapshot.setValue(value);
				snapshot.setWeight(weight);
				snapshot.setAccuracy(accuracy);
				engine.getKqiSnapshotBus().persistDirect(snapshot);
        }
		
		return bucket;
	}
	
	/**
	 * Returns the number of snapshots sent to the bus. Buckets that are skipped are not counted.
	 */
	public int flush(KQISnapshotBus bus, GroupEngine engine) {
		int published=0; 
		for (Map.Entry<ResourceWrap, ComputationData> key: map.entrySet()) {
			ComputationData tb = key.getValue();
			ResourceWrap rw = key.getKey();
			double value = tb.getValue();
			// An invalid value falls back to the class's default value when one is set; otherwise
			// the bucket is skipped. An invalid weight always skips the bucket. Skipped buckets
			// are still discarded by the clear below.
			if (!KQIValidator.isValidValue(value)) {
				if (ic.getDefaultValue()==null){
					if (trace.isDebug3On())
						trace.debug3("Skip publishing rolled up "+ic.getName()+":"+rw.toString()+" value="+value+" weight="+(tb.getWeight()));
					continue;
				}
				value = ic.getDefaultValue();
			}
			if (!KQIValidator.isValidValue(tb.getWeight())) {
				if (trace.isDebug3On())
					trace.debug3("Skip publishing rolled up "+ic.getName()+":"+rw.toString()+" value="+tb.getValue()+" weight="+tb.getWeight());
				continue;
			}
			Resource[] res = rw.getResources();
			// The bucket's key becomes the published snapshot's key, so the drilldown records
			// written by getBucket point at it.
			IndicatorSnapshotDetails is = new IndicatorSnapshotDetails(
					new KPIImpl(ic, res), tb.getPkuid());
			is.setBatch(engine.getBatch());
			is.setTimeInterval(engine.getBatch().getTimeInterval());
			is.setValue(value);
			is.setWeight(tb.getWeight());
			is.setAccuracy(tb.getAccuracy(ic.getAa()));
			// A negative index means the resource type has no timezone dimension. Otherwise the
			// timezone of the resource in that dimension is used when it is present.
			if (ic.getResourceType().getTZIndex()>=0) {
				TimeZone tz = res[ic.getResourceType().getTZIndex()].getTimezone();
				if (tz!=null)
					is.setTimezone(tz.getID());
			}
			if (trace.isDebug4On())
				trace.debug4("Publishing "+is.toString());
			bus.processKPI(is);
			published++;
		}
		// Clearing makes the next round start fresh buckets with new keys.
		map.clear();
		return published;
	}

}
