package com.caldazo.sm.combiner.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.component.ComponentManager;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.discovery.SessionRegistry;
import com.caldazo.om.server.GenericOMServer;
import com.caldazo.om.sessions.MultiManagementSession;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.combiner.computation.ComputationEngine;
import com.caldazo.sm.combiner.computation.KQIComputation;
import com.caldazo.sm.combiner.datasource.DataSourceManager;
import com.caldazo.sm.combiner.datasource.DataSourceProvisioner;
import com.caldazo.sm.combiner.dom.CombinedKQIModelEventSessionSubscriber;
import com.caldazo.sm.combiner.dom.KqiEventListenerImpl;
import com.caldazo.sm.combiner.persistence.DrilldownSnapshotManager;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.kqims.om.kqi.KQIManager;
import com.caldazo.sm.kqims.om.kqi.events.KqiEventSessionSubscriberClient;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSession;
import com.caldazo.sm.rm.dom.type.session.RTManagementSession;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.gi.GICache;
import com.caldazo.sm.sqm.messaging.MessagingManager;
import com.caldazo.sm.sqm.persist.RPKQIPersistenceManager;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.shared.utils.ComponentSynchronizer;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;

/**
 * This is the Servers main entry point
 */
public class CombinerServer extends GenericOMServer implements CombinerConsts
{

    /**
    * This is the singleton instance that this class uses to access the DataCacheManager instance
    */
    private static DataCacheManager dataCacheManager = null;
    
    /**
     * store for all drilldown values
     */
    private static DrilldownSnapshotManager drilldown = null;
    
    /**
     * This is the <code>PersistenceManager</code> that is used to handle persisting updated versions on the 
     * the RPKQi values.
     */
    private static RPKQIPersistenceManager rpkqiManager = null;

    /** 
     * This is the <code>ComputationEngine</code> that contains the computation threads and computation queues
     */
    private static ComputationEngine computationEngine = null;
    
    private static final CTLogger category = LoggingManager.getLogger(CombinerServer.class);

    /**
    * This is a reference to the JMS Session Topic Subscriber used
    * to listen for new KQI Events (Provisioning Event)
    * @see com.caldazo.sm.combiner.dom.KqiEventListener*/
    private KqiEventSessionSubscriberClient kqiEventSubscriber = null;
    
    /**
     * This is the Distinguished Name of the Server
     */
    private String serverDN = null;
    
    /**
     * This is the Name of the Company, as deteremined by the Server URL
     */
    private String companyName = null;
    
    /**
     * This is the Naming Port 
     */
    private Integer portNumber = null;
    
    /**
     * This is the Local Configuration path for this server
     */
    private String configPath = null;

    /**
     * This is a reference to the Port used to receive CombinedKQIModel
     * Provisioning Events
     */
    private CombinedKQIModelEventSessionSubscriber combinedKQIModelEventSessionSubscriber = null;

    /**
     * This is a reference to the MultiManagement Session used to communicate with the
     * KQIModel Provisioning Component
     */
    private static MultiManagementSession combinedKqiModelMgmtSession = null;

    /**
     * This is a reference to the KQIManager, which is used to maintain a list of KQIs.
     */
    private KQIManager kqiManager = null;

    /**
     * This is a reference to the Management Session used to interact with the
     * Resource Management component.
     */
    private static ResourceManagementSession resourceManagementSession = null;

    /**
     * This is a reference to the Resource Type Management session
     * */
    private static RTManagementSession rtManagementSession = null;
    
    /**
     * This is local reference to the DOM Sessions. These are Event Sessions specifically.
     */
    private SessionRegistry sessionRegistry = null;

    /**
     * This is a reference to the URLPropertiesConfiguration that
     * is used to hold the configuration of the Statistics Aware
     * Components
     */
    private static URLPropertiesConfiguration configuration = null;
    
    private ComponentSynchronizer synchronizer = null;
    
    private ParameterManagerImpl paramManager = null;
    
    private static CombinerServer instance = null;
    
    private static boolean supportGhostKqis = false;
    
    private DataSourceManager dataSourceManager = null;
    
    private static ResourceManagerFacade resourceFacade = null;
    
    private static final ConfigurationManager manager = ConfigurationManagerFactory.getInstance();

    protected CombinerServer()
    {
        synchronizer = new ComponentSynchronizer("Combiner", category);
    }
    
