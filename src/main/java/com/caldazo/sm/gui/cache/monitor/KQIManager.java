package com.caldazo.sm.gui.cache.monitor;

import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Single shared cache that hands out one KQI per combination of model name, resource names,
 * resource type and rollup level. getKQI builds a colon-joined key from these values, then returns
 * the stored instance or creates, stores and fills a new one. cleanup swaps in an empty map, which
 * drops all cached KQIs.
 */
public final class KQIManager {

    private static KQIManager instance = new KQIManager();
    private Map<String,KQI> kqiCache = null;

    private KQIManager() {
      kqiCache = Collections.synchronizedMap(new TreeMap<String,KQI>());
    }

    public static KQIManager getInstance() {
        return instance;
    }

    public void cleanup() {
        if (Trace.isDebug1On()) Trace.debug1("Cleaning up KQI Manager.");
        kqiCache = Collections.synchronizedMap(new TreeMap<String,KQI>());
    }

    /**
     * Synchronized so the lookup and insert run as one step, and concurrent callers with the same
     * key receive the same instance. Levels are not part of the key, so a later call that differs
     * only in levels gets the first KQI with its original levels.
     */
    public synchronized KQI getKQI(String model, String[] resources, String type, String[] levels, RollupLevel rollupLevel) {
        String key = getKQIKey(model, resources, type, rollupLevel);
        if (kqiCache.get(key) == null) {
            KQI kqi = new KQI();
            kqiCache.put(key, kqi);
            kqi.setResources(resources);
            kqi.setResourceType(type);
            kqi.setKQIModelName(model);
            kqi.setResourceLevels(levels);
            kqi.setRollupLevel(rollupLevel);
            return kqi;
        } else {
            KQI info = kqiCache.get(key);
            return info;
        }
    }

    public String toStringDebug() {
        StringBuffer buffer = new StringBuffer(2000);
        buffer.append("\n----------- KQI cache --------------");
        Object key = null;
        Iterator it = kqiCache.keySet().iterator();
        buffer.append("\n\t ----------------kqi Size=" + kqiCache.size());
        while (it.hasNext()) {
            key = it.next();
            buffer.append("\n\tKey=" + key);
            buffer.append("\n\tValue=" + ((KQI) kqiCache.get(key)).toStringDebug());
        }
        buffer.append("\n            ~*~\n");
        return buffer.toString();
    }

    /**
     * The key has the form model:resourceColumn:type:rollupId, with resourceColumn taken from
     * SlaVersionFactory; rollupLevel must be non-null because getId is called on it.
     */
    private static String getKQIKey(String model, String[] resources, String type, RollupLevel rollupLevel) {
        StringBuffer buffer = new StringBuffer(50);
        buffer.append(model);
        buffer.append(":");
        buffer.append(SlaVersionFactory.getResourceColumnName(resources));
        buffer.append(":");
        buffer.append(type);
        buffer.append(":");
        buffer.append(rollupLevel.getId());
        return buffer.toString();
    }

    public String getStats(){
        return "\nKqi manager: nb kqi=" + kqiCache.size();
    }

}
