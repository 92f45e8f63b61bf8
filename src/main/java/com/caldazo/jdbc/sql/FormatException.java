package com.caldazo.jdbc.sql;

/**
 * FormatException is exception thrown by in case of error during format a statement.
 */
public class FormatException extends Exception
{
    /**
     * Constructor FormatException.
     *
     */
    public FormatException()
    {
        super();
    }

    /**
     * Constructor FormatException.
     *
     * @param s
     */
    public FormatException(String s)
    {
        // A null message is replaced by an empty one.
        super(s == null?"":s);
    }

    /**
     * Constructor FormatException.
     *
     * @param e
     */
    public FormatException(Exception e)
    {
        // Only the cause's message is kept; the cause itself is not chained.
        super(e == null?"":e.getMessage());
    }
}
