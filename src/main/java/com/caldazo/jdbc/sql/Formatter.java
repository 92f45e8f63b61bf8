package com.caldazo.jdbc.sql;

/**
 * Formatter is the base class of the expression formatters, collecting the formatted text.
 */
public abstract class Formatter
{

    protected StringBuffer buffer = null;
    protected boolean found  = false;
    /**
     * Constructor Formatter.
     */
    public Formatter()
    {
        super();
        this.buffer = new StringBuffer();
    }

    /**
     * Method  format.
     *
     * @return String the result format statement
     *
     * @throws FormatException
     */
    public String format() throws FormatException
    {
        // Trimmed so a separator or space at either end is dropped; subclasses may override to
        // keep it.
        return this.buffer.toString().trim();
    }

    /**
     * Method  reset.
     */
    public void reset()
    {
        this.buffer.delete(0, this.buffer.length());
        // Clears found as well, so the next element gets no leading separator.
        this.found = false;
    }



}
