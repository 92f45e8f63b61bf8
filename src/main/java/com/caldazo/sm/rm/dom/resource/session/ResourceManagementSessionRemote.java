/*
 * Declares the server-side operations that ResourceManagementSessionProxy forwards to, with every
 * method throwing RemoteException and OMException. Provisioning and ping calls that the proxy
 * makes are not declared here, so they come from the two inherited interfaces.
 */
package com.caldazo.sm.rm.dom.resource.session;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.SessionRemote;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.util.List;

public interface ResourceManagementSessionRemote extends SessionRemote, ProvisioningAgentRemote {
  ResourceIterator                 
                   queryResources
                     (com.caldazo.sm.rm.dom.resource.ResourceFilterList lists, java.util.Date  date, Boolean isGroup)
                     throws java.rmi.RemoteException, OMException;

  /**
   * The variant with a Clause lets the caller append a raw condition and an ordering; the proxy
   * uses it to restrict children to one parent key.
   */
  ResourceIterator                 
                   queryResources
                     (com.caldazo.sm.rm.dom.resource.ResourceFilterList lists, java.util.Date  date, Boolean isGroup, com.caldazo.sm.rm.dom.resource.query.Clause  clause)
                     throws java.rmi.RemoteException, OMException;

  /**
   * isGroup selects whether a resource or a resource group is looked up; the proxy casts the
   * result to ResourceGroupValue when this is true.
   */
  ResourceValue    
                   queryResource
                     (java.lang.String resName, java.lang.String resTypeName, java.lang.String resLevelName, boolean isGroup)
                     throws java.rmi.RemoteException, OMException;

  ResourceValue[]
                   queryResourceParents
                     (com.caldazo.sm.rm.dom.resource.ResourceFilterList  resList, com.caldazo.sm.rm.dom.resource.ResourceValue resValue, java.util.Date  date)
                     throws java.rmi.RemoteException, OMException;

  /**
   * The group is identified by an Integer key; the filter narrows which rollup level of member
   * resources is returned.
   */
  ResourceIterator                 
                   queryResourcesForResourceGroup
                     (java.lang.Integer  resGrpId, com.caldazo.sm.rm.dom.resource.ResourceFilterList  filter)
                     throws java.rmi.RemoteException, OMException;

  ResourceValue    
                   createResource
                     (com.caldazo.sm.rm.dom.resource.ResourceValue  resVal)
                     throws java.rmi.RemoteException, OMException;

  ResourceGroupValue    
                   createResourceGroup
                     (com.caldazo.sm.rm.dom.group.ResourceGroupValue grpVal)
                     throws java.rmi.RemoteException, OMException;

  void      
                   deleteResource
                     (com.caldazo.sm.rm.dom.resource.ResourceValue  resVal)
                     throws java.rmi.RemoteException, OMException;

  void      
                   deleteResourceGroup
                     (com.caldazo.sm.rm.dom.group.ResourceGroupValue grpVal)
                     throws java.rmi.RemoteException, OMException;

  ResourceValue    
                   modifyResource
                     (com.caldazo.sm.rm.dom.resource.ResourceValue  resValue)
                     throws java.rmi.RemoteException, OMException;

  ResourceGroupValue    
                   modifyResourceGroup
                     (com.caldazo.sm.rm.dom.group.ResourceGroupValue  grpVal)
                     throws java.rmi.RemoteException, OMException;
  /**
   * The resource type is identified by its EntityKey; the list is raw, so its element type is
   * fixed only by the implementation.
   */
  List getTagsForRT(EntityKey resourceTypeKey) throws java.rmi.RemoteException, OMException;
}
