/*
 * Collects indicator snapshots during a batch and hands each one, in a fixed order, to
 * persistence, the adapter snapshot processor and three engines (rollup, computation, group). Each
 * engine is built with a reference to this bus. At the end of a batch the buffer is drained in
 * rounds, with every engine flushed after each round, until a round ends with nothing buffered.
 * init must run before any dispatch, because it sets the persistence, adapter and drilldown
 * handler fields. Drilldown records skip the buffer and go straight to a spooler handler.
 */
package com.caldazo.sm.sqm.messaging;

import com.caldazo.persist.spooler.SpoolerHandler;
import com.caldazo.persist.spooler.SpoolerMap;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.indicmgmt.AdapterSnapshotProcessor;
import com.caldazo.sm.sqm.persist.RPKQIPersistenceManager;
import com.caldazo.sm.sqm.rollup.ComputationEngine;
import com.caldazo.sm.sqm.rollup.GroupEngine;
import com.caldazo.sm.sqm.rollup.RollupDrilldownSnapshot;
import com.caldazo.sm.sqm.rollup.RollupEngine;
import com.caldazo.sm.sqm.shared.component.KPISubscriber;
import com.caldazo.sm.sqm.util.UidGenerator;

import java.util.ArrayList;

public class KQISnapshotBus implements KPISubscriber
{
	/**
	 * Filled by processKPI and drained round by round in processEndOfBatch.
	 */
	private final ArrayList<IndicatorSnapshot> snapshots = new ArrayList<IndicatorSnapshot>();
    private final RollupEngine rollupEngine;
    private final ComputationEngine computationEngine;
    private final GroupEngine groupEngine;
    private RPKQIPersistenceManager persistence;
    private AdapterSnapshotProcessor jms;
    private SpoolerHandler drilldownHandler;
    private final UidGenerator uidGenerator = UidGenerator.getInstance();


	public KQISnapshotBus()
	{
        this.rollupEngine = new RollupEngine(this);
        this.computationEngine = new ComputationEngine(this);
        this.groupEngine = new GroupEngine(this);
	}

    /**
     * Dispatches the buffered snapshots round by round, flushing the engines
     * after each round, until no new snapshots are buffered.
     */
	public void processEndOfBatch()
	{
		int round = 0;
		// The round == 0 test forces at least one pass, so the engines always get flush(1) even
		// when nothing was buffered. Example: if flush(1) buffers two snapshots, a second pass
		// dispatches them and calls flush(2); if that buffers none, the loop ends.
		while (round == 0 || snapshots.size() > 0)
		{
			// size() is read again on every iteration, so snapshots added while this loop runs are
			// dispatched in the same round.
			for (int i = 0; i < snapshots.size(); i++)
			{
				IndicatorSnapshot snapshot = snapshots.get(i);

				this.persistence.processIndicator(snapshot);
				this.jms.processIndicator(snapshot);
	            this.rollupEngine.processKPI(snapshot);
	            this.computationEngine.processKPI(snapshot);
	            this.groupEngine.processKPI(snapshot);
			}
			// Snapshots added during the flush calls below come after this clear, so they survive
			// into the next round.
			snapshots.clear();
			// Incremented before flushing, so the round numbers given to the engines start at 1.
			round++;
			this.rollupEngine.flush(round);
			this.computationEngine.flush(round);
			this.groupEngine.flush(round);
		}
		this.rollupEngine.processEndOfBatch();
		this.computationEngine.processEndOfBatch();
		this.groupEngine.processEndOfBatch();
	}

	/**
	 * Dispatches the snapshot immediately, without buffering.
	 */
	synchronized public void processContextKPI(IndicatorSnapshot snapshot)
	{
		// Same dispatch order as a buffered snapshot, but it takes effect at once rather than at
		// end of batch.
		this.persistence.processIndicator(snapshot);
		this.jms.processIndicator(snapshot);
        this.rollupEngine.processKPI(snapshot);
        this.computationEngine.processKPI(snapshot);
        this.groupEngine.processKPI(snapshot);
	}

	/**
	 * Rather than calling other methods directly, the KPI is buffered and
	 * resolved at the end of the batch.
	 */
	synchronized public void processKPI(IndicatorSnapshot indicatorSnapshot)
	{
		snapshots.add(indicatorSnapshot);
	}

	public void processStartOfBatch(BatchData batch)
	{
        this.rollupEngine.processStartOfBatch(batch);
        this.computationEngine.processStartOfBatch(batch);
        this.groupEngine.processStartOfBatch(batch);
	}

	public RollupEngine getRollupEngine()
	{
		return rollupEngine;
	}

	public ComputationEngine getComputationEngine()
	{
		return computationEngine;
	}

	public GroupEngine getGroupEngine()
	{
		return groupEngine;
	}

	public void persistDrilldown (String recordKey, String resultKey, String modelName, Resource[] resource, double value, double weight, float acc, IndicatorSnapshot snapshot, int type)
	{
		// Identity, batch, time and time zone are copied from the source snapshot, and resultKey
		// becomes the parent key. The snapshot and its indicator, class and rollup level must all
		// be non-null.
		RollupDrilldownSnapshot s = new RollupDrilldownSnapshot(recordKey, type);
		s.setSnapshotKey(snapshot.getSnapshotKey());
		s.setParent_SnapshotKey(resultKey);
		s.setBatch(snapshot.getBatch());
		s.setCalculationTime(snapshot.getSLMComputeTime());
		s.setModelName(modelName);
		s.setRollupId(snapshot.getIndicator().getIndicatorClass().getRollupLevel().getId());
		s.setTimeZone(snapshot.getTimezone());
		s.setResource(resource);
		s.setValue(value);
		s.setWeight(weight);
		s.setAccuracy(acc);

		this.drilldownHandler.persistDirect(s);
	}

	public void persistDirect(RollupDrilldownSnapshot snapshot)
	{
		this.drilldownHandler.persistDirect(snapshot);
	}

    public void init()
    {
    	this.jms = AdapterSnapshotProcessor.instance();
    	// Both singletons are fetched here, not in the constructor, so they stay null until init
    	// is called.
    	this.persistence = RPKQIPersistenceManager.getInstance();

        // Register drilldown object into spooler
        SpoolerMap map = this.persistence.getSpoolerMap();
        // Drilldown records are persisted directly through this handler under the given table
        // name.
        this.drilldownHandler = map.registerDirect(RollupDrilldownSnapshot.class, "KQI_DRILLDOWN_TMP");
    }

	public String getKey()
	{
		// Each call takes a new key from the shared generator instance.
		return uidGenerator.generateKey();
	}
}
