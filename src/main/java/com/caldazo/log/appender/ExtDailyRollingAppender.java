package com.caldazo.log.appender;

import com.caldazo.log.spi.CTLogAppender;
import com.caldazo.log.spi.CTLogLayout;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * File appender rolling the file when the date pattern gives another value (as log4j's
 * DailyRollingFileAppender does) and also when the file passes a maximum size.
 * <p>
 * A rolled file is named after the file followed by the pattern's value for the period it
 * holds and the time it rolled (ms since the epoch, which LogCleaner reads), e.g.
 * app.log.2000-01-31.949359600000. When the extension is kept, these go before the extension
 * instead, e.g. audit.20000131.949359600000.syslog.
 * </p>
 */
public class ExtDailyRollingAppender
	extends FileAppender
	implements CTLogAppender
{
	/**
	 * The quoted dot is literal text: one file a day.
	 */
	public static final String DEFAULTPATTERN = "'.'yyyy-MM-dd";

	/** Formats the periods. */
	private final SimpleDateFormat sdf;

	/** true to put the suffix before the extension of the file. */
	private final boolean keepExtension;

	/** The size over which the file rolls. */
	private long maxFileSize = Long.MAX_VALUE;

	/** The period the current file holds. */
	private String period;

	/**
	 * Daily appender using {@link #DEFAULTPATTERN}.
	 *
	 * @param logLayout The CTLogLayout
	 * @param fileName The full path of the log file
	 */
	public ExtDailyRollingAppender(CTLogLayout logLayout, String fileName)
		throws IOException
	{
		// Daily files, with the rolled name's suffix placed after the extension.
		this(logLayout.getLayout(), fileName, DEFAULTPATTERN, false);
	}

	/**
	 * @param layout The layout
	 * @param fileName The full path of the log file
	 * @param datePattern The SimpleDateFormat pattern of the rolled files' suffix
	 */
	public ExtDailyRollingAppender(Layout layout, String fileName, String datePattern)
		throws IOException
	{
		this(layout, fileName, datePattern, false);
	}

	/**
	 * @param layout The layout
	 * @param fileName The full path of the log file
	 * @param datePattern The SimpleDateFormat pattern of the rolled files' suffix
	 * @param keepExtension true to put the suffix before the file's extension
	 */
	public ExtDailyRollingAppender(Layout layout, String fileName, String datePattern,
		boolean keepExtension) throws IOException
	{
		super();
		this.layout = layout;
		this.sdf = new SimpleDateFormat(datePattern);
		this.keepExtension = keepExtension;
		File file = new File(fileName);
		// The period is taken from an existing file's last change. So a file left from an earlier
		// period rolls on the first event, under its own period.
		this.period = sdf.format(new Date(file.exists() ? file.lastModified() : System.currentTimeMillis()));
		// Appending keeps the file's content, and the setFile override starts the size count at
		// its length.
		setFile(fileName, true, bufferedIO, bufferSize);
	}

	/**
	 * Set the maximum size of the file, e.g. "10000KB", "10MB" or a number of bytes.
	 */
	public void setMaxFileSize(String value)
	{
		// An unparseable value keeps the current maximum.
		maxFileSize = OptionConverter.toFileSize(value, maxFileSize);
	}

	/**
	 * Counts what is written, starting from the file's present size.
	 */
	public synchronized void setFile(String fileName, boolean append, boolean bufferedIO,
		int bufferSize) throws IOException
	{
		super.setFile(fileName, append, bufferedIO, bufferSize);
		// After a roll, the file is reopened without append and the new writer counts from zero.
		if (append) {
			((CountingQuietWriter) qw).setCount(new File(fileName).length());
		}
	}

	protected void setQWForFiles(Writer writer)
	{
		// setFile and subAppend cast qw to CountingQuietWriter, so this writer type must stay.
		this.qw = new CountingQuietWriter(writer, errorHandler);
	}

	protected void subAppend(LoggingEvent event)
	{
		String now = sdf.format(new Date());
		// It rolls under the old period before writing, so the event opens the new period's file.
		if (!now.equals(period)) {
			rollOver(period);
			period = now;
		}
		super.subAppend(event);
		// Size is checked after writing, so a file can pass the maximum by one event. It then
		// rolls under the same period, and the timestamp keeps the names distinct.
		if (fileName != null && qw != null
				&& ((CountingQuietWriter) qw).getCount() >= maxFileSize) {
			rollOver(period);
		}
	}

	/**
	 * Rename the file after the period it holds and open a new one.
	 */
	protected void rollOver(String suffix)
	{
		if (fileName == null) {
			return;
		}
		File file = new File(fileName);
		// An empty file is not renamed, only reopened.
		if (file.length() > 0) {
			File target = rolledFile(suffix);
			// Closing first flushes buffered events into the file being renamed.
			closeFile();
			// A failed rename is only logged.
			if (!file.renameTo(target)) {
				LogLog.error("Failed to rename [" + fileName + "] to [" + target + "].");
			}
		} else {
			closeFile();
		}
		try {
			// Reopening without append starts the file empty.
			setFile(fileName, false, bufferedIO, bufferSize);
		} catch (IOException e) {
			errorHandler.error("setFile(" + fileName + ", false) call failed.");
		}
	}

	/**
	 * @return the name of a file rolled now in the period
	 */
	private File rolledFile(String suffix)
	{
		String stem = fileName;
		String ext = "";
		if (keepExtension) {
			// The dot must follow the last separator of either kind, so "logs.d/app" has no
			// extension.
			int dot = fileName.lastIndexOf('.');
			if (dot > fileName.lastIndexOf(File.separatorChar) && dot > fileName.lastIndexOf('/')) {
				stem = fileName.substring(0, dot);
				ext = fileName.substring(dot);
			}
		}
		long time = System.currentTimeMillis();
		// For example, "app.log" with suffix ".S" at time 1000 gives "app.log.S.1000". With the
		// extension kept, "audit.syslog" gives "audit.S.1000.syslog".
		File target = new File(stem + suffix + "." + time + ext);
		// The time is bumped a millisecond until the name is free, so two rolls in one millisecond
		// do not collide.
		while (target.exists()) {
			target = new File(stem + suffix + "." + (++time) + ext);
		}
		return target;
	}
}
