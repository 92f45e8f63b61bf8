/*
 * Builds query objects for the resource-group search services. Each make method reads its inputs
 * with getSearchParameter from the inherited ServiceSearchFactory, copies them onto a new query
 * and returns it. The search for all groups needs no parameters.
 */
package com.caldazo.sm.rm.dom.group.provision;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.QueryValue;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchFactory;
import com.caldazo.sm.rm.dom.group.query.QueryForAllGroups;
import com.caldazo.sm.rm.dom.group.query.QueryForGroupByRTAndName;
import com.caldazo.sm.rm.dom.group.query.QueryForGroupsByRT;

public class GroupSearchFactory extends ServiceSearchFactory 
{    
    public GroupSearchFactory()
    {
    }
    
    public QueryValue makeSearchForAllGroups()
    {
        return new QueryForAllGroups();    
    }
    
    public QueryValue makeSearchForGroupByName()
    throws Exception
    {
        EntityKey resourceTypeKey;
        String name;
        
        // The parameters are cast without a check, so a value of another type stored under
        // "resourceType" or "name" fails here with ClassCastException.
        resourceTypeKey = (EntityKey) super.getSearchParameter("resourceType");
        name = (String) super.getSearchParameter("name");

        QueryForGroupByRTAndName query = new QueryForGroupByRTAndName();
        query.setResourceTypeKey(resourceTypeKey);
        // The name parameter is matched against the group's user label.
        query.setUserLabel(name);
        return query;
    }
    
    public QueryValue makeSearchForGroupsByType()
    throws Exception
    {
        EntityKey resourceTypeKey;
        
        resourceTypeKey = (EntityKey) super.getSearchParameter("resourceType");
        
        QueryForGroupsByRT query = new QueryForGroupsByRT();
        query.setResourceTypeKey(resourceTypeKey);
        return query;
    }
    
}
