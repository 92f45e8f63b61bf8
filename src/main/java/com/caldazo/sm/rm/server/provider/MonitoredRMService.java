package com.caldazo.sm.rm.server.provider;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.SessionRegistry;
import com.caldazo.om.server.GenericOMServer;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.timezone.service.session.TimeZoneManagerRemote;
import com.caldazo.sm.rm.dom.resource.DeletionNumberHelper;
import com.caldazo.sm.rm.dom.resource.events.ResourceEventSessionServer;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionServer;
import com.caldazo.sm.rm.dom.technology.events.TCEventSessionServer;
import com.caldazo.sm.rm.dom.technology.session.TCManagementSessionServer;
import com.caldazo.sm.rm.dom.tiny.session.TinyLookupSessionServer;
import com.caldazo.sm.rm.dom.type.events.RTEventSessionServer;
import com.caldazo.sm.rm.dom.type.session.RTManagementSessionServer;
import com.caldazo.sm.rm.om.sessions.GenericEventServer;
import com.caldazo.sm.rm.persist.PersistenceManager;
import com.caldazo.sm.rm.sync.service.SyncServiceServer;
import com.caldazo.sqm.data.type.service.session.DSTManagerRemote;
import com.caldazo.sqm.gi.service.session.GIManagerRemote;

/**
 * The server class for the Resource Manager service.
 */
public class MonitoredRMService extends GenericOMServer 
{
  /** 
   * The RT session server 
   */
  private RTManagementSessionServer rtServer = null;

  /** 
   * The generator insp session server 
   */
  private GIManagerRemote giServer = null;


  /** 
   * The DST session server 
   */
  private DSTManagerRemote dstServer = null;


  /** 
   * The RTC session server 
   */
  private TCManagementSessionServer rtcServer = null;
  
  /** 
   * The resource session server 
   */
  private ResourceManagementSessionServer resourceServer = null;
  
  /** 
   * The resource event session server 
   */
  private ResourceEventSessionServer resourceEventServer = null;

  /** 
   * The resource group event session server (the groups' events have their own entity type) 
   */
  private GenericEventServer rgEventServer = null;

  /** 
   * The RT event session server 
   */
  private RTEventSessionServer rtEventServer = null;

  /** 
   * The TC event session server 
   */  
  private TCEventSessionServer  tcEventServer = null;

  /** 
   * The tinylookup session server 
   */
  private TinyLookupSessionServer tinyLookupServer;
  
  /**
   * the TimeZoneMagerRemote
   */
  private TimeZoneManagerRemote tzServer = null;
  
  /** 
   * The delete number helper 
   */
  private DeletionNumberHelper  deleteNumberHelper = null;
  
  /**
   * The sync service 
   */
  private SyncServiceServer syncService;

  
  /** 
   * The category for logging messages.
   */
  protected CTLogger category = null;
  
  public MonitoredRMService() 
  {
    super();
  }
  
  
  @Override
  public void init(ProcessController controller, String args[])
                                                   throws Exception
  {
  	super.init(controller, args);
    // create the logging category 

    category = LoggingManager.getLogger(getClass());
    
//  set up delete number helper
    deleteNumberHelper = new DeletionNumberHelper();
    
    
    // register the required key generator factory into the system
    category.debug2("Registering a key generation factory");
	// The key generator factory is registered before any session server is built, so servers that
	// persist data during construction can already obtain keys.
	new KeyGeneratorLoader();    
    
    category.debug2("Doing phase 1 initialisation of RM service.");
    rtcServer = new TCManagementSessionServer();
    tcEventServer  = new TCEventSessionServer();
    rtServer  = new RTManagementSessionServer();
    rtEventServer = new RTEventSessionServer();

    // Only the generator inspection server is given an explicit init call during phase one.
    giServer = new GIManagerRemote() ;
    giServer.init();

    tzServer = new  TimeZoneManagerRemote();
    
    dstServer =  new DSTManagerRemote();
    
    
    // The resource, tiny lookup and sync servers take the resource type server, so rtServer must
    // be created before them.
    resourceServer = new ResourceManagementSessionServer(rtServer);
    resourceEventServer = new ResourceEventSessionServer() ;
    rgEventServer = new GenericEventServer("RESOURCEGROUP");
    tinyLookupServer = new TinyLookupSessionServer(this.rtServer);
    syncService = new SyncServiceServer(this.rtServer);
    category.debug2("Phase 1 initialisation of RM service complete.");
  }
  
