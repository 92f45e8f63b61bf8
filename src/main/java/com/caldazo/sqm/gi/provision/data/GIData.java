package com.caldazo.sqm.gi.provision.data;

/**
 * A class that stores the attributes of a geographical identifier (GI): its path and time zone.
 */
public class GIData
{
    private String path = null;

    /**
     * Time zone name. When it is null, no timezone attribute is written.
     */
    private String timezone = null;

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getTimezone()
    {
        return timezone;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }
}
