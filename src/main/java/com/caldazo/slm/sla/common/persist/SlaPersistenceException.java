/*
 * Checked exception for persistence failures whose four constructors mirror those of Exception: no
 * arguments, a message, a cause, or both.
 */
package com.caldazo.slm.sla.common.persist;

public class SlaPersistenceException extends Exception
{

    public SlaPersistenceException()
    {
    }

    /**
     * @param msg
     */
    public SlaPersistenceException(String msg)
    {
        super(msg);
    }

    /**
     * @param cause
     */
    public SlaPersistenceException(Throwable cause)
    {
        super(cause);
    }

    /**
     * @param msg
     * @param cause
     */
    public SlaPersistenceException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    private static final long serialVersionUID = 1L;
}
