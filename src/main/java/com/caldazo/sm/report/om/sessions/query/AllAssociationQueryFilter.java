/*
 * Builds a persistence filter that selects records whose SOURCE field equals the marshalled SOURCE
 * attribute and whose ROLE field is ASSOCIATION. Callers store values with setAttributeValue into
 * the shared attributes map, then call getFilterExpression with a FilterBuilder, which reads that
 * map back. When no SOURCE is stored the filter has no conditions at all. The bulk getters and
 * setters throw OMIllegalStateException, so values go in and come out one attribute at a time.
 */
package com.caldazo.sm.report.om.sessions.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.om.common.AttributeQueryValue;
import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.UnsupportedAttributeException;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;

import java.util.HashMap;
import java.util.Map;

public class AllAssociationQueryFilter implements AttributeQueryValue, QueryFilterFactory {

	private static final long serialVersionUID = -6396495058202985907L;

	public static final String SOURCE_KEY = "SOURCE";
	protected static final String ROLE = "ROLE";
	protected static final String ASSOCIATION = "ASSOCIATION";
	
	public final static String QUERY_TYPE = "AllAssociations";
	/**
	 * Raw map keyed by attribute name; getFilterExpression expects the value under "SOURCE" to be
	 * a StringMarshallable.
	 */
	protected HashMap attributes = null;

	public AllAssociationQueryFilter() {

		attributes = new HashMap();

	}

	/**
	 * Defines the getFilterExpression as required by the QueryFilterFactory interface. Filters on the populated SOURCE
	 * attribute with the association role, or returns an empty filter when no source is set.
	 * <p>
	 * 
	 * @param fb
	 *            FilterBuilder instance.
	 * @return The generate FilterExpression instance will be returned.
	 * @exception CTIllegalArgumentException
	 * @see QueryFilterFactory#getFilterExpression(FilterBuilder)
	 */
	@Override
	public FilterExpression getFilterExpression(FilterBuilder fb) throws CTIllegalArgumentException {
	
		// A null builder fails at once with a message-less CTIllegalArgumentException, before the
		// map is read.
		if (null == fb) {
			CTIllegalArgumentException cti = new CTIllegalArgumentException();
			throw cti;
		}
		
	
		FilterExpression fe = null;
		try {
	
			// The literal keys and values below match SOURCE_KEY, ROLE and ASSOCIATION. A stored
			// value that is not a StringMarshallable throws ClassCastException here, which the
			// catch turns into CTIllegalArgumentException.
			StringMarshallable source = (StringMarshallable)attributes.get("SOURCE");
			if ( source != null) {
				String tmp = source.marshal();
				// For a source whose marshal() returns "abc" this yields SOURCE equal "abc" AND
				// ROLE equal "ASSOCIATION".
				fe = fb.filter().field("SOURCE")
						.equal(tmp).and().field("ROLE")
						.equal("ASSOCIATION").end();
			} else {
				// With no source the expression has no conditions, so the query is narrowed
				// neither by source nor by role.
				fe = fb.filter().end();
			}
				
			
		} catch (Exception e) {
			// Any failure from the cast, marshal() or the builder chain is printed and rethrown
			// with only its message, so the original exception type is lost.
			e.printStackTrace();
			throw new CTIllegalArgumentException(e.getMessage());
		}
	
		return fe;
	}
	
	/**
	 * The copy carries over the populated attributes, including SOURCE, so the clone filters the
	 * same records.
	 */
	public Object clone() {
		AllAssociationQueryFilter qi = new AllAssociationQueryFilter();
		// The map entries are copied, but the value objects themselves are shared by both
		// instances, not duplicated.
		qi.attributes.putAll(this.attributes);
		return qi;
	}

	public Map getAllPopulatedAttributes() {
		return null;
	}

	public Object getAttributeValue(String attributeName) throws OMIllegalArgumentException, OMIllegalStateException,
			UnsupportedAttributeException {
		Object value = this.attributes.get(attributeName);

		return value;
	}

	public Map getAttributeValues(String[] attributeNames) throws OMIllegalArgumentException, OMIllegalStateException,
			UnsupportedAttributeException {
		throw new OMIllegalStateException("Not Implemented");
	}

	public String[] getPopulatedAttributeNames() throws OMIllegalStateException {
		throw new OMIllegalStateException("Not Implemented");
	}

	public String getQueryType() {
		return QUERY_TYPE;
	}

	/**
	 * Reports true whatever is stored, even when SOURCE is absent.
	 */
	public boolean isFullyPopulated() {
		return true;
	}

	public boolean isPopulated(String attributeName) throws OMIllegalArgumentException {
		// A key mapped to null counts as unpopulated, the same as a missing key.
		return (attributes.get(attributeName) != null);
	}

	public void setAttributeValue(String attributeName, Object value) throws OMIllegalArgumentException,
			OMIllegalStateException, UnsupportedAttributeException {
		this.attributes.put(attributeName, value);

	}

	public void setAttributeValues(Map attributeNamesAndValuePairs) throws OMIllegalArgumentException,
			OMIllegalStateException, UnsupportedAttributeException {

		throw new OMIllegalStateException("Not Implemented");

	}

	public void unpopulateAllAttributes() {

	}

	public void unpopulateAttribute(String attributeName) throws OMIllegalArgumentException {

	}
}
