/*
 * Holds a start date and an optional end date and renders them as an SQL condition on
 * SA_HST_KQIVALUE.STARTTIME.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A class modelling a time interval
 * <p>
 * 
 * An time interval is denoted by two time stamps, start and end
 */
public final class TimeInterval 
{
	public final Date start;
	/**
	 * A null end means a single instant, and formatSQL then emits an equality test instead of a
	 * range.
	 */
	public Date end = null;
	
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    public TimeInterval(Date start, java.util.Date end)
    {
		this.start = start;
		this.end = end;
	}

	public TimeInterval(Date d) 
	{
		start = d;
	}
	
	/**
	 * Copies the references, so both intervals share the same Date objects.
	 */
	public TimeInterval(TimeInterval ti)
	{
		start = ti.start;
		end = ti.end;
	}
	
	public String formatSQL() {
		StringBuffer b = new StringBuffer();
		// With an end, the range includes both bounds because SQL BETWEEN is inclusive. The Java
		// pattern yyyy-MM-dd HH:mm:ss lines up field by field with the database mask YYYY-MM-DD
		// HH24:MI:SS.
		if ( end != null ) {
			b.append("SA_HST_KQIVALUE.STARTTIME BETWEEN ");
			b.append("TO_DATE('" + dateFormat.format(start) + "', 'YYYY-MM-DD HH24:MI:SS')");
			b.append(" AND ");
			b.append("TO_DATE('" + dateFormat.format(end) + "', 'YYYY-MM-DD HH24:MI:SS')");
		} else {
			b.append("SA_HST_KQIVALUE.STARTTIME = ");
			b.append("TO_DATE('" + dateFormat.format(start) + "', 'YYYY-MM-DD HH24:MI:SS')");
		}	
		
		return b.toString();
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append(start);
		buf.append(",");
		buf.append(end);
		buf.append("]");
		return buf.toString();
	}
}
