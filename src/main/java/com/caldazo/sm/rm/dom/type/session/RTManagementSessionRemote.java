/*
 * Remote contract behind the resource-type session proxy. It adds two calls to the custom
 * management and provisioning agent remote interfaces: a listing of all resource types and a
 * lookup by name, each able to fail with RemoteException.
 */
package com.caldazo.sm.rm.dom.type.session;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.sm.rm.dom.type.ResourceTypeResultIterator;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.om.sessions.CustomManagementSessionRemote;

import java.rmi.RemoteException;

public interface RTManagementSessionRemote extends CustomManagementSessionRemote,
                                          ProvisioningAgentRemote{

  public ResourceTypeResultIterator findAllResourceTypes() throws RemoteException ;
  public ResourceTypeValue findResourceTypeByName(String name) throws OMException, RemoteException ;
}
