/*
 * Builds an Oracle-style SQL string that counts kqi_instance rows outer-joined through (+) to
 * kqi_simplemodel and kqi_combmodel, filtered by the inherited criteria list. format() writes the
 * fixed join, then turns each ClauseValue into an attribute, an operator and a quoted value
 * through populatePartialClause, which doubles single quotes with escapeQuotes. Breakdown and
 * resource type clauses are tested on both model tables, joined with OR. Criteria must be set
 * before format() is called. Without a breakdown clause, the count is limited to rows whose
 * breakdown is empty or null.
 */
package com.caldazo.sm.historical.drilldown.dom.query;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.sm.historical.drilldown.om.query.AbstractQuery;
import com.caldazo.sm.historical.drilldown.om.query.SQLQueryValue;

/**
 * <code>QueryForKQICount.java</code>
 */
public class QueryForKQICount extends AbstractQuery implements SQLQueryValue {

    private static final long serialVersionUID = -2076019779190519220L;

    /** type of this query */
    public static final String QUERY_TYPE = QueryForKQICount.class.getName();

    /**
     * Default Constructor
     */
    public QueryForKQICount() {
    }

    /**
     * create a copy of this query
     */
    @Override
	public Object clone() {
        try {
            // Delegates to the superclass clone; any exception is swallowed and null is returned,
            // so callers must check for null.
            return (QueryForKQICount) super.clone();
        } catch (Exception exception) {

        }
        return null;
    }

    /**
     * Resultant query
     * 
     * select count(*) from kqi_instance kqi, kqi_simplemodel simple, kqi_combmodel
     * comb where kqi.modelname = simple.modelname(+) and kqi.modelname = comb.modelname(+) and
     * <clause1> and <clause2> and etc..
     */
    public String format() {
        CTStringBuffer query = new CTStringBuffer();
        query.append("select count(*)");
        query.append(" from ").append(ClauseConstants.KQI_TABLE_NAME).append(" kqi,")
                .append("kqi_simplemodel").append(" simple, ").append(
                        "kqi_combmodel").append(" comb ");
        query.append(" where ");
        // outer join the kqi instances to the simple and combined models
        String append = " kqi.modelname = simple.modelname(+) ";
        query.append(append);

        append = "kqi.modelname = comb.modelname(+) ";
        // The two join conditions are always written, so the clause list appended later never
        // starts the where clause itself.
        query.append(ClauseConstants.AND);
        query.append(append);

        // The AND is added only for a non-empty list; an empty list leaves the query ending at the
        // join, or followed by the breakdown filter, which brings its own AND.
        if (criteria != null && criteria.size() > 0) {
            query.append(ClauseConstants.AND);
        }

        if (criteria == null) {
            // A null list raises IllegalStateException with trace error 23, so the AND check above
            // never produces output for it.
            throw new IllegalStateException(getTraceAccess().error(23));
        }
        int size = criteria.size();
        ClauseValue clause = null;
        boolean regionalised = false;

        for (int i = 0; i < size; i++) {
            clause = (ClauseValue) criteria.get(i);
            // Only modelname gets the kqi. prefix, since all three tables carry a modelname
            // column; other attributes, except the two below, are written unqualified.
            if (clause.getAttribute().equals(ClauseConstants.KQI_MODEL_NAME)) {
                query.append("kqi.");
            }
            if (clause.getAttribute().equals(ClauseConstants.BREAKDOWN_RESOURCE)) {
                regionalised = true;
            }

            // These clauses are written once per model table, so a row matches if either table
            // satisfies it, e.g. (comb.resourcetype_fk<op>'x' OR simple.resourcetype_fk<op>'x').
            if (clause.getAttribute().equals(ClauseConstants.BREAKDOWN_RESOURCE)
                    || clause.getAttribute().equals(ClauseConstants.KQI_RESOURCE_TYPE)) {
                query.append("(");
                query.append("comb.");
                this.populatePartialClause(clause, query);
                query.append(" OR ");
                query.append("simple.");
                this.populatePartialClause(clause, query);
                query.append(")");
            } else {
                this.populatePartialClause(clause, query);
            }

            // add an "and" if this is not the last clause
            if (i != size - 1) {
                query.append(ClauseConstants.AND);
            }
        }

        // regionalised is set by any breakdownname clause in the loop, and only then is this
        // filter skipped.
        if (!regionalised) {
            // without a breakdown clause, only match kqis whose breakdown is empty or null
            query.append(ClauseConstants.AND);
            query.append("(");
            query.append("(");
            query.append("(");
            query.append("comb.").append(ClauseConstants.BREAKDOWN_RESOURCE);
            query.append(ClauseConstants.EQUAL);
            query.append("''");
            query.append(")");
            query.append(" OR ");
            query.append("(");
            query.append(" comb.").append(ClauseConstants.BREAKDOWN_RESOURCE);
            query.append(" is NULL");
            query.append(")");
            query.append(")");

            // An empty or null breakdown in either model table is enough for a row to pass.
            query.append(" OR ");

            query.append("(");
            query.append("(");
            query.append("simple.").append(ClauseConstants.BREAKDOWN_RESOURCE);
            query.append(ClauseConstants.EQUAL);
            query.append("''");
            query.append(")");
            query.append(" OR ");
            query.append("(");
            query.append(" simple.").append(ClauseConstants.BREAKDOWN_RESOURCE);
            query.append(" is NULL");
            query.append(")");
            query.append(")");
            query.append(")");
        }

        // trim drops trailing spaces left by fragments such as the escape clause or the join
        // condition.
        return query.toString().trim();
    }

    /**
     * Populate this clause
     * 
     * @param clause
     *            the clause to populate
     * @param query
     *            the query to populate
     */
    private void populatePartialClause(ClauseValue clause, CTStringBuffer query) {
        // The caller has already written any table prefix, so this starts straight with the
        // attribute name and the text from getOperatorString.
        query.append(clause.getAttribute());
        query.append(getOperatorString(clause.getOperatorType()));
        // pattern match: wrap the value in wildcards
        if (clause.getOperatorType() == 1) {
            // Operator type 1 wraps the value in percent signs and adds the escape clause naming
            // backslash as escape character; underscores are substituted before quotes are
            // doubled.
            query.append(ClauseConstants.SINGLE_COMMA);
            query.append(ClauseConstants.PERCENT);
            query.append(escapeQuotes(substituteUnderscore(clause.getValue().toString())));
            query.append(ClauseConstants.PERCENT);
            query.append(ClauseConstants.SINGLE_COMMA);
            query.append(ClauseConstants.ESCAPE);
        } else {
            // Any other operator quotes the value as given, so a null value becomes the text null
            // inside the quotes.
            query.append(ClauseConstants.SINGLE_COMMA);
            query.append(escapeQuotes(clause.getValue()));
            query.append(ClauseConstants.SINGLE_COMMA);
        }
    }

    /**
     * Doubles single quotes so a value cannot end its SQL string literal
     */
    private static String escapeQuotes(Object value) {
        // Example: a'b becomes a''b, so the literal reads 'a''b'.
        return String.valueOf(value).replace("'", "''");
    }
}
