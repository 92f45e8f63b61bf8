package com.caldazo.sm.sqm.batch.time;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.sm.kqims.om.kqi.KQIValidator;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceWrap;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.indicmgmt.kpi.KPIImpl;
import com.caldazo.sm.sqm.rollup.GroupAggregationKqiClass;
import com.caldazo.sm.sqm.rollup.RollupDrilldownSnapshot;
import com.caldazo.sm.sqm.rollup.RollupKQIClass;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;
import com.caldazo.sm.sqm.util.UidGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Aggregates snapshots over the time dimension and hands the output over to the KQI snapshot bus.
 */

public final class TimeEngine {
	protected static CTLogger trace = LoggingManager.getLogger(TimeEngine.class);
	private final UidGenerator uidGenerator = UidGenerator.getInstance(); 
	
	public static final int TIME = 1;	// provider is aggregated over time, so matching means same location.
	public static final int RESOURCE = 2;	// provider is aggregated over resources, so matching means same topology, but time can be different.
	public static final int TERMINAL = 0;	// provider is not aggregated, so it must match exactly.

	private final BatchData batch;

	/**
	 * Keyed by source class, because several time targets may aggregate the same source and each
	 * keeps its own buckets.
	 */
	private final HashMap<IndicatorClass, ArrayList<TimeSubscriber>> icMap =  new HashMap<IndicatorClass, ArrayList<TimeSubscriber>>();
	private final TimeWindow timeWindow;
	
	public TimeEngine( BatchData batch, TimeWindow tw) {
		super();
		this.batch = batch;
		this.timeWindow = tw;
		for (TimeAggregationKqiClass ic: tw.getTargets()) {
			IndicatorClass source = ic.getSource();
			ArrayList<TimeSubscriber> t = icMap.get(source);
			if (t == null) {
				t = new ArrayList<TimeSubscriber>();
				icMap.put(source, t);
			}
			TimeSubscriber ts = new TimeSubscriber(ic);
			t.add(ts);
		}
	}


	/*
	 *  Toyed with the idea to declare the TimeBucket as a map key,
	 *  but then fast lookups would not work by resource alone.
	 */

	private static class TimeSubscriber {
		private final TimeAggregationKqiClass ic;
		private final IndicatorClass constituent; 
		private final AggregationAlgorithm aa;
		private final HashMap<ResourceWrap, TimeBucket> map = new HashMap<ResourceWrap, TimeBucket>();
		private final boolean hasDrilldown;
		private final int drilldownType;

		TimeSubscriber(TimeAggregationKqiClass ic) {
			this.ic = ic;
			this.constituent = ic.getSource();
			this.aa = ic.getAa();
			/*
			 * Keep the following in strict order, because of huge temporal coupling between the vars.
			 */
			boolean drilldown = ic.isHasDrilldown() && ic.isPersisted();
			// Drilldown rows point at source snapshots, so they are written only when both this
			// class and its source are persisted.
			if (drilldown && !constituent.isPersisted()) {
				if (trace.isDebug2On()) {
					trace.debug2(ic.getName() + " has drilldown flag=Y, but source is not persisted");
				}
				drilldown = false;
			}
			hasDrilldown = drilldown;
			// The drilldown type records how the source was aggregated, and persistDrilldown
			// passes it on to each drilldown record.
			if (constituent instanceof TimeAggregationKqiClass) {
				drilldownType = TimeEngine.TIME;
			} else if (constituent instanceof RollupKQIClass || constituent instanceof GroupAggregationKqiClass) {
				drilldownType = TimeEngine.RESOURCE;
			} else {
				drilldownType = TimeEngine.TERMINAL;
			}
		}

		public TimeAggregationKqiClass getIc() {
			return ic;
		}

		public IndicatorClass getConstituent() {
			return constituent;
		}

		public AggregationAlgorithm getAa() {
			return aa;
		}

		public HashMap<ResourceWrap, TimeBucket> getMap() {
			return map;
		}


		public boolean isHasDrilldown() {
			return hasDrilldown;
		}


		public int getDrilldownType() {
			return drilldownType;
		}
	}


	static class TimeBucket {
		String pkuid;
		long timestamp;
		Resource[] res;
		double value;
		double weight;
		float accuracy;
		int count;				// How many samples included, in count mode this helps calculate avg.
		int snapshots;			// Same, except even unavailable snapshots count.
		
