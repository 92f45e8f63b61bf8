package com.caldazo.sm.sqm.indicmgmt;

import com.caldazo.component.ComponentManager;
import com.caldazo.concurrent.GenericConsumerPool;
import com.caldazo.concurrent.ManagedThreadPool;
import com.caldazo.concurrent.PoolableConsumer;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClassLookup;
import com.caldazo.sm.sqm.shared.component.LookupBroker;
import com.caldazo.sm.sqm.shared.component.SubscriberRegistration;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitRegistration;
import com.caldazo.sm.sqm.tuningparams.ParameterManager;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;

import java.util.Iterator;
import java.util.Set;

/**
 * Wires the snapshot processor into pub/sub and batch commit; all wiring runs in the constructor,
 * so a failure there leaves no usable instance.
 */
public class AdapterSnapshotProcessor extends KqiSnapshotProcessor
{
    private ParameterManager paramManager = null;
    private ManagedThreadPool threadPool = null;
    private GenericConsumerPool consumerPool = null;

    public AdapterSnapshotProcessor()
    {
        super();
        // get the parameter manager for later use
        this.paramManager=ParameterManagerImpl.getParameterManager();
        // The pool must exist before registration, because each reader joins consumerPool and the
        // registration step ends with threadPool.start().
        setupMessagingThreadPool();
        registerForIndicatorSnapshots();
    }

    /**
     * Sets up the Threadpool used for messaging processing
     */
    private void setupMessagingThreadPool()
    {

        // get the number of Threads for the pool from parameters
        int indicmgmtPoolSize=paramManager.getKQIManagementThreads();

        // Instantiate an Generic consumer pool (manager for object pool)
        consumerPool = new GenericConsumerPool();

        // Instantiate an instance of the threadpool
        threadPool=new ManagedThreadPool("KQIManager",consumerPool,indicmgmtPoolSize,trace);

    }

    /**
     * Registers a message consumer on the indicator manager for receiving
     * indicator calculation snapshots.
     */
    private void registerForIndicatorSnapshots() {
        // get the snapshot reader registry
        ComponentManager componentManager = ComponentManager.getInstance();
        // Registration happens once, at construction; indicator classes promoted later get no
        // reader.
        SubscriberRegistration subscriberRegistration = (SubscriberRegistration) componentManager.
            getImplementation(SubscriberRegistration.class);
        // XXX  get the lookup broker - REALLY WE SHOULD GET THIS AN USE IT TO INFORM THE
        // PUB/SUB SERVER ABOUT WHAT INDICATORS CAN BE PROVIDED AND NOT
        // SIMPLY LISTEN TO EVERYTHING
        componentManager.getImplementation(LookupBroker.class);
        // get list of all indicator classes known by component manager
        IndicatorClassLookup indexlookup = (IndicatorClassLookup) componentManager.
            getImplementation(IndicatorClassLookup.class);
        // One reader is added per promoted class, each with this object as its handler, so
        // processIndicator runs on several pool threads at once; an empty set leaves the pool with
        // no consumers.
        Set indclsset=indexlookup.getPromotedClasses();
        Iterator iter = indclsset.iterator();
        while ( iter.hasNext() )
        {
            IndicatorClass indCls = (IndicatorClass) iter.next();
            // register consumer at SubscriberRegistration
            PoolableConsumer consumer = subscriberRegistration.addReader(indCls,this);
            // Joining the shared pool is what lets the threads started below pull work from this
            // reader.
            consumer.joinPool(consumerPool);
        }
        // get the BatchCommitRegistration
        BatchCommitRegistration batchCommitRegistration = (BatchCommitRegistration) componentManager.
            getImplementation(BatchCommitRegistration.class);
        // register on it to get our commit callback methods
        batchCommitRegistration.registerEssential (this);
        // get the threads going
        threadPool.start();
    }

}
