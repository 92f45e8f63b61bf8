package com.caldazo.sm.shared.interfaces.incident;

import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentHandellingException;

/** Interface which defines the methods which must be present on the Incident Manager*/
public interface IncidentManager
{
    /** This method adds the incident to the active incidents */
    public void manage(Incident incident);

    /** This method removes the incident from the active incidents */
    public void unManage(String incidentKey);
    
    /** This method retrieves an incident and its associated context using the given incidetKey from the active incidents */
    public Incident getIncident(String incidentKey);

    /** This method checks if the incident is currently managed as an active incident */
    public boolean isManaged(String incidentKey);
    
    /** This method causes a re-evaluation of specific active incident */
    public void reasses(String incidentKey, SystemContext context) throws IncidentHandellingException;
    
    /** This method exports the active incidents to disk */
    public void export();
    
    /** This method reloads a set of previously exported incidents */
    public void reload();
}