    /** This methods returns the value of the given parameter as defined by the combiner.properties file.
     *  If the parameter isn't set (i.e. is null) then the supplied default value is used as a return value.
     * 
     * @param configurationType
     * @param configurationName
     * @param parameterName
     * @param defaultValue
     * @return
     */
    public static String getConfigParameter(String configurationType, String configurationName, String parameterName, String defaultValue)
    {
        // The value stays null when the lookup fails, which sends the method down the default path
        // below.
        String parameterValue = null;
        try
        {
       		URLPropertiesConfiguration configuration = (URLPropertiesConfiguration)manager.lookup(configurationType,configurationName);
           	parameterValue = configuration.getProperty(parameterName);
        }catch (CTException ex)
        {
            // A failed configuration lookup is only logged, never rethrown. Callers always get
            // either the property value or the default.
            category.warn(40, new Object[]{configurationType, configurationName, parameterName}, ex);
        }
        
        // An empty string counts as unset, just like a missing property. So a key written with no
        // value still yields the default.
        if (parameterValue == null || parameterValue.length() == 0)
        {
            return defaultValue;
        }
        
        return parameterValue;
    }
    
    public void shutdown()
    {
        this.category.debug3("CombinerServer - Shutting down combiner...");
        
 
        // Unsubscribe first so no new model events arrive while the parts below are being
        // committed and stopped.
        this.combinedKQIModelEventSessionSubscriber.unsubscribe();
        
        this.category.debug4("CombinerServer -  Unsubscribed from all KQI Event subscriptions");
        
        
        if (this.kqiManager != null)
        {
            // KQIs are committed before the KQI manager shuts down, so pending values are written
            // while the manager is still available.
            KQI.commitAllKqis();
            
            KQIManager.shutdown();
            this.category.debug4("CombinerServer -  KQI Manager component shutdown");
        }
        
        
        // Saving collectors and stopping garbage collection are in separate try blocks. A failure
        // in one is logged and does not skip the other.
        try
        {
            CollectorManager.getInstance().saveCollectors();
        }catch (CombinerException ex)
        {
            this.category.error(ex);
        }
        try
        {
            CollectorManager.getInstance().stopGarbageCollection();
        }catch (CombinerException ex)
        {
            this.category.error(ex);
        }
        this.category.debug4( "CombinerServer -  Collector Manager component shutdown");
        
        
        // The computation engine stops last, after its inputs (events, KQIs, collectors) have
        // already been shut down.
        getComputationEngine().stop();
        this.category.debug4( "CombinerServer -  Computation Engine component shutdown");

        this.category.debug3( "CombinerServer - Shutdown completed");
    }//end method shutdown
    
    
    
    /**
     * This method will initialise and setup the objects that form part of the
     * Combiner Server
     */
    public void init(ProcessController controller, String[] args) throws Exception
    {
        super.init(controller, args);
        this.category.debug4("CombinerServer::doPhaseOneInitialisation()");
        
	paramManager = ParameterManagerImpl.getParameterManager();
           
	ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
        // This static configuration must be loaded before the ghost KQI property is read further
        // down. The getConfiguration accessor throws until it is set.
        configuration = (URLPropertiesConfiguration) manager.lookup("service","dom/combiner");
        
        this.dataSourceManager = new DataSourceManager();
        DataSourceProvisioner dataSourceProvisioner = new DataSourceProvisioner(this.dataSourceManager);
        // Data sources are provisioned before the toolkit, engine and cache are created.
        dataSourceProvisioner.provisionAll();
        
        // Phase one loads the resource facade and its caches. The resolveResource and
        // resolveResourceType methods depend on resourceFacade, which is set here.
        doAdapterToolkitPhase1Init();
         
        //This needs to be setup after the SAC has been setup but before the Data cache is setup.
        computationEngine = new ComputationEngine();
         
        this.category.debug2("CombinerServer::doPhaseOneInitialisation : after ComputationEngine creation");
         
        //Create the DataCacheManager
        dataCacheManager = new DataCacheManager();
          
        // The DOM sessions and the KQI manager reload must be in place before the KQI subscription
        // and model loading below. This call also sets the session fields that the static
        // accessors check.
        setupDOMComms();
         
        new ModelLagTimeMapper();
        
        //see if we support KQi's that do not exist in the Model
        String supports = configuration.getProperty("com.caldazo.service.support.ghost.kqis");
        if (supports  != null)
        {
           // Only the exact value "1" enables ghost KQIs. Any other non-null value disables them,
           // and if the property is absent the flag stays false.
           this.supportGhostKqis = supports.equals("1")? true : false;
        }
       
        this.category.debug2("CombinerServer::doPhaseOneInitialisation : after DOM Comms setup");   

        //Subscribe to KQI Events on all sessions
        this.kqiEventSubscriber = new KqiEventSessionSubscriberClient();
        // The listener receives dataCacheManager, so the cache manager must already exist at this
        // point.
        this.kqiEventSubscriber.addSubscriptionsForAllSessions(new KqiEventListenerImpl(CombinerServer.dataCacheManager), false);
        this.category.debug2( "CombinerServer::doPhaseOneInitialisation : after JMS Comms setup");   
        
        
        this.category.debug2("CombinerServer::doPhaseOneInitialisation : after PersistenceManager creation");   
        
        // Computation is initialised before the models load. Then KQI.initialise runs after the
        // models are in place.
        KQIComputation.initialise();

        //Load a list of all the CombinedKQIModels from the database.
        dataCacheManager.initiateModels();
        
        this.category.debug2("CombinerServer::doPhaseOneInitialisation : after loading Provisioned Combined Kqi Models");
        
        // load the computation definition for all KQIs from the database
        KQI.initialise();
        
        this.category.debug2("CombinerServer::doPhaseOneInitialisation : Completed!");     
    }//end method init  
    
