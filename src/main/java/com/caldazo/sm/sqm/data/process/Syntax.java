package com.caldazo.sm.sqm.data.process;

import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.timezone.selection.TimeZoneSelectionAlgorithm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class contains the functions available for use in prepared statements.
 * The prefix __ is added to function names to avoid any clash with reserved words.
 */
public final class Syntax {

	public static final String QUOTE ="'";
	public static final String SEP	=",";

	private final AdapterLogger trace;
	private static double ERROR									= Double.NaN;
	private static boolean RATEASINDEX						= false;
	/**
	 * SimpleDateFormat is not thread-safe, and this static instance is shared by every Syntax
	 * object, so getTimeKey formats under its lock.
	 */
	private static final SimpleDateFormat DATEFORMAT	= new SimpleDateFormat("yyyyMMddHHmm");

	private Calendar calendar					= Calendar.getInstance();

	public Syntax(AdapterLogger trace){
		this.trace	= trace;
	}

	/***************** GENERIC IMPLEMENTATIONS ******************/
	/** returns a string containing a list of resource names forming the group**/
	public String __grstr(Object gr) {
		if (gr == null) return null;
		if (gr instanceof Resource[]) {
			// The names are quoted individually and separated by SEP.
			return groupsToString(QUOTE, SEP, (Resource[]) gr);
		}
		trace.error("Wrong type of object passed to grstr function");
		return null;
	}
	public String __grqstr(String quote, String sep, Object gr) {
		if (gr == null) return null;
		if (gr instanceof Resource[]) {
			return groupsToString(quote, sep, (Resource[]) gr);
		}
		trace.error("Wrong type of object passed to grqstr function");
		return null;
	}
	/** returns the size of group (i.e. number of objects) */
	public double __grsize(Object gr) {
		if (gr == null) return 0.0;
		if (gr instanceof Resource[]) {
			Resource[] grp= (Resource[]) gr;
			return grp.length;
		}
		trace.error("Wrong type of object passed to grsize function");
		return 0.0;
	}
	/** returns a list of group ids, each surrounded by single quotes */
	public String __grgi(Object gr) {
		if (gr == null) return null;
		if (gr instanceof Resource[]) {
			return groupsToGI(QUOTE, SEP, (Resource[]) gr);
		}
		trace.error("Wrong type of object passed to grgi function");
		return null;
	}
	/** returns a list of group ids using the given quote and separator */
	public String __grqgi(String quote, String sep, Object gr) {
		if (gr == null) return null;
		if (gr instanceof Resource[]) {
			return groupsToGI(quote, sep, (Resource[]) gr);
		}
		trace.error("Wrong type of object passed to grqgi function");
		return null;
	}
	public String groupsToString(String quote, String sep,Resource[] gr){
		// An empty group yields null rather than an empty string. The same applies in groupsToGI
		// and xcat.
		if (gr.length == 0) return null;
		String[] str= new String[gr.length];
		for (int i= 0; i < str.length; i++)
			str[i]= gr[i].getName();
		return xcat(quote, sep, str);
	}
	public String groupsToGI(String quote, String sep,Resource[] gr){
		if (gr.length == 0) return null;
		String[] str= new String[gr.length];
		for (int i= 0; i < str.length; i++){
			str[i]= gr[i].getGI();
		}
		return xcat(quote, sep, str);
	}
	/** optimized concat for strings */
	public String xcat(String quote, String sep,String[] gr){
		if (gr.length == 0) return null;
		StringBuffer sb= new StringBuffer();
		// Null quote and null separator each switch off their part. With both null the values are
		// concatenated bare, e.g. {a,b} gives "ab".
		if (quote == null && sep == null) {
			for (int i= 0; i < gr.length; i++) {
				sb.append(gr[i]);
			}
			return sb.toString();
		}
		if (quote == null) {
			sb.append(gr[0]);
			for (int i= 1; i < gr.length; i++) {
				sb.append(sep);
				sb.append(gr[i]);
			}
		} else if (sep == null) {
			for (int i= 0; i < gr.length; i++) {
				sb.append(quote);
				sb.append(gr[i]);
				sb.append(quote);
			}
		} else {
			// Quote and separator give 'a','b': the closing quote is folded into the separator,
			// and one final quote closes the last value.
			sb.append(quote);
			sb.append(gr[0]);
			String ssep= new StringBuffer().append(quote).append(sep).toString();
			for (int i= 1; i < gr.length; i++) {
				sb.append(ssep);
				sb.append(gr[i]);
			}
			sb.append(quote);
		}
		return sb.toString();
	}

