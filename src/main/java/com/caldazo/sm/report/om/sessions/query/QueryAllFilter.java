/*
 * Implements QueryAll as a query value with no state, reporting only the QueryAll query type.
 * Attribute reads return null or false and attribute writes are discarded. getFilterExpression
 * returns null instead of building an expression, so callers receive no FilterExpression at all,
 * unlike the empty one from EveryAssociationQueryFilter.
 */
package com.caldazo.sm.report.om.sessions.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.UnsupportedAttributeException;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;

import java.util.Map;

public class QueryAllFilter implements QueryAll, QueryFilterFactory {

	private static final long serialVersionUID = -8396947505467344632L;

	public Object clone() {
		
		// With no fields to copy, a fresh instance is equivalent to this one.
		return new QueryAllFilter();
	}

	public FilterExpression getFilterExpression(FilterBuilder filterBuilder)
			throws CTIllegalArgumentException {
		
		// The builder is ignored, so a null builder raises no CTIllegalArgumentException here.
		return null;
	}

	public String getQueryType() {
		return QUERYTYPE;
	}

	public Map getAllPopulatedAttributes() {
		return null;
	}

	public Object getAttributeValue(String attributeName)
			throws OMIllegalArgumentException, OMIllegalStateException,
			UnsupportedAttributeException {
		return null;
	}

	public Map getAttributeValues(String[] attributeNames)
			throws OMIllegalArgumentException, OMIllegalStateException,
			UnsupportedAttributeException {
		return null;
	}

	public String[] getPopulatedAttributeNames() throws OMIllegalStateException {
		return null;
	}

	public boolean isFullyPopulated() {
		// Reports false because nothing is ever stored.
		return false;
	}

	public boolean isPopulated(String attributeName)
			throws OMIllegalArgumentException {
		return false;
	}

	/**
	 * The value is dropped, so a later getAttributeValue still returns null.
	 */
	public void setAttributeValue(String attributeName, Object attributeValue)
			throws OMIllegalArgumentException,
			UnsupportedAttributeException {
		
	}

	public void setAttributeValues(Map attributeNamesAndValuePairs)
			throws OMIllegalArgumentException,
			UnsupportedAttributeException {
		
	}

	public void unpopulateAllAttributes() {
		
	}

	public void unpopulateAttribute(String attributeName)
			throws OMIllegalArgumentException {
		
	}

}
