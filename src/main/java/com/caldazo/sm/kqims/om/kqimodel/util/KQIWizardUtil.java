package com.caldazo.sm.kqims.om.kqimodel.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.provisioning.cache.SourceTypeCache;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Helps a GUI wizard select a rollup level on a resource type. On a composite resource type the rollup levels are
 * spread over several base resource types, so they can be selected per base and then converted into the single
 * rollup level of the resource type.
 * <p>
 * To get the available drill paths, you do something like:
 * 
 * <pre>
 * RollupLevel baseSelected = absUI.getRollupSelection();
 * KQIWizardUtil util = KQIWizardUtil.getInstance();
 * RollupLevel[][] paths = util.getRollupLevelsMap(selectedRT,
 *                                                 baseSelected.getId());
 * </pre>
 * 
 * or, for all levels:
 * 
 * <pre>
 * RollupLevel[][] paths = util.getSelectableLevels(selectedRT);
 * </pre>
 * 
 * The paths are laid out like:
 * 
 * <pre>
 * paths[0][0], paths[0][1], ...
 * paths[1][0], paths[1][1], ...
 * paths[2][0], paths[2][1], ...
 * ...
 * </pre>
 * 
 * The first dimension is the base resource type, the second dimension the levels selectable on that base.
 * </p>
 * <p>
 * After the user has chosen a level from each row in the interface, you then call:
 * 
 * <pre>
 * RollupLevel selected = util.convertSelection(selectedRT, levelsSelected);
 * </pre>
 * 
 * <p>
 * This returned <b>selected</b> is what you stick in your object creation call.
 * </p>
 * 
 * @see RollupLevel
 */
public final class KQIWizardUtil {

    private static final CTLogger trace = LoggingManager.getLogger(KQIWizardUtil.class);

    private static KQIWizardUtil singleton = new KQIWizardUtil();

    private static RTCache cache;

    /**
     * The cache is kept in a static field and set when the singleton is created. If init fails,
     * the error is only logged and cache stays null for later calls.
     */
    private KQIWizardUtil() {
        /* hide the default constructor */
        cache = RTCache.getInstance();
        // Initialise the shared cache only when no instance exists yet.
        if (cache == null) {
            try {
                RTCache.init();
                cache = RTCache.getInstance();
            }
            catch (OMException omex) {
                trace.error(omex);
            }
        }
    }

    /**
     * The one instance is created when the class loads.
     */
    public static KQIWizardUtil getInstance() {
        return singleton;
    }

    public String[] getResourceTypeNames() {
        return cache.getTypeNames();
    }

    /**
     * Gets the selectable levels of a resource type, one sorted array per base resource type.
     * 
     * @param resourceTypeName
     *            the resource type
     * @return the levels per base resource type
     * @throws OMException
     *             if the resource type is not found
     */
    public RollupLevel[][] getSelectableLevels(String resourceTypeName) throws OMException {
        CachedResourceType type = cache.getResourceType(resourceTypeName);
        if (type == null) {
            if (trace.isDebug1On()) {
                trace.debug1("No resource type found: " + resourceTypeName);
            }
            throw new OMException("Resource type not found " + resourceTypeName);
        }
        RollupLevel[][] ret = new RollupLevel[type.getBaseTypes().length][];
        // With a single base the levels of the type are returned as the only row, without
        // de-duplicating or sorting.
        if (ret.length == 1) {
            ret[0] = type.getLevels();
            return ret;
        }
        for (int i = 0; i < ret.length; i++) {
            HashSet<RollupLevel> set = new HashSet<RollupLevel>();
            for (int j = 0; j < type.getLevels().length; j++) {
                // Collects, for base i, the distinct base levels used by all levels of the
                // composite, so each row lists what can be picked on that base.
                set.add(type.getLevels()[j].getBaseLevels()[i]);
            }
            // The array is sized to the set, so toArray fills this same array and the sort orders
            // ret[i] in place.
            ret[i] = new RollupLevel[set.size()];
            Arrays.sort(set.toArray(ret[i]));
        }
        return ret;
    }

