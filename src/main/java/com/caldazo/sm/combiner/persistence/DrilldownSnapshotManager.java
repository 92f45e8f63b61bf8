/*
 * Persists drilldown snapshots through one lazily built instance. The constructor opens the
 * DRILLDOWN persistence module, registers DrilldownSnapshot with a SpoolerMap for direct writes to
 * SA_HST_KQIDRILLDOWN, and then starts the module. The static persist wraps each snapshot with its
 * parent key and node type and passes it to that handler, so getInstance must have run before the
 * first persist call.
 */
package com.caldazo.sm.combiner.persistence;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.spooler.SpoolerHandler;
import com.caldazo.persist.spooler.SpoolerMap;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.persist.Persistence;
import com.caldazo.sm.sqm.util.UidGenerator;

/**
 * This class persists drilldown indicator snapshots
 */
final public class DrilldownSnapshotManager
{
	private final Persistence persistence;
	private final CTLogger trace;
	private final UidGenerator keyGenerator = UidGenerator.getInstance();
	private final SpoolerMap persistMap;
	private final SpoolerHandler handler;
	private static DrilldownSnapshotManager instance;
	
	/** default constructor
	 * 
	 */
	private DrilldownSnapshotManager()
	{
		trace = com.caldazo.log.manager.LoggingManager.getLogger(getClass());
		try {
			persistence = new Persistence("DRILLDOWN");
		} catch ( Exception ex ) {
			// The failure is logged as fatal and rethrown without its cause; instance stays null,
			// so the next getInstance call tries again.
			trace.fatal( ex );
			throw new RuntimeException("Could not initialise Drilldown persistence module.");
		}
		
		persistMap = new SpoolerMap(persistence, keyGenerator);
		handler = persistMap.registerDirect( DrilldownSnapshot.class, "SA_HST_KQIDRILLDOWN" );									

		// The module starts only after the handler is registered.
		persistence.start();
	}
	
	public static void persist(IndicatorSnapshot snapshot,
			String parent, Integer node)
	{
		instance.handler.persistDirect(
				new DrilldownSnapshot(snapshot, parent, node));
	}

	public static DrilldownSnapshotManager getInstance()
	{
		if (instance == null)
		{
			instance = new DrilldownSnapshotManager();
		}
		
		return instance;
	}
}
