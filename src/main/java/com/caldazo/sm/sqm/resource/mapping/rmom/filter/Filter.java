package com.caldazo.sm.sqm.resource.mapping.rmom.filter;

import com.caldazo.sm.rm.dom.group.ResourceGroupKey;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter class which represents the minimal filter information required to allow
 * the Resource Manager to optimise its interaction in support of an application.
 */
public class Filter
{
    /** 
     * The resource type to which this filter applies
     */
    protected ResourceTypeKey typeKey = null;
   
    /**
     * Flag to indicate whether groups of this type will be filtered by
     * this filter
     */
    protected boolean groupsFiltered = false;
    
    /**
     * Flag to indicate whether resources of this type will be filtered by
     * this filter
     */
    protected boolean resourcesFiltered = false;
    
    /**
     * Optional explicit list of resources identified to be retrieved for
     * this filter (if this list is specified, the groupsFiltered and
     * resourcesFiltered attributes should be set to false as there should
     * not be any interpretable meaning in the "iterate all" semantic of
     * those flags as a result of the explicit selection of resources above)
     */
    protected List explicitResources = null;
    
    /**
     * Optional explicit list of resource groups identified to be retrieved for 
     * this filter (if this list is specified, the groupsFiltered and
     * resourcesFiltered attributes should be set to false as there should
     * not be any interpretable meaning in the "iterate all" semantic of
     * those flags as a result of the explicit selection of resources above)
     */
    protected List explicitGroups = null;

    /**
     * Create a filter with no resource type set. The resource type must be set before
     * the filter is placed in a manager.
     */
    public Filter() 
    {
    } // Filter()

   /**
    * Create a filter for a specified resource type.
    * @param typeKey resource type for this filter <br><br>
    */
    public Filter(ResourceTypeKey typeKey) 
    {
       // The constructor rejects null so that getResourceType cannot fail for filters built this
       // way.
       if (typeKey == null)
       {
          throw new IllegalArgumentException("Null resource type key");      
       } // if
       this.typeKey = typeKey;
    } // Filter()

   /**
    * Set the resource type on this resource filter
    * @param typeKey resource type for this filter <br><br>
    */
    public void setResourceType(ResourceTypeKey typeKey) 
    {
       if (typeKey == null)
       {
          throw new IllegalArgumentException("Null Resource Type key");      
       } // if
       
       this.typeKey = typeKey;
    } // setResourceTypeKey()
   
    
   /**
    * Get the resource type for this filter
    * @return resource type key for the resource type <br><br>
    */
    public ResourceTypeKey getResourceType( ) 
    {
       if (this.typeKey == null)
       {
          // A filter made with the no-argument constructor fails here until setResourceType has
          // been called.
          throw new IllegalStateException("Resource Type Key not set");      
       } // if
       return this.typeKey;
    } // getResourceType()

   /**
    * Set the resources filtering status (for non-iterative retrievals; resources of the
    * specified type will be retrieved by explicit key value)
    * @param resourcesFiltered true if the filter being retrieved in support of an interested
    * resource type indicates explicit retrieval of every resource of the type in which the 
    * application is interested; false if the filter being retrieved in support of an interested 
    * resource type indicates only partial retrieval (any explicitly specified retrievals can by 
    * separately flagged.)
    */
   public void setResourcesFiltered(boolean resourcesFiltered)
   {
      this.resourcesFiltered = resourcesFiltered;
   } // setResourcesFiltered()

   /**
    * Set the groups filtering status (for non-iterative retrievals; groups of the
    * specified type will be retrieved by explicit key value)
    * @param groupsFiltered true if the filter being retrieved in support of an interested
    * resource type indicates explicit retrieval of every group of the type in which the 
    * application is interested; false if the filter being retrieved in support of an interested 
    * resource type indicates only partial retrieval (any explicitly specified retrievals can by 
    * separately flagged.)
    */
   public void setGroupsFiltered(boolean groupsFiltered)
   {
      this.groupsFiltered = groupsFiltered;
   } // setGroupsFiltered()

   /**
    * Get the resources filtered status of this filter.
    * @return true if explicit retrieval (iterator) is applied to resources of this type; false 
    * otherwise (no explicit retrieval of this resource type is applied by this filter.)
    */
   public boolean isResourcesFiltered()
   {
      return this.resourcesFiltered;
   } // isResourcesFiltered()

   /**
    * Get the groups filtered status of this filter.
    * @return true if explicit retrieval (iterator) is applied to groups of this type; false otherwise
    * (no explicit retrieval is applied by this filter).
    */
   public boolean isGroupsFiltered()
   {
      return this.groupsFiltered;
   } // isGroupsFiltered()

   /** 
    * Add a specific resource which will be retrieved to this filter (in addition to
    * any others specified for the filter). 
    * <br>If this method is used to specify any specific resource, both resourcesFiltered
    * and groupsFiltered should be explicitly set to false 
    * (we can't have potential double retrieval between the iterator and the get method)
    * @param resourceKey the resource key of the resource to be retrieved
    * (if the null key is passed, an IllegalArgumentException is thrown; if the key
    * is specified a second time, the second request is ignored).
    */ 
   public void addSpecificResource(ResourceKey resourceKey)
   {
      if (resourceKey == null)
      {
         throw new IllegalArgumentException("Null resource key");
      } // if
      
      if (this.explicitResources == null)
      {
         this.explicitResources = new ArrayList();
      } // if
      
      // Duplicates are detected through ResourceKey.equals, so a second add of an equal key is
      // ignored. The check is a linear scan.
      if (!this.explicitResources.contains(resourceKey))
      {
         this.explicitResources.add(resourceKey);
      } // if
   } // addSpecificResource() 