    /**
     * Once Initialised we want the Server to kick into action.
     * what this entails is starting all the Listeners and Messaging subcriptions.
     * The DataCacheManager listeners, are started here, so that they only start listening
     * for events (i.e. DATA) after the Server has been started.
     */
    public void start() throws Exception
    {
        this.category.debug4("CombinerServer::start()");    
        // Phase two runs here, not in init. Until it runs, rpkqiManager is null, so any addModel
        // calls made while init loads models are not forwarded.
        doAdapterToolkitPhase2Init();        
        // The scheduler and the engine start only after init has finished, so data processing
        // begins once the models and KQIs are loaded.
        this.dataCacheManager.initiateScheduler();
        this.computationEngine.start();
        
        //Notify success.
        this.synchronizer.notifyInitialised();
        this.category.debug2("CombinerServer::doPhaseTwoInitialisation : Completed!");  
        System.out.println("Combiner Process Startup done");
        this.category.debug2("Combiner Process Startup done");
        super.start();
    }//end method start  
    
    
    
    protected void doAdapterToolkitPhase1Init() throws CombinerException
    {
        
        if (this.category.isDebug1On())
        {
            this.category.debug1("doAdapterToolkitPhase1Init()");    
        }
        
        try
        {
            // ComponentManager is only fetched, not used. The call makes sure its instance exists
            // before the messaging and resource components are created.
            ComponentManager.getInstance();
            //do this so we dont need to explicitly initialize the comopent
            new MessagingManager(false);
            
            resourceFacade = ResourceManagerFacade.getInstance();
            //this loads all the caches
            GICache.getInstance();
        
            // The facade's phase two and its resource and group reload follow the GICache load.
            resourceFacade.doPhaseTwoInitialisation();
            resourceFacade.reloadResourceAndGroups();
            
        }catch (Exception ex)
        {
            //Log exception
            if (this.category.isDebug1On())
            {
                this.category.debug1( "Failed to initialise the AdapterToolkit library: " + ex.getMessage());    
            }
            this.category.error(ex);
            // Any failure is wrapped as a CombinerException, so init aborts instead of continuing
            // with a partly loaded toolkit.
            throw new CombinerException(ex);
        }
    }
    
    protected void doAdapterToolkitPhase2Init() throws CombinerException
    {    
      if (this.category.isDebug1On())
      {
         this.category.debug1("doAdapterToolkitPhase2Init()" );
      }
      // preset to be true, but could be changed in the configuration
      String key = "toolkit.config.persistence.rpkqi.enable";
      // RPKQI persistence defaults to on when the key is absent. When it is disabled, rpkqiManager
      // stays null and addModel does nothing.
      if (paramManager.getConfigurationParameters().getBoolean(key, true))
      {
         rpkqiManager = new RPKQIPersistenceManager();
      }
      drilldown = DrilldownSnapshotManager.getInstance();
        
    }//end method doAdapterToolkitPhase2Init
    
    
    /**
     * This method will resolve a StatisitcsAware Resource Type from the information
     * provided.
     * 
     * @param name This is the resource type name to resolve.
     */
    public static final ResourceType resolveResourceType(String name) throws CombinerException
    {
       
        // Never returns null: an unknown type name becomes a CombinerException.
        ResourceType type = resourceFacade.getResourceType(name);
        if (type == null)
        {
            throw new CombinerException("Unable to resolve resource (" + name + "): ResourceType is null.");
        }
        
        return type;
    }//end method resolveResourceType
    
