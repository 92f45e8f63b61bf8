package com.caldazo.sm.mediation.segment;

import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.util.FastTokenizer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A class to store time interval information depending on file naming
 *
 */
public class FileTimeInterval extends TimeIntervalDetails {
	/** format of 3GPP the filename */
	public static final String THE3GPPFORMAT =
		"<Type><Startdate>.<Starttime>-[<Enddate>.]<Endtime>_<UniqueId>[:<RC>]";
	private static final String DATE_FORMAT = "yyyyMMddHHmm";
	
	/**
	 * <code>FilenameException</code> is an <code>Exception</code> showing a 
	 * filename does not conform to expected format.
	 */
	public class FilenameException extends Exception {
		/**
		 * @param filename the filename 
		 * @param message a message describing why the filename is not conform to the expected format
		 */
		FilenameException(String filename, String message) {
			super ("The filename " + '"' + filename + '"'
					+ " does not conform to the 3GPP format" + ' '
					+ '"' + THE3GPPFORMAT + '"' + ": " + message);			
		}
	}
	/**
	 * @param filename the filename to extract interval from
	 * @throws FilenameException the filename does not conform to the 3GPP format
	 */
	public FileTimeInterval(String filename) throws FilenameException {
		// The separator comes from the running platform, so names built with another separator are
		// read from the start of the whole string.
		int filenameIndex = filename.lastIndexOf(System.getProperty("file.separator")) + 1;

		// Throws StringIndexOutOfBoundsException rather than FilenameException when the name is
		// empty or ends in a separator.
		switch(filename.charAt(filenameIndex)) {
			case 'A':
			case 'B':
			case 'C':
			case 'D':
				// do nothing
				break;
			default:
				throw new FilenameException(filename, "name should start with A or B or C or D.");				
		}

		// this assumes the type indication is always a single char
		filenameIndex++; 
		// The dash and underscore are searched from the start of the file name, so directory
		// names do not affect the fields.
		int dashIndex = filename.indexOf("-", filenameIndex);
		if (dashIndex < 0) {
			throw new FilenameException(filename, "'-' separator missed in filename");
		}
		String startDateTimeString = filename.substring(filenameIndex, dashIndex);
		
		int underscoreIndex = filename.indexOf("_", filenameIndex);
		if (underscoreIndex < 0) {
			throw new FilenameException(filename, "'_' separator missed in filename");
		}

		if (underscoreIndex < dashIndex) {
			throw new FilenameException(filename, "Invalid order of separators");
		}
		String endDateTimeString = filename.substring(dashIndex+1, underscoreIndex);
		
		
		FastTokenizer dotTokenizer = new FastTokenizer(".");
		ArrayList time = dotTokenizer.parse(startDateTimeString);
		String startDateString = null;
		String startTimeString = null;
		if(time.size() == 2) {
			startDateString = (String)time.get(0);
			startTimeString = (String)time.get(1);
		} else {
			throw new FilenameException(filename, " dot missing before dash");
		}

		String endDateString = null;
		String endTimeString = null;
		
		// With no end date, the end shares the start date, for example "A20240101.1000-1015_x"
		// gives an end time of 10:15 on the same day.
		time = dotTokenizer.parse(endDateTimeString);
		if(time.size() == 2) {
			endDateString = (String)time.get(0);
			endTimeString = (String)time.get(1);
		} else {
			endDateString = startDateString;
			endTimeString = (String)time.get(0);
		}

		// A three digit time such as "930" is padded to "0930" so that it fits the HHmm part of
		// the date format.
		if (startTimeString.length() == 3) {
			startTimeString = "0" + startTimeString;			
		}
		if (endTimeString.length() == 3) {
			endTimeString = "0" + endTimeString;
		}
		// No time zone is set, so both times are read in the JVM default zone.
		try {
			super.start = convertTime(startDateString + startTimeString);
			super.end = new Date(convertTime(endDateString + endTimeString).getTime());
		}
		catch (ParseException p) {
			throw new FilenameException(filename, p.getMessage());
		}		
		// An interval with end equal to start is rejected as well as a reversed one.
		if (!super.start.before(super.end)) {
			throw new FilenameException(filename, "start time not before end time");
		}
	}

	private Date convertTime(String time) throws ParseException {
		// A new formatter is made on each call, which keeps this free of shared SimpleDateFormat
		// state.
		SimpleDateFormat simple = new SimpleDateFormat();
		simple.applyPattern(DATE_FORMAT);
		Date date = simple.parse(time);
		return date;
	}

}
