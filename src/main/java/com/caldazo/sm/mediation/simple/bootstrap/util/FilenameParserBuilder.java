package com.caldazo.sm.mediation.simple.bootstrap.util;

import com.caldazo.acompiler.simple.ComputeSequence;
import com.caldazo.acompiler.simple.SimpleCompiler;
import com.caldazo.acompiler.simple.StringAssignableHandle;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.bootstrap.spi.FilenameParser;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.sqm.util.TimeOffset;
import com.ibm.icu.text.SimpleDateFormat;

import java.text.ParseException;
import java.util.Date;

/**
 * Entry point to the mechanism which builds the FilenameParser.
 *
 */
public final class FilenameParserBuilder
{
	/** Class trace utility.  */
	private static final CTLogger	trace = LoggingManager.getLogger(FilenameParserBuilder.class);

	/**
	 * Default date format used to parse the value extracted from the file name.
	 */
	private static final String		DATE_FORMAT = "yyyyMMddHHmm";

	/**
	 * Gets the FilenameParser.
	 *
	 * @param collectorConfig	collector configuration definition
	 * @param dsConfig			data source definition
	 *
	 * @return	the corresponding FilenameParser
	 */
	public FilenameParser buildParser(
			ConfigurationItem collectorConfig,
			ConfigurationItem dsConfig)
	{
		String expressionStart = collectorConfig.getString("file.start.expression", null);
		String expressionEnd = collectorConfig.getString("file.end.expression", null);
		String dateFormatStart = collectorConfig.getString("file.start.format", null);
		String dateFormatEnd = collectorConfig.getString("file.end.format", null);
		long timeInterval = collectorConfig.getTimeOffset("file.interval", 0);

		// A format without its expression is a configuration error; an expression without a format
		// falls back to DATE_FORMAT.
		if (dateFormatStart != null && expressionStart == null) {
			throw new RuntimeException(trace.error(85, new Object[] {"file.start.format", "file.start.expression"}));
		}

		if (dateFormatEnd != null && expressionEnd == null) {
			throw new RuntimeException(trace.error(85, new Object[] {"file.end.format", "file.end.expression"}));
		}

		// With no expressions at all, names are parsed in 3GPP form and every other setting is
		// ignored.
		if (expressionStart == null && expressionEnd == null) {
			return new ThreeGPPParser();
		}

		// When both ends come from the name, a fixed interval would conflict with them. When only
		// one end is given, the other is derived from file.interval, or from the data source
		// "windowsize" (15 minutes by default) if that interval is 0.
		if (expressionStart != null && expressionEnd != null) {
			if (timeInterval != 0) {
				throw new RuntimeException(trace.error(87, new Object[] {"file.interval", "file.start.expression", "file.end.expression"}));
			}
		} else if (timeInterval == 0) {
			timeInterval = dsConfig.getTimeOffset("windowsize", 15L*60*1000);
		}

		// Both compiled expressions read this same handle, so parse() sets the value once before
		// computing either.
		StringAssignableHandle filename = new StringAssignableHandle();
		filename.setName("FILENAME");

		ComputeSequence start = null;
		ComputeSequence end = null;

		if (expressionStart != null) {
			SimpleCompiler compiler = new SimpleCompiler();
			compiler.register(filename.getName(), filename);
			start = compiler.compile("file.start.expr", expressionStart);

			if (start == null) {
				throw new RuntimeException(trace.error(86, new Object[] {"file.start.expr"}));
			}

			if (dateFormatStart == null) {
				dateFormatStart = DATE_FORMAT;
			}
		}

		if (expressionEnd != null) {
			SimpleCompiler compiler = new SimpleCompiler();
			compiler.register(filename.getName(), filename);
			end = compiler.compile("file.end.expr", expressionEnd);

			if (end == null) {
				throw new RuntimeException(trace.error(86, new Object[] {"file.end.expr"}));
			}

			if (dateFormatEnd == null) {
				dateFormatEnd = DATE_FORMAT;
			}
		}

		TimeOffset timeShifter = null;

		// A negative interval gives no shifter, so the missing end of the interval stays null.
		if (timeInterval > 0) {
			timeShifter = new TimeOffset(timeInterval);
		}

		// A format is built only for a side with an expression; a side with no expression gets
		// no format.
		return new ExpressionParser(filename, start, dateFormatStart == null ? null : new SimpleDateFormat(dateFormatStart), end, dateFormatEnd == null ? null : new SimpleDateFormat(dateFormatEnd), timeShifter);
	}


//--------------------------------------
// inner types
//--------------------------------------


