/*
 * Factory that builds StoredProcedure objects over the service's connection. The expression
 * methods pass the signature formatter, so the procedure builds its call text from the expression.
 * The name-and-parameters methods do not use the formatter. The query and update variants build
 * the same kind of procedure from the same arguments.
 */
package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.expression.Expression;

public class StoredProcedureService extends ProcedureService implements PrecompiledProcedureFactory
{
    /**
     * Non-null after construction, since both constructors go through setSignatureFormatter.
     */
    protected ProcedureSignature formatter = null;
    
    /**
     * The inherited connection stays null here until setGenericConnection is called, and
     * procedures created before that receive the null connection.
     */
    public StoredProcedureService (ProcedureSignature procedureformatter) throws ProcedureException
    {
        setSignatureFormatter (procedureformatter);
    }

    public StoredProcedureService (GenericConnection connection, ProcedureSignature procedureformatter) throws ProcedureException
    {
        super (connection);
        setSignatureFormatter (procedureformatter);
    }

    public ProcedureSignature getSignatureFormatter()
    {
        return formatter;
    }

    public void setSignatureFormatter (ProcedureSignature procedureformatter) throws ProcedureException
    {
        // Null is logged with code 135 and rejected, keeping the previous formatter.
        if (procedureformatter == null)
        {
            category.error (135);
            throw new ProcedureException ("The procedure signature is null.");
        }
        else
        {
            formatter = procedureformatter;
        }
    }

    public PrecompiledProcedure getQueryProcedure (Expression expression) throws ProcedureException
    {
        return new StoredProcedure (connection, expression, formatter);
    }

    public PrecompiledProcedure getQueryProcedure (String procedurename, Parameters parameters) throws ProcedureException
    {
        return new StoredProcedure (connection, procedurename, parameters);
    }

    public PrecompiledProcedure getUpdateProcedure (Expression expression) throws ProcedureException
    {
        return new StoredProcedure (connection, expression, formatter);
    }

    public PrecompiledProcedure getUpdateProcedure (String procedurename, Parameters parameters) throws ProcedureException
    {
        return new StoredProcedure (connection, procedurename, parameters);
    }
}
