package com.caldazo.sqm.gi.service.spi.transfer;

import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.timezone.spi.TimeZone;

/**
 * A GI: a context (a path of names joined by the DB delimiter) and the time zone resolved for it.
 */
public interface GI extends EntityValue
{
    public long getID();

    public String getContext();

    public void setContext(String context);

    public String getCreator();

    public void setCreator(String creator);

    /**
     * @return the id of the time zone of the GI, -1 when none is set
     */
    public long getTimezone();

    /**
     * GIValue does not serialize the resolved time zone, so after a transfer this is null until it
     * is set again.
     */
    public TimeZone getResolvedTimezone();

    public void setResolvedTimezone(TimeZone timezone);
}
