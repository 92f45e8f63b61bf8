package com.caldazo.service.timezone.management;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.OperationMode;
import com.caldazo.service.timezone.persist.TimeZonePersistenceManager;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.type.DSTTimeZone;
import com.caldazo.service.timezone.type.SimpleTimeZone;
import com.caldazo.service.timezone.util.TimeZoneManagementException;

/**
 * Provisioning-side cache that writes changes through to persistence and then mirrors them in the
 * in-memory maps.
 */
public class TimeZoneProvisioningManager extends TimeZoneManagement
{

    private static TimeZoneProvisioningManager instance = null;

    private TimeZonePersistenceManager persistence = null;

    CTLogger category = LoggingManager.getLogger(TimeZoneProvisioningManager.class);

    private TimeZoneProvisioningManager()
        throws TimeZoneManagementException
    {
        // Initialise and setup the persistence strategy
        // Scan the sources and create the timezone cache

        super.initialise();
        
        persistence = new TimeZonePersistenceManager();

        persistence.init();

        //@TODO: Determine whether it's necessary to load all the timezones
        TimeZone[] tzs = persistence.getTimeZones();

        super.reload(tzs);
    }


    /**
     * Returns or creates an instance of TimeZoneProvisioningManager
     */
    public static TimeZoneProvisioningManager getInstance()
        throws TimeZoneManagementException
    {
        // Not synchronized; concurrent first calls may each create and load an instance.
        if(instance == null)
        {
            instance = new TimeZoneProvisioningManager();
        }
        return instance;
    }


    /**
     * Delete the timezone from the persistence layer. The system can't delete the core, CLIENT or SYSTEM timezone
     */
    public void deleteTimeZone(SimpleTimeZone stz)
        throws TimeZoneManagementException
    {
        String text = null;

        // Assumes the core, CLIENT and SYSTEM fields are set; if any is null this throws
        // NullPointerException.
        if(stz.getID() == coreTimeZone.getID())
        {
            text = category.error(2,
                                  new Object[] {stz.getFullName()});
            throw new TimeZoneManagementException(text);
        }

        if(stz.getID() == CLIENTTimeZone.getID())
        {
            text = category.error(5);
            throw new TimeZoneManagementException(text);
        }

        if(stz.getID() == SYSTEMTimeZone.getID())
        {
            text = category.error(6);
            throw new TimeZoneManagementException(text);
        }

        // Persistence goes first, so a failed delete leaves the cache untouched.
        persistence.deleteTimeZone(stz);

        selectableTimezones.remove(stz);

        allTimezones.remove(stz);
        
        nameMap.remove(stz.getFullName());

        idMap.remove(new Integer(stz.getID()));
        
        selectableNameMap.remove(stz.getFullName());
        
        selectableIdMap.remove(new Integer(stz.getID()));
    }


    /**
     * Delete a DST timezone. Note, if this timezone is the core timezone, the user can't delete the timezone
     */
    public void deleteTimeZone(DSTTimeZone dtz)
        throws TimeZoneManagementException
    {
        String text = null;
        // Unlike the simple overload, this does not guard the CLIENT or SYSTEM timezone.
        if(dtz.getID() == coreTimeZone.getID())
        {
            text = category.error(2,
                                  new Object[] {dtz.getFullName()});
            throw new TimeZoneManagementException(text);
        }

        // Order is parent, DST child, normal child; the batch stops at the first failure.
        SimpleTimeZone[] tzs = new SimpleTimeZone[3];
        tzs[0] = dtz;
        tzs[1] = dtz.getDSTTimeZone();
        tzs[2] = dtz.getNormalTimeZone();

        // delete all the nodes in a batch, if one fails, the batch will stop
        persistence.deleteTimeZones(tzs, OperationMode.BATCH_RETURN_UPON_FAILURE);

        // All three timezone nodes are gone, it's only the main node timezone which is
        // shown to the UI
        selectableTimezones.remove(dtz);

        allTimezones.remove(dtz);
        allTimezones.remove(dtz.getNormalTimeZone());
        allTimezones.remove(dtz.getDSTTimeZone());

        nameMap.remove(dtz.getFullName());
        idMap.remove(new Integer(dtz.getID()));
        
        selectableNameMap.remove(dtz.getFullName());
        selectableIdMap.remove(new Integer(dtz.getID()));

        // Child names and ids are also in the full maps and must be dropped or lookups return
        // deleted zones.
        nameMap.remove(dtz.getNormalTimeZone().getFullName());
        idMap.remove(new Integer(dtz.getNormalTimeZone().getID()));
        
        nameMap.remove(dtz.getDSTTimeZone().getFullName());
        idMap.remove(new Integer(dtz.getDSTTimeZone().getID()));
    }


