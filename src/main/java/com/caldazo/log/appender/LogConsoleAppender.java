package com.caldazo.log.appender;

import com.caldazo.log.spi.CTLogAppender;
import com.caldazo.log.spi.CTLogLayout;

import org.apache.log4j.ConsoleAppender;

/**
 * Adapts a CTLogLayout to log4j's console appender.
 */
public class LogConsoleAppender
	extends ConsoleAppender
	implements CTLogAppender
{
	/**
	 * No Arg Contructor.
	 */
	public LogConsoleAppender()
	{
		super();
	}
	/**
	 * ConsoleAppender constructor writing to System.out.
     *
	 * @param logLayout The CTLogLayout
	 */
	public LogConsoleAppender(CTLogLayout logLayout)
	{
		// log4j selects the output stream by the name "System.out" or "System.err".
		super(logLayout.getLayout(), "System.out");
	}

	/**
	 * ConsoleAppender constructor.
     *
	 * @param logLayout The CTLogLayout
	 * @param errStream true to write to System.err, false for System.out
	 */
	public LogConsoleAppender(CTLogLayout logLayout, boolean errStream)
	{
		super(logLayout.getLayout(), errStream ? "System.err" : "System.out");
	}
}
