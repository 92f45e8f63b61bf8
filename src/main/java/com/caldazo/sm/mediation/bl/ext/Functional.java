/*
 * Exposes helper functions that read generic collector configuration values and convert between
 * date text, epoch milliseconds and data-source time, returning every number and date as a double.
 * The configuration item and time converter are fetched once in the constructor. A null components
 * argument leaves both of them null, so only __todate and __sqldate can then be called. Parsed
 * date formats are cached per pattern in a shared map.
 */
package com.caldazo.sm.mediation.bl.ext;

import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.TimeConverter;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class Functional {
	private final MediationComponents med;
	private final AdapterLogger trace;
	private final HashMap simpleDateFormatMap = new HashMap();
	private final ConfigurationItem cfg;
	/**
	 * The quoted literals wrap the timestamp in JDBC escape text of the form {ts 'yyyy-MM-dd
	 * HH:mm:ss.SSS'}.
	 */
	private final SimpleDateFormat sqlDateFormat = new SimpleDateFormat(
			"'{ts '''yyyy-MM-dd HH:mm:ss.SSS'''}'");
	private final TimeConverter timeConverter;

	public Functional(MediationComponents med, AdapterLogger trace) {
		this.med = med;
		this.trace = trace;
		this.cfg = med == null ? null : med.getConfigurationItems().getCollectorConfigurationItems()
				.getGenericCollectorConfig();
		this.timeConverter = med == null ? null : med.getTimeConverter();
	}

	// config

	public String __getConfigString(String key, String defaultValue) {
		return cfg.getString(key, defaultValue);
	}

	public String __getConfigMandatoryString(String key) {
		return cfg.getString(key);
	}

	public double __getConfigNumber(String key, double defaultValue) {
		// The default is cast to long before the lookup, so a fractional default such as 2.7
		// becomes 2.
		return cfg.getLong(key, (long) defaultValue);
	}

	public double __getConfigMandatoryNumber(String key) {
		return cfg.getLong(key);
	}

	public double __getConfigDate(String key, double defaultValue) {
		Date date = cfg.getDate(key, null);
		return date == null ? defaultValue : date.getTime();
	}

	public double __getConfigMandatoryDate(String key) {
		return cfg.getDate(key).getTime();
	}

	public double __getConfigTimeOffset(String key, double defaultValue) {
		return cfg.getTimeOffset(key, (long) defaultValue);
	}

	public double __getConfigMandatoryTimeOffset(String key) {
		return cfg.getTimeOffset(key);
	}

	// date functions
	/**
	 * Parses the date text with the given format, caching one
	 * SimpleDateFormat per format. Returns -1 if the text cannot be parsed.
	 */
	public double __todate(String format, String date) {
		SimpleDateFormat sdf = (SimpleDateFormat) simpleDateFormatMap
				.get(format);
		// A null format misses the cache, because HashMap accepts the null key, and is rejected
		// here before a formatter would be built for it.
		if (sdf == null) {
			if (format == null)
				throw new RuntimeException(
						"Null date format used in todate function");
			sdf = new SimpleDateFormat(format);
			simpleDateFormatMap.put(format, sdf);
		}
		try {
			// Null text is parsed as empty text, so it takes the same logged, -1 failure path as
			// other unparseable input.
			if (date == null)
				date = "";
			Date d = sdf.parse(date);
			return d.getTime();
		} catch (ParseException ex) {
			trace.error(ex);
		}
		return -1;
	}

	public String __sqldate(double dd) {
		Timestamp d = new Timestamp((long) dd);
		return sqlDateFormat.format(d);
	}

	public double __toremote(double dd) {
		// The cast drops fractional milliseconds before the conversion.
		return timeConverter.convertToDataSourceTime((long) dd);
	}

	public double __tolocal(double dd) {
		return timeConverter.convertToLocalTime((long) dd);

	}
}
