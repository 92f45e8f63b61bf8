package com.caldazo.sm.kqims.om.kqimodel.provision.simple;

import com.caldazo.om.common.QueryValue;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchFactory;
import com.caldazo.sm.kqims.om.kqimodel.provision.processor.KQIModelXMLElements;
import com.caldazo.sm.kqims.om.kqimodel.provision.processor.util.ResourceTypeCache;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForAllSimpleModels;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForSimpleModelsByBreakdownName;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForSimpleModelsByCategory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForSimpleModelsByRT;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForSimpleModelsByTemplate;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

/**
 * Builds the query objects for Simple Model searches from the request's search parameters.
 */
public class SimpleModelSearchFactory extends ServiceSearchFactory {

    /**
     * Returns a query for all SMs
     *
     * @return a query
     */
    public QueryValue makeSearchForAllSimpleModels() {
        return new QueryForAllSimpleModels();
    }

    /**
     * Returns a query for all SMs with a given category
     *
     * @return a query
     * @throws Exception
     */
    public QueryValue makeSearchForSimpleModelsByCategory() throws Exception {
        QueryForSimpleModelsByCategory query = new QueryForSimpleModelsByCategory();
        // A null, empty or blank category is rejected; a non-blank value is passed on unchanged,
        // untrimmed.
        String category = (String) super.getSearchParameter(KQIModelXMLElements.CATEGORY_ATTRIBUTE);

        if ((category == null) || (category.trim().length() == 0))
            throw new Exception("Attribute " + KQIModelXMLElements.CATEGORY_ATTRIBUTE
                    + " must be specified");

        query.setCategory(category);

        return query;
    }

    /**
     * Returns a query for all SMs for a given resource type
     *
     * @return a query, or null if the resource type is unknown
     */
    public QueryValue makeSearchForSimpleModelsByRT() throws Exception {
        QueryForSimpleModelsByRT query = new QueryForSimpleModelsByRT();
        // The literal "resourceType" matches KQIModelXMLElements.RESOURCETYPE_ATTRIBUTE.
        String rt = (String) super.getSearchParameter("resourceType");

        if ((rt == null) || (rt.trim().length() == 0))
            throw new Exception("A resourceType attribute must be specified");

        // The name is turned into an entity key through the cache, so a type missing from the last
        // load() counts as unknown.
        ResourceTypeValue rtv = ResourceTypeCache.getInstance().lookupResourceType(rt);

        if (rtv == null) {
            // Returning null rather than throwing signals an unknown type; callers must handle a
            // null query.
            query = null; // Unknown resource type: no query
        } else {
            query.setResourceTypeKey(rtv.getEntityKey());
        }

        return query;
    }

    /**
     * Returns a query for all SMs for a given template
     *
     * @return a query
     */
    public QueryValue makeSearchForSimpleModelsByTemplate() throws Exception {
        QueryForSimpleModelsByTemplate query = new QueryForSimpleModelsByTemplate();
        String template = (String) super.getSearchParameter(KQIModelXMLElements.TEMPLATEMODELNAME_ATTRIBUTE);

        // Blank or missing template names are rejected; a non-blank value is used as given.
        if ((template == null) || (template.trim().length() == 0))
            throw new Exception("Attribute " + KQIModelXMLElements.TEMPLATEMODELNAME_ATTRIBUTE
                    + " must be specified");

        query.setTemplate(template);
        return query;
    }
    /**
     * Returns a query for all SMs with a given breakdown resource name
     *
     * @return a query
     */
    public QueryValue makeSearchForSimpleModelsByBreakdownName() throws Exception {
    	QueryForSimpleModelsByBreakdownName query = new QueryForSimpleModelsByBreakdownName();
        String breakdownName = (String) super.getSearchParameter(KQIModelXMLElements.BREAKDOWNRESOURCE_ATTRIBUTE);

        // Blank or missing breakdown names are rejected; the name is matched as given, not
        // resolved through ResourceTypeCache.
        if ((breakdownName == null) || (breakdownName.trim().length() == 0))
            throw new Exception("Attribute " + KQIModelXMLElements.BREAKDOWNRESOURCE_ATTRIBUTE
                    + " must be specified");

        query.setBreakdownName(breakdownName);
        return query;
    }
}
