/*
 * Keeps the snapshots of one indicator class in a ResourceSnapshotContainer, loaded from a
 * SnapshotPersistenceManager at construction or started empty. New snapshots are stored by
 * addSnapshot, which then triggers every instant subscriber and then every periodic subscriber
 * with the snapshot's resource and breakdown. Query methods delegate to the container by time
 * interval, most recent or most previous snapshot. removeSpentSnapshots drops snapshots older than
 * the longest window any subscriber still needs, or everything when there are no subscribers.
 * writeExternal persists the container and clears its modified flag.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.combiner.computation.ComputationEngine;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.combiner.util.CollectorMappingLookup;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.io.IOException;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class ComponentKqiCollector {
	public static final int COLLECT_ALL_RESOURCES = 0;
	public static final int COLLECT_SPECIFIC_RESOURCES = 1;

	private static final CTLogger category = LoggingManager.getLogger(ComponentKqiCollector.class);

	protected IndicatorClass model = null;
	protected List/* <InstantSubscriber> */instantSubscribers = new ArrayList();
	protected List/* <PeriodicSubscriber> */periodicSubscribers = new ArrayList();
	private ResourceSnapshotContainer snapshots = null;
	/**
	 * One engine, taken from CombinerServer when the class loads, is shared by all collectors.
	 */
	protected static final ComputationEngine computationEngine = CombinerServer.getComputationEngine();
	private SnapshotPersistenceManager spMgr = null;

	/**
	 * A null manager, or a load that returns null, leaves the collector with an empty container
	 * for the model.
	 */
	public ComponentKqiCollector(IndicatorClass model, SnapshotPersistenceManager spMgr) throws CombinerException {
		super();
		if (category.isDebug3On()) {
			category.debug3("ComponentKqiCollector(all resources) - " + model.getName());
		}
		this.model = model;
		this.spMgr = spMgr;
		if (spMgr != null) {
			snapshots = spMgr.load(model);
		}
		if (snapshots == null) {
			if (category.isDebug1On()) {
				category.debug1("No snapshot cache for model " + model.getName());
			}
			snapshots = new ResourceSnapshotContainer(this.model);
		}
	}

	/**
	 * Adds the snapshot to the collector and triggers any instant/periodic
	 * subscribers subscribing to this collector.
	 */
	public synchronized void addSnapshot(IndicatorSnapshot theSnapshot) throws CombinerException {
		if (category.isDebug3On()) {
			category.debug3("Collecting Snapshot - " + theSnapshot);
		}
		// A false result means the snapshot was already collected, and then no subscriber is
		// triggered.
		if (this.snapshots.put(theSnapshot, true)) {
			theSnapshot.getIndicator().getIndicatorClass().getName();
			CollectorMappingLookup mappingLookup = CollectorMappingLookup.getInstance();
			Resource resource = null;
			// When CollectorMappingLookup has a mapping for the snapshot, subscribers are
			// triggered with the mapped resource; otherwise they get the indicator's own resource.
			if (!mappingLookup.containsMapping(theSnapshot)) {
				// we use the IndicatorSnapshot resource
				resource = theSnapshot.getIndicator().getResource();
			} else {
				mappingLookup.getResourceType(theSnapshot);
				resource = mappingLookup.getResource(theSnapshot);
			}
			// The subscribers are copied into a new list, so triggering iterates a private copy.
			// Instant subscribers come first, followed by periodic ones in their sorted order.
			List subscribers = new ArrayList(instantSubscribers);
			subscribers.addAll(periodicSubscribers);
			if (category.isDebug3On()) {
				category.debug3("Successfully added snapshot; triggering " + subscribers.size() + " computations");
			}
			Iterator i = subscribers.iterator();
			// Snapshots without a breakdown use the single-resource trigger; the others pass both
			// resources.
			if (theSnapshot.getBreakdownResource() == null) {
				while (i.hasNext()) {
					Subscriber sub = (Subscriber) i.next();
					sub.triggered(resource);
				}
			} else {
				while (i.hasNext()) {
					Subscriber sub = (Subscriber) i.next();
					sub.triggered(resource, theSnapshot.getBreakdownResource());
				}
			}
		} else {
			// not new!
			if (category.isDebug2On()) {
				category.debug2("Snapshot - " + theSnapshot + " has already been collected");
			}
		}
	}

	public final IndicatorClass getModel() {
		return this.model;
	}

	public final void addInstantSubscriber(InstantSubscriber is) {
		if (category.isDebug1On()) {
			category.debug1("addInstantSubscriber() - " + is.getName());
		}
		synchronized (this.instantSubscribers) {
			this.instantSubscribers.add(is);
		}
	}

	public final void addPeriodicSubscriber(PeriodicSubscriber is) {
		if (category.isDebug1On()) {
			category.debug1("addPeriodicSubscriber() - " + is.getName());
		}
		// The list is kept sorted by descending maximum window length. The new subscriber is
		// placed before the first one whose length is less than or equal to its own. For example,
		// lengths [60000, 30000] plus a new 30000 give p=1, which produces [60000, new 30000,
		// 30000].
		int p = 0;
		synchronized (this.periodicSubscribers) {
			for (; p < periodicSubscribers.size(); p++) {
				PeriodicSubscriber s = (PeriodicSubscriber) periodicSubscribers.get(p);
				long thisLength = is.getMaxWindowLengthInMillis();
				long sLength = s.getMaxWindowLengthInMillis();
				if (thisLength >= sLength) {
					break;
				}
			}
			periodicSubscribers.add(p, is);
			if (category.isDebug4On()) {
				category.debug4("Added " + is.getName() + " at position: " + p);
			}
		}
	}

	public void unsubscribeInstantKqi(InstantSubscriber is) {
		synchronized (this.instantSubscribers) {
			this.instantSubscribers.remove(is);
		}
	}

	public void unsubscribePeriodicKqi(PeriodicSubscriber is) {
		synchronized (this.periodicSubscribers) {
			this.periodicSubscribers.remove(is);
		}
	}

	/**
	 * Gets the snapshots valid for any part of the <code>timeInterval</code> and
	 * stored in the snapshot cache.
	 */
	public final synchronized ResourceSnapshotContainer getSnapshots(TimeInterval timeInterval) {
		ResourceSnapshotContainer rsc = new ResourceSnapshotContainer(this.model, true);
		if (this.snapshots.size() == 0) {
			if (category.isDebug3On()) {
				category.debug3("No snapshots available.");
			}
			return rsc;
		}
		Iterator i = this.snapshots.iterator();
		// The size is read once and the iterator is advanced once per pass, so the container must
		// not change during the loop; the synchronized method keeps other synchronized callers
		// out.
		for (int ii = 0, s = this.snapshots.size(); ii < s; ii++) {
			TemporalSnapshotContainer resSnaps = (TemporalSnapshotContainer) i.next();
			Resource resource = resSnaps.getResourceIdentifier().getPrimaryResource();
			IndicatorSnapshot[] snaps = resSnaps.getSnapshots(timeInterval);
			// A resource with no snapshots in the interval is only logged.
			if ((snaps == null) || (snaps.length <= 0)) {
				if (category.isDebug4On()) {
					category.debug4("Resource " + resource.getResourceOMKey() + " contributes no snapshots for interval " + timeInterval);
				}
			} else {
				rsc.putAll(snaps);
				if (category.isDebug4On()) {
					category.debug4("Resource " + resource.getResourceOMKey() + " contributes " + snaps.length + "snapshots for "
							+ timeInterval);
				}
			}
		}
		return rsc;
	}

	/**
	 * Gets the snapshots of the resource valid for any part of the
	 * <code>timeInterval</code>.
	 */
	public final IndicatorSnapshot[] getSnapshots(Resource resource, TimeInterval timeInterval) {
		return this.snapshots.getSnapshots(resource, timeInterval);
	}

	public final IndicatorSnapshot[] getSnapshots(Resource r, Resource br, TimeInterval timeInterval) {
		return this.snapshots.getSnapshots(r, br, timeInterval);
	}

	/**
	 * Gets the most recent snapshots in this collector for all resources
	 */
	public final synchronized ResourceSnapshotContainer getMostRecent() {
		IndicatorSnapshot[] snaps = this.snapshots.getMostRecent();
		// The result is a new container, so callers can use it without touching the cache.
		ResourceSnapshotContainer rsc = new ResourceSnapshotContainer(this.model, false);
		rsc.putAll(snaps);
		return rsc;
	}

	public final synchronized IndicatorSnapshot getMostRecent(Resource resource) {
		IndicatorSnapshot snap = this.snapshots.getMostRecent(resource);
		return snap;
	}

	public final synchronized IndicatorSnapshot getMostRecent(Resource master, Resource breakDown) {
		IndicatorSnapshot snap = this.snapshots.getMostRecent(master, breakDown);
		return snap;
	}

	/**
	 * Gets the most previous snapshots in this collector for all resources
	 */
	public final synchronized ResourceSnapshotContainer getMostPreviousSnapshots(Date startdate, Date enddate) {
		IndicatorSnapshot[] snaps = this.snapshots.getMostPreviousSnapshots(startdate, enddate);
		ResourceSnapshotContainer rsc = new ResourceSnapshotContainer(this.model, false);
		rsc.putAll(snaps);
		return rsc;
	}

	/**
	 * Gets the most previous snapshot in the interval for the Master Resource Instance
	 */
	public IndicatorSnapshot getMostPreviousSnapshot(Resource res, Date startdate, Date enddate) {
		return this.snapshots.getMostPreviousSnapshot(res, startdate, enddate);
	}

	/**
	 * Gets the most previous snapshot in the interval for the Master Resource Instance and the breakdown resource
	 * instance
	 */
	public IndicatorSnapshot getMostPreviousSnapshot(Resource res, Resource BRI, Date startdate, Date enddate) {
		return this.snapshots.getMostPreviousSnapshot(res, BRI, startdate, enddate);
	}

	final public boolean beingUsed() {
		// Read without a lock, so the answer can change right after it returns.
		if (this.instantSubscribers.isEmpty() && this.periodicSubscribers.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	public final synchronized void removeSpentSnapshots() throws CombinerException {
		if (category.isDebug3On()) {
			category.debug3("removeSpentSnapshots() - Tidying up " + this.model.getName());
		}
		// if there are no subscribers then the whole lot can be cleared...
		if (this.instantSubscribers.isEmpty() && this.periodicSubscribers.isEmpty()) {
			this.snapshots.clear();
			return;
		}

		// if there are subscribers...
		// we keep all the snapshots which match them for the required time.

		long longest = 0;
		long now = System.currentTimeMillis();
		// An instant subscriber needs its timeout's worth of history.
		for (int ii = 0; ii < instantSubscribers.size(); ii++) {
			InstantSubscriber is = (InstantSubscriber) instantSubscribers.get(ii);
			long time = is.getTimeout();
			if (time > longest) {
				longest = time;
			}
		}
		for (int jj = 0; jj < periodicSubscribers.size(); jj++) {
			PeriodicSubscriber ps = (PeriodicSubscriber) periodicSubscribers.get(jj);
			// A periodic subscriber needs its timeout plus the time elapsed since its next
			// interval base. For example, with now at 10:00, a base of 09:55 and a 15-minute
			// timeout, it needs 20 minutes, so the cutoff is 09:40.
			long time = ps.getNextIntervalBase().getTime();
			// The length of the window for a periodic subscriber from this
			// time to its end = now - next interval base...
			time = now - time;
			time = ps.getTimeout() + time;
			if (time > longest) {
				longest = time;
			}
		}

		// now go through all resources and have the temporal snapshot containers
		// remove the contents from before now-longest
		if (category.isDebug3On()) {
			category.debug3("Removing snapshots older than " + new Date(now - longest).toString() + " for Model " + this.model.getName());
		}
		// If no subscriber needs a positive window, longest stays 0 and the cutoff is now.
		this.snapshots.trim(new Date(now - longest));
	}

	public final synchronized void writeExternal(ObjectOutput out) throws IOException {
		this.snapshots.writeExternal(out);
		// The flag is cleared only after a successful write, so isModified reports changes made
		// since the last persisted state.
		this.snapshots.setModified(false);
	}

	public final String toString() {
		if (this.model != null) {
			return this.model.getName();
		} else {
			return "Unkown model for KQI collector:" + super.toString();
		}
	}

	public final void setModified(boolean modified) {
		this.snapshots.setModified(modified);
	}

	public final boolean isModified() {
		return this.snapshots.isModified();
	}

	public ResourceSnapshotContainer getAllSnapshots() {
		// Returns the live cache itself, so callers see and change the collector's own container.
		return this.snapshots;
	}

}
