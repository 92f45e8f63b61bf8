/*
 * Starts an adapter as an OM server process: a constructor takes or loads an
 * AdapterInstantiationHelper and hands the instance to DefaultProcessController. init builds the
 * adapter in a fixed order. It creates the mediation components and registers incidents, creates a
 * LookupBrokerImpl and records the configured data source in its shared map, loads the publisher
 * context, provisions models through the nested FilterFeeder, and creates the processing managers
 * before configureDataSources wires a DataSourceManager. start starts DataCollection before the OM
 * server. Normal shutdown and the Error path both export incident state.
 */
package com.caldazo.sm.sqm.framework;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.om.server.GenericOMServer;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.ConfigurationItems;
import com.caldazo.sm.mediation.spi.bootstrap.AdapterInstantiationHelper;
import com.caldazo.sm.mediation.utilities.DataSourceTimeConverter;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.shared.incident.AdapterIncidentManager;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceTypeLookup;
import com.caldazo.sm.shared.interfaces.incident.IncidentManager;
import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentException;
import com.caldazo.sm.shared.interfaces.resource.ResourceTypeLookup;
import com.caldazo.sm.sqm.batch.BatchQueueMgr;
import com.caldazo.sm.sqm.computation.ComputationModule;
import com.caldazo.sm.sqm.data.PublisherContextAnalyzer;
import com.caldazo.sm.sqm.formula.FormulaManager;
import com.caldazo.sm.sqm.gi.GICache;
import com.caldazo.sm.sqm.incidents.AdapterErrorIncident;
import com.caldazo.sm.sqm.incidents.CorruptDataIncident;
import com.caldazo.sm.sqm.incidents.LossOfSignalIncident;
import com.caldazo.sm.sqm.incidents.NoDataIncident;
import com.caldazo.sm.sqm.indicmgmt.IndicatorManager;
import com.caldazo.sm.sqm.kpiprocessing.DataCollection;
import com.caldazo.sm.sqm.kpiprocessing.DataSourceManager;
import com.caldazo.sm.sqm.kpiprocessing.DataSourceTypeManager;
import com.caldazo.sm.sqm.kpiprocessing.KPIProcessorBuilder;
import com.caldazo.sm.sqm.kpiprocessing.KPIProcessorException;
import com.caldazo.sm.sqm.kpipublishing.KPIPublisherManager;
import com.caldazo.sm.sqm.messaging.MessagingManager;
import com.caldazo.sm.sqm.model.IndicatorModelCreator;
import com.caldazo.sm.sqm.model.ModelProcessor;
import com.caldazo.sm.sqm.model.ModelProvisioningException;
import com.caldazo.sm.sqm.persist.KPIPersistenceAccessImpl;
import com.caldazo.sm.sqm.persist.RPKQIPersistenceManager;
import com.caldazo.sm.sqm.persist.historical.manager.HistoricalSnapshotManager;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.shared.component.LookupBroker;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;
import com.caldazo.sm.sqm.util.DataSourceDetails;
import com.caldazo.snmp.log.Snmp4jLogFactory;
import com.caldazo.util.ProcessSystemParameters;
import com.caldazo.util.SystemParametersException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.snmp4j.log.LogFactory;

/**
 * OM server process of an adapter. Sets up the data source, provisions the
 * models and creates the processing managers before data collection starts.
 */
public class AdapterFramework extends GenericOMServer {
    // supplies the DataSource Type and context information
    private AdapterInstantiationHelper adapterInstantiationHelper = null;

    // the ParameterManager or properties
    private ParameterManagerImpl paramManager = null;

    // the DataSourceManager
    private DataSourceManager dataSourceManager = null;

    // the BatchQueueMgr instance
    private BatchQueueMgr batchQueueMgr = null;

    // the Infrastructure Adapter components
    private FreebieMediationComponents components;

    /**
     * Created in init and given to both the mediation components and the KPI processor builder, so
     * both use the same persistence access.
     */
    private KPIPersistenceAccessImpl kpiPersistAccessImpl;

    private String contextInfo;

    /**
     * Class objects are looked up by name on first use and kept in these fields, so later uses
     * skip Class.forName; a missing class surfaces as NoClassDefFoundError through classForName.
     */
    static Class adapterInstantiationHelperClass;
    static Class lookupBrokerClass;
    static Class dataCollectionClass;