		/**
		 * Returns the accuracy taking account for skipped snapshots.
		 * @param aggr the aggregation algorithm, may be null
		 * @return the accuracy, or -1 if it is not available
		 */

		public float getAccuracy(AggregationAlgorithm aggr) {
			// A bucket that never received an available sample keeps a negative accuracy, and a
			// count of zero also means nothing usable arrived, so both report -1.
			if (count<=0 || accuracy<0.0f) {
				return -1.0f;
			}
			if (aggr==null) {
				return accuracy;
			}
			switch (aggr.getOrdinal()) {
			case 4:
			case 5:
			case 6:
				// These modes keep the accuracy of one chosen sample rather than a sum, so it is
				// scaled by the share of available snapshots. Example: accuracy 0.9, count 2,
				// snapshots 3 gives 0.9*2/3 = 0.6.
				return accuracy*count/snapshots;
			}
			// Other modes sum the accuracies, so dividing by all snapshots gives an average in
			// which unavailable ones count as zero. Example: 0.9 + 0.8 over 3 snapshots gives
			// about 0.567.
			return accuracy/snapshots;
		}
	}

	
	/**
	 * Flushes the calculated values to the output bus.
	 */
	
	public void flush() {
		int totalPublished=0;
		int totalSkipped=0;
		for (ArrayList<TimeSubscriber> s: icMap.values()) {
			for (int i=0; i<s.size(); i++) {
				TimeSubscriber ts = s.get(i);
				int published = 0;
				int skipped = 0;
				for (Map.Entry<ResourceWrap, TimeBucket> key: ts.getMap().entrySet()) {
					ResourceWrap rw = key.getKey();
					TimeBucket tb = key.getValue();
					/*
					 * Invalid values fall back to the class default value if there is one,
					 * otherwise the bucket is skipped.
					 */
					if (!KQIValidator.isValidValue(tb.value)) {
						if (ts.getIc().getDefaultValue()==null) {
							if (trace.isDebug3On()) {
								trace.debug3("Skipping " + ts.getIc().getName() + ':' + rw.toString() + " value=" + tb.value + " weight=" + tb.weight);
							}
							skipped++;
							continue;
						}
						// The default value replaces the invalid one; it is not checked again
						// here.
						tb.value = ts.getIc().getDefaultValue(); // hope it is valid
					}
					if (!KQIValidator.isValidValue(tb.weight)) {
						if (trace.isDebug3On()) {
							trace.debug3("Setting weight to 0 as " + ts.getIc().getName() + ':' + rw.toString() + " value=" + tb.value + " weight=" + tb.weight);
						}
						// An invalid weight does not block publishing; the snapshot goes out with
						// weight zero.
						tb.weight = 0.0;
					}
					IndicatorSnapshotDetails is = new IndicatorSnapshotDetails( new KPIImpl(ts .getIc(), tb.res), tb.pkuid);
					is.setBatch(batch);
					is.setTimeInterval(batch.getTimeInterval());
					is.setValue(tb.value);
					is.setWeight(tb.weight);
					is.setAccuracy(tb.getAccuracy(ts.getAa()));
					// A negative index means the resource type carries no timezone; otherwise that
					// position in the resource array supplies it.
					if (ts.getIc().getResourceType().getTZIndex()>=0) {	
						TimeZone tz = tb.res[ts.getIc().getResourceType().getTZIndex()].getTimezone();
						if (tz!=null) {
							is.setTimezone(tz.getID());
						}
					}
					if (trace.isDebug4On()) {
						trace.debug4("Publishing " + is.toString());
					}
					timeWindow.getKqiSnapshotBus().processContextKPI(is);
					published++;
				}
				if (trace.isDebug2On()) {
					trace.debug2(ts.getIc().getName() + ": " + published + " snapshots were published");
				}
				totalPublished += published;
				totalSkipped += skipped;
			}
		}
		if (trace.isDebug1On()) {
			trace.debug1( totalPublished + " snapshots were published, "  + totalSkipped + " were skipped");
		}
		// End of batch is signalled even when nothing was published, after every bucket has been
		// processed.
		timeWindow.getKqiSnapshotBus().processEndOfBatch();
	}


	/**
	 * Receives a snapshot and updates internal buckets.
	 */
	