    /**
     * Update the simple timezone to the persistence layer
     */
    public void updateTimeZone(SimpleTimeZone stz)
        throws TimeZoneManagementException
    {
        // Tooltip defaults to "abbreviation : offset", e.g. "EST : -05:00"; the cache itself is
        // not touched here.
        if(stz.getTooltip() == null)
        {
            // tooltip is not set explicitly, so create one
            stz.setTooltip(stz.getAbbreviation() + " : " + stz.getGMTOffsetStr());
        }

        persistence.updateTimeZone(stz);

    }


    /**
     * Update the date/time timezone to the persistence layer, this updates all the three simple timezones (dst, nondst and date/time) in a single batch
     */
    public void updateTimeZone(DSTTimeZone dtz)
        throws TimeZoneManagementException
    {
        SimpleTimeZone[] tzs = new SimpleTimeZone[3];
        tzs[0] = dtz;
        tzs[1] = dtz.getDSTTimeZone();
        tzs[2] = dtz.getNormalTimeZone();

        if (tzs[0].getTooltip() == null)
        {
            // tooltip is not set explicitly, so create one based on the abbreviation and the offset string
            
            String tooltip = tzs[0].getAbbreviation() + " : " + tzs[0].getGMTOffsetStr();
            tzs[0].setTooltip(tooltip);
        }

        if (tzs[1].getTooltip() == null)
        {
            // tooltip is not set explicitly, so create one based on the abbreviation and the offset string
            String tooltip = tzs[1].getAbbreviation() + " : " + tzs[1].getGMTOffsetStr();
            tzs[1].setTooltip(tooltip);
        }

        if (tzs[2].getTooltip() == null)
        {
            // tooltip is not set explicitly, so create one based on the abbreviation and the offset string
            String tooltip = tzs[2].getAbbreviation() + " : " + tzs[2].getGMTOffsetStr();
            tzs[2].setTooltip(tooltip);
        }
        
        // update all the nodes in a batch, if one fails, the batch will stop
        persistence.updateTimeZones(tzs, OperationMode.BATCH_RETURN_UPON_FAILURE);
    }


    /**
     * Create the timezone in the persistence layer, with correct information
     */
    public void createTimeZone(SimpleTimeZone stz)
        throws TimeZoneManagementException
    {
        String text = null;

        if(stz.getFullName() == null)
        {
            // no full name supplied
            text = category.error(11);
            throw new TimeZoneManagementException(text);
        }

        // Fails for names Java does not know, before any duplicate check, and attaches the Java
        // details to the zone.
        java.util.TimeZone details = updateTZDetails(stz);

        // Duplicates are checked only against selectable names, so a name used by a DST child is
        // not caught.
        SimpleTimeZone etz = getSelectableTimeZoneByName(stz.getFullName());
        if(etz != null)
        {
            // TimeZone is already exist
            text = category.error(3, new Object[] {stz.getFullName()});
            throw new TimeZoneManagementException(text);
        }

        if(stz.getAbbreviation() == null)
        {
            // no abbreviation supplied, so don't insert the simple timezone
            text = category.error(10, new Object[] {stz.getFullName()});
            throw new TimeZoneManagementException(text);
        }

        // Offset is the raw standard offset only; DST savings are ignored for simple zones.
        int gmtOffset = (details.getRawOffset() / 60000);
        stz.setGMTOffset(((double)gmtOffset / 60.0));

        String gmtOffsetStr = formatOffset(gmtOffset);
        stz.setGMTOffsetStr(gmtOffsetStr);

        if(stz.getTooltip() == null)
        {
            // tooltip is not set explicitly, so create one based on the
            // abbreviation and the offset string
            stz.setTooltip(stz.getAbbreviation() + " : " + gmtOffsetStr);
        }
        // The id used for the maps is read after insert, so persistence is expected to assign it.
        persistence.insertTimeZone(stz);

        selectableTimezones.add(stz);
        allTimezones.add(stz);

        idMap.put(new Integer(stz.getID()), stz);
        nameMap.put(stz.getFullName(), stz);
        
        selectableIdMap.put(new Integer(stz.getID()), stz);
        selectableNameMap.put(stz.getFullName(), stz);
    }


