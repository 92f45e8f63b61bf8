package com.caldazo.sm.sqm.resource.mapping.rmom.filter;

import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Resource filters, one per resource type key.
 */
public class ResourceFilterList implements Externalizable, Iterable<ResourceFilter> {
    static final long serialVersionUID = -142033946516598604L;

    /** Filters by resource type key */
    private final HashMap<ResourceTypeKey, ResourceFilter> map = new HashMap<ResourceTypeKey, ResourceFilter>();

    /**
     * Getter Method
     * @return the filter in CTrm format
     */
    public com.caldazo.sm.rm.dom.resource.ResourceFilterList getFilter() {
        // Flattens all types into one list of per-level flags; the flags of the same level from
        // different types are merged together.
        com.caldazo.sm.rm.dom.resource.ResourceFilterList rf = new com.caldazo.sm.rm.dom.resource.ResourceFilterList();
        for (ResourceFilter f : map.values()) {
            for (ResourceFilter.Element fe : f) {
                rf.merge(fe.getLevel(), fe.isLoadResources(), // filter includes
                        fe.isLoadGroups(), // resources or/and groups
                        fe.isLoadAliases());
            }
        }
        return rf;
    }

    /**
     * Each filter carries its own key in the stream, so the map key is taken from the filter after
     * it is read.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int sz = in.readInt();
        for (int i = 0; i < sz; i++) {
            ResourceFilter rf = new ResourceFilter();
            rf.readExternal(in);
            // A type key repeated in the stream replaces the earlier filter.
            map.put(rf.getKey(), rf);
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        int sz = map.size();
        out.writeInt(sz);
        Iterator<ResourceFilter> it = map.values().iterator();
        for (int i = 0; i < sz; i++) {
            it.next().writeExternal(out);
        }
    }

    /**
     * Merging method
     * @param key the TypeKey
     * @param level the rollup level
     * @param loadResources specifies if resources must be loaded
     * @param loadGroups specifies if groups must be loaded
     * @param loadAliases specifies if aliases must be loaded
     */
    public void merge(ResourceTypeKey key, RollupLevel level, boolean loadResources,
            boolean loadGroups, boolean loadAliases) {
        // Creates the per-type filter on first use, so merging never needs a prior setup.
        ResourceFilter rf = map.get(key);
        if (rf == null) {
            rf = new ResourceFilter();
            rf.setKey(key);
            map.put(key, rf);
        }
        rf.merge(level, loadResources, loadGroups, loadAliases);
    }

    /**
     * Merging method
     * @param filterList to be merged
     */
    public void merge(ResourceFilterList filterList) {
        // Goes through this.merge so that flags from the other list are copied into own elements
        // rather than sharing them.
        Iterator<ResourceFilter> itr = filterList.iterator();
        while (itr.hasNext()) {
            ResourceFilter f = itr.next();
            Iterator<ResourceFilter.Element> fit = f.iterator();
            while (fit.hasNext()) {
                ResourceFilter.Element fe = fit.next();
                this.merge(f.getKey(), fe.getLevel(), fe.isLoadResources(), fe.isLoadGroups(),
                        fe.isLoadAliases());
            }
        }
    }

    /**
     * Returns a new instance of <tt>ResourceFilterList</tt> containing only
     * those ResourceFilters and Elements which exists in the current instance
     * but do not exist or that are not contained in the given <tt>ResourceFilterList</tt>
     * 
     * @param otherList
     * @return the differences, or null if there are none
     */
    public ResourceFilterList diff(ResourceFilterList otherList) {
        ResourceFilterList diff = null;
        for (ResourceFilter filter : this.map.values()) {
            ResourceFilter filterDiff = null;
            ResourceFilter otherFilter = otherList.map.get(filter.getKey());
            if (otherFilter == null) {
                // A type absent from the other list is taken whole; the filter object is shared
                // with this list, not copied.
                filterDiff = filter;
            } else {
                filterDiff = filter.diff(otherFilter);
            }
            if (filterDiff != null) {
                if (diff == null) {
                    diff = new ResourceFilterList();
                }
                diff.map.put(filterDiff.getKey(), filterDiff);
            }
        }

        // Null, not an empty list, when the other list covers every type and level of this one.
        return diff;
    }

    public Iterator<ResourceFilter> iterator() {
        return map.values().iterator();
    }
}
