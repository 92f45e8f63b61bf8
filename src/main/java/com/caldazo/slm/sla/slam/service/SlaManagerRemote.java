/*
 * Exposes SLA management operations as a remote session by passing each call on to the shared
 * SlaManager instance returned by SlaManager.getInstance(). Create, import, update and
 * update-and-activate first stamp the current time on the incoming Sla, and the other operations
 * pass their arguments straight through. None of the methods here read the SecurityContext
 * parameter. The constructor registers the session identity and then initialises the manager, and
 * release shuts the manager down after the base session is released. Provisioning requests are
 * handled one at a time by an SLAServiceProcessor built for each request.
 */
package com.caldazo.slm.sla.slam.service;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.provision.processor.SLAServiceProcessor;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.rmi.RemoteException;
import java.util.List;

/**
 * 
 * Remote interface to the SlaManager
 * 
 */
public final class SlaManagerRemote extends GenericSessionRemote implements SlaManagementRemote {
    /**
     * serialVersionUID
     */
    private static final long 		         serialVersionUID = -6053395346525645227L;

    /**
     * Logger.
     */
    private static final CTLogger            LOGGER           = LoggingManager.getLogger(SlaManagerRemote.class);

    /**
     * The SlaManager.
     */
    private final SlaManager 	             slaManager       = SlaManager.getInstance();

