package com.caldazo.jdbc.sql;

import com.caldazo.jdbc.relation.dictionary.Relation;

import java.text.MessageFormat;
import java.util.Map;

/**
 * FormatDelete is class used to format a map of column names and values into a delete statement.
 */
public class FormatDelete extends DataFormatter
{
    public final static String TEMPLATE = "DELETE FROM {0} WHERE ({1})";

    /**
     * Constructor FormatDelete.
     */
    public FormatDelete()
    {
        super();
    }

    /**
     * Constructor FormatDelete.
     *
     * @param  relation
     *
     * @throws FormatException
     */
    public FormatDelete(Relation relation) throws FormatException
    {
        super(relation);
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

            // The relation name goes into slot 0 and the AND-joined conditions into slot 1.
            Object[] args = { this.relation.getFullName(), super.format() };

            // An empty map gives "DELETE FROM t WHERE ()", which still has a parenthesised but
            // empty condition.
            return MessageFormat.format(FormatDelete.TEMPLATE, args);
        }
        else
        {
            throw new FormatException("The data for the delete statement is null.");
        }
    }

    protected void process(String key, Object value) throws FormatException
    {


            if (this.found)
            {
                // Conditions are joined with AND, e.g. "a=1 AND b=2".
                this.buffer.append(FormatConstants.AND);
            }

            this.buffer.append(key);
            this.buffer.append(FormatConstants.EQUAL);
            this.buffer.append(super.formatFieldValue(key, value));

            this.found = true;
    }
}
