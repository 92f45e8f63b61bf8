package com.caldazo.service.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A remote iterator over the rows of a result set; a subclass makes the entity value of a row.
 * The result set and its statement are closed once the rows are read or the iterator released.
 */
public abstract class GenericSQLIterator extends UnicastRemoteObject implements EntityValueIterator {

    private static final long serialVersionUID = -4502391467411582361L;

    private static final CTLogger LOGGER = LoggingManager.getLogger(GenericSQLIterator.class);

    /**
     * Null once closed; after that, getNext returns empty arrays.
     */
    private transient ResultSet resultSet;

    protected GenericSQLIterator(ResultSet resultSet) throws RemoteException {
        super();
        this.resultSet = resultSet;
    }

    /**
     * @return the value of the current row, or null to skip the row
     */
    protected abstract EntityValue makeEntityValue(ResultSet r);

    public synchronized EntityValue[] getNext(int howMany) throws OMException {
        if (howMany <= 0) {
            throw new OMException("Unable to get " + howMany + " elements");
        }
        List<EntityValue> values = new ArrayList<EntityValue>();
        try {
            // Every row read counts toward howMany, whether or not it yields a value.
            for (int i = 0; i < howMany && resultSet != null; i++) {
                if (!resultSet.next()) {
                    // Closing at the end frees the statement without waiting for release.
                    close();
                    break;
                }
                EntityValue value = makeEntityValue(resultSet);
                if (value != null) {
                    values.add(value);
                }
            }
        } catch (SQLException e) {
            // The values already read in this call are dropped along with the exception.
            close();
            throw new OMException("Unable to read the next elements", e);
        }
        return values.toArray(new EntityValue[values.size()]);
    }

    public synchronized void release() {
        close();
        try {
            UnicastRemoteObject.unexportObject(this, true);
        } catch (NoSuchObjectException e) {
            // released already
        }
    }

    private void close() {
        if (resultSet == null) {
            return;
        }
        try {
            // Taken before the result set is closed, because JDBC's getStatement throws on a
            // closed result set.
            Statement statement = resultSet.getStatement();
            resultSet.close();
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            LOGGER.error(e);
        }
        // Cleared even if closing failed, so a close is never retried.
        resultSet = null;
    }
}
