package com.caldazo.sm.mediation.simple.bootstrap.util;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.ibm.icu.text.SimpleDateFormat;

import java.text.ParseException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provide this function: <br>
 * Analyse a correct format and extract the event times
 * and put them back into a more conventional format.
 * <p>
 * example:
 * <pre>
 * test-mib-agent-20080807.1800-1810_besUserActivity.csv
 * A-B-C-20000626.2315-2330_NodeBId
 * B20021224.1700-20021225.0700-0600.1030+0300_EMId:5
 * /foo/bar/B20021224.1700-20021224.1705-1030.tgz
 * </pre>
 *
 */
public class ThreeGPPFilenameParser
{
	/**
	 * Thrown when a filename does not conform to the 3GPP format.
	 */
	public class ThreeGPPNamingException
		extends Exception
	{
		private static final long serialVersionUID = -6014461081415197118L;

		ThreeGPPNamingException(String filename, String message)
		{
			super("The filename \""
					+ filename
					+ "\" does not conform to the 3GPP format \""
					+ THE3GPPFORMAT
					+ "\": " + message);
		}
	}

	/**
	 * Full 3GPP format.
	 */
	public static final String	THE3GPPFORMAT		= "<Type><Startdate>.<Starttime>-[<Enddate>.]<Endtime>_<UniqueId>[:<RC>]";

	/**
	 * Root pattern of the 3GPP format, ignoring the 'type' field.
	 * Like "test-mib-agent-20080807.1800-1810_besUserActivity.csv"
	 */
	private static final Pattern THE_ROOT_PATTERN			= Pattern.compile("(\\d{8})\\.(\\d{4})");

	/**
	 * Full 3GPP format, ignoring the 'type' field at the beginning (start time zone is optional).
	 * Groups (1),(2),(3),(4),(5),(6) = sign of zone 1, zone 1, date 2, time 2, sign of zone 2, zone 2
	 */
	private static final Pattern THE_FULL_PATTERN2	= Pattern.compile("^(?:([+\\-]){1}(\\d{4}))?-(?:(\\d{8})\\.)?(\\d{4})(?:([+\\-]){1}(\\d{4}))?");//select time-zone 1,date, time and time-zone 2

	/**
	 * Default format.
	 */
	public static final String DATE_FORMAT		= "yyyyMMddHHmm";

	/**
	 * Default format with time-zone.
	 */
	public static final String ZONE_DATE_FORMAT		= "yyyyMMddHHmm Z";

	/**
	 * Time interval corresponding to the treated filename.
	 */
	private TimeInterval timeInterval = null;

	/**
	 * Sign of the start UTC time offset, null if none.
	 */
	private String startTimeOffsetChar = null;

	/**
	 * Start UTC time offset (hhmm), null if none.
	 */
	private String startTimeOffset = null;

	/**
	 * Sign of the end UTC time offset, null if none.
	 */
	private String endTimeOffsetChar = null;

	/**
	 * End UTC time offset (hhmm), null if none.
	 */
	private String endTimeOffset = null;

	/**
	 * Gets the time interval corresponding to the parsed file.
	 * <p>
	 * <code>null</code> until {@link #process(String)} has succeeded.
	 *
	 * @return	the time interval corresponding to the parsed file
	 */
	public TimeInterval getTimeInterval()
	{
		return timeInterval;
	}

