package com.caldazo.sm.shared.interfaces.incident;

import com.caldazo.sm.shared.interfaces.NamedObject;

import java.io.Externalizable;

/** Interface which defines the methods which must exists for an Incident*/
public interface Incident  extends NamedObject, Externalizable
{
    /** Returns the keys uniquly identifing this incident occurrence*/
    public String getIncidentKey();

    /** Returns a description of the incident*/
    public String getDescription();

    /** Returns the type category of the incident */
    public IncidentCategory getIncidentCategory();

    /** Returns the handler which should perform the incident specific handling of the incident */
    public IncidentHandler getIncdientHandler();

    /** Sets the keys uniquly identifing this incident occurrence*/
    public void setIncidentKey(String key);

    /** Sets the description of the incident*/
    public void setDescription(String description);

    /** Sets the type category of the incident */
    public void setIncidentCategory(IncidentCategory category);

    /** Sets the handler which should perform the incident specific handling of the incident */
    public void setIncidentHandler(IncidentHandler handler);
}