	/** Resource explicit functions resname, resid, restype */
	public String __resname(Object res){
		if (res == null) 
			return null;
		if(res instanceof Resource){
			return ((Resource) res).getName();
		}
		trace.error("Wrong type of object passed to resname function");
		return null;
	}
	public String __resid(Object res){
		if (res == null) 
			return null;
		try {
			// A primary key that is not a String falls through and is logged as a wrong object
			// type.
			if(res instanceof Resource && ((Resource) res).getResourceOMKey().getPrimaryKey() instanceof String)
				return (String)((Resource)res).getResourceOMKey().getPrimaryKey();
		} catch (OMIllegalStateException e) {
			trace.error("Illegal state of primary key : " + e.getLocalizedMessage());
			return null;
		}
		trace.error("Wrong type of object passed to resid function");
		return null;
	}
	public String __grpid(Object res){
		if (res == null) 
			return null;
		try {
			// Only the first element's key is used. An empty array yields null.
			if(res instanceof Resource[] && ((Resource[]) res).length == 0)
				return null;
			if(res instanceof Resource[] && ((Resource[]) res)[0].getResourceOMKey().getPrimaryKey() instanceof String)
				return (String)((Resource[])res)[0].getResourceOMKey().getPrimaryKey();
		} catch (OMIllegalStateException e) {
			trace.error("Illegal state of primary key : " + e.getLocalizedMessage());
			return null;
		}
		trace.error("Wrong type of object passed to grpid function");
		return null;
	}
	public String __restype(Object res){
		if (res == null) return null;
		if(res instanceof Resource) return ((Resource) res).getResourceType().getName();
		trace.error("Wrong type of object passed to restype function");
		return null;
	}
	public String __resgi(Object res){
		if (res == null) 
			return null;
		if(res instanceof Resource)	
			return ((Resource) res).getGI();
		trace.error("Wrong type of object passed to resgi function");
		return null;
	}
	public double __resgiid(Object res){
		if (res == null) 
			return 0.0;
		if(res instanceof Resource){	
			Long giid =	((Resource) res).getGIId();
			if(giid!=null)
				return giid.doubleValue();
			else
				return 0.0;
		}
		trace.error("Wrong type of object passed to resgiid function");
		return 0.0;
	}
	/**
	 * Retrieves the Id of core time zone at given data time
	 * @param d timestamp
	 * @return core time zone id, or 0 if no time zone algorithm is available
	 */
	public double __coretzid(double  d){
		TimeZoneSelectionAlgorithm tzAlg = TimeZoneSelectionAlgorithm.getInstance(); 
		if (tzAlg == null)
			return 0.0;

		// The double timestamp is truncated to long milliseconds before lookup.
		return tzAlg.getCoreTimeZone((long) d).getID();
	}
	public double __restzid(Object res, double d){
		if (res == null) 
			return 0.0;
		if(res instanceof Resource){
			return getTimeZoneID((Resource)res, (long)d);
		}
		trace.error("Wrong type of object passed to __restzid function");
		return 0.0;
	}
	public double __grtzid(Object grp, double d){
		if (grp == null)
			return 0.0;
		if(grp instanceof Resource[]){
			Resource[] grpRes = (Resource[]) grp;
			if(grpRes.length == 0)
				return 0.0;
			// A group's time zone is taken from its first resource. An empty group returns 0.
			return getTimeZoneID(grpRes[0], (long)d);
		}
		trace.error("Wrong type of object passed to __grtzid function");
		return 0.0;
	}

