/*
 * Puts one RmResourceMapping and the ResourceMappingController behind the resource, group and type
 * lookup and creator interfaces. getInstance creates a single shared object, and
 * doPhaseTwoInitialisation must run next: it reloads the RM mappings, initialises the controller,
 * marks discoverable types, and registers the facade with the component manager and batch
 * registration. Name lookups first pass the alias through the controller's custom mappings when
 * the type has any, then delegate to RmResourceMapping. Key, group, set and type lookups delegate
 * directly.
 */
package com.caldazo.sm.sqm.resource;

import com.caldazo.component.ComponentException;
import com.caldazo.component.ComponentManager;
import com.caldazo.config.ConfigurationException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.sm.api.resource.mapping.ResourceMapping;
import com.caldazo.sm.api.resource.mapping.ResourceMappingResolver;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.rm.mapping.ResourceMappingController;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceCreator;
import com.caldazo.sm.shared.interfaces.resource.ResourceGroupCreator;
import com.caldazo.sm.shared.interfaces.resource.ResourceGroupLookup;
import com.caldazo.sm.shared.interfaces.resource.ResourceLookup;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.resource.ResourceTypeLookup;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResourceType;
import com.caldazo.sm.sqm.resource.mapping.rmom.RmResourceMapping;
import com.caldazo.sm.sqm.shared.exceptions.cache.ObjectNotFoundException;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitRegistration;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One object implements all these interfaces so that phase two can register the same instance
 * under each interface key.
 */
