/*
 * Exposes a clause element's role as a comparable cell value; reads and writes go straight to the
 * wrapped element, so setRole changes the element itself.
 */
package com.caldazo.slm.sla.common.ui.control.resource.dv;

import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;

public final class ResourceRoleWrapper implements Comparable
{
    private ClauseElement element;

    public ResourceRoleWrapper(ClauseElement elmt)
    {
        element = elmt;
    }

    public void setRole(String role)
    {
        element.setRole(role);
    }

    public String getRole()
    {
        return element.getRole();
    }

    /**
     * A null argument or a null role on either side counts as an empty string, so roles sort as
     * plain strings, e.g. a null role sorts before "admin".
     */
    public int compareTo(Object val)
    {
        String val2 = "";
        String val1 = "";
        if(val != null)
        {
            ResourceRoleWrapper tmp = (ResourceRoleWrapper)val;
            if(tmp.getRole() != null)
            {
                val2 = tmp.getRole();
            }
        }
        val1 = getRole() != null? getRole(): "";
        return val1.compareTo(val2);
    }

    public String toString()
    {
        return (getRole());
    }
}
