/*
 * Client-side proxy that forwards technology category management and provisioning calls to a
 * remote session held in the inherited servant field, casting it to whichever remote interface
 * declares each call. RemoteException is handled differently per method: listener calls trace it
 * and return false, creation traces it and throws CreateException, and provisioning calls wrap it
 * in ProvisionException. The listener and create methods are synchronized on the proxy instance,
 * while the provisioning methods are not.
 */
package com.caldazo.sm.rm.dom.technology.session;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.DuplicateKeyException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryFactory;
import com.caldazo.sm.rm.dom.veto.VetoableDeleteListener;
import com.caldazo.sm.rm.om.common.CombinedValueFactory;
import com.caldazo.sm.rm.om.sessions.AbstractManagementProxy;
import com.caldazo.sm.rm.om.sessions.CustomManagementSessionRemote;

import java.rmi.RemoteException;

public class TCManagementSessionProxy
extends AbstractManagementProxy
implements TCManagementSession 
{
    /** the serial version UID */
    static final long serialVersionUID = -4594493567893892123L;
    
    /**
     * standard constructor, gets the remote object as parameter
     * 
     * @param remote
     */
    public TCManagementSessionProxy(TCManagementSessionRemote remote)
    {
    	// The entity name given to the base class is the same string that
    	// TechCategoryDescriptor.getName returns.
    	super("TECHNOLOGYCATEGORY", remote);
    }

	protected CombinedValueFactory getCombinedValueFactory()
	{
		// A new factory instance is built on every call rather than cached.
		return new TechnologyCategoryFactory();
	}

	/**
	 * @see com.caldazo.sm.rm.dom.technology.session.TCManagementSession#addVetoableDeleteListener(com.caldazo.sm.rm.dom.veto.VetoableDeleteListener)
	 */
	public synchronized boolean addVetoableDeleteListener(VetoableDeleteListener listener)
	{
		try {

			((TCManagementSessionRemote)servant).addVetoableDeleteListener(listener);
			// The remote method returns void, so true only means no RemoteException occurred, not
			// that the listener was actually added.
			return true;
		} catch (RemoteException exc) {

			// trace
			CTLogger trc = super.getTraceAccess();
			trc.error(exc);
			// A failed remote call is reported only through this return value and the trace, never
			// by an exception.
			return false;

		}
	}

	/**
	 * @see com.caldazo.sm.rm.dom.technology.session.TCManagementSession#removeVetoableDeleteListener(com.caldazo.sm.rm.dom.veto.VetoableDeleteListener)
	 */
	public synchronized boolean removeVetoableDeleteListener(VetoableDeleteListener listener)
	{
		try {

			((TCManagementSessionRemote)servant).removeVetoableDeleteListener(listener);
			return true;
		} catch (RemoteException exc) {

			// trace
			CTLogger trc = super.getTraceAccess();
			// As with adding, false stands for a transport failure only, not for a listener that
			// was not registered.
			trc.error(exc);
			return false;

		}
	}

	/**
	 * Creates the given entity value through the remote session.
	 */
	public synchronized EntityValue createEntityValue(EntityValue entityValue)
	throws OMIllegalStateException, OMIllegalArgumentException,
		CreateException, DuplicateKeyException,
		com.caldazo.om.exceptions.UnsupportedOperationException 
	{
		// A null value is rejected before any remote work, using the message produced by the trace
		// call.
		if (entityValue == null) {
		    
			// trace ...
			CTLogger trc = super.getTraceAccess();
			
			// ... and throw
			throw new OMIllegalArgumentException( trc.error(293) );      
		}
		
		// The user name is set on the value before sending it, so the remote side receives the
		// stamped copy.
		super.setUserNameOnEntity(entityValue);

		try {

			// call session to create the entity
			return ((CustomManagementSessionRemote)servant).createEntityValue(entityValue);

		} catch (RemoteException exc) {

			// trace
			CTLogger trc = super.getTraceAccess();
			trc.error(exc);

			// Only the remote exception's message is carried into the CreateException.
			throw new CreateException(exc.getMessage()); 
		} catch (DuplicateKeyException exc) {

			// trace
			CTLogger trc = super.getTraceAccess();
			trc.error(exc);
      
			// A duplicate key from the remote side is traced and then rethrown as a new exception
			// with the same message.
			throw new DuplicateKeyException(exc.getMessage());
		}
	}

	/**
	 * @see com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal#getProvisioningAgents()
	 */
	public String[] getProvisioningAgents() 
	throws ProvisionException 
	{
		try {
			return ((ProvisioningAgentRemote)servant).getProvisioningAgents(null);
		} catch (RemoteException exc) {
		    // Here the RemoteException itself is wrapped, unlike createEntityValue, which keeps
		    // only the message.
		    throw new ProvisionException(exc);
		}
	}

	/**
	 * @see com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal#provision(com.caldazo.provision.core.spi.ProvisioningRequest)
	 */
	public ProvisioningStatus provision(ProvisioningRequest request) 
	throws ProvisionException 
	{
		try {
			return ((ProvisioningAgentRemote)servant).provision(request, null);
		} catch (RemoteException exc) {
		    throw new ProvisionException(exc);
		}
	}
}
