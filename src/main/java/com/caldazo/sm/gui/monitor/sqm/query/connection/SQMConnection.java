package com.caldazo.sm.gui.monitor.sqm.query.connection;

import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.monitor.sqm.entity.KQIEntity;
import com.caldazo.sm.gui.monitor.sqm.query.browse.restype.ResourceTypeService;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.historical.drilldown.dom.session.HistoricalDrilldownSession;
import com.caldazo.sm.historical.drilldown.dom.value.KQIValue;
import com.caldazo.sm.historical.drilldown.om.value.ValueObject;
import com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Connection object to the SQM Drilldown system.
 */
public class SQMConnection {

    /**
     * Singleton instance
     */
    private static SQMConnection instance = null;

    /**
     * Drilldown service session.
     */
    private HistoricalDrilldownSession session = null;

    /**
     * Initialise the connection.
     * 
     * @throws OMException
     *             if the session couldn't be located or generated.
     */
    protected SQMConnection() throws OMException {

        SessionLocator locator = SessionLocatorImpl.getSessionLocator();

        // instantiate the service
        session = (HistoricalDrilldownSession) locator.lookupSession("DRILLDOWN", "Management", "DEFAULT");

    }

    /**
     * Get the instance.
     * 
     * @return connection.
     */
    public static SQMConnection getInstance() {

        // The instance is created lazily and this check has no synchronization, so two threads
        // calling at once could each build a connection.
        if (instance == null) {
            try {
                instance = new SQMConnection();
            } catch (OMException e) {
                Trace.error(e);
                // A failed lookup leaves the instance null, so the next call tries again; callers
                // must handle a null return.
                instance = null;
            }
        }
        return instance;
    }

    /**
     * Query for KQI data
     * 
     * @param urn
     *            to search for data for.
     * @return a list of results (a list of ValueObjects).
     */
    public List queryForKQIs(List urn) {

        // declarations
        ValueObjectIterator iterator = null;

        // query
        try {
            List omEntities = new ArrayList();
            // Throws NullPointerException, caught below, if construction left the session unset.
            iterator = session.getKQIInstances(urn);

            // ask for 1000 objects.
            ValueObject[] entities = iterator.getNext(1000);
            // An empty batch ends the loop, so every batch is gathered before any conversion
            // starts.
            while (entities.length != 0) {
                for (int i = 0; i < entities.length; i++) {
                    omEntities.add(entities[i]);
                }
                entities = iterator.getNext(1000);
            }

            // On success the method returns here, but the finally block still releases the
            // iterator first.
            return formatOMEntities(omEntities);
        } catch (Exception any) {
            // Any failure, including an empty session or a bad cast during conversion, is logged
            // and the method returns null rather than an empty list.
            Trace.error(any);
        } finally {
            // you MUST ALWAYS release the iterator once finished.
            if (iterator != null) {
                try {
                    // A release failure is swallowed so that it cannot hide the result or the
                    // first error.
                    iterator.release();

                } catch (RemoteException ignored) {
                    // nothing to do
                }

            }
        }

        return null;

    }

    /**
     * Convert the OM entities to query entities.
     * 
     * @param omEntities
     *            to be translated. Cannot be null.
     * @return a List of the converted entities.
     */
    private List formatOMEntities(List omEntities) {

        List result = new ArrayList();
        ResourceTypeService typeService = ResourceTypeService.getInstance();
        KQIEntity ent = null;
        for (int i = 0; i < omEntities.size(); i++) {
            // Every element must be a KQIValue, or the ClassCastException escapes to the caller's
            // catch and the whole query yields null.
            KQIValue value = (KQIValue) omEntities.get(i);
            if (value != null) {
                // The entity is created before the model check, so one made for an unknown model
                // is simply discarded.
                ent = new KQIEntity();
                String model = value.getModelName();
                CachedKQIModel info = KQIModelManager.getInstance().getKQIModel(model);
                // Values whose model is not in the cache are dropped from the result, so the
                // output can be shorter than the input.
                if (info != null) {
                    String name = value.getResourceName();
                    String type = value.getResourceType();
                    String resType = null;

                    // do translation.
                    if (typeService != null) {
                        resType = typeService.resolveKey(type);

                        // An unresolved type shows as, for example, "Unknown router"; without a
                        // type service the resource type stays null.
                        if (resType == null) {
                            resType = new StringBuffer().append("Unknown ").append(type).toString();
                        }
                    }

                    // set the entities values
                    ent.setCategory(info.getCategory());
                    ent.setCombined(info.isCombined());
                    ent.setKey(getKey(model, type, name));
                    ent.setModelName(model);
                    ent.setResourceName(name);
                    ent.setResourceType(resType);
                    ent.setBreakdown(value.getBreakdownResource());
                    ent.setGIString(value.getGIString());

                    // add the entity to the results.
                    result.add(ent);
                } else if (Trace.isDebug1On()) {
                    Trace.debug1(new StringBuffer().append("SQM connection: failed to find info for").append(model).toString());
                }
            }
        }
        return result;
    }

    /**
     * Get the unique key for a result.
     * 
     * @param model
     *            model name.
     * @param type
     *            resource type.
     * @param name
     *            resource name.
     * @return key.
     */
    private static String getKey(String model, String type, String name) {

        // set up the key
        StringBuffer buffer = new StringBuffer();
        // For model "M", type "T" and name "N" the key is "M:T:N"; a part holding ':' can make two
        // different triples share a key.
        buffer.append(model);
        buffer.append(':');
        buffer.append(type);
        buffer.append(':');
        buffer.append(name);

        return buffer.toString();

    }

    /**
     * Query for count. If it encounters an exception it will return (-1).
     * 
     * @param urn
     *            to use to determine the count.
     * @return the count of potential results.
     */
    public int queryForCount(List urn) {

        // -1 marks both a failure and a null count, so callers cannot tell the two apart.
        int result = -1;
        try {
            Integer tmp = session.getKQIInstanceCount(urn);

            if (tmp != null) {
                result = tmp.intValue();
            }
        } catch (Exception any) {
            Trace.error(any);
        }

        return result;
    }

}
