package com.caldazo.sm.shared.incident;

import com.caldazo.sm.shared.interfaces.incident.SystemContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * Context handed to an AdapterIncidentHandler; the incident time comes from the caller, while the
 * host and adapter names are filled in when it is built.
 */
public class AdapterContext
implements SystemContext {

    // General context variables //
    private Date incidentTime = null;               // The time/date of the incident
    private String hostName = null;                 // Host name of the server where the incident occurred
    private String batchId = null;                  // Id of the affected batch
    private String adapterName = null;              // Name of affected adapter process
    private String details = "";                    // Details about the incident

    // Special flag indicating the incident has been cleared up
    private boolean problemCleared = false;

    public AdapterContext(Date incidentTime) {

        // Assign general context information //
        this.incidentTime = incidentTime;

        // Work out the host name of the system //
        try {
            // If the local host cannot be resolved the exception is swallowed and hostName stays
            // null, so callers must allow for a null host.
            hostName = InetAddress.getLocalHost().getHostName();
        } catch(UnknownHostException hostException) {
        }

        // Work out the name of the process //
        adapterName = System.getProperty("application.name", "adapter");
    }

    /**
     * Returns the hostname where the report occurred //
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Returns the incident time and date //
     */
    public Date getIncidentTime() {
        return incidentTime;
    }

    /**
     * Returns the batch id of the affected batch //
     */
    public String getBatchId() {
        return batchId;
    }

    /**
     * Assigns the batch id of the affected batch //
     */
    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    /**
     * Returns the name of the affected process //
     */
    public String getAdapterName() {
        return adapterName;
    }

    /**
     * Sets the name of the affected adapter process //
     */
    public void setAdapterName(String adapterName) {
        this.adapterName = adapterName;
    }

    /**
     * Returns true if the problem has been cleared up //
     */
    public boolean isProblemCleared() {
        return problemCleared;
    }

    /**
     * Assigns the cleared up problem flag //
     */
    public void setProblemCleared(boolean problemCleared) {
        this.problemCleared = problemCleared;
    }

    /**
     * Returns more specific details about the incident //
     */
    public String getDetails() {
        return details;
    }

    /**
     * Assigns more details to the incident //
     */
    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Prints useful formatted information about the incident context //
     */
    public String toString() {

        // Create a new string buffer to contain the context information //
        StringBuffer buffer = new StringBuffer();

        buffer.append("AdapterContext [");
        // Null fields print as a single space, so the string can always be built even before a
        // field has been set.
        buffer.append("incidentTime=").append(incidentTime == null ? " " : incidentTime.toString());
        buffer.append(", hostName=").append(hostName == null ? " " : hostName);
        buffer.append(", batchId=").append(batchId == null ? " " : batchId);
        buffer.append(", adapterName=").append(adapterName == null ? " " : adapterName);
        // details starts as an empty string but setDetails accepts null, which is why this one is
        // checked too.
        buffer.append(", details=").append(details == null ? " " : details.toString());
        // Prints as "true" or "false".
        buffer.append(", problemCleared=").append(new Boolean(problemCleared).toString());
        buffer.append(']');

        return buffer.toString();
    }
}