    // Create an Adapter instance with the specified AdapterInstantiationHelper
    public AdapterFramework(String[] args,
                            AdapterInstantiationHelper adapterInstantiationHelper) {
        // this() sets the logger, the parameter manager and the server DN first; the helper is
        // assigned before the controller receives the instance because init and
        // configureDataSources read it.
        this();
        this.adapterInstantiationHelper = adapterInstantiationHelper;
        DefaultProcessController.main(this, args); // set our Adapter going
    }

    // Create an Adapter instance with the AdapterInstantiationHelper implementation specified from the first argument
    public AdapterFramework(String[] args) {
        this();

        // args[0] must name the helper class; with no arguments the process exits with status -1
        // before any class is loaded.
        if (args.length < 1) {
            System.err
                    .println("AdapterInstantiationHelper implementation must be supplied as argument");
            System.exit(-1);
        }

        Class clazz = null;

        try {
            clazz = Class.forName(args[0]);
        } catch (ClassNotFoundException exception) {
            System.err.println(args[0] + " not on CLASSPATH");
            System.exit(-1);
        }

        // The class is created through its nullary constructor; each failure below prints a reason
        // and exits with -1, and a class that is not an AdapterInstantiationHelper fails at the
        // cast.
        try {
            adapterInstantiationHelper = (AdapterInstantiationHelper) clazz
                    .newInstance();
        } catch (ClassCastException ccException) {
            System.err.println(args[0] + " does not implement "
            + (adapterInstantiationHelperClass == null ? (adapterInstantiationHelperClass = AdapterFramework.classForName("com.caldazo.sm.mediation.spi.bootstrap.AdapterInstantiationHelper")) : adapterInstantiationHelperClass));
            System.exit(-1);
        } catch (IllegalAccessException iaException) {
            System.err.println(args[0]
                    + "'s class or nullary constructor is not accessible:"
                    + iaException.getMessage());
            System.exit(-1);
        } catch (InstantiationException iException) {
            System.err
                    .println(
                            args[0]
                                    + " represents an abstract class, an interface, an array class,"
                                    + " a primitive type, or void; or if the class has no nullary constructor; or"
                                    + " its instantiation fails for some other reason: "
                                    + iException.getMessage());
            System.exit(-1);
        } catch (ExceptionInInitializerError error) {
            System.err.println("Exception in " + args[0] + "'s constructor: "
                    + error.getException().getMessage());
            System.exit(-1);
        } catch (SecurityException exception) {
            System.err.println("Security Exception: " + exception.getMessage());
            System.exit(-1);
        }

        // The helper class name is dropped and the rest is forwarded: for {"a.Helper", "-x", "1"},
        // size is 2 and newArgs is {"-x", "1"}.
        int size = args.length - 1;
        String[] newArgs = new String[size];
        System.arraycopy(args, 1, newArgs, 0, size);
        try {
        	// An Error escaping the controller first triggers an incident-state export and is then
        	// rethrown, so the state is written even when startup dies abnormally.
        	DefaultProcessController.main(this, newArgs); // set our Adapter going
        } catch (Error e) {
        	// Handle ungraceful shutdown
        	handleUngracefullShutdown();
        	throw e;
        }
    }
    
    /**
     * Exports incident state on the Error path; an export failure is only printed, so the Error
     * being handled stays the one rethrown.
     */
    private void handleUngracefullShutdown () {
       try {
          AdapterIncidentManager.getInstance().export();
       }
       catch (IncidentException incidentException) {
          System.err.println
             ("Error encountered while exporting Adapter incident state during an ungracefull shutdown " +
              " Root Cause: " + incidentException.getMessage());

       }

    }

    /**
     * Acquires the logger and the parameter manager and sets the server DN.
     */
    protected AdapterFramework() {
        super();
        category = LoggingManager
                .getLogger(getClass());
        paramManager = ParameterManagerImpl.getParameterManager();
        setServerDN();
    }

    /**
     * Sets the server DN system property to the process name.
     */
    private void setServerDN() {
        // The process name becomes the "com.caldazo.om.serverdn" property; failure to read it is
        // fatal and surfaces as an Error.
        ProcessSystemParameters processParameters = new ProcessSystemParameters();

        String appName = null;

        try {
            appName = processParameters.getProcessName();
        } catch (SystemParametersException exception) {
            throw new Error(exception.getMessage());
        }

        System
                .setProperty("com.caldazo.om.serverdn",
                        appName);
    }

