package com.caldazo.jdbc.sql;

import com.caldazo.jdbc.expression.ExpressionElement;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.ExpressionVisitor;

/**
 * FormatClausesSQL visitor used to format select elements  to sql statement
 */
public class FormatClausesSQL extends Formatter  implements ExpressionVisitor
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
            // Clauses are joined by a single space, e.g. "SELECT a" and "FROM t" give "SELECT a
            // FROM t".
            if (this.found)
            {
                this.buffer.append(FormatConstants.SPACE);
            }

            this.buffer.append(helper.format());
            this.found = true;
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
        // Overrides the trimmed base format, so leading or trailing spaces from clause text are
        // kept.
        return this.buffer.toString();
    }
}
