package com.caldazo.jdbc.connection.monitor;

/**
 * <p>
 * Représente une exception du service de monitoring d'une connection.
 * </p>
 */
public class MonitorException
    extends Exception
{

	/**
	 * Construction d'une exception.
	 */
	public MonitorException()
	{
		super();
    }

	/**
	 * Construction d'une exception en fonction d'une raison.
	 * @param reason raison de l'exception
	 */
	public MonitorException(String reason)
	{
        // A null reason becomes an empty message, so getMessage() never returns null here.
        super((reason == null) ? "" : reason);
	}

	/**
	 * Construction d'une exception en fonction d'une autre exception.
	 * @param exception exception à l'origine de cette exception
	 */
	public MonitorException(Exception exception)
	{
        // Only the cause's message is kept, not the cause itself; a null cause gives an empty
        // message.
        super((exception == null) ? "" : exception.getMessage());
    }

}
