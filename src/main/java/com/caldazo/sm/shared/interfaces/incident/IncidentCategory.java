package com.caldazo.sm.shared.interfaces.incident;

/** Interface which identifies an incident category */
public interface IncidentCategory
{
    /** Returns the category title*/
    public String getCategoryName();
}