	/**
	 * formats and compares the date given the two strings from the filename
	 *
	 * sets the internal values accessible from getters
	 * @param filename Name of the file
	 * @throws ThreeGPPNamingException Exception in case of pattern not found
	 */
	public void process(String filename)
			throws ThreeGPPNamingException
	{
		// The first "digits8.digits4" anywhere in the name is taken as the start, so any leading
		// type prefix or path is skipped.
		Matcher matcher = THE_ROOT_PATTERN.matcher(filename);
		String startDateString = null;
		String startTimeString = null;
		String endDateString = null;
		String endTimeString = null;

		if (matcher.find()) {
			startDateString = matcher.group(1);
			startTimeString = matcher.group(2);

			String theRest = filename.substring(matcher.end());
			// Anchored at the text right after the start time. Example: for
			// "-1130-1705-1130_EMId", group 1 is "-" and group 2 is "1130" for the start zone, and
			// the end time is "1705".
			Matcher m = THE_FULL_PATTERN2.matcher(theRest);

			if (m.find()) {
				startTimeOffsetChar = m.group(1);
				startTimeOffset = m.group(2);
				endDateString = m.group(3);
				endTimeString = m.group(4);
				endTimeOffsetChar = m.group(5);
				endTimeOffset = m.group(6);

				try {
					Date start = convertTime(
									startDateString + startTimeString,
									startTimeOffsetChar,
									startTimeOffset);

					// With no end date, the start date is reused, so "2315-0015" would end before
					// its start and be rejected.
					Date end = new Date(convertTime(
											(endDateString == null ? startDateString : endDateString) + endTimeString,
											endTimeOffsetChar,
											endTimeOffset).getTime());

					// to avoid when the 2 times are equal!
					if (!start.before(end)) {
						throw new ThreeGPPNamingException(filename, "start time not before end time");
					}

					timeInterval = new TimeIntervalDetails(start, end);
					return;

				} catch (ParseException ex) {
					throw new ThreeGPPNamingException(filename, ex.getMessage());
				}
			}
		}

		// Reached when either pattern finds no match; timeInterval keeps the value from any
		// earlier successful call.
		throw new ThreeGPPNamingException(filename, ": parse exception");
	}

	/**
	 * Format and convert a string time in a Date
	 * @param time string representation of the time
	 * @param offsetChar char '+' or '-'
	 * @param offset format 'hhmm'
	 * @return converted Date representing the given string and zone time in string
	 * @throws ParseException on parsing error
	 */
	private Date convertTime(String time, String offsetChar, String offset)
		throws ParseException
	{
		// initialize a time formatter
		SimpleDateFormat simple;

		// timezone offset is optional
		if (offset == null) {
			simple = new SimpleDateFormat(DATE_FORMAT);
		} else {
			// complete the string and allow parsing the timezone
			simple = new SimpleDateFormat(ZONE_DATE_FORMAT);
			// The offset is appended as " +hhmm", for example "200802231700 +0300", to fit the "Z"
			// pattern.
			time += " " + offsetChar + offset;
		}

		// parse to a Date
		return simple.parse(time);
	}

	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		// Fails with a NullPointerException if no process() call has succeeded.
		buffer.append(", start=").append(timeInterval.getStart());

		if (startTimeOffsetChar != null) {
			buffer.append(", UTC offset=").append(startTimeOffsetChar).append(startTimeOffset);
		}

		buffer.append(", end=").append(timeInterval.getEnd());

		if (endTimeOffsetChar != null) {
			buffer.append(", UTC offset=").append(endTimeOffsetChar).append(endTimeOffset);
		}

		return buffer.toString();
	}

	public static void main(String args[])
	{
		// A single parser instance is reused, so after a failed name, toString() still shows the
		// previous result.
		ThreeGPPFilenameParser parser = new ThreeGPPFilenameParser();

		String[] names = new String[] {
			"test-mib-agent-20080807.1800-1810_besUserActivity.csv",
			"test-mib-agent-20080807.1800-0000-1810-0000_besUserActivity.csv",
			"test-mib-agent-20080807.1800+0000-1810+0000_besUserActivity.csv",
			"test-mib-agent-20080807.1800-0000-20080807.1810-0000_besUserActivity.csv",
			"test-mib-agent-20080807.1800-20080807.1810_besUserActivity.csv",
			"A-B-C-20000626.2315-2330_NodeBId",
			"B20021224.1700-1130-1705-1130_EMId",
			"B20071224.1500+0300-1515+0300_EMId",
			"B20070724.1500+0400-1515+0400_EMId",
			"B20021224.1700-1130-1705-1130_EMId_-_2",
			"D20050907.1030+0000-20050909.1500+0000_DomainId_-_2",
			"B20021224.1700-1130-1705-1130_EMId:2",
			"/foo/bar/B20021224.1700-1130-20021224.1705-1130_EMId.csv.tgz",
			"/foo/bar/B20021224.1700-1705_EMId.csv.tgz" };

		for (int i = 0; i < names.length; i++) {
			try {
				parser.process(names[i]);
				System.out.println(names[i] + " " + parser);
			} catch (ThreeGPPNamingException e) {
				System.err.println(e.getMessage());
			}
		}
	}
}