    public void init(ProcessController controller, String[] args)
            throws Exception {
        // OM initialisation runs first; the instance is then registered in ComponentManager under
        // AdapterFramework so other components can look it up.
        super.init(controller, args); // allow OM to initialise
        ComponentManager.getInstance().register(AdapterFramework.class, this);

        LogFactory.setLogFactory(new Snmp4jLogFactory());

        // Persistence access is built before the components, which take it, and the components
        // must exist before registerIncidents initialises the incident manager with them.
        kpiPersistAccessImpl = new KPIPersistenceAccessImpl();
        components = new FreebieMediationComponents(args, kpiPersistAccessImpl);
        
        // register incidents

        registerIncidents();

        // Constructing the broker registers it and its DataSourceLookup in ComponentManager, and
        // configureDataSources later fetches it from there, so it must be built here first; its
        // type lookup returns the single type built from the helper's name.
        LookupBrokerImpl lookupBroker = new LookupBrokerImpl(
                adapterInstantiationHelper.getDataSourceType(), args);

        String dataSourceTypeName = adapterInstantiationHelper.getDataSourceType();
        DataSourceTypeLookup dataSourceTypes = lookupBroker.getDataSourceTypeLookup();
        DataSourceType dsType = dataSourceTypes.getDataSourceType(dataSourceTypeName);
        
        // self-provision data source
        ConfigurationItems cfg = components.getConfigurationItems();
        ConfigurationItem dsConf = cfg.getDataSourceConfiguration();
        DataSourceDetails ds = new DataSourceDetails(dsType, dsConf);
        
        // Time conversion in the mediation components is based on this data source's details.
        components.setTimeConverter(new DataSourceTimeConverter(ds));
        
        // add data source to list of data sources managed by the lookup broker
        LookupBrokerImpl.dataSources.put(ds.getName(), ds);

        // Initialise the BatchQueueMgr instance
        batchQueueMgr = BatchQueueMgr.getInstance();

        // Formula Manager
        {
            FormulaManager formulaManager = new FormulaManager();
            if (category.isDebug1On()) {
                category.debug1("Created FormulaManager:" + formulaManager);
            }
        }

        // context information from the helper, else from the generic collector configuration
        contextInfo = adapterInstantiationHelper.getContextInfo();
        if(contextInfo == null) {
            ConfigurationItem cCfg = components.getConfigurationItems().getCollectorConfigurationItems().getGenericCollectorConfig();
            contextInfo = cCfg.getString("contextdef", null);
            if (contextInfo!=null) {
                contextInfo = cCfg.getFilename("contextdef",true);
                contextInfo = "file://" + contextInfo;
            }
        }

        // The analyzer loaded from the context supplies the resource types resolved below and is
        // given to the model creator.
        PublisherContextAnalyzer ca = new PublisherContextAnalyzer();
        ca.load(contextInfo);

        ResourceManagerFacade resourceManagerFacade = ResourceManagerFacade.getInstance();

        // create the TimeZoneLookup component
        TimeZoneLookup timeZoneLookup = TimeZoneLookup.getInstance();

        // create the GICache
        GICache gICache = GICache.getInstance();

        // Phase-two initialisation of the resource manager runs before models are loaded, since
        // FilterFeeder resolves resource types through this facade.
        resourceManagerFacade.doPhaseTwoInitialisation();

        // Models are provisioned in two passes. loadModels hands each data source type's models to
        // the feeder, which checks their resource types and holds them. The context's resource
        // types are then resolved and resources and groups reloaded. Finally resume passes the
        // held models to the model creator itself.
        IndicatorModelCreator modelProvisioner = new IndicatorModelCreator(ca);
        FilterFeeder feeder = new FilterFeeder(resourceManagerFacade);
        modelProvisioner.loadModels(feeder);
        feeder.processResourceTypes(ca.getResourceTypes());
        resourceManagerFacade.reloadResourceAndGroups();
        feeder.resume(modelProvisioner);

        // The subclass hook runs after models are provisioned and before the managers below are
        // created.
        doCustomProcessInitialisation();
        
        KPIPublisherManager kpiPublisherManager = new KPIPublisherManager();
        if (category.isDebug1On()) {
            category.debug1("Created KPIPublisherManager:" + kpiPublisherManager);
        }

        MessagingManager messagingManager = new MessagingManager();
        if (category.isDebug1On()) {
            category.debug1("Created MessagingManager:" + messagingManager);
        }

        IndicatorManager indicatorManager = new IndicatorManager();
        if (category.isDebug1On()) {
            category.debug1("Created IndicatorManager:" + indicatorManager);
        }

        HistoricalSnapshotManager historicalSnapshotManager = new HistoricalSnapshotManager();
        if (category.isDebug1On()) {
            category.debug1("Created HistoricalSnapshotManager:" + historicalSnapshotManager);
        }

        // RPKQI persistence is on unless this parameter is set to false; it defaults to true when
        // absent.
        String key = "toolkit.config.persistence.rpkqi.enable";
        boolean enable = paramManager.getConfigurationParameters().getBoolean(
                key, true);
        if (enable) {
            RPKQIPersistenceManager rpkqiManager = new RPKQIPersistenceManager();
            if (category.isDebug1On()) {
                category.debug1("Created RPKQIPersistenceManager:" + rpkqiManager);
            }
        }

        // The computation module's thread count comes from the tuning parameters.
        int computationPoolSize = paramManager.getComputationThreads();
        ComputationModule computationModule = new ComputationModule(
                computationPoolSize);
        if (category.isDebug1On()) {
            category.debug1("Created ComputationModule:" + computationModule);
        }

        // configure data sources
        configureDataSources(ds);
    }

