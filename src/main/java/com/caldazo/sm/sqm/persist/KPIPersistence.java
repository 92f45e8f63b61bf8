package com.caldazo.sm.sqm.persist;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.sqm.batch.BatchData;

/**
 * Special Persistence for KPI. Registers every relation it hands out with a
 * KPIPersistenceManager and forwards batch start and end to it.
 * 
 */
public final class KPIPersistence extends Persistence
{
	private static final CTLogger LOGGER = LoggingManager.getLogger(KPIPersistence.class);

	final KPIPersistenceManager sqlMgr;
	
	public KPIPersistence(String name)
	{
		super(name);
		// The manager is created with this instance during construction, so it must not rely on
		// subclass state set later.
		sqlMgr = new KPIPersistenceManager(this);
	}
	
	@Override
	public Relation getRelation(String name)
	{
		Relation r = super.getRelation(name);
		// Only relations that exist are registered with the manager; a null is passed back
		// unchanged.
		if (r != null)
		{
			sqlMgr.registerKPIRelation(r);
		}
		return r;
	}

	@Override
	public void endBatch()
	{
		LOGGER.trace(77);
		// The commit runs before the manager is told the batch ended.
		super.commit();
		sqlMgr.endBatch();
	}

	@Override
	public void beginBatch(BatchData batch)
	{
		sqlMgr.startBatch(batch);
	}
}
