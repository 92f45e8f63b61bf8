/*
 * Turns resource type values fetched from the management session into AdapterServiceResourceType
 * objects and keeps them in a ResourceTypeCache that callers reach through getCache. loadCache
 * sets up the event session, fetches every type in one query and passes each value to add. add
 * resolves base types from the same cache, so a base type has to be added before any type derived
 * from it. Removal, update, incremental query and event handling do no work beyond at most a debug
 * trace, so the cache only grows while the router lives.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.events.Event;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeResultIterator;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSession;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResource;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResourceType;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.ResourceFilterList;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class AdapterServiceResourceTypeRouter extends RmCacheRouter<EntityKey, AdapterServiceResourceType, ResourceTypeValue, RTManagementSession, ResourceTypeResultIterator, ResourceTypeValue>
{
  /**
   * add both reads base types from this cache and stores its result here, and getCache hands out
   * this same instance.
   */
  private final ResourceTypeCache cache = new ResourceTypeCache();

  public AdapterServiceResourceTypeRouter(RTManagementSession manager, EventSession eventSession) throws OMException
  {
    super(manager, eventSession, "RESOURCETYPE");
  }

  @Override
  public AdapterServiceResourceType add(ResourceTypeValue type) throws OMException
  {
    EntityKey key = type.getEntityKey();
    String name = type.getUserLabel();
    RollupLevel[] rollupLevels = type.extractRollupLevels();
    ResourceTypeValue.Type typeType = type.getType();
    // Only COMPOSITE and HIERARCHICAL are singled out; any other kind of type leaves both flags
    // false.
    boolean isComposite = typeType.equals(ResourceTypeValue.Type.COMPOSITE);
    boolean isHierarchical = typeType.equals(ResourceTypeValue.Type.HIERARCHICAL);
    ResourceTypeKey[] base = type.extractBaseResourceTypes();
    String[] role = type.extractBaseResourceRoles();

    RTAttribute[] attr = type.getAttributes();
    if (attr != null)
    { // collecting attributes with reflevel != 0
      ArrayList<RTAttribute> attrList = new ArrayList<RTAttribute>();

      for (int i = 0; i < attr.length; i++)
      {
        if (attr[i].getReflevel() != 0)
        {
          attrList.add(attr[i]);
        }
      }

      // When no attribute survives the filter, null is passed on rather than an empty array.
      if (attrList.size() == 0)
        attr = null;
      else
      {
        attr = new RTAttribute[attrList.size()];
        attrList.toArray(attr);
      }
    }

    AdapterServiceResourceType[] baseTypes = null;
    if (base != null)
    {
      baseTypes = new AdapterServiceResourceType[base.length];

      // The role array is made at least as long as base, so role[i] can be read for every base i,
      // and missing roles become null. For example, three bases and one role give {role0, null,
      // null}. A longer role array is left as it is.
      if (role == null)
      {
        role = new String[base.length];
      }
      else if (role.length < base.length)
      {
        String[] newRole = new String[base.length];

        System.arraycopy(role, 0, newRole, 0, role.length);
        role = newRole;
      }
      // Each base must already be cached. The first missing one logs an error with the type name,
      // its 1-based position and its key, and the type itself is not cached.
      for (int i = 0; i < base.length; i++)
      {
        baseTypes[i] = cache.get(base[i]);
        if (baseTypes[i] == null)
        {
          trace.error(15, new Object[]
          { name, Integer.valueOf(i + 1), base[i] });
          return null;
        }
      }
    }
    AdapterServiceResource totalResource = new AdapterServiceResource(type.getTotalResourceName(), null, type.getTotalResourceKey());

    // This passes the padded role array built above.
    AdapterServiceResourceType resourceType = new AdapterServiceResourceType((ResourceTypeKey) key, name, type.isDiscoverable(), baseTypes, totalResource, rollupLevels, role, 
      type.getTZIndex(), type.getGIIndex(), type.getTagsIndex(), isHierarchical, isComposite, attr);

    // Cached by type key and by name, replacing any entry with the same key or name, so types
    // added later can use this one as a base.
    cache.add(resourceType);
    return resourceType;
  }

  /**
   * Resource types are never taken out of the cache; this only traces at debug level and returns
   * null.
   */
  public AdapterServiceResourceType remove(EntityKey data) throws OMException
  {
    if (trace.isDebug1On())
    {
      trace.debug1("Unexpected attempt to remove resource type " + data.toString());
    }
    return null;
  }

  /**
   * Updates are ignored in the same way, so the cached type stays as it was first added.
   */
  @Override
  public AdapterServiceResourceType update(ResourceTypeValue data) throws OMException
  {
    if (trace.isDebug1On())
    {
      trace.debug1("Unexpected attempt to update resource type " + data.toString());
    }
    return null;
  }

  @Override
  protected ResourceTypeResultIterator queryServerForUpdate(ResourceFilterList changes) throws OMException
  {
    if (trace.isDebug1On())
    {
      trace.debug1("Unexpected attempt to update resource type ");
    }
    return null;
  }

  /**
   * Returns null; loadCache reads all values at once through getTypes and never calls this.
   */
  @Override
  protected ResourceTypeValue[] nextValues(ResourceTypeResultIterator it, int count) throws OMException, RemoteException
  {
    return null;
  }

  @Override
  protected void releaseIter(ResourceTypeResultIterator it)
  {
  }

  @Override
  public ResourceTypeResultIterator queryServer() throws OMException
  {
    return manager.getAllResourceTypes();
  }

  @Override
  public void loadCache() throws OMException
  {
    super.setupEventSession();
    ResourceTypeResultIterator it = queryServer();
    ResourceTypeValue[] values = it.getTypes();
    // Values are added in the order the server returns them. An exception from one value is logged
    // and the loop goes on, while a null result from add for a missing base is dropped.
    for (int i = 0; i < values.length; i++)
    {
      try
      {
        add(values[i]);
      }
      catch (Exception ex)
      {
        trace.error(ex);
      }
    }
  }

  /**
   * Delegates to the key-based remove, so the cache is left unchanged here too.
   */
  @Override
  public AdapterServiceResourceType remove(ResourceTypeValue data) throws OMException
  {
    return this.remove(data.getEntityKey());
  }

  public ResourceTypeCache getCache()
  {
    return cache;
  }

  @Override
  public void event(Event event) throws RemoteException
  {
  }
}