    /**
     * Gets the levels of a resource type from the given base rollup level on, one sorted array per base resource
     * type.
     * 
     * @param resourceTypeName
     *            the resource type
     * @param baseRollupLevelId
     *            the id of the level to start from
     * @return the levels per base resource type
     * @throws OMException
     *             if the resource type or the rollup level is not found
     */
    public RollupLevel[][] getRollupLevelsMap(String resourceTypeName, int baseRollupLevelId) throws OMException {
        CachedResourceType type = cache.getResourceType(resourceTypeName);
        if (type == null) {
            if (trace.isDebug1On()) {
                trace.debug1("No resource type found: " + resourceTypeName);
            }
            throw new OMException("Resource type not found " + resourceTypeName);
        }
        int baseNdx = type.findRollupLevelIndex(baseRollupLevelId);
        if (baseNdx == -1) {
            if (trace.isDebug1On()) {
                trace.debug1("No rollup level found: " + resourceTypeName);
            }
            throw new OMException("Rollup level not found " + resourceTypeName + ": " + baseRollupLevelId);
        }
        RollupLevel[][] ret = new RollupLevel[type.getBaseTypes().length][];
        if (ret.length == 1) {
            // Takes the level at baseNdx and every level after it in the cached order.
            ret[0] = new RollupLevel[type.getLevels().length - baseNdx];
            System.arraycopy(type.getLevels(), baseNdx, ret[0], 0, ret[0].length);
            return ret;
        }
        for (int i = 0; i < ret.length; i++) {
            HashSet<RollupLevel> set = new HashSet<RollupLevel>();
            // As in getSelectableLevels, but only levels from baseNdx on contribute to each row.
            for (int j = baseNdx; j < type.getLevels().length; j++) {
                set.add(type.getLevels()[j].getBaseLevels()[i]);
            }
            ret[i] = new RollupLevel[set.size()];
            Arrays.sort(set.toArray(ret[i]));
        }
        return ret;
    }

    /**
     * After a user has made selection(s) in the interface, pass what they came up with and we'll return the desired
     * level.
     * 
     * @param resourceTypeName
     *            the resource type
     * @param levelsSelected
     *            an array of levels each map to rolling up on a base. If it is a simple rollup, the zeroth element
     *            must be the rollup level selected. If it is a composite rt, there will be one per base.
     * @return the level whose base levels match <b>all</b> selected levels, or <code>null</code> if none does
     * @throws OMException
     *             if the resource type is not found
     */
    public RollupLevel convertSelection(String resourceTypeName, RollupLevel[] levelsSelected) throws OMException {
        CachedResourceType type = cache.getResourceType(resourceTypeName);
        if (type == null) {
            if (trace.isDebug1On()) {
                trace.debug1("No resource type found: " + resourceTypeName);
            }
            throw new OMException("Resource type not found " + resourceTypeName);
        }
        // With a single base the first selection is returned as is, without checking it against
        // the type.
        if (type.getBaseTypes().length == 1) {
            return levelsSelected[0];
        }
        // Index j of levelsSelected must line up with base j of each level. A shorter selection
        // array only has to match that many leading bases, and an empty one matches the first
        // level.
        levels: for (int i = 0; i < type.getLevels().length; i++) {
            RollupLevel l = type.getLevels()[i];
            for (int j = 0; j < levelsSelected.length; j++) {
                // Levels are matched by id, not by identity.
                if (levelsSelected[j].getId() != l.getBaseLevels()[j].getId()) {
                    continue levels;
                }
            }
            return l;
        }
        return null;
    }

    /**
     * Orders rollup levels by their base levels. The bases are compared in an order derived from how many distinct
     * levels each base has; a difference on a base at level 100 only counts when no other base differs.
     */
    private class RLComparator implements Comparator<RollupLevel> {

        final int[] ndx;

        public RLComparator(ResourceTypeValue rt, RollupLevel[] levels) {
            {
                /* Order rollup bases by the number of distinct levels */
                int[] n = new int[rt.extractBaseResourceTypes().length];
                for (int i = 0; i < n.length; i++) {
                    HashSet<Integer> cnt = new HashSet<Integer>();
                    for (RollupLevel lvl : levels) {
                        cnt.add(lvl.getBaseLevels()[i].getLevel());
                    }
                    n[i] = cnt.size();
                }
                ndx = new int[n.length];
                // Ranks each base by its count of distinct levels: place counts the bases with
                // fewer levels, or as many and a lower index, so ties never share a rank. With n =
                // {3, 1, 2} this gives ndx = {0, 2, 1}; the same base order is used by compare.
                for (int i = 0; i < n.length; i++) {
                    int place = 0;
                    for (int j = 0; j < n.length; j++) {
                        if (n[i] > n[j] || (n[i] == n[j] && i > j)) {
                            place++;
                        }
                    }
                    ndx[i] = ndx.length - place - 1;
                }
            }
        }

        public int compare(RollupLevel o1, RollupLevel o2) {
            // Levels without bases are ordered by their own level alone. o2 is assumed to be in
            // the same state as o1.
            if (o1.getBaseLevels() == null) {
                return o1.getLevel() - o2.getLevel();
            }
            else {
                /* a difference on a base at level 100 only counts when no other base differs */
                RollupLevel[] base1 = o1.getBaseLevels();
                RollupLevel[] base2 = o2.getBaseLevels();
                int sum = 0;
                for (int j = 0; j < base1.length; j++) {
                    // Walk the bases in the order held in ndx rather than in their own order, so
                    // the rank set up in the constructor decides which base difference wins.
                    int i = ndx[j];
                    int n = base1[i].getLevel() - base2[i].getLevel();
                    // A base at level 100 on either side does not decide the order at once. Only
                    // the first such difference is kept in sum, and it is returned only if no
                    // other base differs. For example, base diffs of {+2 on a level-100 base, 0,
                    // -1} return -1.
                    if (base1[i].getLevel() == 100 || base2[i].getLevel() == 100) {
                        if (sum == 0) {
                            sum = n;
                        }
                    }
                    else if (n != 0) {
                        return n;
                    }
                }
                return sum;
            }
        }
    }

