package com.caldazo.jdbc.sql;

import com.caldazo.jdbc.relation.traversal.LocateTypes;

/**
 * FormatTypeSQL is the base class used to format the types of a relation.
 */
public abstract class FormatTypeSQL extends LocateTypes
{

    /**
     * Collects type text for subclasses; found marks that something has already been appended.
     */
    protected StringBuffer buffer = null;
    protected boolean found  = false;
    /**
     * Constructor FormatTypeSQL.
     */
    public FormatTypeSQL()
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
        // Leading and trailing spaces are trimmed off the collected type text.
        return this.buffer.toString().trim();
    }

    /**
     * Method  reset.
     */
    public void reset()
    {
        this.buffer.delete(0, this.buffer.length());
        this.found = false;
    }



}
