package com.caldazo.sm.shared.interfaces.incident;

import java.util.Date;

/** Interface which can be used to retrieve information about an incident in the context in which the incident occurred */
public interface SystemContext
{
    /** Returns the time at which the incident occurred */
    public Date getIncidentTime();

    /** Returns the identity of the host on which the incident occurred */
    public String getHostName();

    /** Returns true iff the problem was cleared */
    public boolean isProblemCleared();

    /** Returns any further details associated with the context in which the incident has occurred.  This context information can take on different forms depending on the type incident which occurred */
    public String getDetails();

}
