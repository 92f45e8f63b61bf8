/*
 * Holds at most one ResourceFilter per rollup level id in a HashMap, so callers can build up load
 * flags level by level through merge and read them back with find or by iteration. It is
 * serialized by hand as an int count followed by each filter's own external form, and reading
 * rebuilds the map keyed by each filter's level id.
 */
package com.caldazo.sm.rm.dom.resource;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;

public class ResourceFilterList implements Externalizable, Iterable<ResourceFilter>
{
    /**
     * Kept fixed so that the serialized form stays compatible across builds.
     */
    static final long serialVersionUID = -142033946516598604L;
    private final HashMap<Integer, ResourceFilter> map = new HashMap<Integer, ResourceFilter>();
    
    /**
     * Externalizable deserialization creates the object through this public no-argument
     * constructor and then calls readExternal to fill the map.
     */
    public ResourceFilterList()
    {
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int sz = in.readInt();
        for (int i = 0; i < sz; i++) {
            ResourceFilter rf = new ResourceFilter();
            rf.readExternal(in);
            // Entries are keyed by each filter's level id, so if an id repeats in the stream only
            // the last filter read is kept.
            map.put(rf.getLevelId(), rf);
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        int sz = map.size();
        out.writeInt(sz);
        Iterator<ResourceFilter> it = map.values().iterator();
        // The loop runs for the count already written, so a reader gets exactly sz filters. The
        // order follows HashMap iteration, which does not matter because reading re-keys each
        // filter by level id.
        for (int i = 0; i < sz; i++) {
            it.next().writeExternal(out);
        }

    }

    public void merge(RollupLevel level, boolean loadResources, boolean loadGroups, boolean loadAliases)
    {
        merge(level.getId(), loadResources, loadGroups, loadAliases);
    }
    
    public void merge(int levelId, boolean loadResources, boolean loadGroups, boolean loadAliases)
    {
        // A level not seen before gets a new filter keyed by the given id. An existing filter has
        // the new flags combined into it through ResourceFilter.merge.
        ResourceFilter rf = map.get(levelId);
        if (rf == null) {
            rf = new ResourceFilter();
            rf.setLevelId(levelId);
            map.put(rf.getLevelId(), rf);
        }
        rf.merge(loadResources, loadGroups, loadAliases);
    }
    
    public void merge(ResourceFilterList filterList)
    {
        for (ResourceFilter f : filterList) {
            merge(f.getLevelId(), f.isLoadResources(), f.isLoadGroups(), f.isLoadAliases());
        }
    }
    
    public ResourceFilter find(Integer rollupId)
    {
        return map.get(rollupId);
    }
    
    @Override
    public Iterator<ResourceFilter> iterator()
    {
        return map.values().iterator();
    }
}
