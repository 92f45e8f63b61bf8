/*
 * Builds two lookup maps keyed by rollup level id from the levels of every resource type that
 * RTCache reports: one from id to display label and one from id to the RollupLevel itself. One
 * shared instance comes from the synchronized getInstance. Each public lookup is synchronized and
 * calls ensureIfCacheWasLoaded first, so the maps are filled once, on the first lookup of any
 * kind, and are not rebuilt after that. Levels can be found by id, by display label, or by the set
 * of their base levels' labels.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.rollup;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class RollupLevelsCache.
 * 
 */
public class RollupLevelsCache {
    /** The logger. */
    private static final CTLogger logger = LoggingManager.getLogger(RollupLevelsCache.class);

    /** The instance. */
    private static RollupLevelsCache rollupLevelsCache;

    /**
     * Stays null until the first lookup, and ensureIfCacheWasLoaded treats that null as "not
     * loaded yet"; once set, it maps each level id to its display label.
     */
    private Map<Integer, String> rollupUserLabelCache;

    /**
     * Filled in the same pass as rollupUserLabelCache, so the two maps always hold the same ids.
     */
    private Map<Integer, RollupLevel> rollupLevelCache;

    /**
     * Instantiates a new rollup levels cache.
     * 
     * @throws OMIllegalStateException
     *             the oM illegal state exception
     * @throws ObjectNotFoundException
     *             the object not found exception
     * @throws OMIllegalArgumentException
     *             the oM illegal argument exception
     */
    private RollupLevelsCache() throws OMIllegalStateException, ObjectNotFoundException, OMIllegalArgumentException {
    };

    /**
     * Gets the single instance of RollupLevelsCache.
     * 
     * @return single instance of RollupLevelsCache
     */
    public synchronized static RollupLevelsCache getInstance() {
        // The check and the creation both run under the class lock, so concurrent first calls
        // create only one instance.
        if (rollupLevelsCache == null) {
            try {
                // The constructor declares checked exceptions; if one is thrown it is logged, the
                // field stays null, this call returns null, and the next call tries again.
                rollupLevelsCache = new RollupLevelsCache();
            } catch (OMIllegalStateException e) {
                logger.error(e);
            } catch (ObjectNotFoundException e) {
                logger.error(e);
            } catch (OMIllegalArgumentException e) {
                logger.error(e);
            }
        }
        return rollupLevelsCache;
    }

    /**
     * Only the synchronized lookup methods call this, so the check and the fill run under the
     * instance lock.
     */
    private void ensureIfCacheWasLoaded() {
        if (rollupUserLabelCache == null) { // Cache is not loaded yet.
            rollupUserLabelCache = new HashMap<Integer, String>();
            rollupLevelCache = new HashMap<Integer, RollupLevel>();           
              
            // If there are no type names, the maps stay empty but non-null, so later lookups
            // return null and the load is not retried.
            String[] typeNames = RTCache.getInstance().getTypeNames();
            if (typeNames != null) {
                CachedResourceType[] allResourceTypeValues = new CachedResourceType[typeNames.length];
                for (int i = 0; i < typeNames.length; i++) {                    
                    // A type name can map to a null resource type; such entries are skipped in the
                    // loop below.
                    allResourceTypeValues[i] = RTCache.getInstance().getResourceType((typeNames[i]));                   
                }

                for (CachedResourceType v : allResourceTypeValues) {
                    RollupLevel[] levels = v != null ? v.getLevels() : null;
                    if (levels == null) {
                        continue;
                    }
                    for (RollupLevel rl : levels) {
                        // If an id appears under more than one resource type, the later put
                        // overwrites the earlier one in both maps.
                        rollupUserLabelCache.put(rl.getId(), rl.getDisplayLabel());
                        rollupLevelCache.put(rl.getId(), rl);
                    }
                }
            }
        }
    }

    /**
     * Gets the rollup level.
     * 
     * @param resourceTypeLevels
     *            the array of resource type levels' display labels
     * @return the rollup level
     */
    public synchronized Integer getRollupLevel(String[] resourceTypeLevels) {
        if (resourceTypeLevels == null) {
            throw new IllegalArgumentException("Resource Levels id is NULL");
        }
        Integer level = null;
        ensureIfCacheWasLoaded();
        // HashMap iteration order is unspecified, so when several levels match, whichever is
        // reached first is returned.
        for (RollupLevel rl : rollupLevelCache.values()) {
            RollupLevel[] baseLevels = rl.getBaseLevels();
            if (baseLevels != null) {
                List<String> levelNames = new ArrayList<String>();
                for (RollupLevel levels : baseLevels) {
                    levelNames.add(levels.getDisplayLabel());
                }
                // A match needs the same count of base levels, and every requested label must be
                // among the base labels; order does not matter, so base labels [A, B] match the
                // input [B, A].
                if (levelNames.size() == resourceTypeLevels.length) {
                    boolean theSame = true;
                    for (String s : resourceTypeLevels) {
                        if (!levelNames.contains(s)) {
                            theSame = false;
                            break;
                        }
                    }
                    if (theSame) {
                        level = new Integer(rl.getId());
                        break;
                    }
                }
            }
        }
        // Null when no level's base labels match.
        return level;
    }

    /**
     * Gets the user label.
     * 
     * @param rollupId
     *            the rollup id
     * @param resIds
     *            unused
     * @return the user label
     */
    public synchronized String getUserLabel(Integer rollupId, Integer[] resIds) {
        if (rollupId == null) {
            throw new IllegalArgumentException("Rollup id is NULL");
        }
        ensureIfCacheWasLoaded();

        // Returns null for an unknown id, and also for a known id whose display label is null.
        String rollupUserLabel = rollupUserLabelCache.get(rollupId);
        return rollupUserLabel;
    }

    /**
     * Gets the rollup level.
     * 
     * @param rollupUserLabel
     *            the rollup user label
     * @return the rollup level
     */
    public synchronized Integer getRollupLevel(String rollupUserLabel) {
        if (rollupUserLabel == null) {
            throw new IllegalArgumentException("Rollup user label is NULL");
        }
        Integer level = null;
        ensureIfCacheWasLoaded();
        // If several ids share a label, the first one in HashMap order wins.
        for (Map.Entry<Integer, String> entry : rollupUserLabelCache.entrySet()) {
            // Null labels are skipped, so a null value never matches.
            if (entry.getValue() != null && rollupUserLabel.equals(entry.getValue())) {
                level = entry.getKey();
                break;
            }
        }
        return level;
    }

    /**
     * Gets the rollup level.
     * 
     * @param rollupId
     *            the rollup id
     * @param resIds
     *            unused
     * @return the rollup level
     */
    public synchronized RollupLevel getRollupLevel(Integer rollupId, Integer[] resIds) {
        if (rollupId == null) {
            throw new IllegalArgumentException("Rollup id is NULL");
        }
        ensureIfCacheWasLoaded();

        // Returns null when the id is not among the loaded levels.
        RollupLevel rollupLevel = rollupLevelCache.get(rollupId);
        return rollupLevel;
    }

}