    /**
     * The data source's configuration.
     */
    public ConfigurationItem getDataSourceConfig() {
        // Reads through the components created in init, so it can only be used after init has run.
        return components.getConfigurationItems().getDataSourceConfiguration();
    }

    /**
     * Builds the KPI processing chain for the one data source created in init. It makes a
     * processor builder from the helper, the context and the persistence access, then a
     * DataSourceManager for the type, and registers both with a DataSourceTypeManager.
     */
    protected void configureDataSources(DataSourceDetails ds) throws KPIProcessorException {
        // create the KPI processor builder
        KPIProcessorBuilder kpiProcessorBuilder = new KPIProcessorBuilder(adapterInstantiationHelper, contextInfo, kpiPersistAccessImpl);

        // get datasource type 
        String dataSourceTypeName = adapterInstantiationHelper.getDataSourceType();
        ComponentManager componentManager = ComponentManager.getInstance();
        // This resolves to the LookupBrokerImpl built in init, which registered itself under the
        // LookupBroker interface.
        LookupBroker lookupBroker = (LookupBroker) componentManager.getImplementation(
                        lookupBrokerClass == null ? (lookupBrokerClass = AdapterFramework.classForName("com.caldazo.sm.sqm.shared.component.LookupBroker")) : lookupBrokerClass);
        DataSourceTypeManager dataSourceTypeManager = new DataSourceTypeManager();
        
        // get the configured dataSourceType

        DataSourceTypeLookup dataSourceTypes = lookupBroker.getDataSourceTypeLookup();
        DataSourceType dsType = dataSourceTypes.getDataSourceType(dataSourceTypeName);

        // get datasource, in this case, using the configuration
        ConfigurationItems cfg = components.getConfigurationItems();
        ConfigurationItem dsConf = cfg.getDataSourceConfiguration();
            
        if (category.isDebug1On()) {
            category.debug1("Got ConfigurationItem:" + dsConf);
        }
            
        // create datasource manager
        dataSourceManager = new DataSourceManager(dsType, components, kpiProcessorBuilder);

        // The manager for the type is added before the data source itself.
        dataSourceTypeManager.addDataSourceManager(dataSourceManager);
        
        // now add the datasource
        dataSourceTypeManager.addDataSource(ds);
        
    }

    /**
     * Register any Adapter specific incidents
     */
    private void registerIncidents() throws IncidentException {
        // register incidents with incident manager
        IncidentManager incidentManager = AdapterIncidentManager.getInstance();

        ((AdapterIncidentManager) incidentManager).initialise(components);

        // Stand-alone incidents
        incidentManager.manage(new LossOfSignalIncident());
        incidentManager.manage(new NoDataIncident());
        incidentManager.manage(new CorruptDataIncident());
        incidentManager.manage(new AdapterErrorIncident());

        // reload is called only after all four incidents have been handed to the manager.
        incidentManager.reload();
    }

