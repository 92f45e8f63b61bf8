package com.caldazo.agent.cmd.spi;

import java.io.Serializable;

/**
 * 
 * Statuses of the command<br>
 * This interface can be implemented to add code according the command
 *
 */
public interface CmdStatus extends Serializable, Cloneable {
    /**
     * constant for status undefined
     */
    public static final int STATUS_UNDEFINED = 0;

    /**
     * constant for status in init
     */
    public static final int STATUS_INIT = 1;

    /**
     * constant for status running
     */
    public static final int STATUS_RUNNING = 2;

    /**
     * constant for status failed
     */
    public static final int STATUS_FAILED = 3;

    /**
     * constant for status succeeded
     */
    public static final int STATUS_SUCCEEDED = 4;

    /**
     * constant for status canceled
     */
    public static final int STATUS_CANCELED = 5;

    /**
     * constant for notification error
     */
    public static final int STATUS_NOTIFICATION_FAILURE = 6;
    
	/**
	 * @return Returns the reason code
	 */
	public int getReasonCode();

	/**
	 * @param reasonStatusCode Sets the reason code
	 */
	public void setReasonCode(int reasonStatusCode);

	/**
	 * Returns the identifier assigned by the agent.
	 * @return the identifier assigned by the agent.
	 */
    public long getId();

	/**
	 * Sets the identifier assigned by the agent.
	 * @param id the identifier assigned by the agent.
	 */
	public void setId(long id);

	/**
	 * @return a clone of the status.
	 */
	public Object clone();
}
