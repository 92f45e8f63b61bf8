package com.caldazo.service.timezone.management;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.registrar.SessionLocator;
import com.caldazo.service.timezone.service.spi.session.TimeZoneManagementLocal;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.type.SimpleTimeZone;
import com.caldazo.service.timezone.util.TimeZoneManagementException;

/**
 * Lookup-side cache of timezones, loaded once through the "TZ" session and read-only apart from
 * local timezones built on demand.
 */
public class TimeZoneLookupManager extends TimeZoneManagement
{

    private static TimeZoneLookupManager instance = null;

    CTLogger category = LoggingManager.getLogger(TimeZoneLookupManager.class);

    private TimeZoneLookupManager()
        throws TimeZoneManagementException
    {
        // Cache month settings must be read before reload, because reload copies them onto each
        // DST timezone.
        super.initialise();

        try
        {
            SessionLocator locator = SessionRegistrar.getSessionRegistrar();
            TimeZoneManagementLocal session = (TimeZoneManagementLocal)locator.lookupSession("TZ", "default");
            TimeZone[] tzs = session.getAllTimeZones();

            super.reload(tzs);
        }
        catch(OMException ex)
        {
            category.error(ex);
            // Only the message is kept, so callers see a TimeZoneManagementException rather than
            // the session's OMException.
            throw new TimeZoneManagementException(ex.getMessage());
        }
    }

    /**
     * Returns or creates the single instance of the lookup manager
     * 
     * @return the lookup manager
     * @throws TimeZoneManagementException
     *             thrown if the timezones could not be loaded
     */
    public static TimeZoneLookupManager getInstance() throws TimeZoneManagementException
    {
        // The check and assignment are not synchronized, so two threads arriving first can each
        // build and load an instance.
        if (instance == null)
        {
            instance = new TimeZoneLookupManager();
        }
        return instance;
    }

   
    /**
     * Get the simpleTimeZone by name. If the timezone is not known and the create flag is true, a timezone object is created based on the timezone name being entered
     * 
     * @see com.caldazo.service.timezone.management.TimeZoneManagement#getSelectableTimeZoneByName(java.lang.String)
     */
    public SimpleTimeZone getSelectableTimeZoneByName(String name, boolean create)
    {
        SimpleTimeZone stz = super.getSelectableTimeZoneByName(name);
        
        // A created timezone is returned but never added to the maps, so each call with create set
        // builds a new object.
        if(stz == null)
        {
            if(create)
            {
                stz = createLocalTimeZone(name);
            }
        }
        
        return stz;
    }
}
