/*
 * Creates, modifies, deletes and searches resources and resource groups, and hands provisioning
 * requests to resource or group processors. Most write methods validate their input and work
 * through a ResourceApi and the tag, alias and group helpers on a pooled write connection. They
 * then save persistSession, commit, and only afterwards fire a Create, Update or Delete event; on
 * failure they roll back both the connection and persistSession, and release the connection in a
 * finally block. Searches turn names, types and rollup levels into a ResourceFilterList plus an
 * optional Clause, and return an iterator over an open result set that the caller must release.
 * doPhaseTwoInitialisation must follow construction to supply the data source type and GI servers.
 */
package com.caldazo.sm.rm.dom.resource.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolAccess;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.DuplicateKeyException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.persist.PersistenceException;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.search.SearchOrder;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.rm.dom.group.GroupResourceHelper;
import com.caldazo.sm.rm.dom.group.ResourceGroupContent;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.group.persist.PersistentRGContent;
import com.caldazo.sm.rm.dom.group.persist.PersistentRGDescriptor;
import com.caldazo.sm.rm.dom.group.provision.processor.GroupServiceProcessor;
import com.caldazo.sm.rm.dom.resource.DeletionNumberHelper;
import com.caldazo.sm.rm.dom.resource.ResourceAliasFinder;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.dom.resource.ResourceFilter;
import com.caldazo.sm.rm.dom.resource.ResourceFilterList;
import com.caldazo.sm.rm.dom.resource.ResourceIterators;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.ResourceValueResultIterator;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;
import com.caldazo.sm.rm.dom.resource.aliases.PersistentAliasDescriptor;
import com.caldazo.sm.rm.dom.resource.aliases.ResourceAliasHelper;
import com.caldazo.sm.rm.dom.resource.hierarchy.HierarchyContent;
import com.caldazo.sm.rm.dom.resource.persist.ResourceApi;
import com.caldazo.sm.rm.dom.resource.persist.ResultSetWrapper;
import com.caldazo.sm.rm.dom.resource.provision.processor.ResourceServiceProcessor;
import com.caldazo.sm.rm.dom.resource.query.Clause;
import com.caldazo.sm.rm.dom.resource.query.QueryForResourcesByAliases;
import com.caldazo.sm.rm.dom.resource.query.QueryForResourcesInIdSet;
import com.caldazo.sm.rm.dom.resource.query.QueryForResourcesInNameTypeSet;
import com.caldazo.sm.rm.dom.resource.query.RMQueryFilterFactory;
import com.caldazo.sm.rm.dom.resource.tags.PersistentTagDescriptor;
import com.caldazo.sm.rm.dom.resource.tags.ResourceTagHelper;
import com.caldazo.sm.rm.dom.resource.tags.ResourceTagType;
import com.caldazo.sm.rm.dom.type.ResourceTypeResultIterator;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSessionServer;
import com.caldazo.sm.rm.dom.type.support.ResourceTypeComparators;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;
import com.caldazo.sm.rm.om.common.ResourceIterator;
import com.caldazo.sm.rm.om.sessions.GenericManagementServer;
import com.caldazo.sm.rm.persist.PersistenceManager;
import com.caldazo.sm.rm.persist.PersistenceSession;
import com.caldazo.sm.rm.util.Dependency;
import com.caldazo.sqm.data.type.service.session.DSTManagerRemote;
import com.caldazo.sqm.gi.service.session.GIManagerRemote;
import com.caldazo.sqm.gi.service.spi.transfer.GI;
import com.caldazo.sqm.gi.service.transfer.GIValue;
import com.caldazo.sqm.gi.util.GIManagementException;
import com.caldazo.transaction.common.TransactionException;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *   This is the implementation of the ResourceManagementInterface.  It is used to
 * manage resources.  This includes creating, deleting and querying.
 *
 *
 */
