package com.caldazo.sm.kqims.om.kqi.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.kqims.om.kqi.KQIStatusEnum;

/**
 * Query that finds all instances in the CREATED or BEING_COMPUTED state for a
 * given server DN.
 * 
 */
public class QueryAllActiveKqisForServerDN extends QueryAllForServerDN {

	// constants
	public static final String QUERYTYPE = (QueryAllActiveKqisForServerDN.queryAllActiveKqisForServerDNClass == null ? (QueryAllActiveKqisForServerDN.queryAllActiveKqisForServerDNClass = classForName("com.caldazo.sm.kqims.om.kqi.query.QueryAllActiveKqisForServerDN")) : QueryAllActiveKqisForServerDN.queryAllActiveKqisForServerDNClass).getName();

	/**
	 * Simple constructor.
	 */
	public QueryAllActiveKqisForServerDN(EntityDescriptor descriptor) {
		super(descriptor);
	}

	/**
	 * Return the query type.
	 * 
	 */
	public String getQueryType() {
		return QUERYTYPE;
	}

	/**
	 * Return the filter expression that selects all instances of the given
	 * server DN whose state is Created or Being Computed.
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
				in_builder.and();
				in_builder.field("STATUSINFO");

				// STATUSINFO must equal the bitwise OR of both codes, one combined value rather
				// than either status on its own.
				in_builder.equal(new Integer(KQIStatusEnum.CREATED.getIntValue() | KQIStatusEnum.BEING_COMPUTED.getIntValue()));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Builder failures are rethrown as Error, keeping the message but dropping the cause.
			throw new Error(e.getMessage());
		}

		return in_builder.end();
	}

	// overridden from QueryValue
	public Object clone() {

		// clone this object
		QueryAllActiveKqisForServerDN clonedQuery;
		try {
			clonedQuery = (QueryAllActiveKqisForServerDN) super.clone();
		} catch (Exception e) {
			// A failed clone returns null instead of throwing, so callers must check the result.
			return null;
		}

		// populate fields and return the clone
		clonedQuery.serverDN = this.serverDN;
		return clonedQuery;
	}
static Class queryAllActiveKqisForServerDNClass;
static Class classForName(String className) {
try {
return Class.forName(className);
} catch (ClassNotFoundException e) {
throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
}
}
}