    /**
     * This method will resolve a StatisticsAware Resource from information provided. If no
     * resource is found, a resource group with the given name is looked up instead.
     * 
     * @param name This is the resource  name to resolve.
     * @param type This is the name of the resource type of the resource.
     */
    public static final Resource resolveResource(String name, String type) throws CombinerException
    {
        // An unknown type name throws here, before any resource lookup happens.
        ResourceType rType=resolveResourceType(type);   
        return resolveResource( name,  rType);
    }//end method resolveResource
    
    /**
     * This method will resolve a StatisticsAware Resource from information provided. If no
     * resource is found, a resource group with the given name is looked up instead.
     * 
     * @param name This is the resource  name to resolve.
     * @param type This is the resource type of the resource.
     */
    public static final Resource resolveResource(String name, ResourceType type) throws CombinerException
    {
        //try first to have the  actual name
        Resource objResource = resourceFacade.getResource(type, name);
        //if did not, get groups
        if (objResource == null)
        {
            // A resource with the name takes precedence. A group with the same name is returned
            // only when no resource exists.
            objResource = resourceFacade.getGroup(type, name);
        }
        
        if (objResource == null)
        {
            // Throws rather than returning null when neither a resource nor a group matches.
            throw new CombinerException("Unable to resolve resource (" + name + ", " + type + "). No such Resource.");
        }
        
        return objResource;
    }//end method resolveResource
    
    /**
     * This method will resolve a StatisticsAware Resource from information provided. If no
     * resource is found, a resource group with the given key is looked up instead.
     */
    public static final Resource resolveResource(ResourceKey key) throws CombinerException
    {
        //try first to have the  actual key
        Resource objResource = resourceFacade.getResource(key);
        //if did not, get groups
        if (objResource == null)
        {
        	//get the group 
            objResource = resourceFacade.getResourceGroup(key);
        }
        
        if (objResource == null)
        {
            // Same precedence as lookup by name: resource first, then group, and an exception if
            // neither is found.
            throw new CombinerException("Unable to resolve resource (" + key + "). No such Resource.");
        }
        
        return objResource;
    }//end method resolveResource   

    
    
   
    /**
     * This method is used to setup and get references to the Management Sessions used to 
     * configure the Combined KQI Model as well as generate Provisioning Events.
     */
    protected void setupDOMComms() throws CombinerException
    {
        try
        {
            this.category.debug1("CombinerServer::setupDOMComms - Setting up DOM Communications");
            this.combinedKQIModelEventSessionSubscriber = new CombinedKQIModelEventSessionSubscriber();
  
            // locate all management sessions
            this.category.debug4("   Locating Combined Kqi Model Multi Management Session");
            SessionLocator sessionLocator = SessionLocatorImpl.getSessionLocator();

            Session s = sessionLocator.lookupSession("KqiModel", "Management", "DEFAULT");
            CombinerServer.combinedKqiModelMgmtSession = (MultiManagementSession)s;
            this.category.debug4("   Combined Kqi Model Multi Management Session reference obtained");
            
            this.category.debug4("   Locating Resource Management Session");
            CombinerServer.resourceManagementSession = (ResourceManagementSession) sessionLocator.lookupSession("RESOURCES", "Management", "DEFAULT");
            this.category.debug4("   Resource Management Session reference obtained");
            
            this.category.debug4("   Locating Resource Management Session");
            CombinerServer.rtManagementSession = (RTManagementSession) sessionLocator.lookupSession("RESOURCETYPE", "Management", "DEFAULT");
            this.category.debug4("   Resource Type Management Session reference obtained");
            
            this.category.debug4("   Getting the KQI Manager instance");
            this.kqiManager = KQIManager.getInstance();
            if (this.kqiManager == null) 
            {
                this.category.debug1("   Got Null KQI Manager Instance");
                // A null manager stops setup. The exception is caught below, logged and rethrown
                // as a CombinerException.
                throw new CombinerException("Null KQI Manager Instance");
            }
                                
            this.category.debug4("   Reloading from KQI Manager");
            // Reloads the KQIs from the database. The count is used only for the log line.
            int numKqis = this.kqiManager.reload();
            this.category.debug4("   Number of KQI objects read from database and cached: " + numKqis);               
        }catch (Exception ex)
        {
            if (this.category.isDebug1On())
            {
                this.category.debug1( "Problem setting up sessions.");    
            }
            this.category.error(ex);
            
            throw new CombinerException(ex);
        }    
    }//end method setupDOMComms
    
