/*
 * Local contract of the resource-type management session, joining the custom management session
 * and local provisioning agent contracts with lookups of all resource types, of one by entity key,
 * and of one by name.
 */
package com.caldazo.sm.rm.dom.type.session;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal;
import com.caldazo.sm.rm.dom.type.ResourceTypeResultIterator;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.om.sessions.CustomManagementSession;

public interface RTManagementSession extends CustomManagementSession, ProvisioningAgentLocal{

  ResourceTypeResultIterator getAllResourceTypes() throws OMException;

  ResourceTypeValue getResourceType(EntityKey key) throws OMException;

  ResourceTypeValue getResourceType(String name) throws OMException;
}
