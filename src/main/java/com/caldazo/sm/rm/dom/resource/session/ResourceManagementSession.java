/*
 * Declares the operations of a resource management session. These cover looking up, creating,
 * modifying and deleting resources and resource groups, walking parent and child links, listing
 * tags for an entity key, and a ping. Because the interface extends Session and
 * ProvisioningAgentLocal, an implementation must also supply their members. Every method except
 * ping declares OMException.
 */
package com.caldazo.sm.rm.dom.resource.session;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.Session;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceFilterList;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

public interface ResourceManagementSession extends Session, ProvisioningAgentLocal
{
    /**
     * Fields in an interface are implicitly public, static and final, so these two strings are
     * constants shared by all implementations.
     */
    String SESSIONTYPE = "Management";
    String DEFAULT="Default";
    
    ResourceValue queryResource(String resourceTypeKey, String userLabel, String alias, boolean flag) throws OMException;
    ResourceIterator queryResources(ResourceFilterList resourceFilterList, Date date, Boolean boolVal) throws OMException;
    /**
     * This is the only method here that also declares RemoteException, so callers must handle it
     * as well as OMException.
     */
    ResourceValue[] queryResourceParents(ResourceFilterList resourceFilterList, ResourceValue resourceValue, Date date) throws RemoteException, OMException;
    ResourceValue createResource(ResourceValue resourceValue) throws OMException;
    /**
     * The explicit public on this and later methods adds nothing, since interface methods are
     * implicitly public and abstract.
     */
    public ResourceGroupValue createResourceGroup(ResourceGroupValue resourceGroupValue) throws OMException;
    public ResourceIterator getResources(ResourceTypeValue resourceTypeValue) throws OMException;
    public ResourceValue getResource(String resourceTypeKey, String userLabel, String alias) throws OMException;
    /**
     * Overloads getResources by argument type, taking an array of RollupLevel instead of a single
     * ResourceTypeValue.
     */
    public ResourceIterator getResources(RollupLevel rollups[]) throws OMException;
    public ResourceValue[] getResourceParents(ResourceValue resourceValue) throws OMException;
    public ResourceIterator getResourceChildren(ResourceValue resourceValue, ResourceTypeValue resourceTypeValue) throws OMException;
    /**
     * Matches the overload above but adds an int depth argument.
     */
    public ResourceIterator getResourceChildren(ResourceValue resourceValue, ResourceTypeValue resourceTypeValue, int depth) throws OMException;
    public ResourceIterator getResourceGroups(ResourceTypeValue resourceTypeValue) throws OMException;
    public ResourceGroupValue getResourceGroup(String resourceTypeKey, String userLabel, String userType) throws OMException;
    public ResourceIterator getResourceGroups(RollupLevel rollups[]) throws OMException;
    public ResourceIterator getResourcesForResourceGroup(ResourceGroupValue resourceGroupValue) throws OMException;
    void deleteResource(ResourceValue resourceValue) throws OMException;
    void deleteResourceGroup(ResourceGroupValue resourceGroupValue) throws OMException;
    ResourceValue modifyResource(ResourceValue resourceValue) throws OMException;
    ResourceGroupValue modifyResourceGroup(ResourceGroupValue resourceGroupValue) throws OMException;
    List getTagsForRT(EntityKey entitykey) throws OMException;
    boolean ping();
}
