package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSession;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSession;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;
import com.caldazo.sm.rm.om.common.ResourceIterator;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResource;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.Filter;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.FilterManager;
import com.caldazo.sm.sqm.shared.exceptions.cache.ObjectNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * ServiceResourceCache. A resource cache, only accessible by
 * the Communication Adapter.
 */
public final class ServiceResourceCache
    extends RmBaseObjectCache {
  private ResourceManagementSession manager = null;
  private final RTManagementSession types;

  /*!
   * Create a new ServiceResourceCache instance.
   *
   * @param  manager         The RM's RESOURCES session the resources are read from.
   * @param  types           The RM's RESOURCETYPE session giving the types to read.
   * @param  subscrManager   The event session passed to the base cache.
   * @param  filterManager   the filter manager to be used in the resource cache.
   * @param  initialCapacity the expected number of resources.
   */
  public ServiceResourceCache(ResourceManagementSession manager,
                              RTManagementSession types,
                              EventSession subscrManager,
                              FilterManager filterManager,
                              int initialCapacity) throws OMIllegalStateException,
      OMIllegalArgumentException {
    super(manager, subscrManager, filterManager, initialCapacity);
    // The base class keeps its own reference, but load needs this session to read the resources.
    this.manager = manager;
    this.types = types;

    if (category.isDebug3On()) {
      category.debug3("ResourceCache()"); // NOI18N
    }
  }

  /*!
   * Add an Resource to the ServiceResourceCache.
   *
   * @param  resource the Resource to be cached
   */
  public final void addResource(AdapterServiceResource resource) {
    super.addObject(resource);
  }

  /*!
   * removes a ServiceResource from the cache.
   *
   * @param  primarykey the object to be removed
   */
  public final void removeResource(EntityKey primarykey) throws ObjectNotFoundException {
    super.removeObject(primarykey);
  }

  /*!
   * returns the ServiceResource cached under the given key.
   *
   * @param  primarykey of the object to be searched
   */
  public final Resource getResource(EntityKey primarykey) {
    return (Resource) super.getObject(primarykey);
  }

  /*!
   * Add an Resource to this resource cache. Values without a resource type
   * are ignored.
   *
   * @param event the value to be added.
   */
  public final void addObject(EntityValue event) throws
      OMIllegalStateException {

    if (event != null) {
      // The RM's (031) events carry the ResourceValue in a ResourceEntityValue; values whose
      // resource type is null are dropped without notice.
      AdapterServiceResource resource = new AdapterServiceResource( (
          ResourceValue) ((ResourceEntityValue) event).getResource());
      if (resource.getResourceType() != null)
        addObject(resource);
    }
  }

  /*!
   * The RM (031) answers no om queries: load reads the resources by type.
   */
  protected QueryValue buildQueryValue() {
    return null;
  }

  /*!
   * Reads the resources of every resource type through the RM's RESOURCES session when not
   * filtering, otherwise only those of the types whose filter marks resources as filtered.
   */
  void load() {
    try {
      List filters = filterManager.getFilters();
      List resourceTypeSet = new ArrayList();
      for (int i = 0; i < filters.size(); i++) {
        Filter f = (Filter) filters.get(i);
        if (f.isResourcesFiltered())
          resourceTypeSet.add(f.getResourceType().getPrimaryKey());
      }
      ResourceTypeValue[] all = types.getAllResourceTypes().getTypes();
      for (int t = 0; all != null && t < all.length; t++) {
        if (filterManager.isFiltering() && !resourceTypeSet.contains(all[t].getEntityKey().getPrimaryKey()))
          continue;
        ResourceIterator it = manager.getResources(all[t]);
        for (ResourceValue[] values = it.getNext(LOADING_BATCH_SIZE); values != null && values.length > 0;
             values = it.getNext(LOADING_BATCH_SIZE)) {
          for (int i = 0; i < values.length; i++) {
            try {
              addObject(new AdapterServiceResource(values[i]));
            }
            catch (Exception e) {
              category.error(e);
            }
          }
        }
        it.release();
      }
    }
    catch (Exception ex) {
      category.error(ex);
    }
  }

  /*!
   * lookup resource with the resourcetype name as discriminator
   * and a tag set as descriminator
   *
   * @param discriminator the raw filter recipe
   * @return the list with all the objects that match the discriminator
   */
  public final List lookupResource(Object discriminator, Tags filterTags) {
    // Null from the lookup, or null filterTags, returns the lookup result unfiltered.
    List resources = lookupObject(discriminator);

    // if no filter tags, don't check them
    if ( (resources == null) || (filterTags == null))
      return resources;

    // remove from list all resources that don't have filterTags as subset!
    ArrayList ret = new ArrayList(resources.size());
    for (int i = 0; i < resources.size(); i++) {
      Resource resource = (Resource) resources.get(i);
      if (filterTags.compatible(resource.getTags()))
        ret.add(resource);
    }
    // An empty result is reported as null, not as an empty list, so callers see the same value as
    // for no lookup match.
    return ret.size()>0 ? ret : null;
  }

  public void endPackage(){
    // stub to be implemented;
  }

  public void startPackage(){
    // stub to be implemented;
  }

}
