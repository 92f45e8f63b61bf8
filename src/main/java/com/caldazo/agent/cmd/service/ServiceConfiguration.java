/*
 * Reads the command agent settings once from the "service" configuration at path "agent/cmd" and
 * serves them through a lazily created singleton. The constructor overrides the agent name and
 * both ports when those properties exist. It collects every property under the factory prefix into
 * a read-only map from lowercased command name to factory value. Any failure while reading becomes
 * an Error.
 */
package com.caldazo.agent.cmd.service;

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

/**
 * Class to represent the Service Agent Configuration.
 *
 */
public class ServiceConfiguration {

    private static ServiceConfiguration singleton = null ;


    public static final String SERVICE_CONFIGURATION_TYPE = "service" ;
    public static final String SERVICE_CONFIG_PATH = "agent/cmd" ;
    public static final String CMD_PORT_PROPERTY = "com.caldazo.agent.cmd.port" ;
    public static final String CMD_NAME_PROPERTY = "com.caldazo.agent.cmd.name" ;

    public static final String REGISTRY_PORT_PROPERTY = "com.caldazo.agent.registry.port" ;
    public static final String CMD_FACTORY_PREFIX = "com.caldazo.agent.cmd.factory." ;


    /**
     * Defaults used when the configuration omits these properties. They are parsed back from
     * string form, so a non-numeric configured value fails the whole load.
     */
    private int registryPort = 6810 ;
    private int cmdPort = 0 ;

    private String name = "CmdAgent" ;

    private Map cmdFactories = new HashMap() ;

    /** Category for trace facility */
    private CTLogger category = null ;


    protected ServiceConfiguration() {
        category = LoggingManager.getLogger(this.getClass()) ;
        if( category.isDebug4On() ) {
        	category.debug4("Reading agent configuration") ;
        }

        ConfigurationManager manager = ConfigurationManagerFactory.getInstance() ;
        try {
            URLPropertiesConfiguration config =
                (URLPropertiesConfiguration)manager.lookup( SERVICE_CONFIGURATION_TYPE,SERVICE_CONFIG_PATH ) ;

        	name = config.getProperty(CMD_NAME_PROPERTY,name) ;

            registryPort = Integer.parseInt( config.getProperty(REGISTRY_PORT_PROPERTY,Integer.toString(registryPort)) ) ;
            cmdPort = Integer.parseInt( config.getProperty(CMD_PORT_PROPERTY,Integer.toString(cmdPort)) ) ;
            String propName ;
            for( Iterator it = config.iterator() ; it.hasNext() ; ) {
                propName = (String)it.next() ;
                if( !propName.startsWith( CMD_FACTORY_PREFIX ) ) continue ;

                String factory = config.getProperty( propName ) ;
                // The key after the prefix, lowercased, names the command:
                // com.caldazo.agent.cmd.factory.Ping maps to ping.
                String factoryName = propName.substring(CMD_FACTORY_PREFIX.length()).toLowerCase() ;
                if( category.isDebug4On() ) {
                	category.debug4("factory "+factoryName+"("+factory+") declared") ;
                }
                cmdFactories.put( factoryName, factory ) ;
            }
            // Wrapped read-only so callers of getCmdFactories cannot change the table.
            cmdFactories = Collections.unmodifiableMap( cmdFactories ) ;

        } catch (Exception e) {
            Error err = new Error(ExceptionCMDAG.exception(1));
        	this.category.error(1);
        	throw err;
        }
    }


    public int getRegistryPort() {
        return registryPort ;
    }


    public int getCmdPort() {
    	return cmdPort ;
    }


    public String getCmdName() {
    	return name ;
    }


    public Map getCmdFactories() {
        return cmdFactories ;
    }


    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ServiceConfiguration getInstance() {
        if( singleton==null ) {
            singleton = new ServiceConfiguration() ;
        }
        return singleton ;
    }
}
