package com.caldazo.jdbc.sql;

import com.caldazo.jdbc.expression.ExpressionElement;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.ExpressionVisitor;

/**
 * FormatConditionsSQL visitor used to format condition elements to sql statement
 */
public class FormatConditionsSQL extends Formatter implements ExpressionVisitor
{

    /**
     * Method visit.
     *
     * @param helper
     *
     * @see com.caldazo.jdbc.expression.ExpressionVisitor#visit(ExpressionElement)
     */
    public void visit(ExpressionElement helper) throws ExpressionException
    {
            // Elements are appended as formatted with no separator, so each element must carry its
            // own spacing.
            this.buffer.append(helper.format());
    }
    /**
     * Method  format.
     * Format clauses
     * @return String
     *
     * @throws FormatException
     */
    public String format() throws FormatException
    {
        // Returned untrimmed so spacing produced by the elements is kept exactly.
        return this.buffer.toString();
    }
}
