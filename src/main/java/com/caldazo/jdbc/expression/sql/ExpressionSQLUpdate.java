package com.caldazo.jdbc.expression.sql;

import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.operations.Update;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.sql.FormatConditionsSQL;
import com.caldazo.jdbc.sql.FormatOperationSQL;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** This class is the implementation of the ExpressionSQL
 * interface to treat Update expressions.
 */
public class ExpressionSQLUpdate extends ExpressionSQL{

    /** Create a new instance and initializes its 
     * attributes to be consistent with the owner relation.
     * @param owner the referenced model relation.
     * @throws ExpressionException an operation exception.
     */
    public ExpressionSQLUpdate( Relation owner) throws ExpressionException{
        super( owner);
                
        /* add the list of relations to the operation */
        this.operation = new Update( this.relation.getFullName());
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
            // Cached after the first successful call; later edits to the operation or conditions
            // are not picked up.
            return this.formatted;
        }
        
        /* initialise */
        StringBuffer string = new StringBuffer();
                
        try{
            /* get the sql statement */
            FormatOperationSQL operation = new FormatOperationSQL();
            // The operation is visited directly rather than through accept, and it is created once
            // in the constructor from the relation's full name.
            operation.visit( this.operation);
            string.append( operation.format());
                
            /* get the where part of the sql statement */
            FormatConditionsSQL conditions = new FormatConditionsSQL();
            // Only conditions form the tail of an update; assignments and clauses are not appended
            // here.
            this.conditions.accept( conditions);
            string.append( conditions.format());
        }catch( Exception e){
            // On failure formatted stays null, so a later call rebuilds from scratch.
            throw new ExpressionException( e);
        }
        
        /* completed */
        this.formatted = string.toString().trim();
        return this.formatted;
    }
    
    /** Execute the SQL statement.
     * @param statement the prepared statement that wraps the SQL statement.
     * Must not be null and must be a reference to the object 
     * associated with this expression.
     * @return the result of the SQL execution.
     * @throws SQLException a SQL operation exception.
     * @throws ExpressionException an expression exception.
     */
    public Object execute( PreparedStatement statement) throws SQLException, ExpressionException{
        /* is the statement null ? */
        if ( statement == null){
            // Checked here so a null statement surfaces as an ExpressionException instead of a
            // NullPointerException from executeUpdate.
            throw new ExpressionException( "The prepared statement is null");
        }
        
        /* execute */
        return new Integer( statement.executeUpdate());
    }
}
