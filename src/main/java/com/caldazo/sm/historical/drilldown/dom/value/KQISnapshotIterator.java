/*
 * Serves, as a remote object, the KQI snapshot rows of one model in batches, filtered by an
 * optional time window, rollup and resource ids. The constructor captures the filter in a private
 * KQISnapshotQuery, whose format builds the SQL text, and then calls initialise, which runs that
 * query at once through a QueryExecuter. getNext then reads up to the requested number of rows
 * from the executer's result set and maps each row to a KQISnapshotValue. The executer is released
 * when the rows run out, on an SQL error, or through release.
 */
package com.caldazo.sm.historical.drilldown.dom.value;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.historical.drilldown.om.exception.QueryException;
import com.caldazo.sm.historical.drilldown.om.query.AbstractQuery;
import com.caldazo.sm.historical.drilldown.om.query.SQLQueryValue;
import com.caldazo.sm.historical.drilldown.om.sql.QueryExecuter;
import com.caldazo.sm.historical.drilldown.om.value.ValueObject;
import com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class KQISnapshotIterator
        extends UnicastRemoteObject implements ValueObjectIterator
{

    private static final long serialVersionUID = 6948641558073387623L;

    private QueryExecuter queryExecuter;

    private final KQISnapshotQuery kqiSnapshotQuery;

    public KQISnapshotIterator(
                               String modelPKUID,
                               int rollupid,
                               int[] resourceids,
                               Date start,
                               Date end) throws RemoteException
    {
        // The query must exist before initialise, which hands it to the executer.
        this.kqiSnapshotQuery = new KQISnapshotQuery(
                modelPKUID,
                rollupid,
                resourceids,
                start,
                end);
        initialise();
    }

    protected void initialise() throws RemoteException
    {
        queryExecuter = new QueryExecuter(2, kqiSnapshotQuery);

        try
        {
            // The return value is ignored; getNext reads the rows later through getResultSet.
            queryExecuter.execute();
        }
        catch (QueryException qe)
        {
            release();
            throw new RemoteException(qe.getMessage());
        }
    }

    /**
     * A negative howMany makes the ArrayList constructor below throw IllegalArgumentException,
     * while zero returns an empty array.
     */
    public ValueObject[] getNext(int howMany)
                                 throws 	RemoteException,
                                        OMIllegalStateException,
                                        OMIllegalArgumentException
    {
        ResultSet rs = queryExecuter.getResultSet();
        if (rs == null)
        {
            return new ValueObject[0];
        }

        ArrayList<KQISnapshotValue> ret = new ArrayList<KQISnapshotValue>(howMany);

        try
        {
            for (int i = 0; i < howMany; i++)
            {
                // The end is seen only when a read fails, so with 5 rows left getNext(5) returns
                // all 5 without releasing, and the next call releases and returns an empty array.
                if (!rs.next())
                {
                    queryExecuter.release();
                    break;
                }

                KQISnapshotValue value = new KQISnapshotValue();

                // Column positions 1 to 9 follow the SELECT list in format, so the two must change
                // together.
                value.setSnapshotID(rs.getString(1));
                value.setStartTime(rs.getTimestamp(2));
                value.setEndTime(rs.getTimestamp(3));
                // getDouble yields 0.0 for an SQL NULL, so a missing value arrives as 0.0 rather
                // than null.
                value.setKQIValue(rs.getDouble(4));

                // wasNull must be checked right after the read, so that a NULL weight leaves the
                // field null instead of setting it to 0.0.
                double weight = rs.getDouble(5);
                if (!rs.wasNull())
                {
                    value.setWeight(weight);
                }

                float acc = rs.getFloat(6);
                if (!rs.wasNull())
                {
                    value.setSnapshotAccuracy(acc);
                }
                else
                {
                    // Unlike weight, timezone and gi, a NULL accuracy is stored as 0 rather than
                    // left null.
                    value.setSnapshotAccuracy(0f);
                }

                int tz = rs.getInt(7);
                if (!rs.wasNull())
                {
                    value.setTimezone(tz);
                }

                String gi = rs.getString(8);
                if (!rs.wasNull())
                {
                    value.setGi(gi);
                }

                // computetime is read without a null check, so a NULL there raises a
                // NullPointerException that the SQLException handler below does not catch.
                value.setComputeTime(rs.getTimestamp(9).getTime());

                ret.add(value);
            }
        }
        catch (SQLException ex)
        {
            queryExecuter.release();
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage());
        }

        // The array is sized to the rows actually read, which can be fewer than howMany.
        KQISnapshotValue[] data = new KQISnapshotValue[ret.size()];
        return ret.toArray(data);
    }

    public void release() throws RemoteException
    {
        queryExecuter.release();
    }

    private class KQISnapshotQuery
            extends AbstractQuery implements SQLQueryValue
    {
        private final String modelPKUID;

        private final int rollupId;

        private final int[] resourceids;

        private final Date start;

        private final Date end;

        public KQISnapshotQuery(
                                String modelPKUID,
                                int rollupId,
                                int[] resourceids,
                                Date start,
                                Date end)
        {
            this.modelPKUID = modelPKUID;
            this.rollupId = rollupId;
            this.resourceids = resourceids;
            this.start = start;

            // subtract one second so the inclusive BETWEEN stops short of the end time
            if (end != null)
            {
                this.end = new Date(end.getTime() - 1000L);
            }
            else
            {
                this.end = null;
            }
        }

        public final String QUERY_TYPE = KQISnapshotQuery.class.getName();

        /**
         * The Java pattern must match the to_date mask in END_TO_DATE field for field, and it
         * drops milliseconds, so 09:00:00.500 is sent as 09:00:00.
         */
        protected SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd/MM/yyyy HH:mm:ss");

        protected final String START_TO_DATE = "to_date('";

        protected final String END_TO_DATE = "', 'DD/MM/YYYY HH24:MI:SS')";

        public String format()
        {
            StringBuilder query = new StringBuilder();
            // Single quotes in the model id are doubled for the SQL literal, and a null id becomes
            // the text null.
            query.append(
                    "SELECT pkuid, starttime, endtime, value, weight, accuracy, timezone, gi, computetime FROM sa_hst_kqivalue WHERE")
                    .append(" modelpkuid = '")
                    .append(String.valueOf(modelPKUID).replace("'", "''")).append("'");
            // The time filter applies only when both bounds are given, and a single bound is
            // ignored.
            if (start != null && end != null)
            {
                query.append(" AND starttime BETWEEN ").append(START_TO_DATE).append(
                        dateFormat.format(start)).append(END_TO_DATE);
                // With start 09:00:00 and end 10:00:00, the filter becomes BETWEEN 09:00:00 AND
                // 09:59:59, so a row starting exactly at 10:00:00 is excluded.
                query.append(" AND ").append(START_TO_DATE).append(
                        dateFormat.format(end)).append(END_TO_DATE);
            }

            // A zero or negative rollup id adds no rollup filter.
            if (rollupId > 0)
            {
                query.append(" AND rollupid = ").append(rollupId);
            }

            // Each array position i is matched to column resid(i+1), so {7, 12} gives AND resid1 =
            // 7 AND resid2 = 12. An empty array adds nothing, and a null array throws
            // NullPointerException.
            for (int i = 0; i < resourceids.length; i++)
            {
                query.append(" AND resid");
                query.append(i + 1);
                query.append(" = ");
                query.append(resourceids[i]);
            }

            // Ordering by start time makes successive getNext batches come out in time order.
            query.append(" ORDER BY starttime");
            return query.toString();
        }
    }
}
