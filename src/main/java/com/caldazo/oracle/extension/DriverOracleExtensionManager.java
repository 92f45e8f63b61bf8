/*
 * Reads and changes Oracle JDBC batch sizes through the generic extension interface: the
 * connection-wide default execute batch and the execute batch of a single prepared statement. Each
 * method strips one monitoring wrapper to reach the driver object, casts it to the Oracle type and
 * calls the matching driver method. A null argument, a non-Oracle object, a size below one in the
 * setters, or an exception from the driver all end in a ConnectionException. The class keeps no
 * state, so the four methods can be called in any order.
 */
package com.caldazo.oracle.extension;

import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.connection.MonitoredConnection;
import com.caldazo.jdbc.connection.MonitoredPreparedStatement;
import com.caldazo.jdbc.extension.DriverExtensionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;

public final class DriverOracleExtensionManager implements DriverExtensionManager
{

  /**
   * Get the default batch size for the connection
   * @return the batch size
   */
  public final int getConnectionDefaultBatchSize(GenericConnection gconn) throws com.caldazo.jdbc.connection.ConnectionException
  {
    // cast to vendor
    int size = 0;
    if(gconn != null) {
        Connection conn = gconn.getConnection();
        // Only one MonitoredConnection layer is removed, so a wrapper around another wrapper fails
        // the Oracle check below and raises ConnectionException.
        if(conn instanceof MonitoredConnection) {
            conn = ((MonitoredConnection)conn).getConnection();
        }
        // A null inner connection and a connection from any other driver both take the else branch
        // and throw.
        if(conn != null && conn instanceof oracle.jdbc.OracleConnection) {
            OracleConnection oraConn = (OracleConnection)conn;
            try {
                size = oraConn.getDefaultExecuteBatch();
            }
            catch(Exception exc) {
                // The new exception keeps only the message text of the driver exception, not the
                // exception itself.
                throw new com.caldazo.jdbc.connection.ConnectionException(exc.getMessage());
            }
        }
        else
            throw new com.caldazo.jdbc.connection.ConnectionException("Invalid parameter supplied to getConnectionDefaultBatchSize:" + gconn);
    }
    else
        throw new com.caldazo.jdbc.connection.ConnectionException("Invalid parameter supplied to getConnectionDefaultBatchSize:" + gconn);
    return size;
  }

  /**
   * Get the batch size for a prepared statement
   * @return the batch size
   */
  public final int getPreparedStatementBatchSize(PreparedStatement pStmt) throws com.caldazo.jdbc.connection.ConnectionException
  {
    // cast to vendor
    int size = 0;
    // A null statement skips all casting and goes straight to the final else branch.
    if(pStmt != null) {
        PreparedStatement vendorStmt = pStmt;
        // Only one wrapper layer is removed, through getStatement, before the Oracle type check.
        if (pStmt instanceof MonitoredPreparedStatement)
            vendorStmt = (PreparedStatement)((MonitoredPreparedStatement)pStmt).getStatement();
        // A null result from getStatement also fails this test and raises ConnectionException.
        if(vendorStmt instanceof oracle.jdbc.OraclePreparedStatement) {
            OraclePreparedStatement oraPStmt = (OraclePreparedStatement)vendorStmt;
            try {
                size = oraPStmt.getExecuteBatch();
            }
            catch(Exception exc) {
                // As in the connection getter, only the driver message is carried over.
                throw new com.caldazo.jdbc.connection.ConnectionException(exc.getMessage());
            }
        }
        else
            throw new com.caldazo.jdbc.connection.ConnectionException("Invalid parameter supplied to getPreparedStatementBatchSize:" + pStmt);
    }
    else
        throw new com.caldazo.jdbc.connection.ConnectionException("Invalid parameter supplied to getPreparedStatementBatchSize:" + pStmt);
    return size;
  }

  /**
   * Set the default batch size for a connection
   * @param gconn the connection
   * @param size the batch size
   * @throws ConnectionException if size is invalid or connection is not an OracleConnection
   */
  public final void setConnectionDefaultBatchSize(GenericConnection gconn, int size) throws com.caldazo.jdbc.connection.ConnectionException
  {
    // cast to vendor
    if(gconn != null && size > 0) {
        // The size test runs before the connection is examined, so a size of 0 or -3 throws even
        // for a valid Oracle connection.
        Connection conn = gconn.getConnection();
        if(conn instanceof MonitoredConnection) {
            conn = ((MonitoredConnection)conn).getConnection();
        }
        if(conn != null && conn instanceof oracle.jdbc.OracleConnection) {
            OracleConnection oraConn = (OracleConnection)conn;
            try {
                oraConn.setDefaultExecuteBatch(size);
            }
            catch(Exception exc) {
                // A positive size that the driver still refuses, such as one beyond its limits,
                // surfaces here as a ConnectionException.
                throw new com.caldazo.jdbc.connection.ConnectionException(exc.getMessage());
            }
        }
        else
            throw new com.caldazo.jdbc.connection.ConnectionException("Invalid parameter supplied to getConnectionDefaultBatchSize:" + gconn + ", size is " + size);
    }
    else
        throw new com.caldazo.jdbc.connection.ConnectionException("Invalid parameter supplied to getConnectionDefaultBatchSize:" + gconn + ", size is " + size);
  }

  /**
   * Set the batch size for a prepared statement
   * @param pStmt the prepared statement
   * @param size the batch size
   * @throws ConnectionException if size is invalid or statement is not OraclePreparedStatement
   */
  public final void setPreparedStatementBatchSize(PreparedStatement pStmt, int size) throws com.caldazo.jdbc.connection.ConnectionException
  {
    // cast to vendor
    if(pStmt != null && size > 0) {
        // Reached only with a non-null statement and a size of at least 1. For example, size 50
        // passes the guard and goes to the driver unchanged.
        PreparedStatement vendorStmt = pStmt;
        if (pStmt instanceof MonitoredPreparedStatement)
            vendorStmt = (PreparedStatement)((MonitoredPreparedStatement)pStmt).getStatement();
        if(vendorStmt instanceof oracle.jdbc.OraclePreparedStatement) {
            OraclePreparedStatement oraPStmt = (OraclePreparedStatement)vendorStmt;
            try {
                oraPStmt.setExecuteBatch(size);
            }
            catch(Exception exc) {
                // Driver failures lose their original type here and surface only as
                // ConnectionException with the driver's message.
                throw new com.caldazo.jdbc.connection.ConnectionException(exc.getMessage());
            }
        }
        else
            throw new com.caldazo.jdbc.connection.ConnectionException("Invalid parameter supplied to getPreparedStatementBatchSize:" + pStmt + ", size is " + size);
    }
    else
        throw new com.caldazo.jdbc.connection.ConnectionException("Invalid parameter supplied to getPreparedStatementBatchSize:" + pStmt + ", size is " + size);
  }
}
