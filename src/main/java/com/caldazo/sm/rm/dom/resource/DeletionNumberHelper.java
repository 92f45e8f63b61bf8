package com.caldazo.sm.rm.dom.resource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.sm.rm.persist.PersistenceSession;
import com.caldazo.sm.rm.persist.RMBatchPeer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class will find the next value for the deletion attribute/column used in
 * creation. The "next value" for the deleted value is actually the maximum
 * value in the column of the table sa_res_resource, this value needs to be
 * incremented.
 *
 */
public class DeletionNumberHelper {

    /**
     * Constructor.
     */
    public DeletionNumberHelper () {
        this.logger = LoggingManager.getLogger(getClass());
    }

    /**
     * The CTlogger instance for debugging.
     */
    private CTLogger logger = null;

    /**
     * Get the <tt>DELETED</tt> value for the resource that is going to be
     * created.
     *
     * @param dbSession -
     *                the persistence session
     * @param resourceTypeId -
     *                the value of the resource type identity
     *
     * @return the Integer wrapper for the deletion number
     *
     * @throws PersistenceException
     *                 all other errors
     * @throws SQLException
     *                 all errors raised at SQL level in executing the
     *                 statement.
     */
    public synchronized Integer getNextDeletionNumber (PersistenceSession dbSession, Object resourceTypeId)
            throws PersistenceException, SQLException {

        // parameter checking
        if (dbSession == null) {
            throw new IllegalArgumentException(this.logger
                    .error(533));
        }

        Statement dbStatement = null;
        ResultSet dbResultSet = null;

        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT MAX(");
            query.append("DELETED");
            query.append(") FROM ");
            query.append("SA_RES_RESOURCE");
            query.append(" WHERE ");
            query.append("RESOURCETYPEID");
            // The type id is embedded as a quoted string literal, so a null id becomes the text
            // 'null'.
            query.append("='");
            // quotes are doubled so the value stays inside the SQL literal
            query.append(String.valueOf(resourceTypeId).replace("'", "''"));
            query.append("'");

            String sqlStatement = query.toString().trim();

            if (this.logger.isDebug4On()) {
                this.logger.debug4(sqlStatement);
            }

            RMBatchPeer connection = dbSession.getPersistentPeer();
            dbStatement = connection.makeStatement();
            dbResultSet = dbStatement.executeQuery(sqlStatement);

            Integer deletionNumber = null;
            int deleted = 0;
            // MAX returns exactly one row; with no matching rows it is NULL, so the result is 1.
            while (dbResultSet.next()) {
                // getInt returns 0 for a NULL maximum, so the next number is then 1
                deleted = dbResultSet.getInt(1) + 1;
                deletionNumber = new Integer(deleted);
            }

            // This covers a result set that returns no row at all.
            if (deletionNumber == null) {
                deletionNumber = new Integer(1);
            }

            return deletionNumber;
        }
        finally {
            // Only the statement is closed; closing it also closes its result set under JDBC.
            this.close(dbStatement );
        }
    }

    /**
     * Close the Statement object. No exception is raised if not possible.
     *
     * @param stmt
     *                the statement to be closed
     */
    private void close (Statement stmt) {

        if (stmt == null) {
            return;
        }

        try {
            stmt.close();
        }
        catch (Exception exception) {
            // should never happen
            this.logger.error(exception);
        }
        stmt = null; // to make sure
    }
}
