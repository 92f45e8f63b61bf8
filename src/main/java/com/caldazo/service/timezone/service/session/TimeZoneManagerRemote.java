/*
 * Server-side time zone session. The constructor passes "TZ" and "default" to
 * GenericSessionRemote, matching SESSION_URN and SESSION_DN in TimeZoneManagementLocal, then takes
 * the TimeZoneProvisioningManager instance that getAllTimeZones delegates to. makeProxy wraps this
 * object in a TimeZoneManagerLocal, which calls back into getAllTimeZones and turns remote
 * failures into TimeZoneManagementException.
 */
package com.caldazo.service.timezone.service.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.timezone.management.TimeZoneProvisioningManager;
import com.caldazo.service.timezone.service.spi.session.TimeZoneManagementRemote;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.util.TimeZoneManagementException;

import java.rmi.RemoteException;

/**
 * Remote implementation of the time zone session bean
 */
public class TimeZoneManagerRemote extends GenericSessionRemote implements TimeZoneManagementRemote {

    static final long serialVersionUID = -1;
	
    private CTLogger logger = null;
    private TimeZoneProvisioningManager tzManager = null;
    
    public TimeZoneManagerRemote() throws RemoteException, TimeZoneManagementException
    {
    	super("TZ","default");
    	// setting up the log
    	this.logger = LoggingManager.getLogger(getClass());    
    	// TimeZoneProvisioningManager.getInstance may throw TimeZoneManagementException, which is
    	// why the constructor declares it.
    	tzManager = TimeZoneProvisioningManager.getInstance();
    }
    
    public Session makeProxy() throws RemoteException
    {
    	TimeZoneManagerLocal session = null;
    	try 
    	{
			session = new TimeZoneManagerLocal(this);
		} 
    	catch (OMIllegalArgumentException e) 
    	{
    		// On failure the error is only logged and makeProxy returns null instead of throwing,
    		// so callers must check the result for null.
    		logger.error(5,e);
		}
    	return session;
    }
    //----------------------------------------------------------------------------------------------------------------
    public synchronized TimeZone[] getAllTimeZones() throws TimeZoneManagementException, RemoteException
    {
    	// The method is synchronized, so concurrent remote calls on this session reach the
    	// provisioning manager one at a time.
    	return tzManager.getAllTimeZones();
    }
    
    /**
     * Releasing this session frees nothing and leaves tzManager in place.
     */
    public synchronized void release() throws RemoteException
    {    	
    }
    
    //----------------------------------------------------------------------------------------------------------------

}