    /**
     * Descending order by length, so the longest path comes first.
     */
    private class LengthComparator implements Comparator<int[]> {

        public int compare(int[] o1, int[] o2) {
            // Lengths are never negative, so this subtraction cannot overflow.
            return o2.length - o1.length;
        }
    }

    /**
     * Builds the paths through all levels above the given base level.
     * 
     * @param resourceTypeName
     *            the resource type
     * @param baseLevelId
     *            the id of the base level
     * @return the paths as arrays of rollup level ids
     */
    public int[][] buildAllPossiblePaths(String resourceTypeName, int baseLevelId) {
        ArrayList<RollupLevel> targets = new ArrayList<RollupLevel>();
        CachedResourceType type = cache.getResourceType(resourceTypeName);
        if (type == null) {
            if (trace.isDebug1On()) {
                trace.debug1("No resource type found: " + resourceTypeName);
            }
            throw new IllegalArgumentException("Resource type not found " + resourceTypeName);
        }
        // Levels above the given base are collected from RTCache. The resource type value passed
        // on for path building comes from SourceTypeCache.
        RollupLevel baseLevel = type.findRollupLevel(baseLevelId);
        for (RollupLevel level : type.getLevels()) {
            if (level.isAbove(baseLevel)) {
                targets.add(level);
            }
        }
        return buildRollupLevelIds(targets, getResourceType(resourceTypeName));
    }

    /**
     * Builds paths up the tree. If the resource type is composite, the levels are split into several paths, longest
     * first; otherwise there is a single path of all levels in their natural order.
     * 
     * @param targets
     *            cannot be <code>null</code>; cleared by this call
     * @param rt
     *            cannot be <code>null</code>
     * @return the paths as arrays of rollup level ids, like:
     *         <ul>
     *         <li>{ 4, 8, 6, 3, 1 }</li>
     *         <li>{ 5, 7, 4, 6 }</li>
     *         <li>{ 7, 4 }</li>
     *         </ul>
     */
    public int[][] buildRollupLevelIds(ArrayList<RollupLevel> targets, ResourceTypeValue rt) {
        if (targets == null || rt == null) {
            throw new IllegalArgumentException("arguments cannot be null");
        }
        // The levels are copied out before targets is cleared. The caller's list is left empty
        // after this call.
        RollupLevel[] ta = targets.toArray(new RollupLevel[targets.size()]);
        targets.clear();
        // Composites are split into several paths. Any other type gets a single path in the
        // natural order of its levels.
        if (rt.getType() == ResourceTypeValue.Type.COMPOSITE) {
            /* strict order for composites */
            Arrays.sort(ta, new RLComparator(rt, ta));
            HashSet<RollupLevel> used = new HashSet<RollupLevel>();
            ArrayList<ArrayList<RollupLevel>> paths = new ArrayList<ArrayList<RollupLevel>>();
            // Each pass adds at least one unused level to path, so the loop always ends. When no
            // level is left, the first loop picks the first unused level without a level-100 base;
            // failing that, the second loop picks the first unused level.
            while (used.size() < ta.length) {
                ArrayList<RollupLevel> path = new ArrayList<RollupLevel>();
                paths.add(path);
                RollupLevel predecessor = null;
                /*
                 * First take the unused levels with no base at level 100, each above the previous one.
                 */
                for (RollupLevel rl : ta) {
                    if (used.contains(rl)) {
                        continue;
                    }
                    RollupLevel[] baseArr = rl.getBaseLevels();
                    int baseLen = baseArr.length;
                    int bi = 0;
                    for (; bi < baseLen; bi++) {
                        RollupLevel brl = baseArr[bi];
                        if (brl.getLevel() == 100) {
                            break;
                        }
                    }
                    if (bi >= baseLen) {
                        if (predecessor == null || predecessor.isBelow(rl)) {
                            path.add(rl);
                            predecessor = rl;
                        }
                    }
                }
                // Then the path is extended with any other unused level above its end, which
                // brings in levels that have a level-100 base.
                for (RollupLevel rl : ta) {
                    if (used.contains(rl)) {
                        continue;
                    }
                    /* only levels above the previous one */
                    if (predecessor == null || predecessor.isBelow(rl)) {
                        path.add(rl);
                        predecessor = rl;
                    }
                }
                // path is never empty here, because of the loop guarantee above.
                RollupLevel rl = path.get(0);
                predecessor = null;
                /* start the path at the highest used level below its first level */
                for (RollupLevel l : used) {
                    if (l.isBelow(rl)) {
                        if (predecessor == null || l.isAbove(predecessor)) {
                            predecessor = l;
                        }
                    }
                }
                used.addAll(path);
                if (predecessor != null) {
                    path.add(0, predecessor);
                }
            }
            /* we have to convert back to int to get the path */
            int[][] rp = new int[paths.size()][];
            for (int i = 0; i < rp.length; i++) {
                ArrayList<RollupLevel> path = paths.get(i);
                rp[i] = new int[path.size()];
                for (int j = 0; j < rp[i].length; j++) {
                    rp[i][j] = path.get(j).getId();
                }
            }
            // Longest path first. Arrays.sort on objects is stable, so paths of equal length keep
            // the order they were built in.
            Arrays.sort(rp, new LengthComparator());
            return rp;
        }
        else {
            int[][] rp = new int[1][];
            rp[0] = new int[ta.length];
            // Sorts by the natural ordering of RollupLevel.
            Arrays.sort(ta);
            for (int i = 0; i < ta.length; i++) {
                rp[0][i] = ta[i].getId();
            }
            return rp;
        }
    }

