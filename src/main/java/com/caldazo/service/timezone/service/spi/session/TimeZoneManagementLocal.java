/*
 * Local view of the time zone session whose getAllTimeZones throws only
 * TimeZoneManagementException; SESSION_URN and SESSION_DN match the literals TimeZoneManagerRemote
 * passes to its superclass.
 */
package com.caldazo.service.timezone.service.spi.session;

import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.util.TimeZoneManagementException;

public interface TimeZoneManagementLocal extends SessionLocal
{	
	public static final String SESSION_DN             = "default";
	public static final String SESSION_URN            = "TZ";
	public static final String ENTITY_TYPE            = "TZ";
	
	public TimeZone[] getAllTimeZones() throws TimeZoneManagementException;
}