	/**
	 * FilenameParser wrapper for ThreeGPPFilenameParser.
	 */
	public static class ThreeGPPParser
			implements FilenameParser
	{
		public ThreeGPPParser()
		{
		}

		/**
		 * Builds the TimeInterval corresponding to the given filename.
		 *
		 * @param filename	file filename
		 *
		 * @return	{@link ThreeGPPFilenameParser#getTimeInterval()}, {@code null} in case of error
		 */
		@Override
		public TimeInterval parse(String filename)
		{
			try {
				ThreeGPPFilenameParser parser = new ThreeGPPFilenameParser();
				parser.process(filename);
				return parser.getTimeInterval();

			} catch (Exception ex) {
				// Errors are logged and swallowed; null tells the caller that the name was not
				// understood.
				trace.error(25, new Object[] {filename, ex.getMessage()}, ex);
			}

			return null;
		}
	}


	/**
	 * Extract start/end dates by expression.
	 *
	 */
	public static class ExpressionParser
			implements FilenameParser
	{
		/** Variable holding the filename. */
		private final StringAssignableHandle	filename;
		/** Expression extracting the start date. */
		private final ComputeSequence			start;
		/** Format of the start date. */
		private final SimpleDateFormat			startFormat;
		/** Expression extracting the end date. */
		private final ComputeSequence			end;
		/** Format of the end date. */
		private final SimpleDateFormat			endFormat;
		/** Time shifter utility. */
		private final TimeOffset				timeShifter;

		/**
		 * Constructor.
		 *
		 * @param filename			variable holding the filename
		 * @param start				expression extracting the start date
		 * @param startFormat		format of the start date
		 * @param end				expression extracting the end date
		 * @param endFormat			format of the end date
		 * @param timeShifter		time interval of validity
		 */
		public ExpressionParser(
				StringAssignableHandle filename,
				ComputeSequence start,
				SimpleDateFormat startFormat,
				ComputeSequence end,
				SimpleDateFormat endFormat,
				TimeOffset timeShifter)
		{
			this.filename = filename;
			this.start = start;
			this.startFormat = startFormat;
			this.end = end;
			this.endFormat = endFormat;
			this.timeShifter = timeShifter;
		}

		/**
		 * Parses the specified filename.
		 *
		 * @param filename	filename to parse
		 *
		 * @return	the corresponding TimeInterval, {@code null} in case of error
		 */
		@Override
		public TimeInterval parse(String filename)
		{
			// The handle is shared state, so parse() is not safe to call from several threads at
			// once on the same instance.
			this.filename.setValue(filename);

			Date startDate = null;
			Date endDate = null;
			Object s;

			if (start != null) {
				s = start.compute();

				if (s == null) {
					trace.error(88, new Object[] {filename, "No value extracted"});
					return null;
				}

				try {
					startDate = startFormat.parse(s.toString());
				} catch (ParseException ex) {
					trace.error(88, new Object[] {filename, ex.getMessage()}, ex);
					return null;
				}
			}

			if (end != null) {
				s = end.compute();

				if (s == null) {
					trace.error(89, new Object[] {filename, "No value extracted"});
					return null;
				}

				try {
					endDate = endFormat.parse(s.toString());
				} catch (ParseException ex) {
					trace.error(89, new Object[] {filename, ex.getMessage()}, ex);
					return null;
				}
			}

			// apply time interval
			if (timeShifter != null) {
				// With a shifter exactly one expression exists. Example: start 201001011200 with a
				// 15 min interval gives end 201001011215.
				if (startDate != null) {
					endDate = timeShifter.add(startDate);
				} else {
					startDate = timeShifter.subtract(endDate);
				}
			}

			return new TimeIntervalDetails(startDate, endDate);
		}
	}
}