    /**
     * ProvisioningAgent 
     */
    private static final String []	PROVISIONING_AGENTS = {"SLAAgent"};

    
    /**
     * 
     * Create the Remote SLA Manager
     * 
     * @throws SlaManagementException
     *             on failure
     * @throws RemoteException
     *             on (esoteric) remote failure
     */
    public SlaManagerRemote() throws SlaManagementException, RemoteException {
        // Registers this session under the SLA management URN and the default domain name from
        // SlaManagementLocal before the manager is touched.
        super(SlaManagementLocal.SESSION_URN, SlaManagementLocal.SESSION_DN);

        // Any SlaManagementException from init propagates out of the constructor, so no session
        // object is produced if the manager fails to start.
        slaManager.init();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.service.session.GenericSessionRemote#makeProxy()
     */
    public Session makeProxy() throws RemoteException {
        try {
            // Wraps this remote object in a local session proxy.
            return new SlaManagerLocal(this);
        } catch (OMIllegalArgumentException e) {
            // If the proxy cannot be built, the error is only logged and null is returned, so
            // callers of makeProxy must handle a null session.
            LOGGER.error(e);
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#createSla(com.caldazo.slm.sla.slam.service.spi.transfer.Sla,
     *      com.caldazo.jaas.spi.SecurityContext)
     */
    public Sla createSla(Sla sla, SecurityContext securityContext)
            throws RemoteException, SlaManagementException {

        // Overwrites any creation time the client set with the server's current epoch
        // milliseconds, on the caller's object, before it is handed to the manager.
        sla.setCreateTime(System.currentTimeMillis());
        return slaManager.createSla(sla);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#importSla(com.caldazo.slm.sla.slam.service.spi.transfer.Sla,
     *      com.caldazo.jaas.spi.SecurityContext)
     */
    public Sla importSla(Sla sla, SecurityContext securityContext)
            throws RemoteException, SlaManagementException, ValidationException {

        // Import stamps the creation time the same way as create. Validation failures surface as
        // ValidationException from the manager.
        sla.setCreateTime(System.currentTimeMillis());
        return slaManager.importSla(sla);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#deleteSlas(com.caldazo.service.spi.transfer.EntityKey[],
     *      com.caldazo.jaas.spi.SecurityContext)
     */
    public void deleteSlas(EntityKey[] slaKeys, SecurityContext securityContext)
            throws RemoteException, SlaManagementException {
        // The whole key array goes to the manager in one call; this method does not check for null
        // or empty arrays.
        slaManager.deleteSlas(slaKeys);
    }
    
    /**
     * Single-entity delete that takes the Sla object itself. Unlike the other operations it has no
     * security context parameter and declares no RemoteException.
     */
    public void deleteSla(Sla sla) throws SlaManagementException {
        
        slaManager.deleteSla(sla);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#updateSla(com.caldazo.slm.sla.slam.service.spi.transfer.Sla,
     *      com.caldazo.jaas.spi.SecurityContext)
     */
    public Sla updateSla(Sla sla, SecurityContext securityContext)
            throws RemoteException, SlaManagementException {
        // update the modification time.
        sla.setModifyTime(System.currentTimeMillis());
        // The manager's update returns nothing, so the result comes from the object passed in.
        slaManager.updateSla(sla);

        // Returns the same instance the caller passed, now carrying the new modification time.
        return sla;

    }
    

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#updateAndActivateSla(com.caldazo.slm.sla.slam.service.spi.transfer.Sla,
     * com.caldazo.jaas.spi.SecurityContext)
     */
    public void updateAndActivateSla(Sla sla, SecurityContext securityContext) throws SlaManagementException,
    ValidationException {
	// The modification time is stamped before the combined update and activation, as in updateSla.
	sla.setModifyTime(System.currentTimeMillis());
	slaManager.updateAndActivateSla(sla);
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#activateSla(com.caldazo.service.spi.transfer.EntityKey,
     *      com.caldazo.jaas.spi.SecurityContext)
     */
    public void activateSla(EntityKey slaKey, SecurityContext securityContext) throws RemoteException,
	SlaManagementException, ValidationException {

        // Activation works from the key alone, and no timestamp is set here.
        slaManager.activateSla(slaKey);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#validateSlas(com.caldazo.slm.sla.slam.service.spi.transfer.Sla[],com.caldazo.jaas.spi.SecurityContext)
     */
    public List validateSlas(Sla[] sla, SecurityContext securityContext)
	    throws RemoteException, SlaManagementException {
	// Returns whatever list the manager's validation produces for the array.
	return slaManager.validateSlas(sla);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#terminateSlas(com.caldazo.service.spi.transfer.EntityKey[],
     *      com.caldazo.jaas.spi.SecurityContext)
     */
    public void terminateSlas(EntityKey slaKeys[],
            SecurityContext securityContext) throws RemoteException,
            SlaManagementException {

        // Termination takes an array of keys like deleteSlas and passes it through unchanged.
        slaManager.terminateSlas(slaKeys);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#recycleSla(com.caldazo.slm.sla.slam.service.spi.transfer.Sla,
     *      com.caldazo.jaas.spi.SecurityContext)
     */
    public void recycleSla(Sla sla, SecurityContext securityContext) throws RemoteException, SlaManagementException {

	// Recycling passes the full Sla object, not a key.
	slaManager.recycleSla(sla);

    }


    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#getSlas(com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter,com.caldazo.slm.sla.common.spi.transfer.SlaView,com.caldazo.jaas.spi.SecurityContext)
     */
    public EntityValueIterator getSlas(SlaFilter sla, SlaView view,
            SecurityContext securityContext) throws RemoteException,
            SlaManagementException {
        // The view decides which fields the manager fills in each returned entity value.
        return slaManager.getSlas(sla, view);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#getMonitoredSlaStates(com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter,
     *      com.caldazo.jaas.spi.SecurityContext)
     */
    public EntityValueIterator getMonitoredSlaStates(SlaFilter sla,
            SecurityContext securityContext) throws RemoteException, SlaManagementException {

    // Monitored states come from the manager's getSlaVersionsState, not from a method of the same
    // name.
    return slaManager.getSlaVersionsState(sla);
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#veto(java.lang.String, java.lang.String,
     * java.lang.Integer, com.caldazo.jaas.spi.SecurityContext)
     */
    public List veto(String type, String key, Integer operation,
	    SecurityContext securityContext) throws RemoteException, SlaManagementException {
	// The manager's list of messages that caused the veto is returned as is.
	return slaManager.veto(type, key, operation);
    }



    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#debug(java.lang.String, int, java.lang.Object)
     */
    public void debug(String filename, int operation, Object id) throws RemoteException {

        // Debug output is written by the manager to the named file.
        slaManager.debug(filename, operation, id);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote#provision(com.caldazo.provision.core.spi.ProvisioningRequest,
     *      com.caldazo.jaas.spi.SecurityContext)
     */
    public synchronized ProvisioningStatus provision(ProvisioningRequest request, SecurityContext securityContext)
            throws ProvisionException, RemoteException {
        // A null request is rejected as a RemoteException before any processor is created.
        if (request == null) {
            throw new RemoteException("Null provisioning request");
        }
        // A new processor is built for each request and is given this instance as its session. The
        // synchronized modifier lets only one provisioning run on this object at a time.
        SLAServiceProcessor provisioningProcessor = new SLAServiceProcessor(request, this);
        return provisioningProcessor.process();
    }


    /* (non-Javadoc)
     * @see com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote#getProvisioningAgents(com.caldazo.jaas.spi.SecurityContext)
     */
    public String[] getProvisioningAgents(SecurityContext securityContext) throws RemoteException {
        // The only agent name listed is the one in PROVISIONING_AGENTS.
        return PROVISIONING_AGENTS;
    }


    @Override
    public void release() throws RemoteException {
        try {
            // The base session is released first.
            super.release();
        } finally {
            // The finally block makes the manager shut down even if the base release throws.
            slaManager.shutdown();
        }
    }
}
