package com.caldazo.log.appender;

import com.caldazo.log.spi.CTLogAppender;
import com.caldazo.log.spi.CTLogLayout;

import java.io.IOException;

import org.apache.log4j.FileAppender;

/**
 * Adapts a CTLogLayout to log4j's FileAppender, which opens the file at construction and may throw
 * IOException.
 */
public class LogFileAppender
	extends FileAppender
	implements CTLogAppender
{
	/**
	 * No Arg Contructor.
	 */
	public LogFileAppender()
	{
		super();
	}

	/**
	 * FileAppender constructor.
     *
	 * @param logLayout The CTLogLayout
	 * @param fileName The full path of the log file
	 */
	public LogFileAppender(CTLogLayout logLayout, String fileName)
      	throws IOException
	{
		// Uses log4j's default for this constructor, which appends to an existing file.
		super(logLayout.getLayout(), fileName);
	}

	/**
	 * FileAppender constructor.
     *
	 * @param logLayout The CTLogLayout
	 * @param fileName The full path of the log file
	 * @param append set to true to append to the file, false to overwrite
	 */
	public LogFileAppender(CTLogLayout logLayout, String fileName,
		boolean append)
		throws IOException
    {
		super(logLayout.getLayout(), fileName, append);
	}
}
