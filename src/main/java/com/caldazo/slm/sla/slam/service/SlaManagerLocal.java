/*
 * Local facade for SLA management that hands each operation to a remote session, together with the
 * security context from the inherited getSecurityContext. A RemoteException is wrapped in
 * SlaManagementException, or in ProvisionException for the provisioning calls, so callers mostly
 * deal with domain exceptions; debug alone lets RemoteException escape. The caller's principal is
 * resolved once and cached, and the create and update calls stamp its full name on the Sla as
 * creator or modifier before delegating. The provisioning methods cast the same session to
 * ProvisioningAgentRemote, so they work only when the remote object also implements that
 * interface.
 */
package com.caldazo.slm.sla.slam.service;

import com.caldazo.jaas.AuthHelper;
import com.caldazo.jaas.spi.CaldazoPrincipal;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.rmi.RemoteException;
import java.util.List;

public final class SlaManagerLocal extends GenericSessionLocal implements
    SlaManagementLocal {

    private static final long serialVersionUID = 6465459405528661251L;

    /**
     * handle to the remote session
     */
    private final SlaManagementRemote session;

    /**
     * Filled lazily by getPrincipal and never reset, so every later call reuses the first
     * principal found.
     */
    private CaldazoPrincipal principal = null;

    /**
     * @param serviceHost
     *            the remote session to delegate to
     * @throws OMIllegalArgumentException
     */
    public SlaManagerLocal(SlaManagementRemote serviceHost) throws OMIllegalArgumentException {

        super("sla.management", serviceHost);

        // Kept under its typed remote interface so the SLA calls below need no cast.
        session = serviceHost;

    }

    private CaldazoPrincipal getPrincipal() {
        // The principal is looked up only on first use; an absent one raises IllegalStateException
        // instead of returning null, so callers can dereference the result directly.
        if(principal == null) {
            principal = AuthHelper.getAuthHelper().getPrincipal();
            if(principal == null) {
                throw new IllegalStateException("Failed to authenticate user");
            }
        }
        return principal;
    }

    /**
     * @param sla
     * @return
     * @throws SlaManagementException
     */
    public Sla createSla(final Sla sla) throws SlaManagementException {

        try {
            // The creator name is written into the caller's Sla object before the remote call, so
            // it stays set even when that call fails.
            sla.setCreator(getPrincipal().getFullName());
        	return session.createSla(sla, getSecurityContext());
        }
        catch(RemoteException e) {
            // Only transport failures are wrapped here; a SlaManagementException raised by the
            // remote side passes through unchanged.
            throw new SlaManagementException(e);
        }
    }

    /**
     * @param sla
     * @return
     * @throws SlaManagementException
     * @throws ValidationException
     */
    public Sla importSla(final Sla sla) throws SlaManagementException, ValidationException {

        try {
        	// Import stamps no creator, so whatever creator the Sla already carries is sent as is.
        	return session.importSla(sla, getSecurityContext());
        }
        catch(RemoteException e) {
            throw new SlaManagementException(e);
        }
    }

    /**
     * @param slaKeyObjects
     * @throws SlaManagementException
     */
    public void deleteSlas(final EntityKey[] slaKeyObjects) throws SlaManagementException {

        try {
        	session.deleteSlas(slaKeyObjects, getSecurityContext());
        }
        catch(RemoteException e) {
            throw new SlaManagementException(e);
        }
    }

    public void updateSla(final Sla sla) throws SlaManagementException {
        try {
           // Only the modifier is stamped; the creator stays as received.
           sla.setModifier(getPrincipal().getFullName());
            session.updateSla(sla, getSecurityContext());
        }
        catch(RemoteException e) {
            throw new SlaManagementException(e);
        }
    }

    /**
     * @param sla
     * @throws SlaManagementException
     * @throws ValidationException
     */
    public void updateAndActivateSla(final Sla sla) throws SlaManagementException, ValidationException {

        try {
           // Stamps the modifier the same way as updateSla, before the combined update and
           // activation runs remotely.
           sla.setModifier(getPrincipal().getFullName());
            session.updateAndActivateSla(sla, getSecurityContext());
        }
        catch(RemoteException e) {
            throw new SlaManagementException(e);
        }
    }

    /**
     * @param slaKey
     * @throws SlaManagementException
     * @throws ValidationException
     */
    public void activateSla(final EntityKey slaKey) throws SlaManagementException, ValidationException {

        try {
        	// Only the key and the security context are sent; no principal name is stamped.
        	session.activateSla(slaKey, getSecurityContext());
        }
        catch(RemoteException e) {
            throw new SlaManagementException(e);
        }
    }

    /**
     * @param slaList
     * @return
     * @throws SlaManagementException
     */
    public List validateSlas(final Sla[] slaList) throws SlaManagementException {

        try {
        	return session.validateSlas(slaList, getSecurityContext());
        }
        catch(RemoteException e) {
            throw new SlaManagementException(e);
        }
    }

    /**
     * @param slaKeyObjects
     * @throws SlaManagementException
     */
    public void terminateSlas(EntityKey[] slaKeyObjects) throws SlaManagementException {

        try {
        	session.terminateSlas(slaKeyObjects, getSecurityContext());
        }
        catch(RemoteException e) {
            throw new SlaManagementException(e);
        }
    }

    /**
     * Unlike updateSla, recycling stamps no modifier and sends the Sla unchanged.
     */
    public void recycleSla(final Sla sla) throws SlaManagementException {

        try {
        	session.recycleSla(sla, getSecurityContext());
        }
        catch(RemoteException e) {
            throw new SlaManagementException(e);
        }
    }

    /**
     * Retrieve Slas that satisfy the filter criteria.
     *
     * @param filter
     *            SLA key fields to determine the SLA.
     *
     * @param slaView
     *            the view that this object entrusts to the caller to use to extract attributes from the obtained Sla
     *            objects. This assumes a common view for all the instances.
     *
     * @return an iterator over the selected instances.
     *
     * @throws SlaManagementException if the remote call fails
     */
    public EntityValueIterator getSlas(SlaFilter filter, SlaView slaView) throws SlaManagementException {

        try {
        	// The remote iterator is returned as is; the caller pages through it with getNext and
        	// frees it with release, and both of these are remote calls.
        	return session.getSlas(filter, slaView, getSecurityContext());
        }
        catch(RemoteException e) {
            throw new SlaManagementException(e);
        }
    }

    /**
     * @param filter
     * @return
     * @throws SlaManagementException
     */
    public EntityValueIterator getMonitoredSlaStates(SlaFilter filter) throws SlaManagementException {

        try {
        	return session.getMonitoredSlaStates(filter, getSecurityContext());
        }
        catch(RemoteException e) {
            throw new SlaManagementException(e);
        }
    }

    /**
     * @param className
     * @param instanceName
     * @param operation
     * @return
     * @throws SlaManagementException
     */
    public List veto(final String className, final String instanceName, final Integer operation) throws SlaManagementException {

        try {
        	// The operation code is forwarded as the boxed Integer received, null included.
        	return session.veto(className, instanceName, operation, getSecurityContext());
        }
        catch(RemoteException e) {
            throw new SlaManagementException(e);
        }
    }

    /**
     * @param fileName
     * @param what
     * @param arg
     * @throws RemoteException
     */
    public void debug(final String fileName, final int what, final Object arg) throws RemoteException {

        // Unlike the other methods, this one does not wrap RemoteException, so it reaches the
        // caller.
        session.debug(fileName, what, arg);
    }
    
    public ProvisioningStatus provision(ProvisioningRequest request) throws ProvisionException {
        
        try {
            // If the session does not implement ProvisioningAgentRemote, a ClassCastException
            // escapes instead of ProvisionException; the second argument is null rather than the
            // security context used by the SLA calls.
            return ((ProvisioningAgentRemote)session).provision(request, null);
        }
        catch (RemoteException e) {
            throw new ProvisionException(e);
        }
        
    }

    public String[] getProvisioningAgents() throws ProvisionException {
        
        try {
            // Uses the same cast and the same null second argument as provision.
            return ((ProvisioningAgentRemote)session).getProvisioningAgents(null);
        }
        catch (RemoteException e) {
            throw new ProvisionException(e);
        }

    }

}
