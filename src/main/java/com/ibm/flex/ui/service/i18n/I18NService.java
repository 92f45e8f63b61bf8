/*
 * Exposes localisation services through a GenericService subclass: two overloads hand bundle
 * loading to ApplicationBundleLoader, and two methods turn lists of timestamps into per-entry maps
 * of display data. Each time method builds its formatters once per call and reuses them across the
 * loop. Each result map holds the same keys: the source string, the text formatted with the
 * caller's pattern, epoch milliseconds, and year, month, day, hour and minute fields. Keeps no
 * state between calls apart from the shared logger.
 */
package com.ibm.flex.ui.service.i18n;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.flex.service.GenericService;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class I18NService extends GenericService {
	
	/** The logger used to log in file or console depending your configuration */
	private static final CTLogger log = LoggingManager.getLogger(I18NService.class);


	public I18NService() {
		if (log.isDebug1On())
		{
			log.debug1("I18NService: create new instance");
		}
	}

	public Object [] getApplicationBundles(String application, String language, String country)
	{
		if(log.isDebug1On())
			log.debug1("ApplicationBundleLoader: getApp for:"+application+" "+language+" "+country);
		return ApplicationBundleLoader.getApplicationBundles(application, language, country);
	}
	
	/**
	 * The caller passes the folder second, but the loader takes it last, so the arguments are
	 * reordered here; the loader appends a trailing "/" if it is missing.
	 */
	public Object [] getApplicationBundles(String application, String bundleFolder, String language, String country)
	{
		if(log.isDebug1On())
			log.debug1("ApplicationBundleLoader: getApp for:"+application+" "+bundleFolder+" "+language+" "+country);
		return ApplicationBundleLoader.getApplicationBundles(application, language, country, bundleFolder);
	}

	public List<Map<String, Object>> getServerTimes(List<String> timeStamps, String pattern) {
		List<Map<String,Object>> response = new ArrayList<Map<String,Object>>();
		SimpleDateFormat ms = new SimpleDateFormat(pattern);
		// Input timestamps must match this fixed pattern and are read in the calendar's default
		// time zone.
		SimpleDateFormat tt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		for (String timeStamp : timeStamps) {
			try
			{
				Map<String,Object> tempMap = new HashMap<String,Object>();
				Calendar tempCal = GregorianCalendar.getInstance();
				// The first unparseable entry makes the method return null, so callers get either
				// every entry or nothing.
				tempCal.setTime(tt.parse(timeStamp));
				//put the data into the map
				tempMap.put("source", timeStamp);
				tempMap.put("dateText", ms.format(tempCal));
				tempMap.put("utcTime", tempCal.getTimeInMillis());
				tempMap.put("YEAR", tempCal.get(Calendar.YEAR));
				// MONTH comes from Calendar, so it is zero-based: January gives 0.
				tempMap.put("MONTH", tempCal.get(Calendar.MONTH));
				tempMap.put("DATE", tempCal.get(Calendar.DATE));
				// HOUR holds the 24-hour field, so a late-evening time gives a value from 12 to
				// 23, not 1 to 12.
				tempMap.put("HOUR", tempCal.get(Calendar.HOUR_OF_DAY));
				tempMap.put("MINUTE", tempCal.get(Calendar.MINUTE));
				response.add(tempMap);
			}catch (ParseException e) {
				return null;
			}
		}
		return response;
	}
	
	public List<Map<String, Object>> getServerTimeTexts(List<String> timeStamps, String pattern) {
		List<Map<String,Object>> response = new ArrayList<Map<String,Object>>();
		SimpleDateFormat ms = new SimpleDateFormat(pattern);
		for (String timeStamp : timeStamps) {
			Map<String,Object> tempMap = new HashMap<String,Object>();
			Calendar tempCal = GregorianCalendar.getInstance();
			// Each entry must be decimal epoch milliseconds; non-numeric text throws
			// NumberFormatException out of the method because nothing here catches it.
			tempCal.setTime(new Date(new Long(timeStamp)));
			//put the data into the map
			tempMap.put("source", timeStamp);
			tempMap.put("dateText", ms.format(tempCal));
			tempMap.put("utcTime", tempCal.getTimeInMillis());
			tempMap.put("YEAR", tempCal.get(Calendar.YEAR));
			tempMap.put("MONTH", tempCal.get(Calendar.MONTH));
			tempMap.put("DATE", tempCal.get(Calendar.DATE));
			tempMap.put("HOUR", tempCal.get(Calendar.HOUR_OF_DAY));
			tempMap.put("MINUTE", tempCal.get(Calendar.MINUTE));
			response.add(tempMap);
		}
		return response;
	}
}
