package com.caldazo.log.appender;

import com.caldazo.log.spi.CTLogAppender;
import com.caldazo.log.spi.CTLogLayout;

import java.io.IOException;

import org.apache.log4j.RollingFileAppender;

/**
 * Size-based rolling. The size limit and backup count are log4j defaults unless set later.
 */
public class LogRollingAppender
	extends RollingFileAppender
	implements CTLogAppender
{
	/**
	 * No Arg Contructor.
	 */
	public LogRollingAppender()
	{
		super();
	}

	/**
	 * RollingAppender constructor.
     *
	 * @param logLayout The CTLogLayout
	 * @param fileName The full path of the log file
	 */
	public LogRollingAppender(CTLogLayout logLayout, String fileName)
      	throws IOException
	{
		super(logLayout.getLayout(), fileName);
	}

	/**
	 * RollingAppender constructor.
     *
	 * @param logLayout The CTLogLayout
	 * @param fileName The full path of the log file
	 * @param append set to true to append to the file, false to overwrite
	 */
	public LogRollingAppender(CTLogLayout logLayout, String fileName,
		boolean append)
		throws IOException
    {
		super(logLayout.getLayout(), fileName, append);
	}
}
