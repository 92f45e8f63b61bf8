package com.caldazo.jdbc.sql;

import com.caldazo.jdbc.expression.ExpressionElement;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.ExpressionVisitor;

/**
 * FormatAttributesSQL visitor used to format elements as a comma separated list.
 */
public class FormatAttributesSQL extends Formatter  implements ExpressionVisitor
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
            // A comma precedes every element but the first, so two elements give "a,b".
            if (this.found)
            {
                this.buffer.append(FormatConstants.COMMA);
            }

            this.buffer.append(helper.format());
            // Stays set until reset, so a later visit keeps adding commas.
            this.found = true;
    }
}
