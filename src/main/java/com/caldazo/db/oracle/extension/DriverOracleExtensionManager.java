/*
 * Reads and sets Oracle execute-batch sizes on connections and prepared statements. Each method
 * first removes one monitoring wrapper, if there is one, to reach the underlying driver object. It
 * then works only when that object is an Oracle connection or Oracle prepared statement. In every
 * other case, a null argument, a non-Oracle object, a non-positive size or a driver error, the
 * method throws ConnectionException, so a normal return always means the Oracle call succeeded.
 */
package com.caldazo.db.oracle.extension;

import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.extension.DriverExtensionManager;
import com.caldazo.jdbc.connection.MonitoredConnection;
import com.caldazo.jdbc.connection.MonitoredPreparedStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;

public final class DriverOracleExtensionManager implements DriverExtensionManager
{
    /**
     * The batchSize local is only ever returned from inside the Oracle branch. Every other path
     * ends in the final throw.
     */
    public final int getConnectionDefaultBatchSize(GenericConnection databaseCnx) throws ConnectionException
    {
        Connection proxy = null;
        int batchSize = 0;
        
        if (databaseCnx != null)
        {
            proxy = databaseCnx.getConnection();
            
            // monitored connection prune the connection
            if (proxy instanceof MonitoredConnection)
            {
                MonitoredConnection spy = (MonitoredConnection)proxy;
                proxy = spy.getConnection();
            } 
            
            // The inner connection of a wrapper may be null. That case skips straight to the final
            // throw.
            if (proxy != null) 
            {
                try
                {
                    if (proxy instanceof OracleConnection)
                    {
                        OracleConnection conn = (OracleConnection)proxy;
                        batchSize = conn.getDefaultExecuteBatch();
                        return batchSize;
                    }
                }
                catch (Exception e)
                {
                    // Driver failures are rethrown with only their message text, and the original
                    // exception is not kept as the cause.
                    throw new ConnectionException(e.getMessage());
                }
            }      
        }
        
        // This is reached for a null argument, a null inner connection or a connection that is not
        // Oracle.
        throw new ConnectionException();        
    }
    
    /**
     * This is the statement-level counterpart of getConnectionDefaultBatchSize, with the same
     * unwrapping and error rules.
     */
    public final int getPreparedStatementBatchSize(PreparedStatement databaseSp) throws ConnectionException
    {        
        if (databaseSp != null)
        {   
            PreparedStatement proxy = databaseSp;
            
            // monitored connection copy the batch value in the prepared statement
            if (proxy instanceof MonitoredPreparedStatement)
            {
                MonitoredPreparedStatement spy = (MonitoredPreparedStatement)proxy;
                
                // The wrapped statement is cast to PreparedStatement, so a wrapper that holds some
                // other Statement type throws ClassCastException here, not ConnectionException.
                proxy = (PreparedStatement)spy.getStatement(); 
            }           
            
            if (proxy instanceof OraclePreparedStatement) 
            {
                try
                {               
                    // get the batch size value.           
                    OraclePreparedStatement osp = (OraclePreparedStatement)proxy;
                    
                    return (osp.getExecuteBatch());                    
                }
                catch (Exception e)
                {
                    throw new ConnectionException(e.getMessage());
                }
            }      
        }
        
        // This is reached for a null statement or one that is not an Oracle prepared statement.
        throw new ConnectionException();          
    }
    
    public final void setConnectionDefaultBatchSize(GenericConnection databaseCnx, int defaultSize) throws ConnectionException
    {
        // Sizes of zero or less are refused before the connection is touched. For example, 0
        // throws, while 1 is accepted and sent to the driver.
        if ((databaseCnx == null) || (defaultSize <= 0))
        {
            throw new ConnectionException();
        }
        
        Connection proxy = databaseCnx.getConnection();
        
        // monitored connection send the set to the original connection
        if (proxy instanceof MonitoredConnection)
        {
            MonitoredConnection spy = (MonitoredConnection)proxy;
            proxy = spy.getConnection();            
        } 
        
        if (proxy != null) 
        {
            try
            {
                if (proxy instanceof OracleConnection)
                {
                    OracleConnection oracle = (OracleConnection)proxy;
                    
                    oracle.setDefaultExecuteBatch(defaultSize);
                    return;
                }
            }
            catch (Exception e)
            {
                throw new ConnectionException(e.getMessage());
            }
        }      
            
        // This is reached when the inner connection is null or not an Oracle connection, so no
        // size is set.
        throw new ConnectionException();        
    }
    
    public final void setPreparedStatementBatchSize(PreparedStatement databaseSp, int batchSize) throws ConnectionException
    {
        // As with the connection setter, a null statement or a size below 1 throws before any
        // unwrapping.
        if ((databaseSp == null) || (batchSize <= 0))
        {
            throw new ConnectionException();
        }

        PreparedStatement proxy = databaseSp;
        
        // monitored connection send the set to the original statement        
        if (proxy instanceof MonitoredPreparedStatement)
        {
            MonitoredPreparedStatement spy = (MonitoredPreparedStatement)proxy;
            proxy = (PreparedStatement)spy.getStatement();
            
        } 
        
        if (proxy instanceof OraclePreparedStatement)
        {
            try
            {
                OraclePreparedStatement osp = (OraclePreparedStatement)proxy;    
                     
                osp.setExecuteBatch(batchSize);
                return;
            }
            catch (Exception e)
            {
                throw new ConnectionException(e.getMessage());
            }
        }               
            
        // This is reached when the unwrapped statement is not an Oracle prepared statement.
        throw new ConnectionException();     
    }
}
