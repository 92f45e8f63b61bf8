/*
 * Routes KQI snapshots to the handlers registered for each combination of model name, resource
 * name and resource type, within a report interval set beforehand. The calls must come in this
 * order: setReportInterval clears all state, addSubscriber calls fill subscribersMap and group the
 * combinations by model name in modelKeys, and initialize then reads hst_kqimodel for models valid
 * in the interval. initialize fills resolveMap for the subscribed models, reports subscribed
 * models the table lacks, and empties modelKeys. After that, output hands each snapshot to its
 * handlers and counts processed and skipped snapshots, and printStats logs those counts.
 */
package com.caldazo.sm.kqims.kqifeed;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.session.Session;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.kqifeed.spi.CPHandler;
import com.caldazo.sm.kqims.om.kqi.KQIContent;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public final class RPKQIRouter implements RPKQIFeeder.FeedOutput {

    private final CTLogger trace = LoggingManager.getLogger(getClass());
    /**
     * Model name to ModelNameCache, filled by addSubscriber and emptied at the end of initialize,
     * so it only holds data between setup and initialize.
     */
    private final HashMap modelKeys = new HashMap();
    /**
     * Each SubscriberData is both key and value, so output can find it by probing with a LookupKey
     * built from a snapshot.
     */
    private final HashMap subscribersMap = new HashMap();
    /**
     * Maps modelPKUID to model name, only for models that have a subscriber and a row in
     * hst_kqimodel valid for the interval.
     */
    private final HashMap resolveMap = new HashMap();
    private final Session session;
    /**
     * These Timestamps are reused; setReportInterval copies milliseconds into them and keeps no
     * reference to the caller's Dates. Until then both hold epoch 0.
     */
    private final Timestamp start = new Timestamp(0);
    private final Timestamp end = new Timestamp(0);
    private int snapshotsProcessed = 0;
    private int snapshotsSkipped = 0;

    public RPKQIRouter (Session session) {
        this.session = session;
    }

    /**
     * All maps and counters are reset, so subscribers must be added again and initialize run again
     * after every call.
     */
    public void setReportInterval (Date start, Date end) {
        this.start.setTime(start.getTime());
        this.end.setTime(end.getTime());
        modelKeys.clear();
        resolveMap.clear();
        subscribersMap.clear();
        snapshotsProcessed = 0;
        snapshotsSkipped = 0;
    }

    public void printStats () {
        if (trace.isDebug1On()) {
            trace.debug1(new StringBuffer()
                         .append("Snapshots processed ")
                         .append(snapshotsProcessed)
                         .append(" skipped ")
                         .append(snapshotsSkipped).toString());
        }
    }

    /**
     * Returns null for any key initialize did not load, which includes models that had no
     * subscriber.
     */
    public String getModelName (String modelPKUID) {
        return (String)resolveMap.get (modelPKUID);
    }

    /**
     * A snapshot that matches no subscribed combination is only counted as skipped. Otherwise each
     * handler for that combination receives it, in the order the handlers were added, so a handler
     * added twice receives it twice.
     */
    public void output (KQIContent snapshot) {
        SubscriberData data = (SubscriberData)subscribersMap.get (new LookupKey (snapshot));
        if (data == null) {
            snapshotsSkipped ++;
            return;
        }

        snapshotsProcessed ++;

        for (int i = 0; i < data.subscribers.size (); i ++) {
            CPHandler c = (CPHandler)data.subscribers.get (i);
            c.process (snapshot);
        }
    }

    // Finds the SubscriberData entry matching a snapshot without building a new one
    private static class LookupKey {
        final KQIContent kqi;

        LookupKey (KQIContent kqi) {
            this.kqi = kqi;
        }

        /**
         * HashMap.get calls the probe's equals with each stored key, so obj here is the
         * SubscriberData stored in subscribersMap.
         */
        public boolean equals (Object obj) {
            SubscriberData data = (SubscriberData)obj;

            return kqi.getModelName ().equals (data.modelName) &&
                kqi.getResourceName ().equals (data.resourceName) &&
                kqi.getResourceType ().equals (data.resourceType);

        }

        /**
         * This must equal SubscriberData.hashCode for the same three strings, or get would look in
         * the wrong bucket; for example "a", "b" and "c" give 97 + 98 + 99 = 294 in both.
         */
        public int hashCode () {
            return kqi.getModelName ().hashCode () +
                kqi.getResourceName ().hashCode () +
                kqi.getResourceType ().hashCode ();

        }
    }

    /**
     * Record that initialize keeps per subscribed model. found turns true when the query returns
     * the model, and map holds the distinct combinations under that model, which are counted as
     * skipped clauses if found stays false.
     */
    private static class ModelNameCache {
        final String modelName;
        boolean found = false;
        final HashMap map = new HashMap ();

        ModelNameCache (String modelName) {
            this.modelName = modelName;
        }
    }

    /**
     * Equality and hash use only the three strings, so registering the same combination twice
     * shares one entry and one handler list. The hash is a plain sum, so ("x","y","z") and
     * ("y","x","z") collide, but equals still tells them apart.
     */
    private static class SubscriberData {
        String modelName;
        String resourceName;
        String resourceType;
        ArrayList subscribers = new ArrayList ();
        KQIContent last = null;

        public int hashCode () {
            return modelName.hashCode () +
                resourceName.hashCode () +
                resourceType.hashCode ();
        }

        public boolean equals (Object obj) {
            SubscriberData data = (SubscriberData)obj;
            return modelName.equals (data.modelName) &&
                resourceName.equals (data.resourceName) &&
                resourceType.equals (data.resourceType);
        }
    }

    public void addSubscriber (String modelName,
                               String resourceName,
                               String resourceType,
                               CPHandler handler) {
        // Built as a probe; it is stored only if no equal entry exists yet.
        SubscriberData data = new SubscriberData();
        data.modelName = modelName;
        data.resourceName = resourceName;
        data.resourceType = resourceType;

        ModelNameCache mods = (ModelNameCache)modelKeys.get (modelName);
        if (mods == null) {
            mods = new ModelNameCache (modelName);
            modelKeys.put (modelName, mods);
        }
        // Looked up in subscribersMap, which outlives the per-model map, so a handler added here
        // is also reachable from output.
        SubscriberData d = (SubscriberData)(subscribersMap.get (data));
        if (d == null) {
            d = data;
            subscribersMap.put (data, data);
        }
        // Putting an existing entry again leaves the map's size unchanged, so each combination
        // counts as one clause.
        mods.map.put (d, d);
        d.subscribers.add (handler);
    }

    private static final String HST_KQIMODEL_SELECT =
        "SELECT modelpkuid, modelname " +
        "FROM hst_kqimodel " +
        "WHERE activateddate < ? and " +
        "(modifyordeldate is null or modifyordeldate > ?) ";

    /**
     * Must follow the addSubscriber calls for the interval, because rows for models without a
     * ModelNameCache are ignored. Since modelKeys is emptied at the end, later addSubscriber calls
     * start model records that no initialize reports on.
     */
    public void initialize () {
        resolveMap.clear();

        GenericPoolConnection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            connection = session.getConnection(PoolType.write);

            statement = connection.getConnection().
                prepareStatement (HST_KQIMODEL_SELECT);

            // A model overlaps the interval if it was activated before end and was not modified or
            // deleted before start, where null means still current. With start 100 and end 200, a
            // row activated at 150 and changed at 300 is kept, while one changed at 90 is not.
            statement.setTimestamp (1, end);
            statement.setTimestamp (2, start);

            results = statement.executeQuery ();

            while (results.next ()) {
                String modelPKUID = results.getString (1);

                String modelName = results.getString (2);

                ModelNameCache mods = (ModelNameCache)modelKeys.get (modelName);
                if (mods == null) {
                    // Models that no one subscribed to are kept out of resolveMap.
                    continue;
                }
                mods.found = true;

                resolveMap.put (modelPKUID, modelName);
            }
        } catch (PoolException ex) {
            trace.error (ex);
            throw new RuntimeException (ex);
        } catch (SQLException ex) {
            trace.error (ex);
            throw new RuntimeException (ex);
        } finally {
            // Resources close in reverse order of opening; close errors are swallowed so the other
            // closes still run and the first exception stays the one thrown.
            if (results != null)
                try {
                    results.close ();
                } catch (Exception ex) {
                }

            if (statement != null)
                try {
                    statement.close ();
                } catch (Exception ex) {
                }

            if (connection != null)
                try {
                    connection.close ();
                } catch (Exception ex) {
                }
        }

        int numberOfModelsSkipped = 0;
        int numberOfClausesSkipped = 0;

        for (Iterator iter = modelKeys.values().iterator ();
             iter.hasNext ();) {
            ModelNameCache entry = (ModelNameCache)iter.next ();
            // Unfound models are only reported, and their entries stay in subscribersMap, so
            // output still routes their snapshots.
            if (!entry.found) {
                if (trace.isDebug1On()) {
                    trace.debug1( new StringBuffer()
                                  .append("Model ")
                                  .append(entry.modelName)
                                  .append(" is not found ")
                                  .toString() );
                }
                numberOfModelsSkipped ++;
                numberOfClausesSkipped += entry.map.size ();
            }
        }

        if (numberOfModelsSkipped > 0) {
            // One error entry with 102 and both counts: two missing models with three and one
            // combinations log 2 and 4.
            trace.error(102,
                        new Object[] {new Integer(numberOfModelsSkipped),
                                      new Integer(numberOfClausesSkipped)});
        }

        modelKeys.clear ();
    }
}
