/*
 * Remote contract for the time zone session; its getAllTimeZones adds RemoteException, which
 * TimeZoneManagerLocal turns into TimeZoneManagementException.
 */
package com.caldazo.service.timezone.service.spi.session;

import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.util.TimeZoneManagementException;

import java.rmi.RemoteException;

public interface TimeZoneManagementRemote extends SessionRemote 
{	
	public TimeZone[] getAllTimeZones() throws TimeZoneManagementException, RemoteException;

}
