/*
 * Lazily builds, on the first static lookup, a process-wide cache that maps command names to
 * CmdFactory instances and to per-factory property maps. The constructor reads name-to-class-name
 * pairs from ServiceConfiguration and instantiates each class through its no-argument constructor.
 * It keeps only CmdFactory instances and loads each kept factory's properties from the
 * configuration manager. getFactory and getProperties share the synchronized singleton creation,
 * trim and lower-case the requested name before lookup, and throw when nothing is cached under it.
 */
package com.caldazo.agent.cmd.service;

import com.caldazo.agent.cmd.exception.CmdFactoryException;
import com.caldazo.agent.cmd.exception.CmdNotFoundException;
import com.caldazo.agent.cmd.spi.CmdFactory;
import com.caldazo.agent.trace.ExceptionCMDAG;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CmdFactoryCache {

	public static final String SERVICE_CONFIGURATION_TYPE = "service";
	public static final String SERVICE_CONFIG_PATH = "agent/factory/";
	
	/**
	 * Created on the first getFactory or getProperties call, under the class lock that those
	 * static synchronized methods hold.
	 */
	private static CmdFactoryCache singleton = null;
    
    private CTLogger category = null;

    /**
     * Maps each factory name, as configured, to its CmdFactory instance. It holds only names whose
     * class loaded, instantiated and implemented CmdFactory.
     */
    private Map factoryMap = null;

    /**
     * Maps each factory name to a synchronized copy of its properties. It has an entry, possibly
     * empty, for exactly the names in factoryMap.
     */
    private Map propertiesMap = null;
        
    protected CmdFactoryCache() {
        super();
        
        category = LoggingManager.getLogger(this.getClass());

        factoryMap = new HashMap();
        propertiesMap = new HashMap();

        // Get Cmd Configuration from ServiceConfiguration
        ServiceConfiguration config = ServiceConfiguration.getInstance();
        Map factoryConf = config.getCmdFactories();
        
        // Initialise factories
        Iterator iterator = factoryConf.keySet().iterator();
        while (iterator.hasNext()) {
            String factoryName = (String) iterator.next();
            String factory = (String) factoryConf.get(factoryName);
            if (category.isDebug4On()) {
                category.debug4(factoryName+":"+factory+" added");
            }
            Class factoryClass;
            try {
                // A missing class is only logged at debug level and skipped, so the name is absent
                // from both maps.
                factoryClass = Class.forName(factory);
            } catch (ClassNotFoundException cnfe) {
                if (category.isDebug4On()) {
                    category.debug4(factory+" class cannot be found");
                }
                // Forget it, no factory nor properties for this command
                continue;
            }
            Object factoryObject; // the instance returned
            try {
                // newInstance needs an accessible no-argument constructor. Either failure is
                // logged as a warning and the entry is skipped.
                factoryObject = factoryClass.newInstance();
            } catch (java.lang.InstantiationException ie) {
                category.warn(6,
                        new Object[] {factoryName}, ie);
                // Factory instanciation has failed. So forget it.
                // No factory and properties for this command
                continue;
            } catch (IllegalAccessException ille) {
                category.warn(5,
                        new Object[] {factoryName}, ille);
                // Factory instanciation has failed. So forget it.
                // No factory and properties for this command
                continue;
            }
            // An instance that is not a CmdFactory is dropped after a warning and goes into
            // neither map.
            if (!(factoryObject instanceof CmdFactory)) {
                category.warn(3,
                        new Object[] {factoryName});
                // Object is not instance of cmd factory. So forget it.
                // No factory and properties for this command
                continue;
            }

            // Finaly put the factory in cache and
            // instanciate its properties
            factoryMap.put(factoryName, factoryObject);
            
        	// try to lookup properties
            ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
            try {
				// Properties come from the service configuration at agent/factory/ plus the
				// factory name. Any failure, including a result that is not a
				// URLPropertiesConfiguration, yields an empty map instead. The HashMap copy lets
				// callers edit the properties without changing the configuration's own map.
				URLPropertiesConfiguration propsConf = (URLPropertiesConfiguration) manager.lookup(SERVICE_CONFIGURATION_TYPE, SERVICE_CONFIG_PATH+factoryName);
	            propertiesMap.put(factoryName, Collections.synchronizedMap(
	            		new HashMap(propsConf.getProperties())));
	        } catch (Exception e) {
	            category.warn(4,
	            		new Object[] {factoryName}, e);
	            propertiesMap.put(factoryName, Collections.synchronizedMap(new HashMap()));
			}
        }
        
        if (category.isDebug4On()) {
            category.debug4("Cmd Factory Cache Created");
        }
    }
    
    public static synchronized CmdFactory getFactory(String name)
            throws CmdFactoryException {
        CTLogger category = LoggingManager.getLogger(CmdFactoryCache.class);
        
        if (singleton==null) {
            singleton = new CmdFactoryCache();
        }
        
        // A null name is treated as empty so that the trim below cannot throw
        // NullPointerException.
        if (name==null) {
        	name = "";
        }

        // The name is logged as given, before trimming and lower-casing.
        if (category.isDebug4On()) {
            category.debug4("Searching Cmd Factory for '"+name+"'");
        }
        // Trim and transform cmd name to lower case
        name = name.trim().toLowerCase();
        
        // Get factory, can be null
        CmdFactory factory =
            (CmdFactory) singleton.factoryMap.get(name);
        // The lookup uses the normalized form, e.g. a request for ' Backup ' is looked up as
        // 'backup' and must equal a configured key exactly. An unknown name is logged as an error
        // and thrown, so callers never receive null.
        if (factory == null) {
            CmdFactoryException e = new CmdFactoryException(ExceptionCMDAG.exception(
                    2,
                    new Object[] {name}));
            category.error(2,
                    new Object[] {name}, e);
            throw e;
        }
        
        // Return factory
        return factory;
    }
    
    public static synchronized Map getProperties(String name)
            throws CmdNotFoundException {
        CTLogger category = LoggingManager.getLogger(CmdFactoryCache.class);
        
        if (singleton==null) {
            singleton = new CmdFactoryCache();
        }
        
        if (name==null) {
        	name = "";
        }

        if (category.isDebug4On()) {
            category.debug4("Searching Factory Properties for '"+name+"'");
        }
        // Trim and transform cmd name to lower case
        name = name.trim().toLowerCase();
        
        // Get properties, can be null
        Map props =
            (Map) singleton.propertiesMap.get(name);
        // The same normalization and failure rule as getFactory applies here.
        if (props == null) {
            CmdNotFoundException e = new CmdNotFoundException(ExceptionCMDAG.exception(
                    2,
                    new Object[] {name}));
            category.error(2,
                    new Object[] {name}, e);
            // On success the shared synchronized map itself is returned, so a change made by one
            // caller is seen by every later caller for that name.
            throw e;
        }
        
        // Return properties
        return props;
    }

}
