package com.caldazo.db.jdbc.relation;

/**
 * @class com.caldazo.db.jdbc.relation.Query
 */
public class Query {
	/**
	 * A null name, text or attribute list is accepted here; Relation.addQuery checks that the text
	 * is present.
	 */
	protected java.lang.String queryName = null;
	protected java.lang.String query = null;
	protected java.lang.String preparedAttrs = null;

	/**
	 * Creates a new instance of Query
	 * @param name  transaction name.
	 * @param cmd   query text in SQL language.
	 * @param attrs attributes prepared, comma separated.
	 */
	public Query(String name, String cmd, String attrs) {
		this.queryName = name;
		this.query = cmd;
		this.preparedAttrs = attrs;
	}

	/**
	 * Returns the query name.
	 */
	public java.lang.String getQueryName() {
		return this.queryName;
	}

	/**
	 * Returns the query.
	 */
	public java.lang.String getQuery() {
		return this.query;
	}

	/**
	 * Returns the attributes prepared, comma separated.
	 */
	public java.lang.String getPreparedAttribues() {
		// Never returns null, so callers can split the list without a null check.
		return (this.preparedAttrs == null ? "" : this.preparedAttrs);
	}
}
