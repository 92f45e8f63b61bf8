package com.caldazo.sm.sqm.resource.mapping.rmom;

import com.caldazo.component.ComponentManager;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.DuplicateKeyException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.rm.dom.group.ResourceGroupContent;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSession;
import com.caldazo.sm.rm.dom.type.session.RTManagementSession;
import com.caldazo.sm.shared.interfaces.events.EventQueue;
import com.caldazo.sm.shared.interfaces.events.EventQueueController;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.resource.mapping.rmom.cache.RmEventQueue;
import com.caldazo.sm.sqm.resource.mapping.rmom.cache.RmEventQueueController;
import com.caldazo.sm.sqm.resource.mapping.rmom.cache.ServiceResourceCache;
import com.caldazo.sm.sqm.resource.mapping.rmom.cache.ServiceResourceFilterManager;
import com.caldazo.sm.sqm.resource.mapping.rmom.cache.ServiceResourceGroupCache;
import com.caldazo.sm.sqm.resource.mapping.rmom.cache.ServiceResourceTypeCache;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.AdapterFilterBuilder;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.FilterManager;
import com.caldazo.sm.sqm.shared.exceptions.cache.CacheException;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;
import com.caldazo.sm.sqm.tuningparams.ParameterManager;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * This facade provides access to the SM Resource Manager. 
 *
 */
public final class RmResourceMapping {

	CTLogger category = LoggingManager.getLogger(getClass());

	private final ComponentManager componentManager;	
	
	private ResourceManagementSession resourceManagementSession = null;
	private EventSession resourceEventSession = null;
		
	private RTManagementSession rtManagementSession = null;
	private EventSession 		rtEventSession = null;
	
	private ResourceManagementSession rgManagementSession = null;
	private EventSession		rgEventSession = null;
		
	private ServiceResourceCache resourceCache = null;
	private ServiceResourceGroupCache resourceGroupCache = null;	
	private ServiceResourceTypeCache resourceTypeCache = null;
	private ParameterManager paramManager = null;
    
    private SessionLocator 	locator = null;
    private final String    adapterName;

	final HashMap unresolvedGroupMembers = new HashMap();
	final HashMap unresolvedGroupReferences = new HashMap();
	
	private AdapterFilterBuilder filterBuilder = null;
	
	/**
	 * Constructor
	 */
	public RmResourceMapping() {

		if (category.isDebug4On()) {
			category.debug4("Creating RmResourceMapping...");
		}
		filterBuilder = new AdapterFilterBuilder();
		
    	componentManager = ComponentManager.getInstance();

    	paramManager = ParameterManagerImpl.getParameterManager();
    	adapterName = System.getProperty("application.name");
				
		//	New OM Connectivity service
		try {
			locator = 	SessionLocatorImpl.getSessionLocator();

			// The queue is registered with its controller before the controller is published in
			// the ComponentManager, so anyone who looks up EventQueueController finds it already
			// wired to a queue.
			final EventQueue queue = new RmEventQueue();
			final EventQueueController controller = new RmEventQueueController();
			controller.register(queue);			

			componentManager.register(EventQueueController.class, controller);
		} catch (OMIllegalStateException ex) {
			category.error(ex);
		} catch (CTIllegalArgumentException ex) {
			category.error(ex);
		} catch (RemoteException ex) {
			category.error(ex);
		}
	}
		
