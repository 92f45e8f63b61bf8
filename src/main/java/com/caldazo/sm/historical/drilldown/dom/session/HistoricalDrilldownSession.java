package com.caldazo.sm.historical.drilldown.dom.session;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator;

import java.util.Date;
import java.util.List;

/**
 * HistoricalSession interface
 */
public interface HistoricalDrilldownSession extends Session {

	/**
	 * Performs a getHistoricalValues query with the given criteria.
	 * 
	 * @param criteriaList
	 *            list of criterias to search. Each criteria is a
	 *            {@link com.caldazo.sm.historical.drilldown.dom.query.ClauseValue}.
	 * @return iterator oparated against the results of the query
	 * @see com.caldazo.sm.historical.drilldown.dom.query.ClauseValue
	 * @see com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator
	 * @exception OMIllegalStateException
	 *                if the session is in an invalid state
	 * @exception OMIllegalArgumentException
	 *                if parameters are invalid
	 */
	public ValueObjectIterator getHistoricalValues(String modelPKUID, int rollupId, int[] resourceIds, Date start, Date end)
			throws OMIllegalStateException, OMIllegalArgumentException;
	/**
	 * Performs a getHistoricalValueCount query with the given criteria. 
	 * @param criteriaList list of criterias to search. Each criteria is a
	 *  {@link com.caldazo.sm.historical.drilldown.dom.query.ClauseValue}.   
	 * @return result of the query operated against the count query 
	 * @see com.caldazo.sm.historical.drilldown.dom.query.ClauseValue
	 * @see com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator
	 * @exception OMIllegalStateException if the session is in an invalid state 
	 * @exception OMIllegalArgumentException if parameters are invalid 
	 */
	
	public Integer getHistoricalValueCount(List criteriaList) throws OMIllegalStateException, OMIllegalArgumentException;
   
	/**
	 * Performs a getKQIInstances query with the given criteria.
	 * 
	 * @param criteriaList
	 *            list of criterias to search. Each criteria is a
	 *            {@link com.caldazo.sm.historical.drilldown.dom.query.ClauseValue}.
	 * @return iterator oparated against the results of the query
	 * @see com.caldazo.sm.historical.drilldown.dom.query.ClauseValue
	 * @see com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator
	 * @exception OMIllegalStateException
	 *                if the session is in an invalid state
	 * @exception OMIllegalArgumentException
	 *                if parameters are invalid
	 */

	public ValueObjectIterator getKQIInstances(List criteriaList)
			throws OMIllegalStateException, OMIllegalArgumentException;
	/**
	 * Performs a getKQIInstanceCount query with the given criteria. 
	 * @param criteriaList list of criterias to search. Each criteria is a
	 *  {@link com.caldazo.sm.historical.drilldown.dom.query.ClauseValue}.   
	 * @return result of the query operated against the count query 
	 * @see com.caldazo.sm.historical.drilldown.dom.query.ClauseValue
	 * @see com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator
	 * @exception OMIllegalStateException if the session is in an invalid state 
	 * @exception OMIllegalArgumentException if parameters are invalid 
	 */

	public Integer getKQIInstanceCount(List criteriaList) throws OMIllegalStateException, OMIllegalArgumentException;
		
}
