/*
 * Builds the persistence filter that selects every resource group not marked deleted, matching
 * rows where ISGROUP equals 1 and DELETED equals ResourceGroupConstants.NOT_DELETED.
 */
package com.caldazo.sm.rm.dom.group.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.dom.group.ResourceGroupConstants;
import com.caldazo.sm.rm.om.query.AbstractQuery;

public class QueryForAllGroups extends AbstractQuery implements QueryFilterFactory {

    static final long serialVersionUID = 8556421957014252803L;

    /** Constructor */
    public QueryForAllGroups() {
        super();
    }

    @Override
    public Object clone() {
        // Any failure in the superclass clone yields null instead of an exception.
        try {
            return super.clone();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null builder is logged as error 266 and thrown as an argument exception; a FilterException
     * while chaining is logged as error 267 and becomes a null result, so callers must check for
     * null.
     */
    public FilterExpression getFilterExpression(FilterBuilder fb)
            throws CTIllegalArgumentException {
        if (fb == null) {
            CTLogger myTrace = getTraceAccess();
            throw new CTIllegalArgumentException(myTrace
                .error(266));
        }
        FilterExpression expr = null;
        try {
            // build the filter expression
            expr =
                fb
                    .filter()
                    .field("ISGROUP")
                    .equal(new Integer(1))
                    .and()
                    .field("DELETED")
                    .equal(ResourceGroupConstants.NOT_DELETED)
                    .end();
        } catch (FilterException fe) {
            CTLogger myTrace = getTraceAccess();
            myTrace.error(267, fe);
            expr = null;
        }
        return expr;
    }

}