	public double __restzoffset(Object res, double d){
		if (res == null) 
			return 0.0;
		if(res instanceof Resource){
			TimeZone tz = getTimeZone((Resource)res, (long)d);
			if(tz!=null)
				return (int) tz.getGMTOffset();
			else
				return 0.0;
		}
		trace.error("Wrong type of object passed to __restzoffset function");
		return 0.0;
	}
	public double __grtzoffset(Object grp, double d){
		if (grp == null)
			return 0.0;
		if(grp instanceof Resource[]){
			Resource[] grpRes = (Resource[]) grp;
			if(grpRes.length == 0)
				return 0.0;
			TimeZone tz = getTimeZone(grpRes[0], (long)d);
			if(tz != null)
				return (int) tz.getGMTOffset();
			else
				return 0.0;
		}
		trace.error("Wrong type of object passed to __grtzoffset function");
		return 0.0;
	}

	public double __restzcoreoffset(Object res, double d){
		if (res == null) 
			return 0.0;
		if(res instanceof Resource){
			long dt = (long)d;
			TimeZone tz = getTimeZone((Resource) res, dt);
			if (tz != null){
				return tz.getCoreOffset(dt);
			}else
				return 0.0;
		}
		trace.error("Wrong type of object passed to __restzcoreoffset function");
		return 0.0;
	}
	public double __grtzcoreoffset(Object grp, double d){
		if (grp == null)
			return 0.0;
		if(grp instanceof Resource[]){
			Resource[] grpRes = (Resource[]) grp;
			if(grpRes.length == 0)
				return 0.0;
			long dt = (long)d;
			TimeZone tz = getTimeZone(grpRes[0], dt);
			if(tz != null)
				return tz.getCoreOffset(dt);
			else
				return 0.0;
		}
		trace.error("Wrong type of object passed to __grptzcoreoffset function");
		return 0.0;
	}

	public String __restzabbr(Object res, double d){
		if (res == null) 
			return null;
		if(res instanceof Resource){
			TimeZone tz = getTimeZone((Resource) res, (long)d);
			if(tz != null)
				return tz.getAbbreviation();
			else
				return null;
		}
		trace.error("Wrong type of object passed to __restzabbr function");
		return null;
	}

	public String __grptzabbr(Object grp, double d){
		if (grp == null)
			return null;
		if(grp instanceof Resource[]){
			Resource[] grpRes = (Resource[]) grp;
			if(grpRes.length == 0)
				return null;
			TimeZone tz = getTimeZone(grpRes[0], (long)d);
			if(tz != null)
				return tz.getAbbreviation();
			else
				return null;
		}
		trace.error("Wrong type of object passed to __grptzabbr function");
		return null;
	}

	/** Number functions **/
	/** successes, attempts **/
	public double __successrate(double successes, double attempts) {
		return  __successrate2(successes, attempts, 1.0);
	}

	public double __successrate2(double successes, double attempts, double defaultValue) {
		return successRate((long)successes, (long)attempts, (double)defaultValue);
	}

	public double __failurerate(double successes, double attempts) {
		return  __failurerate2(successes, attempts, 0.0);
	}

	public double __failurerate2(double successes, double attempts, double defaultValue) {

		double successRate = __successrate2(successes, attempts, defaultValue);
		double result;
		// Comparing with == never matches NaN, so a NaN success rate falls through to 1.0 - NaN,
		// which is still NaN.
		if(successRate == Double.NaN)
			result = Double.NaN;
		else
			result = 1.0 - successRate;

		return  result;
	}
	/**
	 * Calculates the timekey based on the server/core timestamp
	 * @param ts timestamp
	 * @return time key in the form yyyyMMddHHmm
	 */
	public double __timekey(double  ts){
		return getTimeKey((long)ts);
	}

	/**
	 * Calculates the timekey based on the Resource timestamp
	 * @param ts timestamp
	 */
	public double __restimekey(Object res, double  ts){
		if (res == null){
			if(trace.isDebug4On()) trace.debug4("Resource object is null");
			return 0.0;
		}
		if(res instanceof Resource){
			long resTs = getResourceTimestamp((Resource)res, (long)ts);
			return getTimeKey(resTs);
		}
		trace.error("Wrong type of object passed to __restimekey function");
		return 0.0;
	}

