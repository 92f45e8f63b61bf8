package com.caldazo.sm.shared.incident;

import com.caldazo.sm.shared.interfaces.incident.Incident;
import com.caldazo.sm.shared.interfaces.incident.IncidentHandler;
import com.caldazo.sm.shared.interfaces.incident.SystemContext;
import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentHandellingException;

/**
 * Adapter-specific handler; a generic context is narrowed to an AdapterContext before it is
 * dispatched.
 */
abstract public class AdapterIncidentHandler
implements IncidentHandler {

    /**
     * Delegates the processing of a generic system context to the adapter context version //
     */
    public void process(SystemContext context)
    throws IncidentHandellingException {
        // Any SystemContext that is not an AdapterContext throws ClassCastException here.
        process((AdapterContext) context);
    }

    /**
     * Processes the incident for an adapter context //
     */
    abstract public void process(AdapterContext context)
    throws IncidentHandellingException;

    /**
     * Assigns the source incident this handle belongs to //
     */
    abstract public void setIncident(Incident incident);
}
