package com.caldazo.jdbc.sql;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.Relation;

import java.util.Iterator;
import java.util.Map;

/**
 * DataFormatter is class used to format map of data into sql statement.
 */
public abstract class DataFormatter
{

    /**
     * Shared output buffer filled by process; found marks that at least one entry was appended, so
     * separators go only between entries.
     */
    protected StringBuffer buffer = null;
    protected boolean      found  = false;
    protected Relation     relation = null;

    /**
     * Constructor DataFormatter.
     */
    public DataFormatter()
    {
        super();
        this.buffer = new StringBuffer();
    }

    /**
     * Constructor DataFormatter.
     *
     * @param  relation
     *
     * @throws FormatException 
     */
    public DataFormatter(Relation relation) throws FormatException
    {
        super();
        this.setRelation(relation);
          this.buffer = new StringBuffer();
    }

    /**
     * @return
     */
    public Relation getRelation()
    {
        return this.relation;
    }

    /**
     * @param  relation
     *
     * @throws FormatException 
     */
    public void setRelation(Relation relation) throws FormatException
    {
        if (relation == null)
        {
            throw new FormatException("The relation is null");
        }

        this.relation = relation;
    }

    public abstract String format(Map argument) throws FormatException;

    /**
     * Method  initialise.
     *
     * @param data
     *
     * @throws  FormatException
     */
    protected void initialise(Map data) throws  FormatException
    {
        // Clears text and the found flag first, so one instance can format several maps in turn
        // without mixing output.
        this.reset();

        Iterator keys = data.keySet().iterator();
        String key = null;
        Object value = null;

        while (keys.hasNext())
        {
            // Every key must be a String; any other key type fails here with a ClassCastException.
            key = (String) keys.next();

            value = data.get(key);
            this.process(key, value);
        }
    }

    /**
     * Method  process.
     *
     * @param key
     * @param value
     *
     * @throws FormatException
     */
    protected void process(String key, Object value) throws FormatException
    {
        // Default ignores every entry; subclasses override it to append each key and value.
        return;
    }

    /**
     * Method  format.
     *
     * @return the result statement after process
     *
     * @throws  FormatException
     */
    protected String format() throws FormatException
    {
        // Trailing and leading spaces are trimmed, so a separator such as " AND " left at either
        // end never reaches the template.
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

    /**
     * Method  formatFieldValue.
     *
     * @param key
     * @param value
     *
     * @return the value format by type
     *
     * @throws FormatException
     */
    protected String formatFieldValue(String key, Object value) throws FormatException
    {
        // Throws NullPointerException when no relation was set, as with the no-argument
        // constructor.
        FieldDescriptor descr = this.relation.lookup(key);

        if (descr != null)
        {
            return descr.getFieldType().formatForSQLStatement(value);
        }
        else
        {
            // Keys absent from the relation are rejected rather than written unformatted into the
            // statement.
            throw new FormatException(key+" is not defined in the relation");
        }
    }

}
