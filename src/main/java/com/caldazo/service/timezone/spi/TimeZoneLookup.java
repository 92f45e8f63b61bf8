/*
 * Single access point to TimeZoneLookupManager: getInstance creates one TimeZoneLookup on first
 * use, and each lookup method forwards directly to the manager fetched at that point.
 */
package com.caldazo.service.timezone.spi;

import com.caldazo.service.timezone.management.TimeZoneLookupManager;
import com.caldazo.service.timezone.util.TimeZoneManagementException;

public class TimeZoneLookup {	
	private static TimeZoneLookup instance = null;
	private TimeZoneLookupManager manager = null;
	//----------------------------------------------------------------------------------------------------------------
	private TimeZoneLookup() throws TimeZoneManagementException 
	{
		manager = TimeZoneLookupManager.getInstance();
	}
	
	public static TimeZoneLookup getInstance() throws TimeZoneManagementException {
		// If the manager lookup in the constructor throws, instance stays null and the next call
		// tries again.
		if (instance == null)
		{
			instance = new TimeZoneLookup();			
		}
		return instance;
	}
	//----------------------------------------------------------------------------------------------------------------
	public final TimeZone getCoreTimeZone()
	{
		return manager.getCoreTimeZone();
	}
	public final TimeZone getCLIENTTimeZone()
	{
		return manager.getCLIENTTimeZone();
	}	
	public final TimeZone getSYSTEMTimeZone()
	{
		return manager.getSYSTEMTimeZone();
	}
	
	public final TimeZone getTimeZoneByID(int id)
	{
		return manager.getTimeZoneByID(id);
	}	
	public final TimeZone getSelectableTimeZoneByID(int id)
	{
		return manager.getSelectableTimeZoneByID(id);
	}
	
	public final TimeZone getTimeZoneByName(String name)
	{
		return getTimeZoneByName(name,false);
	}
	
	public final TimeZone getTimeZoneByName(String name, boolean create)
	{
		// Unlike getTimeZoneByID, this searches the manager's selectable zones by name; create is
		// passed through unchanged and what it does is left to the manager.
		return manager.getSelectableTimeZoneByName(name,create);
	}
	
	public final TimeZone[] getSelectableTimeZones()
	{
		return manager.getSelectableTimeZones();
	}
}