    /**
     * Starts data collection, then starts the OM server.
     */
    public void start() throws Exception {
        // trigger data processing
        ComponentManager componentManager = ComponentManager.getInstance();
        // DataCollection is looked up by interface in ComponentManager and started before the OM
        // server's own start.
        DataCollection dataCollection = (DataCollection) componentManager
                .getImplementation(
                        dataCollectionClass == null ? (dataCollectionClass = AdapterFramework.classForName("com.caldazo.sm.sqm.kpiprocessing.DataCollection")) : dataCollectionClass);
        dataCollection.start();

        super.start();
    }

    /**
     * Shutdown the adapter instance.
     */
    public void shutdown() {
        // The batch queue is shut down only when the shutdown.immediate system property is set, to
        // any value.
        if (System.getProperty("shutdown.immediate") != null) {
            batchQueueMgr.shutdown();
        }
        
        // An export failure is only printed, so super.shutdown still runs.
        try {
           AdapterIncidentManager.getInstance().export();
       }
       catch (IncidentException incidentException) {
          System.err.println
             ("Error encountered while exporting Adapter incident state " +
              " Root Cause: " + incidentException.getMessage());

       }
        
        super.shutdown();
    }

    /**
     * Hook for adapter-specific initialisation, called after model provisioning
     * and before the publishing and computation managers are created.
     */
    protected void doCustomProcessInitialisation() {
    }

    /**
     * The constructor does all the work, including handing the instance to the process controller;
     * args[0] names the helper class.
     */
    public static void main(String[] args) {
        AdapterFramework adapterframework = new AdapterFramework(args);
    }
    
    /**
     * Loads a class by name; a missing class becomes a NoClassDefFoundError whose cause is the
     * ClassNotFoundException.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
    /**
     * A ModelProcessor that checks models against the resource type lookup and holds them per data
     * source type until resume forwards them to another ModelProcessor.
     */
    private static class FilterFeeder implements ModelProcessor {

        private final ResourceTypeLookup lookup;
        /**
         * Maps each DataSourceType to its Set of models; a later processModels call for the same
         * type replaces the earlier set.
         */
        private final HashMap models;

        public FilterFeeder(ResourceTypeLookup lookup) {
            this.lookup = lookup;
            this.models = new HashMap();
        }

        /**
         * The lookup must find each model's resource type, and its breakdown resource type when it
         * has one. Any exception becomes a ModelProvisioningException naming the model, and the
         * set is stored only when every model passes.
         */
        public void processModels(DataSourceType dataSourceType, Set models) throws ModelProvisioningException {
            for (Iterator iter = models.iterator(); iter.hasNext();) {
                SimpleKqiModelValue model = (SimpleKqiModelValue) iter.next();
                
                try {
                    this.lookup.getResourceType(model.extractResourceTypeKey());
                    final ResourceTypeKey breakDownResType = model.extractBreakdownRTKey();
                    if (breakDownResType != null){
                        this.lookup.getResourceType(breakDownResType);
                    }
                }catch (Exception e) {
                    // If reading the model name also fails, this placeholder is kept so the error
                    // message can still be built.
                    String modelName = "UNKOWN";
                    try { 
                        modelName = model.getModelName(); 
                    }catch (Exception ex) {  }
                    
                    final String msg = new StringBuffer().append("Adapter Model Provisioning error for model <")
                        .append(modelName).append(">, message=").append(e.getMessage()).toString();
                    ModelProvisioningException mpe = new ModelProvisioningException(msg);
                    throw mpe;
                }
            }
            
            this.models.put(dataSourceType, models);
        }

        /**
         * Looks up each named resource type in array order; only the lookups are made, and nothing
         * is stored.
         */
        public void processResourceTypes(String[] resourceTypes) {
            for (int i = 0; i < resourceTypes.length; i++) {
                this.lookup.getResourceType(resourceTypes[i]);
            }
        }

        /**
         * Forwards every stored set to the given processor in HashMap order, so no order between
         * data source types is guaranteed; an exception stops the remaining entries.
         */
        public void resume(ModelProcessor modelProcessor) throws ModelProvisioningException {
            for (Iterator iter = this.models.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                DataSourceType dataSourceType = (DataSourceType) entry.getKey();
                Set models = (Set) entry.getValue();
                
                modelProcessor.processModels(dataSourceType, models);
            }
        }
    }
}
