/*
 * Rolls indicator snapshots up into resource groups. add registers group classes under their
 * source indicator class. processKPI hands each snapshot of a registered source to every
 * subscriber of that source, and each subscriber accumulates the snapshot into one bucket per
 * group. flush(ndx) publishes and clears the buckets of subscribers whose dependency equals ndx.
 * processStartOfBatch has to run before flush, which reads the batch's time interval; drilldown
 * records also copy the batch and its start time.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceWrap;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.messaging.KQISnapshotBus;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.shared.component.KPISubscriber;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GroupEngine implements KPISubscriber {

	
	private final KQISnapshotBus kqiSnapshotBus;

	public GroupEngine(KQISnapshotBus bus) {
		kqiSnapshotBus = bus;
	}
	/**
	 * Maps a source indicator class to the subscribers aggregating it. Several group classes can
	 * share one source, and each gets its own subscriber in the list.
	 */
	private HashMap<IndicatorClass, ArrayList<GroupSubscriber>> icMap = new HashMap<IndicatorClass, ArrayList<GroupSubscriber>>();
	
	public void add(GroupAggregationKqiClass ic) {
		ArrayList<GroupSubscriber> gslist = icMap.get(ic.getSource());
		if (gslist==null) {
			gslist = new ArrayList<GroupSubscriber>();
			icMap.put(ic.getSource(), gslist);
		}
		GroupSubscriber gs = new GroupSubscriber(ic);
		gslist.add(gs);
	}

	/**
	 * Only subscribers whose dependency equals ndx are flushed; others keep their buckets. The
	 * published counts are summed only for debug logging.
	 */
	public void flush(int ndx) {
		int published = 0;
		for (ArrayList<GroupSubscriber> list: icMap.values()) {
			for (int i=0; i<list.size(); i++) {
				GroupSubscriber g = list.get(i);
				if (g.getDependency() == ndx) {
					int n = g.flush(kqiSnapshotBus,this);
					if (n>0) {
						if (trace.isDebug3On())
							trace.debug3(n+" snapshots were published for the model "+g.getName());
						published += n;
					}
				}
			}
		}
		if (published>0)
			if (trace.isDebug3On())
				trace.debug3(published+" snapshots were published for the iteration "+ndx);
	}
	
	@Override
	public void processEndOfBatch() {

	}

	@Override
	public void processKPI(IndicatorSnapshot indicatorSnapshot) {
		IndicatorClass ic = indicatorSnapshot.getIndicator().getIndicatorClass();
		ArrayList<GroupSubscriber> s = icMap.get(ic);
		if (s==null)
			return;
		Resource[] gr;
		Resource[] res = indicatorSnapshot.getIndicator().getResource();
		// Each subscriber looks up the groups of the resource at its dimension, filtered by lookup
		// tags when they are set, and feeds the snapshot once per group. For example, a snapshot
		// on (cellA, serviceX) with dimension 0, where cellA is in G1 and G2, feeds the buckets
		// keyed (G1, serviceX) and (G2, serviceX).
		for (int i=0; i<s.size(); i++) {
			GroupSubscriber g= s.get(i);
			// get reference to the next dimension resource
			int dimension = g.getDimension();
			Tags lookupTags = g.getLookupTags();
			if (lookupTags!=null) {
				ArrayList<Resource> groups = ResourceManagerFacade.getInstance().getGroups(res[dimension], g.getLookupTags());
				gr = groups == null ? null : groups.toArray(new Resource[0]);
			} else
				gr = ResourceManagerFacade.getInstance().getGroups(res[dimension]);
			// A resource that belongs to no group contributes nothing to this subscriber.
			if (gr == null || gr.length == 0)
				continue;
			for (int j=0; j<gr.length; j++) {
				// create computation resource wrap
				Resource[] copy = res.clone();
				copy[dimension] = gr[j];
				ResourceWrap rw = new ResourceWrap(copy);
				// aggregate into the computation entity based on resource wrap
				g.getBucket(this,rw, indicatorSnapshot);
			}
		}
	}

	@Override
	public void processStartOfBatch(BatchData b) {
		// The start time is derived from the batch kickoff time; flush and drilldown records read
		// both values later.
		batch = b;
		batchStartTime = new Date(batch.getKickoffTime());
	}

	private BatchData batch;
	private Date batchStartTime;
	private static final CTLogger trace = 
			LoggingManager.getLogger(GroupEngine.class);
	public BatchData getBatch() {return batch;}
	public Date getBatchStartTime() {return batchStartTime;}
	public KQISnapshotBus getKqiSnapshotBus() {return kqiSnapshotBus;}
}
