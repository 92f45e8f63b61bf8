package com.caldazo.jdbc.connection.monitor;

/**
 * <p>
 * Représente un évènement du service de monitoring d'une connection.
 * </p>
 */
public class MonitorEvent
{

	/* Exception */
	private Exception exception;

	/**
	 * Constructs an event without exception.
	 */
	public MonitorEvent()
	{
		super();
		// No exception marks an open or close event; only error events carry one.
		this.exception = null;
	}

	/**
	 * Constructs a monitored error event.
	 * @param exception exception
	 */
	public MonitorEvent(Exception exception)
	{
		super();
  		// The exception is kept as given and may be null.
  		this.exception = exception;
	}

	/**
	 * Returns the exception
	 * @return Exception
	 */
	public Exception getException()
	{
		return this.exception;
	}
}
