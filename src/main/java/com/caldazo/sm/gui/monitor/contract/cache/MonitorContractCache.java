package com.caldazo.sm.gui.monitor.contract.cache;

import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is used to manage contract cache.<br>
 * 
 */
public final class MonitorContractCache {

    /**
     * Preloaded instance of the cache.
     */
    private static MonitorContractCache instance = new MonitorContractCache();
    /**
     * Internal cache.
     */
    private HashMap cache = new HashMap(200000);

    /**
     * Simple constructor.<br>
     */
    private MonitorContractCache() {
    }

    /**
     * Returns the instance of the cache.
     * 
     * @return the instance of the cache witch is never null.
     */
    public static MonitorContractCache getInstance() {
        return instance;
    }

    /**
     * Cleanup the cache.
     */
    public void cleanup() {
        if (Trace.isDebug1On()) {
            Trace.debug1("Cleaning up the monitor contract cache");
        }
        cache.clear();
    }

    /**
     * Returns the set of SLA identifiers in the cache.
     * 
     * @return the array of SLA identifiers in this cache.
     */
    public Object[] getContractIDs() {
        return cache.keySet().toArray();
    }

    /**
     * Returns an entity for the given SLA identifier.
     * 
     * @param the
     *            SLA identifier for which the entity must be returned.
     * @return the contract for the given SLA identifier.
     */
    public ContractTableEntity getContractTableEntity(Object contractID) {
        return (ContractTableEntity) cache.get(contractID);
    }

    /**
     * Add an entity for a given SLA identifier.
     * 
     * @param the
     *            SLA identifier for which the entity must be returned.
     * @param the
     *            entity for a given SLA identifier.
     * @return true if the entity for a given SLA identifier was added successfully, false if the entity could not be added.
     */
    public boolean addContractTableEntity(Object contractID, ContractTableEntity entity) {
        // The first entity stored for an identifier is kept; a later add for the same id is
        // refused with false rather than replacing it.
        if (cache.containsKey(contractID)) {
            if (Trace.isDebug1On()) {
                Trace.debug1("contract cache: entity already exist for:" + contractID);
            }
            return false;
        } else {
            cache.put(contractID, entity);
            return true;
        }
    }

    /**
     * Validates all cached data.
     */
    public void refresh() {
        // Revalidates every entity, for example after the display preference changes.
        Iterator values = cache.values().iterator();
        ContractTableEntity entity = null;
        while (values.hasNext()) {
            entity = (ContractTableEntity) values.next();
            entity.validate();
        }
    }

    /**
     * Remove TableEntities for the given set of contract IDs.
     * 
     * @param the
     *            non null array of contracts identifiers.
     * @return the non null list of the given contract identifiers.
     */
    public ArrayList removeTableEntities(Object[] slaIds) {
        Object id = null;
        // Every identifier, including null and ones that were not cached, is added to the returned
        // list; only non-null ids are removed from the map.
        ArrayList entities = new ArrayList(slaIds.length);
        for (int index = 0; index < slaIds.length; index++) {
            id = slaIds[index];
            entities.add(id);
            if (id != null) {
                cache.remove(id);
            }
        }
        return entities;
    }

    /**
     * Returns a debug description of the cache content.
     * 
     * @return the debug description.
     */
    public String toStringDebug() {
        StringBuffer buffer = new StringBuffer(5000);
        buffer.append("\n----------------Monitor cache------------------\n");
        Iterator elements = cache.keySet().iterator();
        Object key = null;
        while (elements.hasNext()) {
            key = elements.next();
            buffer.append("\n\tContractID=" + key);
            buffer.append("\n\tContractTableEntity=");
            // The cast assumes every value is a ContractTableEntity, which holds because only
            // addContractTableEntity puts values.
            buffer.append(((ContractTableEntity) cache.get(key)).toStringDebug());
        }
        return buffer.toString();
    }
}

// EOF
