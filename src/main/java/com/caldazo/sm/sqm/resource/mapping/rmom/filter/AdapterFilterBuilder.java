package com.caldazo.sm.sqm.resource.mapping.rmom.filter;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class to build a set of filters for specified parts of Resource Manager which are 
 * interesting for an application
 */
public class AdapterFilterBuilder
{
   private final Map filterMap;
   private final CTLogger category;
   /**
    * The current filter is reused on every call and is only retyped each time. Flags and explicit
    * keys therefore persist from earlier calls, and each merge applies them again.
    */
   private Filter currentFilter = new Filter();

   /**
    * Construct the filter builder
    */
   public AdapterFilterBuilder()
   {
      // default to filtering all resources / groups within the resource type
      currentFilter.setResourcesFiltered(true);
      currentFilter.setGroupsFiltered(true);
      this.filterMap = new HashMap();
      this.category = LoggingManager.getLogger(this.getClass());
   } // FilterBuilder()

   /**
    * Set the current filter to filter the supplied resource type.
    * @param resourceType the resource type for the filter
    * @return true if the resource type filter was new; false if a previous resource type
    * filter has been used and the filters have been updated
    */
   public boolean processResourceType(final ResourceType resourceType)
   {
      // This cast assumes the OM key of every ResourceType is a ResourceTypeKey.
      final ResourceTypeKey resKey = (ResourceTypeKey) resourceType.getResourceTypeOMKey();
      return processResourceType(resKey);
   } // processResourceType

   /**
    * Set the current filter to filter the supplied resource type.
    * @param resKey the resource type key for the filter
    * @return true if the resource type filter was new; false if a previous resource type
    * filter has been used and the filters have been updated
    */
   public boolean processResourceType(final ResourceTypeKey resKey)
   {
      // set the current resource type in the current filter
      currentFilter.setResourceType(resKey);

      // does this type already have a filter set up?
      if (filterMap.containsKey(resKey))
      {
         // yes; merge this filter with the previous
         final Filter oldValue = (Filter) filterMap.get(resKey);

         // A mapped null value is possible only through containsKey, and is replaced by the fresh
         // filter below.
         if (oldValue != null)
         {
            // merge returns this same filter when the types match, which they always do here
            // because the current filter was just set to resKey.
            filterMap.put(resKey, oldValue.merge(currentFilter));
            return false;
         } 
         // a null filter was stored for this type; replace it below
      } 
      
      // create a filter for this resource type
      final Filter newFilter = new Filter(resKey);
      // default to filtering all resources / groups within the resource type
      newFilter.setResourcesFiltered(true);
      newFilter.setGroupsFiltered(true);
      
      // A new type gets a fresh filter with both flags set, not a copy of the current filter.
      filterMap.put(resKey, newFilter);

      if (this.category.isDebug3On())
      {
         String primaryKey = null;
         try 
         {
            // The key string is built only for the debug message, so a failure to get it is logged
            // and the message prints null.
            primaryKey = resKey.getPrimaryKey().toString();
         } catch (final OMIllegalStateException ex)
         {
            this.category.error(ex);
         }
         this.category.debug3(
         	      "Adding filter for resource type " + primaryKey);
      } // if
      
      return true;
   } // processResourceType()

   /**
    * Get the FilterManager object which has been built by this filter builder
    * @return the FilterManager object which manages the collection of filter
    * information for this application
    */
   public FilterManager getFilterManager()
   {
      final Collection entries = filterMap.values();
      final Filter [] filterArray = new Filter[entries.size()];
      final Iterator entryIterator = entries.iterator();
      int i = 0;
      
      while (entryIterator.hasNext())
      {
         final Object o = entryIterator.next();
         // Null values never reach this check, because newly stored filters are never null. The
         // array is sized to the total entries, so if a null did slip through, a trailing null
         // slot would remain.
         if (o != null)
         {
            final Filter f = (Filter) o;
            filterArray[i] = f;
            i++;
         } // if
      } // while

      // returns a FilterManager object
      final FilterManager filterManager = new FilterManager(filterArray);
      return filterManager;
   } // getFilterManager()
} // FilterBuilder