  /**
   * Initialises all sessions servers and RMOM servers.
   */
  public void start() throws Exception
  {
    super.start();
    category.debug2("Doing phase 2 initialisation of RM service.");

    // Get the session registry as all sessions are now going to be registered.
    SessionRegistry registry = SessionRegistryImpl.getSessionRegistry();
    

    // register all session servers  with the session registry 
    category.debug2("Registering technology category server...");
    // Technology category and resource type servers are registered before they are cross linked,
    // and both must exist before doPhaseTwoInitialisation is called on either.
    register(registry, rtcServer);
    category.debug2("Registering technology event server...");
    register(registry, tcEventServer);
    
    category.debug2("Registering resource type server...");
    register(registry, rtServer);

    category.debug2("Registering resource type event server...");
    register(registry, rtEventServer);

    // Now cross link technology category servers to resource type servers.
    rtcServer.doPhaseTwoInitialisation(rtServer);
    rtServer.doPhaseTwoInitialisation(rtcServer);
     
    //next register  with session registrar
    
    category.debug2("Registering DataSource Type server...");
    // These three sessions go to the session registrar, not the session registry, and they are
    // registered before the resource server's phase two, which receives dstServer and giServer.
    SessionRegistrar sr = SessionRegistrar.getSessionRegistrar();
    sr.registerSession(dstServer);
    
    sr.registerSession(giServer);
    
    sr.registerSession(tzServer);
    
     
    category.debug2("Registering resource server...");
    register(registry, resourceServer );

    category.debug2("Registering resource event server...");
    register(registry, resourceEventServer );    
    register(registry, rgEventServer );
    // Phase two of the resource server needs the DST server, the generator inspection server and
    // the deletion helper created in init.
    resourceServer.doPhaseTwoInitialisation(dstServer,giServer,deleteNumberHelper);
     
    category.debug2("Registering tiny lookup server..");
    register(registry, tinyLookupServer );     
    
    
    category.debug2("Registering sync server..");
    register(registry, syncService );     
    
    
    
    category.debug2("Phase 2 initialisation of RM service complete.");
    
     System.err.println("ResourceTopology Process Startup done.");
  }
  
  /**
   * Closes all sessions servers and RMOM servers.
   */
  public void shutdown() 
  {
    category.debug2("Performing shut down of the RM service.");
    
    // Get the session registry this is where all the sessions must be unregistered from.
    SessionRegistry registry = SessionRegistryImpl.getSessionRegistry();
    
    // unregister all session servers (phase two)
    
    category.debug2("Unregistering resource server..");
    // Shutdown runs roughly in the reverse order of start, with resource servers first and
    // technology category servers last, and persistence is closed only after every server has been
    // unregistered.
    unregister(registry, resourceServer);
    category.debug2("Unregistering resource event server..");
    unregister(registry, resourceEventServer);

    category.debug2("Unregistering resource type server..");
    unregister(registry, rtServer);
    
    category.debug2("Unregistering resource type event server..");    
    unregister(registry, rtEventServer);

    
    category.debug2("Unregistering tiny lookup server...");     
    unregister(registry, tinyLookupServer);

    category.debug2("Unregistering tiny lookup server...");     
    unregister(registry, syncService);
    
    category.debug2("Unregistering DataSource Type server..");    
    // Each registrar unregistration is null guarded and wrapped separately, so a failure on one is
    // logged and the remaining servers are still unregistered.
    if (dstServer != null)
    {
      SessionRegistrar sr = SessionRegistrar.getSessionRegistrar();
      try {
		sr.unregisterSession(dstServer);
	} catch (Exception e) 
	{
		category.error(e);
	}
    }
    
    if (giServer != null)
    {
      SessionRegistrar sr = SessionRegistrar.getSessionRegistrar();
      try {
		sr.unregisterSession(giServer);
	} catch (Exception e) {
		category.error(e);
		
	}
    }

    if (tzServer != null)
    {
      SessionRegistrar sr = SessionRegistrar.getSessionRegistrar();
      try {
		sr.unregisterSession(tzServer);
	} catch (Exception e) {
		category.error(e);
		
	}
    }

    //next unregister
    
    category.debug2("Unregistering technology category server..");    
    unregister(registry, rtcServer);
    
    category.debug2("Unregistering technology event server..");   
    unregister(registry, tcEventServer);
    
    // close all connections to Persistency 
    PersistenceManager pm = PersistenceManager.getPersistenceManager();
    
    // All persistence connections are closed before the superclass shutdown runs.
    pm.close();
    
    
    

    super.shutdown();
  }
  
  /**
   * The application running as a stand alone process.
   * 
   * @param   args  The standard command line args.
   */

  public static void main(final String args[]) 
  {  
      try {
        MonitoredRMService server = new MonitoredRMService();
        
        
  
        
        // Startup failures are only printed here; init and start are driven by the process
        // controller.
        DefaultProcessController.main(server,args);
        
      } catch(Exception e){
        e.printStackTrace();
      }
       
    }
}
