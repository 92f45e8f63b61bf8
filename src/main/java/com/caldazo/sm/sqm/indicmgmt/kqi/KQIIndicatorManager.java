package com.caldazo.sm.sqm.indicmgmt.kqi;

import com.caldazo.component.ComponentManager;
import com.caldazo.concurrent.GenericConsumerPool;
import com.caldazo.concurrent.ManagedThreadPool;
import com.caldazo.concurrent.PoolableConsumer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqi.KQIException;
import com.caldazo.sm.kqims.om.kqi.KQIKey;
import com.caldazo.sm.kqims.om.kqi.KQIManager;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.om.kqi.mgmt.KQISnapshotEventSink;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClassLookup;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorKey;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.shared.component.IndicatorReader;
import com.caldazo.sm.sqm.shared.component.SubscriberRegistration;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitRegistration;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchException;
import com.caldazo.sm.sqm.tuningparams.ParameterManager;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class implements
 * 1. The KQISnapshotEventSink which is used to interact with the KQIManagerServer
 * 2. The IndicatorReader to listen on the output from the IndicatorCalculator and
 *    update KQI Values.
 * 3. The BatchCommitActor receives a commit of a processed batch of indicators and
 *    flushes the queued KQI snapshots to the KQIManagerServer to calculate KQI's.
 */
