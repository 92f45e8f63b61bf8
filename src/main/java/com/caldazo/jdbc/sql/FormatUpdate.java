package com.caldazo.jdbc.sql;

import com.caldazo.jdbc.relation.dictionary.Relation;

import java.text.MessageFormat;
import java.util.Map;

/**
 * FormatUpdate is class used to format maps of column names and values into an update statement.
 */
public class FormatUpdate extends DataFormatter
{

    public final static String TEMPLATE = "UPDATE {0} SET {1} WHERE {2}";

    protected String seperator = null;

    /**
     * Constructor FormatUpdate.
     */
    public FormatUpdate()
    {
        super();
    }

    /**
     * Constructor FormatUpdate.
     *
     * @param  relation
     *
     * @throws FormatException 
     */
    public FormatUpdate(Relation relation) throws FormatException
    {
        super(relation);
    }

    /**
     * Method  format. Not supported, use format(Map, Map).
     *
     * @param data
     *
     * @return never returns
     *
     * @throws FormatException always
     */
    public String format(Map data) throws FormatException
    {
        throw new FormatException("This method is not supported");
    }

    /**
     * Method  format.
     *
     * @param sets
     * @param where
     *
     * @return the result format statement
     *
     * @throws FormatException
     */
    public String format(Map sets, Map where) throws FormatException
    {
        if (sets != null)
        {
            if (where != null)
            {
                // The same buffer serves both parts, joined by commas for the SET list; initialise
                // resets it between passes.
                this.seperator = FormatConstants.COMMA;
                super.initialise(sets);
                // Captured before the second initialise clears the buffer.
                String update = super.format();

                // Conditions are joined by AND, e.g. "a=1 AND b=2".
                this.seperator = FormatConstants.AND;
                super.initialise(where);
                String condition = super.format();

                // An empty where map leaves "WHERE " with nothing after it.
                Object[] args = { this.relation.getFullName(), update ,condition};
                return MessageFormat.format(FormatUpdate.TEMPLATE, args);

            }
            else
            {
                throw new FormatException("The data for the update where is null.");
            }

        }
        else
        {
            throw new FormatException("The data for the update set is null.");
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
            // Separator is set by format(Map, Map) before each pass; it is null when process runs
            // without that call.
            this.buffer.append(this.seperator);
        }

        this.buffer.append(key);
        this.buffer.append(FormatConstants.EQUAL);
        this.buffer.append(super.formatFieldValue(key, value));

        this.found = true;
    }


}
