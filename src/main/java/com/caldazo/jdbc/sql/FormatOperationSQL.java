package com.caldazo.jdbc.sql;

import com.caldazo.jdbc.expression.ExpressionElement;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.ExpressionVisitor;

/**
 * FormatOperationSQL visitor used to format operation elements to sql statement
 */
public class FormatOperationSQL extends Formatter implements ExpressionVisitor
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
        // Operation text is appended with no separator, so any spacing has to come from the
        // elements.
        this.buffer.append(helper.format());
    }
}
