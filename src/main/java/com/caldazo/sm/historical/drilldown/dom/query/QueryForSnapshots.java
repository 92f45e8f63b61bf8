package com.caldazo.sm.historical.drilldown.dom.query;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.sm.historical.drilldown.om.query.AbstractQuery;
import com.caldazo.sm.historical.drilldown.om.query.SQLQueryValue;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * <code>QueryForSnapshots.java</code>
 */
public class QueryForSnapshots extends AbstractQuery implements SQLQueryValue {

    private static final long serialVersionUID = -5404467605581109445L;

    /** type of this query */
    public static final String QUERY_TYPE = QueryForSnapshots.class.getName();

    /**
     * Shared by all queries and threads, and SimpleDateFormat keeps state while formatting, so
     * formatDate locks on it. The static block may replace it.
     */
    protected static SimpleDateFormat fr = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    protected static final String START_TO_DATE = "to_date('";

    /**
     * Must describe the same pattern as fr for to_date to parse the text, e.g. dd/MM/yyyy HH:mm:ss
     * pairs with DD/MM/YYYY HH24:MI:SS.
     */
    protected static String END_TO_DATE = "', 'DD/MM/YYYY HH24:MI:SS')";

    /**
     * Loads the date formats from the drilldown configuration; the defaults stay if that fails.
     */
    static {
        try {
            ConfigurationManager configManager = ConfigurationManagerFactory.getInstance();

            // look up the drilldown configuration
            URLPropertiesConfiguration rca = (URLPropertiesConfiguration) configManager.lookup(
                    "service/dom", "drilldown");

            // set the java date format
            String dateFormat = rca.getProperty("com.caldazo.sm.historical.drilldown.javadateformat");
            // A missing property makes this throw; the catch then keeps both defaults, and the
            // to_date property is never read.
            fr = new SimpleDateFormat(dateFormat);

            // set the sql "to date" format
            String timeFormat = rca.getProperty("com.caldazo.sm.historical.drilldown.todateformat");
            // If only the java format is configured, END_TO_DATE keeps its default pattern. A
            // value YYYY-MM-DD gives ', 'YYYY-MM-DD').
            if (timeFormat != null) {
                StringBuffer buffer = new StringBuffer(50);
                buffer.append("', '").append(timeFormat).append("')");
                END_TO_DATE = buffer.toString();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Default Constructor
     */
    public QueryForSnapshots() {
    }

    /**
     * create a copy of this query
     * 
     * @return a copy of this query
     */
    @Override
	public Object clone() {
        try {
            // A failing super.clone is swallowed and null returned instead of an exception.
            return super.clone();
        } catch (Exception exception) {

        }
        return null;
    }

    /**
     * Resultant query
     * 
     * select <column list>, from hst_kqivalue, where <clause1> and <clause2> and etc..
     * 
     * @return the formatted query string
     */
    // format() method formats our query as mentioned above.
    public String format() {
        CTStringBuffer query = new CTStringBuffer();
        query.append("select ");
        query.append(ClauseConstants.START_TIME).append(",");
        query.append(ClauseConstants.END_TIME).append(",");
        query.append(ClauseConstants.ACCURACY).append(",");
        query.append(ClauseConstants.KQI_VALUE).append(",");
        query.append(ClauseConstants.RP_KQI_KEY).append(" ,");
        query.append(ClauseConstants.WEIGHT).append(",");
        query.append(ClauseConstants.TIMEZONE).append(",");
        query.append(ClauseConstants.KQI_GI_STRING);
        query.append(" from ").append(ClauseConstants.RP_KQI_TABLE_NAME);
        query.append(" where ");

        // No join precedes the clauses here, so the first clause follows where directly.
        if (criteria == null) {
            throw new IllegalStateException(getTraceAccess().error(23));
        }
        int size = criteria.size();
        ClauseValue clause = null;
        ClauseValue endTime = null;
        boolean hasStartTime = false;

        // for loop iterates through criteria
        for (int i = 0; i < size; i++) {
            clause = (ClauseValue) criteria.get(i);
            // A single table is queried, so attributes are written unqualified.
            query.append(clause.getAttribute());
            query.append(getOperatorString(clause.getOperatorType()));

            // pattern match: wrap the value in wildcards
            if (clause.getOperatorType() == 1) {
                // A like clause takes this branch even for a time attribute; a null value throws
                // NullPointerException.
                query.append(ClauseConstants.SINGLE_COMMA).append(ClauseConstants.PERCENT);
                query.append(escapeQuotes(substituteUnderscore(clause.getValue().toString()))).append(
                        ClauseConstants.PERCENT).append(ClauseConstants.SINGLE_COMMA).append(
                        ClauseConstants.ESCAPE);
            }

            else if (clause.getAttribute().equals(ClauseConstants.START_TIME)) {
                // remember that the start time is bounded by one of these operators
                if (clause.getOperatorType() == 2
                        || clause.getOperatorType() == 4) {
                    hasStartTime = true;
                }
                // Time values must be Long milliseconds or the cast fails; the result reads
                // to_date('<text in fr's pattern>' followed by END_TO_DATE.
                query.append(START_TO_DATE);
                query.append(formatDate(((Long) clause.getValue()).longValue()));
                query.append(END_TO_DATE);
            }

            else if (clause.getAttribute().equals(ClauseConstants.END_TIME)) {
                query.append(START_TO_DATE);
                query.append(formatDate(((Long) clause.getValue()).longValue()));
                query.append(END_TO_DATE);
                // Only the last end time clause is kept for the bound added after the loop.
                endTime = clause;
            }

            else if (clause.getAttribute().equals(ClauseConstants.MODEL_PKUID)) {
                List col = null;
                if (clause.getValue() instanceof List) {
                    col = (List) clause.getValue();
                    // A list becomes an IN list with nulls skipped, e.g. [a, null, b] gives
                    // 'a','b' between IN_START and IN_END.
                    query.append(ClauseConstants.IN_START);
                    boolean added = false;
                    // Positions past IN_FIELD_LIMIT are dropped, with nulls counting toward it; an
                    // empty list leaves the IN list empty.
                    for (int j = 0; j < col.size() && j < ClauseConstants.IN_FIELD_LIMIT; j++) {
                        Object tempValue = col.get(j);
                        if (tempValue != null) {
                            if (added) {
                                query.append(',');
                            }
                            query.append(ClauseConstants.SINGLE_COMMA);
                            query.append(escapeQuotes(tempValue.toString()));
                            query.append(ClauseConstants.SINGLE_COMMA);
                            added = true;
                        }
                    }
                    query.append(ClauseConstants.IN_END);
                } else {
                    query.append(ClauseConstants.SINGLE_COMMA);
                    query.append(escapeQuotes(clause.getValue()));
                    query.append(ClauseConstants.SINGLE_COMMA);
                }
            }

            else {
                query.append(ClauseConstants.SINGLE_COMMA);
                query.append(escapeQuotes(clause.getValue()));
                query.append(ClauseConstants.SINGLE_COMMA);
            }

            // add an "and" if this is not the last clause
            if (i != size - 1) {
                query.append(ClauseConstants.AND);
            }
        }
        // Needs a start with > or >= and an end with < or <=; e.g. start >= A and end <= B also
        // adds start_time <= B.
        if (hasStartTime && endTime != null
                && (endTime.getOperatorType() == 3 || endTime
                        .getOperatorType() == 5)) {
            // when the start time is bounded, also bound it by the end time
            query.append(ClauseConstants.AND);
            query.append(ClauseConstants.START_TIME);
            query.append(getOperatorString(endTime.getOperatorType()));
            query.append(START_TO_DATE);
            query.append(formatDate(((Long) endTime.getValue()).longValue()));
            query.append(END_TO_DATE);
        }

        return query.toString().trim();
    }

    /**
     * Formats a time with the shared date format, one thread at a time
     */
    private static String formatDate(long time) {
        // fr may be used by several threads at once, and SimpleDateFormat is not thread safe.
        synchronized (fr) {
            return fr.format(new Date(time));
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