	/**
	 * Realod the cache with resource types
	 * 
	 * @return True if the reload was successful
	 */
	public final boolean reload() throws AdapterException {

		boolean result = true;
		
		if (category.isDebug4On()) {
				category.debug4("Reloading Resource Manager cache...");
		}
		
		//-------------------------------------------------
		//  Load Resource Type cache first
		

		int resourceTypeCacheSize = paramManager.getExpectedNumberOfTypes();
		
		Exception ex = null;
	
		//  New OM: connectivity service
		try {
			// Type sessions come first, since the type cache is built right after this block.
			// Resource and group sessions are also fetched here so that reloadResourcesAndGroups()
			// has sessions to use. If one lookup fails, the fields set by earlier lookups stay
			// set.
			setupRTSessions(locator);
			setupResourceSessions(locator);
			setupRGSessions(locator);
		} catch (OMIllegalArgumentException e) {
			ex = e;
			result = false;
		} catch (OMIllegalStateException e) {
			ex = e;
			result = false;
		} catch (ObjectNotFoundException e) {
			ex = e;
			result = false;
		}
	
		// ex is set in every catch branch that clears result, so it is never null when it is
		// logged and wrapped here.
		if (!result) {
			category.error(ex);
			throw new AdapterException(ex);
		}
		
		try {
			// The resource type cache uses its own new FilterManager, not the filter builder's
			// manager that is shared by the resource and group caches.
			resourceTypeCache = new ServiceResourceTypeCache(rtManagementSession, rtEventSession,
				new FilterManager(), resourceTypeCacheSize);
			resourceTypeCache.loadCache();
		} catch (OMIllegalArgumentException e) {
			category.error(e);
			result = false;
		} catch (OMIllegalStateException e) {
			category.error(e);
			result = false;
		} 
				
		category.debug4("Reloading of resource types into Resource Manager cache is complete.");
		
		return result;
	}

	/**
	 * This method reloads all resources and groups into their respective
	 *	caches.
	 */
	public boolean reloadResourcesAndGroups() {
	
		boolean result = true;
	
		
		int resourceCacheSize = paramManager.getExpectedNumberOfResources();
		int resourceGroupCacheSize = paramManager.getExpectedNumberOfGroups();
		
		/**
		 *	Reloadable filters are now tied to the filter builder. 
		 */
		FilterManager filterMgr = filterBuilder.getFilterManager();
		
		try {
			// The caches read the RM's (031) resources and groups by type (RESOURCES, RESOURCETYPE sessions).
			resourceCache = new ServiceResourceCache(resourceManagementSession, rtManagementSession,
				resourceEventSession, filterMgr, resourceCacheSize);
			resourceCache.loadCache();
		} catch (OMIllegalArgumentException e) {
			category.error(e);
			result = false;
		} catch (OMIllegalStateException e) {
			category.error(e);
			result = false;
		} 
		
		try {
			resourceGroupCache = new ServiceResourceGroupCache(rgManagementSession, rtManagementSession,
				rgEventSession, filterMgr, resourceGroupCacheSize);
			resourceGroupCache.loadCache();
		} catch (OMIllegalArgumentException e) {
			category.error(e);
			result = false;
		} catch (OMIllegalStateException e) {
			category.error(e);
			result = false;
		}
				
		category.debug4("Reloading of resources/groups into Resource Manager cache is complete.");
		
		return result;
	}

	/**
     * Given the alias search key, and the type, return the specific cs resource of that type
     * for the specific alias, or return null in any other case.
     */
    public final Resource getServiceResource(ResourceType resourceType, String alias) {
    	
    	Resource result;
    	if (category.isDebug4On()) {
        	category.debug4("ResourceManagerFacade.getServiceResource(alias="
        		+ alias + ", resource type = "
        		+ ((resourceType != null) ? resourceType.getName(): " <not set>")
        		+ ")");
    	}
		if (this.resourceCache==null)
			result = null;
		else {
			// The cache is keyed by a combined alias and type-name discriminator, and only the
			// first match is returned. A null resourceType passes the debug log but fails here
			// once the cache exists.
			final List value = resourceCache.lookupObject(
				AdapterServiceResource.formatAliasDiscriminator(alias,
				resourceType.getName()));
			result = (null == value || 0 == value.size() )?
				null : (Resource)value.get(0);
		}

    	return result;   
    }

    /**
	 * Returns the specific resource group for the specified alias of that type.
	 */
    public final Resource getServiceResourceGroup(ResourceType resourceType, String alias) {

        Resource result;
        
    	if (category.isDebug4On()) {
        	category.debug4("RmResourceMapping.getServiceResourceGroup(alias="
        		+ alias + ", resource type = "
        		+ ((resourceType != null) ? resourceType.getName(): " <not set>")
        		+ ")");
    	}
		if (this.resourceGroupCache==null)
			result = null;
		else {
			final List value = resourceGroupCache.lookupObject(
				AdapterServiceResource.formatAliasDiscriminator(alias,
				resourceType.getName()));
			result = (null == value || 0 == value.size())?
				null : (Resource)value.get(0);
		}

		return result;
	}

