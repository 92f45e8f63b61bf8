/*
 * Keeps one registry per process that maps each data source to its batch queue and collects commit
 * and init actors, registering itself with the component manager when created. Shutdown stops
 * every registered queue before waiting on any of them, so no queue's wait delays the stop signal
 * to the rest.
 */
package com.caldazo.sm.sqm.batch;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitRegistration;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchInitActor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchInitRegistration;

import java.util.ArrayList;
import java.util.HashMap;

public class BatchQueueMgr implements BatchCommitRegistration, BatchInitRegistration
{
    /**
     * A later register call for the same data source replaces the earlier queue.
     */
    private final HashMap<DataSource,BatchQueue> map = new HashMap<DataSource,BatchQueue>();
    static BatchQueueMgr instance;
    /**
     * Only one essential actor is held; each registerEssential call overwrites the previous one.
     */
    BatchCommitActor commitActor;
    final ArrayList<BatchCommitActor> actors = new ArrayList<BatchCommitActor>();
    final ArrayList<BatchInitActor> initiators = new ArrayList<BatchInitActor>();
    private BatchQueueMgr()
    {
        ComponentManager mgr = ComponentManager.getInstance();
        mgr.register(BatchCommitRegistration.class, this);
        mgr.register(BatchInitRegistration.class, this);                
    }

    public synchronized void  register (DataSource ds, BatchQueue batchQueue)
    {
        map.put(ds,batchQueue);
    }
    
    public synchronized void registerEssential(BatchCommitActor commitActor)
    {
        this.commitActor = commitActor;
    }

    public void registerNonEssential(BatchCommitActor commitActor)
    {
        actors.add(commitActor);
    }

    public synchronized void registerInitial(BatchInitActor initActor)
    {
        initiators.add(initActor);
    }

    public void shutdown()
    {
        for(BatchQueue queue: map.values())
        {
            queue.stop();
        }
        for(BatchQueue queue: map.values())
        {
            queue.waitFinished();
        }
    }
    
    /**
     * The first call builds the instance; later calls return that same one.
     */
    public static BatchQueueMgr getInstance()
    {
        if (instance == null)
        {
            instance = new BatchQueueMgr();            
        }
        return instance;
    }
}
