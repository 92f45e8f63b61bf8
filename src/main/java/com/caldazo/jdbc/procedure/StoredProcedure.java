/*
 * Runs a stored procedure through a JDBC CallableStatement. The expression constructor loads the
 * expression's parameters and gives the expression name and those parameters to a
 * ProcedureSignature to build the query. It then installs an ExpressionProcessor. The other
 * constructor takes the name and parameters directly. Each execute opens the callable statement on
 * first use and reuses it until close drops it, then hands it to the inherited process.
 */
package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.expression.Expression;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class StoredProcedure extends PrecompiledProcedure
{

    protected CallableStatement statement = null;

    public StoredProcedure (GenericConnection connection, Expression expression, ProcedureSignature procedureformatter) throws ProcedureException
    {
        super(connection);
        // The formatter is checked before the expression is used, so a null formatter fails first.
        if (procedureformatter == null)
            throw new ProcedureException ("The signature formatter is null");

        // Parameters must be loaded here because the signature below is built from them.
        super.loadParameters (expression);
       
        String procedurename = expression.getExpressionName();
        procedurename = procedureformatter.getProcedureSignature (procedurename, parameters);

        super.setQuery (procedurename);
        processor = new ExpressionProcessor (expression);
    }

    public StoredProcedure (GenericConnection connection, String procedurename, Parameters parameters) throws ProcedureException
    {
        super (connection, procedurename, parameters);
    }

    /**
     * Setting statement to null means the next execute opens a fresh callable statement.
     */
    public void close()
    {
        if (statement == null)
            return;
        try
        {
            statement.close();
            statement = null;
        }
        catch (SQLException sqlexception)
        {
            category.error (114, sqlexception);
        }
    }

    public ProcedureResult execute() throws ProcedureException
    {
        
        if (statement == null)
        {
            try
            {
                statement = connection.getCallableStatement (query);
            }
            catch (ConnectionException connectionexception)
            {
                // The wrapper keeps only the connection exception's message.
                throw new ProcedureException (connectionexception);
            }
        }
        
        return super.process (statement);
    }

    public ProcedureResult execute (ParameterFinder parameterfinder) throws ProcedureException
    {
        // The finder is set before the statement is prepared and processed.
        super.setParameterFinder (parameterfinder);
        if (statement == null)
        {
            try
            {
                statement = connection.getCallableStatement (query);
            }
            catch (ConnectionException connectionexception)
            {
                throw new ProcedureException (connectionexception);
            }            
        }
        
        return super.process (statement);
    }
}
