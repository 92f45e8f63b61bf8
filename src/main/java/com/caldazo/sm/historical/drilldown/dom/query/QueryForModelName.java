package com.caldazo.sm.historical.drilldown.dom.query;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.sm.historical.drilldown.om.query.AbstractQuery;
import com.caldazo.sm.historical.drilldown.om.query.SQLQueryValue;

/**
 * <code>QueryForModelName.java</code>
 */
public class QueryForModelName extends AbstractQuery implements SQLQueryValue {

    private static final long serialVersionUID = -633572545140111943L;

    /** type of this query */
    public static final String QUERY_TYPE = QueryForModelName.class.getName();

    protected String modelName = null;

    protected int operatorType = -1;

    /**
     * Create a query for the pkuid of a model
     * 
     * @param modelName
     *            , name of the model for which to find the pkuid for
     * @param operatorType
     *            , operator used in comparison of modelname
     */
    public QueryForModelName(String modelName, int operatorType) {
        if (modelName == null) {
            throw new IllegalArgumentException(getTraceAccess().error(24));
        }

        this.modelName = modelName;
        this.operatorType = operatorType;
    }

    /**
     * create a copy of this query
     */
    @Override
	public Object clone() {
        try {
            return super.clone();
        } catch (Exception exception) {

        }
        // Callers get null, not an exception, when the superclass clone fails.
        return null;
    }

    /**
     * Resultant query
     * 
     * select distinct modelpkuid from hst_kqimodel where modelname = 'model name';
     */
    public String format() {
        CTStringBuffer query = new CTStringBuffer();
        query.append("select distinct ");
        query.append(ClauseConstants.MODEL_PKUID);
        query.append(" from ").append(ClauseConstants.RP_KQIMODEL_TABLE);
        query.append(" where ");
        query.append(ClauseConstants.RP_KQI_MODEL_NAME);
        query.append(getOperatorString(operatorType));
        query.append(ClauseConstants.SINGLE_COMMA);
        // pattern match: wrap the name in wildcards
        if (operatorType == 1) {
            query.append(ClauseConstants.PERCENT);
            // Underscores are substituted before quotes are doubled, and the escape clause
            // appended below makes backslash the escape character for this pattern.
            query.append(escapeQuotes(substituteUnderscore(modelName)));
            query.append(ClauseConstants.PERCENT);
            query.append(ClauseConstants.SINGLE_COMMA);
            // The escape clause goes after the closing quote because it belongs to the like
            // expression, not the string literal.
            query.append(ClauseConstants.ESCAPE);
        } else {
            query.append(escapeQuotes(modelName));
            query.append(ClauseConstants.SINGLE_COMMA);
        }
        // Trimming drops the trailing space of the escape clause, so a pattern query ends in
        // "escape '\'".
        return query.toString().trim();
    }

    /**
     * Doubles single quotes so a value cannot end its SQL string literal
     */
    private static String escapeQuotes(Object value) {
        // For example, O'Brien becomes O''Brien.
        return String.valueOf(value).replace("'", "''");
    }
}