    /**
	 * Returns the cs resrouce specified fo the omkey given.<P>
     */
    public final Resource getServiceResource( final ResourceKey key ) {
		if( null == key ) {
			throw new IllegalArgumentException( "key is null" );
		}
		// A null key is rejected before the cache check, so it throws even when no cache is
		// loaded.
		return (resourceCache==null)? null: (Resource)resourceCache.findObject( key );
    }

    /**
	 * Returns the specific resource group for the specified omkey.
     */
    public final Resource getServiceResourceGroup(final ResourceKey key) {
    	
    	if (category.isDebug4On()) {
        	category.debug4("RmResourceMapping.getServiceResourceGroup(resource key="
        		+ key + ")");
    	}
       return (resourceGroupCache==null)? null: (Resource)resourceGroupCache.findObject( key );
    }
    
	/**
     * Return all resources for the specified resource type
     */
    public final Set getServiceResources(ResourceType resourceType) {
        
        if (category.isDebug4On()) {
        	category.debug4("RmResourceMapping.getServiceResources(resource type="
        		+ resourceType.getName() + ")");
    	}
        
		if (resourceCache==null) return new HashSet();
        
		List value = resourceCache.lookupObject(
			AdapterServiceResource.formatRTDiscriminator(resourceType));
		// Returns a fresh set on every call, including when the cache is missing or there is no
		// match, so callers may change it freely.
		return (value == null) ? new HashSet() : new HashSet( value );
    }

    /**
     * Return whether the specified resource type should be treated by the resource mapping as transient
     */
    public final boolean isServiceTransientResource(ResourceType type) {
        return ServiceResourceFilterManager.isTransientResource(type.getName());
    }

    /**
       Creates an anonymous resource: by its nature, this resource
       cannot be re-referenced to, it is tied to the specific instance.
       Any further references only own this instance, it is not
       "Manageable" in any way
    */
    public final Resource createServiceTransientResource(ResourceType type, String name) {
		return new TransientResource(name, type);
    }
    
   /**
	 * Create or reference a resource of the specific resource type and user label. 
     * If present in cache, the cached resource is returned, otherwise
     * it is created.
	 */
	public final synchronized Resource createOrReferenceServiceResource(
		ResourceType resourceType, String name) {
		
		if (category.isDebug4On()) {
        	category.debug4("RmResourceMapping.createOrReferenceServiceResource(resource type="
        		+ resourceType.getName() + ", alias=" + name + ")");
    	}
		Resource result = null;
		
        for ( int i = 0; i < 50; i++ ) {
			
			result = getServiceResource(resourceType, name);
			if (result != null) {
				if (category.isDebug4On()) {
	        		category.debug4("Obtained reference to existing resource: " + name);
   			 	}
				return result;
			} else {	
				// Otherwise create a new anonymous resource
				// or create one remotely
				if (!resourceType.isDiscoverable()) {
					try	{
						if (isServiceTransientResource(resourceType)) {
							result = new TransientResource(name, resourceType);
						} else {
							result = new AdapterServiceResource(name, resourceType,
								null, true);
						}
					} catch (OMIllegalStateException ex) {
						category.error(ex);
					}
					return result;
				}
				
				// Create a resource remotely
				result = createResourceRemotely(resourceType, name);
				if (result != null) {
					if (category.isDebug4On()) {
						category.debug4("Created new resource on remote server: " + name);
					}
					return result;
				} else {
					try {
						// Sleep a while - it may be created 100ms during iteration
						Thread.sleep(100);
					} catch (InterruptedException ex) { break; }
				}
			}
        }
			
		return result;
	}

	
	/**
	 * Works like createOrReferenceServiceResource but for groups. It looks up by name and type,
	 * with no discoverable or transient branch. Creation failures are swallowed so the loop can
	 * retry.
	 */
	public final synchronized Resource createOrReferenceServiceResGrp(
		ResourceType resourceType, String name) {
		
		if (category.isDebug4On()) {
        	category.debug4("RmResourceMapping.createOrReferenceServiceResGrp(resource type="
        		+ resourceType.getName() + ", name=" + name + ")");
    	}
		
		Resource result = null;
		
        for ( int i = 0; i < 50; i++ ) {
			
			result = getServiceGroup(resourceType, name);
			if (result != null) {
				if (category.isDebug4On()) {
	        		category.debug4("Obtained reference to existing group: " + name);
   			 	}
				return result;
			} else {	
				
				// Otherwise create one remotely
				result = null;
				try	{
					result = createRGRemotely(resourceType, name);
				} catch (OMException ex) {
				} catch (CacheException ex) {}
				
				if (result != null) {
					if (category.isDebug4On()) {
						category.debug4("Created new group on remote server: " + name);
					}
					return result;
				} else {
					try {
						// Sleep a while - it may be created 100ms during iteration
						Thread.sleep(100);
					} catch (InterruptedException ex) { break; }
				}
			}
        }
		
		return result;
	}
    
    
    /**
	 * Returns the resource type of the specified ID.
     * Only the cache of resource types is consulted.
	 */
	public final ResourceType getServiceResourceType(EntityKey key)
		throws com.caldazo.sm.sqm.shared.exceptions.cache.ObjectNotFoundException {
        if (this.resourceTypeCache == null) return null;
		
		final ResourceType rt = resourceTypeCache.getResourceType(key);
		filterBuilder.processResourceType(rt);	
		return rt;
    }
	
