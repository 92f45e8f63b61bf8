/*
 * Holds the groups defined over one ResourceCache, indexed by id and by name and alias, and shares
 * that cache's key. Removing a group here also strips it from its members' membership in the
 * linked ResourceCache. update is remove followed by add, so it leaves the members without the
 * group until ResourceCache.setGroupMembers runs for it again.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResource;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResourceGroup;

public final class ResourceGroupCache extends RmCacheBase<Integer, AdapterServiceResourceGroup>
{
  private final ResourceCacheKey cacheKey;
  private final ResourceCache resourceCache;

  public ResourceGroupCache(ResourceCache resourceCache)
  {
    super(20, 20);
    this.resourceCache = resourceCache;
    this.cacheKey = resourceCache.getCacheKey();
  }
  
  @Override
  public void add(AdapterServiceResourceGroup group)
  {
    // The replaced group's old name is dropped before the new name and aliases are entered.
    AdapterServiceResource old = idMap.put(group.getResourceOMKey(), group);
    if (old != null)
      nameMap.remove(old.getName());
    nameMap.put(group.getName(), group);
    String[] aliases = group.getAliases();
    if (aliases != null)
      for (int i = 0; i < aliases.length; i++)
        nameMap.put(aliases[i], group);
  }

  @Override
  public AdapterServiceResourceGroup remove(Integer key)
  {
    AdapterServiceResourceGroup group = idMap.remove(key);
    if (group == null)
      return null;
    nameMap.remove(group.getName());
    String[] aliases = group.getAliases();
    if (aliases != null)
      for (int i = 0; i < aliases.length; i++)
        nameMap.remove(aliases[i]);
    // The member ids stored in the removed group decide whose membership is cleared in the
    // resource cache.
    resourceCache.removeGroupMembership(group.getMembers(), group);
    return group;
  }
  
  @Override
  public void update(AdapterServiceResourceGroup group)
  {
    remove(group.getResourceOMKey());
    add(group);
  }

  public ResourceCacheKey getCacheKey()
  {
    return cacheKey;
  }
  
  public ResourceCache getResourceCache()
  {
    return resourceCache;
  }  
}
