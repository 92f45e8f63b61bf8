/*
 * Holds the configuration and running state of one named time window: its intervals, offsets, last
 * and last executed batches, indicator maps, aggregation targets, subscriber windows, an optional
 * source window and a list of cache files. Identity is the name alone, so sets of windows, such as
 * subscribers, hold at most one window per name. Cache files go in through addCacheFile, which
 * keeps them ordered by time. expireCacheFiles and getCacheFilesForInterval read that order. The
 * rollup engine is reached through the snapshot bus, which must be set first.
 */
package com.caldazo.sm.sqm.batch.time;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.messaging.KQISnapshotBus;
import com.caldazo.sm.sqm.rollup.RollupEngine;
import com.caldazo.sm.sqm.util.TimeOffset;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public final class TimeWindow {

	private static final CTLogger trace = LoggingManager.getLogger(TimeWindow.class);

	private String name;
	private ArrayList<TimeIntervalDetails> timeIntervals = new ArrayList<TimeIntervalDetails>();
	private TimeOffset timeOffset;
	private TimeOffset alignTimeOffset;
	private TimeOffset stepTimeOffset;
	private BatchData lastBatch;
	private BatchData lastExecutedBatch;
	private WindowType type;
	private HashMap<IndicatorClass, IndicatorClass> constituents = new HashMap<IndicatorClass, IndicatorClass>();
	private HashSet<TimeAggregationKqiClass> targets = new HashSet<TimeAggregationKqiClass>();
	private HashSet<TimeWindow> subscribers = new HashSet<TimeWindow>();
	private KQISnapshotBus kqiSnapshotBus;
	/**
	 * Ordered by time through addCacheFile. The expiry loop stops at the first file that ends too
	 * late, so it relies on this order.
	 */
	private ArrayList<CacheFile> cache = new ArrayList<CacheFile>();

	private TimeWindow sourceTimeWindow;

	/**
	 * Returns the window's own set, not a copy, so callers that add to it change this window's
	 * subscribers.
	 */
	public HashSet<TimeWindow> getSubscribers() {
		return subscribers;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the timeIntervals
	 */
	public ArrayList<TimeIntervalDetails> getTimeIntervals() {
		return timeIntervals;
	}

	/**
	 * @param timeIntervals
	 *            the timeIntervals to set
	 */
	public void setTimeIntervals(ArrayList<TimeIntervalDetails> timeIntervals) {
		this.timeIntervals = timeIntervals;
	}

	/**
	 * @return the timeOffset
	 */
	public TimeOffset getTimeOffset() {
		return timeOffset;
	}

	/**
	 * @param timeOffset
	 *            the timeOffset to set
	 */
	public void setTimeOffset(TimeOffset timeOffset) {
		this.timeOffset = timeOffset;
	}

	/**
	 * @return the alignTimeOffset
	 */
	public TimeOffset getAlignTimeOffset() {
		return alignTimeOffset;
	}

	/**
	 * @param alignTimeOffset
	 *            the alignTimeOffset to set
	 */
	public void setAlignTimeOffset(TimeOffset alignTimeOffset) {
		this.alignTimeOffset = alignTimeOffset;
	}

	/**
	 * @return the stepTimeOffset
	 */
	public TimeOffset getStepTimeOffset() {
		return stepTimeOffset;
	}

	/**
	 * @param stepTimeOffset
	 *            the stepTimeOffset to set
	 */
	public void setStepTimeOffset(TimeOffset stepTimeOffset) {
		this.stepTimeOffset = stepTimeOffset;
	}

	/**
	 * @return the lastBatch
	 */
	public BatchData getLastBatch() {
		return lastBatch;
	}

	/**
	 * @param lastBatch
	 *            the lastBatch to set
	 */
	public void setLastBatch(BatchData lastBatch) {
		this.lastBatch = lastBatch;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		// Returns the ordinal of the window type, so setWindowType must have been called before
		// this.
		return type.getOrdinal();
	}

	public void setWindowType(WindowType type) {
		this.type = type;
	}

	public WindowType getWindowType() {
		return this.type;
	}

	public HashMap<IndicatorClass, IndicatorClass> getConstituents() {
		return constituents;
	}

	public TimeWindow getSourceTimeWindow() {
		return sourceTimeWindow;
	}

	public void setSourceTimeWindow(TimeWindow sourceTimeWindow) {
		this.sourceTimeWindow = sourceTimeWindow;
	}

	public HashSet<TimeAggregationKqiClass> getTargets() {
		return targets;
	}

	public int hashCode() {
		// Name must be set before a window is hashed or compared, since both methods dereference
		// it.
		return name.hashCode();
	}

	public boolean equals(Object obj) {
		TimeWindow that = (TimeWindow) obj;
		return that.name.equals(name);
	}

	public RollupEngine getRollupEngine() {
		return kqiSnapshotBus.getRollupEngine();
	}
	
	/**
	 * @return the lastExecutedBatch
	 */
	public BatchData getLastExecutedBatch() {
		return lastExecutedBatch;
	}

	/**
	 * @param lastExecutedBatch
	 *            the lastExecutedBatch to set
	 */
	public void setLastExecutedBatch(BatchData lastExecutedBatch) {
		this.lastExecutedBatch = lastExecutedBatch;
	}

	public void addCacheFile(CacheFile f) {

		for (int i = 0; i < cache.size(); i++) {
			// A file whose absolute path already appears before the insertion point is not added
			// again, and the existing entry stays.
			if (f.getFile().getAbsolutePath().equals(((CacheFile) cache.get(i)).getFile().getAbsolutePath())) {
				if (trace.isDebug2On()) {
					trace.debug2("Cache file was replaced: " + f.toString());
				}
				return;
			}
			// Inserts before the first entry that starts at or after the new file's end. With
			// entries [10,20] and [30,40], a new file [20,30] fails at index 0 (30 > 10) and goes
			// in at index 1 (30 <= 30).
			if (f.getEnd().getTime() <= ((CacheFile) cache.get(i)).getStart().getTime()) {
				cache.add(i, f);
				return;
			}
		}
		// No later entry was found, so the file goes at the end.
		cache.add(f);
	}

	public int expireCacheFiles(long end) {
		if (trace.isDebug3On()) {
			trace.debug3("Expiring cache files for time window: " + name + " for the end time = " + new Date(end));
		}
		int count = 0;
		int i = 0;
		// i never advances: removing index 0 shifts the next file into place. With end = 25 and
		// files [10,20] and [20,30], the first is removed, the second ends at 30 > 25, and the
		// method returns 1.
		while (i < cache.size()) {
			CacheFile f = (CacheFile) cache.get(i);
			if (f.getEnd().getTime() > end) {
				break;
			}
			// A file that fails to delete is logged, but it is still dropped from the list and
			// counted.
			if (!f.getFile().delete()) {
				trace.error(55, new Object[] { name, f.toString() });
			} else if (trace.isDebug3On()) {
				trace.debug3("Cache file deleted: " + f.toString());
			}
			count++;
			cache.remove(i);
		}
		return count;
	}

	public ArrayList<CacheFile> getCacheFilesForInterval(TimeInterval ti) {
		ArrayList<CacheFile> ret = new ArrayList<CacheFile>(cache.size());
		for (int i = 0; i < cache.size(); i++) {
			CacheFile f = (CacheFile) cache.get(i);
			// Strict overlap test, so files that only touch the interval are excluded. For
			// interval [100,200], a file [200,300] is skipped because 200 is not < 200.
			if ((f.getEnd().getTime() > ti.getStart().getTime()) && (f.getStart().getTime() < ti.getEnd().getTime())) {
				// A file that reaches past either bound is still returned, but logged. For
				// example, [50,150] against [100,200].
				if ((f.getStart().getTime() < ti.getStart().getTime()) || (f.getEnd().getTime() > ti.getEnd().getTime())) {
					trace.error(50, new Object[] { name, f.toString(), ti.toString() });
				}
				ret.add(f);
			}
		}
		return ret;
	}

	public String toString() {
		return name;
	}

	/**
	 * @return the kqiSnapshotBus
	 */
	public KQISnapshotBus getKqiSnapshotBus() {
		return kqiSnapshotBus;
	}

	/**
	 * @param kqiSnapshotBus
	 *            the kqiSnapshotBus to set
	 */
	public void setKqiSnapshotBus(KQISnapshotBus kqiSnapshotBus) {
		this.kqiSnapshotBus = kqiSnapshotBus;
	}
}
