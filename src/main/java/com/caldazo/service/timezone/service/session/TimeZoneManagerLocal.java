/*
 * Lets local callers fetch every time zone without handling RemoteException. The constructor hands
 * the remote session and the TZ session URN to GenericSessionLocal, and getAllTimeZones calls
 * through the inherited session field, logging any RemoteException before rethrowing it as a
 * TimeZoneManagementException.
 */
package com.caldazo.service.timezone.service.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.service.timezone.service.spi.session.TimeZoneManagementLocal;
import com.caldazo.service.timezone.service.spi.session.TimeZoneManagementRemote;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.util.TimeZoneManagementException;

import java.rmi.RemoteException;

/**
 * Local implementation of the corresponding remote instance bean
 */
public class TimeZoneManagerLocal extends GenericSessionLocal implements TimeZoneManagementLocal
{
	static final long serialVersionUID = -1L;
	
	public TimeZoneManagerLocal(TimeZoneManagementRemote session) throws OMIllegalArgumentException
	{
		super(TimeZoneManagementLocal.SESSION_URN,session);
	}
	//----------------------------------------------------------------------------------------------------------------
	public TimeZone[] getAllTimeZones() throws TimeZoneManagementException
	{
		try
		{
			// The cast assumes the inherited session is the TimeZoneManagementRemote given to the
			// constructor.
			return ((TimeZoneManagementRemote)session).getAllTimeZones();
		}
		catch (RemoteException e)
		{
			getLogger().error(e);
			// Only the message is carried over, so the original stack trace survives only in the
			// log entry above.
			throw new TimeZoneManagementException(e.getMessage());
		}				
	}
	//----------------------------------------------------------------------------------------------------------------

	public CTLogger getLogger() {
		// Looks the logger up on every call, keyed by the runtime class, so a subclass logs under
		// its own name.
		return LoggingManager.getLogger(getClass());
	}
	//----------------------------------------------------------------------------------------------------------------
}
