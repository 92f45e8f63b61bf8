package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.support.cache.OMCacheable;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSession;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSession;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;
import com.caldazo.sm.rm.om.common.ResourceIterator;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResourceGroup;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.Filter;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.FilterManager;
import com.caldazo.sm.sqm.shared.exceptions.cache.ObjectNotFoundException;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache for the known resource groups.
 */

public final class ServiceResourceGroupCache
extends RmBaseObjectCache
{

    private ResourceManagementSession manager;
    private final RTManagementSession types;

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor for the object.
     *
     * @param manager used to bootstrap the cache (the RM's RESOURCES session)
     * @param types   the RM's RESOURCETYPE session giving the types to read
     * @param session used for eventing from removes
     *
     * @exception OMIllegalArgumentException if arguments are wrong.
     * @exception OMIllegalStateException if arguments are wrong.
     */
    public ServiceResourceGroupCache(
	ResourceManagementSession manager,
	RTManagementSession types,
	EventSession      session,
        FilterManager     filterManager,
	int               expectedGroups
    )
        throws OMIllegalStateException, OMIllegalArgumentException
    {
	// The superclass receives the same session; this class keeps its own reference to it for
	// reading the groups.
	super(manager, session, filterManager, expectedGroups);
	this.manager = manager;
	this.types = types;

        if (super.category.isDebug3On()) {
            super.category.debug3("ResourceGroupCache()");
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Add a new resource group to the cache.
     *
     * @param resourceGroup to be added to the cache
     */
    public final void addResourceGroup(
        AdapterServiceResourceGroup resourceGroup
    ) {
	try {
            ServiceResourceFilterManager.addGroup(resourceGroup);
	} catch (AdapterException ex) {
	    // Filter errors come back as an unchecked IllegalArgumentException carrying only the
	    // message, so callers need no throws clause.
	    throw new IllegalArgumentException(ex.getMessage());
	}
	// The filters are updated before the group enters the cache; if that step fails, the group is
	// not cached.
	super.addObject(resourceGroup);
    }

    /**
     * remove a resource group from the cache.
     *
     * @param key resource to be removed, must not be not null
     * @exception ObjectNotFoundException if key does not exist in cache
     */
    public final void removeResourceGroup(ResourceKey key)
    throws ObjectNotFoundException {
	try {
    	    // Filter removal looks the group up in the cache, so it must run before the group is
    	    // removed from the cache below.
    	    ServiceResourceFilterManager.removeGroup(key);
	} catch (AdapterException ex) {
	    throw new IllegalArgumentException(ex.getMessage());
	}
	super.removeObject(key);
    }

    /**
     * Return the resource group with the given key.
     *
     * @param key   for the requested resource.
     * @return      the resource, or null if not found.
     */
    public final Resource getResourceGroup(ResourceKey key) {
	return (Resource)getObject(key);
    }

    /**
     * This override creates a service specific group and adapts it (the RM's (031) events carry
     * the group in a ResourceEntityValue).
     *
     * @param value   added to the cache, must not be null.
     */
    public final void addObject(EntityValue value) 
    throws OMIllegalStateException {
	AdapterServiceResourceGroup
	    resourceGroup = new AdapterServiceResourceGroup(
		(ResourceGroupValue) ((ResourceEntityValue) value).getResource()
	    );
	// Unlike addResourceGroup, the group is cached first and the filters are updated after; if
	// that fails, the group stays in the cache without filter entries.
	addObject(resourceGroup);
	try {
            ServiceResourceFilterManager.addGroup(resourceGroup);
	} catch (AdapterException ex) {
	    throw new IllegalArgumentException(ex.getMessage());
	}
    }

    /**
     * insert <code>group</code> into the list of groups associated with 
     * <code>resource</code>.
     *
     * @param resource the resource in the member role.
     * @param group    the group in which the resource is a member.
     */
    public void addGroupDiscriminator(
	Resource resource, AdapterServiceResourceGroup group
    ) {
	ResourceKey key = resource.getResourceOMKey();
	// The list is never changed in place; a grown clone replaces it, so readers that already hold
	// the old list never see it change.
	synchronized (this) {
	    ArrayList
		res = (ArrayList)super.discriminators.get(key);
	    if (res == null) {
		res = new ArrayList();
		res.add(group);
		super.discriminators.put(key, res);
	    } else {
		res = (ArrayList)res.clone();
		res.add(group);
		super.discriminators.put(key, res);
	    }
	}
    }

    /**
     * Remove <code>OMCachable</code> from cache
     * @param key - the key of the <code>OMCachable</code> bean
     * @return removed bean as <code>OMCacheable</code>.
     * @exception ObjectNotFoundException if key does not exist in cache
     */
    protected final OMCacheable removeObject(ResourceKey key)
    throws ObjectNotFoundException
    {
	try {
	    // Runs before super.removeObject for the same reason as in removeResourceGroup.
	    ServiceResourceFilterManager.removeGroup(key);
	} catch (AdapterException ex) {
	    throw new IllegalArgumentException(ex.getMessage());
	}
        return super.removeObject(key);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Discriminator management
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Find all resource groups that contain the specified resource
     * in member role having least one common tag. Note:
     * if tags is null or empty, all groups that contain the resource in member
     * role as per the filter are returned.
     *
     * @param resource for which groups are to be returned, not null.
     * @param tags     common tags that qualify group for inclusion in result.
     * @return         a list of groups qualified, or null if none found.
     */ 
    public final List lookupGroup(Resource resource, Tags tags) {
	List groups = lookupObject(resource);
        // Null or empty tags return every group unfiltered.
        if (groups == null || tags == null || tags.isEmpty()) return groups;
        ArrayList ret = new ArrayList(groups.size());
        for (int i=0; i< groups.size(); i++) {
          Resource group = (Resource) groups.get(i);
          if (tags.compatible(group.getTags())) ret.add(group);
        }
        // An empty result is returned as null to match the documented contract.
        return ret.size() > 0 ? ret : null;
    }

    /**
     * Find all resource groups in discriminated sets referenced by the
     * given object. All resources returned should have tags compatible
     * with <code>tags</code>.
     *
     * @param resourceTypeDiscriminator for which groups are to be returned, not null.
     * @param tags     common tags that qualify group for inclusion in result.
     * @return         a list of groups qualified, or null if none found.
     */
    public final List lookupGroup(Object resourceTypeDiscriminator, Tags tags) {
      List groups = lookupObject(resourceTypeDiscriminator);
      // Unlike the other overload, empty tags are still filtered with compatible here; only null
      // tags skip filtering.
      if(groups == null ||  tags == null) return groups;
      ArrayList ret = new ArrayList(groups.size());
      for (int i=0; i< groups.size(); i++) {
        Resource group = (Resource) groups.get(i);
        if (tags.compatible(group.getTags())) {
          ret.add(group);
        }
      }
      return ret.size() > 0 ? ret : null;
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Signal the start of bulk event processing; does nothing here.
     */
    public void startPackage() {
    }

    /**
     * Signal the end of bulk event processing; does nothing here.
     */
    public void endPackage() {
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * The RM (031) answers no om queries: load reads the groups by type.
     */
    protected QueryValue buildQueryValue() {
	return null;
    }

    /**
     * Reads the groups of every resource type through the RM's RESOURCES session when not
     * filtering, otherwise only those of the types whose filter allows groups.
     */
    void load() {
	try {
	    List filters = filterManager.getFilters();
	    List filteredTypes = new ArrayList();
	    for (int i=0; i< filters.size(); i++) {
		Filter f = (Filter)filters.get(i);
		if (f.isGroupsFiltered()) {
		    filteredTypes.add(f.getResourceType().getPrimaryKey());
		}
	    }
	    ResourceTypeValue[] all = types.getAllResourceTypes().getTypes();
	    for (int t = 0; all != null && t < all.length; t++) {
		if (filterManager.isFiltering() && !filteredTypes.contains(all[t].getEntityKey().getPrimaryKey())) {
		    continue;
		}
		ResourceIterator it = manager.getResourceGroups(all[t]);
		for (ResourceValue[] values = it.getNext(LOADING_BATCH_SIZE); values != null && values.length > 0;
		     values = it.getNext(LOADING_BATCH_SIZE)) {
		    for (int i = 0; i < values.length; i++) {
			try {
			    AdapterServiceResourceGroup group = new AdapterServiceResourceGroup((ResourceGroupValue)values[i]);
			    addObject(group);
			    ServiceResourceFilterManager.addGroup(group);
			} catch (Exception e) {
			    category.error(e);
			}
		    }
		}
		it.release();
	    }
	} catch (Exception ex) {
	    category.error(ex);
	}
    }
}
