package com.caldazo.sm.mediation.segment;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.mediation.spi.bootstrap.DataSourceTypeConfiguration;
import com.caldazo.sm.mediation.spi.collector.CollectorConfigurationItems;
import com.caldazo.sm.mediation.spi.raw.AbstractRawDataPreprocessor;
import com.caldazo.sm.mediation.spi.raw.GenericRawData;
import com.caldazo.sm.mediation.spi.raw.RawData;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Preprocess file names based on configuration and extracts date contains in
 * filenames
 */
public class FileNamePreprocessor extends AbstractRawDataPreprocessor {

	private final String formatSpec;
	private final SimpleDateFormat format;
	private final long length;
	private final TimeZone timeZone = TimeZone.getDefault();
	final CTLogger trace = LoggingManager.getLogger(this.getClass());

	/**
	 * Constructor taking configuration items as argument
	 * @param components mediation framework components
	 */
	public FileNamePreprocessor(MediationComponents components) {
		CollectorConfigurationItems cConf = components.getConfigurationItems()
				.getCollectorConfigurationItems();
		ConfigurationItem ccConf = cConf.getGenericCollectorConfig()
				.getConfigurationItem("filename");

		components.getConfigurationItems().getDataSourceConfiguration();
		DataSourceTypeConfiguration dstConf = components.getConfigurationItems()
				.getDataSourceTypeConfiguration();

		this.formatSpec = ccConf.getString("pattern");
		this.format = new SimpleDateFormat(this.formatSpec);
		this.format.setTimeZone(components.getTimeConverter().getDataSourceTimeZone());


		this.length = ccConf.getTimeOffset("length", dstConf
				.getWindowSize());
	}

	/**
	 * Associates the raw data with the time interval parsed from its file name
	 * @param rawData the raw data to preprocess
	 * @return the raw data with its local time interval set
	 */
	@Override
	protected RawData preprocess(RawData rawData) {

		final String path = rawData.getId();
		if (path == null) {
			throw new IllegalArgumentException(
					"Raw data received has no filename set");
		}

		// The extension is cut from the full path first; a dot inside a directory name is not
		// taken as an extension.
		int ndx = path.lastIndexOf('.');
		if (ndx < Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'))) {
			ndx = -1;
		}
		String name = ndx < 0 ? path : path.substring(0, ndx);
		// Both separator kinds are checked and the later one wins, so Unix and Windows paths both
		// reduce to the bare file name.
		ndx = path.lastIndexOf('/');
		final int ndx1 = path.lastIndexOf('\\');
		if (ndx1 > ndx) {
			ndx = ndx1;
		}
		if (ndx >= 0) {
			name = name.substring(ndx + 1);
		}

		try {
			// SimpleDateFormat is not thread safe, so one preprocessor instance must not parse
			// from several threads at once.
			final Date start = this.format.parse(name);
			// The end is the start plus the configured length, which falls back to the data source
			// window size when no "length" item is set.
			final long end = start.getTime() + this.length;

			// correct DST differences between start and stop
			int diff = getOffset(this.timeZone, start.getTime()) -
			getOffset(this.timeZone, end);

			// A shift that is as large as the whole interval would make it empty or reversed, so
			// it is dropped and the plain length is kept.
			if (diff < 0 && -diff >= this.length || diff > 0 && diff >= this.length) {
				diff = 0;
			}

			// Across a DST change the end moves by the offset difference; with a one hour length
			// and a start before the shift, the end lands one hour earlier.
			final TimeIntervalDetails details =
				new TimeIntervalDetails(start.getTime(), end + diff);


			if (trace.isDebug1On()) {
				this.trace.debug1("File "+path+" is associated with "+details);
			}

			return new FileRawData(rawData, details);
		}
		catch (ParseException ex) {
			// A parse failure becomes unchecked, so a single badly named file aborts preprocessing
			// instead of being skipped.
			throw new RuntimeException("Cant extract date from filename ("+path+") :"
					+ex.getMessage());
		}
	}


	static private class FileRawData extends GenericRawData {


		final RawData data;

		/**
		 * Keeps the source data so the stream is still read from the original rather than from the
		 * copy.
		 */
		FileRawData(RawData data, TimeIntervalDetails interval) {
			super(data);
			this.setLocalTimeInterval(interval);
			this.data = data;
		}

		/**
		 * {@inheritDoc}
		 */
		public InputStream getInputStream() throws IOException {
			return this.data.getInputStream();
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public String getId() {
		return null;
	}

	/**
	 * Offset of the zone at the given time, adding one hour when daylight
	 * saving is in effect
	 * @param timeZone the time zone
	 * @param time the time in milliseconds
	 * @return the offset in milliseconds
	 */
	int getOffset(TimeZone timeZone, long time) {
		// Assumes every daylight saving shift is exactly one hour.
		return timeZone.getRawOffset()
		+ (timeZone.inDaylightTime(new Date(time))?3600*1000:0);
	}
}
