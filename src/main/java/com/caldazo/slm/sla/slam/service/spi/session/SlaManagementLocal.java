package com.caldazo.slm.sla.slam.service.spi.session;

import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal;
import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.util.List;

/**
 * 
 * Local interface for the session.
 * 
 */
public interface SlaManagementLocal extends SessionLocal,
        ProvisioningAgentLocal {
    /**
     * Session URN.
     */
    public static final String SESSION_URN     = "sla.management";

        
    /**
     * Service session URN.
     */
    public static final String SERVICE_SESSION_URN     = "sla.service";    

    /**
     * Session Domain name.
     */
    public static final String SESSION_DN      = "default";

    /**
     * Entity name.
     */
    public static final String ENTITY_TYPE     = "sla";

    /**
     * CreateSla
     * 
     * @param sla
     *            SLA.
     * @return Created SLA
     * @throws SlaManagementException
     *             on failure
     */
    public Sla createSla(Sla sla) throws SlaManagementException;

    /**
     * Import SLA
     * 
     * @param sla
     *            SLA.
     * @return Created SLA
     * @throws SlaManagementException
     *             on failure
     * @throws ValidationException
     *             on validation failure
     */
    public Sla importSla(Sla sla) throws SlaManagementException, ValidationException;


    /**
     * Deletes SLAs according to the requested EntityKeys.
     * 
     * @param sla
     *            EntityKey
     * @throws SlaManagementException
     *             on failure
     */
    public void deleteSlas(EntityKey sla[]) throws SlaManagementException;

    /**
     * Updates the given Sla.
     * 
     * @param sla
     *            Sla
     * @throws SlaManagementException
     *             on failure
     */
    public void updateSla(Sla sla) throws SlaManagementException;
    
    /**
     * Updates and activates the given Sla.
     * 
     * @param sla
     *            Sla
     * @throws SlaManagementException
     *             on failure
     * @throws ValidationException
     *             on validation failure
     */
    public void updateAndActivateSla(Sla sla) 
    throws SlaManagementException, ValidationException;


    /**
     * Activates SLA according to the requested EntityKey.
     * 
     * @param sla
     *            EntityKey
     * @throws SlaManagementException
     *             on failure
     * @throws ValidationException
     */
    public void activateSla(EntityKey sla) throws SlaManagementException,  ValidationException;


    /**
     * validate the requested Slas.
     * 
     * @param sla
     *            Array of Sla
     * @throws SlaManagementException
     *             on failure
     */
    List validateSlas(Sla[] sla) throws SlaManagementException;


    /**
     * Terminates SLA according to the requested EntityKey.
     * 
     * @param sla
     *            EntityKey
     * @throws SlaManagementException
     *             on failure
     */
    public void terminateSlas(EntityKey sla[]) throws SlaManagementException;

    /**
     * 
     * Recycles the requested SLA.
     * 
     * @param sla
     * @throws SlaManagementException
     *             on failure
     */
    public void recycleSla(Sla sla) throws SlaManagementException;


    /**
     * Returns list of Sla according to the requested filter.
     * 
     * @param sla
     *            Sla filter
     * @param sv
     *            SLA view object indicates which fields needs to necessrily fill
     * @return List available slas in registry
     * @throws SlaManagementException
     *             on failure
     */
    public EntityValueIterator getSlas(SlaFilter sla, SlaView sv)
            throws SlaManagementException;
    
    
    /**
     * Returns list of MonitoredSlaVersion according to the state of SLA.
     * 
     * @param sla
     *            Sla filter
     * @return List available slas in registry
     * @throws SlaManagementException
     *             on failure
     */
    public EntityValueIterator getMonitoredSlaStates(SlaFilter sla)
            throws SlaManagementException;

    /**
     * Veto for the requested operation to be performed on the requested type and instancename
     * @param type
     * @param instanceName
     * @param operation
     * @return List messages which caused the veto
     * @throws SlaManagementException
     */
    List veto (String type, String instanceName, Integer operation) throws SlaManagementException;

}
