/*
 * Turns the search parameters held by ServiceSearchFactory into resource query objects: all
 * resources, one resource by type and name, or all resources of a type. Parameters are read under
 * the keys resourceType and name and copied into the query unchanged.
 */
package com.caldazo.sm.rm.dom.resource.provision;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.QueryValue;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchFactory;
import com.caldazo.sm.rm.dom.resource.query.QueryForAllResources;
import com.caldazo.sm.rm.dom.resource.query.QueryForResourceByRTAndName;
import com.caldazo.sm.rm.dom.resource.query.QueryForResourcesByRT;

public class ResourceSearchFactory extends ServiceSearchFactory {
	
	public QueryValue makeSearchForAllResources() {
		QueryForAllResources query = new QueryForAllResources();
		return query;

	}
	
	public QueryValue makeSearchForResourceByName() throws Exception {
		// A parameter of the wrong type makes the cast throw ClassCastException, which leaves
		// through the throws Exception clause.
		EntityKey resTypeKey = (EntityKey) super.getSearchParameter("resourceType");
		String resName = (String) super.getSearchParameter("name");
		QueryForResourceByRTAndName query = new QueryForResourceByRTAndName();
		query.setResourceTypeKey(resTypeKey);
		query.setUserLabel(resName);
		return query;
	}

	public QueryValue makeSearchForResourcesByType() throws Exception {
		EntityKey resTypeKey = (EntityKey) super.getSearchParameter("resourceType");
		QueryForResourcesByRT query = new QueryForResourcesByRT();
		query.setResourceTypeKey(resTypeKey);
		return query;
	}
	
}