    /**
     * Create the date/time timezone from the simple timezone supplied. The GMT offset for the date/time timezone is derived from the normal time zone which is inserted
     */
    public void createTimeZone(DSTTimeZone dtz)
        throws TimeZoneManagementException
    {
        String text = null;

        if(dtz.getFullName() == null)
        {
            // no full name supplied
            text = category.error(11);
            throw new TimeZoneManagementException(text);
        }

        java.util.TimeZone details = updateTZDetails(dtz);

        SimpleTimeZone etz = getSelectableTimeZoneByName(dtz.getFullName());
        if(etz != null)
        {
            // TimeZone is already exist
            text = category.error(3, new Object[] {dtz.getFullName()});
            throw new TimeZoneManagementException(text);
        }

        if(dtz.getAbbreviation() == null)
        {
            // no abbreviation supplied, so don't insert the simple timezone
            text = category.error(10, new Object[] {dtz.getFullName()});
            throw new TimeZoneManagementException(text);
        }

        // Since we don't know which component actually does not have the necessary information, i.e. an abbreviation, we simply throw
        //  a TimeZoneManagementException which specifies the DST timezone in error.
        SimpleTimeZone normalTZ = dtz.getNormalTimeZone();
        SimpleTimeZone dstTZ = dtz.getDSTTimeZone();
        // Reported against the parent's name because the message cannot say which child lacks an
        // abbreviation.
        if (normalTZ.getAbbreviation() == null || dstTZ.getAbbreviation() == null)
        {
            text = category.error(10, new Object[] {dtz.getFullName()});
            throw new TimeZoneManagementException(text);
        }

        // both child timezones need a name too
        if (normalTZ.getFullName() == null || dstTZ.getFullName() == null )
        {
            // no full name supplied
            text = category.error(11);
            throw new TimeZoneManagementException(text);
        }

        // the DST offset is the raw offset plus the DST savings
        int normalGMTOffset = (details.getRawOffset() / 60000);
        // E.g. raw 570 minutes and 60 minutes savings give "+09:30" normal and "+10:30" DST.
        int dstGMTOffset = normalGMTOffset + (details.getDSTSavings() / 60000);

        String normalGMTOffsetStr = formatOffset(normalGMTOffset);
        String dstGMTOffsetStr = formatOffset(dstGMTOffset);

        dtz.setGMTOffset((double)normalGMTOffset / 60.0);
        dtz.setGMTOffsetStr(normalGMTOffsetStr);

        normalTZ.setGMTOffset((double)normalGMTOffset / 60.0);
        normalTZ.setGMTOffsetStr(normalGMTOffsetStr);

        dstTZ.setGMTOffset((double)dstGMTOffset / 60.0);
        dstTZ.setGMTOffsetStr(dstGMTOffsetStr);

        if(dtz.getTooltip() == null)
        {
            // tooltip is not set explicitly, so create one based on the abbreviation and the offset string
            dtz.setTooltip(dtz.getAbbreviation() + " : " + normalGMTOffsetStr);
        }

        if(normalTZ.getTooltip() == null)
        {
            // tooltip is not set explicitly, so create one based on the abbreviation and the offset string
            normalTZ.setTooltip(normalTZ.getAbbreviation() + " : " + normalGMTOffsetStr);
        }

        if(dstTZ.getTooltip() == null)
        {
            // tooltip is not set explicitly, so create one based on the abbreviation and the offset string
            dstTZ.setTooltip(dstTZ.getAbbreviation() + " : " + dstGMTOffsetStr);
        }

        // Since normal TZ and DST TZ have to link back to the DST TZ, generate the dst tz ID and associate the children with
        //  the timezone ID
        int pid = persistence.getTimeZoneID();
        dtz.setID(pid);
        normalTZ.setPID(pid);
        dstTZ.setPID(pid);

        // insert all the nodes in a batch, if one fails, the batch will stop
        SimpleTimeZone[] tzs = new SimpleTimeZone[3];
        tzs[0] = dtz;
        tzs[1] = normalTZ;
        tzs[2] = dstTZ;

        persistence.insertTimeZones(tzs, OperationMode.BATCH_RETURN_UPON_FAILURE);

        // only add the date/time timezone to the timezone list
        selectableTimezones.add(dtz);

        allTimezones.add(dtz);
        allTimezones.add(dtz.getNormalTimeZone());
        allTimezones.add(dtz.getDSTTimeZone());

        idMap.put(new Integer(dtz.getID()), dtz);
        nameMap.put(dtz.getFullName(), dtz);

        selectableIdMap.put(new Integer(dtz.getID()), dtz);
        selectableNameMap.put(dtz.getFullName(), dtz);

        idMap.put(new Integer(normalTZ.getID()), normalTZ);
        nameMap.put(normalTZ.getFullName(), normalTZ);

        idMap.put(new Integer(dstTZ.getID()), dstTZ);
        nameMap.put(dstTZ.getFullName(), dstTZ);
    }


