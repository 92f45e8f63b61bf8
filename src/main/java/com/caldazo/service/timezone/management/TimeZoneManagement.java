package com.caldazo.service.timezone.management;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.type.DSTTimeZone;
import com.caldazo.service.timezone.type.SimpleTimeZone;
import com.caldazo.service.timezone.util.TimeZoneManagementException;
import com.caldazo.util.PropertiesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the timezone cache: every timezone by id and name, plus the user-selectable subset, which
 * holds DST parents and top-level simple zones but never children.
 */
public abstract class TimeZoneManagement
{

    protected List selectableTimezones = new ArrayList();

    protected List allTimezones = new ArrayList();

    protected SimpleTimeZone coreTimeZone = null; // core timezone

    protected SimpleTimeZone CLIENTTimeZone = null; // CLIENT timezone

    protected SimpleTimeZone SYSTEMTimeZone = null; // SYSTEM default timezone

    protected Map idMap = new HashMap();

    protected Map nameMap = new HashMap();

    protected Map selectableIdMap = new HashMap();

    protected Map selectableNameMap = new HashMap();


    // the timezone name for the CLIENT timezone
    private final String CLIENT_TIMEZONE_NAME = "CLIENT";

    // the timezone name for the SYSTEM timezone
    private final String SYSTEM_TIMEZONE_NAME = "SERVER";

    // The number of months of cached DST transitions for a DST enabled
    // timezone.
    protected int totalCacheMonths = 12;

    // The number of months of old cached DST transitions for a DST enabled
    // timezone.
    protected int oldCacheMonths = 1;


    /**
     * Reads the DST cache month settings from the timezone configuration
     */
    protected void initialise()
    {
        try
        {
            ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
            URLPropertiesConfiguration config = (URLPropertiesConfiguration)manager.lookup("adapter", "timezone");
            Properties props = config.getProperties();
            PropertiesHelper propHelper = new PropertiesHelper(props, "com.caldazo.timezone");

            // Missing or unreadable keys keep the defaults of 12 total and 1 old cache month.
            totalCacheMonths = propHelper.getInt("com.caldazo.timezone.totalcachemonths", totalCacheMonths);
            oldCacheMonths = propHelper.getInt("com.caldazo.timezone.oldcachemonths", oldCacheMonths);
        }
        catch(CTException ex)
        {
        // just in case it fails use the defaults
        }

    }


    /**
     * Get the core system timezone
     * 
     * @return the core system timezone
     */
    public SimpleTimeZone getCoreTimeZone()
    {
        return coreTimeZone;
    }


    /**
     * Get the CLIENT system timezone
     * 
     * @return the CLIENT system timezone
     */
    public SimpleTimeZone getCLIENTTimeZone()
    {
        return CLIENTTimeZone;
    }


    /**
     * Get the SYSTEM system timezone
     * 
     * @return the SYSTEM system timezone
     */
    public SimpleTimeZone getSYSTEMTimeZone()
    {
        return SYSTEMTimeZone;
    }


    /**
     * Return the timezone based upon it's id
     * 
     * @param id
     *            the timezone ID
     * @return the matching simple timezone, or null if not found
     */
    public SimpleTimeZone getTimeZoneByID(int id)
    {
        // Negative ids other than -1 are looked up by their absolute value, so -7 finds id 7,
        // while -1 stays -1.
        return (SimpleTimeZone)idMap.get(new Integer(id == -1 ? id : Math
            .abs(id)));
    }


    /**
     * Return the timezone based upon it's id
     * 
     * @param id
     *            the timezone ID
     * @return the matching simple timezone, or null if not found
     */
    public SimpleTimeZone getSelectableTimeZoneByID(int id)
    {
        return (SimpleTimeZone)selectableIdMap.get(new Integer(id == -1 ? id : Math
            .abs(id)));
    }


    /**
     * Get the simple timezone by name. If there's no timezone with the matching name, null is returned.
     * 
     * @return The simple timezone with a matching Full Name, or null if one can't be found
     */
    public SimpleTimeZone getTimeZoneByName(String name)
    {
        return (SimpleTimeZone)nameMap.get(name);
    }


    /**
     * Get the simple timezone by name. If there's no timezone with the matching name, null is returned. This will only look at user selectable timezones.
     * 
     * @return The simple timezone with a matching Full Name, or null if one can't be found
     */
    public SimpleTimeZone getSelectableTimeZoneByName(String name)
    {
        return (SimpleTimeZone)selectableNameMap.get(name);
    }


    /**
     * Return an array of timezone which are selectable by the user.
     * 
     * @return an array of TimeZones
     */
    public TimeZone[] getSelectableTimeZones()
    {
        return (TimeZone[])selectableTimezones.toArray(new TimeZone[selectableTimezones.size()]);
    }