	public synchronized void process(TimeSnapshot ts) {
		ArrayList<TimeSubscriber> s = icMap.get(ts.getIc());
		if (s==null) {
			if (trace.isDebug3On()) {
				trace.debug3("Could not find subscriber for the indicator class: " + ts.getIc().getName() + ":" + ts.getIc().getRollupLevel().getName());
			}
			// An empty list is stored for an unknown class, so later snapshots of it return
			// through the loop silently instead of logging again.
			icMap.put(ts.getIc(), new ArrayList<TimeSubscriber>());
			return;
		}
		ResourceWrap rw = new ResourceWrap(ts.getResources());
		for (int i=0; i<s.size(); i++) {
			TimeSubscriber t = s.get(i);
			TimeBucket tb = t.getMap().get(rw);
			if (tb==null) {
				// Create a new bucket
				tb = new TimeBucket();
				// This key becomes the parent key of every drilldown record for the bucket and the
				// primary key of the published snapshot.
				tb.pkuid = uidGenerator.generateKey();
				tb.value = ts.getValue();
				tb.weight = ts.getWeight();
				tb.accuracy = ts.getAccuracy();
				tb.count = 1;
				tb.snapshots = 1;
				tb.res = ts.getResources();
				tb.timestamp = ts.getTimestamp();
				t.getMap().put(rw, tb);
				/*
				 * If drilldown is on, persist the mapping between the snapshot and
				 * the bucket it hit. Thus it can be shown up in the drilldowns.
				 */
				if (t.isHasDrilldown()) {
					persistDrilldown(tb, t, ts);
				}
			} else {
				// Counted before the availability checks, so even ignored unavailable snapshots
				// lower the accuracy that flush reports.
				tb.snapshots++;
				/*
				 * Unavailable snapshots (negative accuracy) are ignored, but they still
				 * count as snapshots and so decrease the accuracy.
				 * 
				 * The bucket accuracy stays -1 while only unavailable snapshots arrived;
				 * the first available value replaces the bucket content.
				 */
				if (ts.getAccuracy()<0.0f) {
					// This continue, like the one after the replacement below, also skips the
					// drilldown record for this snapshot.
					if (tb.accuracy>=0.0f) {
						// Ignore unavailable values once the bucket holds an available one.
						continue;
					}
				} else if (tb.accuracy<0.0f) {
					// A good value coming in after an unavailable first one - the bucket snaps up.
					tb.value = ts.getValue();
					tb.weight = ts.getWeight();
					tb.accuracy = ts.getAccuracy();
					tb.count = 1;
					tb.timestamp = ts.getTimestamp();
					continue;
				} else {
					tb.count++;
				}
				switch (t.getAa().getOrdinal()) {
				case 1:
					// The bucket carries the newest timestamp among the samples it combines.
					tb.timestamp = Math.max(tb.timestamp, ts.getTimestamp());
					tb.weight = tb.weight + ts.getWeight();
					tb.value = tb.value + ts.getValue();
					if (tb.accuracy>=0.0f) {
						tb.accuracy = tb.accuracy + ts.getAccuracy();
					}
					break;
				case 3:
					tb.timestamp = Math.max(tb.timestamp, ts.getTimestamp());
					tb.weight = tb.weight + ts.getWeight();
					if (tb.accuracy>=0.0f) { // running counts
						// Running mean over available samples. Example: mean 10 over 2 samples
						// plus 16 gives (10*1 + 16)/2 = 13 when count is 2, or (10*2 + 16)/3 = 12
						// when count is 3.
						tb.value = (tb.value*(tb.count-1) + ts.getValue())/ tb.count;
						tb.accuracy = tb.accuracy + ts.getAccuracy();
					} else { // based on number of snapshots regardless of accuracy.
						// Reached only while the bucket and the incoming snapshot are both
						// unavailable, where count is not incremented, so the mean runs over all
						// snapshots instead.
						tb.value = (tb.value*(tb.snapshots-1) + ts.getValue())/ tb.snapshots;
					}
					break;
				case 4:
					if (tb.value > ts.getValue()) {
						tb.value = ts.getValue();
						tb.weight = ts.getWeight();
						tb.timestamp = ts.getTimestamp();
						tb.accuracy = ts.getAccuracy();
					}
					break;
				case 5:
					if (tb.value < ts.getValue()) {
						tb.value = ts.getValue();
						tb.weight = ts.getWeight();
						tb.timestamp = ts.getTimestamp();
						tb.accuracy = ts.getAccuracy();
					}
					break;
				case 6:
					// Only a strictly newer snapshot replaces the bucket, so on equal timestamps
					// the first one is kept.
					if (tb.timestamp < ts.getTimestamp()) {
						tb.value = ts.getValue();
						tb.weight = ts.getWeight();
						tb.timestamp = ts.getTimestamp();
						tb.accuracy = ts.getAccuracy();
					}
					break;
				case 8:
				  // A non-finite value left by an earlier step is reset to zero so the weighted
				  // mean can restart from the new sample.
				  if (Double.isNaN(tb.value)||Double.isInfinite(tb.value)) {
				    tb.value = 0;
				  }
				  tb.timestamp = Math.max(tb.timestamp, ts.getTimestamp());
				  // Weighted mean. Example: value 10 at weight 2 plus value 4 at weight 1 gives
				  // (20 + 4)/3 = 8. If the two weights add up to zero the result is not finite,
				  // and flush then applies the default value or skips the bucket.
				  tb.value = ( tb.value * tb.weight + ts.getValue() * ts.getWeight() ) / (tb.weight + ts.getWeight());
				  tb.weight = tb.weight + ts.getWeight();
				  if (tb.accuracy>=0.0f) {
				    tb.accuracy = tb.accuracy + ts.getAccuracy();
				  }
				  break;

				case 10: 
					tb.timestamp = Math.max(tb.timestamp, ts.getTimestamp());

					double value = ts.getValue();
					// Zero (within 1e-9) is replaced by 1 so weight/value can be computed.
					if (Math.abs(value) < 1e-09) {
						// avoid division by zero
						value = 1;
					}
					double weight = ts.getWeight();
					if (Math.abs(weight) < 1e-09) {
						weight = 1;
					}
					// The bucket may still hold the raw first sample, so the same replacement applies.
					if (Math.abs(tb.value) < 1e-09) {
						tb.value = 1;
					}
					if (Math.abs(tb.weight) < 1e-09) {
						tb.weight = 1;
					}

					// Weighted harmonic mean, where tb.value/tb.weight inverted equals
					// weight/value for the bucket so far. Example: bucket value 2 at weight 1 plus
					// value 4 at weight 1 gives 2/(0.5 + 0.25), about 2.667.
					tb.value = (tb.weight + weight)/(1/(tb.value/tb.weight)+weight/value);
					
					tb.weight = tb.weight + weight;
					if (tb.accuracy>=0.0f) {
						tb.accuracy = tb.accuracy + ts.getAccuracy();
					}
					break;
				default:
					break;
				}
				/*
				 * If drilldown is on, persist the mapping between the snapshot and
				 * the bucket it hit. Thus it can be shown up in the drilldowns.
				 */
				if (t.isHasDrilldown()) {
					persistDrilldown(tb, t, ts);
				}
			}
		}
	}


	/**
	 * For those snapshot classes that are flagged as persisted ("drilldown==Y"),
	 * the mapping between the time aggregation entry and the snapshot gets persisted.
	 */
	
	private void persistDrilldown(TimeBucket tb, TimeSubscriber ts, TimeSnapshot is) {
		RollupDrilldownSnapshot s = new RollupDrilldownSnapshot(uidGenerator.generateKey(), ts.getDrilldownType());
		s.setSnapshotKey(is.getPkuid());
		s.setParent_SnapshotKey(tb.pkuid);
		s.setBatch(is.getBatch());
		// All drilldown records of one batch share the batch kickoff time as their calculation
		// time.
		s.setCalculationTime(new Date(batch.getKickoffTime()));
		s.setModelName(ts.getConstituent().getName());
		s.setRollupId(ts.getConstituent().getRollupLevel().getId());
		s.setTimeZone(is.getTz());
		s.setResource(is.getResources());
		s.setValue(is.getValue());
		s.setWeight(is.getWeight());
		s.setAccuracy(is.getAccuracy());
		
		timeWindow.getKqiSnapshotBus().persistDirect(s);
	}
	
	
	public TimeWindow getTimeWindow() {
		return timeWindow;
	}
}
