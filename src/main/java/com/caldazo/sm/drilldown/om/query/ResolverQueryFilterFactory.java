package com.caldazo.sm.drilldown.om.query;

import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.pdm.QueryFilterFactory;

import java.sql.ResultSet;

/**
 * Query filter and Entity Value factory interface for resolver.
 */
public interface ResolverQueryFilterFactory extends QueryFilterFactory {
	
	/**
	 * Returns entity name.
	 * 
	 * @return Entity name.
	 */
	String getEntityName();
	
	/**
	 * Returns entity value iterator.
	 * 
	 * @param resultSet
	 * 				PDM1 result set.
	 * 
	 * @return Entity value iterator.
	 * 
	 * @throws OMIllegalArgumentException
	 * 				If input result set is null
	 * @throws OMIllegalStateException
	 * 				If there is a problem accessing PDM1 result set.
	 */
	EntityValueIterator makeEntityValueIterator(ResultSet resultSet) throws OMIllegalArgumentException, OMIllegalStateException;
	
	
}
