/*
 * Indexes resource types by entity key and by name for AdapterServiceResourceTypeRouter; remove
 * and update do nothing, so entries stay once added.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.om.common.EntityKey;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResourceType;

public class ResourceTypeCache extends RmCacheBase<EntityKey, AdapterServiceResourceType>
{
  public ResourceTypeCache()
  {
    super(20, 20);
  }
  
  @Override
  public void add(AdapterServiceResourceType type)
  {
    // A later type with the same key or name replaces the earlier entry in that map.
    idMap.put(type.getResourceTypeOMKey(), type);
    nameMap.put(type.getName(), type);
  }

  @Override
  public AdapterServiceResourceType remove(EntityKey key)
  {
    return null;
  }
  
  @Override
  public void update(AdapterServiceResourceType object) 
  {
  }
}
