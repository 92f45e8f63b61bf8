package com.caldazo.sm.drilldown.dom.session;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeFactory;
import com.caldazo.sm.drilldown.om.common.CombinedValueFactory;
import com.caldazo.sm.drilldown.om.sessions.AbstractManagementProxy;
import com.caldazo.sm.drilldown.om.sessions.CustomManagementSessionRemote;

import com.valvalia.dd.rca.criteria.CriteriaDescriptor;
import com.valvalia.dd.rca.dom.common.RankedIndicatorDrilldownPath;
import com.valvalia.rca.spi.rank.Rankable;

import java.rmi.RemoteException;

/**
 * Client proxy that forwards calls to the remote server and turns RemoteException into
 * CreateException.
 */
public class IndicatorDRLDSessionProxy
    extends AbstractManagementProxy
    implements IndicatorDRLDSession {

  static final long serialVersionUID = -6373556999291847321L;
  
  /**
   * Constructs an IndicatorDRLDSessionProxy from the specified remote server.
   */
  public IndicatorDRLDSessionProxy(IndicatorDRLDSessionRemote server) {
      // The entity type name must match the one the server and the descriptor use.
      super("SA_HST_KQIDRILLDOWN", server);
  }

  /**
   * This method must be implemented by subclasses to return a CombinedValueFactory which may
   * be used to obtain instances of EntityValue.
   */
  protected CombinedValueFactory getCombinedValueFactory() {
    // A new factory is returned on each call; no instance is cached here.
    return new IndicatorDRLDNodeFactory();
  }
  /**
   * Sends a request to the remote server to create a new entity instance from an EntityValue.
   * 
   * @param    value   The entity value.
   * @return   EntityValue The value of the newly created entity.
   * @exception OMIllegalStateException Thrown if an object of required type is not registered.
   * @exception OMIllegalArgumentException Thrown if <code>value</code> is <code>null</code>. 
   * @exception CreateException Thrown if the entity cannot be created due to an internal error.  
   * @exception UnsupportedOperationException Thrown if server does not support this operation. */
   
  public synchronized EntityValue createEntityValue(EntityValue value)
      throws OMIllegalStateException, 
             OMIllegalArgumentException, 
             CreateException, 
             com.caldazo.om.exceptions.UnsupportedOperationException {
    //validate supplied reference
    if (value == null)
    {
        // A null value is rejected locally, so no remote call is made.
        CTLogger category = super.getTraceAccess();
        throw new OMIllegalArgumentException(category.error(1));
    }
    try
    {
        // The servant is cast to the general remote interface, so any
        // CustomManagementSessionRemote will do here.
        CustomManagementSessionRemote ms = (CustomManagementSessionRemote)this.servant;        
        return ms.createEntityValue(value);
    }
    catch (RemoteException ex)
    {
        // The remote failure is logged before being rethrown, because only its message survives in
        // the CreateException.
        CTLogger category = super.getTraceAccess();
        category.error(ex);
        throw new CreateException(ex.getMessage());
    }
  }
  
  /**
   * Creates new entities from an array of EntityValue.
   *
   * @param    values   The entity values.
   * @exception OMIllegalArgumentException Thrown if <code>values</code> is <code>null</code>. 
   * @exception CreateException Thrown if the entities cannot be created due to an internal error. */
  
  public void createEntitiesByValue(EntityValue[] values)
      throws OMIllegalArgumentException, CreateException
      {
        if (values == null)
        {
            CTLogger category = super.getTraceAccess();
            // An empty array is not rejected here; it is passed on to the server.
            throw new OMIllegalArgumentException(category.error(21));
        }
        try
        {
            // This cast needs the servant to be an IndicatorDRLDSessionRemote; any other remote
            // type fails with ClassCastException, which is not caught.
            IndicatorDRLDSessionRemote remote = (IndicatorDRLDSessionRemote)this.servant;
            remote.createEntitiesByValue(values);
        }
        catch (RemoteException ex)
        {
            CTLogger category = super.getTraceAccess();
            category.error(ex);
            throw new CreateException(ex.getMessage());
        }
      }

  /**
   * The diagnose calls go to the server; a RemoteException comes back as OMIllegalStateException.
   */
  public int getCountConfiguration() throws OMIllegalStateException
  {
      try
      {
          return ((IndicatorDRLDSessionRemote)this.servant).getCountConfiguration();
      }
      catch (RemoteException ex)
      {
          super.getTraceAccess().error(ex);
          throw new OMIllegalStateException(ex.getMessage());
      }
  }

  public CriteriaDescriptor getCriteriaDescriptor() throws OMIllegalStateException
  {
      try
      {
          return ((IndicatorDRLDSessionRemote)this.servant).getCriteriaDescriptor();
      }
      catch (RemoteException ex)
      {
          super.getTraceAccess().error(ex);
          throw new OMIllegalStateException(ex.getMessage());
      }
  }

  public CriteriaDescriptor getDefaultCriteriaDescriptor() throws OMIllegalStateException
  {
      try
      {
          return ((IndicatorDRLDSessionRemote)this.servant).getDefaultCriteriaDescriptor();
      }
      catch (RemoteException ex)
      {
          super.getTraceAccess().error(ex);
          throw new OMIllegalStateException(ex.getMessage());
      }
  }

  public RankedIndicatorDrilldownPath[] getRankedPaths(Rankable rankable, CriteriaDescriptor descriptor)
      throws OMIllegalArgumentException, OMIllegalStateException
  {
      try
      {
          return ((IndicatorDRLDSessionRemote)this.servant).getRankedPaths(rankable, descriptor);
      }
      catch (RemoteException ex)
      {
          super.getTraceAccess().error(ex);
          throw new OMIllegalStateException(ex.getMessage());
      }
  }
}
