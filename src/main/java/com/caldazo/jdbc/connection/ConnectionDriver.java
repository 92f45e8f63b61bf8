/*
 * Wraps a JDBC Driver: the constructors load a driver by name through DriverFactoryService and
 * register it with DriverManager, and getConnection then opens connections through DriverManager
 * using a fixed property set. It also holds validated monitor and pool class names. Each failure
 * is logged with its own numeric code before a DriverException or ConnectionException is thrown.
 */
package com.caldazo.jdbc.connection;

import com.caldazo.jdbc.connection.driver.DriverFactory;
import com.caldazo.jdbc.connection.driver.DriverFactoryService;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Properties;

public class ConnectionDriver {
	
    protected String monitorClass = null;
    
    protected String pooledClass = null;
    
    protected CTLogger category = null;
    
    public ConnectionDriver() { initialise(); }
    
    public ConnectionDriver( Driver driver ) 
    throws DriverException { 
        initialise();
        register( driver );
    }
    
    /**
     * Loading and registering both happen here, so a bad name fails construction with a
     * DriverException.
     */
    public ConnectionDriver( String name ) 
    throws DriverException { 
        initialise(); 
        Driver driver = load( name );
        register( driver );
    }
    
    protected void initialise() { category = LoggingManager.getLogger( this.getClass() ); }
    
    public Driver load( String name ) 
    throws DriverException {
        DriverFactory factory = new DriverFactoryService();
        return factory.getDriver( name );
    }
    
    /**
     * Registration failures from DriverManager are wrapped, keeping only their message.
     */
    public void register( Driver driver )
    throws DriverException {
        if (driver == null) {
            category.error(5);
			throw new DriverException( "The database driver is null" );
		}
        try {
            DriverManager.registerDriver( driver );
        }
        catch(Exception exception) {
            category.error(6, exception);
            throw new DriverException( exception );
        }
    }
    

    public String getMonitorClass() {
        return this.monitorClass;
    }
    
    /**
     * Null and empty names are rejected separately, logged with codes 7 and 8, and the previous
     * value is kept.
     */
    public void setMonitorClass( String name ) throws DriverException {
    	if (name == null) {
            category.error(7);
			throw new DriverException( "The name of the monitor class is null." );
		}
		if (name.length() == 0) {
            category.error(8);
			throw new DriverException( "The name of the monitor class is empty." );
		}
		this.monitorClass = name;
    }

    public String getPooledClass() {
        return this.pooledClass;
    }
    
    /**
     * Same checks as the monitor class setter, with codes 9 and 10.
     */
    public void setPooledClass( String name ) throws DriverException {
    	if(name == null) {
            category.error(9);
			throw new DriverException( "The name of the pool class is null." );
		}
		if (name.length() == 0) {
            category.error(10);
			throw new DriverException( "The name of the pool class is empty" );
		}
		this.pooledClass = name;
    }

    /**
     * Properties is a Hashtable, so a null user or password makes put throw NullPointerException,
     * which is caught below and wrapped like a connection failure.
     */
    public Connection 
    getConnection( String url, String user, String password ) throws ConnectionException {
        try {
        	Properties props = new Properties();
        	props.put("user",user);
        	props.put("password",password);
        	// Every connection is requested with SetBigStringTryClob set to "true", a property
        	// passed to whatever driver serves the URL.
        	props.put("SetBigStringTryClob", "true");
        	return DriverManager.getConnection(url, props);
        }
        catch(Exception exception) {
            category.error(11, exception);
            throw new ConnectionException( exception );
        }
}
}