    /**
	 * Returns the resource type of the specified name.
     * Only the cache of resource types is consulted.
	 */
	public final ResourceType getServiceResourceType(String name) {
        
        ResourceType result = null;
        
		if (category.isDebug4On()) {
			category.debug4("RmResourceMappiong.getServiceResourceType(name="
				+ name + ")");
		}
		
        if (resourceTypeCache == null) {
			result = null;
		} else {
			// Type names are the lookup key here, with no discriminator added; the first match
			// wins.
			final List value = resourceTypeCache.lookupObject(name);

			if (value != null && value.size() != 0) {
				result = (ResourceType)value.get(0);
				filterBuilder.processResourceType(result);
			}		
		}

    	return result;
    }

    /**
	 * Returns a collection of all groups for the specified type.
	 */
	public final Set getServiceGroups(ResourceType resourceType) {
		if (category.isDebug4On()) {
			category.debug4("ResourceManagerFacade.getServiceGroups(resource type="
				+ resourceType.getName() +")");
		}
        if (this.resourceGroupCache==null) return new HashSet();
		final List value = resourceGroupCache.lookupObject(
			AdapterServiceResourceGroup.formatRTDiscriminator(resourceType));
		
        return (value == null) ? new HashSet() : new HashSet(value);
	}
    
    /**
	 * Returns a collection of all groups for the specified type and tags.
     */
	public final Set getTaggedServiceGroups(ResourceType resourceType, Tags tags) {
		if (category.isDebug4On()) {
			category.debug4("RmResourceMapping.getServiceGroups(resource type="
				+ resourceType.getName() +", tags=" + tags + ")");
		}
        if (this.resourceGroupCache==null) return new HashSet();
		final List result = resourceGroupCache.lookupGroup(
			AdapterServiceResourceGroup.formatRTDiscriminator(resourceType), tags);
		return (result == null) ? new HashSet() : new HashSet(result);
	}
    
    /**
	 * Returns a collection of all resources for the specified type and tags.
     */
	public final Set getTaggedServiceResources(ResourceType resourceType, Tags tags) {
		if (category.isDebug4On()) {
			category.debug4("RmRsourceMapping.getTaggedServiceResources(resource type="
				+ resourceType.getName() +", tags=" + tags + ")");
		}
        if (this.resourceCache==null) return new HashSet();
		final List result = resourceCache.lookupResource(
				AdapterServiceResourceGroup.formatRTDiscriminator(resourceType), tags );

		return (result == null) ? new HashSet() : new HashSet(result);
	}