    /**
     * Gets the resource type given the name.
     * 
     * @param resourceType
     *            string
     * @return <tt>ResourceTypeValue</tt>
     */
    public ResourceTypeValue getResourceType(String resourceType) {
        SourceTypeCache cache = SourceTypeCache.getCache();
        if (cache == null) {
            throw new IllegalStateException("cache cannot be null");
        }
        ResourceTypeKey key = null;
        ResourceTypeValue type = null;
        try {
            key = cache.resolveEntityName(resourceType);
            type = cache.getResourceTypeValue(key);
        }
        catch (Exception e) {
            trace.error(e);
            // A failed lookup is logged and rethrown unchecked, so callers do not declare it.
            throw new IllegalStateException(e);
        }
        return type;
    }

    /**
     * Gets the rollup level given the resource type and rollup id.
     * 
     * @param resourceType
     *            string
     * @param rollupId
     *            the id
     * @return <tt>RollupLevel</tt>
     */
    public RollupLevel getRollupLevel(String resourceType, int rollupId) {
        CachedResourceType type = RTCache.getInstance().getResourceType(resourceType);
        if (type == null) {
            throw new IllegalStateException("type cannot be null");
        }
        return type.findRollupLevel(rollupId);
    }

    /**
     * Gets the base rollup level label given a resource type and rollup id.
     * 
     * @param resourceType
     *            string
     * @param rollupId
     *            the id
     * @return <tt>String</tt> which is the base label
     */
    public String getBaseRollupLabel(String resourceType, int rollupId) {
        CachedResourceType type = RTCache.getInstance().getResourceType(resourceType);
        if (type == null) {
            throw new IllegalStateException("type cannot be null");
        }
        RollupLevel rollup = type.findRollupLevel(rollupId);
        if (rollup == null) {
            throw new IllegalStateException("rollup cannot be null");
        }
        RollupLevel[] levels = rollup.getBaseLevels();
        String label = "";
        // A level without bases uses its own label. Otherwise the base labels are joined with
        // commas, as in "A,B".
        if (levels == null) {
            label = rollup.getDisplayLabel();
        }
        else {
            for (int i = 0; i < levels.length; i++) {
                label += (levels[i].getDisplayLabel() + (i < levels.length - 1 ? "," : ""));
            }
        }
        return label;
    }

    /**
     * Checks to see if there are any base levels which allow a rollup.
     * 
     * @param kmv
     *            the model value
     * @return <code>true</code> if there is no rollup level, or any of its base levels is not at level 100.
     */
    public boolean isRollupPossible(KqiModelValue kmv) {
        boolean possible = false;
        Integer rollupIdentifier = kmv.getRollupId();
        // A model with no rollup id, or an id unknown to the cache, counts as able to roll up.
        if (rollupIdentifier == null) {
            return true;
        }
        RollupLevel baseRollup = cache.getRollupLevel(rollupIdentifier);
        if (baseRollup == null) {
            return true;
        }
        RollupLevel[] baseLevels = baseRollup.getBaseLevels();
        // A simple level is treated as its own single base.
        if (baseLevels == null) {
            baseLevels = new RollupLevel[] { baseRollup };
        }
        // Stops at the first base that is not at level 100. If every base is at level 100, the
        // result is false.
        for (int i = 0; i < baseLevels.length && !possible; i++) {
            possible = baseLevels[i].getLevel() != 100;
        }
        return possible;
    }
}
