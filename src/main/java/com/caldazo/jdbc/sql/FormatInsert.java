package com.caldazo.jdbc.sql;

import com.caldazo.jdbc.relation.dictionary.Relation;

import java.text.MessageFormat;
import java.util.Map;

/**
 * FormatInsert is class used to format a map of column names and values into an insert statement.
 */
public class FormatInsert extends DataFormatter
{

    public final static String TEMPLATE = "INSERT INTO {0}({1}) VALUES ({2})";

    /**
     * Holds formatted values parallel to the column names in buffer; both must grow in the same
     * order.
     */
    protected StringBuffer values = null;

    /**
     * Constructor FormatInsert.
     */
    public FormatInsert()
    {
        super();
        this.values = new StringBuffer();
    }

    /**
     * Constructor FormatInsert.
     *
     * @param  relation
     *
     * @throws FormatException
     */
    public FormatInsert(Relation relation) throws FormatException
    {
        super(relation);
          this.values = new StringBuffer();
    }

    /**
     * Method  reset.
     *
     * @see com.caldazo.jdbc.sql.DataFormatter#reset()
     */
    public void reset()
    {
        super.reset();
        // Values must be cleared too, or a second insert would repeat the previous values.
        this.values.delete(0, this.values.length());
    }

    /**
     * Method  format.
     *
     * @param data
     *
     * @return the result format statement
     *
     * @throws FormatException
     */
    public String format(Map data) throws FormatException
    {
        if (data != null)
        {
            super.initialise(data);

            // Column list from buffer and value list from values fill slots 1 and 2 in matching
            // order.
            Object[] args = { this.relation.getFullName(), super.format(), this.values.toString().trim() };
            return MessageFormat.format(FormatInsert.TEMPLATE, args);
        }
        else
        {
            throw new FormatException("The data for the insert statement is null.");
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
        if (this.found)
        {
            this.buffer.append(FormatConstants.COMMA);
            // The comma goes to both lists together so columns and values stay aligned one to one.
            this.values.append(FormatConstants.COMMA);
        }

        this.buffer.append(key);
        this.values.append(super.formatFieldValue(key, value));

        this.found = true;
    }


}
