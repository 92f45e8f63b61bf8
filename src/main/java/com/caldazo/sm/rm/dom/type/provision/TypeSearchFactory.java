/*
 * Turns search parameters held by the inherited ServiceSearchFactory into resource-type queries:
 * one by user label, one by technology category key.
 */
package com.caldazo.sm.rm.dom.type.provision;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.QueryValue;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchFactory;
import com.caldazo.sm.rm.dom.type.query.QueryForTypeByName;
import com.caldazo.sm.rm.dom.type.query.QueryForTypeByTC;

public class TypeSearchFactory extends ServiceSearchFactory
{
    public QueryValue makeSearchForRTByName() throws Exception
    {
        // The name parameter goes to the query unchanged, so a missing name reaches setUserLabel
        // as null.
        String partialName = (String) super.getSearchParameter( "name" );

        QueryForTypeByName query = new QueryForTypeByName();

        query.setUserLabel( partialName );

        return query;
    }

    public QueryValue makeSearchForRTsByTechnology() throws Exception
    {
        // The technologyCategory parameter must be an EntityKey; anything else throws
        // ClassCastException.
        EntityKey key = (EntityKey)super.getSearchParameter( "technologyCategory" );

        QueryForTypeByTC query = new QueryForTypeByTC();

        query.setTechnologyKey( key );

        return query;
    }



}
