/*
 * Indexes SLA clause elements by resource type, then resource key, then SLA version id, in one
 * shared nested map, and tells registered listeners about changes. updateResourceCache first
 * removes every entry for an id, then files each aggregate and individual element of the list
 * under its type and resource key, and finally sends notifySlaCreated to each listener. cleanupSla
 * sends notifySlaDeleted, so an update produces a delete notification followed by a create
 * notification. cleanup replaces both the cache and the listener list.
 */
package com.caldazo.sm.gui.cache.monitor;

import com.caldazo.sm.gui.cache.monitor.event.ResourceCacheListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Resource cache
 */
public final class ResourceCache {

    private static ResourceCache instance = new ResourceCache();
    private List listeners = new ArrayList();
    // structure   Map<ResourceType, Map<ResourceKey, Map<SlaVersionId, List<SlaClauseElement>>>>
    private Map cache = new HashMap(2000);

    private ResourceCache() {
    }

    public static ResourceCache getInstance() {
        return instance;
    }

    /**
     * Returns the live top-level map without copying it.
     */
    public Map getCache() {
        return cache;
    }

    /**
     * Returns the map from SLA version id to element list for one type and resource key, or null
     * when either level is absent.
     */
    public Map getClauseElements(Object resourceType, Object resourceName) {
       Map typeValue = (Map) cache.get(resourceType);
        if (typeValue != null) {
           return (Map)typeValue.get(resourceName);
        } else {
            return null;
        }
    }

    public Map getResourceNames(Object type) {
        return (Map)cache.get(type);
    }

    /**
     * A listener already in the list, judged by equals, is not added twice.
     */
    public void register(ResourceCacheListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Object listener) {
        listeners.remove(listener);
    }

    public String toStringDebug() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n-------------  Resource cache --------------------");
        buffer.append("NB listeners:");
        buffer.append(listeners.size());
        buffer.append("Size:" + cache.size());
        Iterator keys = cache.keySet().iterator();
        Object key = null;
        while (keys.hasNext()) {
            key = keys.next();
            buffer.append("\n" + key);
            buffer.append("\n" + cache.get(key));
        }
        return buffer.toString();
    }

    private void addClauseElements(Object slaId, Iterator iterator) {
        SlaClauseElement ckqi = null;
        while (iterator.hasNext()) {
            ckqi = (SlaClauseElement) iterator.next();
            addClauseElement(slaId, ckqi);
        }
    }

    /**
     * Creates each missing level on the way down, keying the middle level by
     * SlaVersionFactory.getResourceColumnName of the element's resources; an element already in
     * the id's list, judged by its equals, is not added again.
     */
    private void addClauseElement(Object slaId, SlaClauseElement element){
        String restype = null;
        String[] resnames = null;
        Map valueType = null;
        Map valueName = null;
        List valueContract = null;

        resnames = element.getResources();
        restype = element.getResourceType();
        valueType = (Map) cache.get(restype);
        if (valueType == null) {
            valueType = new HashMap();
            cache.put(restype,valueType);
        }

        String resourceKey = SlaVersionFactory.getResourceColumnName(resnames);
        valueName = (Map) valueType.get(resourceKey);
        if (valueName == null) {
            valueName = new HashMap();
            valueType.put(resourceKey,valueName);
        }

        valueContract = (List)valueName.get(slaId);
        if (valueContract == null) {
            valueContract = new ArrayList();
            valueName.put(slaId,valueContract);
        }

        if (!valueContract.contains(element)) {
            valueContract.add(element);
        }
    }


    /**
     * Calling cleanupSla first drops entries left by an earlier version of this id, so elements
     * absent from the new list do not remain.
     */
    protected void updateResourceCache(Object id, ClauseElementList list) {
        Iterator tmp = null, tmplisteners = null;
        // delete already existing versions
        cleanupSla(id);

        // sum up all resources
        tmp = list.getClauseElements(ClauseElementList.AGGREGATE).values().iterator();
        addClauseElements(id, tmp);

        tmp = list.getClauseElements(ClauseElementList.INDIVIDUAL).values().iterator();
        addClauseElements(id, tmp);



        // notify
        tmplisteners = listeners.iterator();
        while (tmplisteners.hasNext()) {
            ((ResourceCacheListener) tmplisteners.next()).notifySlaCreated(id, list);
        }
    }

    /**
     * Only the innermost id entries are removed; the type and resource key maps stay in place even
     * when they become empty.
     */
    public void cleanupSla(Object id) {
        Iterator types = cache.values().iterator();
        Iterator resvalue=null;
        Map resnames = null;
        Map tmp = null;
        // browse all types
        while (types.hasNext()){
            resnames = (Map)types.next();
            // browse all names
            resvalue =resnames.values().iterator();
            while (resvalue.hasNext()) {
                tmp = (Map) resvalue.next();
                tmp.remove(id);
            }
        }

        Iterator listenerstmp = listeners.iterator();
        while (listenerstmp.hasNext()) {
            ((ResourceCacheListener) listenerstmp.next()).notifySlaDeleted(id);
        }
    }


    public void cleanup() {
        this.listeners = new ArrayList();
        this.cache = new HashMap();
    }

    /**
     * Resource keys are summed over all types, so two types holding 3 and 4 keys report
     * ResourceName:7.
     */
    public String getStats() {
        StringBuffer stats = new StringBuffer();
        stats.append("\nResourceType:" + cache.size());
        int count=0;
        Iterator types = cache.values().iterator();
        while (types.hasNext()) {
            Map map =  (Map) types.next();
            count += map.size();
        }
        stats.append("\nResourceName:" + count );
        return stats.toString();
    }

}
