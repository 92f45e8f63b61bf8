/*
 * Builds a persistence filter that selects records whose SOURCE field equals the marshalled SOURCE
 * attribute and whose ROLE field is DEFAULTASSOCIATION. The value is stored beforehand with
 * setAttributeValue into the attributes map, which getFilterExpression then reads. SOURCE has to
 * be set first, because there is no fallback to an empty filter when it is absent. clone returns a
 * fresh instance with an empty map.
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

public class AllDefaultAssociationQueryFilter implements AttributeQueryValue, QueryFilterFactory {

	private static final long serialVersionUID = 5345729510928737822L;

	public static final String SOURCE_KEY = "SOURCE";
	protected static final String ROLE = "ROLE";
	protected static final String DEFAULTASSOCIATION = "DEFAULTASSOCIATION";
	
	public final static String QUERY_TYPE = "AllDefaultAssociations";
	/**
	 * Raw map keyed by attribute name; the "SOURCE" entry must be a StringMarshallable for
	 * getFilterExpression to succeed.
	 */
	protected HashMap attributes = null;

	public AllDefaultAssociationQueryFilter() {

		attributes = new HashMap();

	}

	/**
	 * Defines the getFilterExpression as required by the QueryFilterFactory interface. Filters on the populated SOURCE
	 * attribute with the default association role.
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
	
		// A null builder fails at once with a message-less CTIllegalArgumentException.
		if (null == fb) {
			CTIllegalArgumentException cti = new CTIllegalArgumentException();
			throw cti;
		}
		
	
		FilterExpression fe = null;
		try {
	
			// A missing SOURCE makes the cast yield null, and marshal() then throws
			// NullPointerException; a value that is not a StringMarshallable throws
			// ClassCastException. Both end in the catch below.
			String tmp = ((StringMarshallable)attributes.get("SOURCE")).marshal();
			// For a source whose marshal() returns "abc" this yields SOURCE equal "abc" AND ROLE
			// equal "DEFAULTASSOCIATION", the literal matching the DEFAULTASSOCIATION constant.
			fe = fb.filter().field("SOURCE")
					.equal(tmp).and().field("ROLE")
					.equal("DEFAULTASSOCIATION").end();
			
		} catch (Exception e) {
			// The rethrown exception carries only the message, which for a NullPointerException
			// may be null.
			e.printStackTrace();
			throw new CTIllegalArgumentException(e.getMessage());
		}
	
		return fe;
	}
	
	public Object clone() {
		// The new instance does not receive this filter's attributes, so SOURCE has to be set
		// again on it before getFilterExpression is called.
		AllDefaultAssociationQueryFilter qi = new AllDefaultAssociationQueryFilter();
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

	public boolean isFullyPopulated() {
		// Reports true whatever is stored, including when SOURCE is missing.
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
