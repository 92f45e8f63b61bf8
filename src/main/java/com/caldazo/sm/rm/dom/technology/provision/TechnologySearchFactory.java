/*
 * Builds the query objects for technology category searches. Each method creates one query type.
 * Except for the all-categories search, each method also copies one named search parameter, read
 * through the inherited ServiceSearchFactory, into that query.
 */
package com.caldazo.sm.rm.dom.technology.provision;

import com.caldazo.om.common.QueryValue;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchFactory;
import com.caldazo.sm.rm.dom.technology.query.QueryForAllTechnology;
import com.caldazo.sm.rm.dom.technology.query.QueryForTechnologiesByPackage;
import com.caldazo.sm.rm.dom.technology.query.QueryForTechnologyByName;
import com.caldazo.sm.rm.dom.technology.query.QueryForTechnologyByParent;

/**
 * Makes technology category searches.
 */
public class TechnologySearchFactory extends ServiceSearchFactory
{
    /**
     * Creates a query for all technologies.
     */
    public QueryValue makeSearchForAllTCs()
    {
        // This search takes no parameters and returns a fresh query on each call.
        return new QueryForAllTechnology();
    }

    /**
     * Creates a query for technologies by name
     */
    public QueryValue makeSearchForTCByName() throws Exception
    {
        QueryForTechnologyByName query = new QueryForTechnologyByName();

        // The "name" value is passed on without a null or empty check, and a non-String value
        // fails the cast with ClassCastException.
        String name = (String) super.getSearchParameter("name");
        query.setCategoryName(name);

        return query;
    }

    /**
     * Creates a query for technologies by package
     */
    public QueryValue makeSearchForTCsByPackage() throws Exception
    {
        QueryForTechnologiesByPackage query = new QueryForTechnologiesByPackage();

        // The "package" value goes to the query unchecked, just as in the name search.
        String packageName = (String) super.getSearchParameter("package");
        query.setPackageName(packageName);

        return query;
    }

    /**
     * Creates a query for getting technology by parent
     */
    public QueryValue makeSearchForTCByParent() throws Exception
    {
        QueryForTechnologyByParent query = new QueryForTechnologyByParent();

        String parent = (String) super.getSearchParameter("parent");
        // The "parent" parameter is stored as the query's parent type.
        query.setParentType(parent);

        return query;

    }

}
