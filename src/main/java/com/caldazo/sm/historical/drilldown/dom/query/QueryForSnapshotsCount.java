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
 * <code>QueryForSnapshotsCount.java</code>
 */
public class QueryForSnapshotsCount extends AbstractQuery implements SQLQueryValue {

    private static final long serialVersionUID = -6090068268578812897L;

    /** type of this query */
    // QUERY_TYPE constant holds the query type as string
    public static final String QUERY_TYPE = QueryForSnapshotsCount.class.getName();

    /**
     * Default pattern, used when the configuration can't be read. It must produce text that
     * END_TO_DATE's pattern parses, e.g. 25/12/2010 13:05:00 for 'DD/MM/YYYY HH24:MI:SS'.
     */
    protected static SimpleDateFormat fr = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    protected static final String START_TO_DATE = "to_date('";

    /**
     * Not final: the static block below may replace it with the configured to_date format.
     */
    protected static String END_TO_DATE = "', 'DD/MM/YYYY HH24:MI:SS')";

    /**
     * Loads the date formats from the drilldown configuration; the defaults stay if that fails.
     */
    static {
        // ConfigurationManagerFactory is a factory giving access to the ConfigurationManager
        try {
            // Any exception in this block is swallowed. The defaults then stay as set above.
            ConfigurationManager configManager = ConfigurationManagerFactory.getInstance();
            URLPropertiesConfiguration rca = (URLPropertiesConfiguration) configManager.lookup(
                    "service/dom", "drilldown");
            String dateFormat = rca.getProperty("com.caldazo.sm.historical.drilldown.javadateformat");
            // The Java format is replaced before the time format is read. If this line throws, for
            // example on a missing property, END_TO_DATE keeps its default too.
            fr = new SimpleDateFormat(dateFormat);
            String timeFormat = rca.getProperty("com.caldazo.sm.historical.drilldown.todateformat");
            if (timeFormat != null) {
                StringBuffer buffer = new StringBuffer(50);
                // Gives the same shape as the default, the quote-comma-quote prefix closing the
                // date literal: ', '<format>').
                buffer.append("', '").append(timeFormat).append("')");
                END_TO_DATE = buffer.toString();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Default Constructor
     */
    // QueryForSnapshotsCount constructor
    public QueryForSnapshotsCount() {
    }

    /**
     * create a copy of this query
     */
    @Override
	// clone method is being overridden to create a copy of
    // "QueryForSnapshotsCount"
    public Object clone() {
        try {
            return super.clone();
        }
        catch (Exception exception) {

        }
        return null;
    }

    /**
     * Resultant query
     * 
     * select count(*) from hst_kqivalue where <clause1> and <clause2> and etc..
     */
    // format() method formats our query as mentioned above.
    public String format() {
        CTStringBuffer query = new CTStringBuffer();
        query.append("select count(*)");

        query.append(" from ").append(ClauseConstants.RP_KQI_TABLE_NAME);
        query.append(" where ");
        // if the criteria is not defined, then throw an illegal state exception
        if (criteria == null) {
            throw new IllegalStateException(getTraceAccess().error(23));
        }

        int size = criteria.size();
        ClauseValue clause = null;

        for (int i = 0; i < size; i++) {
            // assigned our criteria index value to clause;
            clause = (ClauseValue) criteria.get(i);
            // appends the attribute/column we are to search for
            query.append(clause.getAttribute());
            // appends the operator type
            query.append(getOperatorString(clause.getOperatorType()));

            // pattern match: wrap the value in wildcards
            if (clause.getOperatorType() == 1) {

                // Underscores are substituted before quotes are doubled. The ESCAPE clause follows
                // the closing quote of the literal.
                query.append(ClauseConstants.SINGLE_COMMA).append(ClauseConstants.PERCENT).append(
                        escapeQuotes(substituteUnderscore(clause.getValue().toString()))).append(ClauseConstants.PERCENT)
                        .append(ClauseConstants.SINGLE_COMMA).append(ClauseConstants.ESCAPE);
            }
            // else we check if the startTime or endTime equals the column
            else if (clause.getAttribute().equals(ClauseConstants.START_TIME)
                    || clause.getAttribute().equals(ClauseConstants.END_TIME)) {
                // The value must be a Long of milliseconds. Any other type fails this cast. The
                // shared static formatter is cloned because SimpleDateFormat keeps mutable state
                // while formatting.
                query.append(START_TO_DATE).append(
                        ((SimpleDateFormat) fr.clone()).format(new Date(((Long) clause.getValue()).longValue()))).append(END_TO_DATE);
            }
            // else we check to see if modelpkuid is a list
            // If modelpkuid is a list, we append multiple values(modelid) to our query
            // IN_FIELD_LIMIT caps the number of values in the 'in' list at 1000.
            else if (clause.getAttribute().equals(ClauseConstants.MODEL_PKUID)) {
                List col = null;
                if (clause.getValue() instanceof List) {
                    col = (List) clause.getValue();
                    query.append(ClauseConstants.IN_START);
                    // added puts commas only between written values, so ["a", null, "b"] gives
                    // 'a','b' with no empty slot.
                    boolean added = false;
                    // Entries past the limit are dropped, not sent in a second list.
                    for (int j = 0; j < col.size() && j < ClauseConstants.IN_FIELD_LIMIT; j++) {
                        Object tempValue = col.get(j);
                        if (tempValue != null) {
                            if (added) {
                                query.append(',');
                            }
                            query.append(ClauseConstants.SINGLE_COMMA).append(escapeQuotes(tempValue.toString()))
                                    .append(ClauseConstants.SINGLE_COMMA);
                            added = true;
                        }
                    }
                    query.append(ClauseConstants.IN_END);
                    // closes if
                }
                // closes else
                else {
                    // A single model id is compared as a quoted string, like the generic case
                    // below.
                    query.append(ClauseConstants.SINGLE_COMMA).append(escapeQuotes(clause.getValue())).append(
                            ClauseConstants.SINGLE_COMMA);
                }
            }
            // any other attribute is compared with its quoted value
            else {
                query.append(ClauseConstants.SINGLE_COMMA).append(escapeQuotes(clause.getValue())).append(
                        ClauseConstants.SINGLE_COMMA);
            }

            // add an "and" if this is not the last clause
            if (i != size - 1) {
                // The AND goes between clauses only, so the last clause ends the query.
                query.append(ClauseConstants.AND);
            }
        }
        // trim strips whitespace at either end of the built query.
        return query.toString().trim();
    }

    /**
     * Doubles single quotes so a value cannot end its SQL string literal
     */
    private static String escapeQuotes(Object value) {
        // String.valueOf turns null into the text "null". Example: O'Brien becomes O''Brien.
        return String.valueOf(value).replace("'", "''");
    }

}