public final class KQIIndicatorManager 
    implements KQISnapshotEventSink, IndicatorReader, BatchCommitActor {   
    
    /**
     * Logger used throughout; isDebugNOn checks guard the string building for costly messages.
     */
    private CTLogger category = null;   

    private KQIManager kqiManagerServer = null;
    private IndicatorClassLookup indicatorClassLookup = null;
    private String serverDN = null;
    
    // Parameter Manager
    private ParameterManager paramManager = null;
    
    // Thread Management stuff
    private ManagedThreadPool threadPool = null;
    private GenericConsumerPool consumerPool = null;
    
    /**
     * Static counter shared by every instance; reset on each saveBatch and not synchronized,
     * although processIndicator can run on several pool threads.
     */
    private static long numPublished = 0;

    /**
     * Construction order matters: the parameter manager must exist before setupMessagingThreadPool
     * reads the pool size, and the pool must exist before registerForIndicatorSnapshots joins
     * consumers to it and starts it.
     */
    public KQIIndicatorManager() {
        super();
        category = LoggingManager.getLogger(this.getClass());

        // Register itself as a KQISnapshotEventSink interface implementation
        ComponentManager cm = ComponentManager.getInstance();
        // Each Class is loaded once and cached in a static field; a missing class raises
        // NoClassDefFoundError from the constructor.
        Class cclass = null;
        cclass = 
        	(kqiSnapshotEventSinkClass  == null ? (kqiSnapshotEventSinkClass 
        	= loadClass("com.caldazo.sm.kqims.om.kqi.mgmt.KQISnapshotEventSink")) 
        	:  kqiSnapshotEventSinkClass);
        
        // Registers this instance as the sink before the KQI manager is created, so any lookup of
        // the sink finds it.
        cm.register(cclass, this);

        // Lookup IndicatorClassLookup
        cclass = (indicatorClassLookupClass  == null ? (indicatorClassLookupClass 
        	= loadClass("com.caldazo.sm.shared.interfaces.indicator.IndicatorClassLookup")) 
        	:  indicatorClassLookupClass);
        indicatorClassLookup =
            (IndicatorClassLookup) cm.getImplementation(cclass);

        // FIXME: Does we really need to get the lookup broker here ?????
        cclass = (lookupBrokerClass  == null ? (lookupBrokerClass 
    	     = loadClass("com.caldazo.sm.sqm.shared.component.LookupBroker")) 
     	     :  lookupBrokerClass);
        // Result discarded; the call only ensures the implementation is resolved.
        cm.getImplementation(cclass);
        
        // Lookup ResourceLookup
        cclass = (resourceLookupClass  == null ? (resourceLookupClass 
    	    = loadClass("com.caldazo.sm.shared.interfaces.resource.ResourceLookup")) 
    	    :  resourceLookupClass);
         // Result discarded; the call only ensures the implementation is resolved.
         cm.getImplementation(cclass);

        paramManager = ParameterManagerImpl.getParameterManager();

        serverDN = ServerDN.getServerDN();
        
        // Get a local instance of the KQIManager
        kqiManagerServer = KQIManager.getInstance(new KQIAdapterFactory(), false);
        category.debug1("Successfully created local KQI manager server.");

        // Setup the thread pool
        setupMessagingThreadPool();

        // Register for listening on the Indicator Snapshots
        registerForIndicatorSnapshots();
    }

    public void publishKQIAttributes(KQIKey kqi, Map attributeList) throws KQIException

    {
        // Silently does nothing when the server reference is null.
        if (kqiManagerServer != null)
        {
            kqiManagerServer.publishKQIAttributes(kqi, attributeList);
        }
        
    }
    
    /**
     * @param indicatorClass 
     * @param resource 
     * @param name - name of the KQI
     * @param kqiAddInfo - additional KQI information
     * @return Indicator
     */
    public Indicator createKQI(
        IndicatorClass indicatorClass,
        Resource resource,
        String name,
        Map kqiAddInfo)

    {
        if(category.isDebug3On())
          category.debug3("Adapter: Trying to create KQI for indicatorClass:"
            + indicatorClass.getName()
            + ", resource:"
            + resource.getName());

        KQIValue kqiValue = null;

            // Now delgate the actual work of farming out the KQI to the server side
        Resource breakdownResource = indicatorClass.getBreakdownResource();
        // Without a breakdown resource the GI is passed as an empty string and the breakdown key
        // as null.
        String gi = "";
        ResourceKey breakdownRes = null;
        if (breakdownResource != null){
          gi = breakdownResource.getGI();
          breakdownRes = breakdownResource.getResourceOMKey();
        }

        // Either a null returned key or a null value lookup makes this method return null.
        KQIKey omKey = kqiManagerServer.createKQI(indicatorClass.getName(), resource.getName(), resource.getResourceOMKey(), breakdownRes, gi, name, kqiAddInfo);
        if (omKey != null)
        {
            // Now get the local actual object from the KQIManager
            kqiValue = kqiManagerServer.getKQIFromKey(omKey);
            if (kqiValue != null)
            {
                KQIImpl theKqi = new KQIImpl(kqiValue);
                theKqi.setOmIndicatorKey(omKey);
                // Throws if the resource has no resource type.
                theKqi.setResourceType(resource.getResourceType().getName());
                if(category.isDebug4On())
                  category.debug4("Got the actual server copy of the KQI value:" + theKqi);
                return theKqi;
            }

        }
        return null;

    }
    
    public Indicator createKQI(IndicatorClass indicatorClass, Resource resource)

    {
        // The default name is "<class>:<resource>"; names of 128 or more characters are cut to
        // 127, e.g. a 200-character name keeps characters 0 to 126.
        String kqiName = indicatorClass.getName() + ":" + resource.getName();
        if(category.isDebug4On())
          category.debug4(serverDN + " adapter is creating a new KQI object:" + kqiName);
        return createKQI(indicatorClass, resource, kqiName.substring(0, 
                                                     (kqiName.length() >= 128 ? 127 : kqiName.length())), null);

    }

    /**
     * Method getOrCreateKQI.
     * @param indicatorClass
     * @param resource
     * @return Indicator
     */
    public Indicator getOrCreateKQI(
        IndicatorClass indicatorClass,
        Resource resource)

    {
        KQIValue kv = null;

        Resource breakdownResource = indicatorClass.getBreakdownResource();
        String gi = "";
        ResourceKey breakdownRes = null;
        if (breakdownResource != null){
          gi = breakdownResource.getGI();
          breakdownRes = breakdownResource.getResourceOMKey();
        }

        // Fetches an existing local KQI or creates one; the last two arguments leave name and
        // additional info unset.
        kv = kqiManagerServer.getOrCreateLocalKQI(indicatorClass.getName(), resource.getName(), resource.getResourceOMKey(), breakdownRes, gi, null, null);

        if (null != kv)
        {
            KQIImpl theKqi = new KQIImpl(kv);
            theKqi.setIndicatorClass(indicatorClass);
            theKqi.setResource(resource);
            try
            {
                // A failure here is only logged; the KQI is still returned, possibly without its
                // key or resource type.
                theKqi.setOmIndicatorKey((KQIKey)kv.getEntityKey());
                theKqi.setResourceType(resource.getResourceType().getName());
            }catch (OMException ex)
            { 
                category.warn(ex);
            }
            if(category.isDebug4On())
              category.debug4("Got the actual server copy of the KQI value:" + theKqi);
            return theKqi;
        }

        return null;
    }

    /**
     *  Query/Create a KQI for the specified combination of IndicatorClass and Resource 
     * and breakdown
     * @param indicatorClass 
     * @param resource 
     * @param omAttributes 
     * @return Indicator
     */

    public Indicator getKQI(IndicatorClass indicatorClass, Resource resource, Map omAttributes)
    {

        // First get the breakdown resource from the indicator class and translate that to omKey
        KQIValue kv = null;
        Resource breakdownResource = indicatorClass.getBreakdownResource();
        ResourceKey breakdownRes = null; 
        if (breakdownResource != null){
          // Unlike the create paths, no GI is passed; lookup is by names, breakdown key and
          // attributes only.
          breakdownRes = indicatorClass.getBreakdownResource().getResourceOMKey();
        }

        kv = kqiManagerServer.getKQIFromAttributes(
                indicatorClass.getName(),
                resource.getName(),
                breakdownRes,
                omAttributes, true);

        // A null kv is not wrapped, so the null check below returns null for it.
        KQIImpl theKqi = (kv == null) ? null : new KQIImpl(kv);
        if (null != theKqi)
        {
            try
            {
                // Only fields the value did not already carry are filled in, so existing key,
                // class, resource and type are kept.
                if (theKqi.getIndicatorKey() == null){
                  theKqi.setOmIndicatorKey((KQIKey)theKqi.getEntityKey());
                }  
                if (theKqi.getIndicatorClass() == null){
                    theKqi.setIndicatorClass(indicatorClass);
                }
                if (theKqi.getResource() == null){
                    theKqi.setResource(resource);
                }
                if (theKqi.getResourceType() == null){
                    theKqi.setResourceType(resource.getResourceType().getName());
                }
            }
            catch (OMIllegalStateException ex)
            {
                // The error is logged only when debug level 4 is on; otherwise the failure returns
                // null silently.
                if(category.isDebug4On())
                  category.error(ex); 
                return null;
            }
            return theKqi;
        }

        return null;
    }

    /**
     * Query/Create a KQI for the specified combination of IndicatorClass 
     * and Resource. Info fields are NULL
     * @param indicatorClass 
     * @param resource 
     * @return Indicator
     */
    public Indicator getKQI(
        IndicatorClass indicatorClass,
        Resource resource)
    {
        return getKQI(indicatorClass, resource, null);
    }

    /**
     * Looks up the KQI for the given key and fills in its missing key,
     * indicator class and resource type.
     * @param omKey
     * @return Indicator
     */
    protected Indicator getKQI(KQIKey omKey)

    {
        KQIValue kv = null;

        kv = kqiManagerServer.getKQIFromKey(omKey);

        // As above, a null kv gives a null theKqi and so a null result.
        KQIImpl theKqi = (kv == null) ? null : new KQIImpl(kv);
        if (null == theKqi)
            return null;

        // Set the omKey
        if (theKqi.getIndicatorKey() == null)
            theKqi.setOmIndicatorKey(omKey);
        if (theKqi.getIndicatorClass() == null)
        {
            // Setup the indicator class
            String name = theKqi.getModelName();
            // The indicator class is resolved from the model name when the value carries none; it
            // may come back null, which would make the resource type step throw.
            IndicatorClass indicatorClass = indicatorClassLookup.getIndicatorClass(name);
            theKqi.setIndicatorClass(indicatorClass);
        }

        // Set the resource type
        if (theKqi.getResourceType() == null)
        {
            String rt = theKqi.getIndicatorClass().getResourceType().getName();
            theKqi.setResourceType(rt);
        }

        return theKqi;
    }

    /**
     * Looks up a KQI by its persistent primary key on this server.
     * @param persistentKey
     * @return Indicator
     */
    public Indicator getKQI(String persistentKey)
    {
        // Empty and null keys are treated alike and yield null.
        if (null == persistentKey || persistentKey.length() == 0){
            category.debug4("Null persistent key supplied to KQI lookup");
            return null;
        }

        KQIKey theKey = new KQIKey();
        try
        {
            theKey.setPrimaryKey(persistentKey);
            // The key is bound to this server's DN, so only KQIs hosted here are found.
            theKey.setServerDN(serverDN);
        } 
        catch (OMIllegalArgumentException ex)
        { 
            category.error(ex);
            return null;
        } 
        catch (OMIllegalStateException ex)
        { 
            category.error(ex);
            return null;
        }

        return getKQI(theKey);
    }

    public Collection getKQIs()
    {
        // The true flag is passed through to the manager unchanged, as in getKQIs(IndicatorClass).
        Collection values = kqiManagerServer.getAllKQIs(true);
        return values;
    }

    public Collection getKQIs(IndicatorClass ic)
    {
        Collection values = kqiManagerServer.getAllKQIsForModel(ic.getName(), true);
        return values;
    }
    
    /**
     * NOTE: We use this method as the actual publisher to the KQIManagerServer.
     * However, the important publishing is done during a Commit call.
     */

    public void processIndicator(IndicatorSnapshot indicatorSnapshot)
    {

        if (null == indicatorSnapshot)
        {
            category.debug4("KQIIndicatorManager: null indicator snapshot object");
            return;
        }
        KQIKey omIndKey = null;
        Indicator indicator = indicatorSnapshot.getIndicator();

        if (null != indicator)
        {
            IndicatorKey indicKey = indicator.getIndicatorKey();
            // Only keys wrapped by KQIIndicatorKeyImpl can be published; other key types are
            // dropped with a debug message.
            if (indicKey instanceof KQIIndicatorKeyImpl)
                omIndKey = ((KQIIndicatorKeyImpl) indicKey).getKQIKey();
        }
        if (omIndKey == null)
        {
          if(category.isDebug3On())
            category.debug3("null key: Unable to publish indicator snapshot:" + indicatorSnapshot);
            return;
        }

        try
        {
            // Snapshots that are not Maps are skipped yet still counted as published.
            if (indicatorSnapshot instanceof Map){
                publishKQIAttributes(omIndKey, (Map)indicatorSnapshot);
            }
        } catch (KQIException ex)
        { 
            category.error(ex);
        }
        
        // Counted even when publishing threw, so the count is of attempts.
        numPublished++;
    }

    public void processEndOfBatch(BatchData batchData)
    {
        // NO-OP
    } 

    ///////////////////////////////////////////////////////////////////////
    //
    //                       PRIVATE METHODS
    // 
    ///////////////////////////////////////////////////////////////////////
    private void setupMessagingThreadPool()

    {
        // Pool size comes from the tuning parameters.
        int indicmgmtPoolSize = paramManager.getKQIManagementThreads();
        consumerPool = new GenericConsumerPool();
        threadPool =
            new ManagedThreadPool(
                "KQIManager",
                consumerPool,
                indicmgmtPoolSize,
                category);

    }

    /**
     * this method is used to register with the Co-Ordinator for
     * indicators
     */
    private void registerForIndicatorSnapshots()
    {
        // Registration phase
        ComponentManager cm = ComponentManager.getInstance();
        Class cclass = (subscriberRegistrationClass  == null ? (subscriberRegistrationClass 
        	   = loadClass("com.caldazo.sm.sqm.shared.component.SubscriberRegistration")) :  subscriberRegistrationClass);
        SubscriberRegistration subscriberRegistration = (SubscriberRegistration) cm.getImplementation(cclass);
        
        // Fixme: should we be getting the lookup broker here ?
        cclass = (lookupBrokerClass  == null ? (lookupBrokerClass 
        	= loadClass("com.caldazo.sm.sqm.shared.component.LookupBroker")) :  lookupBrokerClass);
        cm.getImplementation(cclass);
                
         // Get all the registered IndicatorClasses
        cclass = (indicatorClassLookupClass  == null ? (indicatorClassLookupClass 
        	 = loadClass("com.caldazo.sm.shared.interfaces.indicator.IndicatorClassLookup")) :  indicatorClassLookupClass);
              
        IndicatorClassLookup indicatorClassLookup =
            (IndicatorClassLookup) cm.getImplementation(cclass);

        // Only promoted indicator classes get a reader; snapshots for other classes never reach
        // this manager.
        Set indicatorClassSet = indicatorClassLookup.getPromotedClasses();

        Iterator iter = indicatorClassSet.iterator();

        while (iter.hasNext())
        {
            IndicatorClass indicatorClass = (IndicatorClass) iter.next();

            PoolableConsumer consumer = 
                subscriberRegistration.addReader(indicatorClass, this);

            // Associate the Consumer with the threadpool
            consumer.joinPool(consumerPool);
        }

        // Register as an essential batch commit actor
        BatchCommitRegistration batchCommitRegistration = (BatchCommitRegistration) 
        	cm.getImplementation(batchCommitRegistrationClass  == null ? (batchCommitRegistrationClass 
        	= loadClass("com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitRegistration")) 
        	:  batchCommitRegistrationClass);
        // Registered as essential so that batch commit always calls saveBatch or undoBatch on it.
        batchCommitRegistration.registerEssential(this);

        // Start up the messaging threads
        threadPool.start();
    }
    
    /**
     * Implementation of @see com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor#saveBatch(BatchData)
     */
    public void saveBatch(BatchData batchData) throws BatchException{
      // Logs the number of snapshots handled in this batch before the counter is cleared.
      category.trace(3, new Object[] { new Long(numPublished) });      
      numPublished = 0;
      // Flushing ends the batched KQI transaction so the KQI manager can process the queued values
      // itself.
      flushKQIS();
      category.trace(5);
    }

    /**
     * Implementation of @see com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor#undoBatch(BatchData)
     */
   public void undoBatch(BatchData batchData) throws BatchException{
      // An undo is handled the same as a save: queued KQIs are still flushed and the counter
      // reset.
      saveBatch(batchData);
    }

    /**
     * This will flush all queued KQIS to the KQIManagerServer to be singly processed
     * This allows the KQIManagerServer to control it's own Transactions.
     */
    public void flushKQIS(){
      if(category.isDebug3On())
        category.debug3("KQIIndicatorManager:flushKQIS() called");
    
        kqiManagerServer.endBatchedKQIsTransaction();
    }

    static Class kqiSnapshotEventSinkClass;
    static Class indicatorClassLookupClass;
    static Class lookupBrokerClass;
    static Class resourceLookupClass;
    static Class subscriberRegistrationClass;
    static Class batchCommitRegistrationClass;

    static Class loadClass(String className) {
    try {
        return Class.forName(className);
    } 
    catch (ClassNotFoundException e) {
        // The checked exception is rethrown as an Error with the original as its cause, so callers
        // need no try block.
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
}
}
