/*
 * Holds the attributes of a time zone with a single fixed GMT offset and converts times between it
 * and the core zone supplied by TimeZoneLookup. getTimeZone returns the object itself; subclasses
 * override it, so getCoreOffset, adjustToServerDate and updateCache each use whichever zone is
 * active at the given instant. Each compares that zone's offset with the core zone's offset at the
 * same instant. updateCache stores one instant's result so that repeated getCoreOffset calls for
 * it skip the lookup. Fields are streamed in a fixed order, and javaTimeZone is rebuilt from
 * fullName on read.
 */
package com.caldazo.service.timezone.type;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.service.timezone.util.TimeZoneManagementException;
import com.caldazo.service.transfer.GenericEntityValue;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements a simple timezone which does not support DST
 */
public class SimpleTimeZone extends GenericEntityValue implements TimeZone {
    static final long serialVersionUID = -1l;

    protected int id;                       // unique identifier
    protected int pid = 0;                  // parent time zone id used for managing time zone hierarchy

    protected boolean isCore = false;       // whether it is a core time zone or not
    protected String fullName;              // full time zone name (GMT+02:00)
    protected String tooltip;               // aditional info
    protected String description;           // more detailed info
    protected java.util.TimeZone javaTimeZone;    // associated java timezone (tz spec,offsets...)
    protected String gmtOffsetStr;          // string representation for gmt offset
    /**
     * Measured in hours, possibly fractional: adjustToServerDate multiplies the difference by 60
     * to get minutes, so 5.5 means five and a half hours.
     */
    protected double gmtOffset;             // time zone offset from gmt
    protected String abbreviation;          // alphabetic code for the time zone
    protected boolean isDst = false;
    /**
     * Starts at 0, so getCoreOffset(0) before any updateCache call returns the default 0.0.
     */
    protected long cachedDate = 0;
    protected double cachedCoreOffset;

    protected TimeZoneLookup tzLookup = null;

    protected static final CTLogger LOGGER = LoggingManager.getLogger(TimeZone.class);
    /**
     * Calendar is mutable, so adjustToServerDate locks on it while setting, adding and reading.
     */
    protected Calendar calendar = Calendar.getInstance();

    public int getID() {
        return id;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setDst(boolean isDst) {
        this.isDst = isDst;
    }

    public boolean isDst() {
        return isDst;
    }

    public String getDescription() {
        return description;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getFullName() {
        return fullName;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setID(int id) {
        this.id = id;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setTimeZoneDetails(java.util.TimeZone tzDetails) {
        this.javaTimeZone = tzDetails;
    }

    public java.util.TimeZone getTimeZoneDetails() {
        return javaTimeZone;
    }

    public void setPID(int pid) {
        this.pid = pid;
    }

    public int getPID() {
        return pid;
    }

    public void setCore(boolean isCore) {
        this.isCore = isCore;
    }

    public boolean isCore() {
        return isCore;
    }

    public void setAbbreviation(String abbrev) {
        this.abbreviation = abbrev;
    }

    public double getGMTOffset() {
        return gmtOffset;
    }

    public String getGMTOffsetStr() {
        return gmtOffsetStr;
    }

    public void setGMTOffset(double offset) {
        this.gmtOffset = offset;
    }

    public void setGMTOffsetStr(String offsetStr) {
        this.gmtOffsetStr = offsetStr;
    }

    public TimeZone getTimeZone(Date currDate) {
        return getTimeZone(currDate.getTime());
    }

    public TimeZone getTimeZone(long currDate) {
        // A zone without DST is the same at every instant.
        return this;
    }

    /**
     * @return the offset of the time zone from the core time zone
     */
    public double getCoreOffset(long dt) {
        // A cache hit requires an exact millisecond match with the instant last passed to
        // updateCache.
        if (dt == cachedDate) {
            return cachedCoreOffset;
        } else {
            // For example, a zone at +2.0 against a core zone at -5.0 gives 7.0 hours.
            return getTimeZone(dt).getGMTOffset() - getCoreGMTOffset(dt);
        }
    }

    /**
     * Returns the given date adjusted to server time/date
     */
    public Date adjustToServerDate(Date date) {
        long time = date.getTime();
        // compute the difference in hours between the time spec in the specified time zone and core time zone
        double offset = getCoreGMTOffset(time) - getTimeZone(time).getGMTOffset();
        synchronized (calendar) {
            calendar.setTime(date);
            calendar.add(Calendar.MINUTE, (int) (offset * 60));
            return calendar.getTime();
        }
    }

    public void updateCache(Date dt) {
        long msec = dt.getTime();
        cachedDate = msec;
        // Same formula as getCoreOffset, stored for the instant msec.
        cachedCoreOffset = getTimeZone(msec).getGMTOffset() - getCoreGMTOffset(msec);
    }

    private double getCoreGMTOffset(long msec) {
        // Fetched on first use and kept for later calls.
        if (tzLookup == null) {
            try {
                tzLookup = TimeZoneLookup.getInstance();
            } catch (TimeZoneManagementException tex) {
                // ignored
            }
        }
        // The core zone resolves its own active zone at msec, so its DST is also taken into
        // account.
        return tzLookup.getCoreTimeZone().getTimeZone(msec).getGMTOffset();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // The order here must match readExternal exactly.
        writeString(out, abbreviation);
        writeString(out, description);
        writeString(out, fullName);
        out.writeDouble(gmtOffset);
        writeString(out, gmtOffsetStr);
        out.writeInt(id);
        out.writeBoolean(isCore);
        out.writeBoolean(isDst);
        out.writeInt(pid);
        writeString(out, tooltip);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        abbreviation = readString(in);
        description = readString(in);
        fullName = readString(in);
        // The Java zone is not streamed but looked up by fullName; java.util.TimeZone.getTimeZone
        // returns GMT for an ID it does not recognize.
        javaTimeZone = java.util.TimeZone.getTimeZone(fullName);
        gmtOffset = in.readDouble();
        gmtOffsetStr = readString(in);
        id = in.readInt();
        isCore = in.readBoolean();
        isDst = in.readBoolean();
        pid = in.readInt();
        tooltip = readString(in);
    }
}
