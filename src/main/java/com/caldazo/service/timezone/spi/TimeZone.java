/*
 * Contract for a time zone value passed as an EntityValue: identifiers and display text, a GMT
 * offset both as text and as a number, core and DST flags, lookups for a given instant taking a
 * Date or millisecond time, and access to a java.util.TimeZone.
 */
package com.caldazo.service.timezone.spi;

import com.caldazo.service.spi.transfer.EntityValue;

import java.util.Date;

public interface TimeZone extends EntityValue
{
	//------------------------------------------------ ATTRIBUTES QUALIFIERS --------------------------------------------
	public static final int     NULL_TIMEZONE               = -1; 
	/**
	 * Boxed form of NULL_TIMEZONE, for places where an Integer rather than an int is needed.
	 */
	public static final Integer NULL_TIMEZONE_VALUE         = new Integer(NULL_TIMEZONE);
	
	public int getID();
	public String getFullName();
	public String getAbbreviation();
	public String getGMTOffsetStr();
	public double getGMTOffset();
	public String getTooltip();
	public String getDescription();
	public boolean isCore();
	public boolean isDst();
	public TimeZone getTimeZone(java.util.Date gmtDate);
	public TimeZone getTimeZone(long gmtTime);
	public double getCoreOffset(long gmtTime);
	public java.util.Date adjustToServerDate(Date clientDate);
	public java.util.TimeZone getTimeZoneDetails();
	public void updateCache(Date date);
}
