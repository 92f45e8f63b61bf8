package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
  * This class defines a Procedure Service. A Procedure Service is a factory that provides
  * a set of services to use specific implementations of statements and queries.
  * The services are provided by implementing the different factories' interfaces.
  */
public abstract class ProcedureService
{
    
    protected GenericConnection connection = null;
    protected CTLogger category = null;
    
    public ProcedureService()
    {
        // The logger must exist before setGenericConnection, which logs on null.
        category = LoggingManager.getLogger (this.getClass());
    }

    public ProcedureService (GenericConnection connection) throws ProcedureException
    {
        // Chains to the no-arg constructor so the logger is ready before the connection check.
        this();
        setGenericConnection (connection);
    }

    public GenericConnection getGenericConnection()
    {
        return connection;
    }

    /**
     * Rejects null, so after the two-argument constructor the connection is never null. The no-arg
     * form leaves it null until this is called.
     */
    public void setGenericConnection (GenericConnection genericconnection) throws ProcedureException
    {
        if (genericconnection == null)
        {
            category.error (116);
            throw new ProcedureException ("The generic connection is null.");
        }
        else
        {
            connection = genericconnection;
        }
    }

}