public class ResourceManagementSessionServer extends GenericManagementServer
                                             implements ResourceManagementSessionRemote,
                                                        ResourceAliasFinder{

    static final long serialVersionUID = -6564437810299240940L;
    /**
     * Returned by queryResourceParents when the resource has no parents, so no query runs; being
     * zero length, one instance serves every call.
     */
    private static ResourceValue[] EMPTY_TABLE = new ResourceValue[0];

    /**
     * Obtained once in initialise and shared by every operation here; its save and rollback calls
     * bracket each write, and its pool supplies the connections from getConnection. Every create,
     * modify, delete and move method is synchronized on this instance, while several read methods,
     * such as queryResources and findAliases, are not.
     */
    private PersistenceSession persistSession = null;

    public static final char WILDCARD = '*';

    /**
     * Set by doPhaseTwoInitialisation and null before it; searchForDataSourceTypeNames locks on
     * it, and validateAliasDSTs queries it when given no names.
     */
    private DSTManagerRemote dsTypeServer = null;

    /**
     * Set by doPhaseTwoInitialisation; createGIEntity uses it to read the UI and DB delimiters and
     * to look up or create GI entries.
     */
    private GIManagerRemote giServer = null;

    /**
     * Order matters: provision sends a request whose agent name matches index 0 to
     * ResourceServiceProcessor, and every other name, matched or not, to GroupServiceProcessor.
     */
    private static final String[] PROVISIONING_AGENTS = {"resourceAgent","resourceGroupAgent"};

    /**
     * Builds, creates, modifies and deletes computation tags; initialise replaces this instance
     * with a fresh one.
     */
    private ResourceTagHelper resourceTagHelper = new ResourceTagHelper();

    /**
     * Created in initialise; reads and deletes stored aliases for modifyResource and
     * moveResourceAliases.
     */
    private ResourceAliasHelper resourceAliasHelper = null;

    /**
     * Supplied by doPhaseTwoInitialisation, which rejects null.
     */
    private DeletionNumberHelper deleteNumberHelper = null;

    /**
     * Source of the resource type maps, rollup level maps and type lookups, and passed to every
     * ResourceApi built here.
     */
    private final RTManagementSessionServer rtServer;

    /**
     * Created in initialise; modifyResourceGroup uses it to clear a group's member rows before
     * storing the new ones.
     */
    private GroupResourceHelper groupResourceHelper = null;

    /**
     * Order in this constructor: the base class is set up with the RESOURCES name, rtServer is
     * stored, initialise registers descriptors and opens persistSession, and only then is the
     * instance published through ResourceManagementServerReference. The two remote servers are
     * still null at that point until doPhaseTwoInitialisation runs.
     */
    public ResourceManagementSessionServer(RTManagementSessionServer rtServer)
    		throws RemoteException {
        super("RESOURCES");
        this.rtServer = rtServer;
        initialise();
        ResourceManagementServerReference.instance().setServer(this);
    }


    /**
     * Registers the alias, tag and group descriptors with the persistence manager before asking it
     * for persistSession. Any failure becomes a RemoteException carrying only the message, so the
     * original exception type and stack are not kept.
     */
    private void initialise() throws RemoteException{
        PersistenceManager manager = PersistenceManager.getPersistenceManager();

        resourceTagHelper = new ResourceTagHelper();
        resourceAliasHelper = new ResourceAliasHelper();
        groupResourceHelper = new GroupResourceHelper();
        try {
            //register any persitence handlers
            manager.register(new PersistentAliasDescriptor());
            manager.register(new PersistentTagDescriptor());
            manager.register(new PersistentRGDescriptor());
            persistSession = manager.getPersistenceSession();
        } catch (Exception exception) {
            throw new RemoteException(exception.getMessage());
        }
    }

    //phase 2 intialise - called once phase 1 has completed
    public void doPhaseTwoInitialisation(DSTManagerRemote dsTypeServer,
    									 GIManagerRemote giServer,
	            						 DeletionNumberHelper deleteNumberHelper)
            				throws Exception{
        // Only the deletion number helper is checked here; the two remote servers are stored
        // exactly as given.
        if(deleteNumberHelper==null){
            throw new IllegalArgumentException(category.error(534));
        }
        this.deleteNumberHelper = deleteNumberHelper;
        this.dsTypeServer = dsTypeServer;
        this.giServer = giServer;
    }


    /**
     * returns a list of Agent names which indicate what types of requests that
     * the RM can process
     * @return String[]
     * @throws RemoteException
     */
    public String[] getProvisioningAgents(SecurityContext context) throws RemoteException {
        // Returns the shared static array itself rather than a copy.
        return PROVISIONING_AGENTS;
    }

    /**
     * sends a ProvisioningRequest to the RM for processing
     * @param request RMS
     * @throws RemoteException
     */
    public synchronized ProvisioningStatus provision(ProvisioningRequest request, SecurityContext context)
                            throws ProvisionException, RemoteException{
        // Synchronized, so this server handles one provisioning request at a time; a null request
        // is rejected before any processor is built.
        if(request==null) {
          throw new RemoteException
              (category.error(514));
        }

        //get details from request
        String agentName = request.getAgentName();

        //check type of request and process
        int i=0;
        // This linear scan leaves i at the index of the matching agent name, or at
        // PROVISIONING_AGENTS.length when none matches. For example, resourceAgent gives 0,
        // resourceGroupAgent gives 1, and an unknown or null name gives 2, since equals(null) is
        // false.
        for(; i<PROVISIONING_AGENTS.length && !PROVISIONING_AGENTS[i].equals(agentName); i++);

        // Only index 0 has its own case, so index 1 and the no-match value 2 both reach the
        // default and go to the group processor. Each call builds a new processor that gets this
        // server as its callback.
        switch(i){
            case 0:
                ResourceServiceProcessor resProcessor =
                    new ResourceServiceProcessor(request, this);
                return resProcessor.process();

            default:
                GroupServiceProcessor grpProcessor =
                        new GroupServiceProcessor(request, this);
                return grpProcessor.process();
        }

    }


    //---------------remote access --------------------//
    public Session makeProxy() throws RemoteException, OMIllegalStateException {
        // Wraps this server in a ResourceManagementSessionProxy for remote access.
        return new ResourceManagementSessionProxy(this);
    }

    /**
     * Delegates to the two-argument form with a null list of data source type names.
     */
    public synchronized ResourceValue createResource(ResourceValue value)
                                                     throws OMException{
		return createResource(value, null);
    }

    /**
     * Creates a group in one transaction: the group row through ResourceApi, its computation tags
     * and the GI entry for its type. It then saves, commits and fires a RESOURCEGROUP Create
     * event. Unlike createResource, it stores no aliases.
     */
    public synchronized ResourceGroupValue createResourceGroup(
                                                ResourceGroupValue value)
                                                throws RemoteException,
                                                       OMException{
        if(value==null){
          throw new OMIllegalArgumentException
              (category.error(75));
        }
        // The creation date is stamped on the caller's object before any check, so it stays set
        // even when validation below fails.
        value.setCreationDate(new Date());

        GenericPoolConnection connx = null;
        try{
            EntityKey resourceTypeKey = value.getResourceTypeKey();
            Object resourceTypePKUID = resourceTypeKey == null ? null : resourceTypeKey.getPrimaryKey();

            // Both the type key and its primary key must be present; the primary key is later
            // written with every computation tag.
            if(resourceTypeKey==null || resourceTypePKUID==null){
              throw new OMIllegalArgumentException
                  (category.error(273));
            }

            //create resource
            connx = getConnection();
            // This ResourceApi is bound to the write connection, so its writes belong to the
            // transaction committed below.
            ResourceApi api = new ResourceApi(persistSession,
                                              connx.getConnection(), rtServer);
            // The returned value replaces the argument, so the resource key used for tags and the
            // event below is the one ResourceApi produced.
            value = api.createResourceGroup(value);

            //save compulation tags
            List<String> computationTags = ((ResourceGroupValue)value).getInstantiationTags();
            //Store computation tags
            List resourceTags = resourceTagHelper.makeResourceTags(computationTags,
                                                 value.getResourceKey(),
                                                 resourceTypePKUID,
                                                 ResourceTagType.
                                                 COMPUTATION_TAG);
            // Tags are built from the group's instantiation tags, keyed by the new resource key
            // and the type's primary key, and created through persistSession rather than directly
            // on the connection.
            resourceTagHelper.createResourceTags(persistSession, resourceTags);

            if(category.isDebug1On()){
                Object[] array={value};
                category.trace(131,array);
            }
            // Looks up the type by key and, when the type has a GI index, makes sure a GI entry
            // exists for the group's GI context. A missing type throws OMException, which the
            // generic handler below wraps again.
            createGIEntity(value, resourceTypeKey);
            //now call back to the persist layer to save all everything
            persistSession.save();

            //commit changes
            connx.commit();

            //notify that entity has been created
            ResourceEntityValue<ResourceGroupValue> entityValue =new ResourceEntityValue<ResourceGroupValue>();
            // Listeners hear of the group only after the commit, so a rolled-back create never
            // produces an event.
            entityValue.setEntityType( "RESOURCEGROUP");
            entityValue.setResource(value);
            super.fireEventNotification(entityValue, "Create");
            return value;
        } catch(DuplicateKeyException dup){
            category.error(dup);
            // rollback and close both accept null, so a failure before getConnection returned is
            // handled the same way.
            rollback(connx);
            persistSession.rollback();
            throw dup;
        } catch (Exception e) {
            category.error(e);
            rollback(connx);
            persistSession.rollback();
            throw new OMException(e.getMessage());
        } finally {
            close(connx);
        }
    }


    /**
     * Deletes one resource unless it still belongs to a resource group, then saves, commits and
     * fires a RESOURCES Delete event.
     */
    public synchronized void deleteResource(ResourceValue value)
                                            throws RemoteException,
                                    OMException{
        if(value==null){
          throw new OMIllegalArgumentException
              (category.error(544));
        }
        GenericPoolConnection connx = null;
        try{
            connx = getConnection();
            ResourceApi api = new ResourceApi(persistSession,
                                              connx.getConnection(), rtServer);
            // Membership blocks deletion: the OMException raised here is caught by the handler
            // below, which rolls back and rethrows it wrapped with message 356.
            if(api.isResourceinResGrp(value.getResourceKey())){
                //can't delete a resource if its part of any group
                Object[] array={value.getUserLabel()};
                throw new OMException(category.error(354, array));
            }
            // Deletion runs through ResourceApi on the write connection, so it is undone by the
            // rollback if save or commit fails.
            api.deleteResource(value);

            //now call back to the persist layer to save all everything
            persistSession.save();

            //commit changes
            connx.commit();

            if(category.isDebug1On()){
                Object[] params={value};
                category.trace(355,params);
            }
            //notify that entity has been deleted
            ResourceEntityValue<ResourceValue> entityValue = new ResourceEntityValue<ResourceValue>();
            entityValue.setEntityType("RESOURCES");
            entityValue.setResource(value);
            super.fireEventNotification(entityValue, "Delete");

        } catch (Exception exception) {
            category.error(exception);
            rollback(connx);
            persistSession.rollback();
            // value is known to be non-null here because of the check at the top, so its label can
            // go into the error message.
            Object[] array={value.getUserLabel(),exception.getMessage()};
            throw new OMException(category.error(356, array));
        } finally {
            close(connx);
        }
    }


    /**
     * Deletes a group through ResourceApi with no membership check, then saves, commits and fires
     * a RESOURCEGROUP Delete event; all failures are rewrapped with message 364.
     */
    public synchronized void deleteResourceGroup(ResourceGroupValue value)
                throws RemoteException, OMException{
        if(value==null){
          throw new OMIllegalArgumentException
              (category.error(537));
        }
        GenericPoolConnection connx = null;
        try{
            connx = getConnection();
            ResourceApi api = new ResourceApi(persistSession,
                                              connx.getConnection(), rtServer);
            api.deleteResourceGroup(value);
            //now call back to the persist layer to save all everything
            persistSession.save();

            //commit changes
            connx.commit();

            if(category.isDebug1On()){
                Object[] params={value};
                category.trace(363,params);
            }
            //notify that entity has been deleted
            ResourceEntityValue<ResourceGroupValue> entityValue =  new ResourceEntityValue<ResourceGroupValue>();
            entityValue.setEntityType("RESOURCEGROUP");
            entityValue.setResource(value);
            super.fireEventNotification(entityValue, "Delete");

        } catch (Exception exception) {
            category.error(exception);
            rollback(connx);
            persistSession.rollback();
            Object[] array = {value.getUserLabel(),exception.getMessage()};
            throw new OMException(category.error(364, array));
        } finally {
            close(connx);
        }
    }

    public synchronized ResourceValue modifyResource(ResourceValue value)
                                                   throws RemoteException,
                                                   OMException{

		return modifyResource(value, null);
    }


    /**
     * Replaces a group's stored fields, GI entry, computation tags and, when a member list is
     * given, its membership, after confirming that a group with the same label, type and level
     * already exists.
     */
    public synchronized ResourceGroupValue modifyResourceGroup(
                                                ResourceGroupValue value)
                                                  throws RemoteException,
                                                         OMException{
        if(value==null){
          throw new OMIllegalArgumentException
              (category.error(148));
        }

        //get details of parameters

        Integer resourceId = value.getResourceKey();
        // resourceId, read just above, is taken before modifyResourceGroup replaces value, so the
        // tag and membership updates use the caller's key. The type key is not null-checked, so a
        // null key throws NullPointerException on the next line, before the try block and without
        // wrapping.
        EntityKey resourceTypeKey = value.getResourceTypeKey();
        Object resourceTypePKUID = resourceTypeKey.getPrimaryKey();
        // The type map is keyed by EntityKey; a key with no type is rejected before any connection
        // is taken.
        Map types = rtServer.getResourceTypeMap();
        ResourceTypeValue type = (ResourceTypeValue)types.get(resourceTypeKey);
        if(type==null){
          throw new OMIllegalArgumentException
              (category.error(592, new Object[]{resourceTypeKey}));
        }

        GenericPoolConnection connx = null;
        try{
            //check objec exists
            boolean doesExist = doesObjectExist(value, type);
            // doesObjectExist runs a name search on the current label, type and hierarchy level;
            // its exceptions and this ObjectNotFoundException reach the handler below and leave as
            // UpdateException.
            if(!doesExist){
                Object[] array={value.getUserLabel()};
                throw new ObjectNotFoundException(category.error(170,array));
            }

            String description = value.getDescription();
            String gi = value.getGI();
            Integer timeZone = value.getTimezone();

            List<String> tags=null; // Instantiation tags
            // A null instantiation tag value fails the instanceof test and leaves tags null, which
            // the tag step below treats like an empty list.
            if((value.getInstantiationTags() instanceof List)) {
              tags = (List<String>) value.getInstantiationTags();
            }
            String custom1=null;
            String custom2=null;
            String custom3=null;
            Long custom4=null;
            Long custom5=null;
            // The member id list is captured before the modify call; null means membership is left
            // as it is.
            List resources = value.getResources();

            connx = getConnection();

            ResourceApi api = new ResourceApi(persistSession,
                                              connx.getConnection(), rtServer);
            value = api.modifyResourceGroup(value);
            // Uses the type found above rather than looking it up again by key.
            createGIEntity(value, type);

            //should suppot having no tags at all!
            if(tags!=null && tags.size()>0){
                // Non-empty tags replace the stored computation tags, and a null or empty list
                // removes them all. modifyResource differs by leaving tags alone when the list is
                // null.
                resourceTagHelper.modifyResourceTags(persistSession, connx.getConnection(),
                                resourceId,
                                resourceTypePKUID,
                                tags,
                                ResourceTagType.COMPUTATION_TAG);

            }
            else{ //remove all the tags
                resourceTagHelper.deleteAllResourceTags(connx.getConnection(),
                                                        resourceId);
            }

            // A non-null list rewrites membership: deleteGroupResources is called for the group
            // first, then one row per id is created. An empty list therefore clears every member,
            // because storeResourceGroups returns at once on empty input. For example, members [3,
            // 4] become rows for 3 and 4 with DELETED set to 0.
            if(resources!=null){
                groupResourceHelper.deleteGroupResources(persistSession,
                                             connx.getConnection(),
                                             resourceId,
                                             1);
                storeResourceGroups(resources, resourceId);
            }


            persistSession.save();
            //commit changes
            connx.commit();

            //notify that entity has been updated
            ResourceEntityValue<ResourceGroupValue> entityValue =
                new ResourceEntityValue<ResourceGroupValue>();
            entityValue.setEntityType("RESOURCEGROUP");
            entityValue.setResource(value);
            super.fireEventNotification(entityValue, "Update");
            return value;
        } catch (Exception exception) {
            // Every failure, including a missing group, is reported as UpdateException with
            // message 172 after both rollbacks.
            category.error(exception);
            rollback(connx);
            persistSession.rollback();
            Object[] array={value.getUserLabel(),exception.getMessage()};
            throw new UpdateException(category.error(172, array));
        } finally {
            close(connx);
        }
    }


    /**
     * Not synchronized, and the ResourceApi is built without a connection from getConnection. The
     * returned iterator holds the open result set, so the caller must release it.
     */
    public ResourceIterator queryResources(ResourceFilterList filters, Date fromDate , Boolean loadGroupMembers)
                    throws java.rmi.RemoteException,
                           com.caldazo.om.exceptions.OMException{
        ResultSetWrapper results = null;
        try {
            ResourceApi api = new ResourceApi(persistSession, rtServer);
            results = api.getResources(filters, fromDate, loadGroupMembers, Boolean.FALSE);
            ResourceValueResultIterator iter =
                new ResourceValueResultIterator(results, filters, this, rtServer.getResourceTypeMap());

            return iter;
        } catch (Exception exception) {
            // results is still null if getResources itself failed; otherwise the statement behind
            // it is closed so it does not stay open.
            if(results!=null)
                close(results.getResultSet());
            category.error(exception);
            throw new OMException(exception);
        }
    }




    /**
     * Same as the three-argument form, with an extra Clause passed to getResources to narrow the
     * selection.
     */
    public ResourceIterator queryResources(ResourceFilterList filters,
                                              Date fromDate ,
                                              Boolean loadGroupMembers,
                                              Clause additionalClause)
                            throws java.rmi.RemoteException,
                                   com.caldazo.om.exceptions.OMException{
        ResultSetWrapper results = null;
        try {
            ResourceApi api = new ResourceApi(persistSession, rtServer);
            results = api.getResources(filters, additionalClause, fromDate,
                                       loadGroupMembers, Boolean.FALSE);
            ResourceValueResultIterator iter =
                new ResourceValueResultIterator(results, filters, this, rtServer.getResourceTypeMap());

            return iter;
        } catch (Exception exception) {
            if(results!=null)
                close(results.getResultSet());
            category.error(exception);
            throw new OMException(exception);
        }
    }

    /**
     * Returns the first match of a single name, type and level search, or null when nothing
     * matches. The iterator is released in finally whether or not a match is found; a search
     * failure propagates with itr still null.
     */
    public ResourceValue queryResource(String resourceName,
                                       String typeName,
                                       String levelName,
                                       boolean isGroup)
                        throws RemoteException, OMException{
        ResourceIterator itr=null;
        try{
            itr = searchForResourceByNameAndType( resourceName,
                                                  typeName,
                                                  rtServer.getResourceTypeNameMap(),
                                                  levelName,
                                                  isGroup);
            ResourceValue[] resourceArray = itr.getNext(1);
            if(resourceArray==null || resourceArray.length==0){
                return null;
            }else{
                return resourceArray[0];
            }  
        }finally{
            close(itr);
        }
    }
 

    /**
     * Loads the parents of a resource in one query and returns them in the order of
     * resource.getParents(), one slot per parent id. A null resource throws NullPointerException
     * at the first check.
     */
    public ResourceValue[] queryResourceParents(ResourceFilterList filter,
                                                ResourceValue resource,
                                                Date since)
                                        throws RemoteException, OMException{

        //short circuit as no parents
        if(resource.getParents()==null || resource.getParents().length==0)
            return EMPTY_TABLE;

        ResultSetWrapper results = null;
        ResourceValueResultIterator itr=null;
        try {
            ResourceApi api = new ResourceApi(persistSession, rtServer);
            results = api.getResourceParents( filter, resource, since);

            itr =  new ResourceValueResultIterator(results, filter, this,rtServer.getResourceTypeMap());

            //create the list and convert to the correct type
            Map<Integer, ResourceValue> parents = new HashMap<Integer, ResourceValue>();
            ResourceValue value;
            // Batches are drained until an empty or null one arrives; the first asks for 9 rows
            // and later ones for 10. Results go into a map keyed by resource key, so a parent
            // returned twice is kept once.
            ResourceValue[] values = itr.getNext(9);
            while(values!=null && values.length>0){
                for (int i = 0; i < values.length; i++) {
                    value = values[i];
                    parents.put(value.getResourceKey(), value);
                }
                values = itr.getNext(10);
            }

            // The output array aligns with the parent id array, and ids that are null or missing
            // from the results leave null slots. For example, parent ids [7, null, 9] with only 9
            // found give [null, null, resource 9].
            values = new ResourceValue[resource.getParents().length];

            //order them for the correct order
            Integer parentId;
            for (int i = 0; i < resource.getParents().length; i++) {
                parentId = resource.getParents()[i];
                if(parentId != null)
                    values[i] = parents.get(parentId);
            }
            return values;

        } catch (Exception exception) {
            // On failure the result statement is closed here, and the finally block also releases
            // the iterator when one was built.
            if(results!=null)
                close(results.getResultSet());
            category.error(exception);
            throw new OMException(exception);
        } finally {
            close(itr);
        }

    }

    /**
     * Not synchronized. Lists the members of one resource group with their attributes in two
     * passes: it reads the member ids, then searches those ids at the rollup type and level named
     * by the filters. A group with no members returns an empty iterator without the second query.
     */
    public ResourceIterator queryResourcesForResourceGroup(Integer resGrpId,
                                                           ResourceFilterList filters)
                                                throws RemoteException,
                                                       OMException{
        ResultSet results=null;
        List<Integer> ids = new ArrayList<Integer>();
        // Built before the try blocks and without a connection from getConnection; both passes use
        // it.
        ResourceApi api = new ResourceApi(persistSession, rtServer);

        try{
            //step 1: find all resoures in resouce group
            results = api.getResourceIdsForResGrp(resGrpId);
            Integer id;
            // Each row's first column is read as an integer member id.
            while(results.next()){
                id = results.getInt(1);
                ids.add(id);
            }
            if(ids.size()==0){
                //no resources
                return new ResourceValueResultIterator(filters);
            }
        }catch(SQLException ex){
            // An SQL failure while reading ids is reported as OMIllegalArgumentException; the
            // finally block closes the statement behind the result set either way.
            category.error(ex);
            throw new OMIllegalArgumentException(ex.getMessage());
        }finally{
            close(results);
        }

        //step 2: set up filters
        //should always use group as a filter as we have group id!
        RollupLevel level = null;
        int numFilters = 0;
        ResourceTypeValue type=null;
        Map<Integer, RollupLevel> levels = rtServer.getRollupLevelMap();
        Map<Integer, ResourceTypeValue> types = rtServer.getRollupTypeMap();

        //check that requested filters are for group resources only
        for (ResourceFilter filter : filters) {
            // The check runs before the count is raised, so two filters pass and a third is
            // rejected; with two, the type and level of the second win. With no filters, type and
            // level stay null.
            if(numFilters>1){
                throw new OMIllegalArgumentException(category.error(604));
            }
            // Both maps are keyed by the filter's level id, which must resolve to a rollup type
            // and to a rollup level, or the call fails.
            type = types.get(filter.getLevelId());
            if(type==null){
                throw new OMException("No resource type found for rollup level: "
                                       +filter.getLevelId());
            }
            level = levels.get(filter.getLevelId());
            if(level==null){
                throw new OMException("No rollup level found for rollup level id: "
                                      +filter.getLevelId());
            }
            numFilters++;
        }

        //step 3: mock up a clause
        QueryForResourcesInIdSet query=new QueryForResourcesInIdSet();
        // The clause limits the search to the member ids read in step 1, at the chosen type and
        // level.
        query.setIds(ids);
        query.setLevel(level);
        query.setType(type);
        Clause addtClause = query.getFilterExpression();

        //step4: magic time!
        ResultSetWrapper resultsWithAttributes = null;
        try {
            // Searches as of now without loading group members; the caller must release the
            // returned iterator.
            resultsWithAttributes = api.getResources(filters, addtClause, new Date(), Boolean.FALSE, Boolean.FALSE);
            return new ResourceValueResultIterator(resultsWithAttributes, filters, this, rtServer.getResourceTypeMap());
        } catch (Exception exception) {
            if(resultsWithAttributes!=null)
                close(resultsWithAttributes.getResultSet());
            category.error(exception);
            throw new OMException(exception);
        }
    }

    //todo: make generic and move to common
    private ResourceTypeValue[] sortTypes(ResourceTypeValue[] types, SearchOrder order) {
        // Sorts the array in place and returns the same array: ORDERED sorts ascending, INVERTED
        // descending, and any other order leaves it untouched.
        if(order.equals(SearchOrder.ORDERED)) {
            Arrays.sort(types, ResourceTypeComparators.ASCENDING);
        } else if(order.equals(SearchOrder.INVERTED)) {
            Arrays.sort(types, ResourceTypeComparators.DESCENDING);
        }
        return types;
    }

    //---------------- internal access ------------------//

    public synchronized List getTagsForRT(EntityKey resourceTypeKey)
                                          throws RemoteException,
                                                 OMException{
        // Returns the computation tags stored for a type, searched by the key's primary key. A
        // null key is rejected, and other failures are logged and rethrown as RemoteException with
        // only the message.
        if(resourceTypeKey==null){
          throw new OMException(category.error(452));
        }
        try {

            //search for the computation tags of the type
            return resourceTagHelper.searchForResourceTagsByType(persistSession,
                                             resourceTypeKey.getPrimaryKey(),
                                             com.caldazo.sm.rm.dom.resource.tags.
                                             ResourceTagType.COMPUTATION_TAG);


        } catch (Exception exception) {
            category.error(exception);
            throw new RemoteException(exception.getMessage());
        }

    }

    /**
   * Search for the tags on the specified resources
   * @param resourcePKUIDs List keys of the resources to find tags for.
   * @param scope ResourceTagType
   * @throws OMException
   * @return Dependency tagValues
   */
    public synchronized Dependency findResourceTags(List resourcePKUIDs, ResourceTagType scope) throws OMException {
     // Searches tags of the given scope for the listed resource keys through persistSession; any
     // failure is logged and wrapped in OMException.
     try {
       return resourceTagHelper.searchForResourceTags(persistSession, resourcePKUIDs, scope);
    }
    catch (Exception ex) {
    category.error(ex);
    throw new OMException(ex);
    }
   }




    /**
     * Part of ResourceAliasFinder; not synchronized, and its ResourceApi is built without a
     * connection from getConnection.
     */
    public Dependency<Integer, AliasContent> findAliases(ArrayList<Integer> resources) throws OMException {

        ResourceApi api = new ResourceApi(persistSession, rtServer);
        return api.getAliases(resources);
    }


    /**
     * Not synchronized; reads member relations for the given group keys through a ResourceApi with
     * no connection from getConnection.
     */
    public Dependency<Integer, Integer> findGroupMembers(ArrayList<Integer> groups) throws OMException {

        ResourceApi api = new ResourceApi(persistSession, rtServer);
        return api.getGroupMembers(groups);
    }
    /**
     * Creates a resource in one transaction: the resource row, its aliases, its computation tags
     * and its GI entry. It then saves, commits and fires a RESOURCES Create event.
     */
    public synchronized ResourceValue createResource(ResourceValue value,
                                                     List dataSourceTypeNames)
                                                     throws OMException{
        if(value==null){
          throw new OMIllegalArgumentException
              (category.error(75));
        }
        // The creation date is set on the caller's object before the type key is checked.
        value.setCreationDate(new Date());

        GenericPoolConnection connx = null;
        try{
            //get details from resource
            EntityKey resourceTypeKey = value.getResourceTypeKey();
            Object resourceTypePKUID = resourceTypeKey == null ? null : resourceTypeKey.getPrimaryKey();
            if(resourceTypeKey==null || resourceTypePKUID==null){
              throw new OMIllegalArgumentException
                  (category.error(273));
            }

            //create resource
            connx = getConnection();
            ResourceApi api = new ResourceApi(persistSession,
                                              connx.getConnection(), rtServer);
            // The created value replaces the argument; its resource key is read next and used for
            // the computation tags.
            value = api.createResource(value);
            //save aliases
            List<AliasContent> aliases = value.getAliases();
            // Aliases are read from the created value, and ResourceApi.storeAliases writes them
            // for that value on the same connection.
            Integer resId = value.getResourceKey();
            //Only need to save back the aliases
            api.storeAliases(value, aliases);

            //save compulation tags
            List<String> computationTags = value.getInstantiationTags();
            //Store computation tags
            List resourceTags = resourceTagHelper.
                                    makeResourceTags(computationTags,
                                                     resId,
                                                     resourceTypePKUID,
                                                     ResourceTagType.
                                                     COMPUTATION_TAG);
            // Tags are created through persistSession, keyed by the new resource id and the type's
            // primary key.
            resourceTagHelper.createResourceTags(persistSession, resourceTags);

            if(category.isDebug1On()){
                Object[] array={value};
                category.trace(131,array);
            }
            // Ensures a GI entry exists for the resource's GI context when its type has a GI
            // index; this runs before save and commit.
            createGIEntity(value, resourceTypeKey);
            //now call back to the persist layer to save all everything
            persistSession.save();

            //commit changes
            connx.commit();

            //notify that entity has been created
            ResourceEntityValue<ResourceValue> entityValue = new ResourceEntityValue<ResourceValue>();
            entityValue.setEntityType("RESOURCES");
            entityValue.setResource(value);
            // The event fires only after the commit succeeds.
            super.fireEventNotification(entityValue, "Create");
            return value;
        } catch(DuplicateKeyException e){
            // Every branch of this ladder runs the same two rollbacks. DuplicateKeyException,
            // OMException and RuntimeException are rethrown unchanged, while the listed checked
            // exceptions are wrapped in OMException with their cause.
            category.error(e);
            rollback(connx);
            persistSession.rollback();
            throw e;
        } catch(TransactionException e){
            category.error(e);
            rollback(connx);
            persistSession.rollback();
            throw new OMException(e);
        } catch(PersistenceException e){
            category.error(e);
            rollback(connx);
            persistSession.rollback();
            throw new OMException(e);
        } catch(PoolException e){
            category.error(e);
            rollback(connx);
            persistSession.rollback();
            throw new OMException(e);
        } catch(GIManagementException e){
            category.error(e);
            rollback(connx);
            persistSession.rollback();
            throw new OMException(e);
        } catch(RemoteException e){
            category.error(e);
            rollback(connx);
            persistSession.rollback();
            throw new OMException(e);
        } catch(ConnectionException e){
            category.error(e);
            rollback(connx);
            persistSession.rollback();
            throw new OMException(e);
        } catch(OMException e){
            category.error(e);
            rollback(connx);
            persistSession.rollback();
            throw e;
        } catch(RuntimeException e){
            category.error(e);
            rollback(connx);
            persistSession.rollback();
            throw e;
        } finally {
            // The connection goes back to the pool on every path.
            close(connx);
        }
   }

    /**
     * Locks on the data source type server rather than on this instance, so it does not wait for
     * the synchronized methods here. It needs doPhaseTwoInitialisation to have set that server.
     */
    public List searchForDataSourceTypeNames()throws Exception{
        synchronized(dsTypeServer){
            return dsTypeServer.searchForDataSourceTypeNames(null);
        }
    }

    /**
     * Core search behind the name-based lookups. resTypeNames, levelNames and isGroups are
     * parallel lists with one entry per index, and types maps a type name to its
     * ResourceTypeValue. Each entry picks one rollup level, and all are merged into a single
     * filter list. The query, when given, supplies the clause, and a query whose clause is null
     * makes the method return null rather than an iterator.
     */
    public synchronized ResourceIterator searchForResources(QueryValue query,
                                                            List resTypeNames,
                                                            Map types,
                                                            List levelNames,
                                                            List isGroups,
                                                            boolean ignoreErrors)
                                             throws OMException{
        ResultSetWrapper results = null;
        try {
            Clause clause=null;
            if(query!=null){
                // A non-null query must also be an RMQueryFilterFactory; any other type fails the
                // cast and is wrapped in OMException below.
                clause =((RMQueryFilterFactory)query).getFilterExpression();
                if(clause==null)
                    return null;
            }
            ResourceFilterList rf = new ResourceFilterList();
            ResourceTypeValue type = null;
            boolean lvlExists = false;
            RollupLevel[] lvls = null;
            RollupLevel level = null;
            String levelName = null;
            Boolean loadGroups = Boolean.FALSE;

            // Only resTypeNames sets the loop length, so levelNames and isGroups must have at
            // least as many entries.
            for(int resIndx=0;resIndx<resTypeNames.size();resIndx++){
                type =(ResourceTypeValue) types.get(resTypeNames.get(resIndx));
                // With ignoreErrors an unknown type name is skipped; otherwise it stops the whole
                // search with message 592.
                if(type==null){
                    if(!ignoreErrors)
                        throw new OMIllegalArgumentException(category.error(592, new Object[]{resTypeNames.get(resIndx)}));
                    else
                        continue;
                }
                lvls = type.extractRollupLevels();
                // A level name is needed only for non-regular types with other than two rollup
                // levels; regular types and two-level types always use their first level and
                // ignore any name given.
                if(!type.getType().equals(ResourceTypeValue.Type.REGULAR)
                   && lvls.length!=2){
                    levelName = (String)levelNames.get(resIndx);
                    if(levelName==null){
                        if (!ignoreErrors)
                            throw new OMIllegalArgumentException(category.error(591, new Object[]{resTypeNames.get(resIndx)}));
                        else
                            continue;
                    }
                    // The search stops before the last level, so that level can never be chosen by
                    // name. For example, with levels A, B, C, D, the name C selects index 2, while
                    // D or any unknown name fails with message 590 even when ignoreErrors is set.
                    for(int lvlsIndx=0;lvlsIndx<lvls.length-1;lvlsIndx++){
                        if(levelName.equals(lvls[lvlsIndx].getName())){
                            level=lvls[lvlsIndx];
                            lvlExists=true;
                            break;
                        }
                    }
                    if(!lvlExists){
                      throw new OMIllegalArgumentException(category.error(590,
                          new Object[]{levelName, type.getUserLabel()}));
                    }
                    // The flag is reset so the next entry starts its own search; level itself
                    // keeps the last match.
                    lvlExists=false;
                }else{
                    level=lvls[0];
                }
                // loadGroups becomes true once any entry asks for groups and stays true for the
                // whole query. A null entry in isGroups fails on unboxing.
                loadGroups = (Boolean)isGroups.get(resIndx) || loadGroups;
                // As in searchForResourcesByLevel, group entries merge with groups loaded and
                // aliases off, and other entries with aliases loaded and groups off.
                if((Boolean)isGroups.get(resIndx)==Boolean.TRUE){
                    rf.merge(level, true, true, false);
                }
                else{
                    rf.merge(level, true, false, true);
                }
            }

            ResourceApi api = new ResourceApi(persistSession, rtServer);
            // Searches as of now with the merged filters and clause; the iterator keeps the result
            // set open until the caller releases it.
            results = api.getResources(rf, clause, new Date(), loadGroups, Boolean.TRUE);
            ResourceValueResultIterator iter =
                new ResourceValueResultIterator(results, rf, this, rtServer.getResourceTypeMap());

            return iter;
        } catch (Exception exception) {
            if(results!=null)
                close(results.getResultSet());
            category.error(exception);
            throw new OMException(exception);
        }
    }

    /**
     * Plain resources of every non-composite type, in no particular type order.
     */
    public ResourceIterator searchForAllResources() throws OMException {
        return searchForAllResources(false, SearchOrder.UNORDERED);
    }

    public ResourceIterator searchForAllResources(SearchOrder order) throws OMException {
        return searchForAllResources(false, order);
    }

    public ResourceIterator searchForAllResourceGroups() throws OMException {
        return searchForAllResources(true, SearchOrder.UNORDERED);
    }

    /**
     * Builds one combined iterator across all non-composite resource types, in the requested type
     * order, with groups or plain resources chosen by isGroups.
     */
    private synchronized ResourceIterator searchForAllResources(boolean isGroups, SearchOrder order)
            throws OMException {

        ResourceTypeResultIterator typesFound = null;
        try {
            typesFound = rtServer.findAllResourceTypes();
        } catch(RemoteException e) {
            category.error(e);
            throw new OMException(e);
        }
        // A null type result is reported as IllegalArgumentException, which is not wrapped in
        // OMException.
        if (typesFound == null) {
          throw new IllegalArgumentException(category.error(560));
        }

        ResourceTypeValue[] types = typesFound.getTypes();
        types = sortTypes(types, order);

        ResourceIterators results = new ResourceIterators();
        for (ResourceTypeValue type : types) {
            // Composite types get no iterator of their own.
            if(!type.isComposite()) { // composite types are skipped
                try {
                    ResourceIterator iterator = searchForResourcesByType(type, isGroups, order);
                    results.add(iterator);
                } catch(OMException e) {
                    category.error(e);
                    // On failure the iterators gathered so far are released before the exception
                    // is rethrown, so their result sets are closed.
                    close(results);
                    throw e;
                }
            }
        }
        return results;
    }

    public ResourceIterator searchForResourcesByType(String type) throws OMException {
        return searchForResourcesByType(type, false, SearchOrder.UNORDERED);
    }

    public ResourceIterator searchForResourcesByType(String type, SearchOrder order) throws OMException {
        return searchForResourcesByType(type, false, order);
    }


    public ResourceIterator searchForResourceGroupsByType(String type) throws OMException {
        return searchForResourcesByType(type, true, SearchOrder.UNORDERED);
    }

    /**
     * Returns one iterator per rollup level of the type, combined, with all levels sharing one
     * reference date. ORDERED reverses the level order in a new array, so the array from
     * extractRollupLevels is not reordered in place.
     */
    private synchronized ResourceIterator searchForResourcesByType(ResourceTypeValue type, boolean loadGroups, SearchOrder order)
            throws OMException {

        ResourceIterators results = new ResourceIterators();

        RollupLevel[] levels = type.extractRollupLevels();
        if(order.equals(SearchOrder.ORDERED)) {
            // inverting array
            int length = levels.length;
            List<RollupLevel> clone = new ArrayList<RollupLevel>(length);
            clone.addAll(Arrays.asList(levels));
            Collections.reverse(clone);
            levels =  clone.toArray(new RollupLevel[length]);
        }

        Date since = new Date();
        // one reference date is shared by all levels of this type
        for (RollupLevel level : levels) {
            // Levels numbered 100 are skipped and get no iterator.
            if(level.getLevel()!=100){
                try {
                    ResourceIterator iterator = searchForResourcesByLevel(level, since, loadGroups, order);
                    results.add(iterator);
                } catch (RemoteException e) {
                    // A RemoteException releases the iterators already collected before it is
                    // wrapped in OMException.
                    category.error(e);
                    close(results);
                    throw new OMException(e);
                }
            }
        }
        return results;
    }

    /**
     * Resolves a type by name and delegates. A missing name map is an IllegalArgumentException,
     * and an unknown name an OMException with message 610.
     */
    private synchronized ResourceIterator searchForResourcesByType(String typeName, boolean isGroup, SearchOrder order)
            throws OMException {

        Map types = rtServer.getResourceTypeNameMap();
        if (types == null)
            throw new IllegalArgumentException(category.error(560));

        ResourceTypeValue type = (ResourceTypeValue) types.get(typeName);
        if(type==null){
          Object[] parameters={ typeName};
          throw new OMException(category.error(610, parameters));
        }
        return searchForResourcesByType(type, isGroup, order);
    }


    /**
     * Plain-resource form; the caller must release the returned iterator.
     */
    public ResourceIterator searchForResourceByNameAndType(String name,
                                                       String type,
                                                       Map primaryTypes,
                                                       String level)
             throws OMException{
        return searchForResourceByNameAndType(name, type, primaryTypes, level,false);
    }


    public ResourceIterator searchForResourceGroupByNameAndType(String name,
                                                       String type,
                                                       Map primaryTypes,
                                                       String level)
             throws OMException{
        return searchForResourceByNameAndType(name, type, primaryTypes, level, true);
    }

    /**
     * Wraps one name, type, level and group flag in single-entry lists and runs the list-based
     * search with ignoreErrors off, so a bad type or level throws rather than being skipped.
     */
    private synchronized ResourceIterator searchForResourceByNameAndType(String name,
                                                       String type,
                                                       Map primaryTypes,
                                                       String level,
                                                       boolean isGroup)
             throws OMException{

        List<String> names = new ArrayList<String>();
        List<String> types = new ArrayList<String>();
        List<String> levels = new ArrayList<String>();
        List<Boolean> isGroups = new ArrayList<Boolean>();

        //we call the multiple version of this operation
        names.add(name);
        types.add(type);
        levels.add(level);
        isGroups.add(isGroup);
        QueryForResourcesInNameTypeSet query=new QueryForResourcesInNameTypeSet();
        query.setUserLabels(names);

        return searchForResources(query, types, primaryTypes,levels,isGroups, false);
    }




    /**
     * the constraints that this method works under say that certain parameters are
     * optional but they are linked together with respect to positions.
     *
     * for example
     *           type    names        level        isGroup   Ignore
     *            x        x           x              x
     *            x        x           -              x
     *            x        -           x              x
     *            x        x           -              x
     *            -        -           -              x
     *            -        -           x              x
     *
     *
     * or for any 3 lists type and names must relate.
     * The level is only needed for resources of rollup level type.This is how it is
     *  structured in the resource manager.If a level is sent for a regular type it is
     * ignored.
     */
    public synchronized Map<String, ResourceValue> searchForResourcesByNameAndType(List<String> names,
                                                       List types,
                                                       Map primaryTypes,
                                                       List levels,
                                                       List isGroups,
                                                       boolean ignoreErrors)
             throws OMException{

        // Null lists are rejected, but empty ones give an empty map without a query; the two
        // list-returning variants below reject empty lists as well.
        if(names==null || types==null
           ){
          throw new IllegalArgumentException(category.error(543));
        }

        HashMap<String, ResourceValue> dependency = new HashMap<String, ResourceValue>();
        if(names.size()==0 || types.size()==0){
            return dependency;
        }
        // All names go into one label set while types and levels become filters, so the query
        // itself does not pair a name with the type at the same position.
        QueryForResourcesInNameTypeSet query=new QueryForResourcesInNameTypeSet();
        query.setUserLabels(names);
        ResourceIterator iterator = null;
        try{
            iterator = searchForResources(query,types,primaryTypes,levels, isGroups, ignoreErrors);
            // Results are read in batches of 400 until an empty batch arrives; each batch from
            // getNext is expected to be a non-null array.
            ResourceValue[] array = iterator.getNext(400);
            ResourceValue value = null;
            EntityKey resourceTypeKey = null;
            StringBuffer buffer = new StringBuffer();
            while(true){
                for (int i = 0; i < array.length; i++) {
                    value = array[i];
                    resourceTypeKey = value.getResourceTypeKey();
                    // The key is label, colon, type primary key, trimmed; for example label r1 of
                    // a type with key 42 gives r1:42. A later result with the same key replaces an
                    // earlier one.
                    buffer.append(value.getUserLabel());
                    buffer.append(":");
                    buffer.append(resourceTypeKey.getPrimaryKey());
                    dependency.put(buffer.toString().trim(), value);
                    // The buffer is cleared after each key so the next row starts from empty.
                    buffer.delete(0,buffer.length());
                }
                array = iterator.getNext(400);
                if(array.length==0){
                    break;
                }
            }
        }catch(Exception ex){
            // Any failure is logged and wrapped in OMException; the iterator is released in
            // finally either way.
            category.error(ex);
            throw new OMException(ex);
        }finally{
            close(iterator);
        }

        return dependency;
    }

    /**
     * Same search as the map form but returns only the resource keys, in result order, and rejects
     * empty as well as null lists with IllegalArgumentException. Each key is cast to Integer.
     */
    public synchronized List<Integer> searchForResourceIdsByNameAndType(List names,
                                                       List types,
                                                       Map primaryTypes,
                                                       List levels,
                                                       List isGroups)
             throws Exception{
        List<Integer> resources = new ArrayList<Integer>();
        if(names==null || types==null
           || names.size()==0 || types.size()==0){
            throw new IllegalArgumentException(category.error(543));
        }
        QueryForResourcesInNameTypeSet query=new QueryForResourcesInNameTypeSet();
        query.setUserLabels(names);
        ResourceIterator iterator = null;
        try{
            iterator = searchForResources(query,types,primaryTypes,levels, isGroups,false);
            ResourceValue[] array = iterator.getNext(400);
            ResourceValue value = null;
            while(true){
                for (int i = 0; i < array.length; i++) {
                    value = array[i];
                    resources.add((Integer)value.getResourceKey());
                }
                array = iterator.getNext(400);
                if(array.length==0){
                    break;
                }
            }
        }catch(Exception ex){
            category.error(ex);
            throw new OMException(ex);
        }finally{
            close(iterator);
        }

        return resources;
    }

    /**
     * Returns two parallel lists: index 0 holds resource keys and index 1 the matching labels, so
     * position i in each describes the same resource. Empty or null inputs are rejected.
     */
    public synchronized List[] searchForResourceIdNamesByNameAndType(List names,
                                             List types,
                                             Map primaryTypes,
                                             List levels,
                                             List isGroups) throws Exception {
        ArrayList<Integer> resIds = new ArrayList<Integer>();
        ArrayList<String> resNames = new ArrayList<String>();
        List[] resources = new List[] {resIds, resNames};
        if(names==null || types==null
           || names.size()==0 || types.size()==0){
            throw new IllegalArgumentException(category.error(543));
        }
        QueryForResourcesInNameTypeSet query=new QueryForResourcesInNameTypeSet();
        query.setUserLabels(names);
        ResourceIterator iterator = null;
        try{
            iterator = searchForResources(query,types,primaryTypes,levels, isGroups, false);
            ResourceValue[] array = iterator.getNext(400);
            ResourceValue value = null;
            while(true){
                for (int i = 0; i < array.length; i++) {
                    value = array[i];
                    resIds.add((Integer)value.getResourceKey());
                    resNames.add(value.getUserLabel());
                }
                array = iterator.getNext(400);
                if(array.length==0){
                    break;
                }
            }
        }catch(Exception ex){
            category.error(ex);
            throw new OMException(ex);
        }finally{
            close(iterator);
        }

        return resources;
    }




    public Map<String, ResourceTypeValue> loadResourceNameTypes()
                            throws OMException{
        // The map comes straight from rtServer and is keyed by type name.
        return rtServer.getResourceTypeNameMap();
    }


  /**
   * Marks the given resources as deleted in every resource group.
   *
   * @param resMap Map of resources keyed by resource id
   * @throws OMException
   */
    public synchronized void deleteResourcesFromAllGroups(Map<Integer, ResourceValue> resMap) throws OMException{
        Statement stmt = null;
        GenericPoolConnection connx = null;
        Map<Integer, ResourceGroupContent> groups = null;
        try{
            // Builds a single UPDATE that sets DELETED to 1 on every membership row of the given
            // resources. For keys 5 and 8 the statement is UPDATE SA_RES_RESGROUP SET DELETED=1
            // WHERE RPKUID IN (5,8). Keys are appended as text, and an empty map leaves the IN
            // list empty.
            List<ResourceValue> resources = new ArrayList<ResourceValue>(resMap.values());

            StringBuilder sql=new StringBuilder();
            sql.append("UPDATE ");
            sql.append("SA_RES_RESGROUP");
            sql.append(" SET ");
            sql.append("DELETED");
            sql.append("=");
            sql.append(1);
            sql.append(" WHERE ");
            sql.append("RPKUID");
            sql.append(" IN (");
            for (int i = 0; i < resources.size(); i++) {
                if(i!=0)
                    sql.append(",");
                sql.append(resources.get(i).getResourceKey());
            }
            sql.append(")");
            String sqlStr = sql.toString().trim();
            if(category.isDebug4On()){
                category.debug4(sqlStr);
            }
            // The statement runs on a write connection and is committed here, outside
            // persistSession, so no save is needed and no event is fired.
            connx = getConnection();
            stmt = connx.getConnection().createStatement();
            stmt.executeUpdate(sqlStr);
            connx.commit();
        }catch(Exception exception){
            // Only the connection is rolled back; persistSession takes no part in this update.
            rollback(connx);
            category.error(exception);
            throw new OMException(exception);
        }finally{
            // The statement is closed before the connection returns to the pool.
            close(stmt);
            close(connx);
        }
    }


    /**
     * Finds every group that contains any of the given resources. Group ids are first collected
     * per type label and rollup level, then each set is searched as groups at that type and level,
     * and the results come back keyed by group resource key.
     */
    public synchronized Map<Integer, ResourceGroupContent> searchGroupsByResources(List<ResourceValue> resources)
                                    throws OMException{
        ResourceApi api = new ResourceApi(persistSession, rtServer);
        Map<Integer, RollupLevel> rollupMap = rtServer.getRollupLevelMap();


        //first get the groups for the resources
        Dependency<TypeAndLevelName, Integer> groupIds  = new Dependency<TypeAndLevelName, Integer>();
        Map<Integer, ResourceGroupContent> groups = new HashMap<Integer, ResourceGroupContent>();
        try{

            for (ResourceValue resource : resources) {
                // Each resource gets its own id query, and its statement is closed in the inner
                // finally even when reading rows fails.
                ResultSet results = api.getGroupIdsForResource(resource.getResourceKey());
                try {
                    while(results.next()) {
                        int groupId = results.getInt(1);
                        // The type and level come from the member resource, so each group is
                        // searched under its member's type label and rollup level name.
                        ResourceTypeValue type = rtServer.findResourceTypeByKey(resource.getResourceTypeKey());
                        RollupLevel level = rollupMap.get(resource.getRollupId());
                        TypeAndLevelName key =new TypeAndLevelName(type.getUserLabel(), level.getName());
                        // Ids that share a type and level pair are gathered under one key, which
                        // relies on TypeAndLevelName.equals.
                        groupIds.add(key, groupId);
                   }
                }finally{
                    results.getStatement().close();
                }
            }

            Iterator<TypeAndLevelName> iter = groupIds.iterator();
            TypeAndLevelName level;
            while (iter.hasNext()) {
                level = iter.next();
                //get details of the group
                ResourceIterator groupIter =
                    searchForResourceGroups(groupIds.getDependants(level), level.getType(), level.getLevel());
                // Each group search is drained in batches of 400 and then released; a group
                // reached through several members is stored once because the map is keyed by its
                // resource key.
                ResourceValue[] values = groupIter.getNext(400);
                while(values !=null && values.length>0){
                    for (ResourceValue res : values) {
                        // Results of a group search are cast to ResourceGroupContent.
                        groups.put((Integer)res.getResourceKey(), (ResourceGroupContent)res);
                    }
                    values = groupIter.getNext(400);
                }
                groupIter.release();
            }

            return groups;
        } catch (Exception exception){
            category.error(exception);
            throw new OMException(exception);
        }
    }



    /**
     * Updates a resource's stored fields, GI entry, aliases and computation tags in one
     * transaction after checking that a resource with the same label, type and level exists, then
     * fires a RESOURCES Update event.
     */
    public synchronized ResourceValue modifyResource(ResourceValue value, List dataSourceTypeNames) throws OMException{
        if(value==null){
          throw new OMIllegalArgumentException
              (category.error(125));
        }

        //get details of parameters

        Integer resourceId = value.getResourceKey();
        // resourceId, read just above, is the caller's key and is used for the alias and tag
        // updates after value is replaced. A null type key throws NullPointerException on the next
        // line, before the try block.
        EntityKey resourceTypeKey = value.getResourceTypeKey();
        Object resourceTypePKUID = resourceTypeKey.getPrimaryKey();
        Map types = rtServer.getResourceTypeMap();
        ResourceTypeValue type = (ResourceTypeValue)types.get(resourceTypeKey);
        if(type==null){
          throw new OMIllegalArgumentException
              (category.error(592, new Object[]{resourceTypeKey}));
        }

        GenericPoolConnection connx = null;
        try{
            //check objec exists
            boolean doesExist = doesObjectExist(value, type);
            if(!doesExist){
                Object[] array={value.getUserLabel()};
                throw new ObjectNotFoundException(category.error(170,array));
            }

            // A null alias list leaves stored aliases untouched, while an empty list deletes them
            // all.
            List<AliasContent> aliases = value.getAliases();
            String description = value.getDescription();
            String gi = value.getGI();
            Integer timeZone = value.getTimezone();

            List tags=null; // Instantiation tags
            if((value.getInstantiationTags() instanceof List))   tags=(List)value.getInstantiationTags();
            String custom1=null;
            String custom2=null;
            String custom3=null;
            Long custom4=null;
            Long custom5=null;

            connx = getConnection();

            ResourceApi api = new ResourceApi(persistSession,
                                              connx.getConnection(), rtServer);
            value = api.modifyResource(value);
            createGIEntity(value, type);

            //should suppot having no aliases at all!
            if(aliases!=null){
                // For example, stored aliases {a, b} and incoming {b, c} give deleted {a} and
                // added {c}; b, present in both, is neither deleted nor stored again.
                List<AliasContent> existing = resourceAliasHelper.searchForResourceAliases(persistSession, resourceId);
                // deleted holds the existing aliases that are absent from the new list, and added
                // the new aliases that are not yet stored, by unique key. When either list is
                // empty, compareAliasLists returns its first argument, so an empty incoming list
                // deletes every existing alias.
                List<AliasContent> deleted = compareAliasLists(existing, aliases);
                List<AliasContent> added = compareAliasLists(aliases, existing);
                // Only the aliases being added count toward the limit of 2000 here, not the ones
                // already stored; 2001 new aliases fail with message 111 carrying 2001 and 2000.
                if (added.size() > 2000){
                    Object[] array = new Object[]{""+ added.size(), "2000"};
                    throw new OMIllegalArgumentException(category.error(111,array));
                }
                if(category.isDebug1On()){
                    category.debug1("Deleting aliases " + deleted.size());
                }
                // Deletion runs on the write connection before the new aliases are stored, both
                // inside the same transaction.
                resourceAliasHelper.deleteResourceAliases(persistSession,
                                                          connx.getConnection(),
                                                          deleted,
                                                          1);
                api.storeAliases(value, added);
            }

            //should suppot having no tags at all!
            if(tags!=null){
                // A non-empty list replaces the computation tags and an empty one deletes every
                // tag of the resource; a null list skips this block.
                if(tags.size()>0){
                    resourceTagHelper.modifyResourceTags(persistSession, connx.getConnection(),
                                    resourceId,
                                    resourceTypePKUID,
                                    tags,
                                    ResourceTagType.COMPUTATION_TAG);

                }
                else{ //remove all the tags
                    resourceTagHelper.deleteAllResourceTags(connx.getConnection(),
                                                            resourceId);
                }
            }

            persistSession.save();
            //commit changes
            connx.commit();

            //notify that entity has been updated
            ResourceEntityValue<ResourceValue> entityValue =
                new ResourceEntityValue<ResourceValue>();
            entityValue.setEntityType("RESOURCES");
            entityValue.setResource(value);
            // The event fires after the commit and carries the value returned by ResourceApi.
            super.fireEventNotification(entityValue, "Update");
            return value;
        } catch (Exception exception) {
            category.error(exception);
            rollback(connx);
            persistSession.rollback();
            Object[] array={value.getUserLabel(),exception.getMessage()};
            // Every failure, including ObjectNotFoundException and the alias limit, leaves as
            // UpdateException with message 172.
            throw new UpdateException(category.error(172, array));
        } finally {
            close(connx);
        }
    }





    /**
     * Fires a RESOURCEGROUP Update event for each element without touching storage; every element
     * must be a ResourceGroupValue or the cast fails. Null or empty input does nothing.
     */
    public void fireUpdateEvents(Object[] resourceGroups){
        if(resourceGroups==null || resourceGroups.length==0){
            return;
        }
        ResourceGroupValue resourceGroup= null;
        int size = resourceGroups.length;
        //notify that entity has been updated
        for (int i = 0; i < size; i++) {
            resourceGroup = (ResourceGroupValue)resourceGroups[i];
            ResourceEntityValue<ResourceGroupValue> entityValue = new ResourceEntityValue<ResourceGroupValue>();
            entityValue.setEntityType("RESOURCEGROUP");
            entityValue.setResource(resourceGroup);
            super.fireEventNotification(entityValue, "Update");
        }
    }

    

    /**
     * Fires a RESOURCES Update event for each resource without touching storage; null or empty
     * input does nothing.
     */
    public void fireUpdateEvents(List<ResourceValue> resources){
        if(resources==null || resources.size()==0){
            return;
        }
        //notify that entity has been updated
        for (ResourceValue resource : resources) {
            ResourceEntityValue<ResourceValue> entityValue = new ResourceEntityValue<ResourceValue>();
            entityValue.setEntityType("RESOURCES");
            entityValue.setResource(resource);
            super.fireEventNotification(entityValue, "Update");
        }
    }


  /**
   * Creates one SA_RES_RESGROUP row per member id through persistSession, with DELETED set to 0;
   * each element must be an Integer. For group 12 and members [3, 4] it creates rows (12, 3, 0)
   * and (12, 4, 0).
   */
  private void storeResourceGroups(List resources, Object resGrpId)
      throws Exception {
        if(resources==null || resources.size()==0){
            return;
        }
        int size = resources.size();
        PersistentRGContent content = null;
        Integer resourceId = null;
        for (int i = 0; i < size; i++) {
            resourceId = (Integer)resources.get(i);
            content = new PersistentRGContent();
            content.put("RGPKUID", resGrpId);
            content.put("RPKUID", resourceId);
            content.put("DELETED", new Integer(0));
            persistSession.create("SA_RES_RESGROUP", content);
        }
    }


    /**
     * Stamps each alias with the resource key and type primary key, changing the caller's
     * AliasContent objects, then creates one SA_RES_RESALIAS row per alias through persistSession.
     */
    private void storeAliases(List aliases,
                              Integer resourceID,
                              Object resourceTypePKUID) throws Exception{
        if(aliases==null || aliases.size()==0){
            return;
        }
        int size = aliases.size();
        AliasContent content = null;
        for (int i = 0; i < size; i++) {
            content = (AliasContent)aliases.get(i);
            content.put("RESOURCEPKUID", resourceID);
            content.put("RESOURCETYPEPKUID", resourceTypePKUID);
            persistSession.create("SA_RES_RESALIAS", content);
        }
    }


    /**
     * Returns the aliases of original whose unique key does not appear in newList, keeping
     * original's order. newList's keys go into a hash set first, so the cost grows with the two
     * sizes added, not multiplied. For example, original {a, b, c} against newList {b} gives {a,
     * c}.
     */
    private List<AliasContent> compareAliasLists(List<AliasContent> original,
                                                 List <AliasContent>newList) {
    //for each of the orginal check it exists in the new list
    //if it does don't worry about it
    //if it does not, add it to the list to be removed
        int newListSize = newList.size();
        // In the empty cases the argument list object itself comes back, so changes to the result
        // also change the caller's list.
        if(newListSize==0)
            return original;
        int originalListSize = original.size();
        if(originalListSize==0)
            return original;

        List<AliasContent> differences = new ArrayList<AliasContent>();

        //put new list in temp set
        HashSet<Object> tempSet = new HashSet<Object>();
        AliasContent content;
        for(int x=0; x<newList.size();x++){
            content = newList.get(x);
            tempSet.add(content.getUniqueKey());
        }

        AliasContent originalAlias=null;
        for(int index=0;index<originalListSize;index++){
            originalAlias = original.get(index);
            // Aliases are matched by unique key alone, so an alias whose other fields changed but
            // whose key did not counts as unchanged.
            boolean found = tempSet.contains(originalAlias.getUniqueKey());


            if(!found){
                differences.add(originalAlias);
            }
        }

        return differences;
    }


  /**
   * Validate aliases against data source types
   * @param aliases List
   * @param dataSourceTypeNames List, looked up when null
   * @return List., The bad ones
   * @throws Exception
   */
    private List<AliasContent> validateAliasDSTs(List<AliasContent> aliases, List dataSourceTypeNames) throws Exception{
        // A null alias list gives an empty result. When no names are passed, the current names are
        // fetched from the data source type server, which needs doPhaseTwoInitialisation to have
        // run.
        if(category.isDebug4On()){
          category.debug4("checkForDatasourceTypesInAliases: " + aliases);
        }

        List<AliasContent> rv = new ArrayList<AliasContent>();
        if(aliases==null) {
          return rv;
        }

        List dts = null;
        if(dataSourceTypeNames==null) dts =  dsTypeServer.searchForDataSourceTypeNames(null);
        else dts = dataSourceTypeNames;


        int size = aliases.size();
        for (int i = 0; i < size; i++) {
            AliasContent ac = aliases.get(i);
            String ds = ac.getDataSource();
            // Matching uses List.contains, so a data source counts as known only when it equals an
            // entry exactly.
            if(!dts.contains(ds)){
                if(category.isDebug4On()){
                  category.debug4("checking " + ac + ": bad one");
                }
                rv.add(ac);
            }else{
                if(category.isDebug4On()){
                  category.debug4("checking " + ac + ": good one");
                }
            }
        }

        return rv;
    }

    /**
     * Checks existence by running the list-based search for the resource's label, type label,
     * hierarchy level and group flag, then looking for one result. ignoreErrors is off, so a
     * non-regular type with other than two levels and no hierarchy throws message 591 instead of
     * returning false.
     */
    private boolean doesObjectExist(ResourceValue resource, ResourceTypeValue type)
            throws Exception{

        ResourceIterator iterator=null;
        try{
            List<String> names = new ArrayList<String>();
            List<String> typeNames = new ArrayList<String>();
            List<String> levels = new ArrayList<String>();
            List<Boolean> isGroups = new ArrayList<Boolean>();

            //search
            names.add(resource.getUserLabel());
            typeNames.add(type.getUserLabel());
            String level=null;
            HierarchyContent hierarchy = resource.getHierarchy();
            // Without a hierarchy the level stays null, which only regular and two-level types
            // accept.
            if(hierarchy!=null)
                level = hierarchy.getLevel();
            levels.add(level);
            isGroups.add(resource.isGroup());
            QueryForResourcesInNameTypeSet query = new QueryForResourcesInNameTypeSet();
            query.setUserLabels(names);
            iterator = searchForResources(query,
                                             typeNames,
                                             rtServer.getResourceTypeNameMap(),
                                             levels,
                                             isGroups,
                                             false);
            Object[] array = iterator.getNext(1);
            if(array == null || array.length==0){
                return false;
            }
            return true;
        }finally{
            // The iterator is released in finally, since only one row is read.
            close(iterator);
        }


    }

    /**
     * Release failures are swallowed so cleanup never replaces the caller's result or exception.
     */
    private void close(ResourceIterator iterator){
        if(iterator==null)
            return;
        try{
            iterator.release();
        }catch(Exception ex){

        }
    }

    /**
     * Closes the statement that produced the result set, which under JDBC also closes the result
     * set. Errors are logged, and a missing statement only raises warning 516.
     */
    private void close(ResultSet results){
        if(results==null){
            return;
        }
        Statement statement = null;
        try {
            statement = results.getStatement();
        } catch (SQLException e) {
            category.error(e);
            return;
        }
        if(statement!=null){
            try {
                statement.close();
            } catch (SQLException e) {
                category.error(e);
            }
        }else{
            category.warn(516);
        }
        statement=null;
    }

    /**
     * Close failures are ignored.
     */
    private void close(Statement statement){
        if(statement==null)
            return;
        try {
            statement.close();
        } catch (Exception e) {

        }
        statement = null;
    }


    /**
     * Resolves the type from the key-based type map, then ensures the GI entry. A missing map or
     * type throws OMException with message 64 and the key.
     */
    private void createGIEntity(ResourceValue value, EntityKey resourceTypeKey)
            throws OMException, GIManagementException, RemoteException {
        //get the resource type - if it exists

       Map<EntityKey,ResourceTypeValue> types = rtServer.getResourceTypeMap();
       if(types==null)
         throw new OMException(category.error(64, new Object[]{resourceTypeKey}));

       ResourceTypeValue type = types.get(resourceTypeKey);
       if(type==null)
         throw new OMException(category.error(64, new Object[]{resourceTypeKey}));

        createGIEntity(value, type);


    }

    private void createGIEntity(ResourceValue value, ResourceTypeValue type )
            throws RemoteException, GIManagementException {

       // Only types with a non-negative GI index and resources with a non-blank GI context get a
       // GI entry; otherwise nothing happens.
       if(type.getGIIndex()>=0){
            String giContext = value.getGI();
            //first check to see if GI in db for value
            if (giContext != null && giContext.trim().length() != 0) {
                //replace User Interface Deliminator to DB Deliminator

                char uiDeliminator = (char)giServer.getUIDeliminator().toCharArray()[0];
                // Only the first character of each delimiter string is used, and every occurrence
                // of the UI character is replaced. If the UI delimiter were / and the DB delimiter
                // ., the context a/b would become a.b.
                char dbDeliminator = (char)giServer.getDBDeliminator().toCharArray()[0];
                giContext = giContext.replace(uiDeliminator, dbDeliminator);

                // A GI is created, with the resource's creator, only when none exists for the
                // converted context, so repeated saves reuse one entry.
                GI gi = giServer.getGI(giContext, null);

                if (gi == null) {
                    gi = new GIValue();
                    gi.setContext(giContext);
                    gi.setCreator(value.getCreator());
                    giServer.createGI(gi, null);
                }
            }
        }
    }

    /**
     * Flattens a type-name-to-details mapping into the parallel lists of
     * searchForResourcesByNameAndType, one entry per detail, all flagged as groups. For example,
     * type T with details for a and b at level L gives names [a, b], types [T, T], levels [L, L]
     * and flags [true, true]. The result map is keyed by label, colon and type primary key.
     */
    public synchronized Map searchForResourceGroups(Dependency<String, GroupServiceProcessor.DeleteDetails> resourceToTypeMapping,
                                                     Map<String, ResourceTypeValue> primaryTypes)
                                    throws OMException{
        //use resource slots
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> types = new ArrayList<String>();
        ArrayList<String> levels = new ArrayList<String>();
        ArrayList<Boolean> isGroups = new ArrayList<Boolean>();
        List<GroupServiceProcessor.DeleteDetails> details=null;
        //get names and types
        String rtName = null;
        Iterator<String> iterator =  resourceToTypeMapping.iterator();
        while(iterator.hasNext()){
            rtName = iterator.next();
            details = resourceToTypeMapping.getDependants(rtName);
            for (GroupServiceProcessor.DeleteDetails detail : details) {
                types.add(rtName);
                names.add(detail.getName());
                levels.add(detail.getLevel());
                isGroups.add(true);
            }
        }
        return searchForResourcesByNameAndType(names,
                                               types,
                                               primaryTypes,
                                               levels,
                                               isGroups,
                                               false);
    }



    /**
     * Same flattening as searchForResourceGroups, but every entry is flagged as a plain resource;
     * the dependants of the raw mapping must be DeleteDetails or the loop's cast fails.
     */
    public synchronized Map searchForResources(Dependency resourceTypeMapping,
                                               Map<String, ResourceTypeValue> primaryTypes)
                                    throws OMException{
        //use resource slots
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> types = new ArrayList<String>();
        ArrayList<String> levels = new ArrayList<String>();
        ArrayList<Boolean> isGroups = new ArrayList<Boolean>();
        List<GroupServiceProcessor.DeleteDetails> details=null;
        //get names and types
        String rtName = null;
        Iterator<String> iterator =  resourceTypeMapping.iterator();
        while(iterator.hasNext()){
            rtName = iterator.next();
            details = resourceTypeMapping.getDependants(rtName);
            for (GroupServiceProcessor.DeleteDetails detail : details) {
                types.add(rtName);
                names.add(detail.getName());
                levels.add(detail.getLevel());
                isGroups.add(false);
            }
        }
        return searchForResourcesByNameAndType(names,
                                               types,
                                               primaryTypes,
                                               levels,
                                               isGroups,
                                               false);
    }




    /**
     * Runs the formatted alias query through persistSession and groups the rows, using the integer
     * in column 1 as key and the string in column 2 as its dependant. The statement is closed in
     * finally.
     */
    public synchronized Dependency searchForResourcesByAlias(List aliases) throws Exception{
        QueryForResourcesByAliases aliasQuery = new QueryForResourcesByAliases();
        aliasQuery.setAliases(aliases);
        Dependency dependency = new Dependency();
        ResultSet results=null;
        try{
            results = persistSession.find(aliasQuery.format(), false);
            while(results.next()){
                dependency.add(results.getInt(1), results.getString(2));
            }
        }finally{
            close(results);
        }

        return dependency;
    }

    /**
     * Deletes the given alias lists and adds aliases to one resource, commits, then returns the
     * resource as read back by label, type and level. No event is fired.
     */
    public synchronized ResourceValue moveResourceAliases(Dependency aliasesToDelete,
                                                      List aliasesToAdd,
                                                      ResourceValue resource,
                                                      List dataSourceTypeNames) throws OMException{
            GenericPoolConnection connx=null;
            try{
                //do some checks of the number of aliases
                List existing = resourceAliasHelper.searchForResourceAliases(persistSession,
                                                                             resource.getResourceKey());
                // Only aliases whose unique key is not already stored count as new. With 1990
                // stored aliases and 15 to add, 3 of them already present, the total is 1990 + 12
                // = 2002, which exceeds 2000 and fails with message 111.
                List newAliases = compareAliasLists(aliasesToAdd, existing);
                int newSize = existing.size()+newAliases.size();
                if (newSize>2000)  {
                    Object[] array = new Object[]{""+ newSize, "2000"};
                    throw new OMIllegalArgumentException(category.error(111,array));
                }
                connx = getConnection();
                //delete the aliases
                Iterator iterator = aliasesToDelete.iterator();
                Object key = null;
                List aliases = null;
                // The keys of aliasesToDelete are used only to reach their lists, and each list is
                // deleted on the write connection.
                while(iterator.hasNext()){
                    key = iterator.next();
                    aliases = aliasesToDelete.getDependants(key);
                    resourceAliasHelper.deleteResourceAliases(persistSession,
                                                              connx.getConnection(),
                                                              aliases,
                                                              1);
                }

                // The type primary key must be a String; otherwise the cast fails and the whole
                // move is rolled back.
                String resTypePKUID = (String)resource.getResourceTypeKey().getPrimaryKey();
                //move the aliases
                storeAliases(aliasesToAdd, resource.getResourceKey(), resTypePKUID);

                // All of aliasesToAdd are stored, not just the new ones counted above; the private
                // storeAliases creates them through persistSession before this save.
                persistSession.save();

                //commit changes
                connx.commit();

                //now find the resource again and return it
                String levelName=null;
                HierarchyContent hier=resource.getHierarchy();
                if(hier!=null){
                    levelName = hier.getLevel();
                }
                // The re-read happens after the commit and searches plain resources only, with the
                // level from the resource's hierarchy or null.
                return queryResource(resource.getUserLabel(), ((ResourceContent)resource).getResourceType(),
                                     levelName, false);


            }catch(Exception exception){
                rollback(connx);
                persistSession.rollback();
                category.error(exception);
                throw new OMException(exception);
            } finally {
                close(connx);
            }

    }


  /**
   * Search for a list of resources
   * @param resIds List
   * @return ResourceIterator
   * @throws OMException
   */
    public synchronized ResourceIterator searchForResources(List resIds, String typeName, String levelName)
            throws OMException{
        return searchForResources(resIds, typeName, levelName, false);
    }

    public synchronized ResourceIterator searchForResourceGroups(List resIds, String typeName, String levelName)
            throws OMException{
        return searchForResources(resIds, typeName, levelName, true);
    }

    /**
     * Searches a fixed set of resource ids at one type and level, with groups included or not. An
     * unknown type name leaves type null and fails with NullPointerException, wrapped in
     * OMException. For a non-regular type, a level name that matches no level but the last adds no
     * filter and leaves level null.
     */
    private synchronized ResourceIterator searchForResources(List resIds, String typeName, String levelName, boolean includeGroups)
            throws OMException{
        ResultSetWrapper results = null;
        try {
            //create the filters

           Map types = rtServer.getResourceTypeNameMap();
           if (types == null)
             throw new IllegalArgumentException(category.error(560));

            ResourceTypeValue type = (ResourceTypeValue)  types.get(typeName);
            RollupLevel[] lvls = null;
            RollupLevel level = null;
            ResourceFilterList rf = new ResourceFilterList();

            lvls = type.extractRollupLevels();
            // Unlike the QueryValue search, any non-regular type, two-level ones included, is
            // matched by level name here.
            if(!type.getType().equals(ResourceTypeValue.Type.REGULAR)){
                //find the requested level
                for(int lvlsIndx=0;lvlsIndx<lvls.length-1;lvlsIndx++){
                    if(lvls[lvlsIndx].getName().equals(levelName)){
                        level=lvls[lvlsIndx];
                        rf.merge(level, true, includeGroups, true);
                        break;
                    }
                }
            }else{
                    // Regular types filter on their first level, but level stays null, so the id
                    // clause below is given no level.
                    rf.merge(lvls[0], true, includeGroups, true);
            }

            //create a clause
            QueryForResourcesInIdSet query=new QueryForResourcesInIdSet();
            query.setIds(resIds);
            query.setType(type);
            query.setLevel(level);
            Clause addtClause = query.getFilterExpression();

            ResourceApi api = new ResourceApi(persistSession, rtServer);
            results = api.getResources(rf, addtClause, new Date(), includeGroups, Boolean.TRUE);
           ResourceValueResultIterator iter =
                    new ResourceValueResultIterator(results, rf, this,rtServer.getResourceTypeMap());
            return iter;
        } catch (Exception exception) {
            if(results!=null)
                close(results.getResultSet());
         category.error(exception);
            throw new OMException(exception);
        }
    }

    /**
     * Each call checks out a write connection from persistSession's pool; the caller must hand it
     * back through close.
     */
    private GenericPoolConnection getConnection() throws PoolException {
        PoolAccess pa = persistSession.getPool();
        return pa.getConnection(PoolType.write);
    }

    /**
     * Release errors are logged, not thrown, so they never hide an earlier exception in a finally
     * block.
     */
    private void close(GenericPoolConnection gpc) {
        if(gpc==null)
            return;//nothing to close

        PoolAccess pa = persistSession.getPool();

        try {
            pa.release(gpc);
        } catch (PoolException pex) {
            category.error(pex);
        }

    }

    /**
     * Accepts null and logs rollback errors, so handlers can call it before rethrowing.
     */
    private void rollback(GenericPoolConnection connx) {
        if (connx != null) {
            try {
                connx.rollback();
            } catch (Exception ex) {
                category.error(ex);
            }
        }
    }
    /**
     * Method getRollupLevelMap
     *
     * @return Map
     */
    public Map<Integer, RollupLevel> getRollupLevelMap() throws OMException{
        return rtServer.getRollupLevelMap();
    }


    public Map<String, ResourceTypeValue> getResourceTypeNameMap() throws OMException{
        return rtServer.getResourceTypeNameMap();
    }


    /**
     * Builds a one-level filter that loads groups or aliases but never both, and searches as of
     * since; the caller owns the returned iterator.
     */
    private synchronized ResourceIterator searchForResourcesByLevel(RollupLevel level, Date since, boolean loadGroups, SearchOrder order)
            throws OMException, RemoteException {
        ResourceFilterList filters = new ResourceFilterList();

        // We always want resource groups if we are requesting them, but aliases are optional!
        boolean loadAliases = !loadGroups;

        filters.merge(level, true, loadGroups, loadAliases);

        ResourceApi api = new ResourceApi(persistSession, rtServer);
        ResultSetWrapper results =
            api.getResources(filters, since, loadGroups, Boolean.TRUE);

        return new ResourceValueResultIterator(results, filters, this, rtServer.getResourceTypeMap());
    }

   /**
   * Simple pair of type and level name used purely to categorise resources by
   * resource type and rollup level.
   */
    private class TypeAndLevelName {
        private String typeName;
        private String levelName;

        public TypeAndLevelName(String typeName, String levelName) {
            this.typeName = typeName;
            this.levelName = levelName;
        }

        public String getType() { return typeName; }
        public String getLevel() { return levelName; }

        /**
         * Two keys are equal when both the type and level names are equal; the compared object's
         * names must be non-null, since equals is called on them.
         */
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof TypeAndLevelName)) return false;
            TypeAndLevelName other = (TypeAndLevelName) o;
            if (other.getType().equals(this.typeName)
                && other.getLevel().equals(this.levelName)) return true;
            return false;
        }
    }
}
