package com.caldazo.jdbc.expression.sql;

import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.sql.FormatAttributesSQL;
import com.caldazo.jdbc.sql.FormatClausesSQL;
import com.caldazo.jdbc.sql.FormatConditionsSQL;

/** This class is the implementation of the ExpressionSQL
 * interface to treat Select expressions.
 */
public class ExpressionSQLSub extends ExpressionSQL{

    /** Create a new instance and initializes its 
     * attributes to be consistent with the owner relation.
     * @param owner a reference to the model relation.
     */
    public ExpressionSQLSub( Relation owner){
        super( owner);
    }
    
    /** Returns the JDBC PreparedStatement format of the 
     * expression instance.
     * @return a String of the JDBC PreparedStatement format of the 
     * expression.
     * @throws ExpressionException an operation exception.
     */
    public String format() throws ExpressionException{
        
        /* are we caching the sql statement ? */
        if ( this.formatted != null){
            // The cached text is returned as is, so any change to attributes, assignments,
            // conditions or clauses after the first call is not reflected unless formatted is
            // reset.
            return this.formatted;
        }
        
        /* initialise */
        StringBuffer string = new StringBuffer();
        
        try{
            /* get the first part of the sql statement */
            FormatAttributesSQL attributes = new FormatAttributesSQL();
            // The statement is built in a fixed order, attributes then conditions then clauses;
            // swapping the appends changes the SQL text.
            this.attributes.accept( attributes);
            string.append( attributes.format());
                    
            /* get the middle part of the sql statement */
            FormatConditionsSQL conditions = new FormatConditionsSQL();
            // Assignments and conditions share one visitor, so both end up in the same middle
            // fragment, assignments first.
            this.assignments.accept( conditions);
            this.conditions.accept( conditions);
            string.append( conditions.format());
                    
            /* get the last part of the sql statement */
            FormatClausesSQL clauses = new FormatClausesSQL();
            this.clauses.accept( clauses);
            string.append( clauses.format());
        }catch( Exception e){
            // Any failure in a visitor is wrapped, and formatted stays null, so the next call
            // retries the whole build.
            throw new ExpressionException( e);
        }
                
        /* completed */
        this.formatted = string.toString().trim();
        return this.formatted;
    }
}
