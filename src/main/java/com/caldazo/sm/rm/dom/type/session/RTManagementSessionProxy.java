/*
 * Client-side proxy that forwards resource-type management calls to a remote servant, casting it
 * to whichever remote interface each method needs. Each method catches RemoteException and
 * rethrows it as a domain exception: CreateException for creation, ProvisionException for
 * provisioning, and OMException for lookups. Creation and lookups also log the failure through the
 * trace logger first. Creation rejects a null entity and sets the user name on the entity before
 * sending it.
 */
package com.caldazo.sm.rm.dom.type.session;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.DuplicateKeyException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.rm.dom.type.ResourceTypeFactory;
import com.caldazo.sm.rm.dom.type.ResourceTypeResultIterator;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.om.common.CombinedValueFactory;
import com.caldazo.sm.rm.om.sessions.AbstractManagementProxy;
import com.caldazo.sm.rm.om.sessions.CustomManagementSessionRemote;

import java.rmi.RemoteException;
import java.util.HashMap;

public class RTManagementSessionProxy extends AbstractManagementProxy implements RTManagementSession {

  static final long serialVersionUID = -8275545761132109466L;

  private final HashMap<EntityKey,ResourceTypeValue> resTypes = new HashMap<EntityKey, ResourceTypeValue>();


  public RTManagementSessionProxy(RTManagementSessionRemote remote) {
    // Passes the fixed entity name RESOURCETYPE together with the remote session to the base
    // proxy.
    super("RESOURCETYPE", remote);
  }

  /**
   * Builds a new factory on every call rather than returning a shared one.
   */
  protected CombinedValueFactory getCombinedValueFactory() {
    return new ResourceTypeFactory();
  }

  public EntityValue createEntityValue(EntityValue entity)
      throws OMIllegalStateException, OMIllegalArgumentException,
      CreateException, DuplicateKeyException, com.caldazo.om.exceptions.UnsupportedOperationException {

      // A null entity fails at once with logged message 296, before any remote call is made.
      if (entity == null){
          CTLogger category = super.getTraceAccess();
          throw new OMIllegalArgumentException(category.error(296));
      }
      // The user name is set before the remote call, so the servant receives it with the entity.
      super.setUserNameOnEntity(entity);
      try{
        return ((CustomManagementSessionRemote)servant).createEntityValue(entity);
      }
      catch(RemoteException re){
          CTLogger category = super.getTraceAccess();
          category.error(re);
          throw new CreateException(re.getMessage());
      }
      catch(DuplicateKeyException dke){
          CTLogger category = super.getTraceAccess();
          category.error(dke);
          throw new DuplicateKeyException(dke.getMessage()) ;
      }
   }

   public String[] getProvisioningAgents() throws ProvisionException {
     try {
       // The second argument of the remote call is always null here, and a RemoteException is
       // wrapped in ProvisionException without being logged.
       return ((ProvisioningAgentRemote)servant).getProvisioningAgents(null) ;
    } catch (RemoteException re) {
      throw new ProvisionException(re) ;
    }
   }

  public ProvisioningStatus provision(ProvisioningRequest request)
      throws ProvisionException {
    try {
      return ((ProvisioningAgentRemote)servant).provision(request, null);
    } catch (RemoteException re) {
      throw new ProvisionException(re) ;
    }
  }
  
  /**
   * Forwards to findAllResourceTypes on the remote interface and returns the iterator as the
   * servant supplies it.
   */
  public ResourceTypeResultIterator getAllResourceTypes() throws OMException {
    try{
      return ((RTManagementSessionRemote)servant).findAllResourceTypes() ;
    }catch(RemoteException re){
      CTLogger category = super.getTraceAccess();
      category.error(re);
      throw new OMException(re) ;
    }
  }

  public ResourceTypeValue getResourceType(EntityKey resourceTypeKey)
      throws OMException{
    try {
      // Uses the generic key lookup with a null second argument and casts the result, so a value
      // of another type raises ClassCastException.
      ResourceTypeValue rt = (ResourceTypeValue) ((RTManagementSessionRemote)servant).getEntityValueByKey(resourceTypeKey, null) ;
      return rt ;
    }  catch(RemoteException e) {
      CTLogger category = super.getTraceAccess();
      category.error(e);
      throw new OMException(e) ;
    }
  }

  /**
   * The name goes to the servant unchecked, so a null name is left for the servant to handle.
   */
  public ResourceTypeValue getResourceType(String name) throws OMException {
      try{
        return ((RTManagementSessionRemote)servant).findResourceTypeByName(name);
      }catch(RemoteException re){
        CTLogger category = super.getTraceAccess();
        category.error(re);
        throw new OMException(re) ;
      }
  }
}
