package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.raw.RemoteRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.util.FastTokenizer;

import java.net.URL;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * <code>FTPListParser</code> parses a <code>RawData</code> instance to attempt to 
 * extract information about a remote file in order to save the system some unnecessary
 * effort in further processing. 
 * 
 * The configuration parameter, <code>ftplist</code> contains a tokenized data 
 * string which describes the format of the listing one would get from issueing the 
 * ftp list command. The tokens are separated by blanks. <br>
 * 
 * The tokens indicate the position in the list of file attributes, according to the 
 * most common format for <code>ftp list</code> operations. Each ftp server reports the
 * data according to its O/S and settings.
 * 
 * <ul>
 * <li><code>perm</code> permissions (ignored)</li>
 * <li><code>lnk</code> hard links (ignored)</li>
 * <li><code>user</code> user name (ignored)</li>
 * <li><code>group</code> group (ignored)</li>
 * <li><code>size</code> file size (in usually reported in bytes, ignored)</li>
 * <li><code>month</code> month when file was last modified </li>
 * <li><code>day</code> day within when file was last modified, in the given month</li>
 * <li><code>time</code> which contains the time in the hh:mm format, or the year</li>
 * <li><code>name</code> file name</li>
 * </ul>
 * 
 * Example:
 * <code>-rwx------   1 xyzff  users   1361 Feb 25  2005 tmp00-6.listing</code>
 * Results in the following parameter <code>ftplist = perm lnk user group size month day time name</code>
 * 
 * 
 * The <code>time</code> string typically displays the time in the hh:mm format when
 * the month and day information provided corresponds to a month later than the current
 * month, or it displays the actual year when the date specified is on a previous month.
 * 
 * In order to avoid extracting this, and parsing it later, this module already tries to 
 * determine if this is the case, and sets the properties accordingly ({@link RawData#setLastModificationTime(java.util.Date)}).
 * 
 * Example:
 * <code>-rwx------   1 xyzff  users   1361 Mar 15 10:10 tmp00-6.listing</code>
 * Results in the following parameter <code>ftplist = perm lnk user group size month day time name</code>
 */
public class FTPListParser extends CollectorModule {

	private int monthPosition = -1;
	private int dayPosition = -1;
	private int yearPosition = -1;
	private int sizePosition = -1;
	private int namePosition = -1;
	private int tsPosition = -1;
	private final Calendar calendar = Calendar.getInstance();
	private String[] months;
	private static final String NO_SUCH_FILE = "No such file or directory";
	private String noSuchFile;

	private static final CTLogger trace = LoggingManager.getLogger(FTPListParser.class);

	private static final String FTPLIST = "perm lnk user group size month day time name";
	
	
	public void setCollectorConfig(ConfigurationItem cfg) {
		
		String localeString = cfg.getString("ftplocale", "en");
		FastTokenizer ft = new FastTokenizer("/");
		ArrayList<String> loc = ft.parse(localeString);
		// "ftplocale" is language[/country[/variant]], e.g. "en/US"; it must exactly match an
		// installed locale or configuration fails.
		String language = loc.get(0);
		String country = loc.size() > 1? loc.get(1) : "";
		String variant = loc.size() > 2? loc.get(2) : "";

		
		Locale[] availableLocales = Locale.getAvailableLocales();
		Locale locale = null;
		for (int i = 0; i < availableLocales.length; i ++) {
			if (language.equals(availableLocales[i].getLanguage()) &&
				country.equals(availableLocales[i].getCountry()) &&
				variant.equals(availableLocales[i].getVariant())) {
				locale = availableLocales[i];
				break;
			}
		}
		
		if (locale == null) {
			throw new IllegalArgumentException(trace.error(9, new Object[] {localeString} ));
		}
		
		DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(locale);
		// Month names in listings are matched against these short names, so the locale must match
		// the server's output.
		this.months = dateFormatSymbols.getShortMonths();
		
		// Positions are zero-based token indexes; with the default, month is 5, day 6, time 7 and
		// name 8.
		String order = cfg.getString("ftplist", FTPLIST);
		StringTokenizer tokenizer = new StringTokenizer(order);
		int n = -1;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			n ++;
			if ("month".equals(token)) {
				this.monthPosition = n;
			} else if ("day".equals(token)) {
				this.dayPosition = n;
			} else if ("time".equals(token)) {
				// The "time" token holds either hh:mm or a year, so it is stored as yearPosition.
				this.yearPosition = n;
			} else if ("name".equals(token)) {
				this.namePosition = n;
			} else if ("size".equals(token)) {
				this.sizePosition = n;
			} else if ("timestamp".equals(token)) {
				this.tsPosition = n;
			} else if ("perm".equals(token) || "lnk".equals(token) || "user".equals(token) || "group".equals(token)) {
				// Do nothing
			} else {
				throw new IllegalArgumentException(trace.error(10, new Object[] {token, FTPLIST} ));
			}
		}
		
		// A "timestamp" column (epoch seconds) replaces month, day and time, which are then not
		// required.
		if (this.tsPosition < 0) {
			if (this.dayPosition < 0) {
				throw new IllegalArgumentException(trace.error(11));
			}
		
			if (this.monthPosition < 0) {
				throw new IllegalArgumentException(trace.error(12));
			}
		
			if (this.yearPosition < 0) {
				throw new IllegalArgumentException(trace.error(13));
			}
		}
		
		if (this.sizePosition < 0) {
			throw new IllegalArgumentException(trace.error(14));
		}
		
		if (this.namePosition < 0) {
			throw new IllegalArgumentException(trace.error(15));
		}
		
		this.noSuchFile = cfg.getString("nosuchfile", FTPListParser.NO_SUCH_FILE);
		
	}
	
	
	/**
	 * Parses one line of the ftp listing and passes the resulting remote file record on
	 * to the next module.
	 * @param rawData
	 * @return <code>false</code> for empty lines, "no such file" replies and files that
	 * are still open, otherwise the result of the next module.
	 */
	public boolean newData(LabelRawData rawData) {

		String line = rawData.getId();
		line = line.trim();
		if (line.length() == 0) {
			return false;
		}
		
		// A server "no such file" reply is treated as an empty result rather than an error.
		if (line.indexOf(noSuchFile) >= 0) {
			if (trace.isDebug4On()) {
				trace.debug4("FTPCollector: no files found");
			}
			return false;
		}
		
		StringTokenizer st = new StringTokenizer(line);
		ArrayList<String> tokens = new ArrayList<String>();
		while (st.hasMoreTokens()) {
			tokens.add(st.nextToken());
		}
		// Only the name position is bounds-checked; a line shorter at another configured position
		// throws IndexOutOfBoundsException.
		if (tokens.size() <= this.namePosition) {
			throw new IllegalArgumentException(trace.error(16, new Object[] {line} ));
		}

		RemoteRawData record = new RemoteRawData();

		record.setId(tokens.get(this.namePosition));
		if (this.tsPosition < 0) {
			// Starts from the current time with seconds cleared, so fields absent from the listing
			// (the year for hh:mm entries) take the current value.
			calendar.setTimeInMillis(System.currentTimeMillis());
			int currentMonth = calendar.get(Calendar.MONTH);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// Year and time are set before month and day, so a day such as 31 is applied after the
			// month it belongs to.
			setYearTime(tokens.get(this.yearPosition), line);
			setMonth(tokens.get(this.monthPosition), line);
			setDay(tokens.get(this.dayPosition), line);
			// An hh:mm entry for a month later than the current one belongs to the previous year.
			if (tokens.get(this.yearPosition).indexOf(":") >= 0 && calendar.get(Calendar.MONTH) > currentMonth) {
				calendar.add(Calendar.YEAR, -1);
			}
		} else {
			// Seconds are converted to milliseconds, e.g. 1700000000 becomes 1700000000000.
			calendar.setTimeInMillis(Long.parseLong(tokens.get(tsPosition))*1000L);
		}
		record.setLastModificationTime(calendar.getTime());
		
		// A modification time of exactly zero is taken to mean the file is still open, and the
		// line is dropped.
		if (record.getLastModificationTime().getTime() == 0) {
			if (trace.isDebug1On()) {
				trace.debug1("The file timestamp indicates that the file is open " + line);
			}
			return false;
		}
		
		URL url = rawData.getURL();
		try {
			// The file name is appended to the collector's directory URL, e.g. path "/in" and name
			// "a.csv" give "/in/a.csv".
			URL updated = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile() + "/" + record.getId());
			record.setURL(updated);
		} catch (Exception ex) {
			trace.error(ex);
			throw new RuntimeException(ex);
		}
		
		return next.newData(record);
	}
	
	public boolean noMoreData() {
		return next.noMoreData();
	}

	
	
	private void setMonth(String monthName, String line) {
		for (int i = 0; i < months.length; i ++) {
			if (months[i].equals(monthName)){
				calendar.set(Calendar.MONTH, i);
				return;
			}
		}
		throw new IllegalArgumentException(trace.error(17, new Object[] { line, monthName }));
	}
	
	private void setDay(String dayString, String line) {
		int day = 0;
		try {
			day = Integer.parseInt(dayString);
		} catch (Exception ex) {			
		}
		// Non-numeric days stay 0 and are rejected here; days up to 31 pass regardless of the
		// month.
		if (day < 1 || day > 31) {
			throw new IllegalArgumentException(trace.error(18, new Object[] { line, dayString }));
		}
		calendar.set(Calendar.DATE, day);
	}
	
	private void setYearTime(String yearTime, String line) {
		int sepIndex = yearTime.indexOf(":");
		try {
			if (sepIndex == -1) {
				int year = Integer.parseInt(yearTime);
				calendar.set(Calendar.YEAR, year);
				// A year entry carries no time of day, so the time is set to midnight.
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
			} else {
				int hour = Integer.parseInt(yearTime.substring(0,sepIndex));
				int minute = Integer.parseInt(yearTime.substring(sepIndex + 1));
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
			}
		} catch (NumberFormatException exception) {
			throw new IllegalArgumentException(trace.error(19, new Object[] { line, yearTime }));
		}
	}
	


}