	private double successRate(long successes, long attempts, double defaultValue) {
		// Zero attempts with zero successes yields the caller's default; zero attempts with any
		// successes is inconsistent and yields NaN.
		if (attempts == 0) {
			if (successes == 0)
				return(defaultValue);
			else
				return(ERROR);
		}
		if (successes < 0 || attempts < 0)
			return(ERROR);

		// Ratio over 1.0 means more successes than attempts, which is treated as an error (NaN)
		// rather than clamped.
		double ratio = (double)successes / (double)attempts;
		if (ratio < 0.0 || ratio > 1.0)
			return(ERROR);
		else
			return(RATEASINDEX?ratio * 100:ratio);
	}

	/**
	 * Calculates the ratio and returns the result.
	 * If both arguments are zero then it returns NA; a zero denominator otherwise gives infinity.
	 */
	public double ratio(double numerator, double denomintor){
		// The arguments are truncated to long before dividing, so fractional inputs such as 0.5
		// become 0.
		return ratio((long)numerator, (long)denomintor);
	}

	private double ratio(long numerator, long denominator) {
		if (denominator == 0) {
			if (numerator == 0)
				return(ERROR);
			else
				return(numerator>0?Double.POSITIVE_INFINITY:Double.NEGATIVE_INFINITY);
		}
		// Divided as doubles, so 7/2 returns 3.5.
		return((double) numerator / denominator);
	}

	/**
	 * Returns the Resource's TimeZone in effect at given timestamp
	 */
	private TimeZone getTimeZone(Resource res, long d){

		TimeZoneSelectionAlgorithm tzAlg = TimeZoneSelectionAlgorithm.getInstance(); 
		if (tzAlg == null)
			return null;
		// Without a selection algorithm no time zone is reported, even though the resource itself
		// is not consulted.
		return res.getEffectiveTimezone(d);
	}

	/**
	 * Returns the id of the Resource's TimeZone in effect at given timestamp
	 */
	private int getTimeZoneID(Resource res, long d){

		TimeZoneSelectionAlgorithm tzAlg = TimeZoneSelectionAlgorithm.getInstance(); 
		if (tzAlg == null)
			return 0;
		TimeZone tz = res.getEffectiveTimezone(d);

		if(tz!=null){
			int tzId = tz.getID();
			// When the core time zone is stored, the id is re-encoded with the server zone at time
			// d, so callers must not assume the result equals tz.getID().
			if(tzAlg.storeCoreTimezone())
				tzId = tzAlg.encodeServerTimezone(tzId, d);
			return tzId;
		}
		else
			return 0;
	}

	/**
	 * Returns the given timestamp shifted from the core time zone to the Resource's time zone
	 */
	private long getResourceTimestamp(Resource res, long ts){

		TimeZoneSelectionAlgorithm tzAlg = TimeZoneSelectionAlgorithm.getInstance(); 
		// With no selection algorithm the timestamp is returned unshifted.
		if (tzAlg == null)
			return ts;

		TimeZone resTz = res.getEffectiveTimezone(ts);
		// Offset is the difference in whole hours between the resource zone and the core zone,
		// e.g. resource GMT+3 and core GMT+1 give +2 hours. A null effective time zone here throws
		// NullPointerException.
		int offset = (int) resTz.getGMTOffset() - (int) tzAlg.getCoreTimeZone(ts).getGMTOffset();

		long timeInMillis;

		// The calendar is per instance and mutable, so the set, add and read must happen as one
		// step under its lock.
		synchronized(this.calendar){
			calendar.setTimeInMillis(ts);
			calendar.add(java.util.Calendar.HOUR_OF_DAY, offset);
			timeInMillis = calendar.getTimeInMillis();
		}

		return timeInMillis;
	}
	/**
	 * Returns the TimeKey for given timestamp
	 * @param ts timestamp
	 * @return time key in the form yyyyMMddHHmm, or 0 on failure
	 */
	private double getTimeKey(long ts){
		Date dateTime = new Date(ts);
		java.lang.String timeKeyStr;
		try{
			synchronized(DATEFORMAT){
				timeKeyStr = DATEFORMAT.format(dateTime);
			}
			// The key is parsed as a number, e.g. 2015-03-07 14:05 becomes 201503071405.0. That is
			// 12 digits, well within the exact integer range of a double.
			return Double.parseDouble(timeKeyStr);
		}catch(Exception ex){
			this.trace.error("Unable to convert to time key: " +ex.getLocalizedMessage());
		}
		return 0;
	}
}