    /**
     * Return an array of timezones in the system
     * 
     * @return an array off all the timezones in the system.
     */
    public TimeZone[] getAllTimeZones()
    {
        return (TimeZone[])allTimezones.toArray(new TimeZone[allTimezones.size()]);
    }


    /**
     * Reloads the cache, splits the timezones using the correct type. All children of the DST timezone are added as children.
     * 
     * @param arr
     *            the array of TimeZones (and it's children) from the persistence service
     * @throws TimeZoneManagementException
     *             thrown if failed to initialise the cache
     */
    protected void reload(TimeZone[] arr)
        throws TimeZoneManagementException
    {
        // Everything is cleared first, so a reload fully replaces the cache; the core, CLIENT and
        // SYSTEM fields are not reset and keep old values if the new data lacks them.
        idMap.clear();
        nameMap.clear();
        selectableIdMap.clear();
        selectableNameMap.clear();
        selectableTimezones.clear();
        allTimezones.clear();

        List dstList = new ArrayList();
        List childList = new ArrayList();
        List simpleList = new ArrayList();

        // separate out the children
        for(int i = 0; i < arr.length; i++)
        {
            // Every element is assumed to be a SimpleTimeZone; anything else throws
            // ClassCastException.
            SimpleTimeZone ltz = (SimpleTimeZone)arr[i];

            allTimezones.add(ltz);

            idMap.put(new Integer(ltz.getID()), ltz);
            // Duplicate ids or full names overwrite earlier entries; the last one in the array
            // wins.
            nameMap.put(ltz.getFullName(), ltz);

            if(ltz instanceof DSTTimeZone)
            {
                // take only the main dst timezone object
                dstList.add(ltz);
                selectableIdMap.put(new Integer(ltz.getID()), ltz);
                selectableNameMap.put(ltz.getFullName(), ltz);
            }
            else
            {
                // A positive PID marks a child of a DST timezone; PID 0 or negative counts as top
                // level.
                if(ltz.getPID() > 0)
                {
                    // the timezone is a child of another
                    childList.add(ltz);
                }
                else
                {
                    // A normal timezone (i.e. The timezone doesn't have a Pid)
                    simpleList.add(ltz);
                    selectableIdMap.put(new Integer(ltz.getID()), ltz);
                    selectableNameMap.put(ltz.getFullName(), ltz);
                }
            }

            // Only a top-level zone can be core; if several are flagged, the last one in the array
            // wins.
            if(ltz.isCore() && (ltz.getPID() == -1 || ltz.getPID() == 0))
            {
                // toplevel core timezone, this is the 'system' timezone
                coreTimeZone = ltz;
            }

            // Name matches are exact and case sensitive; a zone named exactly CLIENT or SERVER
            // fills the special fields.
            if(ltz.getFullName().compareTo(CLIENT_TIMEZONE_NAME) == 0)
            {
                // client timezone
                CLIENTTimeZone = ltz;
            }
            else if(ltz.getFullName().compareTo(SYSTEM_TIMEZONE_NAME) == 0)
            {
                // system timezone
                SYSTEMTimeZone = ltz;
            }
        }

        // setup the cache months on the DST timezones
        for(int i = 0; i < dstList.size(); i++)
        {
            DSTTimeZone dtz = (DSTTimeZone)dstList.get(i);
            dtz.setTotalCacheMonths(totalCacheMonths);
            dtz.setOldCacheMonths(oldCacheMonths);
        }

        // add the child timezone to the DST timezone only if the object is a DST timezone
        for(int i = 0; i < childList.size(); i++)
        {
            // Children are linked only after the whole array is read, so a child may come before
            // its parent; a child with no matching DST parent stays unlinked and unselectable.
            SimpleTimeZone stz = (SimpleTimeZone)childList.get(i);
            for(int j = 0; j < dstList.size(); j++)
            {
                DSTTimeZone dtz = (DSTTimeZone)dstList.get(j);
                if(stz.getPID() == dtz.getID())
                {
                    if(stz.isDst())
                    {
                        dtz.setDSTTimeZone(stz);
                    }
                    else
                    {
                        dtz.setNormalTimeZone(stz);
                    }
                }
            }
        }

        // DST timezones are listed before simple ones whatever the input order.
        selectableTimezones.addAll(dstList);
        selectableTimezones.addAll(simpleList);
    }


