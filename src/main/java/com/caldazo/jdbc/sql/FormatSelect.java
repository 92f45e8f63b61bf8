/*
 * Builds a SELECT statement from a map walked by the inherited initialise, which calls process for
 * each key. Entries with a null value become the requested column list, and the other entries
 * become key=value conditions joined by AND in the shared buffer. Column and condition order
 * follows the map's key iteration order.
 */
package com.caldazo.jdbc.sql;

import com.caldazo.jdbc.relation.dictionary.Relation;

import java.text.MessageFormat;
import java.util.Map;

/**
 * FormatSelect is class used to format a map of column names and values into a select statement.
 */
public class FormatSelect extends DataFormatter
{

    public final static String TEMPLATE = "SELECT {0} FROM {1}{2}";
    public final static String ALL      = "*";

    /**
     * Set once any column is requested, so format(Map) can tell whether to fall back to all
     * columns.
     */
    protected boolean    request   = false;
    protected StringBuffer requested = null;

    /**
     * Constructor FormatSelect.
     */
    public FormatSelect()
    {
        super();
        this.requested = new StringBuffer();
    }

    /**
     * Constructor FormatSelect.
     *
     * @param   relation
     *
     * @throws FormatException 
     */
    public FormatSelect(Relation relation) throws FormatException
    {
        super(relation);
          this.requested = new StringBuffer();
    }

    /**
     * Method  reset.
     *
     * @see com.caldazo.jdbc.sql.DataFormatter#reset()
     */
    public void reset()
    {
        super.reset();
        this.requested.delete(0, this.requested.length());
        this.request = false;
    }

    /**
     * Ignores any collected columns or conditions and always yields SELECT * FROM the full
     * relation name.
     */
    public String format() throws FormatException
    {
        Object[] args = { ALL, this.relation.getFullName(), "" };
        return MessageFormat.format(FormatSelect.TEMPLATE, args);
    }
    
    /**
     * Method  format.
     * Entries with a null value are requested columns, the others are conditions.
     *
     * @param data
     *
     * @return the results format statement
     *
     * @throws FormatException
     */
    public String format(Map data) throws FormatException
    {
        if (data != null)
        {
            super.initialise(data);

            // With no null-valued entries, the column list becomes "*".
            if (!this.request)
            {
                this.requested.append(ALL);
            }

            String relation = this.relation.getFullName();

            if (this.found)
            {
                // Added only when at least one condition exists; for example {a=null, b=1} on
                // table t gives "SELECT a FROM t WHERE b=" plus b's formatted value, while
                // {a=null} gives "SELECT a FROM t".
                relation = relation.concat(" WHERE ");
            }

            Object[] args = { this.requested.toString().trim(), relation, super.format()};
            return MessageFormat.format(FormatSelect.TEMPLATE, args);
        }
        else
        {
            throw new FormatException("The data for the select statement is null.");
        }
    }

    protected void process(String key, Object value) throws FormatException
    {
        if (value == null)
        {
            if (this.request)
            {
                this.requested.append(FormatConstants.COMMA);
            }

            this.requested.append(key);
            this.request = true;
        }
        else
        {
            if (this.found)
            {

                this.buffer.append(FormatConstants.AND);
            }

            this.buffer.append(key);
            this.buffer.append(FormatConstants.EQUAL);
            this.buffer.append(super.formatFieldValue(key, value));

            this.found = true;
        }
    }
}