   /** 
    * Add a specific resource group which will be retrieved to this filter (in addition to
    * any others specified for the filter). 
    * <br>If this method is used to specify any specific resource, both resourcesFiltered
    * and groupsFiltered should be explicitly set to false 
    * (we can't have potential double retrieval between the iterator and the get method)
    * @param groupKey the resource group key for the resource group to be retrieved
    * (if the null key is passed, an IllegalArgumentException is thrown; if the key is
    * specified a second time, the second request is ignored).
    */ 
   public void addSpecificResourceGroup(ResourceGroupKey groupKey)
   {
      if (groupKey == null)
      {
         throw new IllegalArgumentException("Null resource group key");
      } // if
      
      if (this.explicitGroups == null)
      {
         this.explicitGroups = new ArrayList();
      } // if
      
      // Duplicate group keys are ignored in the same way as resource keys.
      if (!explicitGroups.contains(groupKey))
      {
         explicitGroups.add(groupKey);
      } // if
   } // addSpecificResourceGroup()

   /**
    * Get any specific resources which have been specified for retrieval
    * by this filter for its interested resource type. The list contains
    * instances of the ResourceKey class (ResourceKey is the base class).
    * @return a java.util.List of the key instances to the specific resources
    * for the interested filter (if any have been specified)
    */
   public List getResources()
   {
      // The live list is returned, not a copy, and it is null until a resource has been added.
      return this.explicitResources;
   } // getResources()

   /**
    * Get any specific resource groups which have been specified for retrieval
    * by this filter for its interested resource type. The list contains
    * instances of the ResourceGroupKey class (ResourceGroupKey is the base class).
    * @return a java.util.List of the key instances to the specific resource groups
    * for the interested filter (if any have been specified)
    */
   public List getResourceGroups()
   {
      // The live list is returned, and it is null until a group has been added.
      return this.explicitGroups;
   } // getResourceGroups()

   /** 
    * A filter is equal to another filter if the resource type is the same
    * @param o an object to be compared with this object for equality <br><br>
    * @return the <code>boolean</code> result of the equality test  <br><br>
    */
   public boolean equals(final Object o)
   {
      // Equality uses the type key only, so two filters for the same type with different flags or
      // lists count as equal.
      if ((o !=null) && (o instanceof Filter))
      {
         final Filter f = (Filter)o;  
         // Throws IllegalStateException if the other filter has no type set. If this filter has no
         // type set, the result is false.
         if (f.getResourceType().equals(this.typeKey))
         {
            return true;
         }
         return false;
      }
      return false;
   } // equals()
    
   /**
    * Return the hash code of this object
    * @return the hash code - the same as the hash code of the resource type key,
    * if the key has been set; 11 otherwise
    */
   public final int hashCode()
   {
      // 11 is a fixed value for unset types. Filters with no type still hash consistently, and
      // equals never treats them as equal.
      return (this.typeKey != null) ? this.typeKey.hashCode(): 11;
   } // hashCode()
    
   /**
    * Merge a new filter into this filter. For a filter to be mergeable, the 
    * resource types involved must be the same
    * @param newFilter the filter to be merged with this filter
    * @return this filter (modified by the merge operation); null if the resource
    * types differ
    */
   public Filter merge(final Filter newFilter)
   {
      // are the two resource types equal?
      final ResourceTypeKey newKey = newFilter.getResourceType();
      // The argument must have a type set, or getResourceType throws before this comparison is
      // reached.
      if (!newKey.equals(typeKey))
      {
         return null;
      }

      // Flags combine as a logical OR, so a merge can set a flag but never clear it.
      if (newFilter.isGroupsFiltered())
      {
         this.groupsFiltered = true;
      } // if

      if (newFilter.isResourcesFiltered())
      {
         this.resourcesFiltered = true;
      } // if

      // add the explicit resources from the new filter to this filter
      final List newResourceList = newFilter.getResources();
      if (newResourceList != null)
      {
         for (int i = 0; i < newResourceList.size(); i++)
         {
            final ResourceKey resourceKey = (ResourceKey) newResourceList.get(i);
            // Adding through addSpecificResource keeps the null rejection and the duplicate
            // skipping. Merging a filter into itself leaves it unchanged.
            addSpecificResource(resourceKey);
         } // for
      } // if

      // add the explicit groups from the new filter to this filter
      final List newGroupList = newFilter.getResourceGroups();
      if (newGroupList != null)
      {
         for (int i = 0; i < newGroupList.size(); i++)
         {
            final ResourceGroupKey groupKey = (ResourceGroupKey) newGroupList.get(i);
            addSpecificResourceGroup(groupKey);
         } // for
      } // if

      return this;
   } // merge()
} // Filter
