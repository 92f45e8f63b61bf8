package com.caldazo.sm.combiner.server;

import com.caldazo.concurrent.GenericConsumerPool;
import com.caldazo.concurrent.ManagedThreadPool;
import com.caldazo.concurrent.ThreadPool;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.combiner.server.actions.CombinerParallelActionSync;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CollectorManager extends Thread
						      implements CombinerConsts
{
	private final static String COLLECTOR_MANAGER_NAME = "CollectorManager";
	
    // The category that all the debug output occurs on.
    protected CTLogger category = com.caldazo.log.manager.LoggingManager.getLogger( CollectorManager.class );
    protected boolean keepRunning = true;
    protected ThreadPool gcThreadPool = null;
    private int numThreads = 0;
    private long frequency = 0;
    
    private ManagedThreadPool baThreadPool = null;
    private GenericConsumerPool baConsumerPool = null;
    private int nbBulkActionsThreads = 0;
    
    /**
     * Keyed by model name and shared by every caller; each access below locks on this map,
     * including the whole garbage collection sweep.
     */
    private static Map collectors = new HashMap(10000);
    private static CollectorManager instance = null;
    private SnapshotPersistenceManager spMgr = null;
    
    // Private constructor of the singleton CollectorManager.
    private CollectorManager() throws CombinerException
    {
    	super(COLLECTOR_MANAGER_NAME);
    	
        URLPropertiesConfiguration configuration = null;
        
        //
        // get the set of service configuration properties
        //
        configuration = CombinerServer.getConfiguration();

        String value = configuration.getProperty(
        					"com.caldazo.service.garbagecollectionfrequency");

        if (value != null)
        {
            // A non-numeric value throws NumberFormatException out of the constructor, unlike the
            // cache flush thread count below, which falls back to 1.
            frequency = Long.valueOf(value).longValue();
        }
        else
        {
            throw new CombinerException("GARBAGE_COLLECTION_FREQUENCY property not found");
        }
        
        value = configuration.getProperty(
        			"com.caldazo.service.numgarbagecollectionthreads");
        		
        if (value != null)
        {
        	numThreads = new Integer(value).intValue();
        }
        else
        {
            throw new CombinerException("GARBAGE_COLLECTION_THREADS property not found");
        }
        
        // create a thread pool that will employ the numThreads to perform Garbage Collection.
        gcThreadPool = new ThreadPool(numThreads);
        
        if (category.isDebug4On())
        {
        	category.debug4("Collector Manager has (" + numThreads + ") GC threads");
        }

        String nbThreads = configuration.getProperty(
							"com.caldazo.service.numcacheflushthreads");
        
        // A missing, empty or unparsable value means one thread, and
        // setupManagersBulkActionsThreadPool then builds no pool at all.
        if(nbThreads == null || nbThreads.length() == 0)
    	{
    		nbBulkActionsThreads = 1;
    	}
        else
        {
        	try
        	{
				nbBulkActionsThreads = Integer.parseInt(nbThreads);
			}
        	catch (NumberFormatException ex)
        	{
        		category.error(ex);
        		nbBulkActionsThreads = 1;
			}
        }
        
        if(category.isDebug2On())
        {
			category.debug2("CollectorManager is using " + nbBulkActionsThreads + " threads to perform bulk actions.");
		}
        
        setupManagersBulkActionsThreadPool();

        value = configuration.getProperty("com.caldazo.service.cacheenabled");

        if (value != null)
        {
            // Only the exact text "true", in any case, enables the cache; any other value, or no
            // property, leaves spMgr null, and every later use checks for that.
            boolean isEnabled = new Boolean(value).booleanValue();
            if (isEnabled)
            {
                spMgr = new SnapshotPersistenceManager(this, nbBulkActionsThreads, baThreadPool, baConsumerPool);
            }
        }
        
        // Starts the garbage collection loop in run() as the last step, so all fields are set
        // before it first reads them.
        start();
    }

    /**
     * The null check is unsynchronized, so concurrent first calls could create and start more than
     * one manager thread.
     */
    public static CollectorManager getInstance() throws CombinerException
    {
        // only ever want one CollectorManager
        if (instance == null)
        {
            instance = new CollectorManager();
        }

        return instance;
    }

    public SnapshotPersistenceManager getSnapshotPersistenceManager()
    {
        return spMgr;
    }

    /** This method is used to add Snapshots that are incoming from the
     *  SLM. This method routes the Snapshots on the appropriate ComponentKqiCollectors
     *  which are then used in the running of the combinatorial function.
     * 
     * @param snapshot
     */
    public void addSnapshot(IndicatorSnapshot snapshot) 
    throws CombinerException
    {
        String modelName = snapshot.getIndicator().getIndicatorClass().getName();
        ComponentKqiCollector collector = getCollector(modelName);
        
        if (collector != null)
        {
        	collector.addSnapshot(snapshot);
        }
        else
        {
            // The warning about an unknown model is only emitted when debug level 1 is on, so it
            // is silent otherwise.
            if (category.isDebug1On())
            {
                Object[] contextData = {snapshot.getIndicator().getName()};
                category.warn(12, contextData);
            }
        }
    }

	/**
     * Injects a Dimensional snapshot value.
     * 
     * @param modelName
     * @param resourceName
     * @param resourceType
     * @param breakdownResourceKey
     * @param snapshotKey
     * @param stringValue
     * @param start
     * @param end
     */
	public final void addSnapshot(
		String modelName,
		String resourceName,
		String resourceType,
		ResourceKey breakdownResourceKey,
		String snapshotKey,
		String stringValue,
		String start,
		String end)
	{
		// Non-numeric start, end or value strings throw NumberFormatException, which is not caught
		// here and reaches the caller.
		try
		{
			TimeIntervalDetails interval = 
				new TimeIntervalDetails(
						new Long(start).longValue(),
						new Long(end).longValue());
						
			Float value = new Float(stringValue);
			
			CombinedResourceIdentifier identifier =
				new CombinedResourceIdentifier(
					resourceName, resourceType, breakdownResourceKey);
					
			CombinerSnapshot snapshot =
				new CombinerSnapshot (
						modelName, 								// model name
						identifier,								// ResourceIdentifier
						snapshotKey,                			// id
						value,                            		// value
						interval,								// time details
						CombinerConsts.DEFAULT_VALUE_ACCURACY,	// value accuracy
						CombinerConsts.DEFAULT_AGED_ACCURACY,	// aged accuracy
						null);									// dn nodes

			addSnapshot(snapshot);
		}
		catch (CombinerException ex)
		{
			category.debug1("Failed to inject specified snapshot: ");
			category.error(ex);
		}
	}

    /** Returns the ComponentKqiCollector with the specified model name (ID)
     * 
     * @param modelName
     * @throws CombinerException
     */
    public ComponentKqiCollector getCollector(String modelName)
    throws CombinerException
    {
        if (modelName == null)
        {
            throw new CombinerException("Invalid model name: null");
        }

        synchronized (collectors)
        {
            return (ComponentKqiCollector) collectors.get(modelName);
        }
    }

    /** Returns the ComponentKqiCollector associated with the passed in KQI model.
     *  If there are no Kqi collectors associated with this model then a new
     *  ComponentKqiCollector is created and returned.
     * 
     * @param model
     * @throws CombinerException
     */
    public ComponentKqiCollector getOrCreateCollector(IndicatorClass model)
    throws CombinerException
    {
        if (model == null)
        {
            throw new CombinerException("Invalid model: null");
        }

        synchronized(collectors)
        {
            ComponentKqiCollector collector = (ComponentKqiCollector) collectors.get(model.getName());

            if (collector == null)
            {
            	if (category.isDebug3On())
            	{
            		category.debug3("Created a new KQI Collector "
            			+ "for KQIModel Name: " + model.getName());
            	}

                // there was no collector so create a new one
                collector = new ComponentKqiCollector(model, spMgr);

                // add this collector to the collection
                collectors.put(model.getName(), collector);
            }
            else if (category.isDebug4On())
            {
                category.debug4("Referenced an existing KQI " +
				                "collector for KQIModel name: " + model.getName());
            }            			
            return collector;
        }
    }

    /** Removes the collector associated with the named model.
     * 
     * @param modelName
     * @throws CombinerException
     */
    public void removeCollector(String modelName)
    throws CombinerException
    {
        if (modelName == null)
        {
            throw new CombinerException("Invalid model name: null");
        }

		ComponentKqiCollector c;
        synchronized(collectors)
        {
        	c = (ComponentKqiCollector) collectors.get(modelName);
            collectors.remove(modelName);
            
            // The persistence entry is dropped while the map is still locked, so no other thread
            // sees the collector gone from the map but still cached.
            if ( c!=null && spMgr!=null ) spMgr.remove( c.getModel() );
        }
    }

    /** 
     * Forces a persist of KQI collectors cache file to disk.
	 * @return true if there were collectors to save, false otherwise
     * @throws CombinerException
     */
    public final boolean saveCollectors()
    throws CombinerException
    {
        boolean result = true;
		ComponentKqiCollector col;
		int index = 0;
		CombinerParallelActionSync barrier = null;
		int nbCollectors = 0;
		ComponentKqiCollector[] theCollectors = null;

		if(category.isDebug1On())
		{
			category.debug1(COLLECTOR_MANAGER_NAME + ": triggering bulk save of KQI collectors cache files.");
		}
				
		// Only the copy into the array is locked; the saves below run unlocked, so collectors
		// added meanwhile are missed in this round.
		synchronized(collectors)
		{
			nbCollectors = collectors.size();
			
			if (nbCollectors > 0)
			{		
				// Cast the ComponentKqiCollectors currently loaded into an array for easier parsing.
				theCollectors = (ComponentKqiCollector[]) collectors.values().toArray(
									new ComponentKqiCollector[nbCollectors]);
			}
		}
        
       	// With no collectors this returns false, and saveAll() is not called.
       	if(theCollectors == null || theCollectors.length == 0)
       	{
       		return false;
       	}
       	
		Object[] res = new Object[nbCollectors];
		
		// If for some reason the size of the ComponentKqiCollector array is not equal to the nbCollectors retrieved in
		// the synchronized block, then just update the value.  theCollectors contains the definitive set of ComponentKqiCollectors.
		// We do not want to lock for the whole process as it can take time if the number of collectors is large.
		nbCollectors = theCollectors.length;
		for(int j = 0; j < nbCollectors; j++)
		{			
			col = theCollectors[j];
			
			if(category.isDebug2On())
			{
				category.debug2("Flushing collector <" + col + "> to disk");
			}
			
			// check if the spMgr is not null
			if (spMgr != null)
			{
				spMgr.save(col);
			}
		}
			
        // saveAll() runs once after every collector has been saved individually.
        if (spMgr != null)
        {
			spMgr.saveAll();
        }

		return true;
    }

	/**
	 * This is the Garbage collection thread that will clean up the ComponentKqiCollectors that have become
	 * stale.  If a ComponentKqiCollector is no longer being used then it is removed from the collectors list.
	 */
	public void run()
	{
		category.debug1("Collector tidy up enabled.");
		
		while (keepRunning)
		{
			try
			{
				// Sleeps first, so the first sweep happens one full frequency after the thread
				// starts.
				Thread.sleep(frequency);
	
				if (category.isDebug4On())
				{
					category.debug4("Collector tidy up invoked.");
				}
	
				synchronized (collectors)
				{
					Iterator it = collectors.values().iterator();
	
					while(it.hasNext())
					{
						ComponentKqiCollector collector = (ComponentKqiCollector) it.next();
	
						// Collectors still in use are tidied on the pool, and unused ones are
						// removed from the map and from the persistence cache.
						if (collector.beingUsed())
						{
							gcThreadPool.addRequest(new ComponentKqiGarbageCollectorWorker(collector));
						}
						else
						{
							if (spMgr != null)
							{
								spMgr.remove(collector.model);
							}
							
							// Removal goes through the iterator, since removing from the map
							// during iteration would throw ConcurrentModificationException.
							it.remove();
						}
					}
				}
			}
			catch (InterruptedException ex)
			{
				if (category.isDebug4On())
				{
					category.debug4("Collector GC sleep time interrupted.");
				}
			}
		}
	}
	
	/**
	 * Stops the Garbage Collecting and shuts down the GC thread pool.
	 *
	 */
	public void stopGarbageCollection()
	{
		// The loop notices this only after its current sleep ends, up to one frequency later.
		keepRunning = false;
		
		try
		{
			if ( gcThreadPool != null )
			{
				gcThreadPool.shutdown();
			}
		}
		catch (InterruptedException ex)
		{
			category.debug1("Failed to gracefully shutdown GC thread pool.");
		}
	}
	
	//
	// This method setups up the ThreadPool used for Bulk Actions.
	//
	private final void setupManagersBulkActionsThreadPool()
	{
		// With one thread or fewer, no pool is made, and baThreadPool and baConsumerPool stay null
		// when passed to SnapshotPersistenceManager.
		if(nbBulkActionsThreads > 1)
		{
			baConsumerPool = new GenericConsumerPool();
			baThreadPool = new ManagedThreadPool("CollectorManager_BulkAction",
												 baConsumerPool,
												 nbBulkActionsThreads,
												 category);
			baThreadPool.start();
		}
		else
		{
			// alert for potential problem
			category.warn(39);
		}
	}
}
