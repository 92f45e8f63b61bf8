/*
 * Builds a persistence filter that selects records whose SOURCE field equals the marshalled SOURCE
 * attribute and whose ROLE field is Sibling. Callers first store SOURCE with setAttributeValue
 * into the attributes map, then pass a FilterBuilder to getFilterExpression, which reads the map
 * back. Without a stored SOURCE the build fails rather than yielding an empty filter. clone hands
 * back a new instance whose map is empty.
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

public class AllSiblingQueryFilter implements AttributeQueryValue, QueryFilterFactory {

	private static final long serialVersionUID = 6039961040638448434L;


	public static final String SOURCE_KEY = "SOURCE";
	protected static final String ROLE = "ROLE";
	/**
	 * Unlike the other role values, this one is mixed case, and getFilterExpression passes
	 * "Sibling" to equal exactly as written.
	 */
	protected static final String SIBLING = "Sibling";
	
	public final static String QUERY_TYPE = "AllSiblings";
	/**
	 * Raw map keyed by attribute name; the "SOURCE" entry must be a StringMarshallable.
	 */
	protected HashMap attributes = null;

	public AllSiblingQueryFilter() {

		attributes = new HashMap();

	}

	

	
	
	/**
	 * Defines the getFilterExpression as required by the QueryFilterFactory interface. Filters on the populated SOURCE
	 * attribute with the sibling role.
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
	
			// A missing SOURCE leads to a NullPointerException on marshal(), and a value of
			// another type to a ClassCastException; the catch converts both.
			String tmp = ((StringMarshallable)attributes.get("SOURCE")).marshal();
			// For a source whose marshal() returns "abc" this yields SOURCE equal "abc" AND ROLE
			// equal "Sibling".
			fe = fb.filter().field("SOURCE")
					.equal(tmp).and().field("ROLE")
					.equal("Sibling").end();
						
		} catch (Exception e) {
			// The failure is printed, then rethrown with only its message, which may be null for a
			// NullPointerException.
			e.printStackTrace();
			throw new CTIllegalArgumentException(e.getMessage());
		}
	
		return fe;
	}
	
	
	public Object clone() {
		// The copy starts with an empty map, so SOURCE has to be set again before it can build a
		// filter.
		AllSiblingQueryFilter qi = new AllSiblingQueryFilter();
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
		// Reports true regardless of whether SOURCE has been stored.
		return true;
	}

	public boolean isPopulated(String attributeName) throws OMIllegalArgumentException {
		// A key mapped to null counts as unpopulated.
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
