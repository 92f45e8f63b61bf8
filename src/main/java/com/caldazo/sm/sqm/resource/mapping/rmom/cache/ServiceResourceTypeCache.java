package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.sessions.ManagementSession;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.query.QueryForTypeInSet;
import com.caldazo.sm.rm.dom.type.session.RTManagementSession;
import com.caldazo.sm.rm.om.query.QueryForAll;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResourceType;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.Filter;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.FilterManager;
import com.caldazo.sm.sqm.shared.exceptions.cache.ObjectNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass for caching of resource type adapter objects.
 * Filtering is done here
 */
public final class ServiceResourceTypeCache extends RmBaseObjectCache
{
    /**
     * Kept here as well as being passed to the superclass, because buildQueryValue needs it to
     * create query values.
     */
    private ManagementSession manager = null;
    
   /**
    * Constructor for the object.
    * @param manager object which provides OM query capability to caches
    * @param eventSession object which provides event subscription capability to caches
    * @param filterManager object which provides the sets of filters being applied to the cache
    * @param expectedTypes expected number of resource types which will be loaded into the cache
    * @exception OMIllegalStateException thrown if there is an error
    * when instructing the event system for receiving events. <br><br>
    * @exception OMIllegalArgumentException thrown if there is an error
    * when attempting to subscribe to events. <br><br>
    */
   public ServiceResourceTypeCache(final ManagementSession manager, final EventSession eventSession,
         FilterManager filterManager, final int expectedTypes) throws 
         			    OMIllegalStateException, OMIllegalArgumentException
   {
      super(manager, eventSession, filterManager, expectedTypes);
      // Must be assigned before buildQueryValue is called, or the makeQueryValue calls there will
      // dereference null.
      this.manager = manager;
      
      if (category.isDebug3On())
      {
         category.debug3("ResourceTypeCache()");
      } // if 
   } // Constructor 

   /**
    * Add an object to the contents of this cache
    * @param adapter ResourceTypeAdapter instance to be added
    */
   public final void addResourceType(final AdapterServiceResourceType adapter)
   {
      super.addObject(adapter);
   } // addResourceType()

   /**
    * Remove an object from this cache
    * @param key of ResourceTypeKey object to be removed from caches
    * @exception ObjectNotFoundException thrown if object not found <br><br>
    */
   public final void removeResourceType(final EntityKey key) throws ObjectNotFoundException
   {
      super.removeObject(key);
   } // removeResourceType()

   /**
    * Get resource type interface object for a specific resource type (may return
    * instances of a subtype of the requested type).
    * @param key the key to the resource type <br><br>
    * @return the resource type adapter object which can be narrowed to an interface <br><br>
    * @exception ObjectNotFoundException thrown if object not found <br><br>
     */
   public final ResourceType getResourceType(final EntityKey key) throws ObjectNotFoundException
   {
      // A missing key gives null here, and the null check below turns it into
      // ObjectNotFoundException, so callers never see null.
      ResourceType rt = (ResourceType) getObject(key);

      if (rt == null)
      {
         throw new ObjectNotFoundException("No resource type for key " + key);
      } // if

      return rt;
   } // getResourceType();

   /**
    * Add an object to the contents of this cache
    * @param entityValue to contain the ResourceType value object to be added  <br><br>
    * @exception OMIllegalStateException thrown if there is an error with the
    * cache state <br><br>
    */
   protected final void addObject(final EntityValue entityValue) throws OMIllegalStateException
   {
      // The cast assumes every entity value delivered to this cache is a ResourceTypeValue; any
      // other value type fails with ClassCastException.
      AdapterServiceResourceType adapter = new AdapterServiceResourceType((ResourceTypeValue) entityValue);
      // This resolves to the adapter overload in the superclass, not back to this method, so there
      // is no recursion.
      addObject(adapter);
   } // addObject

   /**
    * Build the appropriate query value for this cache.
    * @return the query value to be submitted to the OM to load the cache
    * @exception OMIllegalArgumentException thrown on error when building the query (most
    * likely a bug in the implementation of this method).<br><br>
    * @exception OMIllegalStateException thrown if there are problems with the manager's
    * state <br><br>
    */
   protected QueryValue buildQueryValue() throws OMIllegalArgumentException, OMIllegalStateException
   {
      QueryValue qv;
      // is any filtering specified?
      if ((filterManager != null) && (filterManager.isFiltering()))
      {
         // build a query for those resource types which are filtered
         final String queryName = QueryForTypeInSet.class.getName();

         QueryForTypeInSet queryForTypeInSet = null;
         final List filters = 
               filterManager.getFilters();
         final List filtered = new ArrayList();
         // One primary key per filter. Duplicates can appear only if the manager holds two filters
         // for the same type, and the builder never produces that.
         for (int i = 0; i < filters.size(); i++)
         {
            final Filter filter = (Filter) filters.get(i);
            // add the resource type key to the list to be applied in the query
            filtered.add(filter.getResourceType().getPrimaryKey());
         } // for
         // Each filter must have its resource type set before this point, because getResourceType
         // throws IllegalStateException when it is unset.
         queryForTypeInSet = (QueryForTypeInSet) manager.makeQueryValue(queryName);
         queryForTypeInSet.setResourceTypePrimaryKeys(filtered);
         
         qv = queryForTypeInSet;
      } 
      else 
      {
         // no filtering; build a query for all resource types
         final String queryName = QueryForAll.class.getName();

         QueryForAll queryForAll = null;
         // The query for all types is used when the filter manager is null or holds an empty list.
         // An empty filter set therefore loads every type, not none.
         queryForAll = (QueryForAll) manager.makeQueryValue(queryName);
         
         qv = queryForAll;
      }
      return qv;
   } // buildQueryValue

   /**
    * The RM serves its resource types through getAllResourceTypes, not through om queries.
    */
   void load()
   {
      try
      {
         final ResourceTypeValue[] types = ((RTManagementSession) manager).getAllResourceTypes().getTypes();
         for (int i = 0; types != null && i < types.length; i++)
         {
            addObject(types[i]);
         } // for
      }
      catch (Exception ex)
      {
         category.error(ex);
      }
   } // load

/* (non-Javadoc)
 * @see com.caldazo.sm.sqm.resource.mapping.rmom.cache.RmBaseObjectCache#endPackage()
 */
public void endPackage() {
	
	
}

/* (non-Javadoc)
 * @see com.caldazo.sm.sqm.resource.mapping.rmom.cache.RmBaseObjectCache#startPackage()
 */
public void startPackage() {
	
	
}
} // ResourceTypeCache