    /**
	 * Get the group of the given type that has the given name or alias.
     * @param 		ResourceType - Type of group
     * @param		String - Name or alias of the group
     * @return		the group AdapteServiceResourceGroup
	 */
	public final Resource getServiceGroup(ResourceType resourceType, String name) {
		if (category.isDebug4On()) {
			category.debug4("RmResourceMapping.getServiceGroup(name="
			 	+ name + ", resource type=" + resourceType.getName()
                                + ")");
		}
		if (this.resourceGroupCache==null) return null;
		List result = resourceGroupCache.lookupObject(
			AdapterServiceResourceGroup.formatNameTypeDiscriminator(name,
			resourceType.getName()));

		return ((null != result) && (0 != result.size()) )?
			(Resource)result.get(0) : null;
    }        

    /**
	 * Given the resource object, return a set of management groups to which 
     * the resource object belongs.
	 */
	public final Set getServiceGroups(Resource resource) {
		if (category.isDebug4On()) {
			category.debug4("RmResourceMapping.getServiceGroups(resource="
			 	+ resource + ")");
		}
		List result = getServiceGroupsList(resource, null);

		// Convert
		return (result == null) ? new HashSet() : new HashSet(result);	
    }    

    /**
	 * Obtains the list of groups to which the resource belongs,
     * optionally restricted by the given tags.
	 */
	public final List getServiceGroupsList(Resource resource, Tags tags) {
		
		try {
		
		// Transient resources are answered before the cache check, so their groups resolve even
		// when no group cache is loaded. Any exception is logged and becomes null, the same as a
		// missing cache.
		if (resource.isTransient()) {
			// Transient resources are looked up through the filter manager
			return ServiceResourceFilterManager.lookup(resource);
		}
        if (this.resourceGroupCache==null) return null;

            final List groups = resourceGroupCache.lookupGroup( resource, tags );

		return groups;
		} catch (Exception e) {
			category.error(e);	
		}
		return null;
	}

	/**
	 * Registers the group discriminator of the resource with the group cache.
	 */
	final void addGroupDiscriminator(Resource resource,
		AdapterServiceResourceGroup group) {

		if (this.resourceGroupCache !=null)
			resourceGroupCache.addGroupDiscriminator(resource, group);
	}

	//----------------------------------------------------------------------------
	// Public access to OM cache
	//----------------------------------------------------------------------------
	
	/**
	 * Public access to cs resource cache
	 *
	 */
	public final Resource findServiceResource(ResourceKey key) {
        if (this.resourceCache==null) return null;
	   return (Resource)resourceCache.findObject(key);
	}

	/**
	 * Access to cs group cache
	 *
	 */
	final AdapterServiceResourceGroup findServiceGroup(ResourceKey key) {
        if (this.resourceGroupCache == null) return null;
		return 	(AdapterServiceResourceGroup)resourceGroupCache.findObject(key);
	}

	//----------------------------------------------------------------------------
	// Internal workings
	//----------------------------------------------------------------------------
	
