package com.caldazo.sm.shared.interfaces.incident;

import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentHandellingException;

import java.io.Externalizable;

/** Interface which defines the incident category specific handler */
public interface IncidentHandler extends Externalizable
{
    /** This method process the incident */
    public void process (SystemContext context) throws IncidentHandellingException;
}
