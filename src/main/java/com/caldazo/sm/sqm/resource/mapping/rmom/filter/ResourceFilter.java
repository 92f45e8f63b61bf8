package com.caldazo.sm.sqm.resource.mapping.rmom.filter;

import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Filter for one resource type: for each rollup level it tells whether
 * resources, groups and/or aliases must be loaded.
 */
public class ResourceFilter implements Externalizable, Iterable<ResourceFilter.Element> {
    static final long serialVersionUID = -142033946516598604L;

    /**
     * Key of the resource type this filter applies to
     */
    private ResourceTypeKey key;

    /**
     * Load flags for one rollup level. Two elements are equal if their levels
     * are equal.
     */
    public static class Element {
        /**
         * Rollup level the flags apply to
         */
        private RollupLevel level;
        /** Must be taken into account the groups at this level */
        private boolean loadGroups;
        /** Must be taken into account the aliases at this level */
        private boolean loadAliases;
        /** Must be taken into account the resources at this level */
        private boolean loadResources;

        /**
         * Getter method
         * @return the rollup level
         */
        public RollupLevel getLevel() {
            return level;
        }

        /**
         * Getter Method
         * @return whether aliases must be loaded at this level
         */
        public boolean isLoadAliases() {
            return loadAliases;
        }

        /**
         * Getter Method
         * @return whether groups must be loaded at this level
         */
        public boolean isLoadGroups() {
            return loadGroups;
        }

        /**
         * Getter Method
         * @return whether resources must be loaded at this level
         */
        public boolean isLoadResources() {
            return loadResources;
        }

        /**
         * Equality and hashing use only the level, so a map lookup finds the element for a level
         * whatever its flags; the cast assumes the argument is an Element.
         */
        public boolean equals(Object o) {
            Element e = (Element) o;
            return level.equals(e.level);
        }

        public int hashCode() {
            return level.hashCode();
        }
    }

    /** Elements mapped to themselves, so an element can be looked up by its level */
    private final HashMap<Element, Element> map = new HashMap<Element, Element>();

    /**
     * Getter Method
     * @return Returns the key.
     */
    public ResourceTypeKey getKey() {
        return key;
    }

    /**
     * @param key The key to set.
     */
    public void setKey(ResourceTypeKey key) {
        this.key = key;
    }

    /**
     * Reads the layout writeExternal produces: the type key, an element count, then for each
     * element its level followed by the groups, aliases and resources flags in that order.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        key = new ResourceTypeKey();
        key.readExternal(in);
        int sz = in.readInt();
        for (int i = 0; i < sz; i++) {
            Element e = new Element();
            e.level = new RollupLevel();
            e.level.readExternal(in);
            e.loadGroups = in.readBoolean();
            e.loadAliases = in.readBoolean();
            e.loadResources = in.readBoolean();
            // Elements with a repeated level in the stream replace the earlier one, since equality
            // ignores the flags.
            map.put(e, e);
        }
    }

    /**
     * The write order of the three flags (groups, aliases, resources) must stay in step with
     * readExternal; the key must be set before writing.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        key.writeExternal(out);
        int sz = map.size();
        out.writeInt(sz);
        Iterator<Element> it = map.values().iterator();
        for (int i = 0; i < sz; i++) {
            Element e = it.next();
            e.level.writeExternal(out);
            out.writeBoolean(e.loadGroups);
            out.writeBoolean(e.loadAliases);
            out.writeBoolean(e.loadResources);
        }
    }

    /**
     * Merge method: adds the level or, if already present, switches on the
     * given flags for it
     * @param level the rollup level
     * @param loadResources whether resources must be loaded for this level
     * @param loadGroups whether groups must be loaded for this level
     * @param loadAliases whether aliases must be loaded for this level
     */
    public void merge(RollupLevel level, boolean loadResources, boolean loadGroups,
            boolean loadAliases) {
        Element e = new Element();
        e.level = level;
        e.loadGroups = loadGroups;
        e.loadAliases = loadAliases;
        e.loadResources = loadResources;
        // The new element is only used as a lookup key here, found by its level alone.
        Element el = map.get(e);
        if (el == null) {
            map.put(e, e);
            return;
        }
        // Flags are only ever switched on by a merge, never off: an existing level with resources
        // on keeps it on when merged with false.
        el.loadResources = el.loadResources || e.loadResources;
        el.loadGroups = el.loadGroups || e.loadGroups;
        el.loadAliases = el.loadAliases || e.loadAliases;
    }

    /**
     * @param otherFilter
     * @return <P>
     *         ResourceFilter which contains only those elements of the current
     *         instance whose levels are not contained in otherFilter, null if
     *         there are none
     *         </p>
     */
    public ResourceFilter diff(ResourceFilter otherFilter) {
        ResourceFilter diff = null;
        for (Map.Entry<Element, Element> entry : this.map.entrySet()) {
            Element thisElement = entry.getKey();
            // Only the level decides the difference; an element present in both filters is left
            // out even if its flags differ.
            Element thatElement = otherFilter.map.get(thisElement);
            if (thatElement == null) {
                if (diff == null) {
                    diff = new ResourceFilter();
                    diff.setKey(this.key);
                }
                // The element object is shared with this filter, so changing its flags through the
                // result also changes this filter.
                diff.map.put(thisElement, thisElement);
            }
        }
        // Null rather than an empty filter signals that every level of this filter is also in the
        // other one.
        return diff;
    }

    /**
     * To get an iterator over the inner filters for different levels
     * @return the iterator
     */
    public Iterator<Element> iterator() {
        return map.values().iterator();
    }

    /**
     * Gets the collection of elements. Do not modify it !
     */
    public Collection<Element> values() {
        return map.values();
    }
}