	/**
	 * Create resource remotely
	 *
	 */
	private final Resource createResourceRemotely(ResourceType resourceType, String name) {
		
       // Returns null with no error when no session or cache is set up yet. This makes the caller
       // retry until its loop runs out.
       if (resourceManagementSession==null || this.resourceCache==null) return null;
        
       try {
            // The value is given an empty alias list, the current time and the adapter name as
            // creator. The cast assumes that discoverable types are always
            // AdapterServiceResourceType; any other type ends in the catch below and gives null.
            ResourceValue newValue = new ResourceContent();
            newValue.setUserLabel(name);
            newValue.setAliases(new Vector());
            newValue.setResourceTypeKey(
				((AdapterServiceResourceType)resourceType).getEntityKey());
            newValue.setCreationDate(
				new Timestamp(System.currentTimeMillis()));
			newValue.setCreator(adapterName);
			newValue.setGI("");

            newValue = resourceManagementSession.createResource(newValue);
            // The RM's (031) values are no om entity values: the cache takes their wrapper.
            AdapterServiceResource created = new AdapterServiceResource(newValue);

			resourceCache.addResource(created);
            Resource result = (Resource)resourceCache.getObject(created.getEntityKey());
            return result;

		} catch( Exception e) {
			if (category.isDebug4On()) {
				category.debug4("Failed to create resource " + name + ": " + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Create group remotely (in OM) and add it to the group cache
	 */
	private final Resource createRGRemotely(ResourceType resourceType,
		String name) throws OMException, CacheException {

       if (rgManagementSession==null || this.resourceGroupCache==null) return null;

       try {
            ResourceGroupValue newValue = new ResourceGroupContent();
            newValue.setUserLabel(name);
            newValue.setAliases(new Vector());
            newValue.setResources(new ArrayList());
            newValue.setResourceTypeKey(
				((AdapterServiceResourceType)resourceType).getEntityKey());
            newValue.setCreationDate(
				new Timestamp(System.currentTimeMillis()));
			newValue.setCreator(adapterName);
			newValue.setGI("");
			
            newValue = rgManagementSession.createResourceGroup(newValue);
            AdapterServiceResourceGroup created = new AdapterServiceResourceGroup(newValue);

			// The group is cached right after it is created, so the caller's next loop pass finds
			// it and does not try to create it again.
			resourceGroupCache.addResourceGroup(created); //Imp To add here to avoid re-adding
			return (Resource)resourceGroupCache.getObject(created.getEntityKey());

        } catch( DuplicateKeyException e) {
			
			if (category.isDebug4On()) {
				category.debug4("Failed to create group " + name + ": " + e.getMessage());
			}	
		}
		return null;
    }

	//----------------------------------------------------------------------------
	// Connecting to OM
	//----------------------------------------------------------------------------

	/**
	 * Connect to ResourceManagement session
	 *
	 */
	private final void setupResourceSessions( SessionLocator locator )
		throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException {

		if (category.isDebug4On())
			category.debug4("RmResourceMapping:setupResourceSessions()");

		// New OM - Connectivity Service
		resourceManagementSession = (ResourceManagementSession)locator.lookupSession(
                "RESOURCES",  "Management","DEFAULT");
		
		if (category.isDebug4On()) {
			category.debug4("Found Resource management session: "
				+ resourceManagementSession.getEntityType());
		}

        resourceEventSession = (EventSession)locator.lookupSession( 
                "RESOURCES",  "Event", "DEFAULT");
		
		if (category.isDebug4On()) {
			category.debug4("Found Resource Event Session: "
				+ resourceEventSession.getEntityType());
		}
	}

	/**
	 * Connect to ResourceType session
	 *
	 */
	private final void setupRTSessions( SessionLocator locator )
		throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException {

		if (category.isDebug4On())
			category.debug4("RmResourceMapping:setupRTSessions()");
			
		// New OM - Connectivity Service
        rtManagementSession = (RTManagementSession)locator.lookupSession(
                "RESOURCETYPE", "Management", "DEFAULT");
		
		if (category.isDebug4On()) {
			category.debug4("Found ResourceType Management Session: "
				+ rtManagementSession.getEntityType());
		}

        rtEventSession = (EventSession)locator.lookupSession( 
                "RESOURCETYPE", "Event", "DEFAULT"); 

		if (category.isDebug4On()) {
			category.debug4("Found ResourceType Event Session: "
				+ rtEventSession.getEntityType());
		}
	}
	//----------------------------------------------------------------------------

	/**
	 * Connect to ResourceGroup session
	 *
	 */
	private final void setupRGSessions( SessionLocator locator )
		throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException {

		if (category.isDebug4On())
			category.debug4("RmResourceMapping:setupRGSessions()");
			
		// New OM - Connectivity Service
        // The RM (031) serves the groups through its RESOURCES sessions (their events: RESOURCEGROUP).
        rgManagementSession = (ResourceManagementSession)locator.lookupSession(
                "RESOURCES", "Management", "DEFAULT");
		
		if (category.isDebug4On()) {
			category.debug4("Found ResourceGroup Management Session: "
				+ rgManagementSession.getEntityType());
		}

        rgEventSession = (EventSession)locator.lookupSession( 
                "RESOURCEGROUP", "Event", "DEFAULT"); 

		if (category.isDebug4On()) {
			category.debug4("Found ResourceGroup Event Session: "
				+ rgEventSession.getEntityType());
		}
	}
}
