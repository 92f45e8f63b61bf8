/*
 * Maps the current row of a JDBC result set, by fixed column positions 1 to 12, into a
 * ClauseAssessmentValue. Nullable columns are read and then checked with wasNull, so their setters
 * are skipped for SQL NULL, and a failed read is logged instead of thrown. A private helper closes
 * a result set together with its statement.
 */
package com.caldazo.slm.sla.drilldown.historical.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.drilldown.historical.service.transfer.ClauseAssessmentValue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ClauseAssessmentValueFactory {
    
    private static final CTLogger LOGGER = LoggingManager.getLogger(ClauseAssessmentValueFactory.class);
    
    /**
     * Private constructor for factory class
     */
    private ClauseAssessmentValueFactory() {
        
    }

    /**
     * Builds a ClauseAssessmentValue from the current row of the result set.
     * Nullable thresholds, timezone and snapshot accuracy are only set when present.
     * @param row
     * @return
     */
    public static final ClauseAssessmentValue getValue(ResultSet row) {
        ClauseAssessmentValue value = new ClauseAssessmentValue();
        try {
            value.setStartTime(row.getTimestamp(1));
            value.setEndTime(row.getTimestamp(2));
            // Columns 3, 4, 5 and 9 are wrapped without a NULL check, so a SQL NULL there arrives
            // as 0 from getDouble or getInt.
            value.setKQIValue(new Double(row.getDouble(3)));
            value.setOldClauseLevel(new Integer(row.getInt(4)));
            value.setNewClauseLevel(new Integer(row.getInt(5)));
            value.setWeight(new Double(row.getDouble(9)));
            // wasNull reports only on the column read last, so each check must directly follow its
            // own get call.
            double vt = row.getDouble(6);
            if (!row.wasNull()) {
                value.setViolationThreshold(new Double(vt));
            }
            double wt = row.getDouble(7);
            if (!row.wasNull()) {
                value.setWarningThreshold(new Double(wt));
            }
            int tz = row.getInt(8);
            if (!row.wasNull()) {
                value.setTimezone(new Integer(tz));
            }
            value.setEvalTime(row.getTimestamp(10));
            float accuracy = row.getFloat(11);
            if (!row.wasNull()) {
                value.setSnapshotAccuracy(new Float(accuracy));
            }
            value.setClauseElementId(row.getLong(12));

        } catch (SQLException e) {
            // The object is still returned, holding whatever fields were set before the failing
            // column.
            LOGGER.error(e);
        }
        return value;
    }

    /**
     * Helper method to close a ResultSet and its Statement, logging any
     * SQLException that occurs.
     *
     * @param resultSet
     */
    private static void release(ResultSet resultSet) {
        // A null argument does nothing, not even the debug log.
        if (resultSet != null) {
            try {
                // The statement is fetched before anything is closed, because calls on a closed
                // result set throw.
                Statement statement = resultSet.getStatement();

                if (statement != null) {
                    statement.close();
                }

                resultSet.close();
            } catch (SQLException exception) {
                LOGGER.error(exception);
            }

            resultSet = null;
            if (LOGGER.isDebug4On()) {
                LOGGER.debug4("PersistenceManager: released ResultSet");
            }
        }
    }

}
