package com.caldazo.sm.historical.drilldown.dom.query;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.sm.historical.drilldown.om.query.AbstractQuery;
import com.caldazo.sm.historical.drilldown.om.query.SQLQueryValue;

/**
 * <code>QueryForKQIs.java</code>
 */
public class QueryForKQIs extends AbstractQuery implements SQLQueryValue {

    private static final long serialVersionUID = -5522531996939510471L;

    /** type of this query */
    // QUERY_TYPE constant holds the query type as string
    public static final String QUERY_TYPE = QueryForKQIs.class.getName();

    /**
     * Default Constructor
     */
    // QueryForKQIs constructor
    public QueryForKQIs() {
    }

    /**
     * create a copy of this query
     */
    @Override
	// clone method is being overridden to create a copy of "QueryForKQIs"
    public Object clone() {
        try {
            // A failing super.clone is swallowed and null returned instead of an exception.
            return (QueryForKQIs) super.clone();
        }

        catch (Exception exception) {

        }
        return null;
    }

    /**
     * Resultant query
     * 
     * select nvl(simple.breakdownname, comb.breakdownname), kqi.modelname, nvl
     * (simple.resourcetype_fk, comb.resourcetype_fk), resourcename, gi from kqi_instance
     * kqi, kqi_simplemodel simple, kqi_combmodel comb where kqi.modelname = simple.modelname(+) and
     * kqi.modelname = comb.modelname(+) and <clause1> and <clause2> and etc..
     */
    // format() method formats our query to as mentioned above.
    public String format() {
        CTStringBuffer query = new CTStringBuffer();
        query.append("select ");
        // Each nvl prefers the simple model's value and falls back to the combined one, so one
        // column serves either model table.
        query.append("nvl(simple.").append(ClauseConstants.BREAKDOWN_RESOURCE);
        query.append(", comb.").append(ClauseConstants.BREAKDOWN_RESOURCE).append("),");
        query.append("kqi.").append(ClauseConstants.KQI_MODEL_NAME).append(",");
        query.append("nvl(simple.").append(ClauseConstants.KQI_RESOURCE_TYPE);
        query.append(", comb.").append(ClauseConstants.KQI_RESOURCE_TYPE).append("),");
        // Resource name and gi are written unqualified, so each must exist in only one of the
        // three tables.
        query.append(ClauseConstants.KQI_RESOURCE_NAME).append(",");
        query.append(ClauseConstants.KQI_GI_STRING);
        query.append(" from ").append(ClauseConstants.KQI_TABLE_NAME).append(" kqi ").append(",")
                .append("kqi_simplemodel").append(" simple, ").append(
                        "kqi_combmodel").append(" comb ");
        query.append(" where ");
        // outer join the kqi instances to the simple and combined models
        // nvl() returns value of first expression if the 1st expression is not null.
        // if the 1st expression is null, then nvl() returns the value of the second expression
        String append = " kqi.modelname = simple.modelname(+) ";
        query.append(append);

        append = "kqi.modelname = comb.modelname(+) ";
        query.append(ClauseConstants.AND);
        query.append(append);

        // This AND links the joins to the first clause; an empty list adds none.
        if (criteria != null && criteria.size() > 0) {
            query.append(ClauseConstants.AND);
        }

        // if the criteria is not defined, then throw an illegal state exception.
        if (criteria == null) {
            // Only a null list is rejected; an empty one still yields the joins and the breakdown
            // filter.
            throw new IllegalStateException(getTraceAccess().error(23));
        }
        int size = criteria.size();
        ClauseValue clause = null;
        boolean regionalised = false;

        for (int i = 0; i < size; i++) {
            clause = (ClauseValue) criteria.get(i);
            // check to see if the clause attribute is KQI_MODEL_NAME("modelname")
            if (clause.getAttribute().equals(ClauseConstants.KQI_MODEL_NAME)) {
                // modelname exists in all three tables, so it is qualified; other criteria
                // attributes stay bare and must be unambiguous.
                query.append("kqi.");
            }
            // check to see if the clause attribute is BREAKDOWN_RESOURCE("breakdownname")
            if (clause.getAttribute().equals(ClauseConstants.BREAKDOWN_RESOURCE)) {
                regionalised = true;
            }

            // Breakdown and resource type are tested on both model tables, as the value may be in
            // either: (comb.<clause> OR simple.<clause>).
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
        query.append(clause.getAttribute());
        query.append(getOperatorString(clause.getOperatorType()));
        // pattern match: wrap the value in wildcards
        if (clause.getOperatorType() == 1) {
            query.append(ClauseConstants.SINGLE_COMMA);
            query.append(ClauseConstants.PERCENT);
            // Underscores are substituted before quotes are doubled, and ESCAPE must follow the
            // closing quote. A null value throws NullPointerException.
            query.append(escapeQuotes(substituteUnderscore(clause.getValue().toString())));
            query.append(ClauseConstants.PERCENT);
            query.append(ClauseConstants.SINGLE_COMMA);
            query.append(ClauseConstants.ESCAPE);
        } else {
            query.append(ClauseConstants.SINGLE_COMMA);
            // All other operators compare against a quoted string, numbers included; e.g. O'Brien
            // becomes 'O''Brien'.
            query.append(escapeQuotes(clause.getValue()));
            query.append(ClauseConstants.SINGLE_COMMA);
        }
    }

    /**
     * Doubles single quotes so a value cannot end its SQL string literal
     */
    private static String escapeQuotes(Object value) {
        // A null value becomes the text null, e.g. 'null', never SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }
}
