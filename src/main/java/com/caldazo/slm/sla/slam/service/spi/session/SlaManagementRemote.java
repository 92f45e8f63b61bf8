package com.caldazo.slm.sla.slam.service.spi.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.rmi.RemoteException;
import java.util.List;

/**
 * 
 * This interface declares the "remotely invocable" methods that can be invoked
 * on a remote instance of the session.
 * 
 */
public interface SlaManagementRemote extends SessionRemote, ProvisioningAgentRemote {

    /**
     * CreateSla
     * 
     * @param sla
     *            SLA
     * @param securityContext
     *            SecurityContext
     * @return Created SLA
     * @throws SlaManagementException
     *             on failure
     * @throws RemoteException
     *             on (esoteric) remote failure
     */
    public Sla createSla(Sla sla, SecurityContext securityContext)
            throws RemoteException, SlaManagementException;

    /**
     * Import SLA
     * 
     * @param sla
     *            SLA.
     * @param securityContext
     *            SecurityContext
     * @return Created SLA
     * @throws SlaManagementException 
     *             on failure
     * @throws ValidationException 
     *             on validation failure
     * @throws RemoteException
     *             on (esoteric) remote failure
     */
    public Sla importSla(Sla sla, SecurityContext securityContext)
            throws RemoteException, SlaManagementException, ValidationException;

    /**
     * Deletes SLAs according to the requested EntityKeys.
     * 
     * @param slaKey
     *            EntityKey
     * @param securityContext
     *            SecurityContext
     * @throws SlaManagementException
     *             on failure
     * @throws RemoteException
     *             on (esoteric) remote failure
     */
    public void deleteSlas(EntityKey slaKey[],
            SecurityContext securityContext) throws RemoteException,
            SlaManagementException;

    /**
     * Updates the given Sla.
     * 
     * @param sla
     *            Sla
     * @param securityContext
     *            SecurityContext
     * @return Updated Sla
     * @throws SlaManagementException
     *             on failure
     * @throws RemoteException
     *             on (esoteric) remote failure
     */
    public Sla updateSla(Sla sla, SecurityContext securityContext)
            throws RemoteException, SlaManagementException;
    
    
    /**
     * Updates and activates Sla
     * 
     * @param sla
     *            Sla
     * @param securityContext
     *            SecurityContext
     * @throws SlaManagementException
     *             on failure
     * @throws ValidationException
     *             on validation failure
     * @throws RemoteException
     *             on (esoteric) remote failure
     */
    public void updateAndActivateSla(Sla sla, SecurityContext securityContext) 
	throws RemoteException, SlaManagementException, ValidationException;    


    /**
     * Activates SLA according to the requested EntityKey.
     * 
     * @param slaKey
     *            EntityKey
     * @param securityContext
     *            SecurityContext
     * @throws SlaManagementException
     *             on failure
     * @throws ValidationException
     *             on validation failure
     * @throws RemoteException
     *             on (esoteric) remote failure
     */
    public void activateSla(EntityKey slaKey, SecurityContext securityContext)
    throws RemoteException, SlaManagementException, ValidationException;


    /**
     * Validates the requested SLAs.
     * 
     * @param slas
     *            Array of Sla
     * @param securityContext
     *            SecurityContext
     * @throws SlaManagementException
     *             on failure
     * @throws RemoteException
     *             on (esoteric) remote failure
     */
    List validateSlas(Sla[] slas, SecurityContext securityContext)
    throws RemoteException, SlaManagementException;


    /**
     * Terminates SLA according to the requested EntityKey
     * 
     * @param slaKeys
     *            EntityKey
     * @param securityContext
     *            SecurityContext
     * @throws SlaManagementException
     *             on failure
     * @throws RemoteException
     *             on (esoteric) remote failure
     */
    public void
    terminateSlas(EntityKey slaKeys[], SecurityContext securityContext)
            throws RemoteException, SlaManagementException;

    /**
     * Recycles SLA
     * 
     * @param sla
     *            Sla
     * @param securityContext
     *            SecurityContext
     * @throws SlaManagementException
     *             on failure
     * @throws RemoteException
     *             on (esoteric) remote failure
     */
    public void
    recycleSla(Sla sla, SecurityContext securityContext)
            throws RemoteException, SlaManagementException;


    /**
     * Returns list of Sla according to the requested filter
     * 
     * @param sla
     *            Sla filter
     * @param sv
     *            SLA view object indicates which fields needs to necessrily fill
     * @param securityContext
     *            SecurityContext
     * @return List available slas in registry
     * @throws SlaManagementException
     *             on failure
     * @throws RemoteException
     *             on (esoteric) remote failure
     */
    public EntityValueIterator getSlas(SlaFilter sla, SlaView sv,
            SecurityContext securityContext) throws RemoteException,
            SlaManagementException;
    
    
    /**
     * Returns list of MonitoredSlaVersion according to the state of SLA
     * 
     * @param st
     * @param securityContext
     * @return List available slas states in registry
     * @throws SlaManagementException
     *             on failure
     * @throws RemoteException
     *             on (esoteric) remote failure
     */
    public EntityValueIterator getMonitoredSlaStates(SlaFilter st, SecurityContext securityContext)
	    throws RemoteException, SlaManagementException;

    /**
     * Vetoes
     * @param rootEntityName 
     * @param instanceName 
     * @param operation 
     * @param securityContext 
     */
    public List
    veto(String rootEntityName, String instanceName, Integer operation, SecurityContext securityContext) throws RemoteException, SlaManagementException;


    /**
     * Debug helper writing to the given file.
     * 
     * @param filename
     * @param what
     * @param id
     * @throws RemoteException
     */
    public void debug(String filename, int what, Object id) throws RemoteException;
}
