package com.caldazo.jdbc.extension;

import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericConnection;

import java.sql.PreparedStatement;

/** This is the default DriverExtensionManager
 * implementation that is used by the attached drivers.
 */
public final class DriverDefaultExtensionManager implements DriverExtensionManager{



    /**
     * Sets the default batch size of a Connection to be used for new PreparedStatements.
     * If such a value exists, the new PreparedStatement is initialized with this size.
     * If it is set to 1, no batched updates are performed at all.
     * @param connection the connection for which the default batch size will be set.
     * @param batchSize the size of a batch.
     * @throws ConnectionException
     */
    public final void setConnectionDefaultBatchSize( GenericConnection connection, int batchSize) throws ConnectionException{
    }

    /**
     * Return the default batch size of a Connection to be used for new PreparedStatements.
     * If such a value does not exist, the default batch size value 1 is returned.
     * If a new PreparedStatement needs to be initialized, this value is used to determine
     * the size of a batch and no batched updates are needed at all if this default batch size is set to 1.
     * @param connection the connection for which the value will be returned.
     * @return the size of a connection default batch size.
     * @throws ConnectionException
     */
    public final int getConnectionDefaultBatchSize( GenericConnection connection) throws ConnectionException{
        // Always 1 whatever the connection, which by the interface contract means no batched
        // updates.
        return 1;
    }










    /**
     * Set the batch size of a PreparedStatement.
     * If it is set to 1, no batched updates are performed at all.
     * @param statement the PreparedStatement for which the batch size will be set.
     * @param batchSize the size of a batch in a PreparedStatement.
     * @throws ConnectionException
     */
    public final void setPreparedStatementBatchSize( PreparedStatement statement, int batchSize) throws ConnectionException{
    }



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
    public final int getPreparedStatementBatchSize( PreparedStatement statement) throws ConnectionException{
        // Always 1, ignoring any size passed to the setter, so statements are never batched by
        // this manager.
        return 1;
    }
}
