package com.caldazo.sm.kqims.om.kqi.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;

/**
 * Query that finds all instances of a given server DN.
 * 
 */
public class QueryAllForServerDN implements QueryValue, QueryFilterFactory {

	// constants
	public static final String QUERYTYPE = (QueryAllForServerDN.queryAllForServerDNClass == null ? (QueryAllForServerDN.queryAllForServerDNClass = classForName("com.caldazo.sm.kqims.om.kqi.query.QueryAllForServerDN")) : QueryAllForServerDN.queryAllForServerDNClass).getName();

	// member variables
	protected String serverDN = null;

	/**
	 * Simple constructor.
	 */
	public QueryAllForServerDN(EntityDescriptor descriptor) {
		// do nothing
	}

	/**
	 * Set the serverDN for this query
	 * 
	 * @param in_serverDN -
	 *            serverDN for this query
	 */
	public void setServerDN(String in_serverDN) {
		// No check is made here; null and empty both turn off server filtering in
		// getFilterExpression.
		this.serverDN = in_serverDN;
	}

	/**
	 * Return the query type.
	 * 
	 * @return query type
	 */
	public String getQueryType() {
		return QUERYTYPE;
	}

	/**
	 * Return the entity type.
	 * 
	 * @return entity type
	 */
	public String getEntityType() {
		// The entity type is fixed as "KQI" for this query and its subclasses.
		return "KQI";
	}

	/**
	 * Return the filter expression that selects all instances of the given
	 * entity type belonging to the given serverDN.
	 * 
	 * @param in_builder -
	 *            builder called to generate the filter
	 * @return valid filter expression for this query
	 * @exception CTIllegalArgumentException -
	 *                illegal argument was passed to method call
	 * 
	 */
	public FilterExpression getFilterExpression(FilterBuilder in_builder)
			throws CTIllegalArgumentException {

		// check args
		if (in_builder == null) {
			throw new CTIllegalArgumentException(
					"Illegal Argument - Filter Builder is null");
		}

		try {

			// only add serverDN to query if has content
			if ((null != this.serverDN) && (this.serverDN.length() > 0)) {

				// add info to query
				in_builder.field("SERVERID");
				in_builder.equal(this.serverDN);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Builder failures become an Error, keeping only the message; the stack trace is
			// printed first.
			throw new Error(e.getMessage());
		}

		return in_builder.end();
	}

	// overridden from QueryValue
	public Object clone() {

		// clone this object
		QueryAllForServerDN clonedQuery;
		try {
			// This depends on the superclass clone; any failure returns null rather than
			// propagating.
			clonedQuery = (QueryAllForServerDN) super.clone();
		} catch (Exception e) {
			return null;
		}

		// populate fields and return the clone
		clonedQuery.serverDN = this.serverDN;
		return clonedQuery;
	}
static Class queryAllForServerDNClass;
static Class classForName(String className) {
try {
return Class.forName(className);
} catch (ClassNotFoundException e) {
throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
}
}
}
