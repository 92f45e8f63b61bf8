package com.caldazo.log.appender;

import com.caldazo.log.spi.CTLogAppender;
import com.caldazo.log.spi.CTLogLayout;

import org.apache.log4j.net.SyslogAppender;

/**
 * Sends events to a syslog host through log4j's SyslogAppender, using the level's syslog severity.
 */
public class LogSyslogAppender
	extends SyslogAppender
	implements CTLogAppender
{
	/**
	 * No Arg Contructor.
	 */
	public LogSyslogAppender()
	{
		super();
	}

	/**
	 * SyslogAppender constructor.
     *
	 * @param logLayout The CTLogLayout
	 * @param syslogHost The name of the host to log to.
     * @param facility
     *
     * @see org.apache.log4j.net.SyslogAppender#LOG_USER
     * @see org.apache.log4j.net.SyslogAppender#LOG_MAIL
     * @see org.apache.log4j.net.SyslogAppender#LOG_DAEMON
     * @see org.apache.log4j.net.SyslogAppender#LOG_AUTH
     * @see org.apache.log4j.net.SyslogAppender#LOG_SYSLOG
     * @see org.apache.log4j.net.SyslogAppender#LOG_LPR
     * @see org.apache.log4j.net.SyslogAppender#LOG_NEWS
	 * @see org.apache.log4j.net.SyslogAppender#LOG_UUCP
     * @see org.apache.log4j.net.SyslogAppender#LOG_CRON
     * @see org.apache.log4j.net.SyslogAppender#LOG_AUTHPRIV
     * @see org.apache.log4j.net.SyslogAppender#LOG_FTP
     * @see org.apache.log4j.net.SyslogAppender#LOG_LOCAL0
     * @see org.apache.log4j.net.SyslogAppender#LOG_LOCAL1
     * @see org.apache.log4j.net.SyslogAppender#LOG_LOCAL2
     * @see org.apache.log4j.net.SyslogAppender#LOG_LOCAL3
     * @see org.apache.log4j.net.SyslogAppender#LOG_LOCAL4
     * @see org.apache.log4j.net.SyslogAppender#LOG_LOCAL5
     * @see org.apache.log4j.net.SyslogAppender#LOG_LOCAL6
	 *
	 */
	public LogSyslogAppender(CTLogLayout logLayout, String syslogHost,
		int facility)
    {
		// The facility must be one of the SyslogAppender LOG_* codes listed above.
		super(logLayout.getLayout(), syslogHost, facility);
	}
}