public final class ResourceManagerFacade implements 
	ResourceLookup, ResourceTypeLookup, ResourceGroupLookup,ResourceCreator,ResourceGroupCreator,
	BatchCommitActor {

	/**
	 * Set by the first getInstance call; until then getRmResourceMapping returns null.
	 */
	private static ResourceManagerFacade instance = null;


	private static final String TOOLKIT_AUTOCREATED_COMMENT="Autocreated";
	
	/**
	 * Despite the name, this text goes before the original name, so "disk1" becomes
	 * "Mapped_disk1".
	 */
	private static final String TOOLKIT_AUTOCREATED_SUFFIX = "Mapped_";
	
	/**
	 * Cached length (7) used both for the bounds check and as the copy offset of the original name
	 * in the buffer.
	 */
	private static final int TOOLKIT_AUTOCREATED_SUFFIX_LG = TOOLKIT_AUTOCREATED_SUFFIX.length();

	/**
	 * Caps prefix plus name length and sizes each per-thread buffer, so the check in
	 * createOrReferenceResource keeps getChars inside the array.
	 */
	private static final int MAPPED_NAME_MXLEN = 512;
	
	/**
	 * Holds one char array per thread, created lazily by getTmpBuffer, so threads building names
	 * at the same time never share a buffer.
	 */
	private static final ThreadLocal tmpBuffers = new ThreadLocal();
	
	CTLogger category = LoggingManager.getLogger(ResourceManagerFacade.class);
	
	private final ComponentManager componentManager;

	private final RmResourceMapping rmResourceMapping;
	
	private final ResourceMappingController resourceMappingController;


	/**
	 * Private so instances come only from getInstance; collaborators are fetched once here and
	 * held for the object's life.
	 */
	private ResourceManagerFacade() {
		
		if(category.isDebug4On()){
			category.debug4("ResourceManagerFacade()");
		}
		componentManager = ComponentManager.getInstance();		
		resourceMappingController = ResourceMappingController.getInstance();		
		rmResourceMapping = new RmResourceMapping();		
	}
	
	/**
	 * The first call builds the instance and later calls return that same object.
	 */
	public final static ResourceManagerFacade getInstance() {
		if( instance == null )
			instance = new ResourceManagerFacade();
		return instance;
	}

	/**
	 * The order matters: mappings are reloaded before discoverable flags are set on the types they
	 * return, and the facade is registered only after both loads have been attempted.
	 */
	public final void doPhaseTwoInitialisation(){
		category.debug4("ResourceManagerFacade:reloadResourcesAndGroups()");

		long startLoadTime = System.currentTimeMillis();
		try {
			category.trace(5);
			rmResourceMapping.reload();
			// Elapsed time in whole seconds; integer division truncates, so 1999 ms is reported as
			// 1.
			Object[] params={new Long((System.currentTimeMillis()-startLoadTime)/1000)};
			category.trace(6,params);
		}
		catch (AdapterException exception){
			// An AdapterException during reload ends the JVM with status -1, while any other
			// exception is only logged and initialisation continues.
			category.error(exception);
			System.exit(-1);
		}catch (Exception ex){
			category.error(ex);
		}
		

		// CUSTOM MAPPINGS TOOLKIT LOADING!
		try {
			category.trace(7);
			startLoadTime = System.currentTimeMillis();		
			// A ConfigurationException here is only logged; the discovery flags and registrations
			// below still run.
			resourceMappingController.initialise();
			Object[] params={new Long((System.currentTimeMillis()-startLoadTime)/1000)};
			category.trace(8,params);
		}
		catch (ConfigurationException toolkitInitException){
				category.error(toolkitInitException);
		}

		
		// Ask the ResourceMappingController for its resource types and set the
		// custom mapper 'discoverable' flag on those it reports as discoverable.
		
		String[] listOfResourceTypes = resourceMappingController.getResourceTypeNames();
		AdapterServiceResourceType resType = null;
		
		// A null name array skips flagging entirely, and null entries inside it are skipped one by
		// one.
		if (listOfResourceTypes != null){
			
			int nbResTypes= listOfResourceTypes.length;
			
			for (int i=0; i<nbResTypes; i++){
				if (listOfResourceTypes[i] == null) continue;
				if(resourceMappingController.isResourceTypeDiscoverable(listOfResourceTypes[i])){
					// The cast expects an AdapterServiceResourceType; a null result for a name the
					// RM does not know is skipped without logging.
					resType = (AdapterServiceResourceType) getResourceType(listOfResourceTypes[i]);
					if (resType!=null){
						category.debug3("Custom mappings: setting the discovery flag for " + listOfResourceTypes[i]);

						resType.setCustomMapperDiscoverable(true);
					}
				}
			}// for
		}

		// register facades with the component manager...
		componentManager.register( ResourceTypeLookup.class ,this );		
		// The same instance serves every lookup and creator key, including the type lookup
		// registered just above, so any caller resolving these interfaces reaches this facade.
		componentManager.register( ResourceLookup.class ,this);		
		componentManager.register( ResourceGroupLookup.class,this );		
		componentManager.register( ResourceCreator.class, this );		
		componentManager.register( ResourceGroupCreator.class, this );		
				
		
		// Mapping resolution is served by the controller itself rather than by this facade.
		componentManager.register(ResourceMappingResolver.class,resourceMappingController);
		
		try {
			// If no BatchCommitRegistration can be obtained, the ComponentException is dropped and
			// the facade simply takes no part in batches.
			BatchCommitRegistration lBatchCommitRegistration = (BatchCommitRegistration) componentManager.getImplementation( BatchCommitRegistration.class);		
			if(lBatchCommitRegistration != null) {
				lBatchCommitRegistration.registerNonEssential(this);
				if( category.isDebug1On()) {
					category.debug1("Registered the ResourceManagerFacade as a Batch actor...");
				}
			}
	  }
	  catch( ComponentException ex ){
	  }
		
		category.debug4("ResourceManagerFacade:doPhaseTwoInitialisation() completed.");

	}


	/**
	 * Reloads only resources and groups, not types or custom mappings; failures are logged, not
	 * thrown.
	 */
	public final void reloadResourceAndGroups(){
		try {
			rmResourceMapping.reloadResourcesAndGroups();
		} catch (Exception ex) {
			category.error(ex);
		}
	}
	

	public final Resource getResource(ResourceType aResourceType, String aResourceName, String aQualifier){
		
		//if no qualifier is defined
		if(aQualifier == null){
			return getResource(aResourceType, aResourceName);
		}
		
		// A qualified lookup never goes through getServiceResource; a mapped name produces a
		// transient resource, and no mapping produces null.
		// The RM's mappings take the index of the qualifier among their mapping qualifiers.
		ResourceMapping resMapping = resourceMappingController.getMapping(aResourceType.getName(), null);
		// The qualifier's position in the mapping's qualifier list picks the mapping index: with
		// qualifiers {"A","B"}, qualifier "B" gives index 1, and an unlisted qualifier gives -1,
		// which is passed on as is.
		String mapped = (resMapping==null)?null:resourceMappingController.getResourceMapping(aResourceType.getName(),
				aResourceName, null,Arrays.asList(resMapping.getMappingQualifiers()).indexOf(aQualifier));
		
		return (mapped==null)?null:rmResourceMapping.createServiceTransientResource(aResourceType,mapped);
	}

	/**
	 * With custom mappings for the type, the alias is resolved at index 0 and kept unchanged when
	 * unresolved; for example "db1" mapped to "DB_PROD" is looked up as "DB_PROD".
	 */
	public final Resource getResource( ResourceType aResourceType, String aResourceName ) {
		if(category.isDebug3On()) {
			category.debug3(
												"ResourceManagerFacade.getResource(alias="+ aResourceName+
												", resource type = "+ (aResourceType != null ? aResourceType.getName():" <not set>")+")" );
		}
		// A null type returns null before any mapping work; the debug line above already copes
		// with null.
		if(aResourceType == null ) return null;
			
		//CUSTOM MAPPING TOOLKIT
		String customMappedAlias = null;
		String resType = aResourceType.getName();
		if (resourceMappingController.hasMappings(resType)) {
			customMappedAlias = resourceMappingController.getResourceMapping(resType, aResourceName, null, 0);
			if (customMappedAlias == null) {
				customMappedAlias = aResourceName;
			}
		}
		//END CUSTOM MAPPING
		else{
			customMappedAlias = aResourceName;
		}
		return rmResourceMapping.getServiceResource(aResourceType, customMappedAlias);
	}

	/**
	 * Group names are not passed through the custom mappings, unlike resource names in
	 * getResource.
	 */
	public final Resource getResourceGroup( ResourceType  resourceType, String aResourceGroupName) {
		if( category.isDebug3On() ) {
			category.debug3(
												"ResourceManagerFacade.getResourceGroup(alias=" + aResourceGroupName +
												", resource type = " + (resourceType != null ? resourceType.getName() : " <not set>")+")" );
		}
		Resource resource =	rmResourceMapping.getServiceResourceGroup( resourceType, aResourceGroupName );
		return resource;
	}

	public final Resource getResource(ResourceKey aKey){
		// A null key fails fast with IllegalArgumentException instead of reaching
		// RmResourceMapping.
		if( aKey == null ){
			throw new IllegalArgumentException(	"Resource key is null");
		}
		return rmResourceMapping.getServiceResource(aKey);
	}




	public final Resource getResourceGroup(ResourceKey aKey){
		// A null group key is rejected the same way as a null resource key.
		if( aKey == null ){
			throw new IllegalArgumentException(
																				 "Resource group key is null");
		}
		return rmResourceMapping.getServiceResourceGroup(aKey);
	}

	public final Set getResources(ResourceType aResourceType) {
		if( category.isDebug3On() ) {
			category.debug3(
												"ResourceManagerFacade.getResources(resource type="
												+ aResourceType.getName()+")" );
		}
		Set resources =	rmResourceMapping.getServiceResources(aResourceType);
		return resources;
	}
	
	
	public final Set getResources(ResourceType aResourceType, Tags aTags) {
		if( category.isDebug3On() ) {
			category.debug3(
												"ResourceManagerFacade.getResources(resource type="
												+ aResourceType.getName()+" tags = "+aTags+")" );
		}
		return rmResourceMapping.getTaggedServiceResources(aResourceType, aTags);
	}
	
	

	public final boolean isTransientResource( ResourceType lResourceType ) {
		return rmResourceMapping.isServiceTransientResource( lResourceType );
	}

	public final Resource createTransientResource( ResourceType lResourceType, String lAlias ) {
		return rmResourceMapping.createServiceTransientResource( lResourceType, lAlias );
	}


	/**
	 * Resolves the name through the type's custom mapping at index 0 and then creates or
	 * references the resource under the resulting name.
	 */
	public final Resource createOrReferenceResource( ResourceType resourceType, String name ) {
		
		if( category.isDebug3On() ) {
			category.debug3("ResourceManagerFacade.createOrReferenceResource(resource type="
															+ resourceType.getName() + ", alias=" + name + ")" );
		}
		String serviceResourceName = name;
		
		//THE CUSTOM MAPPING TOOLKIT
		String resType = resourceType.getName();
		ResourceMapping resMapping =
			resourceMappingController.getMapping(resType, null);
		if (resMapping != null)
			{
			String resolvedAlias =
				resMapping.resolveSingle(name, 0);
			// Unresolved names are considered for auto-creation only when the mapping's discovery
			// policy is 1; any other policy keeps the original name.
			if(resolvedAlias == null) {
				// try to auto-create the mapping when the manager allows discovery
				if(resMapping.getDiscoveryPolicy() == 1)
				{
					// Build the mapped name: suffix + name
					int nameLg  = name.length();
					int totalLg = nameLg+TOOLKIT_AUTOCREATED_SUFFIX_LG;
					// Checked before copying so the buffer is never overrun: a 506-char name gives
					// 513 and throws an Error rather than a checked exception.
					if (totalLg > MAPPED_NAME_MXLEN) {
						throw new Error("Resource Name exceeded MAPPED_NAME_MXLEN:" + totalLg + ", please contact support.");
					}
					// The buffer is reused per thread; only the first totalLg chars go into the
					// new String, so leftovers from a longer earlier name are ignored.
					char[] value = getTmpBuffer();
					TOOLKIT_AUTOCREATED_SUFFIX.getChars(0, TOOLKIT_AUTOCREATED_SUFFIX_LG, value, 0);
					name.getChars(0, nameLg, value, TOOLKIT_AUTOCREATED_SUFFIX_LG);
					resolvedAlias = new String(value, 0,totalLg);
					if (category.isDebug4On())
						category.debug4("Trying to auto-create mapped resource <" + name + "> in custom mapping manager " + resMapping.getName());
					// The RM's mappings are read from their files and take no new entries.
					boolean createSuccessful = false;
					if (category.isDebug4On())
						category.debug4("Auto-creation of resource <" + name + "> in custom mapping manager " + resMapping.getName() + " returned " + createSuccessful);
					
					// The prefixed name replaces the original only when creation reports success;
					// otherwise the original name is passed on.
					if(createSuccessful) {
						serviceResourceName = resolvedAlias;
					}
				}
			}
			else if(resolvedAlias.length() > 0  ){
				serviceResourceName = resolvedAlias;						
			}
		}
		return rmResourceMapping.createOrReferenceServiceResource( resourceType, serviceResourceName );
	}

	/**
	 * Group creation takes the name directly, with no custom mapping step.
	 */
	public final Resource createOrReferenceRG( ResourceType resourceType, String name ) {
		if( category.isDebug3On() ) {
			category.debug3("ResourceManagerFacade.createOrReferneceRG(resource type="
															+ resourceType.getName() + ", name=" + name + ")" );
		}
		return rmResourceMapping.createOrReferenceServiceResGrp( resourceType, name );
	}

	public final ResourceType getResourceType( EntityKey aKey ) throws ObjectNotFoundException{
		return rmResourceMapping.getServiceResourceType(aKey);
	}

	public final ResourceType getResourceType( String name ) {
		if( category.isDebug3On() ) {
			category.debug3( "ResourceManagerFacade.getResourceType(name="+ name +")");
		}
		return rmResourceMapping.getServiceResourceType( name );
	}

	public final Set getGroups(ResourceType aResourceType) {
		if( category.isDebug3On() ) {
			category.debug3("ResourceManagerFacade.getGroupsByType(resource type="
															+ aResourceType.getName()+")" );
		}
		Set res = rmResourceMapping.getServiceGroups( aResourceType );
		return res;
	}

	public final Resource getGroup(ResourceType aResourceType, String aGroupName) {
		if( category.isDebug3On() ) {
			category.debug3("ResourceManagerFacade.getGroup(name=" + aGroupName +
															", resource type=" + aResourceType.getName() + ")" );
		}
		return rmResourceMapping.getServiceGroup( aResourceType, aGroupName);
	}

	public final Set getGroups(Resource aResource){
		if( category.isDebug3On() ) {
			category.debug3("ResourceManagerFacade.getGroups(resource="
															+ aResource +  ")"  );
		}

		// Null tags are passed, and the list is copied into a HashSet, so duplicate groups
		// collapse and list order is lost.
		List list = getGroupsList( aResource, null );
		return new HashSet(list);
	}
	
	public final Set getGroups(ResourceType aResourceType,Tags aTags) {
		if(category.isDebug3On()) {
			category.debug3(
												"ResourceManagerFacade.getGroups(resource="
												+ aResourceType+", tags=" + aTags +  ")");
		}

		return rmResourceMapping.getTaggedServiceGroups(aResourceType, aTags);

	}

	public final List getGroupsList(Resource resource, Tags tags ){
		return rmResourceMapping.getServiceGroupsList( resource, tags );
	}

	public final Resource findResource(ResourceKey resourceKey){
		return rmResourceMapping.findServiceResource( resourceKey );
	}
	
	/**
	 * Static access to the RM mapping of the shared instance; returns null if getInstance has not
	 * yet been called.
	 */
	public static RmResourceMapping getRmResourceMapping(){
		if(instance != null ){
			return instance.rmResourceMapping;
		}else{
			return null;
		}
	}
	
	/**
	 * Returns a per-thread buffer of MAPPED_NAME_MXLEN chars used to build
	 * auto-created mapped names.
	 */
	private static char[] getTmpBuffer(){
		// The first call on a thread allocates and stores the array, and later calls on that
		// thread return the same array, so callers must copy out their result before calling
		// again.
		char[] so = (char[])tmpBuffers.get();
		if( so == null ){
			so = new char[MAPPED_NAME_MXLEN];
			tmpBuffers.set( so );
		}
		return so;
	}

	/**
	 * Emits only the start and end traces; BatchException is declared but never thrown here.
	 */
	public void saveBatch(BatchData brtbd) throws BatchException {
	    category.trace(9);        
	    // The RM's custom mappings are read-only (no batch update to prepare or commit).
	    category.trace(10);
	}
	
	public void undoBatch(BatchData brtbd) throws BatchException {
	    // NOT YET SUPPORTED!
	}
}
