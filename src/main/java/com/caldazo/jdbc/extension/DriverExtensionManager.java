package com.caldazo.jdbc.extension;

import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericConnection;

import java.sql.PreparedStatement;

/**
 * The DriverExtensionManager interface provides the means to access
 * vendor-specific extensions to JDBC.
 */
public interface DriverExtensionManager{



    /**
     * Sets the default batch size of a Connection to be used for new PreparedStatements.
     * If such a value exists, the new PreparedStatement is initialized with this size.
     * If it is set to 1, no batched updates are performed at all.
     * @param connection the connection for which the default batch size will be set.
     * @param batchSize the size of a batch.
     * @throws ConnectionException
     */
    public void setConnectionDefaultBatchSize( GenericConnection connection, int batchSize) throws ConnectionException;

    /**
     * Return the default batch size of a Connection to be used for new PreparedStatements.
     * If such a value does not exist, the default batch size value 1 is returned.
     * If a new PreparedStatement needs to be initialized, this value is used to determine
     * the size of a batch and no batched updates are needed at all if this default batch size is set to 1.
     * @param connection the connection for which the value will be returned.
     * @return the size of a connection default batch size.
     * @throws ConnectionException
     */
    public int getConnectionDefaultBatchSize( GenericConnection connection) throws ConnectionException;
    
    
    /**
     * Set the batch size of a PreparedStatement.
     * If it is set to 1, no batched updates are performed at all.
     * @param statement the PreparedStatement for which the batch size will be set.
     * @param batchSize the size of a batch in a PreparedStatement.
     * @throws ConnectionException
     */
    public void setPreparedStatementBatchSize( PreparedStatement statement, int batchSize) throws ConnectionException;
    
    
    
    /**
     * Return the default batch size of a PreparedStatement.
     * If a batch size is setted in the PreparedStatement, return its size else return the Connection default batch size.
     * If a new PreparedStatement needs to be initialized, this value is used to determine
     * the size of a batch and no batched updates are needed at all if this default batch size is set to 1.
     * If it is set to 1, no batched updates are performed at all.
     * @param statement the PrepareStament for which the value will be returned.
     * @return the size of a PreparedStatement batch size.
     * @throws ConnectionException
     */
    public int getPreparedStatementBatchSize( PreparedStatement statement) throws ConnectionException;
}
