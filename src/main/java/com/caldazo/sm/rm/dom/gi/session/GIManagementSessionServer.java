/*
 * Server side of the GI management session. makeProxy wraps the server in a
 * GIManagementSessionProxy for clients. getGIList builds a QueryForGI and runs it on a read pool
 * through a QueryExecuter. It copies the first column of each row into a list, giving distinct,
 * ordered, non-deleted GI values. Every path out of getGIList releases the executer: both failure
 * branches and the finally block.
 */
package com.caldazo.sm.rm.dom.gi.session;

import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.sm.rm.dom.gi.GIConstants;
import com.caldazo.sm.rm.dom.gi.query.QueryForGI;
import com.caldazo.sm.rm.om.exception.QueryException;
import com.caldazo.sm.rm.om.sessions.GenericSessionServer;
import com.caldazo.sm.rm.om.sql.QueryExecuter;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Class <code>GIManagementSessionServer</code>.
 */
public class GIManagementSessionServer extends GenericSessionServer implements GIManagementSessionRemote
{
    static final long serialVersionUID = -963945755535863114L;

    public GIManagementSessionServer() throws RemoteException
    {
        super("Management", "GI");
    }

    /**
     * Clients use the returned proxy rather than this object directly. The proxy's constructor
     * rejects a null servant, but this call always passes this.
     */
    public Session makeProxy() throws RemoteException, OMIllegalStateException
    {
        return new GIManagementSessionProxy(this);
    }

    /**
     * The server holds no per-session resources. Each getGIList call opens and frees its own
     * executer.
     */
    public synchronized void release() throws RemoteException
    {
        // Nothing to release
    }

    public List getGIList() throws RemoteException
    {
        QueryForGI query = new QueryForGI();
        // The executer is tied to the descriptor path, the query and the read pool. It must be
        // released exactly once on each path below.
        QueryExecuter queryExecuter = new QueryExecuter(GIConstants.DB_DESCR, query, PoolType.read);
        ResultSet resultSet = null;

        try
        {
            resultSet = queryExecuter.execute();
        }
        catch(QueryException e)
        {
            // The executer is released here before the failure is reported.
            queryExecuter.release();
            throw new RemoteException(e.getMessage());
        }

        // A null result set without a QueryException is also treated as a failure. The executer is
        // released before the exception is thrown.
        if(resultSet == null)
        {
            queryExecuter.release();
            throw new RemoteException(getTraceAccess().error(16));
        }

        try
        {
            List gIs = new ArrayList();     
            while(resultSet.next())
            {
                // The query selects a single column, so index 1 is the GI value. A SQL NULL is
                // added to the list as null.
                String giValue = resultSet.getString(1);
                CTLogger traceAccess = getTraceAccess();
                // The guard skips building the debug string when that level is off.
                if(traceAccess.isDebug3On())
                {
                    traceAccess.debug3("Adding GI: [" + giValue + "]");
                }
                gIs.add(giValue);
            }            
            return gIs;
        }
        catch(Exception e)
        {
            // Any failure while reading rows, including SQLException, reaches the client as a
            // RemoteException carrying only the message.
            throw new RemoteException(e.getMessage());
        }
        finally
        {
            try
            {
                // This also runs after a successful return. A failure to close is swallowed so
                // that release below still happens.
                resultSet.close();
            }
            catch(Exception e)
            {
                // Ignored; the executer is still released below.
            }
            queryExecuter.release();
        }
    }
    
    protected CTLogger getTraceAccess()
    {
        // The logger is looked up by runtime class on each call, so a subclass logs under its own
        // name.
        return LoggingManager.getLogger(this.getClass());
    }
}