    /**
     * This is a convenience accessor to allow class that are part of the ElementValueConsumers 
     * package to get at the DataCacheManager 
     */
    public static DataCacheManager getDataCacheManager()
    {
        return dataCacheManager;    
    }//end method getDataCacheManager
    
    public static void addModel(WrapperCombinedKqiModel m)
    {
        // A no-op when RPKQI persistence is disabled or phase two has not run yet.
        if (rpkqiManager != null)
        {
            rpkqiManager.addModel(m);
        }
    }
    
    
     /**
     * This is a convenience accessor to provide quick access to the
     * Management Session reference that is used to communicate with the
     * kpimanager
     */
    public static MultiManagementSession getCombinedKqiModelMgmtSession() throws CombinerException
    {
        // These accessors throw instead of returning null when setupDOMComms has not run or its
        // lookup failed.
        if (CombinerServer.combinedKqiModelMgmtSession == null)
        {
            throw new CombinerException("Null Combined Kqi Model Management Session reference");    
        }
        return CombinerServer.combinedKqiModelMgmtSession;
    }//end method getCombinedKqiModelMgmtSession
    
    /**
     * This is a convenience accessor to provide quick access to the
     * Resource Management Session Reference.
     */
    public static ResourceManagementSession getResourceMgmtSession() throws CombinerException
    {
        if (CombinerServer.resourceManagementSession == null)
        {
            throw new CombinerException("Null Resource Management Session reference");    
        }
        
        return CombinerServer.resourceManagementSession;
    }
    
    /**
     * cached management session: needed to lookup name from domain key
     */
    public static RTManagementSession getResourceTypeMgmtSession() throws CombinerException {
        if (CombinerServer.rtManagementSession == null){
           throw new CombinerException("ResourceType Management Session not initialised.");
        }
        return CombinerServer.rtManagementSession;
    }
    
    /**
     * This is a convenience accessor to provide quick access to the
     * URLPropertiesConfiguration instance that contains the
     * Configuration setting for the Statistics Aware Components
     */
    public static URLPropertiesConfiguration getConfiguration() throws CombinerException
    {
        if (CombinerServer.configuration == null)
        {
            throw new CombinerException("Null URLPropertiesConfiguration reference");    
        }
        
        return CombinerServer.configuration;
    }//end method getConfiguration
  
    
    
    
    

    public static boolean isSupportGhostKqis()
    {
        return supportGhostKqis;
    }
    
    public static ComputationEngine getComputationEngine()
    {
        return computationEngine;
    }
    
    /**
    * The method used to round off the accuracy to two decimal places.
    * @param nonRoundedAccuracy
    * @return the rounded value.
    */
    public static float roundAccuracy(float nonRoundedAccuracy) throws ArithmeticException
    {
        float unrounded = nonRoundedAccuracy;    
        // Rounds half up to two decimals. For example, 12.346 becomes 1234.6, adding 0.5 gives
        // 1235.1, truncating gives 1235, and the result is 12.35.
        float dd1 = unrounded * 100;
        dd1 = dd1 + 0.5f;
        // The int cast truncates toward zero, so negative inputs round differently. For example,
        // -1.234 gives -123.4 + 0.5 = -122.9, which truncates to -122, giving -1.22. Values above
        // about 21474836 saturate at Integer.MAX_VALUE.
        int floored = (int)dd1;
        float rounded = (float)floored;
        rounded = rounded/100;
        return rounded;
    }
    
    /**
     * Lazy singleton. It is synchronized so concurrent first calls create only one server, and the
     * constructor is protected so this is the normal way in.
     */
    public static synchronized CombinerServer getInstance() {
       if(instance == null) {
           instance = new CombinerServer();
       }
       return instance;
    }
    
    public boolean waitInitialised() throws InterruptedException {
       // Blocks until start has called notifyInitialised.
       return this.synchronizer.waitInitialised();
    }
    
    public static void main(String[] args) {
        CombinerServer server = CombinerServer.getInstance();
        DefaultProcessController.main(server, args);
    }
    
    public static void scriptedMain(final String[] args) {
        // Runs main on a new thread so the calling script is not blocked by the process
        // controller.
        Runnable runnable = new Runnable() {
           public void run() {
              CombinerServer.main(args);
           }
        };
        Thread t = new Thread(runnable);
        t.start();
    }
}
