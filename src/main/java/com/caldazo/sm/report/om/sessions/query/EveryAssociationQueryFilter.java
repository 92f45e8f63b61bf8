/*
 * Supplies a filter expression with no conditions, so a query built from it is not narrowed at
 * all. Attributes can be stored and read back through setAttributeValue, getAttributeValue and
 * isPopulated, but getFilterExpression never consults them. The instance carries only the
 * EveryAssociation query type and the builder's empty expression.
 */
package com.caldazo.sm.report.om.sessions.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.om.common.AttributeQueryValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.UnsupportedAttributeException;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;

import java.util.HashMap;
import java.util.Map;

/**
 * EveryAssociationQueryFilter returns an empty filter expression.
 * This implies that all the elements will be retrieved.
 **/

public class EveryAssociationQueryFilter implements AttributeQueryValue, QueryFilterFactory {

	private static final long serialVersionUID = 919274134042426086L;
	
	public final static String QUERY_TYPE = "EveryAssociation";
	/**
	 * Holds whatever setAttributeValue stores; nothing in filter building reads it.
	 */
	protected HashMap attributes = null;
	

	public EveryAssociationQueryFilter() {

		attributes = new HashMap();

	}

	
	/**
	 * Defines the getFilterExpression as required by the QueryFilterFactory
	 * interface. The returned filter expression is always empty.
	 * <p>
	 * 
	 * @param fb
	 *            FilterBuilder instance.
	 * @return The generate FilterExpression instance will be returned.
	 * @exception CTIllegalArgumentException
	 * @see QueryFilterFactory#getFilterExpression(FilterBuilder)
	 */
	
	@Override
	public FilterExpression getFilterExpression(FilterBuilder fb)
			throws CTIllegalArgumentException {

		// A null builder fails at once with a message-less CTIllegalArgumentException.
		if (null == fb) {
			CTIllegalArgumentException cti = new CTIllegalArgumentException();
			throw cti;
		}

		FilterExpression fe = null;
		try {
			// Calling filter() then end() with no field steps gives the same condition-free
			// expression that AllAssociationQueryFilter builds when SOURCE is absent.
			fe = fb.filter().end();
		} catch (Exception e) {
			// Builder failures are printed and rethrown carrying only their message.
			e.printStackTrace();
			throw new CTIllegalArgumentException(e.getMessage());
		}

		return fe;
	}

	public Object clone() {
		// Stored attributes are not carried over, which leaves the produced filter unchanged
		// because it never reads them.
		EveryAssociationQueryFilter qi = new EveryAssociationQueryFilter();
		return qi;
	}

	public Map getAllPopulatedAttributes() {
		return null;
	}

	public Object getAttributeValue(String attributeName)
			throws OMIllegalArgumentException, OMIllegalStateException,
			UnsupportedAttributeException {
		Object value = this.attributes.get(attributeName);

		return value;
	}

	public Map getAttributeValues(String[] attributeNames)
			throws OMIllegalArgumentException, OMIllegalStateException,
			UnsupportedAttributeException {
		throw new OMIllegalStateException("Not Implemented");
	}

	public String[] getPopulatedAttributeNames() throws OMIllegalStateException {
		throw new OMIllegalStateException("Not Implemented");
	}

	public String getQueryType() {
		return QUERY_TYPE;
	}

	public boolean isFullyPopulated() {
		// Returns true whatever is stored.
		return true;
	}

	public boolean isPopulated(String attributeName)
			throws OMIllegalArgumentException {
		return (attributes.get(attributeName) != null);
	}

	public void setAttributeValue(String attributeName, Object value)
			throws OMIllegalArgumentException, OMIllegalStateException,
			UnsupportedAttributeException {
		// Stored values can be read back through getAttributeValue, but they never affect the
		// filter expression.
		this.attributes.put(attributeName, value);

	}

	public void setAttributeValues(Map attributeNamesAndValuePairs)
			throws OMIllegalArgumentException, OMIllegalStateException,
			UnsupportedAttributeException {

		throw new OMIllegalStateException("Not Implemented");

	}

	public void unpopulateAllAttributes() {

	}

	public void unpopulateAttribute(String attributeName)
			throws OMIllegalArgumentException {

	}

}
