/*
 * Holds resources received from a resource management session in one ResourceCache per resource
 * type and rollup level, and links those caches into parent hierarchies and cross-level
 * references. addCaches builds the caches from filter lists, both at construction and from
 * queryServerForUpdate; queried ResourceValues then arrive through add, update and remove. Lookups
 * such as find, get, getHierarchicalGroup, getResourceReference and getResources pick a cache by
 * type and level and delegate to it. createResource asks the session to create a resource that is
 * not yet cached. storeCacheSize writes out the cache keys, and a new key that matches an entry of
 * the sizeMap given at construction takes its id and name sizes from it.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.persist.util.PersistentContent;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSession;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.ResourceIterator;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResource;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResourceType;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.ResourceFilter;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.ResourceFilterList;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The initialisation class for AdapterServiceResource business object
 */
public class AdapterServiceResourceRouter 
    extends RmCacheRouter< Integer
                                 , AdapterServiceResource
                                 , ResourceValue
                                 , ResourceManagementSession
                                 , ResourceIterator
                                 , ResourceValue
                         > 
{
    /**
     * Every cache this router created, keyed by type and rollup level; getCacheMap hands out this
     * same instance.
     */
    private final HashMap<ResourceCacheKey, ResourceCache> cacheMap = new HashMap<ResourceCacheKey, ResourceCache>();
    private final Date since;
    private final ResourceTypeCache typeLookup;
    /**
     * Previously known keys; when a new key has the same type and level, their id and name sizes
     * are copied into it.
     */
    private final HashMap<ResourceCacheKey, ResourceCacheKey> sizeMap;
    /**
     * Recorded as the creator of resources made by createResource; it is null when the property is
     * unset.
     */
    private final String adapterName = System.getProperty("application.name");

    public AdapterServiceResourceRouter(ResourceTypeCache typeLookup, ResourceFilterList list, HashMap<ResourceCacheKey, ResourceCacheKey> sizeMap, ResourceManagementSession manager, EventSession eventSession, Date since) throws OMException
    {
        super(manager, eventSession, "RESOURCES");
        this.since = since;
        this.sizeMap = sizeMap;
        this.typeLookup = typeLookup;
        resourceFilterList = list;
        addCaches(list);
    }
    
    /**
     * Runs four passes: it creates a cache for each filter element, gives each hierarchical cache
     * its parent caches, indexes hierarchical caches by level id, and then gives each of them its
     * reference caches. The last three passes cover every cache in the map, including caches from
     * earlier calls, so hierarchy and references are rebuilt on each call. Unlike the group
     * router, this method builds a cache for every element, and any cache already present for a
     * key is replaced by a new one.
     */
    public void addCaches(ResourceFilterList list)
    {
        Iterator<ResourceFilter> it = list.iterator();
        while(it.hasNext()){
            ResourceFilter filter = it.next();
            AdapterServiceResourceType type = typeLookup.get(filter.getKey());
            // An unknown type is logged as an error, and its whole filter is skipped.
            if(type == null){
              trace.error(16, new Object[]{filter.getKey()});
              continue;
            }
            Iterator<ResourceFilter.Element> elements = filter.iterator();
            while(elements.hasNext()){
                ResourceFilter.Element element = elements.next();
                RollupLevel level = element.getLevel();
                ResourceCacheKey key = new ResourceCacheKey(type, level);
                ResourceCacheKey saved = sizeMap.get(key);
                if(saved != null){
                    key.setIdSize(saved.getIdSize());
                    key.setNameSize(saved.getNameSize());
                }
                ResourceCache cache = new ResourceCache(key);
                // level 100 is the total level, holding the type's total resource
                if(level.getLevel() == 100){
                    cache.add((AdapterServiceResource)type.getTotalResource());
                }
                cacheMap.put(key, cache);
            }
        }
        
        // Hierarchy pass: only caches of hierarchical types get parent caches.
        Iterator<ResourceCache> cacheIt = cacheMap.values().iterator();
        while(cacheIt.hasNext()){
            ResourceCache cache = cacheIt.next();
            ResourceType type = cache.getCacheKey().getResourceType();
            if(!type.isHierarchicalType()){
              continue;
            }
            RollupLevel base = cache.getCacheKey().getRollupLevel();
            RollupLevel[] levels = type.getRollupLevels();
            // n is the position of this cache's level among the type's rollup levels, matched by
            // id; a level that is not found there stops the whole call with an exception.
            int n = -1;
            for(int i=0; i < levels.length; i++){
              if(levels[i].getId() == base.getId()){
                n = i;
                break;
              }
            }
            if (n < 0){
                throw new IllegalStateException("Unknown type "+type.getName()+":"+base.getName());
            }
            ArrayList<ResourceCache> parents = new ArrayList<ResourceCache>();
            int size =0;
            // Walks the levels above n up to, but not including, the total level, and collects
            // each level's cache or null; size tracks the distance to the highest level that has a
            // cache. Example: the levels are L0, L1, L2 and total, with caches only for L0 and L2.
            // For L0, n is 0, L1 gives null and L2 gives size 2, so the hierarchy is [null, L2
            // cache]. Empty slots above the highest cache are dropped, and a cache with no cache
            // above it gets no hierarchy.
            for (int i = n+1; i < levels.length && levels[i].getLevel() != 100; i++){
              ResourceCacheKey parentKey = new ResourceCacheKey(type, levels[i]);
              ResourceCache parent = cacheMap.get(parentKey);
              if(parent != null){
                size = i - n;
              }
              parents.add(parent);
            }
            if(size > 0){
                ResourceCache parentsArray[] = new ResourceCache[size];
                for(int i = 0; i < size; i++){
                    parentsArray[i] = parents.get(i);
                }
                cache.setHierarchy(parentsArray);
            }
        }
        // Indexed by rollup level id alone, not by type, so caches of different hierarchical types
        // that share a level id map to a single entry.
        HashMap<Integer, ResourceCache> lookupMap = new HashMap<Integer, ResourceCache>();
        for(ResourceCache cache : cacheMap.values()){
            if(!cache.getCacheKey().getResourceType().isHierarchicalType()){
                continue;
            }
            lookupMap.put(cache.getCacheKey().getRollupLevelId(), cache);
        }
        for(ResourceCache cache : cacheMap.values()){
            ResourceType type = cache.getCacheKey().getResourceType();
            if(!type.isHierarchicalType()){
                continue;
            }
            RTAttribute[] attr = type.getAttributes();
            if(attr == null){
                continue;
            }
            ArrayList<ResourceCache> refs = new ArrayList<ResourceCache>();
            // An attribute with a positive level applies only to the cache of that level, while
            // others apply to every level. Each kept attribute adds the cache for its reflevel, or
            // null if there is none, so the references follow attribute order.
            for(int i = 0; i < attr.length; i++){
                if(attr[i].getLevel() > 0 && attr[i].getLevel() != cache.getCacheKey().getRollupLevelId())
                    continue;
                refs.add(lookupMap.get(attr[i].getReflevel()));
            }
            if(refs.size() > 0){
                ResourceCache[] references = new ResourceCache[refs.size()];
                refs.toArray(references);
                cache.setReferences(references);
            }
        }
    }
    
    @Override
    public AdapterServiceResource add(ResourceValue data) throws OMException
    {
        EntityKey typeKey = data.getResourceTypeKey();
        Integer rollupIdKey = data.getRollupId();
        ResourceCacheKey key = new ResourceCacheKey(typeKey, rollupIdKey);
        // A resource whose type key and rollup id match no cache is ignored, and null is returned.
        ResourceCache cache = cacheMap.get(key);
        if(cache == null){
            if(trace.isDebug4On())
                trace.debug4("Get resource "+data.getUserLabel()+" of an unexpected type "+typeKey);
            return null;
        }
        AdapterServiceResource res = new AdapterServiceResource(data.getUserLabel(), cache.getCacheKey().getResourceType(), data.getResourceKey());
        res.setTags(data.getInstantiationTags());
        res.setGI(data.getGI());
        // The timezone is resolved only when present, whereas the group router always resolves it.
        if(data.getTimezone() != null)
            res.resolveTimezone(data.getTimezone());
        // Each alias entry is a PersistentContent, and its ALIAS value becomes one alias, kept in
        // list order.
        List aliasValues = data.getAliases();
        if(aliasValues != null){
            String[] aliases = new String[aliasValues.size()];
            for(int i = 0; i < aliases.length; i++){
                PersistentContent content = (PersistentContent)aliasValues.get(i);
                aliases[i] = (String)content.get("ALIAS");
            }
            res.setAliases(aliases);
        }
        res.setResourceFilterType(data.getResourceFilterType());
        res.setResourceFilterValue(data.getResourceFilter());
        res.setParents(data.getParents());
        cache.add(res);
        return res;
    }
    
    @Override
    public AdapterServiceResource update(ResourceValue data) throws OMException
    {
        // Replaces a resource by removing the cached copy and adding the new value; if no cache
        // matches, both steps return null.
        remove(data.getResourceTypeKey(), data.getRollupId(), data.getResourceKey());
        return add(data);
    }

    @Override
    public ResourceIterator queryServer() throws OMException
    {
        // Same query as the group router, except that the last argument is false here.
        return manager.queryResources(resourceFilterList.getFilter(), since, false);
    }

    @Override
    public ResourceIterator queryServerForUpdate(ResourceFilterList updates) throws OMException
    {
        // Caches for the new filters are created before the query so that the returned resources
        // find them in add; only the updates are queried.
        addCaches(updates);
        resourceFilterList.merge(updates);
        return manager.queryResources(updates.getFilter(), since, false);
    }

    @Override
    protected ResourceValue[] nextValues(ResourceIterator it, int count) throws OMException, RemoteException
    {
        return it.getNext(count);
    }

    @Override
    protected void releaseIter(ResourceIterator it)
    {
        // Release failures are logged and not thrown.
        try{
            it.release();
        }
        catch(Exception ex){
            trace.error(ex);
        }
    }

    @Override
    public AdapterServiceResource remove(ResourceValue data) throws OMException {
        return remove(data.getResourceTypeKey(), data.getRollupId(), data.getResourceKey());
    }
    
    public AdapterServiceResource remove(EntityKey typeKey, Integer rollupIdKey, Integer resourceKey)
    { 
        // Returns null when no cache matches; otherwise it returns whatever the cache's remove
        // gives for the key.
        ResourceCacheKey key = new ResourceCacheKey(typeKey, rollupIdKey);
        ResourceCache cache = cacheMap.get(key);
        if(cache == null){
            if(trace.isDebug4On())
                trace.debug4("Get remove resource "+resourceKey+" of an unexpected type "+typeKey);
            return null;
        }
        return cache.remove(resourceKey);
    }
    
    public HashMap<ResourceCacheKey, ResourceCache> getCacheMap(){
        // Returns the live map rather than a copy, so caches that addCaches adds later are visible
        // to holders of the map.
        return cacheMap;
    }
    
    public AdapterServiceResource find(ResourceType type, RollupLevel level, String alias)
    {
        // A null level selects the type's first rollup level.
        ResourceCacheKey key = new ResourceCacheKey(type.getResourceTypeOMKey(), Integer.valueOf(level == null ? type.getRollupLevels()[0].getId() : level.getId()));
        ResourceCache cache = cacheMap.get(key);
        if(cache == null){
            return null;
        }
        return cache.find(alias);
    }

    public AdapterServiceResource get(ResourceType type, RollupLevel level, Integer key)
    {
        // A null level selects level id 0 here, unlike find, which falls back to the first rollup
        // level.
        ResourceCacheKey cacheKey = new ResourceCacheKey(type.getResourceTypeOMKey(), Integer.valueOf(level == null ? 0 : level.getId()));
        ResourceCache cache = cacheMap.get(cacheKey);
        if(cache == null){
            return null;
        }
        return cache.get(key);
    }
    
    public AdapterServiceResource getHierarchicalGroup(Resource resource, RollupLevel from, RollupLevel to)
    {
        // The from level chooses the cache, and the cache resolves the parent at level to; the
        // cast requires an AdapterServiceResource.
        ResourceCacheKey cacheKey = new ResourceCacheKey(resource.getResourceType().getResourceTypeOMKey(), Integer.valueOf(from.getId()));
        ResourceCache cache = cacheMap.get(cacheKey);
        if(cache == null){
            return null;
        }
        return cache.getHierarchicalParent((AdapterServiceResource)resource, to);
    }

    public AdapterServiceResource getResourceReference(Resource resource, RollupLevel from, int referenceIndex)
    {
        // The from level chooses the cache, which resolves referenceIndex against the references
        // addCaches set on it; the resource must be an AdapterServiceResource.
        ResourceCacheKey cacheKey = new ResourceCacheKey(resource.getResourceType().getResourceTypeOMKey(), Integer.valueOf(from.getId()));
        ResourceCache cache = cacheMap.get(cacheKey);
        if(cache == null){
            return null;
        }
        return cache.getReference((AdapterServiceResource)resource, referenceIndex);
    }
    
    public AdapterServiceResource createResource(ResourceType type, RollupLevel level, String name)
    {
        // level must be non-null, because its id is read when the request is built; an existing
        // resource with that name is returned without contacting the session.
        ResourceCacheKey cacheKey = new ResourceCacheKey(type, level);
        ResourceCache cache = cacheMap.get(cacheKey);
        if(cache == null){
            return null;
        }
        AdapterServiceResource res = cache.find(name);
        if(res != null)
            return res;
        ResourceValue content = new ResourceContent();
        content.setUserLabel(name);
        content.setResourceTypeKey(type.getResourceTypeOMKey());
        content.setRollupId(new Integer(level.getId()));
        content.setCreationDate(new Timestamp(System.currentTimeMillis()));
        content.setCreator(adapterName);
        
        // retry creation, another process may create the same resource meanwhile
        int attempts = 0;
        // Makes up to 50 attempts with no pause between them. Each attempt first checks the cache
        // again, and a successful create is passed through add so that it is cached. After 50
        // failed attempts, null is returned.
        while(attempts < 50){
            res = cache.find(name);
            if(res != null)
                return res;
            try{
                res = add(manager.createResource(content));
                if(trace.isDebug3On())
                    trace.debug3("Resource "+res.toString()+" was created");
                return res;
            }
            catch(Exception ex){
                trace.error(ex);
                attempts++;
            }
        }
        return null;
    }

    public void storeCacheSize(ObjectOutputStream out) throws IOException {
        // The key count is written first so that a reader knows how many serialized keys follow.
        out.writeInt(cacheMap.size());
        Iterator<ResourceCacheKey> it = cacheMap.keySet().iterator();
        while(it.hasNext()){
            ResourceCacheKey key = it.next();
            key.writeExternal(out);
        }
    }
    
    public Collection<Resource> getResources(ResourceType type, RollupLevel level, Tags tags)
    {
        // level and tags must be non-null. When no cache matches, the method returns null;
        // otherwise it returns a new list of the cache's resources whose tags are compatible with
        // tags, read straight from its idMap.
        ResourceCacheKey cacheKey = new ResourceCacheKey(type.getResourceTypeOMKey(), Integer.valueOf(level.getId()));
        ResourceCache cache = cacheMap.get(cacheKey);
        if(cache == null){
            return null;
        }
        ArrayList<Resource> ret = new ArrayList<Resource>();
        Iterator iterator = cache.idMap.values().iterator();
        while(iterator.hasNext()){
            Resource res = (AdapterServiceResource)iterator.next();
            if(tags.compatible(res.getTags()))
                ret.add(res);
        }
        return ret;
    }
}