    /**
     * Set one of the timezones being the core timezone
     * 
     * @param tz
     *            the timezone to become the new core timezone
     */
    public void setCoreTimeZone(SimpleTimeZone tz)
        throws TimeZoneManagementException
    {
        String text = null;

        // Assumes CLIENT and SYSTEM timezones exist; a null field throws NullPointerException.
        if(tz.getID() == CLIENTTimeZone.getID())
        {
            text = category.error(7);
            throw new TimeZoneManagementException(text);
        }

        if(tz.getID() == SYSTEMTimeZone.getID())
        {
            text = category.error(8);
            throw new TimeZoneManagementException(text);
        }


        // The old core is cleared and saved before the new one is set; if saving the new one
        // fails, no zone stays core in persistence while the cache still points at the old one.
        SimpleTimeZone currentCore = coreTimeZone;

        // remove the old core
        if(currentCore != null)
        {
            if(currentCore instanceof DSTTimeZone)
            {
                DSTTimeZone dtz = (DSTTimeZone)currentCore;
                dtz.setCore(false);
                updateTimeZone(dtz);    
            }
            else
            {
                // remove the core flag
                currentCore.setCore(false);
            
                updateTimeZone(currentCore);
            }
        }

        // make the new id the core
        if(tz instanceof DSTTimeZone)
        {
            DSTTimeZone dtz = (DSTTimeZone)tz;
            dtz.setCore(true);
            updateTimeZone(dtz);
        }
        else
        {
            
            tz.setCore(true);            
            updateTimeZone(tz);
        }
        
        coreTimeZone = tz;
    }


    /**
     * Updates the timezone details (java.util.TimeZone) from the java library
     * 
     * @param tz
     *            the CT timezone
     * @return the java timezone
     * @throws TimeZoneManagementException
     *             thrown if the timezone isn't known
     */
    private java.util.TimeZone updateTZDetails(SimpleTimeZone tz)
        throws TimeZoneManagementException
    {
        // set the timezone details from the java time zone details
        java.util.TimeZone tzDetails = getTZDetails(tz.getFullName());
        if(tzDetails == null)
        {
            // Unsupported timezone
            String text = category.error(1,
                                         new Object[] {tz.getFullName()});
            throw new TimeZoneManagementException(text);
        }
        tz.setTimeZoneDetails(tzDetails);
        return tzDetails;
    }


    /**
     * Get the specific timezone details The TimeZone.getTimeZone is very lenient in identifying the timezone as being GMT if the timezone is not known E.g. java does not
     * know about an abbreviation such as WQST (Western Queensland Standard Time). If the offset is zero and the name is not one of the
     * available java timezone IDs, null is returned.
     * 
     * @return The java TimeZone, null if the timezone is not a known timezone identifier
     */
    public java.util.TimeZone getTZDetails(String tzName)
    {
        java.util.TimeZone tzDetails = java.util.TimeZone.getTimeZone(tzName);

        boolean correctLocation = false;

        // Java returns GMT for unknown ids, so a zero offset is accepted only when the name is an
        // exact Java id; e.g. "GMT" passes and "WQST" gives null.
        if(tzDetails.getRawOffset() == 0)
        {
            // may be GMT or may be an unknown time zone !!
            String[] locs = java.util.TimeZone.getAvailableIDs();

            for(int i = 0; i < locs.length; i++)
            {
                if(locs[i].equals(tzName))
                {
                    correctLocation = true;
                    break;
                }
            }

            if(!correctLocation)
            {
                // Unsupported timezone location
                return null;
            }
        }

        // Names with a non-zero offset are accepted without checking the id list.
        return tzDetails;
    }


}
