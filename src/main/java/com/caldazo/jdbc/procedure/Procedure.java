/*
 * Base class for procedures that run a query over a GenericConnection. Each constructor first gets
 * a logger for the runtime class, then stores a non-null connection. The two- and three-argument
 * constructors also set the query, either given directly or formatted from an Expression. setQuery
 * and setGenericConnection reject bad input with ProcedureException, so the connection is non-null
 * once any constructor returns. Subclasses supply close and the three execute forms. The shared
 * helpers close result sets and statements and only log failures, and commit and rollback pass
 * straight through to the connection. finalize calls the subclass close before the superclass
 * finalizer.
 */
package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
  * This class defines a Procedure abstract class.<BR>
  *
  * It stores and retrieves the generic connection to the database and the query. It provides methods for the
  * implementation of the Procedure factory and must be subclassed by a specific implementation. <BR>
  * 
  */
public abstract class Procedure
{
    /**
     * Assigned only through setGenericConnection, which refuses null; commit and rollback call it
     * without a null check.
     */
    protected GenericConnection connection = null;
    /**
     * Null until setQuery or initialise succeeds; after that it is never null or empty.
     */
    protected String query = null;
    protected CTLogger category = null;
    
    public Procedure (GenericConnection connection, Expression expression) throws ProcedureException
    {
        // The logger is fetched before setGenericConnection because that setter logs through
        // category on a null connection; in the other order that case would end in a
        // NullPointerException.
        category = LoggingManager.getLogger (this.getClass());
        setGenericConnection (connection);
        initialise (expression);
    }

    /**
     * Leaves query null until setQuery or initialise is called.
     */
    public Procedure (GenericConnection connection) throws ProcedureException
    {
        category = LoggingManager.getLogger (this.getClass());
        setGenericConnection (connection);
    }

    public Procedure (GenericConnection connection, String query) throws ProcedureException
    {
        category = LoggingManager.getLogger (this.getClass());
        setGenericConnection (connection);
        setQuery (query);
    }

    /**
     * The formatted text goes through setQuery, so an expression that formats to null or empty is
     * rejected too. A formatting failure is logged with code 117 and rethrown as a
     * ProcedureException that keeps only the original message.
     */
    protected void initialise (Expression expression) throws ProcedureException
    {
        if (expression == null)
        {
            throw new ProcedureException ("The expression is null");
        }

        try
        {
            setQuery (expression.format());
        }
        catch (ExpressionException expressionexception)
        {
            category.error (117, expressionexception);
            throw new ProcedureException (expressionexception);
        }
    }

    public String getQuery()
    {
        return query;
    }

    /**
     * On rejection the previous query is kept unchanged.
     */
    public synchronized void setQuery (String query) throws ProcedureException
    {
        if (query == null) throw new ProcedureException ("The statement query is null");
        else if (query.length() == 0) throw new ProcedureException ("The statement query is empty");
        else this.query = query;
    }

    public GenericConnection getGenericConnection()
    {
        return connection;
    }

    /**
     * On null the error is logged with code 113 and the current connection is kept.
     */
    public synchronized void setGenericConnection (GenericConnection genericconnection) throws ProcedureException
    {
        if (genericconnection == null)
        {
            category.error (113);
            throw new ProcedureException ("The generic connection is null.");
        }
        else
        {
            connection = genericconnection;
        }
    }

    /**
      * Closes any result set or statement opened by the Procedure.
      * It should be overriden by subclasses.
      */
    public abstract void close();

    /**
      * Closes the specified resultset.
      */
    public void close (ResultSet resultset)
    {
        // A null result set is a no-op.
        if (resultset == null)
            return;
        
        // A failure to close is logged with code 115 and not rethrown, so cleanup code need not
        // handle SQLException.
        try 
        {
            resultset.close();
            resultset = null;
        }
        catch (SQLException sqlexception)
        {
            category.error (115, sqlexception);
        }
    }

    /**
      * Closes the specified statement.
      */    
    public void close (Statement statement)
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

    /**
     * Any exception from the connection, not only SQLException, is logged and wrapped; the wrapper
     * keeps only its message.
     */
    public void commit() throws ProcedureException
    {
        try
        {
            connection.commit();
        }
        catch (Exception exception)
        {
            category.error (exception);
            throw new ProcedureException (exception);
        }
    }

    public void rollback() throws ProcedureException
    {
        try
        {
            connection.rollback();
        }
        catch (Exception exception)
        {
            category.error (exception);
            throw new ProcedureException (exception);
        }
    }

    /**
      * Closes any remaining statement or resultset before finalizing the instance.
      */
    protected void finalize()
    {
        // Runs the subclass close first; any Throwable from the superclass finalizer is ignored.
        close();
        try
        {
            super.finalize();
        }
        catch (Throwable throwable) { }
    }
    
    /**
      * Executes an expression tree.
      */
    public abstract ProcedureResult execute (Expression expression) throws ProcedureException;

    /**
      * Executes a statement.
      * @see getQuery, setQuery
      */
    public abstract ProcedureResult execute() throws ProcedureException;

    /**
      * Executes the specified query.
      */
    public abstract ProcedureResult execute (String query) throws ProcedureException;

}
