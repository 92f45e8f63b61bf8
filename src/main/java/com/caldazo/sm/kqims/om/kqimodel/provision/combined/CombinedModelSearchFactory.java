/*
 * Builds query objects for combined-model searches, with one factory method per kind of search.
 * Each method except the all-models one reads its single input from the search parameters held by
 * the ServiceSearchFactory superclass. The text searches check that the parameter is present and
 * not blank, then copy it into the query. The resource type search instead resolves the name
 * through ResourceTypeCache and puts the resulting entity key into the query. A missing or blank
 * parameter raises an Exception whose message names the attribute.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined;

import com.caldazo.om.common.QueryValue;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchFactory;
import com.caldazo.sm.kqims.om.kqimodel.provision.processor.util.ResourceTypeCache;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined.QueryForAllCombinedModels;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined.QueryForCombinedModelsByBreakdownName;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined.QueryForCombinedModelsByCategory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined.QueryForCombinedModelsByRT;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined.QueryForCombinedModelsByTemplate;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

public class CombinedModelSearchFactory extends ServiceSearchFactory {
	
    public QueryValue makeSearchForAllCombinedModels() 
    {
        // Takes no search parameters, so this method needs no validation and declares no
        // exception.
        return new QueryForAllCombinedModels();
    }
    
    public QueryValue makeSearchForCombinedModelsByCategory() throws Exception
    {
        QueryForCombinedModelsByCategory query = new QueryForCombinedModelsByCategory();

        String name = (String) super.getSearchParameter("category");
        // A value made only of whitespace counts as missing: for "  ", trim().length() is 0 and
        // the exception is thrown. A non-blank value is stored untrimmed.
        if (name == null || name.trim().length() == 0) {
            throw new Exception("Attribute category must be specified");
        }

        query.setCategory(name);
        return query;
    }

	/*
	 * Returns null when the named resource type is unknown.
	 */
	public QueryValue makeSearchForCombinedModelsByRT() throws Exception
	{
			QueryForCombinedModelsByRT query = new QueryForCombinedModelsByRT();
			String name = (String) super.getSearchParameter("resourceType");

			if (name == null || name.trim().length() == 0) {
				throw new Exception("A resourceType attribute must be specified");
			}
			// The RT query filters by entity key rather than by name, so the name is resolved
			// through the shared ResourceTypeCache instance first.
			ResourceTypeValue resourceType = ResourceTypeCache.getInstance()
					.lookupResourceType(name);
			if (resourceType == null) {
				return null;
			}

			query.setResourceTypeKey(resourceType.getEntityKey());
			return query;
	}
	
    public QueryValue makeSearchForCombinedModelsByTemplate() throws Exception 
    {
        QueryForCombinedModelsByTemplate query = new QueryForCombinedModelsByTemplate();

        String name = (String) super.getSearchParameter("templateModelName");
        if (name == null || name.trim().length() == 0) {
            throw new Exception("Attribute templateModelName must be specified");
        }

        query.setTemplate(name);
        return query;
    }

    public QueryValue makeSearchForCombinedModelsByBreakdownName() throws Exception
    {
    	QueryForCombinedModelsByBreakdownName query = new QueryForCombinedModelsByBreakdownName();
            String name = (String) super.getSearchParameter("breakdownResource");
            // Same blank check as the other text searches: null, empty or whitespace-only values
            // are rejected before the query is filled.
            if (name == null || name.trim().length() == 0) {
                throw new Exception("Attribute breakdownResource must be specified");
            }

        query.setBreakdownName(name);
        return query;
    }
   }
