package com.caldazo.sm.report.client.kqimodelclient;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.MultiManagementSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

import java.util.Hashtable;
import java.util.Map;

/**
 * This is the "main" class - all KQI Models and KQIs are retrieved through it.
 */
public final class KqiModelManager {

    /**
     * Created lazily on first call to getKqiModelManager and kept for the life of the class.
     */
    private static KqiModelManager kqiModelManager = null;
    private MultiManagementSession session = null;

    /**
     * A failed session lookup is thrown as an IllegalStateException carrying the cause, so no
     * instance is cached and a later call tries the lookup again.
     */
    private KqiModelManager() {
        try {
            SessionLocator locator = SessionLocatorImpl.getSessionLocator();
            session = (KqiModelMultiManagementSession) (KqiModelMultiManagementSession) locator
                    .lookupSession("KqiModel", "Management", "DEFAULT");
        } catch (Exception e) {
            throw new IllegalStateException("KqiModel session lookup failed", e);
        }
    }

    /**
     * Synchronized so that concurrent first callers cannot each build their own instance and
     * session.
     */
    public synchronized static KqiModelManager getKqiModelManager() {
        if (kqiModelManager == null) {
            kqiModelManager = new KqiModelManager();
        }
        return kqiModelManager;
    }

    /**
     * Retrieves all the KQI Models from the MUSE Service and returns them as a
     * map where the key is the Model Name and the object is the KqiModelValue
     * 
     * @throws Exception
     * @throws OMIllegalStateException
     */
    public Map getAllKqiModels() throws Exception, OMIllegalStateException {

        // Declared outside the try so the finally block can release it even when the query throws.
        EntityValueIterator iter = null;

        try {
            Hashtable kqis = new Hashtable();

            KMQueryValue query = (KMQueryValue) session
                    .makeQueryValue(KMQueryValue.QUERYTYPE);
            // Only non-KPI entries are requested; the same filter is used by getAllKqis.
            query.setKpi(Boolean.FALSE);
            String[] criteria = { "MODELNAME" };

            iter = session.queryEntityValues(query, criteria);

            // Results are fetched in chunks of up to 1000; the loop stops on a null or empty
            // chunk.
            EntityValue[] chunk = iter.getNext(1000);

            while ((chunk != null) && (chunk.length > 0)) {

                for (int i = 0; i < chunk.length; i++) {
                    // Models sharing a name overwrite each other, so the last one returned wins. A
                    // null name makes Hashtable.put throw.
                    String key = ((KqiModelValue) chunk[i]).getModelName();
                    kqis.put(key, chunk[i]);
                    // Clearing each slot and the chunk drops references early so large result sets
                    // can be collected while iterating.
                    chunk[i] = null;
                }
                chunk = null;
                chunk = iter.getNext(1000);
            }

            return kqis;
        } finally {
            if (iter != null) {
                try {
                    // Release failures are ignored so they never hide the result or the original
                    // exception.
                    iter.release();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Retrieves all KQIs from the MUSE Service and returns them as a map where
     * the key is the EntityKey and the object is the Model name
     * 
     * @throws Exception
     * @throws OMIllegalStateException
     */
    public Map getAllKqis() throws Exception, OMIllegalStateException {

        EntityValueIterator iter = null;

        try {
            Hashtable kqis = new Hashtable();

            KMQueryValue query = (KMQueryValue) session
                    .makeQueryValue(KMQueryValue.QUERYTYPE);
            query.setKpi(Boolean.FALSE);
            String[] criteria = { "MODELNAME" };

            iter = session.queryEntityValues(query, criteria);

            EntityValue[] chunk = iter.getNext(1000);

            while ((chunk != null) && (chunk.length > 0)) {

                for (int i = 0; i < chunk.length; i++) {
                    EntityKey key = chunk[i].getEntityKey();

                    String name = ((KqiModelValue) chunk[i]).getModelName();

                    // Keyed by entity key, so duplicate model names are all kept, unlike in
                    // getAllKqiModels. A null name makes Hashtable.put throw.
                    kqis.put(key, name);
                    chunk[i] = null;
                }

                chunk = null;

                chunk = iter.getNext(1000);
            }

            return kqis;
        } finally {
            if (iter != null) {
                try {
                    iter.release();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Returns the key of the first model matching the name, or null when none matches. Only one
     * chunk of up to 10 is read, and further matches are ignored.
     */
    public EntityKey getKqiKey(String name) throws Exception,
            OMIllegalStateException {

        EntityValueIterator iter = null;

        try {

            EntityKey key = null;

            KMQueryValue query = (KMQueryValue) session
                    .makeQueryValue(KMQueryValue.QUERYTYPE);
            query.setModelName(name);
            String[] criteria = { "MODELNAME" };
            iter = session.queryEntityValues(query, criteria);
            EntityValue[] chunk = iter.getNext(10);
            // A null chunk from the iterator would throw here; only the empty array is handled.
            if (chunk.length > 0) {
                key = chunk[0].getEntityKey();
            }

            return key;
        } finally {
            if (iter != null) {
                try {
                    iter.release();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
