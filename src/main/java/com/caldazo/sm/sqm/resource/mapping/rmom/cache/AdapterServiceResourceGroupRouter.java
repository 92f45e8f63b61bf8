/*
 * Keeps group caches, one per resource type and rollup level, and each wraps the ResourceCache for
 * the same key taken from a resource cache map passed in, so groups sit beside their member
 * resources. The constructor and queryServerForUpdate call addCaches to create group caches for
 * filters that ask for groups. After that, add, update and remove route each incoming
 * ResourceGroupValue to its cache by type key and rollup id. Adding a group also hands its members
 * to the wrapped resource cache and registers it with ServiceResourceFilterManager; removing a
 * group unregisters it there.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSession;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.ResourceIterator;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResourceGroup;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResourceType;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.ResourceFilter;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.ResourceFilterList;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The initialisation class for AdapterServiceResourceGroup business object
 * The group level cache is a part of resource cache and references same map
 */
public final class AdapterServiceResourceGroupRouter 
    extends RmCacheRouter< Integer
                              , AdapterServiceResourceGroup
                              , ResourceGroupValue
                              , ResourceManagementSession
                              , ResourceIterator
                              , ResourceValue
                         > 
{
    /**
     * Group caches keyed like the resource caches they wrap; a key is present only if addCaches
     * found both the type and the matching resource cache.
     */
    private final HashMap<ResourceCacheKey, ResourceGroupCache> cacheMap = new HashMap<ResourceCacheKey, ResourceGroupCache>();
    private final Date since;
    private final ResourceTypeCache typeLookup;
    private HashMap<ResourceCacheKey,ResourceCache> resourceCacheMap;

    public AdapterServiceResourceGroupRouter(ResourceTypeCache typeLookup, HashMap<ResourceCacheKey,ResourceCache> resourceCacheMap, ResourceFilterList resourceFilterList, ResourceManagementSession manager, EventSession eventSession, Date since) throws OMException
    {
        // The fields are assigned before addCaches runs because it reads typeLookup and
        // resourceCacheMap; resourceFilterList is inherited and is later read by queryServer.
        super(manager, eventSession, "RESOURCEGROUP");
        this.typeLookup = typeLookup;
        this.resourceCacheMap = resourceCacheMap;
        this.resourceFilterList = resourceFilterList;
        this.since = since;
        addCaches(resourceFilterList);
    }

    /**
     * Creates group caches only for filter elements flagged to load groups, and only where a
     * resource cache for the same type and level already exists, so the resource caches must be
     * built for these filters first. Unknown types and missing resource caches are logged as
     * errors and skipped, and a key seen again gets a fresh group cache in place of the old one.
     */
    public void addCaches(ResourceFilterList list)
    {
        Iterator<ResourceFilter> it = list.iterator();
        while(it.hasNext()){
            ResourceFilter filter = it.next();
            AdapterServiceResourceType type = typeLookup.get(filter.getKey());
            if(type == null){
              trace.error(16, new Object[]{filter.getKey()});
              continue;
            }
            Iterator<ResourceFilter.Element> elements = filter.iterator();
            while(elements.hasNext()){
                ResourceFilter.Element element = elements.next();
                if(!element.isLoadGroups()){
                    continue;
                }
                RollupLevel level = element.getLevel();
                ResourceCacheKey key = new ResourceCacheKey(type, level);
                ResourceCache resourceCache = resourceCacheMap.get(key);
                if(resourceCache == null){
                    trace.error(16, new Object[]{filter.getKey()});
                    continue;
                }
                ResourceGroupCache cache = new ResourceGroupCache(resourceCache);
                cacheMap.put(key, cache);
            }
        }
    }
    
    @Override
    public AdapterServiceResourceGroup add(ResourceGroupValue data) throws OMException
    {
        // A group whose type key and rollup id match no cache is ignored, and null is returned.
        EntityKey typeKey = data.getResourceTypeKey();
        Integer rollupIdKey = data.getRollupId();
        ResourceCacheKey key = new ResourceCacheKey(typeKey, rollupIdKey);
        ResourceGroupCache cache = cacheMap.get(key);
        if(cache == null){
            if(trace.isDebug4On())
                trace.debug4("Get resource "+data.getUserLabel()+" of an unexpected type "+typeKey);
            return null;
        }
        List<Integer> memberList = data.getResources();
        Integer[] members = null;
        // A null member list becomes an empty array, so the group and setGroupMembers always
        // receive an array.
        if(memberList == null){
            members = new Integer[0];
        }
        else {
            members = new Integer[memberList.size()];
            memberList.toArray(members);
        }
        AdapterServiceResourceGroup grp = new AdapterServiceResourceGroup(data.getUserLabel(), cache.getCacheKey().getResourceType(), data.getResourceKey(), members);
        grp.setTags(data.getInstantiationTags());
        grp.setGI(data.getGI());
        grp.resolveTimezone(data.getTimezone());
        // The group is stored first, then handed with its members to the wrapped resource cache,
        // then registered with the filter manager under that resource cache.
        cache.add(grp);
        cache.getResourceCache().setGroupMembers(members, grp);
        ServiceResourceFilterManager.addGroup(grp, cache.getResourceCache());
        return grp;
    }
    
    @Override
    public AdapterServiceResourceGroup update(ResourceGroupValue data) throws OMException
    {
        // Replaces a group by removing the cached copy and adding the new value; if no cache
        // matches, both steps return null.
        remove(data.getResourceTypeKey(), data.getRollupId(), data.getResourceKey());
        return add(data);
    }

    public AdapterServiceResourceGroup remove(EntityKey typeKey, Integer rollupIdKey, Integer groupKey)
    { 
        ResourceCacheKey key = new ResourceCacheKey(typeKey, rollupIdKey);
        ResourceGroupCache cache = cacheMap.get(key);
        if(cache == null){
            if(trace.isDebug4On())
                trace.debug4("Get remove group "+groupKey+" of an unexpected type "+typeKey);
            return null;
        }
        // The removed group is null when the key was not cached, and it is passed on to the filter
        // manager together with the wrapped resource cache either way.
        AdapterServiceResourceGroup grp = cache.remove(groupKey);
        ServiceResourceFilterManager.removeGroup(grp, cache.getResourceCache());
        return grp;
    }
    
    @Override
    public ResourceIterator queryServer() throws OMException
    {
        // Queries with the whole filter list, starting from the since date; this router passes
        // true as the last argument where the resource router passes false.
        return manager.queryResources(resourceFilterList.getFilter(), since, true);
    }

    @Override
    public ResourceIterator queryServerForUpdate(ResourceFilterList updates) throws OMException
    {
        // Caches for the new filters are created before the query so that the returned groups find
        // them in add. The query covers only the updates, while the merged list serves later full
        // queries.
        addCaches(updates);
        resourceFilterList.merge(updates);
        return manager.queryResources(updates.getFilter(), since, true);
    }

    @Override
    protected ResourceValue[] nextValues(ResourceIterator it, int count) throws OMException, RemoteException
    {
        return it.getNext(count);
    }

    @Override
    protected void releaseIter(ResourceIterator it)
    {    
        // Release failures are logged and not thrown, so the caller's cleanup continues.
        try{
            it.release();
        }
        catch(Exception ex){
            trace.error(ex);
        }
    }

    @Override
    public AdapterServiceResourceGroup remove(ResourceGroupValue data) throws OMException {
        return remove(data.getResourceTypeKey(), data.getRollupId(), data.getResourceKey());
    }
}
