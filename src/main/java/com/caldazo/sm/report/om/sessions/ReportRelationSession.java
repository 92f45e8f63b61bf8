package com.caldazo.sm.report.om.sessions;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.RelationSession;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal;
import com.caldazo.sm.profile.UserProfileValue;
import com.caldazo.sm.report.om.ReportException;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.om.ReportValue;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Relation session tying reports to network elements, identified by type and uid, with one default
 * report per element.
 */
public interface ReportRelationSession extends RelationSession, ProvisioningAgentLocal {
    
    /**
     * Entity type name, matching the type used by the management session.
     */
    final static public String ENTITYTYPE = "Report"; 
    
    /**
     * Associate a report to an NE
     * @param report the report to associate (as key)
     * @param neType the type of network element
     * @param neUid the uid of the network element
     * @throws ReportException
     * @throws OMIllegalStateException
     */
    public void createAssocReport(ReportKey report, String neType, Serializable neUid) throws ReportException,  OMIllegalStateException;
    
    /**
     * De-associate a report from a NE
     * @param report
     * @param neType
     * @param neUid
     * @throws ReportException
     * @throws OMIllegalStateException
     */
    public void deleteAssocReport(ReportKey report, String neType, Serializable neUid) throws ReportException, OMIllegalStateException;

    /**
     * De-associate all reports from an NE
     * @param neType
     * @param neUid
     * @throws ReportException
     * @throws OMIllegalStateException
     */
    public void deleteAllAssocReport(String neType, Serializable neUid) throws RemoteException, ReportException, OMIllegalStateException;
    
    /**
     * Get associated reports for an NE that may be viewed by a user.
     * @param user
     * @param neType
     * @param neUid
     * @throws ReportException
     * @throws OMIllegalStateException
     */
    public Map getAssocReport(UserProfileValue user, String neType, Serializable neUid) throws ReportException, OMIllegalStateException;
    
    /**
     * Get the default report for the NE
     * @param neType
     * @param neUid
     * @throws ReportException
     * @throws OMIllegalStateException
     */
    public ReportValue getDefaultReport(String neType, Serializable neUid) throws ReportException, OMIllegalStateException;
    
    /**
     * Set the default report for the NE
     * @param report
     * @param neType
     * @param neUid
     * @throws ReportException
     * @throws OMIllegalStateException
     */
    public void setDefaultReport(ReportKey report, String neType, Serializable neUid) throws ReportException,  OMIllegalStateException;
    
    /**
     * Disable the current default report for an NE
     * @param report
     * @param neType
     * @param neUid
     * @throws ReportException
     * @throws OMIllegalStateException
     */
    public void deleteDefaultReport(ReportKey report, String neType, Serializable neUid) throws ReportException,  OMIllegalStateException;
    
    public boolean ping();
    
}
