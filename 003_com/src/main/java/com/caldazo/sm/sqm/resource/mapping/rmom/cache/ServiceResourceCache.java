package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.sessions.ManagementSession;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.query.QueryForAllResources;
import com.caldazo.sm.rm.dom.resource.query.QueryForResourceInTypeSet;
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
  private ManagementSession manager = null;

  /*!
   * Create a new ServiceResourceCache instance.
   *
   * @param  manager         The management session to be used to make the query value.
   * @param  subscrManager   The event session passed to the base cache.
   * @param  filterManager   the filter manager to be used in the resource cache.
   * @param  initialCapacity the expected number of resources.
   */
  public ServiceResourceCache(ManagementSession manager,
                              EventSession subscrManager,
                              FilterManager filterManager,
                              int initialCapacity) throws OMIllegalStateException,
      OMIllegalArgumentException {
    super(manager, subscrManager, filterManager, initialCapacity);
    // The base class keeps its own reference, but buildQueryValue needs this session to create the
    // query value objects.
    this.manager = manager;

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
      // The cast fails with a ClassCastException if the value is not a ResourceValue; values whose
      // resource type is null are dropped without notice.
      AdapterServiceResource resource = new AdapterServiceResource( (
          ResourceValue)event);
      if (resource.getResourceType() != null)
        addObject(resource);
    }
  }

  /*!
   * prepare a query to read the resources; all resources when not filtering,
   * otherwise only the resources of the filtered resource types.
   *
   * @returns a query value to read the resources using the
   * properties of the cache.
   * @throws OMIllegalStateException if the ManagementSession has not been
   * properly initilized.
   * @throws OMIllegalArgumentException if the makeQueryValue fails.
   */
  protected QueryValue buildQueryValue() throws
      OMIllegalArgumentException, OMIllegalStateException {

    QueryValue queryValue = null;
    // Without filtering the whole resource set is read; otherwise only resources of types whose
    // filter marks resources as filtered are read.
    if (! (filterManager.isFiltering())) {

      QueryForAllResources query = null;
      query = (QueryForAllResources) manager.makeQueryValue(
          "com.caldazo.sm.rm.dom.resource.query.QueryForAllResources");
      queryValue = query;
    }
    else {

      QueryForResourceInTypeSet query = null;
      List filters = filterManager.getFilters();

      // Build the resource type set (can be repetitions but OM doesn't say anything)
      List resourceTypeSet = new ArrayList();
      // A type can be added more than once when several filters name it; duplicates are passed on
      // unchanged. An empty set results when no filter filters resources.
      for (int i = 0; i < filters.size(); i++) {
        Filter f = (Filter) filters.get(i);
        if (f.isResourcesFiltered())
          resourceTypeSet.add(f.getResourceType().getPrimaryKey());
      }
      query = (QueryForResourceInTypeSet) manager.makeQueryValue(
          "com.caldazo.sm.rm.dom.resource.query.QueryForResourceInTypeSet");
      // the resource types
      query.setResourceTypePrimaryKeys(resourceTypeSet);
      queryValue = query;
    }
    return queryValue;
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
