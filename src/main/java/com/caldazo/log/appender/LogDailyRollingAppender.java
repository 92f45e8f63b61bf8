package com.caldazo.log.appender;

import com.caldazo.log.spi.CTLogAppender;
import com.caldazo.log.spi.CTLogLayout;

import java.io.IOException;

import org.apache.log4j.DailyRollingFileAppender;

/**
 * The default pattern includes the hour, so log4j rolls the file every hour rather than once a
 * day.
 */
public class LogDailyRollingAppender
	extends DailyRollingFileAppender
	implements CTLogAppender
{
	/**
	 * The quoted dot is literal text. A backup file is named, for example, app.log.2000-01-31-13.
	 */
	public static final String DEFAULTPATTERN = "'.'yyyy-MM-dd-HH";

	/**
	 * No Arg Contructor.
	 */
	public LogDailyRollingAppender()
	{
		super();
	}

	/**
	 * DailyRollingAppender constructor using {@link #DEFAULTPATTERN}.
     *
	 * @param logLayout The CTLogLayout
	 * @param fileName The full path of the log file
	 */
	public LogDailyRollingAppender(CTLogLayout logLayout, String fileName)
      	throws IOException
	{
		this(logLayout, fileName, DEFAULTPATTERN);
	}

	/**
	 * The pattern sets both how often the file rolls and the suffix given to rolled files.
	 */
	public LogDailyRollingAppender(CTLogLayout logLayout, String fileName,
		String pattern) throws IOException
	{
		super(logLayout.getLayout(), fileName, pattern);
	}
}