    /**
     * Returns a SimpleTimeZone object from a CLIENT local system name This can be either an abbreviation like IST or CDT or a full java timezone name like Australia/Perth
     * 
     * @param tzId
     *            the CLIENT local timezone name (full java timezone name)
     */
    protected SimpleTimeZone createLocalTimeZone(String tzId)
    {
        // Java falls back to GMT for unknown ids, so an unknown name yields a non-DST zone at
        // +00:00.
        java.util.TimeZone jtz = java.util.TimeZone.getTimeZone(tzId);

        if(jtz.useDaylightTime())
        {
            return createDSTTimeZone(tzId, jtz);
        }
        else
        {
            return createSimpleTimeZone(tzId, jtz, false);
        }
    }


    /**
     * Determine the correct DST / NONDST SimpleTimeZone from the TimeZone which has observed a date when it used Daylight Saving Time (DST).
     * 
     * @param jtz
     *            the timezone for the CLIENT
     * @return the SimpleTimeZone corresponding to the TimeZone
     */
    public DSTTimeZone createDSTTimeZone(String name, java.util.TimeZone jtz)
    {

        DSTTimeZone dtz = new DSTTimeZone();

        dtz.setTimeZoneDetails(jtz);
        String abbrev = jtz.getDisplayName(false, java.util.TimeZone.SHORT) + "," // standard
            + jtz.getDisplayName(true, java.util.TimeZone.SHORT); // daylight saving
        dtz.setAbbreviation(abbrev);
        dtz.setCore(false);
        dtz.setDescription(jtz.getDisplayName(false, java.util.TimeZone.LONG));
        dtz.setFullName(name != null ? name : jtz.getDisplayName(false, java.util.TimeZone.LONG));
        // Uses the offset in force right now, so it includes DST if active; e.g. 36000000 ms gives
        // 600 minutes and 10.0 hours.
        int offset = (jtz.getOffset(System.currentTimeMillis()) / 60000);
        dtz.setGMTOffset(((double)offset / 60.0));
        dtz.setGMTOffsetStr(formatOffset(offset));
        dtz.setTooltip(jtz.getDisplayName(false, java.util.TimeZone.LONG));

        dtz.setNormalTimeZone(createSimpleTimeZone(name, jtz, false));
        dtz.setDSTTimeZone(createSimpleTimeZone(name, jtz, true));
        dtz.setTotalCacheMonths(totalCacheMonths);
        dtz.setOldCacheMonths(oldCacheMonths);
        // Cache months must be set before transitions are cached.
        dtz.cacheTransitions();

        return dtz;
    }


    /**
     * Creates a simple time zone from a normal java time zone
     * 
     * @param jtz
     *            the java time zone
     * @param isDst
     *            tells if this is a daylight savings or non daylight saving time zone
     * @return the simple time zone with all the attributes loaded
     */
    public SimpleTimeZone createSimpleTimeZone(String name, java.util.TimeZone jtz, boolean isDst)
    {
        SimpleTimeZone stz = new SimpleTimeZone();

        stz.setTimeZoneDetails(jtz);
        stz.setAbbreviation(jtz.getDisplayName(isDst, java.util.TimeZone.SHORT));
        stz.setCore(false);
        stz.setDst(isDst);
        stz.setDescription(jtz.getDisplayName(isDst, java.util.TimeZone.LONG));
        stz.setFullName(name != null ? name : jtz.getDisplayName(isDst, java.util.TimeZone.LONG));

        int offset = jtz.getRawOffset();
        if(isDst)
        {
            // if the offset requested is a DST offset
            offset += jtz.getDSTSavings();
        }
        // Integer division drops leftover milliseconds, so offsets are whole minutes.
        offset = (offset / 60000);

        stz.setGMTOffset(((double)offset / 60.0));

        stz.setGMTOffsetStr(formatOffset(offset));

        stz.setTooltip(jtz.getDisplayName(isDst, java.util.TimeZone.LONG));

        return stz;
    }


    /**
     * Format the timezone offset in minutes into a string
     * 
     * @param offset
     *            the offset in minutes
     * @return the offset in string format
     */
    protected String formatOffset(int offset)
    {
        StringBuffer buf = new StringBuffer();

        // sign
        int hrs = offset / 60;
        // Hours come from truncating division, so -330 gives hrs -5 then 5, and mins 30, giving
        // "-05:30".
        if(offset < 0)
        {
            buf.append("-");
            hrs *= -1;
        }
        else
        {
            buf.append("+");
        }

        if(hrs < 10)
        {
            buf.append("0");
        }
        buf.append(hrs);

        // abs keeps minutes positive for negative offsets; e.g. -90 gives "-01:30". An offset of
        // -30 gives hrs 0 and prints "+00:30", losing the sign.
        int mins = Math.abs(offset % 60);
        buf.append(":");

        if(mins < 10)
        {
            buf.append("0");
        }
        buf.append(mins);

        return buf.toString();
    }

}
